/*
 * Builds one structure piece: a 5 by 7 by 5 brick room with fence windows in two walls, and
 * sometimes a loot chest. The chest is chosen with one-in-three odds when the piece is
 * constructed, and the flag is saved and restored through a tag. create checks placement and
 * overlap before constructing, buildComponent attaches the next piece ahead, and generate draws
 * the floor, interior, walls, chest, roof and foundation columns in that order. The tag key names
 * come from lazily linked call sites that decrypt a string with DES once and then return it as a
 * constant. Shared static state is the class key, a per-thread cipher cache and the CallLinkage
 * cells.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import world.BlockPos;
import __.BoundingBox;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final class StructurePieces$ChestCorridor extends Pieces$Piece
{

    @Override
    public strictfp void buildComponent(
        StructurePiece component,
        List list, Random random)
    {
        // Asks the parent to attach a child piece straight ahead, passing 0, 1 and true. The
        // component argument must be a Pieces$RootPiece or the cast throws ClassCastException.
        super.generateChildForward((Pieces$RootPiece)component, list, random, 0, 1, true);
    }

    @Override
    public strictfp boolean generate(
        World world,
        Random random, BoundingBox box)
    {
        long l = key ^ (0xa10fa825376c12bdL ^ 0xa10fe97842cebfceL);
        // Two brick layers across the full 5 by 5 footprint at heights 0 and 1 form the floor.
        fillWithBlocks(world, box, 0, 0, 0, 4, 1, 4, Blocks.brick.getDefaultState(), Blocks.brick.getDefaultState(), false);
        // The chest, roof and foundation steps traced below are the path where this array is null.
        // A non-null value sends the checks after the walls straight out of the labelled block.
        String markers[] = FlowState.current();
        // Clears heights 2 to 5 with air, so whatever terrain was there is gone before the walls
        // go in.
        fillWithBlocks(world, box, 0, 2, 0, 4, 5, 4, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        String flags[] = markers;
        int chestState;
        // Leaving roof runs the roof fill and resets chestState, while leaving done skips both.
        // The handled and caught labels collect a FlowException so that it is thrown on unchanged.
        done:
        {
            roof:
            {
                FlowException failure;
                FlowException error;
                handled:
                {
                    FlowException pending;
                    caught:
                    {
                        try
                        {
                            // Solid wall at x 4 over the full depth, then fence panes at z 1 and z
                            // 3, heights 3 to 4, set into it as windows.
                            fillWithBlocks(world, box, 4, 2, 0, 4, 5, 4, Blocks.brick.getDefaultState(), Blocks.brick.getDefaultState(), false);
                            fillWithBlocks(world, box, 4, 3, 1, 4, 4, 1, Blocks.fence.getDefaultState(), Blocks.fence.getDefaultState(), false);
                            fillWithBlocks(world, box, 4, 3, 3, 4, 4, 3, Blocks.fence.getDefaultState(), Blocks.fence.getDefaultState(), false);
                            // Corner pillar at x 0, z 0 and the wall along z 4 from x 0 to 3. The
                            // next two fills put fence panes at x 1 and x 3 in that wall.
                            fillWithBlocks(world, box, 0, 2, 0, 0, 5, 0, Blocks.brick.getDefaultState(), Blocks.brick.getDefaultState(), false);
                            fillWithBlocks(world, box, 0, 2, 4, 3, 5, 4, Blocks.brick.getDefaultState(), Blocks.brick.getDefaultState(), false);
                            fillWithBlocks(world, box, 1, 3, 4, 1, 4, 4, Blocks.fence.getDefaultState(), Blocks.brick.getDefaultState(), false);
                            fillWithBlocks(world, box, 3, 3, 4, 3, 4, 4, Blocks.fence.getDefaultState(), Blocks.brick.getDefaultState(), false);
                            // chestState starts from the stored flag. 0 means no chest is pending,
                            // so placement is skipped and control jumps to the roof.
                            chestState = this.hasChest ? 1 : 0;
                            if(flags != null)
                                break done;
                            if(chestState == 0)
                                break roof;
                        }
                        catch(FlowException thrown)
                        {
                            try
                            {
                                // passThrough returns its argument, so this rethrows thrown. The
                                // inner catch stores it in pending so that it is thrown again
                                // after the caught block.
                                throw passThrough(thrown);
                            }
                            catch(FlowException rethrown)
                            {
                                pending = rethrown;
                                break caught;
                            }
                        }
                        try
                        {
                            if(alwaysFalse)
                                throw null;
                            // The chest cell is local (3, 2, 3), turned into a world position by
                            // the offset helpers. The chest is placed only when that position lies
                            // inside the box being drawn; when it does not, the flag stays set for
                            // a later call.
                            chestState = box.contains(new BlockPos(offsetX(3, 3), offsetY(2), offsetZ(3, 3))) ? 1 : 0;
                            if(flags != null)
                                break done;
                        }
                        catch(FlowException thrown)
                        {
                            pending = thrown;
                            break caught;
                        }
                        try
                        {
                            if(alwaysFalse)
                                throw null;
                            if(chestState == 0)
                                break roof;
                        }
                        catch(FlowException thrown)
                        {
                            failure = thrown;
                            break handled;
                        }
                        try
                        {
                            if(alwaysFalse)
                                throw null;
                            // Clearing the flag before placing, and saving it in writeToNbt, keeps
                            // a piece that is drawn again or reloaded from producing a second
                            // chest. The count argument is 2 + nextInt(4), so it ranges from 2 to
                            // 5.
                            this.hasChest = false;
                            generateChest(world, box, random, 3, 2, 3, chestContents, 2 + random.nextInt(4));
                        }
                        catch(FlowException thrown)
                        {
                            error = thrown;
                            // A failure while placing the chest propagates as it was thrown.
                            throw passThrough(error);
                        }
                        if(alwaysFalse)
                            throw null;
                        break roof;
                    }
                    // Each hop in this chain hands the same FlowException on through passThrough,
                    // so the one raised during chest placement reaches the caller unchanged.
                    try
                    {
                        throw passThrough(pending);
                    }
                    catch(FlowException thrown)
                    {
                        failure = thrown;
                    }
                }
                try
                {
                    throw passThrough(failure);
                }
                catch(FlowException pending)
                {
                    error = pending;
                }
                throw passThrough(error);
            }
            // Brick roof slab at height 6, the top layer of the 7-high box. chestState is then
            // reused as the first column, x = 0.
            fillWithBlocks(world, box, 0, 6, 0, 4, 6, 4, Blocks.brick.getDefaultState(), Blocks.brick.getDefaultState(), false);
            chestState = 0;
        }
        // Foundation loop: with flags null, checkX starts at 1 and x runs 0 to 4, with z running 0
        // to 4 for each x, so fillDownwards covers 25 columns. Trace: x 0 passes its check, z 0
        // through 4 fill, z 5 fails, x becomes 1, and so on until x 5 fails and true is returned.
        int x = chestState;
        int checkX;
        try
        {
            if(flags == null)
                checkX = 1;
            else
                checkX = 0;
        }
        catch(FlowException failure)
        {
            throw passThrough(failure);
        }
        while(true)
        {
            int start;
            if(checkX != 0)
            {
                // checkX set to 1 means the bound must be tested next. A passing test clears it
                // and loops back to run one row of columns.
                if(x <= 4)
                {
                    checkX = 0;
                    continue;
                }
                start = 1;
                if(flags == null)
                    return start != 0;
            } else
            {
                start = 0;
                if(alwaysFalse)
                    throw null;
            }
            int z = start;
            int checkZ;
            if(flags != null)
                checkZ = 0;
            else
                checkZ = 1;
            while(true)
            {
                if(checkZ != 0)
                {
                    if(z <= 4)
                    {
                        checkZ = 0;
                        continue;
                    }
                    // z has passed 4, so the loop moves to the next x and sets its bound test
                    // again.
                    if(flags == null)
                    {
                        x++;
                        checkX = 1;
                        break;
                    }
                } else
                {
                    // Extends brick downward from height -1 under the floor cell (x, z).
                    fillDownwards(world, Blocks.brick.getDefaultState(), x, -1, z, box);
                }
                z++;
                checkZ = 1;
            }
        }
    }

    @Override
    protected strictfp void readFromNbt(
        CompoundTag tag)
    {
        // l mixes the class key with a method-specific constant and becomes part of the seed
        // passed to the name lookup.
        long l = key ^ (0xab6ce0f1d194c5d9L ^ 0xab6cd03f93140b61L);
        super.readFromNbt(tag);
        // Reads the parent's state first, then the chest flag, under a key name from decryptSite.
        // That method links its call site once and afterwards returns the cached string.
        hasChest = tag.getBoolean(decryptSite(64857369 ^ 64858455, 0x94f6dc4c03fb5196L ^ 0xb9b6aae93e7c9879L ^ l));
    }

    @Override
    protected strictfp void writeToNbt(
        CompoundTag tag)
    {
        long l = key ^ (0xdaafed09ea201145L ^ 0xdaaf87128b83a5c2L);
        super.writeToNbt(tag);
        // Writes the chest flag after the parent data. Its key name comes from decodeSite, a
        // separate call site kept in cell 3, so the first write decrypts its name independently of
        // readFromNbt.
        tag.setBoolean(decodeSite(632240551 ^ 632234169, 0x5a79dbc175488d2bL ^ 0x49d3387dbba1abaaL ^ l), hasChest);
    }

    public static final strictfp StructurePieces$ChestCorridor create(
        List list, Random random, int i, int j, int k,
        Direction facing, int type)
    {
        long l = key ^ (0xd58bd03c60e236a4L ^ 0xd58b90452be7abb0L);
        // The box is 5 wide, 7 high and 5 deep, shifted -1 on the first axis from (i, j, k) and
        // turned by facing. This matches the 0 to 4, 0 to 6 and 0 to 4 ranges that generate fills.
        BoundingBox box = BoundingBox.forComponent(i, j, k, -1, 0, 0, 5, 7, 5, facing);
        // Returns null rather than throwing when the box cannot be placed or overlaps any piece
        // already in list, so callers must check for null.
        if(!isPlaceable(box))
            return null;
        if(StructurePiece.findIntersecting(list, box) != null)
        {
            return null;
        } else
        {
            if(alwaysFalse)
                throw null;
            StructurePieces$ChestCorridor corridor = new StructurePieces$ChestCorridor(type, random, box, facing);
            if(alwaysFalse)
                throw null;
            return corridor;
        }
    }

    /**
     * Leaves hasChest false until readFromNbt sets it.
     */
    public StructurePieces$ChestCorridor()
    {
    }

    public StructurePieces$ChestCorridor(int i, Random random, BoundingBox box, Direction facing)
    {
        super(i);
        long l = key ^ (0xff0608fe7407ddc9L ^ 0xff06018a0b321ce8L);
        this.facing = facing;
        this.boundingBox = box;
        int j;
        // nextInt(3) returns 0, 1 or 2, and only 0 sets the flag, so a chest is pending one time
        // in three.
        if(random.nextInt(3) == 0)
        {
            j = 1; if(alwaysFalse) throw null;
        } else
        {
            j = 0;
        }
        hasChest = j != 0;
    }

    /**
     * Pending-chest flag. It is cleared when the chest is placed and is stored in the tag, so a
     * placed chest is not placed again after a reload.
     */
    private transient boolean hasChest;

    /**
     * Class-wide seed made by Bootstrap2 from two constants and this class, then updated once.
     * Each method XORs it with its own constant to get its local l.
     */
    private static transient long key = Bootstrap2.combine(0xdd1e60765604042fL ^ 0x59600b0f63ea7d3aL, 0x9b758d362974632cL ^ 0xfc65474ca33b0165L, MethodHandles.lookup().lookupClass()).update(0x5c9ea1c1cbf43669L ^ 0x5c9e2a57cf8fe1b2L);

    /**
     * Strings from the static initializer's first DES pass. decrypt reads them by index and
     * decrypts each one again with the key built from its caller's seed.
     */
    private static transient String encodedStrings[];

    /**
     * Per-thread cipher, key factory and IV, keyed by thread id. A Cipher keeps state between init
     * and doFinal, so threads each use their own.
     */
    private static transient Map threadArgs = new HashMap(13);

    public static transient boolean alwaysFalse;
    /**
     * Results of the second pass, one slot per entry of encodedStrings, filled on first use.
     */
    private static transient String decodedCache[];

    static 
    {
        try
        {
            long l = key ^ (0xc3cc6d962018ae7cL ^ 0xc3cc2a002a253316L);
            // Mode 2 is Cipher.DECRYPT_MODE. The 8 key bytes are l in big-endian order, and the IV
            // is a fixed 8-byte array.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int i = 2;
            SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DES");
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte)(int)(l >>> 56);
            for(int pos = 1; pos < 8; pos++)
            {
                keyBytes[pos] = (byte)(int)(l << pos * 8 >>> 56);
                if(alwaysFalse)
                    throw null;
            }

            cipher.init(i, secretkeyfactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String decoded[] = new String[2];
            int count = 0;
            String s = "";
            int length = "".length();
            int chunk = 16;
            int pos = -1;
            // The data starts with a 16-char chunk. After that comes one char giving the next
            // chunk's length, then that chunk, and the pos++ at the top of the loop skips the
            // length char. Trace: the first chunk covers chars 0 to 15, the length is read at 16,
            // and the next chunk starts at 17.
            do
            {
                pos++;
                String part = s.substring(pos, pos + chunk);
                int spare = -1;
                if(alwaysFalse)
                    throw null;
                // Reading each chunk as ISO-8859-1 maps each char to exactly one byte before
                // decryption. The result is interned.
                String text = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if(alwaysFalse)
                    throw null;
                decoded[count++] = text;
                if((pos += chunk) >= length)
                    break;
                chunk = s.charAt(pos);
                if(alwaysFalse)
                    throw null;
            } while(true);
            encodedStrings = decoded;
            decodedCache = new String[2];
            if(alwaysFalse)
                throw null;
        }
        catch(Throwable thrown)
        {
            // Any failure here, checked or not, leaves the initializer through sneakyThrow without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the derived index once and caches it.
    private static final strictfp String decrypt(int i, long l) {
        try
        {
            // The slot is the argument XORed with the low bits of l and a constant, so the same
            // (i, l) pair always selects the same slot.
            i ^= (int)(l & (0xfee184fe72d4ae0aL ^ 0xfee184fe72d4d1f5L)) ^ (964017279 ^ 964028248);
            // Only the first request for a slot decrypts; later ones return the cached string.
            if(decodedCache[i] == null)
            {
                Object args[];
                cached:
                {
                    try
                    {
                        Long threadId = Long.valueOf(Thread.currentThread().getId());
                        // Reuses this thread's cipher objects if they exist, otherwise creates and
                        // registers them under the thread id.
                        args = (Object[])threadArgs.get(threadId);
                        if(args != null)
                            break cached;
                        args = new Object[3];
                        args[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        args[1] = SecretKeyFactory.getInstance("DES");
                        args[2] = new IvParameterSpec(new byte[8]);
                        threadArgs.put(threadId, args);
                    }
                    catch(Exception exception)
                    {
                        throw new RuntimeException(" /trolmoment6497$trolmoment972", exception);
                    }
                    if(alwaysFalse)
                        throw null;
                }
                // Builds the DES key from l, most significant byte first. For l =
                // 0x0102030405060708 the bytes are 01 through 08, because shifting left by 8 × pos
                // and then right by 56 isolates byte pos.
                byte keyBytes[] = new byte[8];
                keyBytes[0] = (byte)(int)(l >>> 56);
                for(int pos = 1; pos < 8; pos++)
                {
                    keyBytes[pos] = (byte)(int)(l << pos * 8 >>> 56);
                    if(alwaysFalse)
                        throw null;
                }

                DESKeySpec deskeyspec = new DESKeySpec(keyBytes);
                SecretKey secretkey = ((SecretKeyFactory)args[1]).generateSecret(deskeyspec);
                ((Cipher)args[0]).init(2, secretkey, (IvParameterSpec)args[2]);
                // Going back through ISO-8859-1 recovers the exact bytes the static initializer
                // produced.
                byte encrypted[] = encodedStrings[i].getBytes("ISO-8859-1");
                decodedCache[i] = bytesToString(((Cipher)args[0]).doFinal(encrypted));
            }
            return decodedCache[i];
        }
        catch(Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes bytes in the modified UTF-8 form into a string.
    private static final strictfp String bytesToString(byte bytes[])
    {
        int i = 0;
        int length;
        char chars[] = new char[length = bytes.length];
        int pos = 0;
        while(pos < length)
        {
            int value;
            // A lead byte below 0xC0 is taken as one char, so 0x41 gives 'A'.
            if((value = 0xff & bytes[pos]) < 0xc0)
            {
                chars[i++] = (char)value;
                if(alwaysFalse)
                    throw null;
            } else
            if(value < 0xe0)
            {
                // Two-byte form: the five low bits of the lead and six bits of the next byte. C3
                // A9 gives 0xC0 | 0x29 = 0xE9.
                char high = (char)((char)(value & 0x1f) << 6);
                pos++;
                char decoded = (char)(high | (char)(bytes[pos] & 0x3f));
                chars[i++] = decoded;
                if(alwaysFalse)
                    throw null;
            } else
            if(pos < length - 2)
            {
                // Three-byte form, used only when two more bytes follow. E2 82 AC gives 0x2000 |
                // 0x80 | 0x2C = 0x20AC, and a lead byte too close to the end writes nothing.
                char high = (char)((char)(value & 0x0f) << 12);
                pos++;
                char middle = (char)(high | (char)(bytes[pos] & 0x3f) << 6);
                pos++;
                char decoded = (char)(middle | (char)(bytes[pos] & 0x3f));
                chars[i++] = decoded;
            }
            pos++;
            if(alwaysFalse)
                throw null;
        }
        // chars is sized to the byte count, an upper bound on the number of chars, so only the
        // first i are used.
        return new String(chars, 0, i);
    }

    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType type)
    {
        MutableCallSite site = new MutableCallSite(type);
        try
        {
            // Packs every call argument into one Object[] and binds lookup, site and name ahead of
            // them. The site's first call therefore runs bootstrapString with the index and seed.
            MethodHandle handle = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object args[] = new Object[3];
            args[0] = lookup;
            args[1] = site;
            args[2] = s;
            // explicitCastArguments adapts the bound handle's Object return to the site's declared
            // type, so later exact invocations match.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
        }
        catch(Exception exception)
        {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment6497$trolmoment972").append(" : ").append(s).append(" : ").append(type.toString()).toString(), exception);
        }
        if(alwaysFalse)
            throw null;
        return site;
    }

    private static final strictfp FlowException passThrough(FlowException exception)
    {
        // Identity. It lets callers write throw passThrough(e) to rethrow e unchanged.
        return exception;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
       // The unchecked generic cast lets a checked Throwable escape without a throws clause. The
       // method never returns, and its return type only lets callers write throw.
       throw (T) t;
    }

    private static final strictfp Object bootstrapString(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.invoke.MutableCallSite mse, java.lang.String s, Object[] args)
    {
        java.lang.String callSite = decrypt(((java.lang.Integer)args[0]).intValue(), ((java.lang.Long)args[1]).longValue());
        // After the first decryption the site is retargeted to a constant that drops the int and
        // long. Every later call through that site returns this string without decrypting,
        // whatever arguments it passes.
        java.lang.invoke.MethodHandle mh = java.lang.invoke.MethodHandles.constant(java.lang.String.class,callSite);
        Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        mse.setTarget(java.lang.invoke.MethodHandles.dropArguments(mh, 0, types));
        return callSite;
    }

    private static java.lang.String decodeSite(int index, long seed) {
        // Cell 3 holds this method's linked call site, or the LinkageError from linking it.
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), (java.lang.LinkageError) null);
            } catch (java.lang.LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that decryptType describes,
            // and the cast to String is part of that shape.
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. cells has four
     * slots: 0 the string bootstrap handle, 1 decryptSite's site, 2 the bootstrap handle and 3
     * decodeSite's site.
     */
    private static final class CallLinkage {
        final Object value;
        final java.lang.LinkageError error;
        static final java.util.concurrent.atomic.AtomicReferenceArray<StructurePieces$ChestCorridor.CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray(4);

        CallLinkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StructurePieces$ChestCorridor.CallLinkage keep(int cell, Object value, java.lang.LinkageError error) {
            // compareAndSet keeps the first entry stored. Returning the slot's contents means
            // racing threads all get that same entry.
            cells.compareAndSet(cell, null, new StructurePieces$ChestCorridor.CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every get, so a failed link is remembered and never
            // retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must return a CallSite whose target type equals the requested
                // MethodType in arguments[2]. Errors pass through, and any other Throwable is
                // wrapped in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                } else if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return java.lang.invoke.MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new java.lang.BootstrapMethodError();
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            java.lang.Object result;
            // A LinkageError cause is reused as is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, with the cause set to the original cause or the
            // exception itself.
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                result = (java.lang.LinkageError) thrown.getCause();
            } else {
                result = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof java.lang.IllegalAccessException) {
                    result = new java.lang.IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof java.lang.NoSuchMethodException) {
                    result = new java.lang.NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof java.lang.NoSuchFieldException) {
                    result = new java.lang.NoSuchFieldError(thrown.getMessage());
                }

                ((java.lang.LinkageError) result).initCause((java.lang.Throwable) (thrown.getCause() == null ? thrown : thrown.getCause()));
            }

            return (java.lang.LinkageError) result;
        }

        static <T extends Throwable> java.lang.RuntimeException pass(java.lang.Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow, so callers can surface the call site's
            // Throwable unchanged.
            throw (T) thrown;
        }
    }

    private static java.lang.invoke.MethodType decryptType() {
        // (int, long) to String, the shape of both string call sites.
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, new Class[]{Integer.TYPE,Long.TYPE});
    }

    private static java.lang.invoke.MethodHandle stringBootstrapHandle() {
        // Cell 0 caches the handle to the method of type stringBootstrapType, which bootstrap
        // binds into each new site, or the error from looking it up.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, MethodHandles.lookup().findStatic(StructurePieces$ChestCorridor.class, "", stringBootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                linkage = CallLinkage.keep(0, null, CallLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();

    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches bootstrap's parameters: Lookup, name and MethodType, returning CallSite.
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.String.class,java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 2 caches the bootstrap handle shared by both string call sites.
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(StructurePieces$ChestCorridor.class, "", bootstrapType()), (java.lang.LinkageError) null);
            } catch (java.lang.ReflectiveOperationException error) {
                linkage = CallLinkage.keep(2, (Object) null, CallLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                linkage = CallLinkage.keep(2, (Object) null, error);
            }
        }

        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType stringBootstrapType() {
        // Matches bootstrapString's parameters: Lookup, MutableCallSite, name and the collected
        // Object[], returning Object.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class,java.lang.invoke.MutableCallSite.class,java.lang.String.class,Object[].class});
    }

    private static java.lang.String decryptSite(int index, long seed) {
        // Cell 1 holds readFromNbt's call site. It is linked like decodeSite's but kept
        // separately, so each site caches its own string.
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), (java.lang.LinkageError) null);
            } catch (java.lang.LinkageError error) {
                linkage = CallLinkage.keep(1, (Object) null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (java.lang.Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
