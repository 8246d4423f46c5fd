/*
 * Builds a five-wide brick tube and stores its row count in saved data. Each row gets a brick
 * floor at height 0, a brick ceiling at height 4, and brick side columns with air between them at
 * heights 1 to 3. createFrom picks a bounding box before construction, the constructor takes the
 * row count from the box span on the facing axis, and generate places the blocks. The tag name
 * used by readData and writeData is produced at run time: the static initializer decrypts a table
 * of DES ciphertexts, and decryptString22 decrypts an entry again with a per-call key, reached
 * through lazily linked call sites cached in BootstrapLinker.
 */
package structure;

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
import game.World;
import game.Blocks;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import __.BoundingBox;

/**
 * Beyond the superclass, the only per-piece state is threshold; every other field is static and
 * shared by all instances for producing key strings.
 */
public final class EncryptedStrings extends StructurePieces$Piece {
    /**
     * Filled once by the static initializer with the two results of the first decryption pass;
     * decryptString22 re-encodes an entry as ISO-8859-1 bytes and decrypts it again, so each entry
     * is itself ciphertext.
     */
    private static transient String[] stringTable;
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IV, so each thread reuses
     * its own Cipher, whose init call changes its state, instead of creating one per lookup.
     */
    private static transient Map<Long, Object[]> threadCipherCache;
    /**
     * Row count for generate: one floor, wall and ceiling slice is laid per row, from row 0 up to
     * threshold - 1. Set by the constructor or readData and written out by writeData.
     */
    private transient int threshold;
    /**
     * Lazily filled plaintext cache parallel to stringTable, also with two slots; a null slot
     * means that index has not been decrypted yet.
     */
    private static transient String[] decodedStrings3;
    // Sinalizador de guarda: quando verdadeiro, os métodos lançam NullPointerException
    public static transient boolean guardFlag;
    /**
     * Root of every key in this class; each use XORs it with a different constant, so changing it
     * changes all derived keys together.
     */
    private static transient long keySeed = Bootstrap2.combine(0xf30a2dfcd6884a2dL, 0xf5852e9317ee70f2L,
            MethodHandles.lookup().lookupClass()).update(0xd085ce9d8d3cL);

    static {
        // Any failure here, checked or not, leaves through rethrow unchanged, so class
        // initialization fails instead of leaving the tables null.
        try {
            // Inicializar o cache de ciphers
            threadCipherCache = new HashMap<>(13);

            // Inicializar criptografia
            long key = keySeed ^ 0x5a128f90f695L;

            Cipher cipher = Cipher.getInstance("DES/CBC/" + "PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Splits the long into big-endian bytes: byte i is (key << 8i) >>> 56, the i-th byte
            // from the top; for 0x0102030405060708 this gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (guardFlag) {
                    throw null;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            // CBC with an all-zero eight-byte IV; decryptString22 uses the same IV through new
            // byte[8].
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec),
                    new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));

            // String encriptada
            String encryptedStrings =
                    "";

            // Tabela de strings
            String[] strings = new String[2];
            // count is the next free slot in strings; chunkLength is 16 only for the first block,
            // and later lengths are read from the data itself.
            int count = 0;
            int length = encryptedStrings.length();
            int chunkLength = 16;
            int currentIndex = -1;

            // Decodificar strings; cada bloco seguinte é precedido pelo seu comprimento
            while (true) {
                // Worked trace: currentIndex goes from -1 to 0 and the first block is chars 0 to
                // 15; then currentIndex becomes 16, the char at 16 gives the next length L, this
                // increment skips that char, and the next block is chars 17 to 16 + L.
                currentIndex++;
                String chunk = encryptedStrings.substring(currentIndex, currentIndex + chunkLength);
                if (guardFlag) {
                    throw null;
                }
                String decoded = decodeString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (guardFlag) {
                    throw null;
                }
                // strings has room for two entries; a third block would throw
                // ArrayIndexOutOfBoundsException, which the catch rethrows.
                strings[count++] = decoded;

                // The loop stops once the index reaches the end of the data, so no length char is
                // read past the last block.
                if ((currentIndex += chunkLength) >= length) {
                    break;
                }
                chunkLength = encryptedStrings.charAt(currentIndex);
                if (guardFlag) {
                    throw null;
                }
            }

            stringTable = strings;
            decodedStrings3 = new String[2];
            if (guardFlag) {
                throw null;
            }
        } catch (Throwable throwable) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // block ends abruptly.
            throw rethrow(throwable);
        }
    }

    // Decodifica bytes em caracteres de uma, duas ou três unidades
    private static final String decodeString(final byte[] bytes) {
        // Each output char consumes at least one byte, so bytes.length is an upper bound on the
        // char count; only the first charPos chars are returned.
        final char[] ccharrr = new char[bytes.length];
        int smbGlobal2 = 0;
        int charPos = 0;

        while (smbGlobal2 < bytes.length) {
            int smbGlobal = bytes[smbGlobal2] & 255;

            // Lead bytes below 192, including 128 to 191, map directly to one char each.
            if (smbGlobal < 192) {
                ccharrr[charPos++] = (char)smbGlobal;
                if (guardFlag) {
                    throw null;
                }
            } else if (smbGlobal < 224) {
                // Two-byte form: the five low bits of the lead byte and six bits of the next.
                // Example: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                ccharrr[charPos++] = (char)((smbGlobal & 31) << 6 | bytes[++smbGlobal2] & 63);
                if (guardFlag) {
                    throw null;
                }
            } else if (smbGlobal2 < bytes.length - 2) {
                ccharrr[charPos++] = (char)((smbGlobal & 15) << 12 |
                        (bytes[++smbGlobal2] & 63) << 6 |
                        bytes[++smbGlobal2] & 63);
            }

            // Moves past the last byte consumed by whichever branch ran.
            smbGlobal2++;
            if (guardFlag) {
                throw null;
            }
        }

        return new String(ccharrr, 0, charPos);
    }

    @Override
    protected void readData(final CompoundTag worldLoader) {
        long key = keySeed ^ 0x3854630299d5L;
        // The superclass reads its own fields first; threshold then comes from the int stored
        // under a name decrypted at run time from the derived key.
        super.readData(worldLoader);
        this.threshold = worldLoader.getInt(
                decryptForSave(17312, 0x66ae2a441c7e78b4L ^ key)
        );
    }

    @Override
    protected void writeData(final CompoundTag worldSaver) {
        long key = keySeed ^ 0x62814021e3eaL;
        // Writes threshold under a name from decryptForLoad, a different call from the one
        // readData uses, so the value round-trips only if both calls yield the same key string.
        super.writeData(worldSaver);
        worldSaver.putInt(
                decryptForLoad(11952, 0x04f266c92b97ef9aL ^ key),
                this.threshold
        );
    }

    @Override
    public boolean generate(final World world,
                                final Random random,
                                final BoundingBox chunkGenerator) {
        // FlowState.current() selects the path; when it is null, an obstructed site returns false
        // before any block is placed.
        String[] guard = FlowState.current();
        boolean blocked = isObstructed(world, chunkGenerator);

        if (guard == null && blocked) {
            if (guardFlag) {
                throw null;
            }
            return false;
        }

        // Trace with a null FlowState and threshold 2: row 0 passes the bound check, its floor
        // goes in, levels 1 to 3 get walls and air, and level 4 gets the ceiling. Row then becomes
        // 1 and repeats, and at row 2 the check fails and true is returned.
        int row = guard != null && blocked ? 1 : 0;
        boolean checkRow = guard == null;
        while (true) {
            int level;
            // The row bound is tested only after a whole slice is finished; a false checkRow falls
            // through to the floor branch.
            if (checkRow) {
                if (row < this.threshold) {
                    checkRow = false;
                    continue;
                }
                level = 1;
                if (guard == null) {
                    return true;
                }
            } else {
                // Piso
                placeBlock(world, Blocks.BRICK.getDefaultState(), 0, 0, row, chunkGenerator);
                placeBlock(world, Blocks.BRICK.getDefaultState(), 1, 0, row, chunkGenerator);
                placeBlock(world, Blocks.BRICK.getDefaultState(), 2, 0, row, chunkGenerator);
                placeBlock(world, Blocks.BRICK.getDefaultState(), 3, 0, row, chunkGenerator);
                placeBlock(world, Blocks.BRICK.getDefaultState(), 4, 0, row, chunkGenerator);
                level = 1;
                if (guardFlag) {
                    throw null;
                }
            }

            // The level loop alternates a bound test with a wall slice, so levels 1 to 3 get walls
            // and level 4 stops the loop at the ceiling.
            boolean checkLevel = guard == null;
            while (true) {
                if (checkLevel) {
                    if (level <= 3) {
                        checkLevel = false;
                        continue;
                    }
                    // Teto
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 0, 4, row, chunkGenerator);
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 1, 4, row, chunkGenerator);
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 2, 4, row, chunkGenerator);
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 3, 4, row, chunkGenerator);
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 4, 4, row, chunkGenerator);
                    // With a null FlowState, this ends the current slice and hands control back to
                    // the row check.
                    if (guard == null) {
                        row++;
                        checkRow = true;
                        break;
                    }
                } else {
                    // Paredes laterais e interior vazio
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 0, level, row, chunkGenerator);
                    placeBlock(world, Blocks.AIR.getDefaultState(), 1, level, row, chunkGenerator);
                    placeBlock(world, Blocks.AIR.getDefaultState(), 2, level, row, chunkGenerator);
                    placeBlock(world, Blocks.AIR.getDefaultState(), 3, level, row, chunkGenerator);
                    placeBlock(world, Blocks.BRICK.getDefaultState(), 4, level, row, chunkGenerator);
                }
                level++;
                checkLevel = true;
            }
        }
    }

    /**
     * Leaves threshold at 0 until readData sets it.
     */
    public EncryptedStrings() {}

    private static final String decryptString22(final int standardMultiplexerSeed, final long unsaltedSeeds) {
        try {
            // The slot comes from the first argument, the low 15 bits of the seed and a constant;
            // callers must pick values that land on 0 or 1, since both tables hold two entries.
            int index = standardMultiplexerSeed ^ (int) (unsaltedSeeds & 0x7fffL) ^ 9618;
            if (decodedStrings3[index] == null) {
                Object[] cached;
                lookup: {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        cached = threadCipherCache.get(threadId);
                        if (cached != null) {
                            break lookup;
                        }
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        // Stored before use, so later calls on this thread skip creating the
                        // cipher objects.
                        threadCipherCache.put(threadId, cached);
                    } catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment3204$trolmoment7476", cause);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }

                // A chave DES vem dos oito bytes da semente
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (unsaltedSeeds >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (unsaltedSeeds << i * 8 >>> 56);
                    if (guardFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                // The key is rebuilt from the caller's seed on every miss, so each index can be
                // encrypted under its own key.
                final SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(keySpec);
                ((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cached[2]);
                // Re-encoding as ISO-8859-1 recovers the bytes the first pass produced;
                // decodeString then turns the decrypted bytes into the result.
                final byte[] encrypted = stringTable[index].getBytes("ISO-8859-1");
                decodedStrings3[index] = decodeString(((Cipher) cached[0]).doFinal(encrypted));
            }
            // Later calls for the same index return the cached string without touching any cipher.
            return decodedStrings3[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public EncryptedStrings(final int n, final Random random,
                                     final BoundingBox chunkGenerator,
                                     final Direction saplingType) {
        super(n);
        this.facing = saplingType;
        this.boundingBox = chunkGenerator;
        // NORTH and SOUTH take the Z span and every other direction takes the X span, so the row
        // count follows the axis the piece faces.
        if (saplingType != Direction.NORTH && saplingType != Direction.SOUTH) {
            this.threshold = chunkGenerator.getXSpan();
            if (guardFlag) {
                throw null;
            }
        } else {
            this.threshold = chunkGenerator.getZSpan();
        }
    }

    private static final Object bootstrapConstant17(
            final MethodHandles.Lookup lookup,
            final MutableCallSite callSite,
            final String name,
            final Object[] callerIdyKey) {
        // Runs on the first call through a linked site, with that call's int and long arguments
        // collected into callerIdyKey.
        final String string = decryptString22
                ((int)callerIdyKey[0], (long)callerIdyKey[1]);
        // Relinks the site to a constant handle that drops its (int, long) arguments, so every
        // later call through this site returns the same string without decrypting again; this
        // first call gets the string from the return below.
        callSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, string), 0, new Class[]{int.class, long.class}));
        return string;
    }

    private static final CallSite bootstrapSite(final MethodHandles.Lookup caller,
                                         final String callSiteName,
                                         final MethodType callSiteMethodType) {
        final MutableCallSite callSite = new MutableCallSite(callSiteMethodType);
        try {
            // The first target calls the handle from constantBootstrapHandle, whose type matches
            // bootstrapConstant17's parameters. Lookup, site and name are bound in front, and the
            // call's own arguments (two for stringSiteType) are gathered into an Object[].
            final MethodHandle bootstrapMethod = constantBootstrapHandle().
                    asCollector(Object[].class, callSiteMethodType.parameterCount());

            final MethodHandle boot = MethodHandles.insertArguments(bootstrapMethod, 0,
                    new Object[]{caller, callSite, callSiteName});
            // explicitCastArguments adapts the Object result and argument types to the site type,
            // so invokeExact in decryptForSave and decryptForLoad matches it exactly.
            callSite.setTarget(MethodHandles.explicitCastArguments(boot, callSiteMethodType));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment3204$trolmoment7476" + " : " + callSiteName + " : " + callSiteMethodType.toString(), e);
        }
        if (guardFlag) {
            throw null;
        }
        return callSite;
    }

    public static final BoundingBox createFrom(final List overworldGenerator, final Random random,
                                               final int x, final int y, final int z,
                                               final Direction type) {
        // Starts from a depth of 4 with offsets -1, -1, 0 relative to x, y, z, oriented by type.
        BoundingBox chunkGenerator = BoundingBox.create(
                x, y, z,
                -1, -1, 0, 5, 5, 4, type
        );

        StructurePiece genEntry = StructurePiece.findIntersecting(
                overworldGenerator, chunkGenerator
        );

        // Placement continues only if an overlapping piece exists and shares this box's minimum y;
        // any other case yields null.
        if (genEntry == null || genEntry.getBoundingBox().minY != chunkGenerator.minY) {
            return null;
        }
        if (guardFlag) {
            throw null;
        }

        // Encurta a peça até deixar de cruzar a peça encontrada
        for (int gx = 3; gx >= 1; --gx) {
            chunkGenerator = BoundingBox.create(x, y, z,
                    -1, -1, 0, 5, 5, gx - 1, type);

            if (!genEntry.getBoundingBox().intersects(chunkGenerator)) {
                return BoundingBox.create(x, y, z, -1, -1, 0, 5, 5, gx, type);
            }
        }

        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so any throwable, checked ones
        // included, propagates without wrapping.
        throw (T) thrown;
    }

    private static String decryptForSave(int y, long x) {
        // Cell 0 holds this site's linkage. The first call links it through BootstrapLinker.site,
        // and a LinkageError is stored instead, so every later call rethrows the same error rather
        // than relinking.
        BootstrapLinker cleanStorage = BootstrapLinker.cells.get(0);

        if (cleanStorage == null) {
            try {
                cleanStorage = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                cleanStorage = BootstrapLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and String, matching
            // stringSiteType.
            return (String) ((CallSite) cleanStorage.get()).getTarget().invokeExact(y, x);
        } catch (Throwable th) {
            throw BootstrapLinker.pass(th);
        }
    }

    private static final MethodHandle bootstrapHandle() {
        // Resolves a static method of this class with bootstrapType only once; reflective failures
        // are converted by failure and kept in cell 1.
        BootstrapLinker shelf = BootstrapLinker.cells.get(1);
        if (shelf == null) {
            try {
                shelf = BootstrapLinker.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                shelf = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                shelf = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) shelf.get();
    }

    private static MethodType bootstrapType(){return MethodType.methodType(CallSite.class,new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class});}

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptForLoad(int index, long seed) {
        // Follows the same steps as decryptForSave, with its own site stored in cell 2.
        BootstrapLinker storage = BootstrapLinker.cells.get(2);

        if (storage == null) {
            try {
                storage = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                storage = BootstrapLinker.keep(2, null, ex);
            }
        }

        try {
            return (String) ((CallSite) storage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable th) {
            throw BootstrapLinker.pass(th);
        }
    }

    private static final MethodHandle constantBootstrapHandle() {
        // Resolves a static method of type constantBootstrapType once and keeps the handle or the
        // failure in cell 3.
        BootstrapLinker cel = BootstrapLinker.cells.get(3);
        if (cel == null) {
            try {
                cel = BootstrapLinker.keep(3,
                        MethodHandles.lookup().findStatic(EncryptedStrings.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cel = BootstrapLinker.keep(3, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                cel = BootstrapLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) cel.get();
    }

    private static MethodType constantBootstrapType(){return MethodType.methodType(Object.class,new Class<?>[]{MethodHandles.Lookup.class,MutableCallSite.class,String.class,Object[].class});}

    private static final class BootstrapLinker {
        /**
         * Four slots: 0 and 2 hold the two linked call sites, and 1 and 3 hold the two resolved
         * bootstrap handles.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first holder stored; a thread that loses a race returns the
            // winner's holder, so all callers see one result per slot.
            cells.compareAndSet(index, null, new BootstrapLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored linkage failure is thrown on every get and never retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // args are the lookup, name and MethodType in that order; the result must be a
                // CallSite whose target type equals args[2]. Errors pass through and anything else
                // is wrapped in BootstrapMethodError.
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first. The result is passed
                // through identity for the Class in args[2], so a value of another class fails and
                // is wrapped in BootstrapMethodError.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception is
            // mapped by type, with the cause attached: IllegalAccessException to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) out = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) out = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) out = new NoSuchFieldError(cause.getMessage());
            out.initCause(cause.getCause() == null ? cause : cause.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as the outer rethrow, used for errors raised while invoking a
            // linked site.
            throw (T) throwable;
        }
    }
}
