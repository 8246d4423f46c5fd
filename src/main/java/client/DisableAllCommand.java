package client;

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
import game.CommandSender;
import game.CommandException;
import game.BaseCommand;
import game.GameServer;
import game.ServerWorld;

public final class DisableAllCommand
extends BaseCommand {
    private static transient long baseKey = Bootstrap2.combine(0x8e0d638804e82875L ^ 0x6b63971001939e83L, 0xcd98f8da3584e341L ^ 0x6b16555a3427b33fL, MethodHandles.lookup().lookupClass()).update(0x17393321f93f08d8L ^ 0x17399871e9081fffL);
    private static transient String[] encryptedStrings;
    private static transient String[] decryptedStrings;
    // per-thread cipher, key factory and IV, keyed by thread id
    private static transient Map cipherCache;
    public static transient boolean halted;

    static {
        try {
            cipherCache = new HashMap((int)((long)839485071 ^ 839485058));
            long key = baseKey ^ (0x30ba3a945d836cceL ^ 0x30ba07e0a4b42924L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int)((long)-1497786311 ^ -1497786309);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int)((long)478450020 ^ 478450028)];
            keyBytes[(int)((long)1707283602 ^ 1707283602)] = (byte)(int)(key >>> (int)((long)-580290405 ^ -580290397));
            int keyIndex = (int)((long)-778702002 ^ -778702001);
            while (keyIndex < (int)((long)2096696658 ^ 2096696666)) {
                keyBytes[keyIndex] = (byte)(int)(key << keyIndex * (int)((long)-1632222455 ^ -1632222463) >>> (int)((long)-954350071 ^ -954350031));
                ++keyIndex;
                if (halted) throw null;
            }
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-768396894 ^ -768396886)]));
            // decrypt the length-prefixed chunks of the packed data into the string table
            String[] strings = new String[(int)((long)-1027002391 ^ -1027002387)];
            int count = (int)((long)601601331 ^ 601601331);
            String data = "";
            int dataLength = "".length();
            int chunkLength = (int)((long)-814581455 ^ -814581471);
            int offset = (int)((long)-765210884 ^ 765210883);
            outer : while (true) {
                ++offset;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = (int)((long)363231181 ^ -363231182);
                if (halted) throw null;
                do {
                    String decoded = DisableAllCommand.decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0: {
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (halted) throw null;
                                break;
                            }
                            DisableAllCommand.encryptedStrings = strings;
                            DisableAllCommand.decryptedStrings = new String[(int)((long)-1505126762 ^ -1505126766)];
                            if (halted) throw null;
                            break outer;
                        }
                        default: {
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (halted) throw null;
                                continue outer;
                            }
                            data = "";
                            dataLength = "".length();
                            chunkLength = (int)((long)-205687227 ^ -205687187);
                            offset = (int)((long)1977118844 ^ -1977118845);
                            break;
                        }
                    }
                    ++offset;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = (int)((long)-1886866442 ^ -1886866442);
                } while (!halted);
                throw null;
            }
        }
        catch (Throwable throwable) {
            throw DisableAllCommand.rethrow(throwable);
        }
    }

    @Override
    public strictfp String resolve(final CommandSender sender) {
        return DisableAllCommand.resolveText((int)((long)-432982676 ^ -432988586), 0xe7ff0e6f0f6f25f5L ^ 0x8dac38646d0c0f87L ^ (baseKey ^ (0x3e2a9454185c54fcL ^ 0x3e2a9057529f76ddL)));
    }

    // call site target: replaces itself with a constant handle for the decrypted string
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String string, final Object[] arguments) {
        String decrypted = DisableAllCommand.decryptString(((Integer)arguments[(int)((long)1384460556 ^ 1384460556)]).intValue(), ((Long)arguments[(int)((long)473131989 ^ 473131988)]).longValue());
        MethodHandle methodHandle = MethodHandles.constant(String.class, decrypted);
        Class[] dropped = new Class[(int)((long)1077384953 ^ 1077384955)];
        dropped[(int)((long)863827410 ^ 863827410)] = int.class;
        dropped[(int)((long)-1749180116 ^ -1749180115)] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int)((long)511649193 ^ 511649193), dropped));
        return decrypted;
    }

    // decodes modified UTF-8 style bytes into a string
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int written = (int)((long)794032544 ^ 794032544);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int)((long)-833433851 ^ -833433851);
        while (index < length) {
            int value;
            if ((value = (int)((long)1558273802 ^ 1558274037) & bytes[index]) < (int)((long)-549031881 ^ -549031689)) {
                chars[written++] = (char)value;
                if (halted) throw null;
            } else if (value < (int)((long)1831713705 ^ 1831713609)) {
                char high = (char)((char)(value & (int)((long)-1701308395 ^ -1701308406)) << (int)((long)-517265235 ^ -517265237));
                ++index;
                char combined = (char)(high | (char)(bytes[index] & (int)((long)1960455205 ^ 1960455194)));
                chars[written++] = combined;
                if (halted) throw null;
            } else if (index < length - (int)((long)-1928531529 ^ -1928531531)) {
                char high = (char)((char)(value & (int)((long)-2016580261 ^ -2016580268)) << (int)((long)-1923847560 ^ -1923847564));
                ++index;
                char middle = (char)(high | (char)(bytes[index] & (int)((long)-289638825 ^ -289638808)) << (int)((long)-1041151422 ^ -1041151420));
                ++index;
                char combined = (char)(middle | (char)(bytes[index] & (int)((long)1586106723 ^ 1586106716)));
                chars[written++] = combined;
            }
            ++index;
            if (halted) throw null;
        }
        return new String(chars, (int)((long)82380128 ^ 82380128), written);
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {
        long key = baseKey ^ (0x7452d09eb3a5b756L ^ 0x7452e142876d8fadL);
        GameServer manager = GameServer.getInstance();
        String[] flowState = FlowState.current();
        int disabled = (int)((long)1010939677 ^ 1010939677);
        int index = (int)((long)-1963906199 ^ -1963906199);
        boolean atCheck = flowState == null;
        while (true) {
            step : {
                if (atCheck) {
                    if (index < manager.worlds.length) {
                        atCheck = false;
                        continue;
                    }
                    if (flowState == null) {
                        // report when at least one module was switched off, otherwise fail
                        if (disabled != 0) {
                            sendFeedback(sender, this, DisableAllCommand.feedbackText((int)((long)-1466025746 ^ -1466015521), 0xac284b5a54a47370L ^ 0xe7c047cd895b30d2L ^ key), new Object[(int)((long)968182361 ^ 968182361)]);
                            if (flowState == null) {
                                return;
                            }
                            if (halted) throw null;
                        }
                        throw new CommandException(DisableAllCommand.errorText((int)((long)1414477345 ^ 1414489238), 0x69a8cd0de7aaed9cL ^ 0x4f48295f2e5ca4bbL ^ key), new Object[(int)((long)1214462393 ^ 1214462393)]);
                    }
                } else {
                    ServerWorld module = manager.worlds[index];
                    if (flowState == null) {
                        if (halted) throw null;
                        if (module == null) {
                            break step;
                        }
                        module = manager.worlds[index];
                        if (halted) throw null;
                    }
                    int enabled = module.savingDisabled ? 1 : 0;
                    if (flowState == null) {
                        if (enabled == 0) {
                            break step;
                        }
                        if (halted) throw null;
                        module.savingDisabled = (int)((long)-235877788 ^ -235877788) != 0;
                        enabled = (int)((long)-699921455 ^ -699921456);
                        if (halted) throw null;
                    }
                    disabled = enabled;
                }
            }
            ++index;
            atCheck = true;
        }
    }

    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String string, final MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle = DisableAllCommand.constantHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] bound = new Object[(int)((long)1856298415 ^ 1856298412)];
            bound[(int)((long)2018205234 ^ 2018205234)] = lookup;
            bound[(int)((long)1164570637 ^ 1164570636)] = mutableCallSite;
            bound[(int)((long)-1684265866 ^ -1684265868)] = string;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(methodHandle, (int)((long)1538913403 ^ 1538913403), bound), methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment760").append(" : ").append(string).append(" : ").append(methodType.toString()).toString(), exception);
        }
        if (halted) throw null;
        return mutableCallSite;
    }

    // decrypts and caches one entry of the string table
    private static final strictfp String decryptString(final int index, final long key) {
        try {
            int slot = index ^ (int)(key & (0xb53cd266032c78afL ^ 0xb53cd266032c0750L)) ^ (int)((long)-1215614071 ^ -1215608092);
            if (DisableAllCommand.decryptedStrings[slot] == null) {
                Object[] cached;
                lookup : {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        cached = (Object[])cipherCache.get(threadId);
                        if (cached != null) {
                            break lookup;
                        }
                        cached = new Object[(int)((long)-1907526332 ^ -1907526329)];
                        cached[(int)((long)1227103386 ^ 1227103386)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[(int)((long)875269952 ^ 875269953)] = SecretKeyFactory.getInstance("DES");
                        cached[(int)((long)-162268348 ^ -162268346)] = new IvParameterSpec(new byte[(int)((long)-188216766 ^ -188216758)]);
                        cipherCache.put(threadId, cached);
                    }
                    catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment760", exception);
                    }
                    if (halted) throw null;
                }
                byte[] keyBytes = new byte[(int)((long)880474339 ^ 880474347)];
                keyBytes[(int)((long)-2027831154 ^ -2027831154)] = (byte)(int)(key >>> (int)((long)681363808 ^ 681363800));
                int keyIndex = (int)((long)-441805319 ^ -441805320);
                while (keyIndex < (int)((long)1222589040 ^ 1222589048)) {
                    keyBytes[keyIndex] = (byte)(int)(key << keyIndex * (int)((long)1546938068 ^ 1546938076) >>> (int)((long)1272017818 ^ 1272017826));
                    ++keyIndex;
                    if (halted) throw null;
                }
                DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory)cached[(int)((long)-1122914782 ^ -1122914781)]).generateSecret(dESKeySpec);
                ((Cipher)cached[(int)((long)1307962670 ^ 1307962670)]).init((int)((long)-2045984404 ^ -2045984402), secretKey, (IvParameterSpec)cached[(int)((long)1082146836 ^ 1082146838)]);
                byte[] encrypted = DisableAllCommand.encryptedStrings[slot].getBytes("ISO-8859-1");
                DisableAllCommand.decryptedStrings[slot] = DisableAllCommand.decodeBytes(((Cipher)cached[(int)((long)1642211020 ^ 1642211020)]).doFinal(encrypted));
            }
            return DisableAllCommand.decryptedStrings[slot];
        }
        catch (Throwable throwable) {
            throw DisableAllCommand.rethrow(throwable);
        }
    }

    @Override
    public strictfp String describe() {
        return DisableAllCommand.descriptionText((int)((long)2022154769 ^ 2022172270), 0xd4ec9782d07355f0L ^ 0xdab1a3ba80a0da52L ^ (baseKey ^ (0x280b8021643bfceL ^ 0x280a5e8ad63d779L)));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveText(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(DisableAllCommand.bootstrapHandle(), MethodHandles.lookup(), "", DisableAllCommand.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DisableAllCommand.class, "", DisableAllCommand.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String feedbackText(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(DisableAllCommand.bootstrapHandle(), MethodHandles.lookup(), "", DisableAllCommand.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String errorText(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(DisableAllCommand.bootstrapHandle(), MethodHandles.lookup(), "", DisableAllCommand.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle constantHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, MethodHandles.lookup().findStatic(DisableAllCommand.class, "", DisableAllCommand.constantType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(4, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String descriptionText(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.site(DisableAllCommand.bootstrapHandle(), MethodHandles.lookup(), "", DisableAllCommand.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
