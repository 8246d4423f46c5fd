package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import tag.TagList;
import __.MathUtil;
import client.Checker;

public final class Furnace extends TileEntity implements Inventory, Tickable, InteractionObject {
    private static transient int[] slotsForSides;
    private static transient int[] slotsForUp;
    private transient String customName;
    private static transient long stringKey = Bootstrap2.combine(0xdd8f778fa6fc81c1L ^ 0x7f82c7b5ed3f0c2fL,
            0x1de5b999e1eef963L ^ 0x6d9b225beb224d2aL, MethodHandles.lookup().lookupClass())
            .update(0xb1a947864941963dL ^ 0xb1a9504ddd2e6c06L);
    private transient int totalCookTime;
    private static transient String[] encryptedStrings;
    private static transient int[] slotsForDown;
    private static transient Map cipherCache = new HashMap<>(13);
    private transient int currentItemBurnTime;
    private transient ItemStack[] items = new ItemStack[3];
    private static transient String[] decryptedStrings;
    private transient int burnTime;
    private transient int cookTime;

    static {
        try {
            long key = stringKey ^ (0xfa97cce602ed9e9cL ^ 0xfa97b7b81b1d6ab6L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The string table is stored as two blobs of length-prefixed encrypted chunks.
            String[] strings = new String[16];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            int chunkLength = 32;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                String chunk = blob.substring(offset, offset + chunkLength);
                int phase = -1;
                while (true) {
                    String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    if (phase == 0) {
                        strings[count++] = value;
                        if ((offset += chunkLength) >= blobLength) {
                            encryptedStrings = strings;
                            decryptedStrings = new String[16];
                            slotsForUp = new int[1];
                            slotsForDown = new int[] {2, 1};
                            slotsForSides = new int[] {1};
                            break outer;
                        }
                        chunkLength = blob.charAt(offset);
                    } else {
                        strings[count++] = value;
                        if ((offset += chunkLength) < blobLength) {
                            chunkLength = blob.charAt(offset);
                            continue outer;
                        }
                        blob = "";
                        blobLength = "".length();
                        chunkLength = 32;
                        offset = -1;
                    }
                    offset++;
                    chunk = blob.substring(offset, offset + chunkLength);
                    phase = 0;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction side) {
        return canPlaceItem(index, stack);
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        if (items[index] == null) {
            return null;
        }
        if (items[index].count <= count) {
            ItemStack stack = items[index];
            items[index] = null;
            return stack;
        }
        ItemStack stack = items[index].split(count);
        if (items[index].count == 0) {
            items[index] = null;
        }
        return stack;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }

    public void refresh() {
        if (canSmelt()) {
            ItemStack result = app.ConversionTable.getInstance().find(items[0]);
            if (items[2] == null) {
                items[2] = result.copy();
            } else if (items[2].getItem() == result.getItem()) {
                items[2].count += 1;
            }

            if (items[0].getItem() == Item.fromBlock(Blocks.SPONGE) && items[0].getTier() == 1
                    && items[1] != null && items[1].getItem() == Items.BUCKET) {
                items[1] = new ItemStack(Items.WATER_BUCKET);
            }

            items[0].count -= 1;
            if (items[0].count <= 0) {
                items[0] = null;
            }
        }
    }

    public static final int getItemBurnTime(ItemStack stack) {
        long key = stringKey ^ (0x4175aaf0b6a338d1L ^ 0x4175df86a7ae1b1fL);
        if (stack == null) {
            return 0;
        }

        Item item = stack.getItem();
        if (item instanceof BlockItem && Block.fromItem(item) != Blocks.AIR) {
            Block block = Block.fromItem(item);
            if (block == Blocks.WOODEN_SLAB) {
                return 150;
            }
            if (block.getMaterial() == Material.WOOD) {
                return 300;
            }
            if (block == Blocks.COAL_BLOCK) {
                return 16000;
            }
        }

        if (item instanceof client.ModifierEffect && ((client.ModifierEffect) item).describe()
                .equals(decryptString(309136915 ^ 309135919, 0xef88f0790372e1d0L ^ 0xa2f630faa3b66ab0L ^ key))) {
            return 200;
        }
        if (item instanceof ArmorItem && ((ArmorItem) item).getSkinId()
                .equals(decryptString(-733674198 ^ -733668395, 0x3e0e66c02b485d93L ^ 0x3babd35ec9e44c38L ^ key))) {
            return 200;
        }
        if (item instanceof FoodItem && ((FoodItem) item).getSkinId()
                .equals(decryptString(1962009655 ^ 1962015432, 0x5e92fc2a71a20ec8L ^ 0x5b3749b4930e1f63L ^ key))) {
            return 200;
        }
        if (item == Items.STICK) {
            return 100;
        }
        if (item == Items.COAL) {
            return 1600;
        }
        if (item == Items.LAVA_BUCKET) {
            return 20000;
        }
        if (item == Item.fromBlock(Blocks.SAPLING)) {
            return 100;
        }
        if (item == Items.BLAZE_ROD) {
            return 2400;
        }
        return 0;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        boolean same = stack != null && stack.canStackWith(items[index]) && ItemStack.sameKind(stack, items[index]);
        items[index] = stack;

        if (stack != null && stack.count > getMaxStackSize()) {
            stack.count = getMaxStackSize();
        }

        if (index == 0 && !same) {
            totalCookTime = getCookTime(stack);
            cookTime = 0;
            setChanged();
        }
    }

    @Override
    public void load(CompoundTag tag) {
        long key = stringKey ^ (0xfd645159b2910ff5L ^ 0xfd641a0906687ebbL);
        super.load(tag);
        TagList list = tag.getList(decryptString(-1260668788 ^ -1260658275,
                0x6d6610ba71a5a9d2L ^ 0x5d8d3a8ce34ead14L ^ key), 10);
        items = new ItemStack[getContainerSize()];

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            byte slot = entry.getByte(decryptString(1219255322 ^ 1219237258,
                    0x629556ff724dfbe7L ^ 0x45a1a2b35a5aefa6L ^ key));
            if (slot >= 0 && slot < items.length) {
                items[slot] = ItemStack.load(entry);
            }
        }

        burnTime = tag.getShort(decryptString(1901555935 ^ 1901530730,
                0x44393f16d1298d71L ^ 0x69f5ee08a025ae14L ^ key));
        cookTime = tag.getShort(decryptString(316855576 ^ 316837028,
                0xdfa4cff886118819L ^ 0xa5646df521aa0c7bL ^ key));
        totalCookTime = tag.getShort(decryptString(-1737527023 ^ -1737555682,
                0xad499101386f5ae2L ^ 0xf608270cfc127736L ^ key));
        currentItemBurnTime = getItemBurnTime(items[1]);

        if (tag.contains(decryptString(-1233894225 ^ -1233896163,
                0x632503e5f8c2f5acL ^ 0x5c415f611a0d1c1L ^ key), 8)) {
            customName = tag.getString(decryptString(-1176600152 ^ -1176573781,
                    0x4a8705ad3ebe21d1L ^ 0x22b4f3d4c517950aL ^ key));
        }
    }

    public int getCookTime(ItemStack stack) {
        return 200;
    }

    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        if (index == 2) {
            return false;
        }
        if (index != 1) {
            return true;
        }
        return isFuel(stack) || Checker.isRoot(stack);
    }

    // Decrypts entry (id ^ low key bits ^ 5000) of the string table, caching ciphers per thread.
    private static String decryptString(int id, long key) {
        try {
            int index = id ^ (int) (key & 0x7FFF) ^ 5000;
            if (decryptedStrings[index] == null) {
                Object[] cached;
                try {
                    Long threadId = Thread.currentThread().getId();
                    cached = (Object[]) cipherCache.get(threadId);
                    if (cached == null) {
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, cached);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment568", e);
                }

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int n = 1; n < 8; n++) {
                    keyBytes[n] = (byte) (key << n * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
                ((Cipher) cached[0]).init(2, secretKey, (IvParameterSpec) cached[2]);
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decode(((Cipher) cached[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction side) {
        if (side != Direction.DOWN || index != 1) {
            return true;
        }
        Item item = stack.getItem();
        return item == Items.WATER_BUCKET || item == Items.BUCKET;
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        if (items[index] != null) {
            ItemStack stack = items[index];
            items[index] = null;
            return stack;
        }
        return null;
    }

    @Override
    public void save(CompoundTag tag) {
        long key = stringKey ^ (0xf05d228f0e1a30d5L ^ 0xf05d6303552acb3eL);
        super.save(tag);
        tag.putShort(decryptString(1927766866 ^ 1927756316,
                0xb6505681fb92f24L ^ 0x74530456b27aa11cL ^ key), (short) burnTime);
        tag.putShort(decryptString(-683856055 ^ -683841205,
                0xcb9a32a2cf24ff84L ^ 0xb6ffd5a8e8d0eef6L ^ key), (short) cookTime);
        tag.putShort(decryptString(179192716 ^ 179206477,
                0x2b70c52ade3f1d71L ^ 0x6efd66ce21c470c7L ^ key), (short) totalCookTime);
        TagList list = new TagList();

        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                CompoundTag entry = new CompoundTag();
                entry.putByte(decryptString(1006496760 ^ 1006476352,
                        0xcb8df4db63bc1e87L ^ 0xf9ca637f82e0be43L ^ key), (byte) i);
                items[i].save(entry);
                list.add(entry);
            }
        }

        tag.put(decryptString(1359013807 ^ 1359013317,
                0xabdf3f3e75478cc8L ^ 0xd9368935c44a59d1L ^ key), list);

        if (hasCustomName()) {
            tag.putString(decryptString(-957509132 ^ -957482761,
                    0x7239c954e6502e38L ^ 0x1a0a35f1f2301046L ^ key), customName);
        }
    }

    @Override
    public String getGuiId() {
        return decryptString(-174809243 ^ -174811293,
                0x84ae57f3f73f89bdL ^ 0x90c15a7a91ab6313L ^ (stringKey ^ (0xb50d85bdad265679L ^ 0xb50d9d0a63be1842L)));
    }

    @Override
    public TextComponent getDisplayName() { return Inventory.super.getDisplayName(); }

    @Override
    public boolean hasCustomName() {
        return customName != null && customName.length() > 0;
    }

    public static final boolean isBurning(Inventory container) {
        return container.getData(0) > 0;
    }

    @Override
    public Container createContainer(PlayerInventory inventory, Player player) {
        return new Section(inventory, this);
    }

    @Override
    public String getName() {
        long key = stringKey ^ (0x5665ddd9def3b3c7L ^ 0x5665beac4560b5d6L);
        if (hasCustomName()) {
            return customName;
        }
        return decryptString(-1673471740 ^ -1673473565, 0x8e87f7ac0176fca9L ^ 0xe84cbbeb53c6decbL ^ key);
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public boolean stillValid(Player player) {
        if (level.getBlockEntity(pos) != this) {
            return false;
        }
        return player.distanceTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    @Override
    public int getData(int index) {
        switch (index) {
            case 0:
                return burnTime;
            case 1:
                return currentItemBurnTime;
            case 2:
                return cookTime;
            case 3:
                return totalCookTime;
            default:
                return 0;
        }
    }

    // Decodes the modified UTF-8 form used by the string table.
    private static String decode(byte[] bytes) {
        int out = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int pos = 0;
        while (pos < length) {
            int value = 0xFF & bytes[pos];
            if (value < 192) {
                chars[out++] = (char) value;
            } else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                pos++;
                chars[out++] = (char) (high | (char) (bytes[pos] & 63));
            } else if (pos < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                pos++;
                char middle = (char) (high | (char) (bytes[pos] & 63) << 6);
                pos++;
                chars[out++] = (char) (middle | (char) (bytes[pos] & 63));
            }
            pos++;
        }
        return new String(chars, 0, out);
    }

    public static final boolean isFuel(ItemStack stack) {
        return getItemBurnTime(stack) > 0;
    }

    @Override
    public void tick() {
        boolean wasBurning = isBurning();
        boolean changed = false;

        if (isBurning()) {
            burnTime -= 1;
        }

        if (!level.isRemote) {
            if (isBurning() || items[1] != null && items[0] != null) {
                if (!isBurning() && canSmelt()) {
                    currentItemBurnTime = burnTime = getItemBurnTime(items[1]);

                    if (isBurning()) {
                        changed = true;

                        if (items[1] != null) {
                            items[1].count -= 1;

                            if (items[1].count == 0) {
                                Item container = items[1].getItem().getContainerItem();
                                items[1] = container != null ? new ItemStack(container) : null;
                            }
                        }
                    }
                }

                if (isBurning() && canSmelt()) {
                    cookTime += 1;

                    if (cookTime == totalCookTime) {
                        cookTime = 0;
                        totalCookTime = getCookTime(items[0]);
                        refresh();
                        changed = true;
                    }
                } else {
                    cookTime = 0;
                }
            } else if (!isBurning() && cookTime > 0) {
                cookTime = MathUtil.clamp(cookTime - 2, 0, totalCookTime);
            }

            if (wasBurning != isBurning()) {
                changed = true;
                RedstoneWire.setState(isBurning(), level, pos);
            }
        }

        if (changed) {
            setChanged();
        }
    }

    public boolean isBurning() {
        return burnTime > 0;
    }

    @Override
    public void startOpen(Player player) {}

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void stopOpen(Player player) {}

    @Override
    public void setData(int index, int value) {
        switch (index) {
            case 0:
                burnTime = value;
                return;
            case 1:
                currentItemBurnTime = value;
                return;
            case 2:
                cookTime = value;
                return;
            case 3:
                totalCookTime = value;
                return;
            default:
                return;
        }
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        if (side == Direction.DOWN) {
            return slotsForDown;
        }
        if (side == Direction.UP) {
            return slotsForUp;
        }
        return slotsForSides;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    @Override
    public int getDataCount() {
        return 4;
    }

    private boolean canSmelt() {
        if (items[0] == null) {
            return false;
        }

        ItemStack result = app.ConversionTable.getInstance().find(items[0]);
        if (result == null) {
            return false;
        }
        if (items[2] == null) {
            return true;
        }
        if (!items[2].canStackWith(result)) {
            return false;
        }
        if (items[2].count < getMaxStackSize() && items[2].count < items[2].getMaxCount()) {
            return true;
        }
        return items[2].count < result.getMaxCount();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
