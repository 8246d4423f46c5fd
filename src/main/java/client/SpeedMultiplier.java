package client;

import common.Bootstrap2;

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
import mod.core.Module;
import mod.core.Module.Category;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.Event;
import mod.core.TickEvent;

public final class SpeedMultiplier extends Module {
    private static transient String[] encodedStrings;
    // Opaque flag checked throughout; this class never sets it
    public static transient boolean guard;
    private static transient long seed = Bootstrap2.combine(0xda6cd95248fb2decL ^ 0xe5580e56201bdf39L,
            0x810757ebd4b1119fL ^ 0x7567e88516bf2184L, MethodHandles.lookup().lookupClass())
            .update(0x7072af5aa8183864L ^ 0x7072460c019e6b14L);
    public transient NumberSetting scaler;
    // Cipher, key factory and IV kept per thread id
    private static transient Map cipherCache = new HashMap<>(13);
    private static transient String[] decodedStrings;

    static {
        try {
            long key = seed ^ (0x22c6855655515099L ^ 0x22c68f707b7f5fe1L);
            Cipher cipher;
            Cipher initCipher = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
                keyIndex++;
                if (guard) {
                    throw null;
                }
            }
            initCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] strings = new String[2];
            int stringIndex = 0;
            String packed = "";
            int length = ""
                    .length();
            int sliceLength = 16;
            int offset = -1;
            // Each slice is preceded by its length in the packed table
            while (true) {
                offset++;
                String slice = packed.substring(offset, offset + sliceLength);
                int marker = -1;
                if (guard) {
                    throw null;
                }
                String decoded = decodeUtf(cipher.doFinal(slice.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                strings[stringIndex++] = decoded;
                if ((offset += sliceLength) >= length) {
                    break;
                }
                sliceLength = packed.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            encodedStrings = strings;
            decodedStrings = new String[2];
            if (guard) {
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public strictfp void onEvent(final Event event) {
        long key = seed ^ (0x7985df40413a2111L ^ 0x7985d66c22e43727L);
        if (event instanceof TickEvent) {
            TickTimer tickLength = new TickTimer();
            tickLength.setLength((long) ((int) tickLength.getLength() * scaler.getValue()));
            TickTimer.setSpeed((float) (TickTimer.getSpeed() * scaler.getValue()));
        }
    }

    public SpeedMultiplier() {
        super(SpeedMultiplier.resolveStringA(5154, 0x6bbeeb94c6eb771eL ^ 0x6b9e4f8fb63a42beL
                ^ (seed ^ (0x270708f8414086dbL ^ 0x2707420b01b5c94eL))), 0, Category.MOVEMENT);
        long key = seed ^ (0x270708f8414086dbL ^ 0x2707420b01b5c94eL);
        scaler = new NumberSetting(SpeedMultiplier.resolveStringB(30185, 0x26506e8e8bd763c7L ^ 0x141cf5de56e737adL ^ key), 1.0, 0.1, 30.0, 0.1);
        addSettings(new Setting[]{scaler});
    }

    // Decodes a modified UTF-8 byte sequence
    private static final strictfp String decodeUtf(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int lead;
            if ((lead = 255 & bytes[index]) < 192) {
                chars[count++] = (char) lead;
                if (guard) {
                    throw null;
                }
            } else if (lead < 224) {
                char high = (char) ((char) (lead & 31) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 63));
                chars[count++] = combined;
                if (guard) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (lead & 15) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 63) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 63));
                chars[count++] = combined;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    // Decrypts one entry of the string table on first use
    private static final strictfp String decrypt(final int id, final long key) {
        try {
            int index = id ^ (int) (key & (0xf58aa110eafd204bL ^ 0xf58aa110eafd5fb4L)) ^ 6200;
            if (decodedStrings[index] == null) {
                Object[] env;
                cached: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        env = (Object[]) cipherCache.get(threadId);
                        if (env != null) {
                            break cached;
                        }
                        env = new Object[3];
                        env[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        env[1] = SecretKeyFactory.getInstance("DES");
                        env[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, env);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2125", e);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (key >>> 56);
                int keyIndex = 1;
                while (keyIndex < 8) {
                    keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
                    keyIndex++;
                    if (guard) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) env[1]).generateSecret(spec);
                ((Cipher) env[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) env[2]);
                byte[] encrypted = encodedStrings[index].getBytes("ISO-8859-1");
                decodedStrings[index] = decodeUtf(((Cipher) env[0]).doFinal(encrypted));
            }
            return decodedStrings[index];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static final strictfp CallSite bootstrap10(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2125").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }

    private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[]{Integer.TYPE, Long.TYPE}));
        return value;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, MethodHandles.lookup().findStatic(SpeedMultiplier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(0, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle setupDesc, Object... args) {
            try {
                Object site = setupDesc.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle setupDesc, Object... args) {
            try {
                if (setupDesc.type().parameterCount() >= 2 && setupDesc.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(setupDesc.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveStringA(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, CallSiteLinker.site(bootstrapHandleB(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandleB() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(SpeedMultiplier.class, "", bootstrapSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapSiteType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static String resolveStringB(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandleB(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
