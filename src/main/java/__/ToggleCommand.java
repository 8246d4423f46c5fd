package __;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Module;
import mod.core.ModuleManager;
import mod.core.Command;
import client.ChatUtil;

public final class ToggleCommand extends Command {
    private static transient String[] strings;
    private static transient String[] decodedCache;
    private static transient long seed = Bootstrap2.combine(0xa9137cb9b34dbf21L ^ 0x1e0508ef6971d27L,
            0x7055ea9f56b646f9L ^ 0x5050650dc2d8b8e0L, MethodHandles.lookup().lookupClass())
            .update(0x4988ac5a5772d74aL ^ 0x4988ae641dcecb88L);
    public static transient boolean tamperFlag;
    private static transient Map threadCiphers = new HashMap<>((int) ((long) 874705454 ^ 874705443));

    // Decrypts the encrypted string table into strings.
    static {
        try {
            long key = seed ^ (0xef56795749cd5437L ^ 0xef5601a2e3718022L);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 1571000416 ^ 1571000418);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) 683046463 ^ 683046455)];
            keyBytes[(int) ((long) -1888089695 ^ -1888089695)] = (byte) (int) (key >>> (int) ((long) 999980999 ^ 999981055));
            int index = (int) ((long) 595451386 ^ 595451387);
            while (index < (int) ((long) -1631766754 ^ -1631766762)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) 963585529 ^ 963585521)
                        >>> (int) ((long) 491244289 ^ 491244345));
                index++;
                if (tamperFlag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1550100187 ^ 1550100179)]));
            String[] decoded = new String[(int) ((long) -360919334 ^ -360919332)];
            int count = (int) ((long) -1858951595 ^ -1858951595);
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -370087469 ^ -370087429);
            int offset = (int) ((long) 913922856 ^ -913922857);
            outer: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = (int) ((long) -473952000 ^ 473951999);
                if (tamperFlag) {
                    throw null;
                }
                do {
                    String value = decodeBytes(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            decoded[count++] = value;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (tamperFlag) {
                                    throw null;
                                }
                                break;
                            }
                            strings = decoded;
                            decodedCache = new String[(int) ((long) 1263653292 ^ 1263653290)];
                            if (tamperFlag) {
                                throw null;
                            }
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (tamperFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) -1912912134 ^ -1912912174);
                            offset = (int) ((long) 1856538202 ^ -1856538203);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = (int) ((long) 593156446 ^ 593156446);
                } while (!tamperFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = (int) ((long) 1446682517 ^ 1446682517);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 1488718175 ^ 1488718175);
        while (index < length) {
            int value;
            if ((value = (int) ((long) -680496889 ^ -680496648) & bytes[index]) < (int) ((long) -856145526 ^ -856145590)) {
                chars[count++] = (char) value;
                if (tamperFlag) {
                    throw null;
                }
            } else if (value < (int) ((long) 1538322647 ^ 1538322487)) {
                char high = (char) ((char) (value & (int) ((long) 237110251 ^ 237110260))
                        << (int) ((long) -1262352948 ^ -1262352950));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) 1660711682 ^ 1660711741)));
                chars[count++] = combined;
                if (tamperFlag) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -679222633 ^ -679222635)) {
                char high = (char) ((char) (value & (int) ((long) -1715792173 ^ -1715792164))
                        << (int) ((long) -847144128 ^ -847144116));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -707876245 ^ -707876268))
                        << (int) ((long) -1708268426 ^ -1708268432));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -586439743 ^ -586439682)));
                chars[count++] = combined;
            }
            index++;
            if (tamperFlag) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) 924076849 ^ 924076849), count);
    }

    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle bootstrap = constantBootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] array = new Object[(int) ((long) 1891217511 ^ 1891217508)];
            array[(int) ((long) 2067744501 ^ 2067744501)] = lookup;
            array[(int) ((long) 499361904 ^ 499361905)] = mutableCallSite;
            array[(int) ((long) -834807080 ^ -834807078)] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrap,
                    (int) ((long) 1922921398 ^ 1922921398), array), methodType));
        } catch (Exception ex) {
            throw new RuntimeException(" /trolmoment9667" + " : " + s + " : " + methodType.toString(), ex);
        }
        if (tamperFlag) {
            throw null;
        }
        return mutableCallSite;
    }

    private static final strictfp FlowException unwrap(final FlowException t) {
        return t;
    }

    public ToggleCommand() {
        super(nameLiteral((int) ((long) -1190744792 ^ -1190736677),
                0x4c54d8e5498fed5bL ^ 0x6b3ba07786632fa3L ^ (seed ^ (0x2235bdda4253774cL ^ 0x22358924933a847dL))),
                descriptionLiteral((int) ((long) -47778635 ^ -47808036),
                        0x797d01d9ec66b46bL ^ 0x57ea4b6312e4e208L ^ (seed ^ (0x2235bdda4253774cL ^ 0x22358924933a847dL))));
    }

    // Decrypts one entry of the string table, reusing a cipher set per thread.
    private static final strictfp String decryptString(final int index, final long key) {
        try {
            int slot = index ^ (int) (key & (0xba037abda7be44f3L ^ 0xba037abda7be3b0cL))
                    ^ (int) ((long) 1946114890 ^ 1946092747);
            if (decodedCache[slot] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) threadCiphers.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        ciphers = new Object[(int) ((long) -2009397007 ^ -2009397006)];
                        ciphers[(int) ((long) -953100811 ^ -953100811)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long) -755384685 ^ -755384686)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long) 1145077189 ^ 1145077191)] = new IvParameterSpec(new byte[(int) ((long) 424752873
                                ^ 424752865)]);
                        threadCiphers.put(threadId, ciphers);
                    } catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment9667", ex);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[(int) ((long) 1862305532 ^ 1862305524)];
                keyBytes[(int) ((long) -619123376 ^ -619123376)] = (byte) (int) (key >>> (int) ((long) -298502935 ^ -298502959));
                int i = (int) ((long) -1212943883 ^ -1212943884);
                while (i < (int) ((long) 784372635 ^ 784372627)) {
                    keyBytes[i] = (byte) (int) (key << i * (int) ((long) -2002921920 ^ -2002921912)
                            >>> (int) ((long) 883795326 ^ 883795270));
                    i++;
                    if (tamperFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 19385448 ^ 19385449)]).generateSecret(spec);
                ((Cipher) ciphers[(int) ((long) 150605271 ^ 150605271)])
                        .init((int) ((long) 1522202117 ^ 1522202119), secretKey,
                        (IvParameterSpec) ciphers[(int) ((long) 1949488538 ^ 1949488536)]);
                byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                decodedCache[slot] = decodeBytes(((Cipher) ciphers[(int) ((long) -5164365 ^ -5164365)]).doFinal(bytes));
            }
            return decodedCache[slot];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolves the string once and binds the call site to it as a constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite,
            final String s, final Object[] array) {
        String decrypted = decryptString(((Integer) array[(int) ((long) -1613009615 ^ -1613009615)]).intValue(),
                ((Long) array[(int) ((long) -1427920775 ^ -1427920776)]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, decrypted);
        Class[] parameterTypes = new Class[(int) ((long) -900590443 ^ -900590441)];
        parameterTypes[(int) ((long) 332288994 ^ 332288994)] = int.class;
        parameterTypes[(int) ((long) 794759837 ^ 794759836)] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, (int) ((long) 2045524288 ^ 2045524288), parameterTypes));
        return decrypted;
    }

    @Override
    public strictfp void execute(final String[] args) {
        long key = seed ^ (0xe6d245f4b169001L ^ 0xe6d0b0067c2111aL);
        String[] guard = FlowState.current();
        String[] checkedArgs;
        argsReady: {
            singleArg: {
                FlowException error;
                try {
                    checkedArgs = args;
                    if (guard != null) {
                        break argsReady;
                    }
                    if (checkedArgs.length == (int) ((long) -461549744 ^ -461549743)) {
                        break singleArg;
                    }
                } catch (FlowException caught) {
                    try {
                        throw unwrap(caught);
                    } catch (FlowException rethrown) {
                        error = rethrown;
                        throw unwrap(error);
                    }
                }
                try {
                    if (tamperFlag) {
                        throw null;
                    }
                    ChatUtil.sendError(usageLiteral((int) ((long) 1134773310 ^ 1134775938),
                            0x10b78492720bb619L ^ 0x74d2ffbc06646d82L ^ key));
                    return;
                } catch (FlowException caught) {
                    error = caught;
                }
                throw unwrap(error);
            }
            checkedArgs = args;
        }
        Module feature = ModuleManager.getFeature(checkedArgs[(int) ((long) -746891349 ^ -746891349)]);
        FlowException error;
        showDisabled: {
            afterEnabled: {
                Module current;
                checkState: {
                    found: {
                        FlowException lookupError;
                        try {
                            current = feature;
                            if (guard != null) {
                                break checkState;
                            }
                            if (current != null) {
                                break found;
                            }
                        } catch (FlowException caught) {
                            try {
                                throw unwrap(caught);
                            } catch (FlowException rethrown) {
                                lookupError = rethrown;
                                throw unwrap(lookupError);
                            }
                        }
                        try {
                            if (tamperFlag) {
                                throw null;
                            }
                            ChatUtil.sendError(new StringBuilder(notFoundLiteral((int) ((long) -1442554812
                                    ^ -1442550884), 0x6e99f0726f60652bL ^ 0x49dcddd0653483d0L ^ key))
                                    .append(args[(int) ((long) -947502960 ^ -947502960)]).append("\"").toString());
                            return;
                        } catch (FlowException caught) {
                            lookupError = caught;
                        }
                        throw unwrap(lookupError);
                    }
                    try {
                        feature.toggle();
                        if (guard != null) {
                            break afterEnabled;
                        }
                    } catch (FlowException caught) {
                        throw unwrap(caught);
                    }
                    current = feature;
                    if (tamperFlag) {
                        throw null;
                    }
                }
                try {
                    if (!current.isEnabled()) {
                        break showDisabled;
                    }
                    ChatUtil.sendMessage(new StringBuilder(String.valueOf(feature.getName()))
                            .append(enabledLiteral((int) ((long) -604275980 ^ -604285594),
                            0xb4c12c1fb5bd5ae9L ^ 0xd0c1d752b77ba459L ^ key)).toString());
                } catch (FlowException caught) {
                    throw unwrap(caught);
                }
                if (tamperFlag) {
                    throw null;
                }
            }
            try {
                if (guard == null) {
                    return;
                }
            } catch (FlowException caught) {
                error = caught;
                throw unwrap(error);
            }
        }
        try {
            ChatUtil.sendMessage(new StringBuilder(String.valueOf(feature.getName()))
                    .append(disabledLiteral((int) ((long) -967937915 ^ -967948149),
                    0x68acc1b49ff7adcfL ^ 0x5309b240226ac4e7L ^ key)).toString());
        } catch (FlowException caught) {
            error = caught;
            throw unwrap(error);
        }
        if (tamperFlag) {
            throw null;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle constantBootstrapHandle() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, MethodHandles.lookup().findStatic(ToggleCommand.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String nameLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle siteBootstrapHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(ToggleCommand.class, "", siteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType literalType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String descriptionLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usageLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String notFoundLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disabledLiteral(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", literalType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call-site and handle cells; the first stored result wins.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
