/*
 * An item with several subtypes, told apart by metadata, that places a skull block when used on a
 * block face. Metadata 3 is special: its display name, and the profile it writes into the placed
 * head, come from string or compound entries in the stack's tag. Every tag key and translation key
 * is produced at run time. The static initializer derives a DES key from seedKey, fills
 * stringTable with ciphertext and then fills labels. Each decryptStringN call goes through a
 * lazily linked MutableCallSite: its first call decrypts into decodedCache, then relinks the site
 * to return that constant. CallSiteLinkage.cells stores each linked site or handle once. The
 * static block must assign stringTable and decodedCache before it fills labels.
 */
package __;

import common.Bootstrap2;

import com.mojang.authlib.GameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Translator;
import game.Item;
import game.ItemStack;
import game.Player;
import game.World;
import game.Direction;
import game.Blocks;
import game.SkullBlock;
import game.TileEntity;
import game.HeadBlockEntity;
import game.CreativeTab;
import tag.CompoundTag;
import nbt.TagUtils;
import world.BlockPos;

public final class ProfileItem extends Item {

    /**
     * One name suffix per subtype, indexed by metadata. Its length bounds both the subtypes listed
     * in getSubItems and the indices accepted by getUnlocalizedName.
     */
    private static String[] labels;

    /**
     * For a metadata 3 stack with a tag, builds a formatted name from one of two tag entries,
     * trying the string entry first. The contains checks pair type 8 with getString and type 10
     * with getCompound. Any other stack, or a tag with neither entry, falls through to the
     * inherited name.
     */
    @Override
    public strictfp String getItemStackDisplayName(final ItemStack stack) {
        // Each key argument below is xored with this seed, so the decrypted text depends on
        // seedKey as set at class load.
        long seed = seedKey ^ (0x5349a8b13846469dL ^ 0x5349851c48004949L);
        if (stack.getMetadata() == 3 && stack.hasTagCompound()) {
            // A top-level string entry wins even if a compound entry is also present.
            if (stack.getData().contains(decryptString10(2039699619 ^ 2039693613,
                    0x6c57a876b5fbf99eL ^ 0x2783ec8672c8c6b0L ^ seed), 8)) {
                return Translator.format(
                    decryptString11(1332333161 ^ 1332340363, 0x2e384da1f413d387L ^ 0x35a9b68d416dd9ceL ^ seed),
                    new Object[] { stack.getData().getString(
                        decryptString12(1548845199 ^ 1548872512, 0x4c0c7792f52f4895L ^ 0x1517857eafee05f3L ^ seed)) }
                );
            }
            // Reached only when the string entry is absent. The compound is opened, and a name is
            // produced only if it holds the expected string field.
            if (stack.getData().contains(decryptString13(-1285349781 ^ -1285327452,
                    0x6e34ff0182066fd0L ^ 0x372f0dedd8c722b6L ^ seed), 10)) {
                CompoundTag data = stack.getData().getCompound(
                    decryptString14(-976500208 ^ -976510497, 0x7b29bf41823b057L ^ 0x5ea9691842e2fd31L ^ seed));
                if (data.contains(decryptString15(177860752 ^ 177863169,
                        0x33a249c47dabdcd8L ^ 0x4f88bd136a8570e7L ^ seed), 8))
                    return Translator.format(
                        decryptString16(750082447 ^ 750079038, 0x550536b11fdd0956L ^ 0x273b1fc72a43ba44L ^ seed),
                        new Object[] { data.getString(
                            decryptString17(244077539 ^ 244083076, 0x382351fc480ecfe7L ^ 0x4ab48a820576d328L ^ seed)) }
                    );
            }
        }
        // Also reached when the compound exists but lacks its string field.
        return super.getItemStackDisplayName(stack);
    }

    /**
     * Identity mapping: the stack's damage value is passed through unchanged as the metadata.
     */
    @Override
    public strictfp int getMetadata(final int index) {
        return index;
    }

    @Override
    public strictfp String getUnlocalizedName(final ItemStack stack) {
        // Out-of-range metadata falls back to the first label. For example, metadata 7 or -1 with
        // five labels both use labels[0] rather than throwing.
        int i = stack.getMetadata();
        if (i < 0 || i >= labels.length) {
            i = 0;
        }
        // String.valueOf turns a null base name into "null" instead of failing the append.
        return new StringBuilder(String.valueOf(super.getUnlocalizedName())).append(".").append(labels[i]).toString();
    }

    /**
     * Runs a chain of checks: face, target position, edit permission, then placeability. Returns
     * true once all of them pass, on both client and server. Only the non-remote world places the
     * block, configures the head and shrinks the stack.
     */
    @Override
    public strictfp boolean onItemUse(
        final ItemStack stack,
        final Player context,
        final World model,
        final BlockPos bone,
        final Direction transform,
        final float a4,
        final float a5,
        final float a6
    ) {
        // Starts at the clicked position and may move one step along the clicked face below.
        BlockPos target = bone;
        long seed = seedKey ^ (0xc46a017318654c22L ^ 0xc46a15424be0ad1aL);
        // Clicking the underside of a block never places anything.
        if (transform == Direction.DOWN) {
            return false;
        }
        // A replaceable block (flag true) is overwritten in place, so target stays at the clicked
        // position.
        boolean flag = model.getState(target).getBlock()
            .isReplaceable(model, target);
        if (!flag) {
            // A block that is neither replaceable nor solid gives no surface to attach to, so use
            // fails.
            if (!model.getState(target).getBlock().getMaterial().isSolid()) {
                return false;
            }
            // Use the neighbouring position when the clicked one cannot be replaced
            target = target.offset(transform);
        }
        // Checked against the final target, after any offset, so permission applies where the
        // block will actually go.
        if (!context.canEdit(target, transform, stack)) {
            return false;
        }
        if (!Blocks.SKULL.canPlaceBlockAt(model, target)) {
            return false;
        }
        if (!model.isRemote) {
            // The block faces the clicked direction. The third argument is passed unchanged to
            // setBlockState.
            model.setBlockState(target,
                Blocks.SKULL.getDefaultState()
                    .withValue(SkullBlock.FACING, transform),
                3
            );
            // Rotation is used only for heads placed on top of a block; side-mounted heads keep 0.
            // Yaw is scaled to sixteenths of a turn, rounded, and wrapped to 0..15. For example,
            // yaw 90 gives 4.0 + 0.5, which floors to 4, and yaw -90 gives -3.5, which floors to
            // -4, and -4 & 15 = 12.
            int yaw = 0;
            if (transform == Direction.UP)
                yaw = MathUtil.floor(
                    (context.yaw * 16.0F / 360.0F) + 0.5
                )
                    & 0x0F;
            // If no head entity exists at the target, the block still stays placed and the stack
            // still shrinks, but no profile, type or rotation is set.
            TileEntity key = model.getTileEntity(target);
            if (key instanceof HeadBlockEntity) {
                HeadBlockEntity profile = (HeadBlockEntity) key;
                // Metadata 3 stores a player profile; every other metadata is stored directly as
                // the head type.
                if (stack.getMetadata() == 3) {
                    GameProfile override = null;
                    if (stack.hasTagCompound()) {
                        CompoundTag data = stack.getData();
                        // A compound entry is read as a full profile. Otherwise, a non-empty
                        // string entry becomes a profile with a null id and that name. With
                        // neither entry, override stays null and setProfile receives null.
                        if (data.contains(decryptString5(93625477 ^ 93648714,
                                0x2acb031bab7d0653L ^ 0x73d0c86bd27fa5d9L ^ seed), 10)) {
                            override = TagUtils.readProfile(
                                data.getCompound(decryptString6(-1492529760 ^ -1492539793,
                                    0x20a9fa659fa64a04L ^ 0x79b23115e6a4e98eL ^ seed))
                            );
                        } else if (
                            data.contains(decryptString7(-2033428435 ^ -2033437726,
                                0x52817d3e0d75670dL ^ 0xb9ab64e7477c487L ^ seed), 8)
                                && data.getString(decryptString8(1139281924 ^ 1139309515,
                                    0x9648d173bf53d20eL ^ 0xcf531a03c6517184L ^ seed)).length() > 0) {
                            override = new GameProfile(null,
                                data.getString(decryptString9(-1488305001 ^ -1488310440,
                                    0xc8b08dd6d69eeaccL ^ 0x91ab46a6af9c4946L ^ seed)));
                        }
                    }
                    // Called even when override is null, so a head placed from an untagged stack
                    // is set to no profile.
                    profile.setProfile(override);
                } else profile.setHeadType(stack.getMetadata());
                // Set before the wither check below, so that check sees the final rotation and
                // profile.
                profile.setRotation(yaw);
                // Receives the fully configured entity, so this call must stay after the setters
                // above.
                Blocks.SKULL.checkWitherSpawn(model, target, profile);
            }
            // Shrinks the stack by one on the server only. The client copy changes only through
            // later sync.
            --stack.count;
        }
        return true;
    }

    @Override
    public strictfp void getSubItems(
        final Item creativeSlot,
        final CreativeTab tabToDisplayOn,
        final List subItems
    ) {
        // Adds one stack per label, with metadata 0 up to labels.length - 1, matching the range
        // getUnlocalizedName accepts.
        for (int j = 0; j < labels.length; ++j)
            subItems.add(new ItemStack(creativeSlot, 1, j));
    }

    /**
     * After the inherited update, replaces a non-empty string entry with a resolved profile. The
     * name goes through HeadBlockEntity.updateProfile and is written as a compound under another
     * key. Returns true only when that rewrite happens; an empty or missing string leaves the tag
     * as the superclass left it.
     */
    @Override
    public strictfp boolean updateItemStackNBT(final CompoundTag stack) {
        long seed = seedKey ^ (0x1215df7dec05cd64L ^ 0x1215f69638ff2844L);
        super.updateItemStackNBT(stack);
        if (stack.contains(decryptString18(1979614308 ^ 1979641771,
                0x586d8a572c35e4a5L ^ 0x1767cfdd2484337L ^ seed), 8)
            && stack.getString(decryptString19(390671522 ^ 390678381,
                0x92c913f8893b0d18L ^ 0xcbd2e5527746aa8aL ^ seed)).length() > 0) {
            // The profile starts with a null id; updateProfile receives only the name to work
            // from.
            GameProfile actual = HeadBlockEntity.updateProfile(new GameProfile(null,
                stack.getString(decryptString20(47058999 ^ 47086584,
                    0xae57f528cfda6b09L ^ 0xf74c038231a7cc9bL ^ seed))));
            // Stored as a fresh compound, so any existing value under that key is replaced.
            stack.put(
                decryptString21(-1281591385 ^ -1281614744, 0x7506bafa5d91bdbdL ^ 0x2c1d4c50a3ec1a2fL ^ seed),
                TagUtils.writeProfile(new CompoundTag(), actual)
            );
            return true;
        }
        return false;
    }

    /**
     * Marks the item as having subtypes, so metadata separates stacks; together with getMetadata,
     * the subtype carries through to placement.
     */
    public ProfileItem() {
        super();
        this.setCreativeTab(CreativeTab.DECORATIONS);
        this.setMaxStackSize(0);
        this.setHasSubtypes(true);
    }

    /**
     * Ciphertext for 11 slots, each held as ISO-8859-1 characters so that every char is one byte.
     * decryptCached indexes into it.
     */
    private static String[] stringTable;

    /**
     * Plaintext for the same 11 slots, filled lazily on first lookup and then reused.
     */
    private static String[] decodedCache;

    /**
     * Maps a thread id to that thread's cipher, key factory and IV, so decryptCached reuses them
     * instead of creating new ones on each miss.
     */
    private static Map profileCipherCache;

    /**
     * Computed once when the class loads. The static block key and every per-method seed are
     * derived from it by xor, so it must be assigned before the static block runs, as its position
     * here ensures.
     */
    private static long seedKey = Bootstrap2.combine(0xefb2909c025bace7L ^ 0x28d89eaaf55555e8L,
            0x612a4f4836036269L ^ 0x8a820b0baf5a02bbL, MethodHandles.lookup().lookupClass())
            .update(0x965b23f1b0900073L ^ 0x965b2c236b5cdf45L);

    static {
        try {
            // Key for the DES cipher below, and also the base of the arguments passed to
            // decryptString0 to decryptString4.
            long key = seedKey ^ (0xad25d3d79a376862L ^ 0xad258d2c7a781927L);
            profileCipherCache = new HashMap(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Splits the long into eight big-endian bytes. Byte 0 is the top 8 bits, and byte i is
            // (key << 8i) >>> 56. For example, 0x0102030405060708L becomes 01 02 03 04 05 06 07
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] =
                    (byte) ((key << (i * 8)) >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey skey = factory.generateSecret(spec);
            // Uses the same fixed eight-byte IV as decryptCached, so both decrypt in the same way.
            cipher.init(mode, skey, new IvParameterSpec(new byte[8]));
            // Eleven slots, matching decodedCache and the index range decryptCached must produce.
            String[] table = new String[11];
            int index = 0;
            String packedStrings = "";
            int stringLength = packedStrings.length();
            // Length of the first segment. Each later segment length is read from the character
            // that follows the previous segment.
            int offset = 24;
            // Starts at -1 so that the pos++ on entry lands on index 0.
            int pos = -1;
            // Two packed strings are decrypted segment by segment; each segment's
            // length is stored in the character that follows the previous one.
            outer:
            while (true) {
                pos++;
                String stringSegment = packedStrings.substring(pos, pos + offset);
                // Phase -1 takes the default branch and reads the first packed string. When that
                // string runs out, the second is loaded and phase becomes 0; when the second runs
                // out, the tables are published.
                int phase = -1;
                do {
                    // ISO-8859-1 maps each char 0..255 to exactly one byte, recovering the raw
                    // ciphertext bytes.
                    byte[] enc = stringSegment.getBytes("ISO-8859-1");
                    String decoded = decodeBytes(cipher.doFinal(enc)).intern();
                    switch (phase) {
                        case 0: {
                            table[index++] = decoded;
                            // If more data remains, the char at pos is the next segment length.
                            // The pos + 1 step below skips past it.
                            if ((pos += offset) < stringLength) {
                                offset = packedStrings.charAt(pos);
                                break;
                            }
                            // Must come before the labels lines, because decryptString0 to
                            // decryptString4 reach decryptCached, which reads both arrays.
                            stringTable = table;
                            decodedCache = new String[11];

                            String[] vars = new String[5];
                            vars[0] =
                                    ProfileItem.decryptString0(-506694287 ^ -506711565, 0x836c0e97be82a7ceL ^ 0x9cc544e746293b71L ^ key);
                            vars[1] =
                                    ProfileItem.decryptString1(-897580998 ^ -897561468, 0x41e8ef1d9702cf2bL ^ 0x59ebd70b587edba5L ^ key);
                            vars[2] =
                                    ProfileItem.decryptString2(-1402777069 ^ -1402769114, 0xba8ab6f57d78be43L ^ 0xc6957ac43317454dL ^ key);
                            vars[3] =
                                    ProfileItem.decryptString3(1120877665 ^ 1120886948, 0xeb8554b53b0273a3L ^ 0xf7721a475e89f75aL ^ key);
                            vars[4] =
                                    ProfileItem.decryptString4(-1000602561 ^ -1000603529, 0x413f34b74ccbcc04L ^ 0x1480d9ee1c209072L ^ key);
                            // Assigned last; break outer then ends the loop, since every slot has
                            // been filled.
                            labels = vars;
                            break outer;
                        }
                        default:
                            table[index++] = decoded;
                            // Reads the next length and restarts the outer loop, whose pos++ moves
                            // past the length char.
                            if ((pos += offset) < stringLength) {
                                offset = packedStrings.charAt(pos);
                                continue outer;
                            }
                            // The first packed string is exhausted, so parsing switches to the
                            // second from its start, with the first segment length reset to 24.
                            packedStrings = "";
                            stringLength = packedStrings.length();
                            offset = 24;
                            pos = -1;
                            break;
                    }
                    pos = pos + 1;
                    stringSegment = packedStrings.substring(pos, pos + offset);
                    phase = 0;
                } while (true);
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable without wrapping. Because this happens in a static
            // initializer, a non-Error throwable reaches callers as an
            // ExceptionInInitializerError, and the class cannot be used.
            throw ProfileItem.rethrow(undeclared);
        }
    }

    public static transient boolean abortFlag;

    /**
     * Builds a call site whose first target runs bootstrapConstant. The lookup, the site itself
     * and the tag are prebound, and the call's own arguments are collected into an Object[]. For
     * type (int,long)String, asCollector packs the two arguments into a two-element array.
     * explicitCastArguments then boxes the primitives and casts the Object result to String.
     */
    private static final strictfp CallSite bootstrapStringSite(
        MethodHandles.Lookup lookup,
        String tag,
        MethodType type
    ) {
        MutableCallSite callSite;
        callSite = new MutableCallSite(type);

        try {
            MethodHandle realBSM = ProfileItem.constantHandle();
            MethodHandle plainStringBSM = realBSM.asCollector(Object[].class, type.parameterCount());
            Object[] staticArgs = new Object[] { lookup, callSite, tag };
            MethodHandle stringBSM = MethodHandles.insertArguments(plainStringBSM, 0, staticArgs);
            MethodHandle castStringBSM = MethodHandles.explicitCastArguments(stringBSM, type);

            // Until bootstrapConstant relinks it, every call through this site goes through
            // decryption.
            callSite.setTarget(castStringBSM);

        } catch (Exception e) {
            // Adds the tag and the requested type to the message, so the failing site can be
            // identified.
            throw new RuntimeException(" /trolmoment7628" + " : " + tag + " : " + type.toString(), e);
        }
        return callSite;
    }

    /**
     * Builds one char per sequence. The output array has n slots because each char consumes at
     * least one byte; the result is cut to the i chars written.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        // Decodes one-, two- and three-byte sequences into chars.
        int i = 0;
        final int n = bytes.length;
        final char[] chars = new char[n];
        for (int j = 0, k; j < n; ++j) {
            k = 0x000000ff;
            k = k & (bytes[j]);
            // Bytes below 0xC0 are taken as a char on their own, including 0x80 to 0xBF when they
            // stand alone.
            if (k < 0x000000c0) {
                chars[i++] = (char) k;
            } else if (k < 0x000000e0) {
                // Two-byte form: the low 5 bits of the lead byte, then the low 6 bits of the next.
                // For example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                char currentChar = (char) (k & 31);
                currentChar = (char) (currentChar << 6);
                char charToAdd = (char) (bytes[++j] & 63);
                chars[i++] = (char) (currentChar | charToAdd);
            } else if (j < n - 2) {
                char currentChar = (char) (k & 15);
                currentChar = (char) (currentChar << 12);
                char charToAdd = (char) (bytes[++j] & 63);
                charToAdd = (char) (charToAdd << 6);
                currentChar = (char) (currentChar | charToAdd);
                charToAdd = (char) (bytes[++j] & 63);

                chars[i++] = (char) (currentChar | charToAdd);
            }

        }
        return new String(chars, 0, i);
    }

    /**
     * Runs on the first call through a site built by bootstrapStringSite. data holds the call's
     * boxed int and long, which are unboxed to find and decrypt the string.
     */
    private static final strictfp Object bootstrapConstant(
        MethodHandles.Lookup lookup,
        MutableCallSite callSite,
        String name,
        Object[] data
    ) {
        int string_index = ((Integer) data[0]).intValue();
        long string_delta = ((Long) data[1]).longValue();
        String target = ProfileItem.decryptCached(string_index, string_delta);
        // Relink the call site so it returns the decrypted constant from now on.
        MethodHandle constant_String = MethodHandles.constant(String.class, target);
        // The new target ignores the int and long arguments, so later calls return the constant
        // without decrypting. This call still returns target itself.
        callSite.setTarget(
            MethodHandles.dropArguments(
                constant_String,
                0,
                new Class/*<?>*/[] { int.class, long.class }
            )
        );
        return target;
    }

    private static final strictfp String decryptCached(
        final int cacheIndex,
        final long passcode
    ) {
        try {
            // Mixes the low 15 bits of the passcode and a fixed value into the slot number. The
            // result must fall in 0..10, the size of both tables, or the array access throws.
            int index = cacheIndex ^ (int) (passcode & 0x7fff) ^ 0x5cb0;
            // Decrypts only on a miss; later calls for the same slot return the cached string
            // directly.
            if (decodedCache[index] == null) {
                // Cipher objects are kept per thread
                Object[] worker;
                try {
                    // The boxed id is the map key, so each thread gets its own cipher entry.
                    Long id = Thread.currentThread().getId();
                    worker = (Object[]) profileCipherCache.get(id);
                    if (worker == null) {
                        worker = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"),
                            SecretKeyFactory.getInstance("DES"),
                            new IvParameterSpec(new byte[8])
                        };
                        profileCipherCache.put(id, worker);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment7628", e);
                }
                // Same big-endian split as in the static block, but built from the passcode, so
                // each slot's key comes from its own call arguments.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (passcode >>> 56);
                for (int i = 1; i < 8; i++)
                    keyBytes[i] = (byte) ((passcode << (i * 8)) >>> 56);
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey skey = ((SecretKeyFactory) worker[1])
                    .generateSecret(spec);
                Cipher cipher = (Cipher) worker[0];
                // Re-initialised on every miss, because the key differs from slot to slot.
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    skey,
                    (IvParameterSpec) worker[2]
                );
                byte[] enc = stringTable[index].getBytes("ISO-8859-1");
                decodedCache[index] = ProfileItem.decodeBytes(cipher.doFinal(enc));
            }
            return decodedCache[index];

        } catch (Throwable undeclared) {
            throw ProfileItem.rethrow(undeclared);
        }
    }

    /**
     * Throws t unchanged while letting its checked type escape any throws clause. It never
     * returns; the return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Gets this method's call site from cell 0, linking it on first use by invoking the bootstrap
     * handle with type (int,long)String. A LinkageError is stored in the cell, so every later call
     * rethrows it. The result feeds labels[0].
     */
    private static String decryptString0(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, hence the primitive arguments and
            // the String cast.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle for the (Lookup, String, MethodType)CallSite bootstrap. A reflective
     * failure is stored as the matching LinkageError, so it is reported the same way on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup()
                    .findStatic(ProfileItem.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The signature of bootstrapStringSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * The type every decrypt call site must have; CallSiteLinkage.site checks the built site
     * against it.
     */
    private static MethodType decryptType() {
        Class<?>[] args = { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same link-then-invoke pattern as decryptString0, using cell 2; supplies labels[1].
     */
    private static String decryptString1(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3; supplies labels[2].
     */
    private static String decryptString2(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 4; supplies labels[3].
     */
    private static String decryptString3(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; supplies labels[4], the last label the static block fills.
     */
    private static String decryptString4(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 6; onItemUse calls it for the key of the compound entry checked first.
     */
    private static String decryptString5(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 7; onItemUse calls it for the key of the compound passed to TagUtils.readProfile.
     */
    private static String decryptString6(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 8; onItemUse calls it for the key of the string entry checked when no compound is
     * present.
     */
    private static String decryptString7(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 9; onItemUse calls it for the same string entry's length check.
     */
    private static String decryptString8(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 10; onItemUse calls it for the key whose string becomes the profile name.
     */
    private static String decryptString9(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 11; getItemStackDisplayName calls it for the key of the string entry checked
     * first.
     */
    private static String decryptString10(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 12; supplies the translation key for the string-entry name.
     */
    private static String decryptString11(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 13; supplies the key of the string passed to that format call.
     */
    private static String decryptString12(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 14; supplies the key of the compound entry checked second.
     */
    private static String decryptString13(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 15; supplies the key used to open that compound.
     */
    private static String decryptString14(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 16; supplies the key of the nested string checked inside the compound.
     */
    private static String decryptString15(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 17; supplies the translation key for the compound-based name.
     */
    private static String decryptString16(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 18; supplies the key of the nested string passed to that format call.
     */
    private static String decryptString17(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 19; updateItemStackNBT calls it for the key of the string entry checked first.
     */
    private static String decryptString18(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 20; supplies the key for that entry's length check.
     */
    private static String decryptString19(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 21; supplies the key whose string is resolved into a profile.
     */
    private static String decryptString20(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 22, the last call-site cell; supplies the key under which the resolved profile
     * compound is stored.
     */
    private static String decryptString21(int a1, long a2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage
                    .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23 holds the handle typed (Lookup, MutableCallSite, String, Object[])Object.
     * bootstrapStringSite prebinds the first three parameters and collects call arguments into the
     * last.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, MethodHandles.lookup()
                    .findStatic(ProfileItem.class, "", constantType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                link =
                        CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The signature of bootstrapConstant.
     */
    private static MethodType constantType() {
        Class<?>[] args =
                { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it.
     * Cells 0 and 2 to 22 hold call sites, and cells 1 and 23 hold method handles.
     */
    private static final class CallSiteLinkage {

        /**
         * 24 cells, covering every index from 0 to 23 used above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(24);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object newValue, LinkageError newError) {
            this.value = newValue;
            this.error = newError;
        }

        /**
         * Only the first writer for an index succeeds. Returning the stored cell means racing
         * threads all share one result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A failed link fails again with the same error on every use, instead of retrying.
         */
        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        /**
         * Invokes the bootstrap, then requires a CallSite whose target type equals args[2], the
         * requested MethodType. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                else if (!((CallSite) value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                else
                    return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                    || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                else
                    return MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError of the matching kind. An
         * existing LinkageError cause is returned as is; otherwise the default is
         * IncompatibleClassChangeError. The cause is set to the underlying cause when there is
         * one, else to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow. The decrypt methods use it to pass on whatever the
         * call site throws, unwrapped.
         */
        static <T extends Throwable>RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
