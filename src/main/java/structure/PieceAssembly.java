/*
 * Holds a generated structure as a list of pieces plus one bounding box that encloses them. It
 * saves them to a CompoundTag (build) and restores them (readFrom), recomputes the box from the
 * pieces (reset), shifts everything vertically by a random amount (scatter, scatterRange), and
 * places the pieces that overlap a region (tick). The tag key names are stored encrypted. Each key
 * comes from its own invokedynamic-style call site, which decrypts it once with DES and then
 * replaces itself with a constant. The static initializer must finish before any key can be read,
 * because it fills the string table that decryptString reads.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import tag.TagList;
import __.BoundingBox;
import game.StructurePiece;
import game.ChunkPos;

/**
 * Subclasses override the no-op hooks (accept, write, read) and call the protected bounds and
 * placement methods; the box in state only stays consistent with the pieces if every move goes
 * through scatter or scatterRange, which shift both by the same amount.
 */
public abstract class PieceAssembly
{

    /**
     * Raw list whose elements are used everywhere as StructurePiece; order is kept through build
     * and readFrom, so saved pieces come back in the same sequence.
     */
    public transient LinkedList pieces;

    /**
     * Table produced by the static initializer: each entry has had one DES pass and is decrypted
     * again, per entry, by decryptString.
     */
    private static transient String[] encryptedStrings;

    /**
     * Lazily filled cache with the same nine slots as encryptedStrings; a null slot means that
     * string has not been decrypted yet.
     */
    private static transient String[] decryptedStrings;

    /**
     * Global flag checked throughout the class; once it is true, most loops and methods end by
     * executing throw null, which raises a NullPointerException.
     */
    public static transient boolean aborted;
    /**
     * Read back by getLength and also by getChunkZ, so both names return this one value.
     */
    private transient int length;
    /**
     * Read back by getStart and also by getChunkX.
     */
    private transient int start;
    /**
     * Bounding box of the whole assembly; it is null until reset or readFrom sets it, so scatter,
     * scatterRange and build fail on a fresh instance before that.
     */
    protected transient BoundingBox state;

    // Per thread: cipher, key factory and IV used by decryptString.
    private static transient Map threadCiphers = new HashMap<Long, Object[]>(13);

    /**
     * Class-wide base key, computed once at class load; every method-local key and the static
     * initializer's DES seed are this value XORed with a constant.
     */
    private static transient long key = Bootstrap2.combine(0x2800d7cd6c55bc19L ^ 0xd732498cac529da9L,
            0xe6bd00a04fa89b06L ^ 0x899d9c0d4bae82deL, MethodHandles.lookup().lookupClass())
            .update(0xd68d99f61302d2f2L ^ 0xd68d10f1ad4b17f0L);

    /**
     * Starts with an empty piece list; start, length and state stay at their defaults.
     */
    public PieceAssembly()
    {
        this.pieces = new LinkedList();
    }

    /**
     * Stores the two coordinates that getChunkX and getChunkZ later return.
     */
    public PieceAssembly(final int start, final int length)
    {
        this.pieces = new LinkedList();
        this.start = start;
        this.length = length;
    }

    /**
     * No-op hook for subclasses.
     */
    public void accept(final ChunkPos location)
    {
    }

    /**
     * Runs last in build, after all base fields and pieces are written, so an override can add or
     * overwrite keys.
     */
    public void attach(final CompoundTag compound)
    {
        this.write(compound);
    }

    /**
     * Runs last in readFrom, after the pieces are loaded, so an override can see the restored
     * list.
     */
    public void detach(final CompoundTag compound)
    {
        this.read(compound);
    }

    // attach and detach under the names structure/GridStructureGenerator$Start overrides.
    public void write(final CompoundTag compound)
    {
    }

    /**
     * No-op counterpart of write, reached through detach.
     */
    public void read(final CompoundTag compound)
    {
    }

    /**
     * Serializes the assembly: a name from PieceRegistry, the two given ints, the bounding box,
     * then a list holding each piece's save() in list order. For two pieces the list ends up with
     * exactly two entries, and attach then lets subclasses extend the same compound before it is
     * returned.
     */
    public CompoundTag build(final int start, final int length)
    {
        // Method-local key; XORed into each call-site argument so the decrypted key name depends
        // on the class key.
        final long localKey = key ^ (0x3f42b72b2d8bbc8L ^ 0x3f470d2b3fcf5dfL);
        // A non-null value from FlowState.current switches build, scatterRange and their loops
        // onto different control paths.
        final String[] guard = FlowState.current();
        final CompoundTag compound = new CompoundTag();
        // Each key name comes from a separate call site; the first call decrypts it and later
        // calls return the cached constant.
        compound.putString(decryptSite0(-2097575923 ^ -2097561136,
                0x6bc22644453d430eL ^ 0xf23bbf56c3ef0b8L ^ localKey), PieceRegistry.nameOf(this));
        compound.putInt(decryptSite1(964824457 ^ 964851171,
                0xe4d4f831439cd4cbL ^ 0xd1bb59f6138756c1L ^ localKey), start);
        compound.putInt(decryptSite2(-542923637 ^ -542923572,
                0x6dde2967be5ecb84L ^ 0x399883a44e3d31a0L ^ localKey), length);
        // state must already be set (by reset or readFrom), or toTag throws a NullPointerException
        // here.
        compound.putTag(decryptSite3(-476575234 ^ -476564437,
                0x40d85ac0a6e5aa27L ^ 0x6e703e60c1076d96L ^ localKey), this.state.toTag());
        final TagList list = new TagList();
        // Loop state machine: with checkNext true it tests hasNext, and with checkNext false it
        // takes one piece; saving the piece sets checkNext back to true. Traced for one piece:
        // test true, take it, save, test false, store the list, return.
        final Iterator<StructurePiece> iterator = this.pieces.iterator();
        // A non-null guard skips the first hasNext check and never returns normally.
        boolean checkNext = guard == null;
        while (true)
        {
            Object next;
            if (checkNext)
            {
                if (iterator.hasNext())
                {
                    checkNext = false;
                    continue;
                }
                // The piece list is stored only after the iterator is exhausted, so the tag is
                // complete before attach runs.
                compound.putTag(decryptSite4(1443718925 ^ 1443700456,
                        0x8a8358a5d80a6d95L ^ 0x92c0f0d828f96e16L ^ localKey), list);
                this.attach(compound);
                next = compound;
                if (guard == null)
                {
                    return compound;
                }
            }
            else
            {
                next = iterator.next();
                if (aborted)
                {
                    throw null;
                }
            }
            // Reached from both branches; on the normal path only a StructurePiece gets here.
            list.add(((StructurePiece)next).save());
            checkNext = true;
        }
    }

    /**
     * Sets up a DES/CBC decryptor from the class key, then walks length-prefixed chunks of an
     * embedded string: the first chunk is 16 chars long, and after each chunk the next char gives
     * the following chunk's length. Each chunk is decrypted, decoded and interned.
     */
    static
    {
        try
        {
            // Seed for the table key; decryptBytes turns its eight bytes, high byte first, into
            // the DES key.
            final long seed = key ^ (0xe6ebedea5dafb4feL ^ 0xe6eb95364f706d4cL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, factory.generateSecret(new DESKeySpec(decryptBytes(seed))), new IvParameterSpec(new byte[8]));
            final String[] decoded = new String[9];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            int chunkLength = 16;
            int offset = -1;
            chunks:
            while (true)
            {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int segment = -1;
                if (aborted)
                {
                    throw null;
                }
                do
                {
                    // ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored chars
                    // become the ciphertext bytes unchanged.
                    final String intern = decodeUtf(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // On the first pass segment is -1, so the default branch handles the first
                    // segment. When that segment's data runs out, the branch resets the cursor,
                    // reads a new chunk and sets segment to 0. After that, case 0 handles the rest
                    // and publishes the table when its data ends.
                    switch (segment)
                    {
                        case 0:
                            decoded[count++] = intern;
                            if ((offset += chunkLength) < dataLength)
                            {
                                chunkLength = data.charAt(offset);
                                if (aborted)
                                {
                                    throw null;
                                }
                                break;
                            }
                            // Publishes the decoded strings and a same-sized empty cache together;
                            // decryptString indexes both with the same slot number.
                            encryptedStrings = decoded;
                            decryptedStrings = new String[9];
                            if (aborted)
                            {
                                throw null;
                            }
                            break chunks;
                        default:
                            decoded[count++] = intern;
                            if ((offset += chunkLength) < dataLength)
                            {
                                chunkLength = data.charAt(offset);
                                if (aborted)
                                {
                                    throw null;
                                }
                                continue chunks;
                            }
                            data = "";
                            dataLength = "".length();
                            chunkLength = 16;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    segment = 0;
                }
                while (!aborted);
                throw null;
            }
        }
        catch (Throwable thrown)
        {
            // Passes the failure on unchanged, checked exceptions included, so class
            // initialization fails instead of leaving the tables null.
            throw rethrow(thrown);
        }
    }

    // Decodes the compact UTF-8-like form of the stored strings.
    private static String decodeUtf(final byte[] array)
    {
        int count = 0;
        final int length = array.length;
        final char[] value = new char[length];
        int i = 0;
        while (i < length)
        {
            final int lead = 255 & array[i];
            // Lead bytes below 192 are copied through as single chars, continuation-range values
            // included.
            if (lead < 192)
            {
                value[count++] = (char)lead;
                if (aborted)
                {
                    throw null;
                }
            }
            else if (lead < 224)
            {
                value[count++] = (char)((char)((lead & 31) << 6) | (char)(array[++i] & 63));
                if (aborted)
                {
                    throw null;
                }
            }
            else if (i < length - 2)
            {
                value[count++] = (char)((char)((lead & 15) << 12) | (char)((array[++i] & 63) << 6) | (char)(array[++i] & 63));
            }
            ++i;
            if (aborted)
            {
                throw null;
            }
        }
        return new String(value, 0, count);
    }

    /**
     * Splits the seed into eight bytes, most significant first; for example, 0x0102030405060708
     * gives {1,2,3,4,5,6,7,8}.
     */
    private static byte[] decryptBytes(final long seed)
    {
        final byte[] value = new byte[8];
        value[0] = (byte)(seed >>> 56);
        for (int i = 1; i < 8; ++i)
        {
            // Shifting left by i*8 and then right by 56 isolates byte i, counted from the top.
            value[i] = (byte)(seed << i * 8 >>> 56);
            if (aborted)
            {
                throw null;
            }
        }
        return value;
    }

    /**
     * Bootstrap for one string call site. Its target collects the call's (int, long) arguments
     * into an Object[] and calls the linked static method together with the lookup, the site and
     * the name. That method can then swap in a constant.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType)
    {
        final MutableCallSite callSite = new MutableCallSite(methodType);
        try
        {
            // asCollector packs all of the site type's parameters into one array, so one linked
            // method serves every site type.
            final MethodHandle handle = linkHandle().asCollector(Object[].class, methodType.parameterCount());
            // explicitCastArguments adapts the collected handle back to the site's exact type;
            // setTarget would reject any other type.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, new Object[] { lookup, callSite, s }), methodType));
        }
        catch (Exception ex)
        {
            throw new RuntimeException(" /trolmoment8953" + " : " + s + " : " + methodType.toString(), ex);
        }
        if (aborted)
        {
            throw null;
        }
        return callSite;
    }

    /**
     * Restores start, length, the box (only if its key exists) and the pieces. Pieces are appended
     * to the current list rather than replacing it, so reading into a non-empty instance keeps the
     * old pieces too.
     */
    public void readFrom(final World world, final CompoundTag compound)
    {
        final long localKey = key ^ (0x42128527a10f0037L ^ 0x4212ea154a4507d6L);
        this.start = compound.getInt(decryptSite5(-2047864115 ^ -2047838294,
                0x4ca03acb23095cbL ^ 0x1c36c8cf49ce433dL ^ localKey));
        this.length = compound.getInt(decryptSite6(878311461 ^ 878312229,
                0x37010d2a0a0b0bb3L ^ 0x379d91875c33bb24L ^ localKey));
        // Without this key, state is left as it was, which is null on a freshly built instance.
        if (compound.hasKey(decryptSite7(1025612950 ^ 1025607715,
                0x35a01a60c6346c61L ^ 0x36c1921ba6bb4b47L ^ localKey)))
        {
            this.state = new BoundingBox(compound.getIntArray(decryptSite8(-1064662859 ^ -1064657920,
                    0x450290e1a4f0f361L ^ 0x4663189ac47fd447L ^ localKey)));
            if (aborted)
            {
                throw null;
            }
        }
        final TagList list = compound.getList(decryptSite9(1229945550 ^ 1229931544,
                0x2660049a4ab447b6L ^ 0x21c8bb3a1ef54af4L ^ localKey), 10);
        int i = 0;
        if (aborted)
        {
            throw null;
        }
        while (i < list.size())
        {
            // Each entry is rebuilt by PieceRegistry using the given world, in saved order.
            this.pieces.add(PieceRegistry.load(list.get(i), world));
            ++i;
        }
        // Subclass data is read after the base fields and pieces are in place.
        this.detach(compound);
    }

    public int getLength()
    {
        return this.length;
    }

    public int getStart()
    {
        return this.start;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect this assembly directly.
     */
    public LinkedList getChildren()
    {
        return this.pieces;
    }

    public BoundingBox getState()
    {
        return this.state;
    }

    // The starts call these under other names too.
    public LinkedList getPieces()
    {
        return this.pieces;
    }

    /**
     * Returns start; together with getChunkZ, it exposes the two values given to the two-argument
     * constructor.
     */
    public int getChunkX()
    {
        return this.start;
    }

    public int getChunkZ()
    {
        return this.length;
    }

    /**
     * updateBounds, calculateBoundingBox and init all simply rebuild the box through reset.
     */
    protected void updateBounds()
    {
        this.reset();
    }

    protected void calculateBoundingBox()
    {
        this.reset();
    }

    protected void init()
    {
        this.reset();
    }

    /**
     * recalculate and generate both delegate to scatter with the same arguments.
     */
    protected void recalculate(final World world, final Random random, final int offset)
    {
        this.scatter(world, random, offset);
    }

    protected void generate(final World world, final Random random, final int offset)
    {
        this.scatter(world, random, offset);
    }

    /**
     * Delegates to scatterRange, where low and high bound the new minimum Y.
     */
    protected void regenerate(final World world, final Random random, final int low, final int high)
    {
        this.scatterRange(world, random, low, high);
    }

    // Replaces the call site with a constant holding the decrypted string.
    private static Object linkConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array)
    {
        final String decryptString = decryptString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        // dropArguments makes the constant handle accept and ignore (int, long), so its type
        // equals the site's type and setTarget accepts it.
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decryptString), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return decryptString;
    }

    /**
     * Always true in this class.
     */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Accepts every location in this class.
     */
    public boolean matches(final ChunkPos location)
    {
        return true;
    }

    /**
     * Rebuilds state from an empty box expanded by each piece's bounds; with no pieces, state
     * stays the empty box.
     */
    protected void reset()
    {
        this.state = BoundingBox.empty();
        final Iterator<StructurePiece> iterator = this.pieces.iterator();
        if (aborted)
        {
            throw null;
        }
        while (iterator.hasNext())
        {
            final StructurePiece piece = iterator.next();
            this.state.expandTo(piece.getBounds());
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static FlowException unwrap(final FlowException exception)
    {
        return exception;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /**
     * Moves the whole assembly so its top lands at a random height under the world's base height
     * minus offset. Example: base height 63 and offset 10 give limit 53; sizeY 20 gives top 21;
     * nextInt(32) returning 5 makes top 26; with maxY 40 the shift is -14.
     */
    protected void scatter(final World world, final Random random, final int offset)
    {
        final long localKey = key ^ (0xc06bb355d9ce4a48L ^ 0xc06bff7f57c2d6b9L);
        final int limit = world.getBaseHeight() - offset;
        int top = this.state.sizeY() + 1;
        // If the structure is at least as tall as the limit, no random part is added; nextInt
        // needs a positive bound, so this check keeps it from throwing.
        if (top < limit)
        {
            top += random.nextInt(limit - top);
        }
        final int shift = top - this.state.maxY;
        // The box and every piece get the same shift, so the box still encloses the pieces
        // afterwards.
        this.state.offset(0, shift, 0);
        final Iterator<StructurePiece> iterator = this.pieces.iterator();
        if (aborted)
        {
            throw null;
        }
        while (iterator.hasNext())
        {
            iterator.next().moveBy(0, shift, 0);
        }
    }

    /**
     * Moves the assembly so its minimum Y falls randomly in [low, high - sizeY]. Example: low 48,
     * high 70 and sizeY 10 give span 13, so the target is 48 to 60; with minY 30 the shift is 18
     * to 30.
     */
    protected void scatterRange(final World world, final Random random, final int low, final int high)
    {
        final long localKey = key ^ (0x725b726610c2e32cL ^ 0x725b5ddfbb3efe17L);
        final String[] guard = FlowState.current();
        final int span = high - low + 1 - this.state.sizeY();
        int target;
        if (guard != null)
        {
            target = span;
        }
        else
        {
            if (aborted)
            {
                throw null;
            }
            // A span of 1 or less, meaning the structure barely fits or is too tall, pins the
            // bottom at low instead of calling nextInt with a bound below 1.
            target = span > 1 ? low + random.nextInt(span) : low;
        }
        final int shift = target - this.state.minY;
        this.state.offset(0, shift, 0);
        final Iterator<StructurePiece> iterator = this.pieces.iterator();
        // With a non-null guard, the first next() runs without a hasNext check.
        boolean skipCheck = guard != null;
        while (skipCheck || iterator.hasNext())
        {
            skipCheck = false;
            iterator.next().moveBy(0, shift, 0);
        }
    }

    /**
     * Offers each piece whose bounds intersect the given region to generate. A piece outside the
     * region is kept untouched; an intersecting piece whose generate returns false is dropped from
     * the list.
     */
    public void tick(final World world, final Random random, final BoundingBox bounds)
    {
        final Iterator<StructurePiece> iterator = this.pieces.iterator();
        if (aborted)
        {
            throw null;
        }
        while (iterator.hasNext())
        {
            final StructurePiece piece = iterator.next();
            if (!piece.getBounds().intersects(bounds) || piece.generate(world, random, bounds))
            {
                continue;
            }
            if (aborted)
            {
                throw null;
            }
            // Removing through the iterator keeps the LinkedList traversal valid; calling
            // pieces.remove here would make the next iterator call throw
            // ConcurrentModificationException.
            iterator.remove();
            if (aborted)
            {
                throw null;
            }
        }
    }

    /**
     * Maps (index, seed) to a slot, decrypts that slot's entry once with a DES key built from
     * seed, and caches the result. Slot values outside 0 to 8 throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(final int index, final long seed)
    {
        try
        {
            // The slot is the index XOR the low 15 bits of the seed XOR a fixed mask, so the
            // caller's int and long together pick the string.
            final int value = index ^ (int)(seed & 0x7fffL) ^ 0x3f0f;
            if (decryptedStrings[value] == null)
            {
                Object[] objectArray;
                lookup:
                {
                    try
                    {
                        // Cipher objects are kept per thread id because a Cipher holds state
                        // between init and doFinal and cannot serve two threads at once.
                        final Long threadId = Thread.currentThread().getId();
                        objectArray = (Object[])threadCiphers.get(threadId);
                        if (objectArray != null)
                        {
                            break lookup;
                        }
                        objectArray = new Object[3];
                        objectArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objectArray[1] = SecretKeyFactory.getInstance("DES");
                        objectArray[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, objectArray);
                    }
                    catch (Exception ex)
                    {
                        throw new RuntimeException(" /trolmoment8953", ex);
                    }
                    if (aborted)
                    {
                        throw null;
                    }
                }
                // The key is rebuilt from each call's seed and the cipher re-initialized; mode 2
                // is Cipher.DECRYPT_MODE.
                final SecretKey secret = ((SecretKeyFactory)objectArray[1]).generateSecret(new DESKeySpec(decryptBytesLazy(seed)));
                ((Cipher)objectArray[0]).init(2, secret, (IvParameterSpec)objectArray[2]);
                final byte[] bytes = encryptedStrings[value].getBytes("ISO-8859-1");
                // Only this slot is filled; other slots stay null until they are first asked for.
                decryptedStrings[value] = decodeUtf(((Cipher)objectArray[0]).doFinal(bytes));
            }
            return decryptedStrings[value];
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Same byte split as decryptBytes, high byte first; used for the per-string keys.
     */
    private static byte[] decryptBytesLazy(final long seed)
    {
        final byte[] array = new byte[8];
        array[0] = (byte)(seed >>> 56);
        for (int i = 1; i < 8; ++i)
        {
            array[i] = (byte)(seed << i * 8 >>> 56);
            if (aborted)
            {
                throw null;
            }
        }
        return array;
    }

    /**
     * Resolves once the static method matching linkType and caches it in cell 0. A failed lookup
     * is cached as a LinkageError, so each later call throws that same error instead of retrying.
     */
    private static MethodHandle linkHandle()
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(PieceAssembly.class, "", linkType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linked = BootstrapLinker.keep(0, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Same caching as linkHandle, in cell 2, for a method with bootstrapType's signature.
     */
    private static MethodHandle bootstrapHandle()
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(PieceAssembly.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error)
            {
                linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Signature of a standard invokedynamic bootstrap: lookup, name and type, returning a
     * CallSite.
     */
    private static MethodType bootstrapType()
    {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Signature expected of the linked method: lookup, the mutable site, the name and the
     * collected arguments.
     */
    private static MethodType linkType()
    {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    /**
     * Builds this site on first use and keeps it in cell 1; every later call reuses that one site,
     * so this method always returns the string fixed on its first call.
     */
    private static String decryptSite0(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(1, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        try
        {
            // invokeExact needs the call shape (int, long) to String to match the site type
            // exactly, which stringType guarantees.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Type shared by every string site and by the constant linkConstant installs.
     */
    private static MethodType stringType()
    {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same pattern as decryptSite0, backed by cell 3.
     */
    private static String decryptSite1(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String decryptSite2(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 5.
     */
    private static String decryptSite3(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String decryptSite4(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(6, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 7.
     */
    private static String decryptSite5(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(7);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(7, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 8.
     */
    private static String decryptSite6(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(8);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(8, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 9.
     */
    private static String decryptSite7(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(9);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(9, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 10.
     */
    private static String decryptSite8(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(10);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(10, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * Same pattern, cell 11; cells 0 to 11 are all used, which matches the array size of 12.
     */
    private static String decryptSite9(final int prefix, final long key)
    {
        BootstrapLinker linked = BootstrapLinker.cells.get(11);
        if (linked == null)
        {
            try
            {
                linked = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error)
            {
                linked = BootstrapLinker.keep(11, null, error);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(prefix, key);
        }
        catch (Throwable rethrow)
        {
            throw BootstrapLinker.pass(rethrow);
        }
    }

    /**
     * One cached link result, either a value or a LinkageError. Cells are shared by every thread
     * and written at most once each.
     */
    private static final class BootstrapLinker
    {
        final Object value;
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final LinkageError error;

        BootstrapLinker(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to finish wins. A thread that loses the
         * race gets the stored entry back, so all threads use the same site or the same error.
         */
        static BootstrapLinker keep(final int cell, final Object o, final LinkageError linkageError)
        {
            BootstrapLinker.cells.compareAndSet(cell, null, new BootstrapLinker(o, linkageError));
            return BootstrapLinker.cells.get(cell);
        }

        /**
         * Throws a cached error on every call, so a failed link fails the same way each time.
         */
        Object get()
        {
            if (this.error != null)
            {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type). It rejects a result that is not a
         * CallSite, or whose target type differs from the requested type in array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array)
        {
            try
            {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes a Lookup first and at least two parameters, then calls it.
         * The result is passed through identity of the class in array[2], so a value of the wrong
         * class fails with an exception there.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array)
        {
            try
            {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError subtype. An existing
         * LinkageError cause is returned as is; otherwise the new error's cause is the original
         * cause, or the exception itself when there is none.
         */
        static LinkageError failure(final ReflectiveOperationException ex)
        {
            if (ex.getCause() instanceof LinkageError)
            {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
            {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException)
            {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException)
            {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw pattern as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T
        {
            throw (T)t;
        }

        static
        {
            // Twelve cells, one for each index from 0 to 11 used above.
            cells = new AtomicReferenceArray<BootstrapLinker>(12);
        }
    }
}
