package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import core.MetadataSerializer;
import core.MetadataSection;
import __.AbstractFilePack;
import client.TextureUtil;
import __.Util;

final public class FolderPack implements ResourcePack {

    private transient Map files;
    private transient static long key = Bootstrap2.combine(0x749b317acf160667L ^ 0x2d0fb28213c989aaL, 0x54047bd2984da52eL ^ 0x29145606939f9a48L,
            MethodHandles.lookup().lookupClass()).update(0x588317796afc59b7L ^ 0x5883dcd798fb4369L);
    private transient static String root;
    private transient static String[] strings;
    public transient static Set namespaces;
    public transient static boolean flag;
    private transient static String[] stringCache;
    private transient static Map cipherCache;

    static {
        try {
            long l = key ^ (0xd25247b80298c3b9L ^ 0xd2525aa7778b063aL);
            cipherCache = new HashMap((int) ((long) 2100880064 ^ 2100880077));
            Cipher cipher;
            Cipher cipher1 = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 808912763 ^ 808912761);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte keyBytes[] = new byte[(int) ((long) -1072031782 ^ -1072031790)];
            keyBytes[(int) ((long) 1731178444 ^ 1731178444)]
                    = (byte) (int) (l >>> (int) ((long) 541469237 ^ 541469197));
            for (int k = (int) ((long) 657772416 ^ 657772417); k < (int) ((long) -329040140 ^ -329040132); k++) {
                keyBytes[k]
                        = (byte) (int) ((l << k * (int) ((long) -1104289427 ^ -1104289435)) >>> (int) ((long) 2038149872 ^ 2038149832));
                if (flag) {
                    throw null;
                }
            }

            cipher1.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -896556187 ^ -896556179)]));
            String decoded[] = new String[(int) ((long) 142827725 ^ 142827722)];
            int count = (int) ((long) 1123132511 ^ 1123132511);
            String packed = "";
            int length = "".length();
            int chunkLength = (int) ((long) -1845029053 ^ -1845029029);
            int offset = (int) ((long) -1398193048 ^ 1398193047);
            outer:
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int stage = (int) ((long) -1323424222 ^ 1323424221);
                if (flag) {
                    throw null;
                }
                do {
                    String s = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            decoded[count++] = s;
                            if ((offset += chunkLength) < length) {
                                chunkLength = packed.charAt(offset);
                                if (flag) {
                                    throw null;
                                }
                                break;
                            }
                            strings = decoded;
                            stringCache = new String[(int) ((long) 1550854140 ^ 1550854139)];
                            root = siteString0((int) ((long) -1226877966 ^ -1226880423), 0xfbfe949428c66fbL ^ 0x34631028bb700a88L ^ l);
                            if (flag) {
                                throw null;
                            }
                            namespaces = ImmutableSet.of(siteString1((int) ((long) -1069289697 ^ -1069288193), 0xbe3c8079fd15ff8dL ^ 0xdde3c8e53a4e11b6L ^ l));
                            break outer;
                        default:
                            decoded[count++] = s;
                            if ((offset += chunkLength) < length) {
                                chunkLength = packed.charAt(offset);
                                if (flag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            packed = "";
                            length = "".length();
                            chunkLength = (int) ((long) 704320077 ^ 704320109);
                            offset = (int) ((long) -100697106 ^ 100697105);
                            break;
                    }
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    stage = (int) ((long) -1493674154 ^ -1493674154);
                } while (!flag);
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private final static strictfp String decodeString(int index, long seed) {
        try {
            int cacheIndex = index ^ (int) (seed & (0x6aa803708c42d15aL ^ 0x6aa803708c42aea5L));
            cacheIndex ^= (int) ((long) -1451038164 ^ -1451047008);
            if (stringCache[cacheIndex] == null) {
                Object[] state;
                lookup:
                {
                    try {
                        Thread thread = Thread.currentThread();
                        long threadId = thread.getId();
                        state = (Object[]) cipherCache.get(threadId);
                        if (state != null) {
                            break lookup;
                        }
                        state = new Object[(int) ((long) 320748218 ^ 320748217)];
                        state[(int) ((long) -2062045938 ^ -2062045938)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[(int) ((long) 441893434 ^ 441893435)] = SecretKeyFactory.getInstance("DES");
                        state[(int) ((long) -1269443504 ^ -1269443502)] = new IvParameterSpec(new byte[(int) ((long) 2093621690 ^ 2093621682)]);
                        cipherCache.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment8093", e);
                    }
                    if (flag) {
                        throw null;
                    }
                }
                byte secretBytes[] = new byte[(int) ((long) -1560297385 ^ -1560297377)];
                secretBytes[(int) ((long) -2144235897 ^ -2144235897)]
                        = (byte) (int) (seed >>> (int) ((long) -1626955229 ^ -1626955237));
                for (int i1 = (int) ((long) -983623869 ^ -983623870); i1 < (int) ((long) 445224663 ^ 445224671); i1++) {
                    secretBytes[i1]
                            = (byte) (int) ((seed << i1 * (int) ((long) 17627098 ^ 17627090)) >>> (int) ((long) -21000445 ^ -21000389));
                    if (flag) {
                        throw null;
                    }
                }

                DESKeySpec keySpec = new DESKeySpec(secretBytes);
                SecretKey key = ((SecretKeyFactory) state[(int) ((long) 761770568 ^ 761770569)]).generateSecret(keySpec);
                ((Cipher) state[(int) ((long) -1077147546 ^ -1077147546)]).init((int) ((long) -2125683766 ^ -2125683768), key,
                        (IvParameterSpec) state[(int) ((long) -475888152 ^ -475888150)]);
                String encryptedString = strings[cacheIndex];
                byte encryptedBytes[] = encryptedString.getBytes("ISO-8859-1");
                encryptedString = bytesToString(((Cipher) state[(int) ((long) -1246153284 ^ -1246153284)]).doFinal(encryptedBytes));
                stringCache[cacheIndex] = encryptedString;
            }
            return stringCache[cacheIndex];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public strictfp MetadataSection getResource(final MetadataSerializer source, final String string) throws IOException {
        long l = key ^ (0x1a224d2a4b0d74bfL ^ 0x1a224167f3f83a4dL);
        try {
            return AbstractFilePack.parse(source,
                    new FileInputStream((File) files.get(siteString2((int) ((long) -1055157595 ^ -1055160045), 0x81e96bba8e6f7939L ^ 0x97babc7422fb1c20L ^ l))), string);
        } catch (RuntimeException runtimeexception) {
            // do nothing
        } catch (FileNotFoundException filenotfoundexception) {
            // do nothing
        }
        return null;
    }

    private final static strictfp String bytesToString(byte bytes[]) {
        int index = (int) ((long) 410559154 ^ 410559154), length;
        char chars[] = new char[length = bytes.length];

        int position = (int) ((long) 731131612 ^ 731131612);
        while (position < length) {
            int value;
            if ((value = (int) ((long) 914710196 ^ 914710091) & bytes[position]) < (int) ((long) 1612491691 ^ 1612491627)) {
                chars[index++] = (char) value;
                if (flag) {
                    throw null;
                }
            } else
            if (value < (int) ((long) -983415963 ^ -983415931)) {
                int high = (char) ((char) (value & (int) ((long) 414564766 ^ 414564737)) << (int) ((long) 452692991 ^ 452692985));
                chars[index++]
                        = (char) (high | (char) (bytes[++position] & (int) ((long) 1918789095 ^ 1918789080)));
                if (flag) {
                    throw null;
                }
            } else
            if (position < length - (int) ((long) 953697349 ^ 953697351)) {
                int high = (char) ((char) (value & (int) ((long) 1965942777 ^ 1965942774)) << (int) ((long) 1442294932 ^ 1442294936));
                int middle = (char) (high | (char) (bytes[++position] & (int) ((long) -1807690192 ^ -1807690225)) << (int) ((long) -1981293851 ^ -1981293853));
                chars[index++]
                        = (char) (middle | (char) (bytes[++position] & (int) ((long) 727785238 ^ 727785257)));
            }
            position++;
            if (flag) {
                throw null;
            }
        }

        return new String(chars, (int) ((long) 370192628 ^ 370192628), index);
    }

    public FolderPack(Map map) {
        files = map;
    }

    @Override
    public strictfp String getName() {
        return siteString3((int) ((long) 1065186458 ^ 1065188434), 0x55024fa0b9f173a5L ^ 0x631f89378cb2cea4L ^ key ^ (0x641ca5e37386da1aL ^ 0x641cc9ebb27e5f8fL));
    }

    @Override
    public strictfp InputStream getInputStream(TextureLocation location) throws IOException {
        long l = key ^ (0x9ef1f4ccaeadbe8eL ^ 0x9ef1d61d3d3cbb52L);
        String s[] = FlowState.current();
        InputStream inputstream = getResourceStream(location);
        if (s != null) {
            return inputstream;
        }

        if (inputstream != null) {
            if (flag) {
                throw null;
            }
            return inputstream;
        }

        inputstream = openFile(location);

        if (inputstream == null) {
            throw new FileNotFoundException(location.getPath());
        } else {
            if (flag) {
                throw null;
            }
            return inputstream;
        }
    }

    private final static strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String methodName, Object params[]) {
        Object obj = decodeString(((Integer) params[(int) ((long) -220424912 ^ -220424912)]).intValue(),
                ((Long) params[(int) ((long) -2114115189 ^ -2114115190)]).longValue());
        MethodHandle mh = MethodHandles.constant(String.class, (String) obj);
        Class pt[] = new Class[(int) ((long) 42541695 ^ 42541693)];
        pt[(int) ((long) 504645020 ^ 504645020)] = int.class;
        pt[(int) ((long) 478652233 ^ 478652232)] = long.class;
        mh = MethodHandles.dropArguments(mh, (int) ((long) -71082651 ^ -71082651), pt);
        callSite.setTarget(mh);
        return obj;
    }

    private final static strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType mt1) {
        MutableCallSite callSite = new MutableCallSite(mt1);
        try {
            MethodHandle mh = constantHandle();
            mh = mh.asCollector(Object[].class, mt1.parameterCount());
            Object btArgs[] = new Object[(int) ((long) -1875355682 ^ -1875355683)];
            btArgs[(int) ((long) -1344065205 ^ -1344065205)] = lookup;
            btArgs[(int) ((long) 293331308 ^ 293331309)] = callSite;
            btArgs[(int) ((long) 1402704520 ^ 1402704522)] = s;
            mh = MethodHandles.insertArguments(mh, (int) ((long) -1286055922 ^ -1286055922), btArgs);
            mh = MethodHandles.explicitCastArguments(mh, mt1);
            callSite.setTarget(mh);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8093").append(" : ").append(s).append(" : ").append(mt1.toString()).toString(), e);
        }
        if (flag) {
            throw null;
        }
        return callSite;
    }

    @Override
    public strictfp Set getNamespaces() {
        return namespaces;
    }

    @Override
    public strictfp boolean exists(TextureLocation location) {
        long l = key ^ (0x5cef0083bdd777d2L ^ 0x5cef42779d89d759L);
        if (getResourceStream(location) != null) {
            return (int) ((long) 1499738165 ^ 1499738164) != 0;
        }
        if (files.containsKey(location.toString())) {
            return (int) ((long) 1499738165 ^ 1499738164) != 0;
        }
        if (flag) {
            throw null;
        }
        return (int) ((long) -155813861 ^ -155813861) != 0;
    }

    public strictfp InputStream openFile(TextureLocation location) throws IOException {
        long l = key ^ (0x4e0f822f1554ebccL ^ 0x4e0fa9da67bddebfL);
        String[] names = FlowState.current();
        File file = (File) this.files.get(location.toString());
        if (names == null) {
            if (file == null) {
                return null;
            }
            if (flag) {
                throw null;
            }
        }

        if (file.isFile()) {
            FileInputStream stream = new FileInputStream(file);
            if (flag) {
                throw null;
            }
            return stream;
        }
        return null;
    }

    @Override
    public strictfp BufferedImage getImage() throws IOException {
        long l = key ^ (0x64c6b41bb9c9857aL ^ 0x64c6bbe6e81c9fddL);
        return TextureUtil.read(FolderPack.class.getResourceAsStream("/" + (new TextureLocation(siteString4((int) ((long) 1069844841 ^ 1069870336), 0xc57952e1ab6fbceaL ^ 0xddcea23a2f6a727dL ^ l))).getPath()));
    }

    private strictfp InputStream getResourceStream(TextureLocation location) {
        long l = key ^ (0xeca588ac291c6341L ^ 0xeca5af6c547dee41L);
        String path = siteString5((int) ((long) 1023790264 ^ 1023789707), 0xe0dfaf7850e35343L ^ 0xf9c9495c8a96682eL ^ l) + location.getNamespace() + "/" + location.getPath();
        String[] names = FlowState.current();
        InputStream stream = Util.open(path);
        if (names != null || stream != null) {
            if (flag) {
                throw null;
            }
            return stream;
        }

        return FolderPack.class.getResourceAsStream(siteString6((int) ((long) 1795654125 ^ 1795677451), 0x8c372b0c014b215fL ^ 0xe620a4cf29c8c0e6L ^ l) + location.getNamespace() + "/" + location.getPath());
    }

    private final static strictfp Exception asException(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int callsiteNum, long constantPoolKey) {
        int constantNum = 0;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int constantNum = 1;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    MethodHandles.lookup().findStatic(
                            FolderPack.class,
                            "",
                            bootstrapType()
                    ),
                    null
            );
        } catch (ReflectiveOperationException e) {
            cell = CallSiteCell.keep(constantNum, null, CallSiteCell.failure(e));
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType stringType() {
        Class<?>[] args = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private final static class CallSiteCell {
        final static AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);

        final Object staticValue;
        final LinkageError error;

        CallSiteCell(Object staticValue, LinkageError error) {
            this.staticValue = staticValue;
            this.error = error;
        }

        static CallSiteCell keep(int constantNum, Object staticValue, LinkageError error) {
            cells.compareAndSet(constantNum, null, new CallSiteCell(staticValue, error));
            return cells.get(constantNum);
        }

        Object get() {
            if (error != null) throw error;
            return staticValue;
        }

        static Object site(MethodHandle handle, Object... args) {
            CallSite callSite;
            try {
                Object instance = handle.invokeWithArguments(args);
                if (instance instanceof CallSite) callSite = (CallSite) instance;
                else throw new ClassCastException();
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return callSite;
        }

        static Object constant(MethodHandle handle, Object... args) {
            Object constant;
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                constant = (Object) args[2];
                // To make sure the constant type matches bootstraps declared type
                constant = MethodHandles.identity((Class<?>) constant).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return constant;
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t; // rely on vacuous cast
        }
    }

    private static String siteString1(int callsiteNum, long constantPoolKey) {
        int constantNum = 2;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String siteString2(int callsiteNum, long constantPoolKey) {
        int constantNum = 3;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String siteString3(int callsiteNum, long constantPoolKey) {
        int constantNum = 4;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle constantHandle() {
        int constantNum = 5;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    MethodHandles.lookup().findStatic(
                            FolderPack.class,
                            "",
                            constantType()
                    ),
                    null
            );
        } catch (ReflectiveOperationException e) {
            cell = CallSiteCell.keep(constantNum, null, CallSiteCell.failure(e));
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType constantType() {
        Class<?>[] args = {
                MethodHandles.Lookup.class,
                MutableCallSite.class,
                String.class,
                Object[].class
        };
        return MethodType.methodType(Object.class, args);
    }

    private static String siteString4(int callsiteNum, long constantPoolKey) {
        int constantNum = 6;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String siteString5(int callsiteNum, long constantPoolKey) {
        int constantNum = 7;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String siteString6(int callsiteNum, long constantPoolKey) {
        int constantNum = 8;
        CallSiteCell cell = CallSiteCell.cells.get(constantNum);
        if (cell == null) try {
            cell = CallSiteCell.keep(
                    constantNum,
                    CallSiteCell.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            stringType()
                    ),
                    null
            );
        } catch (LinkageError e) {
            cell = CallSiteCell.keep(constantNum, null, e);
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(callsiteNum, constantPoolKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

}
