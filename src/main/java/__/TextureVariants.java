package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import render.Sprite;
import client.TextureLocation;
import client.TextureMap;

public final class TextureVariants {

    // Static strings - initialized when class is loaded
    private static transient String[] strings;
    private static transient Map threadCache;
    private static transient TextureVariant[] entries;
    public static transient boolean aborted = false;

    private static transient long key = Bootstrap2.combine(
            0x80af21abb4dfacbeL ^ 0x59df781d7848cf12L, 0xd1418afc0efb2b1eL ^ 0xd6e2ceedc12ebc7dL, MethodHandles.lookup().lookupClass()).update(0xb5674e4527c0e220L ^ 0xb5675764d4b15c65L);
    private static transient String[] decoded;

    static {
        // Decrypt static strings
        try {
            // Per-thread cipher cache
            threadCache = new HashMap((int)(1391222131 ^ 1391222142));
            // Create cipher
            Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            long staticKey = key ^ (0xba3557d4048bde59L ^ 0xba35411a9de78999L);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int)(72407854 ^ 72407846)];
            keyBytes[(int)(724555992 ^ 724555992)] = (byte)(staticKey >>> (int)(811197708 ^ 811197748));
            for (int i = (int)(617294504 ^ 617294505); i < (int)(-972451453 ^ -972451445); i++) {
                keyBytes[i] = (byte)(staticKey << i * (int)(-1506077014 ^ -1506077022) >>> (int)(613254099 ^ 613254123));
                if (aborted) {
                    throw null;
                }
            }
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)(1342333414 ^ 1342333422)]));
            // Initialize string array
            String[] result = new String[(int)(-1913190335 ^ -1913190318)];
            int resultIndex = (int)(1684468612 ^ 1684468612);
            String data = "";
            int dataLength = ("").length();
            int chunkSize = (int)(-1684920325 ^ -1684920421);
            int dataIndex = (int)(1439127285 ^ -1439127286);
            chunks:
            while (true) {
                dataIndex++;
                String raw = data.substring(dataIndex, dataIndex + chunkSize);
                // -1 while reading the first block, 0 while reading the second one
                int segment = (int)(-1183361095 ^ 1183361094);
                if (aborted) {
                    throw null;
                }
                do {
                    String plain = decodeBytes(decryptor.doFinal(raw.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        case 0:
                            // Add string to result array
                            result[resultIndex++] = plain;
                            if ((dataIndex += chunkSize) < dataLength) {
                                chunkSize = data.charAt(dataIndex);
                                if (aborted) {
                                    throw null;
                                }
                                break;
                            }
                            // Store decrypted strings
                            strings = result;
                            // Initialize decoded strings array
                            decoded = new String[(int)(-2102578093 ^ -2102578112)];
                            if (aborted) {
                                throw null;
                            }
                            // Start with no entries
                            entries = new TextureVariant[(int)(-1904294376 ^ -1904294376)];
                            break chunks;
                        default:
                            // Add string to result array
                            result[resultIndex++] = plain;
                            if ((dataIndex += chunkSize) < dataLength) {
                                chunkSize = data.charAt(dataIndex);
                                if (aborted) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            data = "";
                            dataLength = ("").length();
                            chunkSize = (int)(1694685343 ^ 1694685351);
                            dataIndex = (int)(-708690701 ^ 708690700);
                            break;
                    }
                    dataIndex++;
                    raw = data.substring(dataIndex, dataIndex + chunkSize);
                    segment = (int)(701790422 ^ 701790422);
                } while (!aborted);
                throw null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final strictfp Region resolve(final BlockPos instance, final Region currentInstance) {
        try {
            long thisKey = key ^ (0x2ca73595ad35a66fL ^ 0x2ca75d22a5e75dcfL);
            Sprite methodRef = currentInstance.projection();
            if (methodRef == null) {
                return currentInstance;
            }
            try {
                TextureVariant site = find(methodRef);
                if (site == null) {
                    return currentInstance;
                }
                int opcode = Util.getRandom(instance, currentInstance.transform().getIndex());
                int offset = (int)(1306809172 ^ 1306809172);
                boolean isInterface = (boolean)((int)(316689226 ^ 316689226) != 0);
                if (site.mode > (int)(-1473365157 ^ -1473365158)) {
                    offset = opcode & (int)(-715092814 ^ -715092815);
                }
                if (site.mode == (int)(707470700 ^ 707470702)) {
                    offset = offset / (int)(1136058522 ^ 1136058520) * (int)(1896480042 ^ 1896480040);
                }
                if (site.flag && (opcode & (int)(1303093938 ^ 1303093942)) != 0) {
                    if (aborted) {
                        throw null;
                    }
                    isInterface = (boolean)((int)(1780655735 ^ 1780655734) != 0);
                }
                return site.cached(currentInstance, offset, isInterface);
            } catch (FlowException throwable) {
                throw unwrap(throwable);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Decodes modified UTF-8 bytes
    private static final strictfp String decodeBytes(final byte[] data) {
        int count = (int)(2024523903 ^ 2024523903);
        char[] buffer = new char[data.length];
        for (int i = (int)(-254584575 ^ -254584575); i < buffer.length; i++) {
            int c;
            if ((c = (int)(-1839339500 ^ -1839339285) & data[i]) < (int)(-1781298209 ^ -1781298401)) {
                buffer[count++] = (char) c;
                if (aborted) {
                    throw null;
                }
            } else if (c < (int)(1704254943 ^ 1704254783)) {
                buffer[count++] = (char) (((char) (c & (int)(648084249 ^ 648084230)) << (int)(702865038 ^ 702865032)) | ((char) (data[++i] & (int)(1100696594 ^ 1100696621))));
                if (aborted) {
                    throw null;
                }
            } else if (i < buffer.length - (int)(1311721342 ^ 1311721340)) {
                buffer[count++] = (char) (((char) (((char) (c & (int)(821053412 ^ 821053419)) << (int)(1484291104 ^ 1484291116)) | ((char) ((data[++i] & (int)(-1416291712 ^ -1416291649)) << (int)(-195907819 ^ -195907821)))) | ((char) (data[++i] & (int)(1190795129 ^ 1190795078)))));
            }
            if (aborted) {
                throw null;
            }
        }
        return new String(buffer, (int)(1244425512 ^ 1244425512), count);
    }

    private static final strictfp String decryptString(final int index, final long key) {
        try {
            int id = index ^ (int)(key & (0x8f1445f51ed87a66L ^ 0x8f1445f51ed80599L)) ^ (int)(-1707424903 ^ -1707429311);
            if (decoded[id] == null) {
                Object[] threadItems;
                cached: {
                    try {
                        Long tid = Thread.currentThread().getId();
                        // Per-thread cipher objects
                        threadItems = (Object[]) threadCache.get(tid);
                        if (threadItems != null) {
                            break cached;
                        }
                        threadItems = new Object[(int)(-1435018025 ^ -1435018028)];
                        threadItems[(int)(926276747 ^ 926276747)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadItems[(int)(-431753702 ^ -431753701)] = SecretKeyFactory.getInstance("DES");
                        threadItems[(int)(-1213453007 ^ -1213453005)] = new IvParameterSpec(new byte[(int)(-1860257308 ^ -1860257300)]);

                        threadCache.put(tid, threadItems);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment8972", e);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[(int)(-1097786900 ^ -1097786908)];
                keyBytes[(int)(1213378560 ^ 1213378560)] = (byte)(key >>> (int)(230359868 ^ 230359812));
                for (int i = (int)(-1229908176 ^ -1229908175); i < (int)(-1034243949 ^ -1034243941); i++) {
                    keyBytes[i] = (byte)(key << i * (int)(1428964530 ^ 1428964538) >>> (int)(-1070291978 ^ -1070292018));
                    if (aborted) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey decryptionKey = ((SecretKeyFactory) threadItems[(int)(1626514841 ^ 1626514840)]).generateSecret(spec);
                ((Cipher) threadItems[(int)(-195461300 ^ -195461300)]).init((int)(-1333557190 ^ -1333557192), decryptionKey, (IvParameterSpec) threadItems[(int)(2010447250 ^ 2010447248)]);
                byte[] data = strings[id].getBytes("ISO-8859-1");
                decoded[id] = decodeBytes(((Cipher) threadItems[(int)(1372573520 ^ 1372573520)]).doFinal(data));
            }
            return decoded[id];
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static final strictfp Exception unwrap(final Exception exception) {
        return exception;
    }

    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite callSite, final String explodedName, final Object[] input) {
        String dynamicString = decryptString(((Integer) input[(int)(1256865331 ^ 1256865331)]).intValue(), ((Long) input[(int)(-983580634 ^ -983580633)]).longValue());
        MethodHandle constantHandle = MethodHandles.constant(String.class, dynamicString);
        callSite.setTarget(MethodHandles.dropArguments(constantHandle, (int)(-1350293291 ^ -1350293291), new Class[]{int.class, long.class}));
        return dynamicString;
    }

    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup caller, final String method, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle constantHandle = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[(int)(565827616 ^ 565827619)];
            args[(int)(-453680775 ^ -453680775)] = caller;
            args[(int)(1744815514 ^ 1744815515)] = site;
            args[(int)(477335334 ^ 477335332)] = method;
            MethodHandle explicitBootstrap = MethodHandles.insertArguments(constantHandle, (int)(-1031321700 ^ -1031321700), args);
            site.setTarget(MethodHandles.explicitCastArguments(explicitBootstrap, type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8972").append(" : ").append(method).append(" : ").append(type.toString()).toString(), e);
        }
        if (aborted) {
            throw null;
        }
        return site;
    }

    public static final strictfp TextureVariant find(final Sprite methodRef) {
        try {
            long thisKey = key ^ (0x3ce9c95a06d25c55L ^ 0x3ce9a603243e0a28L);
            if (!(methodRef instanceof Sprite)) {
                return null;
            }
            int id = methodRef.getIndex();
            if (id < 0 || id >= entries.length) {
                return null;
            }
            if (aborted) {
                throw null;
            }
            return entries[id];
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final strictfp void load() {
        long thisKey = key ^ (0xf206ed18bc97a2e0L ^ 0xf206f74e4718600cL);
        String[] wb = FlowState.current();
        entries = new TextureVariant[(int)(-1977232205 ^ -1977232205)];
        if (Util.isFeatureEnabled()) {
            String file = decryptSite0((int)(-718538642 ^ -718567127), thisKey ^ (0x82c3659c123f4d56L ^ 0x9c8b7582051c5e22L));
            try {
                TextureLocation stream = new TextureLocation(file);
                boolean localMode = Util.hasResource(stream);
                if (wb == null) {
                    if (!localMode) {
                        if (aborted) {
                            throw null;
                        }
                        Util.debug(new StringBuilder(decryptSite2((int)(-1793755886 ^ -1793759810), thisKey ^ (0x5198b48f8091d1f6L ^ 0x7e7b5244a9e72366L))).append(file).append(decryptSite1((int)(1227627691 ^ 1227651828), thisKey ^ (0x6f59dd618ab7dd0cL ^ 0x19776375e0a5d965L))).toString());
                        return;
                    }
                    localMode = Util.isFromDefaultPack(stream);
                }
                boolean mode = localMode;
                InputStream stream2 = Util.getResourceStream(stream);
                ArrayList mappingList = new ArrayList((int)(-929358267 ^ -929358011));
                String content = Util.readInputStream(stream2);
                stream2.close();
                String[] lines = Util.tokenize(content, decryptSite3((int)(864395466 ^ 864419143), thisKey ^ (0xd4a950fa460ba115L ^ 0xbd784a623ed19ea8L)));
                if (wb == null && mode) {
                    if (aborted) {
                        throw null;
                    }
                    Util.debug(new StringBuilder(decryptSite4((int)(-959222947 ^ -959220000), thisKey ^ (0x3b473b8f2e0dd301L ^ 0x25f77bc030522c88L))).append(file).append("\"").toString());
                    Util.debug(decryptSite5((int)(1172916164 ^ 1172927869), thisKey ^ (0x7e79d265b7864330L ^ 0x6221c4f3f3b613beL)));
                    if (aborted) {
                        throw null;
                    }
                } else {
                    Util.debug(new StringBuilder(decryptSite6((int)(-508950933 ^ -508943305), thisKey ^ (0x613db4af212e4c5bL ^ 0x16c203468a768c3eL))).append(file).append("\"").toString());
                    if (aborted) {
                        throw null;
                    }
                }
                TextureMap metaFactory = Util.getTextureMap();
                String[] allLines = lines;
                int lineCount = lines.length;
                int i = (int)(-1011659748 ^ -1011659748);
                // With flags present the first line is read before the bounds check
                boolean check = wb != null;
                for (; check || i < lineCount; i++) {
                    check = false;
                    String line = allLines[i].trim();
                    String separator = "#";
                    if (wb == null) {
                        if (line.startsWith(separator)) {
                            continue;
                        }
                        separator = "=";
                        if (aborted) {
                            throw null;
                        }
                    }
                    String[] parts = Util.tokenize(line, separator);
                    if (wb == null) {
                        if (parts.length != (int)(-497167258 ^ -497167260)) {
                            if (aborted) {
                                throw null;
                            }
                            Util.warn(new StringBuilder(decryptSite8((int)(2020553662 ^ 2020541223), thisKey ^ (0x1df882ec895e8b45L ^ 0x1209c3831fa059f8L))).append(file).append(decryptSite7((int)(1931488236 ^ 1931484972), thisKey ^ (0x2f939af35b4c4148L ^ 0x719025d4fbb597b0L))).append(line).toString());
                            continue;
                        }
                        if (aborted) {
                            throw null;
                        }
                    }
                    String targetName = parts[(int)(1710823610 ^ 1710823610)].trim();
                    String targetId = parts[(int)(-253177070 ^ -253177069)].trim();
                    Sprite methodRef = metaFactory.getSprite(new StringBuilder(decryptSite9((int)(765722847 ^ 765724165), thisKey ^ (0x8bed44f63d61bf98L ^ 0x96e6f24fca4a5b79L))).append(targetName).toString());
                    if (wb == null) {
                        if (methodRef == null) {
                            if (aborted) {
                                throw null;
                            }
                            Util.warn(new StringBuilder(decryptSite11((int)(-1158601058 ^ -1158592082), thisKey ^ (0x63d3cfa1be7135c0L ^ 0x412b1c6e713cb8d6L))).append(file).append(decryptSite10((int)(-1672077067 ^ -1672061920), thisKey ^ (0x404edf838a50136L ^ 0x221991fac4661fdcL))).append(line).toString());
                            continue;
                        }
                        if (aborted) {
                            throw null;
                        }
                    }
                    int id = methodRef.getIndex();
                    if (wb == null) {
                        if (id < (int)(-1472940380 ^ -1472940380)) {
                            if (aborted) {
                                throw null;
                            }
                            Util.warn(new StringBuilder(decryptSite13((int)(-899357104 ^ -899378723), thisKey ^ (0x623001a35ae8ce51L ^ 0x5175510ef9015bf9L))).append(file).append(decryptSite12((int)(456909573 ^ 456892368), thisKey ^ (0x2d926d3e5defb5cfL ^ 0xb8f113ca12cab25L))).append(line).toString());
                            continue;
                        }
                        if (aborted) {
                            throw null;
                        }
                        if (mode) {
                            if (aborted) {
                                throw null;
                            }
                            boolean fromDefault = Util.isFromDefaultPack(new TextureLocation(new StringBuilder(decryptSite15((int)(680799856 ^ 680813457), thisKey ^ (0x3999165051f4fa53L ^ 0x4af405b8356dd58cL))).append(targetName).append(decryptSite14((int)(2088215572 ^ 2088229934), thisKey ^ (0x857dbac32a0f62d1L ^ 0xb224688b71b9f8d6L))).toString()));
                            if (aborted) {
                                throw null;
                            }
                            if (!fromDefault) {
                                return;
                            }
                        }
                    } else if (id == 0) {
                        return;
                    }
                    TextureVariant invoker = new TextureVariant(targetId);
                    if (!invoker.isReady()) {
                        continue;
                    }
                    boolean checkFull = true;
                    if (wb != null) {
                        if (aborted) {
                            throw null;
                        }
                        checkFull = false;
                    }
                    // Pad the list with nulls until the index fits, then store the entry
                    while (true) {
                        if (checkFull) {
                            if (mappingList.size() <= id) {
                                checkFull = false;
                                continue;
                            }
                            if (wb == null) {
                                mappingList.set(id, invoker);
                                Util.debug(new StringBuilder(decryptSite17((int)(-1434694878 ^ -1434712073), thisKey ^ (0x23feea4fac5c79eaL ^ 0x6b67502bafcfd70aL))).append(targetName).append(decryptSite16((int)(1709227537 ^ 1709236504), thisKey ^ (0x2ac54e2573d70b21L ^ 0x64d35f145816b619L))).append(targetId).toString());
                                break;
                            }
                        } else if (aborted) {
                            throw null;
                        }
                        mappingList.add((Object) null);
                        checkFull = true;
                    }
                }
                entries = (TextureVariant[]) mappingList.toArray(new TextureVariant[(int)(-754287018 ^ -754287018)]);
            } catch (FileNotFoundException ignored) {
                Util.warn(new StringBuilder(decryptSite19((int)(259298540 ^ 259295925), thisKey ^ (0x1d8d457851d06904L ^ 0x12486372ce781567L))).append(file).append(decryptSite18((int)(1769968817 ^ 1769971774), thisKey ^ (0xfd3871339b45cb92L ^ 0xcdbe2d5ede581d2fL))).toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (aborted) {
                throw null;
            }
            return;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static MethodHandle constantHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(TextureVariants.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(0, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType constantType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String decryptSite0(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle siteHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(TextureVariants.class, "", siteType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite11(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite12(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite13(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite14(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite15(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite16(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(18, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite17(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(19, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite18(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(20, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite19(final int index, final long key) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(21, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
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

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
