/*
 * Defines a stone-like block with a variant property that drops nothing when broken and may
 * instead spawn a HiddenMob at its position. Its variant property name and a game-rule name are
 * not literals; they are produced at runtime. The static initializer decrypts a packed string into
 * the encrypted array with a DES key derived from key. decodeString then decrypts each entry again
 * with a key taken from a per-call seed and caches the result in decoded. linkDecrypt and linkSite
 * reach those strings through method-handle call sites that are built once per slot and kept in
 * LinkageCell.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import world.BlockPos;
import client.StoneBrickBlock$Variant;

public final class Decryptor extends Block {
    /**
     * Decrypted results, index-aligned with encrypted; a null entry means that index has not been
     * decoded yet.
     */
    private static transient String[] decoded;
    /**
     * Filled by the static initializer with strings that have already been decrypted once; each
     * char carries one byte, so ISO-8859-1 turns them back into raw bytes for the second
     * decryption.
     */
    private static transient String[] encrypted;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so each
     * thread reuses its own cipher objects across decodeString calls.
     */
    private static transient Map keyCache;
    /**
     * Base value that key parts are XORed from; every decryption key here depends on it.
     */
    private static transient long key = Bootstrap2.combine(0x2D93C8C647B8FE14L, 0x2DDE6B491DD494D7L,
            MethodHandles.lookup().lookupClass()).update(0x13CC23E82944L);
    public static transient EnumProperty VARIANT;
    /**
     * When true, each check of it ends the current path with a NullPointerException from throw
     * null.
     */
    public static transient boolean guard;
    
    public Decryptor() {
        // Hardness 0 lets the block break instantly; the default state is the STONE variant.
        super(Material.CLAY);
        setDefaultState(blockState.getBaseState().withProperty(VARIANT, Decryptor$Variant.STONE));
        setHardness(0.0f);
        setCreativeTab(CreativeTab.DECORATIONS);
    }
    
    @Override
    protected ItemStack createStackedBlock(BlockState state) {
        switch ((Decryptor$Variant) state.getValue(VARIANT)) {
            default: {
                return new ItemStack(Blocks.STONE);
            }
            case CHISELED_STONEBRICK: {
                return new ItemStack(Blocks.STONEBRICK, 1, StoneBrickBlock$Variant.CHISELED.getMetadata());
            }
            case CRACKED_STONEBRICK: {
                return new ItemStack(Blocks.STONEBRICK, 1, StoneBrickBlock$Variant.CRACKED.getMetadata());
            }
            case MOSSY_STONEBRICK: {
                return new ItemStack(Blocks.STONEBRICK, 1, StoneBrickBlock$Variant.MOSSY.getMetadata());
            }
            case STONEBRICK: {
                return new ItemStack(Blocks.STONEBRICK);
            }
            case COBBLESTONE: {
                return new ItemStack(Blocks.COBBLESTONE);
            }
        }
    }
    
    @Override
    protected StateContainer createBlockState() {
        // VARIANT must be registered here for getValue and withProperty on VARIANT to work on this
        // block's states.
        return new StateContainer(this, new Property[] {VARIANT});
    }
    
    @Override
    public int quantityDropped(Random random) {
        return 0;
    }
    
    @Override
    public BlockState getStateFromMeta(int meta) {
        return this.getDefaultState().withProperty(VARIANT, Decryptor$Variant.byMetadata(meta));
    }
    
    @Override
    public int getMetaFromState(BlockState state) {
        return ((Decryptor$Variant) state.getValue(VARIANT)).getMetadata();
    }
    
    @Override
    public void getSubBlocks(Item item, CreativeTab tab, List list) {
        for (Decryptor$Variant variant : Decryptor$Variant.values()) {
            list.add(new ItemStack(item, 1, variant.getMetadata()));
        }
    }
    
    @Override
    public int getDamageValue(World world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        return state.getBlock().getMetaFromState(state);
    }
    
    @Override
    public void dropBlockAsItemWithChance(World world, BlockPos pos, BlockState state, float chance, int fortune) {
        // The seeds passed to the link methods are a constant XORed with this key part, so the
        // decoded text depends on key.
        long keyPart = key ^ 0x21C1C0627173L;
        String[] markers = FlowState.current();
        boolean spawn = world.isRemote;
        if (markers == null) {
            if (spawn) {
                return;
            }
            if (guard) {
                throw null;
            }
            // The game-rule name is decoded on first use and then served from the resolved call
            // site.
            spawn = world.getGameRules().getBoolean(linkSite(24600, 0x5AE457E9B3DCB58EL ^ keyPart));
            if (guard) {
                throw null;
            }
        }
        if (spawn) {
            final HiddenMob mob = new HiddenMob(world);
            // Offsetting x and z by 0.5 places the mob at the horizontal centre of the block,
            // standing on its bottom face, facing yaw 0 and pitch 0.
            mob.setLocationAndAngles(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0f, 0.0f);
            world.spawnEntity(mob);
            mob.spawnExplosionParticle();
        }
    }
    
    /**
     * True for the plain STONE stone state, any cobblestone state and any stone-brick state. Stone
     * is compared by reference, so it matches only if the state object is the same instance that
     * withProperty returns.
     */
    public static final boolean canHideMob(final BlockState state) {
        final Block block = state.getBlock();
        if (state == Blocks.STONE.getDefaultState().withProperty(StoneBlock.VARIANT, StoneBlock$Variant.STONE)) {
            return true;
        }
        if (block == Blocks.COBBLESTONE) {
            return true;
        }
        if (guard) {
            throw null;
        }
        if (block == Blocks.STONEBRICK) {
            return true;
        }
        if (guard) {
            throw null;
        }
        return false;
    }
    
    /**
     * The unchecked cast lets a checked Throwable leave a method that does not declare it; callers
     * write throw rethrow(t) so the compiler sees the path end, but the call itself always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    
    static {
        try {
            long keyPart = key ^ 0x77FDC19412D3L;
            // Starts the per-thread cipher cache empty before any decodeString call can use it.
            keyCache = new HashMap<>(13);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Splits keyPart into eight bytes, most significant first. Shifting left by i*8 and
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01 02 03 04
            // 05 06 07 08.
            keyBytes[0] = (byte) (keyPart >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (keyPart << i * 8 >>> 56);
                ++i;
                if (guard) {
                    throw null;
                }
            }
            // CBC decryption with a fixed IV; the same IV is used again in decodeString.
            instance.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[2];
            int count = 0;
            final String s = "";
            final int length = "".length();
            // The packed string is read as chunks: the first chunk is 32 chars long. After each
            // chunk, the char that follows gives the next chunk's length, and that chunk begins
            // one position later. For example, a chunk ending at offset 32 makes charAt(32) the
            // next length and the next substring start at 33.
            int chunk = 32;
            int offset = -1;
            while (true) {
                ++offset;
                final String substring = s.substring(offset, offset + chunk);
                if (guard) {
                    throw null;
                }
                // Each char becomes one byte, the bytes are DES-decrypted, and the result is
                // decoded as modified UTF-8 and interned.
                final String value = encodeChars(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                strings[count++] = value;
                offset += chunk;
                if (offset >= length) {
                    break;
                }
                chunk = s.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            // These once-decrypted strings are the ciphertext that decodeString decrypts again per
            // index.
            encrypted = strings;
            decoded = new String[2];
            if (guard) {
                throw null;
            }
            // The property name is decoded at class initialization, so VARIANT exists before the
            // constructor uses it.
            VARIANT = EnumProperty.create(linkDecrypt(22000, 0x32074EB5ACD1E3C7L ^ keyPart), Decryptor$Variant.class);
        }
        catch (Throwable t) {
            // Any failure escapes unchanged; a non-Error thrown from a static initializer reaches
            // callers as an ExceptionInInitializerError.
            throw rethrow(t);
        }
    }
    
    /**
     * Runs with the call's arguments packed in array as a boxed Integer id and Long seed. It
     * decodes the string once, then retargets the call site to a constant that ignores both
     * arguments, so later calls through that site return the same string without decoding. It
     * returns the string for the current call.
     */
    private static final Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decodeString = decodeString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, decodeString);
        final Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, parameterTypes));
        return decodeString;
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static final String encodeChars(final byte[] array) {
        int i = 0;
        final int length = array.length;
        final char[] value = new char[length];
        int j = 0;
        while (j < length) {
            // Values below 0xC0 are copied as one char, including stray continuation bytes 0x80 to
            // 0xBF; for example, 0x41 gives 'A'.
            final int n = 0xFF & array[j];
            if (n < 0xC0) {
                value[i++] = (char) n;
                if (guard) {
                    throw null;
                }
            }
            else if (n < 0xE0) {
                // A two-byte form combines five bits from the lead byte and six from the next: C3
                // A9 gives (3 << 6) | 0x29 = 0xE9.
                final char high = (char) ((char) (n & 0x1F) << 6);
                ++j;
                value[i++] = (char) (high | (char) (array[j] & 0x3F));
                if (guard) {
                    throw null;
                }
            }
            else if (j < length - 2) {
                final char high = (char) ((char) (n & 0xF) << 12);
                ++j;
                final char middle = (char) (high | (char) (array[j] & 0x3F) << 6);
                ++j;
                value[i++] = (char) (middle | (char) (array[j] & 0x3F));
            }
            ++j;
            if (guard) {
                throw null;
            }
        }
        // i counts the chars written, which is at most the byte count, so only the filled prefix
        // is returned.
        return new String(value, 0, i);
    }
    
    // Decrypts the string picked by id and seed once and caches the result.
    private static final String decodeString(final int id, final long seed) {
        try {
            // The slot comes from id XOR the low 15 bits of seed XOR 19192. For example, id 1 with
            // seed & 0x7FFF equal to 19192 gives index 1. It must land within the two-entry
            // arrays.
            final int index = id ^ (int) (seed & 0x7FFFL) ^ 19192;
            if (decoded[index] == null) {
                Object[] array;
                lookup: {
                    try {
                        // Cipher objects hold state, so each thread gets its own set, keyed by its
                        // id.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) keyCache.get(threadId);
                        if (array != null) {
                            break lookup;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        keyCache.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment9601", ex);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // Builds the per-string DES key from seed, most significant byte first, the same
                // way the static initializer uses keyPart.
                keyBytes[0] = (byte) (seed >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                    ++i;
                    if (guard) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secret = ((SecretKeyFactory) array[1]).generateSecret(desKeySpec);
                ((Cipher) array[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) array[2]);
                final byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
                decoded[index] = encodeChars(((Cipher) array[0]).doFinal(bytes));
            }
            // Later calls for the same index return the cached string without decrypting.
            return decoded[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Builds a MutableCallSite of the requested type. The call site starts with linkHandle1's
     * handle, with lookup, the site itself and the name bound in front; the call's own arguments
     * are collected into an Object[]. explicitCastArguments boxes int and long to match the handle
     * and casts its Object result back to the site's return type.
     */
    private static final CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle collector = linkHandle1().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = mutableCallSite;
            array[2] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, array), methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment9601" + " : " + s + " : " + methodType.toString(), ex);
        }
        if (guard) {
            throw null;
        }
        return mutableCallSite;
    }
    
    private static String linkDecrypt(int id, long seed) {
        // Slot 0 holds this method's call site, built once by invoking linkHandle's handle with a
        // lookup, a name and the (int,long)String type. A failed link is stored as well, so every
        // later call rethrows the same LinkageError.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target's type to be exactly (int,long)String, which
            // LinkageCell.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    private static MethodHandle linkHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                // Slot 1 caches a static method of this class with linkType's shape; reflective
                // failures are turned into matching LinkageErrors and cached.
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Decryptor.class, "", linkType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException ex) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType linkType() {
        // The call-site factory shape: a Lookup, a String and a MethodType in, a CallSite out.
        final Class[] array = new Class["   ".length()];
        array["".length()] = MethodHandles.Lookup.class;
        array[" ".length()] = String.class;
        array["  ".length()] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }
    
    private static MethodType linkType1() {
        // The (int,long)String type shared by both call sites, by invokeExact and by the dropped
        // arguments in bootstrapConstant.
        final Class[] array = new Class["  ".length()];
        array["".length()] = Integer.TYPE;
        array[" ".length()] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    private static MethodHandle linkHandle1() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                // Slot 2 caches a static method whose type matches bootstrapConstant's parameter
                // list, as built by linkType2.
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(Decryptor.class, "", linkType2()), (LinkageError)null);
            }
            catch (ReflectiveOperationException ex) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType linkType2() {
        final Class[] array = new Class[4];
        array["".length()] = MethodHandles.Lookup.class;
        array[" ".length()] = MutableCallSite.class;
        array["  ".length()] = String.class;
        array["   ".length()] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }
    
    private static String linkSite(int id, long seed) {
        // Works like linkDecrypt but keeps its own call site in slot 3, so each caller has its own
        // resolved constant.
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    /**
     * Holds the outcome of one linking step, either a value or a LinkageError, in a shared slot.
     */
    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet from null means the first stored cell wins if threads race; returning
            // the slot's contents gives every caller that same cell.
            LinkageCell.cells.compareAndSet(n, (LinkageCell)null, new LinkageCell(value, error));
            return (LinkageCell)LinkageCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                // Rethrows the stored error on each access, so a failed link fails the same way
                // every time.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object o = methodHandle.invokeWithArguments(array);
                // The factory must return a CallSite whose target type equals array[2], the
                // MethodType that was passed in. Errors pass through, and other throwables are
                // wrapped in BootstrapMethodError.
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)o).getTarget().type().equals(array["  ".length()])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters with a Lookup first, then casts the factory's
                // result through an identity handle for the class at array[2].
                if (methodHandle.type().parameterCount() < "  ".length() || methodHandle.type().parameterType("".length()) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array["  ".length()]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, for example NoSuchMethodException becomes NoSuchMethodError, and anything
            // unmatched becomes IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Throws any Throwable without a throws clause, in the same way as rethrow.
            throw (T) t;
        }
        
        static {
            // Four slots: 0 and 3 hold call sites for linkDecrypt and linkSite, and 1 and 2 hold
            // the handles from linkHandle and linkHandle1.
            cells = new AtomicReferenceArray<LinkageCell>(4);
        }
    }
}
