// Stand-in for the host's item stack: an item, a count, a damage (metadata) value and an optional
// tag; saved to and loaded from a tag. Plain: it holds and returns state; item behaviour (use,
// right click, mining) is passed on to the Item. Other names pointed here: Stack, ItemInstance,
// StackRef, and per file Payload (protocol/PayloadPacket), GameItem (worldgen/NametagRenderer),
// Slot (game/Ticket).
// The project's files name several members in more than one way (count / stackSize, getMetadata /
// getItemDamage / getDamage, getTagCompound / getTag ...); each called form is here. The two count
// fields are kept together by every method of the stand-in.
package game;

import java.util.Random;

import __.Entity;
import tag.CompoundTag;
import tag.Tag;
import tag.TagList;
import world.BlockPos;

public final class ItemStack {
    public Item item;
    public int count;
    public int stackSize;
    public int damage;
    public int subtype;
    public CompoundTag tag;
    public Entity itemFrame;
    public String customName;
    private int syncedCount;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.count = this.stackSize = this.syncedCount = count;
        this.damage = this.subtype = damage;
    }

    public ItemStack(Block block) {
        this(Item.fromBlock(block), 1, 0);
    }

    public ItemStack(Block block, int count) {
        this(Item.fromBlock(block), count, 0);
    }

    public ItemStack(Block block, int count, int damage) {
        this(Item.fromBlock(block), count, damage);
    }

    // ---- count ----

    // Whichever count field was changed last gives the count; both then hold it.
    private int syncCount() {
        if (count != syncedCount) {
            stackSize = syncedCount = count;
        } else if (stackSize != syncedCount) {
            count = syncedCount = stackSize;
        }
        return count;
    }

    public int getCount() {
        return syncCount();
    }

    public void setCount(int count) {
        this.count = this.stackSize = this.syncedCount = count;
    }

    public void shrink(int amount) {
        setCount(syncCount() - amount);
    }

    public void grow(int amount) {
        setCount(syncCount() + amount);
    }

    public boolean isEmpty() {
        return item == null || syncCount() <= 0;
    }

    // Takes amount items off this stack into a new stack.
    public ItemStack splitStack(int amount) {
        int taken = Math.min(amount, syncCount());
        ItemStack split = new ItemStack(item, taken, damage);
        split.tag = tag == null ? null : (CompoundTag) tag.copy();
        shrink(taken);
        return split;
    }

    public ItemStack split(int amount) {
        return splitStack(amount);
    }

    public int getMaxStackSize() {
        return item != null ? item.getItemStackLimit() : 64;
    }

    public int getMaxCount() {
        return getMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    // ---- item ----

    public Item getItem() {
        return item;
    }

    /** world/BiomeProviderGuard's name for getItem. */
    public Item getKind() {
        return getItem();
    }

    /** getItem under __/Tracker's name. */
    public Item getOwner() {
        return getItem();
    }

    /** getItem and getMetadata under __/StackFrames' names. */
    public Item getLocation() {
        return getItem();
    }

    public int getDepth() {
        return getMetadata();
    }

    public Item getItemType() {
        return item;
    }

    public Item getItemKey() {
        return item;
    }

    public Item material() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public com.google.common.collect.Multimap getAttributeModifiers() {
        return item != null ? item.getAttributeModifiers() : com.google.common.collect.HashMultimap.create();
    }

    public com.google.common.collect.Multimap getModifiers() {
        return getAttributeModifiers();
    }

    // ---- damage / metadata ----

    public int getMetadata() {
        return damage;
    }

    public int getItemDamage() {
        return damage;
    }

    /** getMetadata under game/Emitter's name. */
    public int getFlags() {
        return damage;
    }

    public int getDamage() {
        return damage;
    }

    public int getMeta() {
        return damage;
    }

    public int getTier() {
        return damage;
    }

    public void setItemDamage(int damage) {
        this.damage = this.subtype = damage;
    }

    public void setDamage(int damage) {
        setItemDamage(damage);
    }

    public int getMaxDamage() {
        return item != null ? item.getMaxDamage() : 0;
    }

    public boolean isItemStackDamageable() {
        return getMaxDamage() > 0;
    }

    public boolean isDamageable() {
        return isItemStackDamageable();
    }

    public boolean isItemDamaged() {
        return isItemStackDamageable() && damage > 0;
    }

    // Adds amount to the damage; returns whether the stack is now used up.
    public boolean attemptDamageItem(int amount, Random random) {
        if (!isItemStackDamageable()) {
            return false;
        }
        this.damage += amount;
        return this.damage > getMaxDamage();
    }

    // Damages the stack in the hands of an entity; a stack used up loses one item.
    public void damageItem(int amount, Entity entity) {
        if (attemptDamageItem(amount, entity != null ? entity.random : new Random())) {
            shrink(1);
            this.damage = 0;
        }
    }

    public void update(int amount, Entity entity) {
        damageItem(amount, entity);
    }

    public void damage(int amount, Entity entity) {
        damageItem(amount, entity);
    }

    public boolean isUsable() {
        return !isItemStackDamageable() || damage < getMaxDamage();
    }

    // ---- tag ----

    public boolean hasTagCompound() {
        return tag != null;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public CompoundTag getTagCompound() {
        return tag;
    }

    /** hasTagCompound and getTagCompound under core/DesStringDecoder's names. */
    public boolean hasData() {
        return hasTagCompound();
    }

    public CompoundTag getData() {
        return getTagCompound();
    }

    public CompoundTag getTag() {
        return tag;
    }

    public void setTagCompound(CompoundTag tag) {
        this.tag = tag;
    }

    public void setTag(CompoundTag tag) {
        setTagCompound(tag);
    }

    // The named compound inside the tag, made when asked to create it.
    public CompoundTag getSubCompound(String key, boolean create) {
        if (tag != null && tag.hasKey(key)) {
            return tag.getCompound(key);
        }
        if (!create) {
            return null;
        }
        CompoundTag sub = new CompoundTag();
        if (tag == null) {
            tag = new CompoundTag();
        }
        tag.setTag(key, sub);
        return sub;
    }

    // ---- names ----

    public boolean hasDisplayName() {
        return customName != null;
    }

    public boolean hasCustomName() {
        return hasDisplayName();
    }

    /** hasDisplayName under worldgen/WireBlock's name (a named stack names the block placed from it). */
    public boolean hasPowerSource() {
        return hasDisplayName();
    }

    public String getPowerSource() {
        return getDisplayName();
    }

    public String getCustomName() {
        return customName;
    }

    public ItemStack setStackDisplayName(String name) {
        this.customName = name;
        return this;
    }

    public void clearCustomName() {
        this.customName = null;
    }

    public String getDisplayName() {
        if (customName != null) {
            return customName;
        }
        return item != null ? item.getItemStackDisplayName(this) : "";
    }

    public String getName() {
        return getDisplayName();
    }

    public String getTranslationKey() {
        return item != null ? item.getUnlocalizedName(this) : "";
    }

    public boolean isItemEnchanted() {
        return tag != null && tag.hasKey("enchantments");
    }

    /** The stack's list of enchantments (id and level per entry), or null when it has none. */
    public TagList getEnchantmentTagList() {
        return tag == null ? null : tag.getList("enchantments", 10);
    }

    /** Adds the enchantment at the level to the stack's list. */
    public void addEnchantment(__.Enchantment enchantment, int level) {
        if (tag == null) {
            tag = new CompoundTag();
        }
        if (!tag.hasKey("enchantments")) {
            tag.setTag("enchantments", new TagList());
        }
        CompoundTag entry = new CompoundTag();
        entry.setShort("id", (short) enchantment.effectId);
        entry.setShort("lvl", (short) level);
        tag.getList("enchantments", 10).appendTag(entry);
    }

    /** Sets a tag under the key in the stack's compound (made when it has none). */
    public void setTagInfo(String key, Tag value) {
        if (tag == null) {
            tag = new CompoundTag();
        }
        tag.setTag(key, value);
    }

    public boolean isInFrame() {
        return itemFrame != null;
    }

    public ItemFrameEntity getFrame() {
        return (ItemFrameEntity) itemFrame;
    }

    // ---- comparing and copying ----

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, syncCount(), damage);
        copy.tag = tag == null ? null : (CompoundTag) tag.copy();
        return copy;
    }

    public static ItemStack copyOf(ItemStack stack) {
        return stack == null ? null : stack.copy();
    }

    public boolean isItemEqual(ItemStack other) {
        return other != null && item == other.item && damage == other.damage;
    }

    public boolean isSameItem(ItemStack other) {
        return isItemEqual(other);
    }

    /** isItemEqual under the name mod/ModRecipes$UpgradeRecipe calls. */
    public boolean matchesIngredient(ItemStack other) {
        return isItemEqual(other);
    }

    public boolean canStackWith(ItemStack other) {
        return isItemEqual(other) && tagsMatch(this, other);
    }

    /** Whether the two stacks are equal: both none, or the same item and damage, size and tag data (__/Boat). */
    public static boolean areEqual(ItemStack a, ItemStack b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isItemEqual(b) && a.stackSize == b.stackSize && tagsMatch(a, b);
    }

    public static boolean sameKind(ItemStack a, ItemStack b) {
        return a == null ? b == null : a.isItemEqual(b);
    }

    public static boolean tagsMatch(ItemStack a, ItemStack b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.tag == null ? b.tag == null : a.tag.equals(b.tag);
    }

    // ---- item behaviour, passed on to the item ----

    public boolean canDestroy(Block block) {
        return item != null && item.canHarvestBlock(block);
    }

    public boolean onItemUse(Player player, World world, BlockPos pos, Direction side, float hitX, float hitY, float hitZ) {
        return item != null && item.onItemUse(this, player, world, pos, side, hitX, hitY, hitZ);
    }

    public ItemStack useItemRightClick(World world, Player player) {
        return item != null ? item.onItemRightClick(this, world, player) : this;
    }

    public void onBlockDestroyed(World world, Block block, BlockPos pos, Player player) {
        if (item != null) {
            item.onBlockDestroyed(this, world, block, pos, player);
        }
    }

    public void onCrafting(World world, Player player, int amount) {
        if (item != null) {
            item.onCreated(this, world, player);
        }
    }

    /** getMaxItemUseDuration under game/PotionMob's name. */
    public int getMaxUseDuration() {
        return getMaxItemUseDuration();
    }

    public int getMaxItemUseDuration() {
        return item != null ? item.getMaxItemUseDuration(this) : 0;
    }

    // ---- saving ----

    // Saved under the stand-in's own keys: item id, count, damage, custom name and tag.
    public CompoundTag writeToNBT(CompoundTag out) {
        out.setInteger("item", Item.getIdFromItem(item));
        out.setInteger("count", syncCount());
        out.setInteger("damage", damage);
        if (customName != null) {
            out.setString("name", customName);
        }
        if (tag != null) {
            out.setTag("tag", tag);
        }
        return out;
    }

    public CompoundTag save(CompoundTag out) {
        return writeToNBT(out);
    }

    public CompoundTag writeTo(CompoundTag out) {
        return writeToNBT(out);
    }

    public CompoundTag writeToNbt(CompoundTag out) {
        return writeToNBT(out);
    }

    public void readFromNBT(CompoundTag in) {
        this.item = Item.getItemById(in.getInt("item"));
        setCount(in.getInt("count"));
        setItemDamage(in.getInt("damage"));
        this.customName = in.hasKey("name") ? in.getString("name") : null;
        this.tag = in.hasKey("tag") ? in.getCompound("tag") : null;
    }

    // A stack read from a tag, or null when the tag names no item.
    public static ItemStack loadItemStackFromNBT(CompoundTag in) {
        ItemStack stack = new ItemStack((Item) null, 0, 0);
        stack.readFromNBT(in);
        return stack.item != null ? stack : null;
    }

    public static ItemStack load(CompoundTag in) {
        return loadItemStackFromNBT(in);
    }

    public static ItemStack of(CompoundTag in) {
        return loadItemStackFromNBT(in);
    }

    public static ItemStack ofTag(CompoundTag in) {
        return loadItemStackFromNBT(in);
    }

    public static ItemStack readFrom(CompoundTag in) {
        return loadItemStackFromNBT(in);
    }

    public static ItemStack loadFromNbt(CompoundTag in) {
        return loadItemStackFromNBT(in);
    }

    @Override
    public String toString() {
        return syncCount() + "x" + (item != null ? item.getUnlocalizedName() : "null") + "@" + damage;
    }

    // The forms client/IngameOverlay's HUD tick and labels call (the held-item highlight).
    public Item getType() {
        return getItem();
    }

    public boolean ignoresVariant() {
        return isItemStackDamageable();
    }

    public int variant() {
        return getMetadata();
    }

    public String getText() {
        return getDisplayName();
    }

    public boolean isHighlighted() {
        return hasDisplayName();
    }

    /** Whether the two stacks carry equal tag data (both none counts as equal). */
    public static boolean sameData(ItemStack a, ItemStack b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getTagCompound() == null ? b.getTagCompound() == null : a.getTagCompound().equals(b.getTagCompound());
    }

    /** The number format of the attribute amounts in tooltips. */
    public static final java.text.DecimalFormat decimalFormat = new java.text.DecimalFormat("#.###");

    /** What using the stack does (its item's use action; client/HumanoidRenderer). */
    public UseAction getUseAction() {
        return getItem().getUseAction(this);
    }

    /** A copy of the stack under app/ElementList's name. */
    public ItemStack resolve() {
        return copy();
    }

    /** getItem and onCrafting under the names game/CraftingResultSlot calls. */
    public Item kind() {
        return getItem();
    }

    public void apply(World world, Player player, int amount) {
        onCrafting(world, player, amount);
    }

    /** getItem and onCrafting under __/Junction's names. */
    public Item owner() {
        return getItem();
    }

    public void write(World world, Player player, int amount) {
        onCrafting(world, player, amount);
    }

    /** Ticks left of the stack's pick-up animation in the hotbar (client/IngameOverlay squashes the
     *  slot's item while it is positive); set by whoever picks the stack up. */
    public float baseline;

    // ---- the forms client/ItemTabScreen (the creative inventory) calls ----

    /** The stack's tooltip lines: its name (the host's further lines are not rebuilt). */
    public java.util.List<String> getTooltip(Player player, boolean advanced) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add(getDisplayName());
        return lines;
    }

    /** The item's rarity for this stack. */
    public Rarity getRarity() {
        return getItem().getRarity(this);
    }
}
