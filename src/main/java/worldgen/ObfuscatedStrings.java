/*
 * Defines a fireball entity whose explosion strength, held in tier, is saved to and read from a
 * compound tag and used when it hits something. The tag key and the game rule name it uses are
 * built at run time by decrypting stored DES ciphertext. The static initializer decrypts the
 * stored data once into encryptedStrings. siteDecodeA to siteDecodeD each link a call site through
 * the handle from decodeHandle and invoke it. bootstrapSite builds a MutableCallSite whose first
 * call runs bootstrapConstant, which decrypts one string, caches it and rebinds the site to a
 * constant. BootstrapLinker keeps linked handles, sites or linking errors in six static slots.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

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
import game.World;
import __.FireballEntity;
import __.Entity;
import __.HitResult;
import game.DamageSource;
import game.GameRules;
import game.LivingEntity;
import tag.CompoundTag;

public final class ObfuscatedStrings extends FireballEntity {

    /**
     * Base key for string lookups; each method XORs it with two constants into a local long that
     * is folded into the long argument of its siteDecode calls.
     */
    private static transient long stringKey = Bootstrap2.combine(0x55bad93b00cb951aL ^ 0x2868764c58a86150L, 0x03fada0069b8371aL ^ 0xbdec6dc6a7cfccd6L, MethodHandles.lookup().lookupClass()).update(0xb38281709f017b79L ^ 0xb3820e546c66e754L);

    // Never set in normal runs; every check on it throws when it is.
    public static transient boolean trapFlag;
    /**
     * Explosion strength passed to newExplosion on impact, and the only field this class writes to
     * and reads from the tag.
     */
    public transient int tier;
    /**
     * Per-thread cipher state keyed by thread id. Each value is an Object[3] of Cipher,
     * SecretKeyFactory and a zero IV, built on that thread's first decode and reused after.
     */
    private static transient Map threadCipherStates = new HashMap(13);
    /**
     * Lazily filled cache of plain strings, indexed the same way as encryptedStrings; a null slot
     * means not yet decoded.
     */
    private static transient String[] decodedStrings;
    /**
     * Second-layer ciphertext per string: output of the static decryption, still encrypted under a
     * key that decodeString derives from its long argument.
     */
    private static transient String[] encryptedStrings;

    static {
        try {

            // Derives the first-layer DES key from stringKey. The eight key bytes are then taken
            // from this long.
            long cipherKey = stringKey ^ 0xea8af5cb85ddff26L ^ 0xea8a9807e7c6fd29L;
            Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the key's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            int keyByteIndex = 1;
            while (keyByteIndex < 8) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. For i = 1
                // and 0x1122334455667788 this gives 0x22.
                keyBytes[keyByteIndex] = (byte) (cipherKey << keyByteIndex * 8 >>> 56);
                keyByteIndex++;
                if (trapFlag) {
                    throw null;
                }
            }
            // CBC with an all-zero IV, so each chunk is decrypted on its own with no chaining
            // between chunks.
            encryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] encryptedStringBytes = new String[3];
            int stringIndex = 0;
            String encryptedData = "";
            int dataEndOffset = encryptedData.length();
            // the first chunk is 24 chars; each following chunk length is stored in the char before it
            int chunkLength = 24;
            int dataOffset = -1;
            while (true) {
                dataOffset++;
                // The pre-increment at the top of the loop skips the length char that precedes
                // each later chunk. The first pass moves from -1 to offset 0.
                String encodedChunk = encryptedData.substring(dataOffset, dataOffset + chunkLength);
                if (trapFlag) {
                    throw null;
                }
                // ISO-8859-1 maps each char to one byte, so the chunk string round-trips to the
                // exact ciphertext bytes. The result is interned before storage.
                String decodedChunk = bytesToString(encryptCipher.doFinal(encodedChunk.getBytes("ISO-8859-1"))).intern();
                if (trapFlag) {
                    throw null;
                }
                encryptedStringBytes[stringIndex++] = decodedChunk;
                // Stops once the offset reaches the end. Otherwise the char at the new offset is
                // read as the next chunk length.
                if ((dataOffset += chunkLength) >= dataEndOffset) {
                    break;
                }
                chunkLength = encryptedData.charAt(dataOffset);
                if (trapFlag) {
                    throw null;
                }
            }
            encryptedStrings = encryptedStringBytes;
            decodedStrings = new String[3];
            if (trapFlag) {
                throw null;
            }

        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes class initialization unchanged through
            // rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sets the starting explosion strength to 1. A value read back by readAdditional can replace
     * it.
     */
    public ObfuscatedStrings(World world, LivingEntity region, double x, double y, double z) {
        super(world, region, x, y, z);
        tier = 1;
    }

    public ObfuscatedStrings(World world, double x, double y, double z, double angle, double width, double height) {
        super(world, x, y, z, angle, width, height);
        tier = 1;
    }

    /**
     * Turns a (key, chunkIndex) pair into a slot index and returns the decrypted string for that
     * slot, decrypting it only on the first request. The low 15 bits of chunkIndex take part in
     * the slot index, while all 64 bits form the DES key.
     */
    private static final strictfp String decodeString(int key, long chunkIndex) {
        try {
            // An index outside the three slots throws here, and the catch below rethrows that
            // exception.
            int decodedIndex = key ^ (int) (chunkIndex & 0x7fff) ^ 0x2b7c;
            if (decodedStrings[decodedIndex] == null) {
                Object[] cipherState = null;
                boolean createdState = false;
                try {
                    // State is found by thread id, so one thread never re-inits another thread's
                    // Cipher between its own init and doFinal.
                    Long threadId = Long.valueOf(Thread.currentThread().getId());
                    cipherState = (Object[]) threadCipherStates.get(threadId);
                    if (cipherState == null) {
                        cipherState = new Object[3];
                        cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[1] = SecretKeyFactory.getInstance("DES");
                        cipherState[2] = new IvParameterSpec(new byte[8]);
                        threadCipherStates.put(threadId, cipherState);
                        createdState = true;
                    }
                } catch (Exception e30627) {
                    throw new RuntimeException(" /trolmoment9310", e30627);
                }
                if (createdState && trapFlag) {
                    throw null;
                }
                byte[] keyBytes = new byte[8];
                DESKeySpec desKeySpec = null;
                int keyByteVal = 0;
                keyBytes[keyByteVal] = (byte) (chunkIndex >>> 56);
                int byteIndex = 1;
                while (byteIndex < 8) {
                    // Same big-endian byte split as the static initializer, but the key is taken
                    // from chunkIndex itself.
                    keyBytes[byteIndex] = (byte) (chunkIndex << byteIndex * 8 >>> 56);
                    byteIndex++;
                    if (trapFlag) {
                        throw null;
                    }
                }
                desKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(desKeySpec);
                ((Cipher) cipherState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherState[2]);
                byte[] encodedBytes = encryptedStrings[decodedIndex].getBytes("ISO-8859-1");
                byte[] decryptedBytes = ((Cipher) cipherState[0]).doFinal(encodedBytes);
                decodedStrings[decodedIndex] = bytesToString(decryptedBytes);
            }
            return decodedStrings[decodedIndex];
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Reads tier from the tag. When FlowState.current() is null, the superclass data is read
     * first, and tier is left unchanged if the tag has no entry under the key with tag type 99.
     * When it is non-null, those steps are skipped and lookupInt runs directly.
     */
    @Override
    public strictfp void readAdditional(CompoundTag context) {
        long cipherKey = stringKey ^ 0xe9006adc055da9b0L ^ 0xe90052ccd249b2b5L;
        String[] keyPlaceholder = FlowState.current();
        ObfuscatedStrings mobInstance = this;
        CompoundTag contextCopy = context;
        if (keyPlaceholder == null) {
            this.super_readFrom(context);
            if (!context.has(siteDecodeA(900, 0xcde21b4f3bd6b6cL ^ 0x40108b64237f9a3fL ^ cipherKey), 99))
                return;
            if (trapFlag) {
                throw null;
            }
            mobInstance = this;
            contextCopy = context;
            if (trapFlag) {
                throw null;
            }
        }
        mobInstance.tier = contextCopy.lookupInt(siteDecodeB(25183, 0x745cdaf1840ea526L ^ 0x57a50fcb6dc135acL ^ cipherKey));
    }

    /**
     * Writes the superclass data first, then tier under the same decoded key that readAdditional
     * reads.
     */
    @Override
    public strictfp void writeAdditional(CompoundTag context) {
        long keyVal = stringKey ^ 0x2039c52668bd1e0L ^ 0x203da201b1b64c2L;
        super.writeAdditional(context);
        context.putInt(siteDecodeD(25183, 0xcaafc7a6914cb1acL ^ 0xe9566cfed2078f01L ^ keyVal), tier);
    }

    /**
     * On the server side, a hit entity takes 6.0 fireball damage credited to owner, and
     * applyEnchantments gets owner and the hit entity. An explosion of strength tier then follows
     * at the fireball's position. One game rule boolean drives both flags of newExplosion, and the
     * fireball is then set dead. On the client, when FlowState.current() is null, it returns at
     * once and does nothing.
     */
    @Override
    protected strictfp void onImpact(HitResult update) {
        long keyVal = stringKey ^ 0xc48b36c0b3cdde85L ^ 0xc48b40f7d426d101L;
        String[] keyPlaceholder = FlowState.current();
        Entity parentRef = this;
        if (keyPlaceholder == null) {
            if (world.isRemote) {
                return;
            }
            if (trapFlag) {
                throw null;
            }
            parentRef = update.entityHit;
            if (trapFlag) {
                throw null;
            }
        }
        // With a null FlowState.current(), damage is applied only when something was hit. A miss
        // goes straight to the explosion.
        if (keyPlaceholder != null || parentRef != null) {
            if (keyPlaceholder == null) {
                if (trapFlag) {
                    throw null;
                }
                parentRef = update.entityHit;
                if (trapFlag) {
                    throw null;
                }
            }
            DamageSource direction = DamageSource.causeFireballDamage(this, owner);
            float offsetY = 6.0F;
            parentRef.attackEntityFrom(direction, offsetY);
            Entity childNode = update.entityHit;
            LivingEntity parentNode = owner;
            applyEnchantments(parentNode, childNode);
        }
        GameRules settings = world.getGameRules();
        boolean sineTier = settings.getBoolean(siteDecodeC(13484, 0x4bba611d667ff903L ^ 0x4d5e881fd8bbabf8L ^ keyVal));
        world.newExplosion(null, posX, posY, posZ, tier, sineTier, sineTier);
        setDead();
    }

    // Decodes a modified UTF-8 style byte layout of one, two or three bytes per char.
    private static final strictfp String bytesToString(byte[] byteArray) {
        int charIndex = 0;
        int byteCount = byteArray.length;
        char[] charArray = new char[byteCount];
        int byteIndex = 0;
        while (byteIndex < byteCount) {
            // Lead bytes below 0xC0 become one char. A lead byte from 0xC0 to 0xDF starts a
            // two-byte char, and a higher one starts a three-byte char.
            int byteValue = 0xFF & byteArray[byteIndex], nextByte = 0xC0;
            if (byteValue < nextByte) {
                char simpleChar = (char)byteValue;
                charArray[charIndex++] = simpleChar;
                if (trapFlag) {
                    throw null;
                }
            } else if (byteValue < 0xE0) {
                // Two-byte form keeps 5 bits of the lead and 6 bits of the next byte. For 0xC3
                // 0xA9 that is (0x03 << 6) | 0x29 = 0xE9.
                char twoByteChar = (char) ((byteValue & 0x1F) << 6);
                twoByteChar |= (char)(byteArray[++byteIndex] & 0x3F);
                charArray[charIndex++] = twoByteChar;
                if (trapFlag) {
                    throw null;
                }
            } else if (byteIndex < byteCount - 2) {
                // Three-byte form keeps 4 + 6 + 6 bits. For 0xE2 0x82 0xAC that is 0x2000 | 0x80 |
                // 0x2C = 0x20AC.
                char threeByteChar = (char) ((byteValue & 0xF) << 12);
                threeByteChar |= (char) (byteArray[++byteIndex] & 0x3F) << 6;
                threeByteChar |= (char)(byteArray[++byteIndex] & 0x3F);
                charArray[charIndex++] = threeByteChar;
            }
            byteIndex++;
            if (trapFlag) {
                throw null;
            }
        }
        // The char array is sized to the byte count because every char uses at least one byte.
        // Only the filled prefix is returned.
        return new String(charArray, 0, charIndex);
    }

    public ObfuscatedStrings(World world) {
        super(world);
        // 0xC1 ^ 0xC0 is 1, the same starting tier as the other constructors.
        tier = 0xC1 ^ 0xC0;
    }

    /**
     * Builds a call site whose target gathers all call arguments into an Object[] and passes them
     * to the handle from bootstrapHandle. Lookup, site and name are bound in front.
     * explicitCastArguments adapts it to the requested type.
     */
    private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leadingArgs = new Object[3];
            leadingArgs[0] = lookup;
            leadingArgs[1] = site;
            leadingArgs[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leadingArgs), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment9310" + " : " + name + " : " + type.toString(), e);
        }
        if (trapFlag) {
            throw null;
        }
        return site;
    }

    // Decodes the string on first call, then binds the call site to that constant.
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite cs, String name, Object[] info) {
        String value = decodeString(Integer.class.cast(info[0]).intValue(),
                Long.class.cast(info[1]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, value);
        // Drops the int and long arguments so the constant handle keeps the site's (int,
        // long)String type, as setTarget requires.
        cs.setTarget(MethodHandles.dropArguments(constant, 0, new Class[] {
            int.class, long.class
        }));
        return value;
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable leaves without a throws clause. The
     * RuntimeException return type lets callers write throw for flow analysis, but the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Slot 0 caches the linked call site, or the LinkageError met while linking. A cached error is
     * thrown again on every later call through get().
     */
    private static String siteDecodeA(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) try {
            linked = BootstrapLinker.store(0, BootstrapLinker.bindSite(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(0, null, error);
        }
        try {
            // invokeExact needs the static types to be exactly (int, long)String, which the String
            // cast and primitive arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.rethrowChecked(thrown);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType's signature and caches it in slot
     * 1. Reflective failures are turned into the matching LinkageError.
     */
    private static MethodHandle decodeHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) try {
            MethodType type = bootstrapType();
            MethodHandle handle = MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", type);
            linked = BootstrapLinker.store(1, handle, null);
        } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.store(1, null, BootstrapLinker.toLinkageError(error));
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(1, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] {
            int.class, long.class
        });
    }

    /**
     * Same linking and call pattern as siteDecodeA, using slot 2.
     */
    private static String siteDecodeB(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) try {
            linked = BootstrapLinker.store(2, BootstrapLinker.bindSite(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(2, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.rethrowChecked(thrown);
        }
    }

    /**
     * Resolves a static method with bootstrapConstantType's signature into slot 3. This is the
     * target that bootstrapSite wraps.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) try {
            MethodType type = bootstrapConstantType();
            MethodHandle handle = MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", type);
            linked = BootstrapLinker.store(3, handle, null);
        } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.store(3, null, BootstrapLinker.toLinkageError(error));
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(3, null, error);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, new Class[] {
            MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class
        });
    }

    /**
     * Same pattern using slot 4. Its result names the game rule read in onImpact.
     */
    private static String siteDecodeC(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) try {
            linked = BootstrapLinker.store(4, BootstrapLinker.bindSite(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(4, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.rethrowChecked(thrown);
        }
    }

    /**
     * Same pattern using slot 5. It is used for the key that writeAdditional stores tier under.
     */
    private static String siteDecodeD(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) try {
            linked = BootstrapLinker.store(5, BootstrapLinker.bindSite(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError error) {
            linked = BootstrapLinker.store(5, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.rethrowChecked(thrown);
        }
    }

    /**
     * Lets readAdditional reach the superclass read directly.
     */
    private void super_readFrom(CompoundTag context) {
        super.readAdditional(context);
    }

    /**
     * One immutable holder per slot. It holds either a linked value or the LinkageError from
     * linking it.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker store(int slot, Object value, LinkageError error) {
            BootstrapLinker linker = new BootstrapLinker(value, error);
            // Only the first store into a slot wins. Returning the slot's content makes racing
            // threads all use that one holder.
            cells.compareAndSet(slot, null, linker);
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object bindSite(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) result;
                // The site must already have the requested type, which is args[2], or linking
                // fails with WrongMethodTypeException.
                if (!site.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Invokes a bootstrap that takes a Lookup first and at least two parameters. It casts the
         * result to the Class given in args[2] through an identity handle, so a wrong type fails
         * there.
         */
        static Object bindConstant(MethodHandle handle, Object... args) {
            try {
                MethodType bootstrap = handle.type();
                if (bootstrap.parameterCount() < 2 || bootstrap.parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class type = (Class) args[2];
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the error type follows the
         * exception kind, with a later matching check overriding an earlier one, and the cause
         * becomes the original cause or the exception itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowChecked(Throwable e) throws T {
            throw (T)e;
        }
    }
}
