package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;
import game.PlainTextComponent;
import mod.core.ClientInfo;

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

public final class ChatUtil {
    // Guard flag: whenever it is set, the code below throws.
    public static transient boolean trap;
    public static transient String messageColor;
    public static transient String prefix;
    public static transient String prefixColor;
    private static transient long cipherKey = Bootstrap2.combine(0xc741f24fb57b1fccL ^ 0xa2dc13fa310dacc1L, 0xf0563f3f568d122cL ^ 0xf7b1bd7f0121382dL, MethodHandles.lookup().lookupClass()).update(0x58c291cca8d2614L ^ 0x58cf7257032e1abL);
    private static transient String[] stringTable;
    private static transient String[] decryptedCache;
    private static transient Map threadCiphers = new HashMap<>(13);

    // Decrypts the packed string table with a DES key derived from cipherKey.
    static {
        try {
            long key = cipherKey ^ (0x1d4a2fba7af9848bL ^ 0x1d4a28e301ab7199L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int k = 1;
            while (k < 8) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
                k++;
                if (trap) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] table = new String[20];
            int count = 0;
            String data = "";
            int length = "".length();
            int chunkLength = 16;
            int offset = -1;
            chunks: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = -1;
                if (trap) {
                    throw null;
                }
                do {
                    String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            table[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (trap) {
                                    throw null;
                                }
                                break;
                            }
                            stringTable = table;
                            decryptedCache = new String[20];
                            if (trap) {
                                throw null;
                            }
                            prefix = ClientInfo.name;
                            prefixColor = "9";
                            messageColor = "";
                            break chunks;
                        default:
                            table[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (trap) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            data = "";
                            length = "".length();
                            chunkLength = 16;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    pass = 0;
                } while (!trap);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            final MethodHandle bootstrapString = bootstrapHandle2().asCollector(Object[].class, type.parameterCount());
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapString, 0, new Object[] { lookup, mutableCallSite, s }), type));

        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment4460" + " : " + s + " : " + type.toString(), ex);
        }
        if (trap) {
            throw null;
        }

        return mutableCallSite;
    }

    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decodeString = decodeString((int)array[0], (long)array[1]);
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decodeString), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return decodeString;
    }

    public static final strictfp void printStatus(final String s) {
        long key = cipherKey ^ (0xbb5ee4be74b55578L ^ 0xbb5ed9df3aa4b9e4L);
        prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                .append(stringSite0(1140666147 ^ 1140681584, 0xc56f7e4f6156fe1aL ^ 0xd3b86207b29af5b5L ^ key))
                .toString();
        System.out.println(new StringBuilder(stringSite3(-2123331524 ^ -2123316284,
                0xb524e5851f17a34dL ^ 0xb5e8fb27277ca75eL ^ key)).append(prefix).append("]")
                .append(stringSite2(-851982838 ^ -851974893, 0xb3c97bc6b7140a84L ^ 0xd7713c90e0c6e675L ^ key))
                .append(" ").append(s)
                .append(stringSite1(1853548872 ^ 1853540945, 0xb93d17f428f5937aL ^ 0xdd8550a27f277f8bL ^ key))
                .toString());
    }

    public static final strictfp void chatStatus(final String s) {
        long key = cipherKey ^ (0x13239a91d7207b68L ^ 0x1323ba54f18a99cfL);
        try {
            if (GameClient.instance.player == null || GameClient.instance.world == null) {
                return;
            }
        }
        catch (FlowException e) {
            throw passException(e);
        }
        if (trap) {
            throw null;
        }
        messageColor = "";
        prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                .append(stringSite6(-1529147944 ^ -1529119769, 0xc2cb648427982a50L ^ 0xf7565ec29f419db3L ^ key))
                .append("").append(messageColor)
                .append(stringSite5(-1561737487 ^ -1561747451, 0xd0afeb3dbf305e36L ^ 0xd1bb4893ef72f910L ^ key))
                .append(stringSite4(-56958151 ^ -56980384, 0xa96ce16ee1224b1fL ^ 0xca53e9b565e36580L ^ key))
                .toString();
        StringBuilder builder = new StringBuilder();
        String[] lines;
        int length = (lines = s.split("\n")).length;
        int i = 0;
        if (trap) {
            throw null;
        }
        while (true) {
            append: {
                try {
                    if (i < length) {
                        break append;
                    }
                    GameClient.instance.player.addChatMessage(new PlainTextComponent(new StringBuilder("")
                            .append(prefixColor).append("[").append(prefix)
                            .append(stringSite7(-640815487 ^ -640841910,
                            0x71e52e0c64f52ec0L ^ 0x73b8b8fd3a686d1L ^ key)).append(messageColor).append(" ")
                            .append(builder.toString()).toString()));
                }
                catch (FlowException e) {
                    throw passException(e);
                }
                if (trap) {
                    throw null;
                }
                break;
            }
            builder.append(lines[i])
                    .append(stringSite8(-1246002811 ^ -1245999448,
                    0x6cad0d14a41ef1c6L ^ 0xe5628f0f068bf32L ^ key));
            i++;
        }
    }

    private static final strictfp String decodeString(final int n, final long n2) {
        final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 0x4A85;
        try {
            if (ChatUtil.decryptedCache[n3] == null) {
                Object[] array = (Object[])ChatUtil.threadCiphers.get(Thread.currentThread().getId());
                if (array == null) {
                    try {
                        array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        ChatUtil.threadCiphers.put(Thread.currentThread().getId(), array);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4460", e);
                    }
                    if (trap) {
                        throw null;
                    }
                }
                final byte[] array2 = new byte[8];
                array2[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte)(n2 << i * 8 >>> 56);
                    if (trap) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(array2);
                final SecretKey generateSecret = (SecretKey)((SecretKeyFactory)array[1]).generateSecret(desKeySpec);
                ((Cipher)array[0]).init(2, generateSecret, (IvParameterSpec)array[2]);
                ChatUtil.decryptedCache[n3] = bytesToString(((Cipher)array[0]).doFinal(ChatUtil.stringTable[n3].getBytes("ISO-8859-1")));
            }
            return ChatUtil.decryptedCache[n3];

        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static final strictfp void chatAndPrint(final String s) {
        long key = cipherKey ^ (0xb8dd7abcdd3a5b20L ^ 0xb8dd6002a8efe05fL);
        String[] flow = FlowState.current();
        GameClient client;
        check: {
            FlowException guard;
            try {
                client = GameClient.instance;
                if (flow != null) {
                    break check;
                }
                if (client.player == null) {
                    return;
                }
            }
            catch (FlowException e) {
                try {
                    throw passException(e);
                }
                catch (FlowException e2) {
                    guard = e2;
                    throw passException(guard);
                }
            }
            try {
                if (trap) {
                    throw null;
                }
                client = GameClient.instance;
            }
            catch (FlowException e) {
                guard = e;
                throw passException(guard);
            }
            if (trap) {
                throw null;
            }
        }
        if (client.world != null) {
            prefixColor = "9";
            prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                    .append(stringSite9(2049129606 ^ 2049144862,
                    0x7ff224e864942f72L ^ 0x7b8975ed86a973f6L ^ key)).toString();
            messageColor = "";
            StringBuilder builder = new StringBuilder();
            String[] lines;
            int length = (lines = s.split("\n")).length;
            int i = 0;
            int checkBounds;
            if (flow != null) {
                checkBounds = 0;
            } else {
                checkBounds = 1;
            }
            while (true) {
                if (checkBounds != 0) {
                    if (i >= length) {
                        GameClient.instance.player.addChatMessage(new PlainTextComponent(new StringBuilder("")
                                .append(prefixColor).append("[").append(prefix)
                                .append(stringSite10(1995425935 ^ 1995435161,
                                0x86b66b16fd8a7d63L ^ 0xc1e33356c972c175L ^ key)).append(messageColor).append(" ")
                                .append(builder.toString()).toString()));
                        System.out.println(new StringBuilder(stringSite13(-1121786321 ^ -1121791601,
                                0x2a6397e767de45b2L ^ 0x28a3a16083236a15L ^ key)).append(prefix).append("]")
                                .append(stringSite12(120191915 ^ 120182962,
                                0xf2bde39395a5a236L ^ 0x9605831af9b31924L ^ key)).append(" ").append(s)
                                .append(stringSite11(-1210022271 ^ -1210014312,
                                0xc732af4c6a5995baL ^ 0xa38acfc5064f2ea8L ^ key)).toString());
                        return;
                    }
                    checkBounds = 0;
                } else {
                    builder.append(lines[i])
                            .append(stringSite14(-967776778 ^ -967790133,
                            0x3eac05ce3a269e40L ^ 0x3370b70e9474d260L ^ key));
                    i++;
                    checkBounds = 1;
                }
            }
        }
    }

    public static final strictfp void printNotice(final String s) {
        long key = cipherKey ^ (0xe6d4f04d1f5a133dL ^ 0xe6d4b4d79fdd63acL);
        prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                .append(stringSite15(-1312212529 ^ -1312217995, 0xde518e1525efb98aL ^ 0xaedb5f1f8c6a77ddL ^ key))
                .toString();
        System.out.println(new StringBuilder(stringSite18(-920224300 ^ -920252789,
                0x13c58e2458d239fcL ^ 0x5abd30c7680f1940L ^ key)).append(prefix).append("]")
                .append(stringSite17(2096884519 ^ 2096875582, 0x17498b9b802df24fL ^ 0x73f1b536196982b3L ^ key))
                .append(" ").append(s)
                .append(stringSite16(-2108914761 ^ -2108907346, 0x162fb9b3f3c9d211L ^ 0x7297871e6a8da2edL ^ key))
                .toString());
    }

    // Decodes the modified UTF-8 produced by the string table decryption.
    private static final strictfp String bytesToString(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] value = new char[length];
        for (int i = 0; i < length; ++i) {
            final int n2;
            if ((n2 = (255 & array[i])) < 192) {
                value[n++] = (char)n2;
                if (trap) {
                    throw null;
                }
            }
            else if (n2 < 224) {
                value[n++] = (char)((n2 & 0x1F) << 6 | (array[++i] & 0x3F));
                if (trap) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                value[n++] = (char)((n2 & 0xF) << 12 | (array[++i] & 0x3F) << 6 | (array[++i] & 0x3F));
            }
            if (trap) {
                throw null;
            }
        }
        return new String(value, 0, n);
    }

    public static final strictfp void chatNotice(final String s) {
        long key = cipherKey ^ (0x666328d3654f6c58L ^ 0x66633f3b6b6f97b0L);
        try {
            if (GameClient.instance.player == null || GameClient.instance.world == null) {
                return;
            }
        }
        catch (FlowException e) {
            throw passException(e);
        }
        if (trap) {
            throw null;
        }
        messageColor = "";
        prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                .append(stringSite21(-1181758885 ^ -1181752744, 0x11e12090c46ec1f4L ^ 0x1eda9edf67cc3169L ^ key))
                .append("").append(messageColor)
                .append(stringSite20(1616789343 ^ 1616798597, 0xafeede0150c0f87aL ^ 0xbba8b40ab9c4fc32L ^ key))
                .append(stringSite19(1627432215 ^ 1627447695, 0xe2d6534923c0e195L ^ 0xe6ad0f1aba08fd86L ^ key))
                .toString();
        StringBuilder builder = new StringBuilder();
        String[] lines;
        int length = (lines = s.split("\n")).length;
        int i = 0;
        if (trap) {
            throw null;
        }
        while (true) {
            append: {
                try {
                    if (i < length) {
                        break append;
                    }
                    GameClient.instance.player.addChatMessage(new PlainTextComponent(new StringBuilder("")
                            .append(prefixColor).append("[").append(prefix)
                            .append(stringSite22(575084155 ^ 575091309,
                            0xe581217e9ea253eL ^ 0x490d4701a6e7d9bfL ^ key)).append(messageColor).append(" ")
                            .append(builder.toString()).toString()));
                }
                catch (FlowException e) {
                    throw passException(e);
                }
                if (trap) {
                    throw null;
                }
                break;
            }
            builder.append(lines[i])
                    .append(stringSite23(1477001697 ^ 1476990428,
                    0x4a82ce95bc148439L ^ 0x475e710369b3888eL ^ key));
            i++;
        }
    }

    public static final strictfp void chatHighlighted(final String s) {
        long key = cipherKey ^ (0xe27bb60389bba645L ^ 0xe27bbd1977f0c644L);
        String[] flow = FlowState.current();
        GameClient client;
        check: {
            FlowException guard;
            try {
                client = GameClient.instance;
                if (flow != null) {
                    break check;
                }
                if (client.player == null) {
                    return;
                }
            }
            catch (FlowException e) {
                try {
                    throw passException(e);
                }
                catch (FlowException e2) {
                    guard = e2;
                    throw passException(guard);
                }
            }
            try {
                if (trap) {
                    throw null;
                }
                client = GameClient.instance;
            }
            catch (FlowException e) {
                guard = e;
                throw passException(guard);
            }
            if (trap) {
                throw null;
            }
        }
        if (client.world != null) {
            prefixColor = "9";
            messageColor = "6";
            prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                    .append(stringSite26(1947608829 ^ 1947602686,
                    0x8b2f077310c1fde8L ^ 0x8414a5ce4308969cL ^ key)).append("").append(messageColor)
                    .append(stringSite25(1205433198 ^ 1205433508,
                    0xc0dbb678fe594d00L ^ 0xc337a3f8c60609bbL ^ key))
                    .append(stringSite24(-1012678641 ^ -1012693865,
                    0x33e7f4b3b8f16614L ^ 0x379cb412d152e1eeL ^ key)).toString();
            StringBuilder builder = new StringBuilder();
            String[] lines;
            int length = (lines = s.split("\n")).length;
            int i = 0;
            int checkBounds;
            if (flow != null) {
                checkBounds = 0;
            } else {
                checkBounds = 1;
            }
            while (true) {
                if (checkBounds != 0) {
                    if (i >= length) {
                        GameClient.instance.player.addChatMessage(new PlainTextComponent(new StringBuilder("")
                                .append(prefixColor).append("[").append(prefix)
                                .append(stringSite27(-1050692951 ^ -1050700097,
                                0xb9dd032cc5a5847bL ^ 0xfe884ac87ac3e313L ^ key)).append(messageColor).append(" ")
                                .append(builder.toString()).toString()));
                        return;
                    }
                    checkBounds = 0;
                } else {
                    builder.append(lines[i])
                            .append(stringSite28(1367641196 ^ 1367660625,
                            0x6b363bd894c8aa70L ^ 0x66ea98bcb1043d2eL ^ key));
                    i++;
                    checkBounds = 1;
                }
            }
        }
    }

    private static final strictfp FlowException passException(final FlowException exception) {
        return exception;
    }

    public static final strictfp void printAlert(final String s) {
        long key = cipherKey ^ (0x8d746133c94e42bdL ^ 0x8d7413f31d10e679L);
        prefix = new StringBuilder(String.valueOf(ClientInfo.name))
                .append(stringSite29(-451162067 ^ -451152956, 0x1b1e30e09c85acbfL ^ 0x771651ed4bc608e3L ^ key))
                .toString();
        System.out.println(new StringBuilder(stringSite32(-2095819681 ^ -2095832375,
                0xaf5c943d584297a5L ^ 0xee834a2bf8fae684L ^ key)).append(prefix).append("]")
                .append(stringSite31(-90367811 ^ -90355284, 0x3323e1ea72f2d370L ^ 0x6b0e7566bdd985dcL ^ key))
                .append(" ").append(s)
                .append(stringSite30(1167300336 ^ 1167308265, 0x6209c6d539d385a0L ^ 0x6b1ce22f44e2109L ^ key))
                .toString());
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String stringSite0(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                return (MethodHandle)CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChatUtil.class, "bootstrapCallSite", bootstrapType()), null).get();
            }
            catch (ReflectiveOperationException ex) {
                final CallSiteLinker keep = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
                final MethodHandle methodHandle = (MethodHandle)keep.get();
                return methodHandle;
            }
            catch (LinkageError linkageError) {
                final CallSiteLinker keep = CallSiteLinker.keep(1, null, linkageError);
                final MethodHandle methodHandle = (MethodHandle)keep.get();
                return methodHandle;
            }
        }
        
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        final Class[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType stringType() {
        final Class[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite2(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite3(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle2() {
        final CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                return (MethodHandle)CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(ChatUtil.class, "bootstrapString", constantBootstrapType()), null).get();
            }
            catch (ReflectiveOperationException ex) {
                final CallSiteLinker keep = CallSiteLinker.keep(5, null, CallSiteLinker.failure(ex));
                final MethodHandle methodHandle = (MethodHandle)keep.get();
                return methodHandle;
            }
            catch (LinkageError linkageError) {
                final CallSiteLinker keep = CallSiteLinker.keep(5, null, linkageError);
                final MethodHandle methodHandle = (MethodHandle)keep.get();
                return methodHandle;
            }
        }
        
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType constantBootstrapType() {
        final Class[] parameterTypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static String stringSite4(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite5(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite6(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite7(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite8(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite9(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite10(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite11(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite12(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite13(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite14(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite15(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite16(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite17(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite18(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite19(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite20(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite21(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite22(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite23(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite24(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite25(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(27);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite26(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(28);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite27(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(29);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite28(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(30);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite29(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(31);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite30(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(32);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite31(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(33);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite32(int i, final long n) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(34);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(i, n);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite callSite = (CallSite)invokeWithArguments;
                if (!callSite.getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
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
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            Object o = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                o = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                o = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                o = new NoSuchFieldError(ex.getMessage());
            }
            ((LinkageError)o).initCause((ex.getCause() == null) ? ex : ex.getCause());
            return (LinkageError)o;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

    }

    // The names the commands and modules call the chat printer by.
    public static void sendMessage(final String s) {
        chatStatus(s);
    }

    public static void sendError(final String s) {
        chatNotice(s);
    }

    public static void print(final String s) {
        chatStatus(s);
    }
}
