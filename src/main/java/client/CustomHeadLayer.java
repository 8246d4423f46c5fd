/*
 * Draws the item an entity wears in one equipment slot as part of an entity render pass. render
 * reads that stack, pushes a matrix, and applies offsets for sneaking, villagers and children. It
 * then either passes a block item to the client's item renderer or, for a skull, resolves a
 * GameProfile from the stack's tag and draws it with HeadRenderer, and pops the matrix at the end.
 * The tag key strings render uses come from the keyFor methods, which lazily link a
 * MutableCallSite through bootstrap and link. Those call decrypt, which turns an entry of the
 * static encrypted table into text with DES and then pins the site to that constant. The static
 * initializer fills the encrypted table, so it must finish before any decrypt call; Linkage keeps
 * the first linked handle or failure for each cell.
 */
package client;

import nbt.TagUtils;
import game.HeadBlockEntity;
import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.mojang.authlib.GameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.ModelPart;
import tag.CompoundTag;
import game.LivingEntity;
import game.ItemStack;
import game.Item;
import game.Items;
import game.Direction;
import game.BlockItem;
import game.Villager;
import game.Zombie;

public final class CustomHeadLayer implements EntityLayer
{
    /**
     * Ciphertext table filled by the static initializer; decrypt reads the entry at an index it
     * derives from a call site's id and key part.
     */
    private static transient String[] encrypted;
    /**
     * Plaintext cache read with the same index as encrypted; a null slot means that entry has not
     * been decrypted yet, and decrypt fills it on first use.
     */
    private static transient String[] decrypted;
    /**
     * Maps a boxed thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec, so each thread builds these objects once and reuses them on later cache
     * misses.
     */
    private static transient Map cipherCache;
    /**
     * Class-wide key material computed by Bootstrap2 from constants and this class; both the
     * initializer's key seed and render's key are this value XORed with a constant, so changing it
     * changes every key derived in the file.
     */
    private static transient long seed = Bootstrap2.combine(0xbbd42cd4c318e2eaL ^ 0x375a24c688877c2fL,
            0x6038e5f7de296210L ^ 0x71de1c9545864a12L, MethodHandles.lookup().lookupClass())
            .update(0xc6a2b8756f7eb5bbL ^ 0xc6a246dc11adeee6L);
    /**
     * Model part whose transform is applied through postRender before drawing, so the worn item
     * follows that part's position and rotation.
     */
    private transient ModelPart renderer;
    /**
     * Checked throughout the class; whenever it is true, the check executes throw null, which
     * raises a NullPointerException at that point.
     */
    public static transient boolean disabled;

    static {
        // Any failure in this block is rethrown unchecked through sneakyThrow, so a cipher or key
        // problem makes class initialization fail instead of being swallowed.
        try {
            cipherCache = new HashMap<>((int) ((long) 548632925 ^ 548632912));
            // The initializer's DES key comes from seed XOR a constant; decrypt builds its keys
            // from a caller-supplied key part using the same byte layout.
            long keySeed = seed ^ (0x31b5684fcd1317adL ^ 0x31b56f11ad5391f1L);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1360426744 ^ -1360426742);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) 2087144690 ^ 2087144698)];
            // The first key byte takes keySeed's top bits through an unsigned right shift; the
            // loop below fills each following byte by shifting keySeed left by a multiple of the
            // index and back down, which selects a successively lower slice of its bits.
            keyBytes[(int) ((long) 1685076498 ^ 1685076498)] = (byte) (int) (keySeed >>> (int) ((long) -967515630 ^ -967515606));
            int index = (int) ((long) -1571536144 ^ -1571536143);
            while (index < (int) ((long) 619873012 ^ 619873020)) {
                keyBytes[index] = (byte) (int) (keySeed << index * (int) ((long) 341489238 ^ 341489246)
                        >>> (int) ((long) 935018554 ^ 935018498));
                index++;
                if (disabled) {
                    throw null;
                }
            }
            // The IV is a newly allocated byte array and is therefore zero-filled; decrypt builds
            // its IV the same way, so both decrypt under the same IV.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1679648795 ^ -1679648787)]));
            // Receives one decrypted entry per chunk; count is the next free slot and ends as the
            // number of entries stored.
            String[] strings = new String[(int) ((long) -867428123 ^ -867428121)];
            int count = (int) ((long) -721814402 ^ -721814402);
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -1729286275 ^ -1729286307);
            int offset = (int) ((long) -1900951021 ^ 1900951020);
            // Each chunk is prefixed by its length; every chunk holds one encrypted string
            while (true) {
                // Incrementing first steps past the one-char length prefix, so the chunk read next
                // starts at its first ciphertext char; after the chunk, offset points at the
                // following prefix, which is read as the next chunkLength.
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int unused = (int) ((long) 1287389439 ^ -1287389440);
                if (disabled) {
                    throw null;
                }
                // ISO-8859-1 maps each char to exactly one byte, which keeps the ciphertext bytes
                // intact; the result is decrypted, decoded from modified UTF-8, and interned.
                String value = decode(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (disabled) {
                    throw null;
                }
                strings[count++] = value;
                // The loop stops as soon as offset reaches or passes the data length, so no prefix
                // is read beyond the end.
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(offset);
                if (disabled) {
                    throw null;
                }
            }
            encrypted = strings;
            decrypted = new String[(int) ((long) -1630476985 ^ -1630476987)];
            if (disabled) {
                throw null;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw keyword here only tells the compiler that the
            // block cannot complete normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true unconditionally, so the layer takes part in every render pass.
     */
    @Override
    public strictfp boolean shouldRender() {
        return true;
    }

    // Renders the item worn in the head slot; skulls are drawn with their owner's profile
    @Override
    public strictfp void render(final LivingEntity entity, final float limbSwing, final float limbSwingAmount,
            final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch,
            final float scale) {
        // Per-call key: seed XOR a constant. Each keyFor call below XORs it with a further
        // constant pair, so the key part handed to decrypt always depends on seed.
        long key = seed ^ (0xe1bb06ad1a215e89L ^ 0xe1bb3560e967213cL);
        // When this is null, every labelled block below takes its normal checks; when it is
        // non-null, those blocks break out early at their guard tests.
        String[] flags = FlowState.current();
        // Both early returns, for a null stack or a null item, happen before pushMatrix, so no
        // pushed matrix is left behind when nothing is drawn.
        ItemStack stack = entity.getEquipment((int) ((long) -883321468 ^ -883321465));
        String[] guard = flags;
        ItemStack checkedStack;
        stackCheck: {
            try {
                checkedStack = stack;
                if (guard != null) {
                    break stackCheck;
                }
                if (checkedStack == null) {
                    return;
                }
            } catch (FlowException ex) {
                // relay returns its argument unchanged, so this rethrows the same FlowException
                // object.
                throw relay(ex);
            }
            if (disabled) {
                throw null;
            }
            checkedStack = stack;
        }
        Item item;
        itemCheck: {
            FlowException failure;
            try {
                item = checkedStack.getItem();
                if (guard != null) {
                    break itemCheck;
                }
                if (item == null) {
                    return;
                }
            } catch (FlowException ex) {
                try {
                    throw relay(ex);
                } catch (FlowException inner) {
                    failure = inner;
                    throw relay(failure);
                }
            }
            try {
                if (disabled) {
                    throw null;
                }
                // Re-reads the item from the stack after the null check; headItem below holds
                // whichever value survives this block.
                item = stack.getItem();
            } catch (FlowException ex) {
                failure = ex;
                throw relay(failure);
            }
            if (disabled) {
                throw null;
            }
        }
        Item headItem = item;
        GameClient client = GameClient.getInstance();
        int flag;
        villagerCheck: {
            sneakOffset: {
                FlowException failure;
                try {
                    // The matrix pushed here is popped by the single popMatrix at the end of
                    // render; a path that throws skips that pop.
                    GlState.pushMatrix();
                    flag = entity.isSneaking() ? 1 : 0;
                    if (guard != null) {
                        break villagerCheck;
                    }
                    if (flag == 0) {
                        break sneakOffset;
                    }
                } catch (FlowException ex) {
                    try {
                        throw relay(ex);
                    } catch (FlowException inner) {
                        failure = inner;
                        throw relay(failure);
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    // A sneaking entity gets the head item shifted 0.2 units along y before any
                    // other transform is applied.
                    GlState.translate(0.0F, 0.2F, 0.0F);
                } catch (FlowException ex) {
                    failure = ex;
                    throw relay(failure);
                }
                if (disabled) {
                    throw null;
                }
            }
            // flag is reused from here on: it now records whether the entity is a Villager.
            flag = entity instanceof Villager ? 1 : 0;
        }
        // Worked cases, guard null: a Villager breaks straight to villagerFound; a Zombie whose
        // isVillager() returns true also breaks there; both store the constant at the end of this
        // block. Any other entity, including a plain Zombie, reaches the line that clears flag to
        // zero. villager == 0 later selects the non-villager layout.
        villagerDone: {
            villagerFound: {
                zombieCheck: {
                    FlowException failure;
                    try {
                        if (guard != null) {
                            break zombieCheck;
                        }
                        if (flag != 0) {
                            break villagerFound;
                        }
                    } catch (FlowException ex) {
                        try {
                            throw relay(ex);
                        } catch (FlowException inner) {
                            failure = inner;
                            throw relay(failure);
                        }
                    }
                    try {
                        if (disabled) {
                            throw null;
                        }
                        flag = entity instanceof Zombie ? 1 : 0;
                    } catch (FlowException ex) {
                        failure = ex;
                        throw relay(failure);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                notVillager: {
                    zombieVillagerCheck: {
                        FlowException failure;
                        FlowException rethrown;
                        checkFailed: {
                            try {
                                if (guard != null) {
                                    break notVillager;
                                }
                                if (flag == 0) {
                                    break zombieVillagerCheck;
                                }
                            } catch (FlowException ex) {
                                try {
                                    throw relay(ex);
                                } catch (FlowException inner) {
                                    failure = inner;
                                    break checkFailed;
                                }
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                // The cast is reached only after flag was set from entity
                                // instanceof Zombie and found nonzero, so it cannot fail.
                                flag = ((Zombie) entity).isVillager() ? 1 : 0;
                                if (guard != null) {
                                    break notVillager;
                                }
                            } catch (FlowException ex) {
                                failure = ex;
                                break checkFailed;
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                if (flag != 0) {
                                    break villagerFound;
                                }
                            } catch (FlowException ex) {
                                rethrown = ex;
                                throw relay(rethrown);
                            }
                            if (disabled) {
                                throw null;
                            }
                            break zombieVillagerCheck;
                        }
                        try {
                            throw relay(failure);
                        } catch (FlowException ex) {
                            rethrown = ex;
                        }
                        throw relay(rethrown);
                    }
                    flag = (int) ((long) -638691324 ^ -638691324);
                }
                if (disabled) {
                    throw null;
                }
                break villagerDone;
            }
            flag = (int) ((long) 1773069959 ^ 1773069958);
        }
        int villager = flag;
        contentDone: {
            Item current;
            skullCheck: {
                int check;
                blockCheck: {
                    childDone: {
                        FlowException failure;
                        FlowException rethrown;
                        childFailed: {
                            try {
                                // Child scaling is skipped when villager is nonzero, and otherwise
                                // applied only when isChild() is true.
                                check = villager;
                                if (guard != null) {
                                    break blockCheck;
                                }
                                if (check != 0) {
                                    break childDone;
                                }
                            } catch (FlowException ex) {
                                try {
                                    throw relay(ex);
                                } catch (FlowException inner) {
                                    failure = inner;
                                    break childFailed;
                                }
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                check = entity.isChild() ? 1 : 0;
                                if (guard != null) {
                                    break blockCheck;
                                }
                            } catch (FlowException ex) {
                                failure = ex;
                                break childFailed;
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                if (check == 0) {
                                    break childDone;
                                }
                            } catch (FlowException ex) {
                                rethrown = ex;
                                throw relay(rethrown);
                            }
                            if (disabled) {
                                throw null;
                            }
                            float divisor = 2.0F;
                            float childScale = 1.4F;
                            // Each axis scales by 1.4 / 2.0 = 0.7, and the translation then moves
                            // the item by 16 times the scale argument along y, so a scale of
                            // 0.0625 gives a 1.0 shift.
                            GlState.scale(childScale / divisor, childScale / divisor, childScale / divisor);
                            GlState.translate(0.0F, 16.0F * scale, 0.0F);
                            break childDone;
                        }
                        try {
                            throw relay(failure);
                        } catch (FlowException ex) {
                            rethrown = ex;
                        }
                        throw relay(rethrown);
                    }
                    try {
                        // Applies the model part's transform with factor 0.0625, which is 1/16, so
                        // the item is placed relative to that part.
                        renderer.postRender(0.0625F);
                        // Resets the color to opaque white so a tint set earlier in the pass does
                        // not carry into the head item.
                        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
                        current = headItem;
                        if (guard != null) {
                            break skullCheck;
                        }
                        // Block items are drawn through the item renderer; any other item falls
                        // through to the skull test.
                        check = current instanceof BlockItem ? 1 : 0;
                    } catch (FlowException ex) {
                        throw relay(ex);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                if (check != 0) {
                    float blockScale = 0.625F;
                    blockRender: {
                        villagerOffset: {
                            FlowException failure;
                            try {
                                // Block layout: shift 0.25 along y, rotate 180 degrees about the y
                                // axis, then scale by 0.625 with y and z negated; villagers get a
                                // further 0.1875 shift along y.
                                GlState.translate(0.0F, -0.25F, 0.0F);
                                GlState.rotate(180.0F, 0.0F, 1.0F, 0.0F);
                                GlState.scale(blockScale, -blockScale, -blockScale);
                                if (guard != null) {
                                    break blockRender;
                                }
                                if (villager == 0) {
                                    break villagerOffset;
                                }
                            } catch (FlowException ex) {
                                try {
                                    throw relay(ex);
                                } catch (FlowException inner) {
                                    failure = inner;
                                    throw relay(failure);
                                }
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                GlState.translate(0.0F, 0.1875F, 0.0F);
                            } catch (FlowException ex) {
                                failure = ex;
                                throw relay(failure);
                            }
                            if (disabled) {
                                throw null;
                            }
                        }
                        // Draws the stack through the client's item renderer with the HEAD
                        // transform type, inside the matrix built above.
                        client.getItemRenderer()
                                .renderItem(entity, stack, ItemTransforms$Type.HEAD);
                    }
                    try {
                        // With guard null, this jumps past the skull branch, so a block item is
                        // drawn only once.
                        if (guard == null) {
                            break contentDone;
                        }
                    } catch (FlowException ex) {
                        throw relay(ex);
                    }
                }
                current = headItem;
                if (disabled) {
                    throw null;
                }
            }
            // Compared by reference, so only the exact Items.SKULL instance takes this branch.
            if (current == Items.SKULL) {
                // Skulls are scaled by 1.1875 with y and z negated; for villagers the translation
                // applied afterwards is (0, 0.0625, 0).
                float skullScale = 1.1875F;
                skullOffset: {
                    float x;
                    float y;
                    float z;
                    skullScaled: {
                        FlowException failure;
                        try {
                            x = skullScale;
                            y = -skullScale;
                            z = -skullScale;
                            if (guard != null) {
                                break skullScaled;
                            }
                            GlState.scale(x, y, z);
                            if (villager == 0) {
                                break skullOffset;
                            }
                        } catch (FlowException ex) {
                            try {
                                throw relay(ex);
                            } catch (FlowException inner) {
                                failure = inner;
                                throw relay(failure);
                            }
                        }
                        try {
                            if (disabled) {
                                throw null;
                            }
                        } catch (FlowException ex) {
                            failure = ex;
                            throw relay(failure);
                        }
                        x = 0.0F;
                        y = 0.0625F;
                        z = 0.0F;
                        if (disabled) {
                            throw null;
                        }
                    }
                    GlState.translate(x, y, z);
                }
                // Stays null when the stack has no tag or when neither profile key yields data;
                // HeadRenderer then receives a null profile.
                GameProfile profile = null;
                profileRead: {
                    ItemStack tagStack;
                    tagCheck: {
                        FlowException failure;
                        try {
                            tagStack = stack;
                            if (guard != null) {
                                break tagCheck;
                            }
                            // A tagless stack leaves profileRead at once with profile still null.
                            if (!tagStack.hasTag()) {
                                break profileRead;
                            }
                        } catch (FlowException ex) {
                            try {
                                throw relay(ex);
                            } catch (FlowException inner) {
                                failure = inner;
                                throw relay(failure);
                            }
                        }
                        try {
                            if (disabled) {
                                throw null;
                            }
                        } catch (FlowException ex) {
                            failure = ex;
                            throw relay(failure);
                        }
                        tagStack = stack;
                        if (disabled) {
                            throw null;
                        }
                    }
                    CompoundTag tag = tagStack.getTag();
                    CompoundTag source;
                    String nameKey;
                    nameRead: {
                        boolean hasOwner;
                        nameCheck: {
                            compoundCheck: {
                                try {
                                    // Both the key string and the tag type id come from encoded
                                    // expressions; when a compound entry exists under that key,
                                    // the profile is read straight from it and the name lookup is
                                    // skipped.
                                    hasOwner = tag.hasKey(keyForCompoundCheck((int) ((long) -499767005
                                            ^ -499764325), 0x51a3569af7a1fe2cL ^ 0x1e3cf48b7af27736L ^ key),
                                            (int) ((long) -1893170398 ^ -1893170392));
                                    if (guard != null) {
                                        break nameCheck;
                                    }
                                    if (!hasOwner) {
                                        break compoundCheck;
                                    }
                                } catch (FlowException ex) {
                                    throw relay(ex);
                                }
                                if (disabled) {
                                    throw null;
                                }
                                profile = TagUtils.readProfile(tag.getCompound(keyForCompoundRead((int) ((long) 1519655688
                                        ^ 1519676184), 0xfb44a65e83f56b50L ^ 0xa46bfe20709088e3L ^ key)));
                                if (disabled) {
                                    throw null;
                                }
                                break profileRead;
                            }
                            try {
                                source = tag;
                                // Fallback when no compound is present: the owner is looked up as
                                // a string entry under a second key, with a different type id in
                                // the hasKey test.
                                nameKey = keyForNameCheck((int) ((long) -1688906294 ^ -1688918566),
                                        0x4e66ca854f8443c7L ^ 0x114992fbbce1a074L ^ key);
                                if (guard != null) {
                                    break nameRead;
                                }
                                hasOwner = source.hasKey(nameKey,
                                        (int) ((long) -1889020626 ^ -1889020634));
                            } catch (FlowException ex) {
                                throw relay(ex);
                            }
                            if (disabled) {
                                throw null;
                            }
                        }
                        try {
                            if (!hasOwner) {
                                break profileRead;
                            }
                            source = tag;
                            nameKey = keyForNameRead((int) ((long) 1752639545 ^ 1752651817),
                                    0x17e7d299e4e99e1eL ^ 0x48c88ae7178c7dadL ^ key);
                        } catch (FlowException ex) {
                            throw relay(ex);
                        }
                        if (disabled) {
                            throw null;
                        }
                    }
                    // source and nameKey were chosen by the name checks above; when the string key
                    // is missing, this line is not reached.
                    String ownerName = source.getString(nameKey);
                    // A null or empty name leaves profile null and the tag unchanged.
                    if (!TextUtil.isNullOrEmpty(ownerName)) {
                        // Builds a profile with a null id and the owner name, passes it through
                        // HeadBlockEntity.updateProfile, and stores the result in the stack's tag
                        // as a compound under a further key.
                        profile = HeadBlockEntity.updateProfile(new GameProfile(null, ownerName));
                        tag.setTag(keyForProfileWrite((int) ((long) -1432879921 ^ -1432908577),
                                0xdf1b4924ca2ff5f5L ^ 0x8034115a394a1646L ^ key),
                                TagUtils.writeProfile(new CompoundTag(), profile));
                    }
                }
                // Draws the head at offset (-0.5, 0, -0.5) facing UP with a 180-degree rotation,
                // passing the stack's metadata and the resolved or null profile.
                HeadRenderer.instance.renderHead(-0.5F, 0.0F, -0.5F, Direction.UP,
                        180.0F, stack.getMetadata(), profile, (int) ((long) -1196560924 ^ 1196560923));
            }
        }
        // The only pop for the pushMatrix above; the block, skull and plain-item paths all end
        // here.
        GlState.popMatrix();
    }

    /**
     * render dereferences renderer at postRender, so a null part makes render throw a
     * NullPointerException for any entity that has a head item.
     */
    public CustomHeadLayer(final ModelPart renderer) {
        this.renderer = renderer;
    }

    // Resolves the string for the call site once, then binds the site to that constant
    private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // arguments holds the values the site was called with, collected by asCollector in
        // bootstrap: the int id first, then the long key part, matching siteType.
        String value = decrypt(((Integer) arguments[(int) ((long) 1491051527 ^ 1491051527)]).intValue(),
                ((Long) arguments[(int) ((long) 1970831793 ^ 1970831792)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The dropped types must be exactly int and long in this order, so the new target has the
        // type (int, long) to String; MutableCallSite.setTarget rejects a target whose type
        // differs from the site's.
        Class[] dropped = new Class[(int) ((long) 433912327 ^ 433912325)];
        dropped[(int) ((long) -1069532656 ^ -1069532656)] = int.class;
        dropped[(int) ((long) -500102443 ^ -500102444)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -475402788 ^ -475402788), dropped));
        // This first call returns the decrypted value directly; later calls through the site hit
        // the constant handle and skip decryption.
        return value;
    }

    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // The site starts with link as its target, with lookup, site and name bound in front, so
        // the first invocation runs link, which retargets the site.
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the call's trailing arguments into one Object[], the last
            // parameter of link; explicitCastArguments then adapts link's Object result to the
            // site's return type.
            MethodHandle handle = linkHandle().asCollector(Object[].class, type.parameterCount());
            Object[] bound = new Object[(int) ((long) -1006097884 ^ -1006097881)];
            bound[(int) ((long) -1810666832 ^ -1810666832)] = lookup;
            bound[(int) ((long) -1503971695 ^ -1503971696)] = site;
            bound[(int) ((long) -2044090678 ^ -2044090680)] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 1614450615 ^ 1614450615), bound), type));
        } catch (Exception e) {
            // The wrapped failure carries the requested name and type in its message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2377").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    // Decodes modified UTF-8 bytes into a string
    private static final strictfp String decode(final byte[] bytes) {
        // Each char takes at least one byte, so a char array as long as the input is always large
        // enough; count tracks how many chars were written.
        int count = (int) ((long) -1872887853 ^ -1872887853);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -963621867 ^ -963621867);
        while (index < length) {
            int value;
            // The lead byte is masked to an unsigned value and compared against thresholds to
            // choose a one-, two- or three-byte sequence; continuation bytes are masked and ORed
            // into the char.
            if ((value = (int) ((long) 1063397608 ^ 1063397399) & bytes[index]) < (int) ((long) 387915477 ^ 387915285)) {
                chars[count++] = (char) value;
                if (disabled) {
                    throw null;
                }
            } else if (value < (int) ((long) 656960136 ^ 656960104)) {
                char high = (char) ((char) (value & (int) ((long) -1641710190 ^ -1641710195))
                        << (int) ((long) 857046798 ^ 857046792));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1553461425 ^ -1553461392)));
                chars[count++] = combined;
                if (disabled) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -53445157 ^ -53445159)) {
                char high = (char) ((char) (value & (int) ((long) 614268964 ^ 614268971))
                        << (int) ((long) 459895931 ^ 459895927));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -184117889 ^ -184117952))
                        << (int) ((long) -19045960 ^ -19045954));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1892995683 ^ -1892995678)));
                chars[count++] = combined;
            }
            index++;
            if (disabled) {
                throw null;
            }
        }
        // Only the count chars actually written become the string.
        return new String(chars, (int) ((long) -1816121115 ^ -1816121115), count);
    }

    /**
     * Returns its argument unchanged; callers throw the result, so the original FlowException
     * propagates.
     */
    private static final strictfp FlowException relay(final FlowException thrown) {
        return thrown;
    }

    // Decrypts the string with the given id once and caches it; ciphers are kept per thread
    private static final strictfp String decrypt(final int id, final long keyPart) {
        try {
            // The table index is id XOR a masked slice of keyPart XOR a constant, so an id is only
            // meaningful together with the key part it was issued with.
            int index = id ^ (int) (keyPart & (0x78fc11394fcb9945L ^ 0x78fc11394fcbe6baL))
                    ^ (int) ((long) -1372028959 ^ -1372044037);
            if (decrypted[index] == null) {
                Object[] cached;
                ready: {
                    try {
                        // The per-thread cache is keyed by this thread's id; the Object[] stores
                        // the cipher, key factory and IV in fixed slots that are read back below.
                        Long threadId = Thread.currentThread().getId();
                        cached = (Object[]) cipherCache.get(threadId);
                        if (cached != null) {
                            break ready;
                        }
                        cached = new Object[(int) ((long) 1747034085 ^ 1747034086)];
                        cached[(int) ((long) 1186302236 ^ 1186302236)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[(int) ((long) 304119150 ^ 304119151)] = SecretKeyFactory.getInstance("DES");
                        cached[(int) ((long) -235452215 ^ -235452213)] = new IvParameterSpec(new byte[(int) ((long) -1242483245
                                ^ -1242483237)]);
                        cipherCache.put(threadId, cached);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2377", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // The key bytes are rebuilt from keyPart in the same layout as in the static
                // initializer.
                byte[] keyBytes = new byte[(int) ((long) 893858228 ^ 893858236)];
                keyBytes[(int) ((long) 653544372 ^ 653544372)] = (byte) (int) (keyPart >>> (int) ((long) 758919078 ^ 758919070));
                int position = (int) ((long) -1109692847 ^ -1109692848);
                while (position < (int) ((long) -941610628 ^ -941610636)) {
                    keyBytes[position] = (byte) (int) (keyPart << position * (int) ((long) 2118722096 ^ 2118722104)
                            >>> (int) ((long) -1184228035 ^ -1184228091));
                    position++;
                    if (disabled) {
                        throw null;
                    }
                }
                // The cipher is re-initialised on every cache miss because the key depends on
                // keyPart, which can differ between entries.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[(int) ((long) 25285065 ^ 25285064)]).generateSecret(spec);
                ((Cipher) cached[(int) ((long) -1048842370 ^ -1048842370)])
                        .init((int) ((long) 1090390211 ^ 1090390209), secretKey,
                        (IvParameterSpec) cached[(int) ((long) 1161912458 ^ 1161912456)]);
                // ISO-8859-1 turns each char back into the byte it was stored as before decryption
                // and decoding.
                byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
                decrypted[index] = decode(((Cipher) cached[(int) ((long) 133271661 ^ 133271661)]).doFinal(bytes));
            }
            // Returns the cached plaintext; a later call for the same index skips all cipher work.
            return decrypted[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked exception escapes undeclared; the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links cell 0 on first use by running bootstrap through Linkage.site and keeps the resulting
     * call site or the LinkageError. The five keyFor methods differ only in their cell index, so
     * each caches its own decrypted string.
     */
    private static String keyForCompoundCheck(int id, long keyPart) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String; the parameter types and the
            // String cast here supply it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchecked, including a stored LinkageError raised by get.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle for this class's static bootstrap method found with
     * bootstrapType; a lookup failure is converted to a LinkageError and kept instead.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CustomHeadLayer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: Lookup, String and MethodType in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type of every keyFor call site and of the constant target that link installs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String keyForCompoundRead(int id, long keyPart) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyForNameCheck(int id, long keyPart) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyForNameRead(int id, long keyPart) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyForProfileWrite(int id, long keyPart) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 6 the handle for link found with linkType, or the LinkageError its lookup
     * produced.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, MethodHandles.lookup().findStatic(CustomHeadLayer.class, "", linkType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches link's signature; the final Object[] is the parameter that asCollector fills.
     */
    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Lazily linked call sites and method handles, one per cell; a linkage failure is kept and rethrown
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 5 hold the keyFor call sites, cell 1 the bootstrap handle, and cell 6
         * the link handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell and the stored entry is then returned, so
         * threads racing to link a cell all end up using the first entry stored.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every call, so a cell that failed to link keeps failing
         * in the same way without another attempt.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs bootstrap with lookup, name and type and accepts only a CallSite whose target type
         * equals the requested type in arguments[2]; Errors pass through and any other Throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: its cause when that already is one;
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type,
         * with IncompatibleClassChangeError as the default. The cause is set to the original
         * cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, for use by the keyFor methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
