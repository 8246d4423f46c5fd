package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;
import client.SoundList;
import client.SoundListEntry;
import client.SoundCategory;
import client.SoundEntryType;
import util.JsonHelper;

public final class SoundListDeserializer implements JsonDeserializer {

    private static transient long key = Bootstrap2.combine(0x79156e223268c5e8L ^ 0xea95da77f95601b0L, 0x13ddaf1a7ef189c6L ^ 0x35ca965d64572b7cL, MethodHandles.lookup().lookupClass()).update(0x5430505f3b627eb7L ^ 0x543077384c71ad01L);
    private static transient String[] strings;
    private static transient String[] stringCache;
    public static transient boolean trapFlag;
    // Per-thread cipher, key factory and IV, created on first use
    private static transient Map<Long, Object[]> threadCache = new HashMap<>(13);

    static {
        try {
            //Decrypt the strings
            long runtimeMaskedRawValue = key ^ (0x882627502c72151eL ^ 0x88266bd1d033553eL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte) (runtimeMaskedRawValue >>> 56), (byte) (runtimeMaskedRawValue << 8 >>> 56), (byte) (runtimeMaskedRawValue << 16 >>> 56), (byte) (runtimeMaskedRawValue << 24 >>> 56), (byte) (runtimeMaskedRawValue << 32 >>> 56), (byte) (runtimeMaskedRawValue << 40 >>> 56), (byte) (runtimeMaskedRawValue << 48 >>> 56), (byte) (runtimeMaskedRawValue << 56 >>> 56)})), new IvParameterSpec(new byte[8]));
            final String[] deobfuscatedStrings = new String[23];
            int iOut = 0x0;
            // Two packed segments; each chunk is prefixed by its length
            String obfuscatedStrings = "";
            int length = obfuscatedStrings.length();
            int chunkLength = 24;
            int position = -1;
            outer:
            while (true) {
                String substring = obfuscatedStrings.substring(++position, position + chunkLength);
                boolean lastSegment = false;
                do {
                    final String intern = bytesToString(cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                    deobfuscatedStrings[iOut++] = intern;
                    if ((position += chunkLength) < length) {
                        chunkLength = obfuscatedStrings.charAt(position);
                        if (!lastSegment) {
                            continue outer;
                        }
                    } else if (lastSegment) {
                        strings = deobfuscatedStrings;
                        stringCache = new String[23];
                        break outer;
                    } else {
                        obfuscatedStrings = "";
                        length = obfuscatedStrings.length();
                        chunkLength = 16;
                        position = -1;
                    }
                    substring = obfuscatedStrings.substring(++position, position + chunkLength);
                    lastSegment = true;
                } while (!trapFlag);
                throw null;
            }
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public strictfp SoundList parseCatalog(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        try {
            final JsonObject object = JsonHelper.asObject(jsonElement, decryptSite0(1425713510 ^ 1425729166, 0xbc93f0bec39f790cL ^ 0xf8b872f584562671L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
            final String[] find = FlowState.current();
            final SoundList catalog = new SoundList();
            String[] find2 = find;
            catalog.setName(JsonHelper.getBoolean(object, decryptSite1(-1075784306 ^ -1075792958, 0xa6a9ed05dcfbb504L ^ 0xa888c8cbfed9c3c3L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), false));
            final SoundCategory fromName = SoundCategory.fromName(JsonHelper.getString(object, decryptSite2(360130693 ^ 360144559, 0xfc5674d5127a5a94L ^ 0x9f4f2fc45329bc21L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), SoundCategory.DEFAULT.getName()));
            try {
                if (find2 != null) {
                    return catalog;
                }
                catalog.setCatalogSource(fromName);
                Validate.notNull(fromName, decryptSite3(-2105376625 ^ -2105362185, 0x9b9e111c5d144176L ^ 0xce4861195b12699aL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), new Object[0]);
                if (object.has(decryptSite4(1676646065 ^ 1676640890, 0xaf868ea73413da33L ^ 0xb13ca20f1316de6fL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))))) {
                    if (trapFlag) throw null;
                    final JsonArray array = JsonHelper.getArray(object, decryptSite5(1280727678 ^ 1280722277, 0x6ff7c978f3397aa8L ^ 0x64bc09ec3444752bL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                    boolean boolFlag = find2 != null;
                    for (int i = 0x0; ; ++i) {
                        if (!boolFlag) {
                            if (i >= array.size()) {
                                break;
                            }
                        }
                        boolFlag = false;
                        final JsonElement value = array.get(i);
                        final SoundListEntry entry = new SoundListEntry();
                        JsonElement element = value;
                        try {
                            parse:
                            {
                                if (find2 == null) {
                                    if (JsonHelper.isStringPrimitive(element)) {
                                        entry.set(JsonHelper.asString(value, decryptSite6(-291626419 ^ -291603957, 0xed2018f346cd9e6dL ^ 0xb469614596a3d6b5L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L)))));
                                        if (find2 == null) {
                                            break parse;
                                        }
                                        if (trapFlag) throw null;
                                    }
                                    element = value;
                                    if (trapFlag) throw null;
                                }
                                final JsonObject object2 = JsonHelper.asObject(element, decryptSite7(2137244718 ^ 2137229462, 0x8fa790b87d446c26L ^ 0xbcf2f233bd0b3013L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                entry.set(JsonHelper.getString(object2, decryptSite8(-1344368362 ^ -1344346550, 0x75abbcc1e0fe13bdL ^ 0x4bf5b9d97f2f747bL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L)))));
                                boolean has = object2.has(decryptSite9(-180368188 ^ -180357080, 0xf50847d6bede5c5L ^ 0x2093216043cfc1b9L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                if (find2 == null) {
                                    if (has) {
                                        if (trapFlag) throw null;
                                        final SoundEntryType entryValue = SoundEntryType.from(JsonHelper.getString(object2, decryptSite10(909917909 ^ 909926382, 0x1810ebb522cbdf33L ^ 0x64e0b7697afe2e9eL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L)))));
                                        Validate.notNull(entryValue, decryptSite11(-966417744 ^ -966404265, 0x64e12e7adf0aa258L ^ 0x26ee03b095fb4733L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), new Object[0]);
                                        entry.setValue(entryValue);
                                    }
                                    has = object2.has(decryptSite12(-2120709268 ^ -2120683202, 0x14fff09cafe33baeL ^ 0x48d57d96f0ddd16eL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                }
                                if (find2 == null) {
                                    if (has) {
                                        if (trapFlag) throw null;
                                        final float weight = JsonHelper.getFloat(object2, decryptSite13(-455408442 ^ -455385185, 0x1af05e7fd801b308L ^ 0x42e4344d82ba78deL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                        if (weight > 0.0f && trapFlag) throw null;
                                        Validate.isTrue(weight > 0.0f, decryptSite14(171782212 ^ 171770857, 0x5866d71dfb0647c8L ^ 0x7c8f54ad990b64ebL ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), new Object[0]);
                                        entry.setWeight(weight);
                                    }
                                    has = object2.has(decryptSite15(-522935253 ^ -522926026, 0x8a1f25ed79d9ab6bL ^ 0xf781b6757bc257e5L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                }
                                if (find2 == null) {
                                    if (has) {
                                        if (trapFlag) throw null;
                                        final float chance = JsonHelper.getFloat(object2, decryptSite16(-693047398 ^ -693053490, 0x72f065ccc95b544cL ^ 0x7e1d86b7be7c7c84L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                        if (chance > 0.0f && trapFlag) throw null;
                                        Validate.isTrue(chance > 0.0f, decryptSite17(-750604169 ^ -750600123, 0xa6445313424bc9dL ^ 0x41c9f1364d825c32L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), new Object[0]);
                                        entry.setChance(chance);
                                    }
                                    has = object2.has(decryptSite18(690566827 ^ 690573874, 0xf64d1340e55bf7bdL ^ 0xccbbbf74dd2f03b5L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                }
                                if (find2 == null) {
                                    if (has) {
                                        if (trapFlag) throw null;
                                        final int crate = JsonHelper.getInt(object2, decryptSite19(1625137384 ^ 1625148602, 0xadc4f7f3eb94ddd1L ^ 0xa6e2479eed302118L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                        if (crate > 0 && trapFlag) throw null;
                                        Validate.isTrue(crate > 0, decryptSite20(-1225073896 ^ -1225088016, 0x53d5c17bd8141352L ^ 0x3b71749db14a7b23L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))), new Object[0]);
                                        entry.setCrate(crate);
                                    }
                                    has = object2.has(decryptSite21(-1036492210 ^ -1036503016, 0x3ef00e145f1083bcL ^ 0x781fa466128b4963L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L))));
                                }
                                if (find2 != null) {
                                    continue;
                                }
                                if (has) {
                                    if (trapFlag) throw null;
                                    entry.setNode(JsonHelper.getBoolean(object2, decryptSite22(-462222173 ^ -462224741, 0xa017c259ef837b87L ^ 0x9b5a3a762afde537L ^ (key ^ (0x665bdedd52828860L ^ 0x665bae0a24ee0035L)))));
                                    if (trapFlag) throw null;
                                }
                            }
                            catalog.getEntries().add(entry);
                        } catch (JsonParseException ex) {
                            throw passParseException(ex);
                        }
                    }
                }
            } catch (JsonParseException ex3) {
                throw passParseException(ex3);
            }
            return catalog;
        } catch (JsonParseException ex4) {
            throw passParseException(ex4);
        }
    }

    private static final strictfp JsonParseException passParseException(final JsonParseException ex) {
        return ex;
    }

    public strictfp Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return this.parseCatalog(jsonElement, type, jsonDeserializationContext);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapCallSiteHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SoundListDeserializer.class, "", bootstrapCallSiteType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex2) {
                linkage = Linkage.keep(1, null, ex2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapCallSiteType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptSite1(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite2(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite3(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite4(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite5(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite6(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite7(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite8(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite9(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite10(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite11(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite12(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite13(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite14(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite15(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite16(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite17(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite18(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite19(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite20(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite21(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite22(int callSiteIndex, long ah) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(callSiteIndex, ah);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final strictfp String decryptString(final int i, final long n) {
        try {
            if (stringCache[i ^ (int) (n & (0xcec658850ac236a4L ^ 0xcec658850ac2495bL)) ^ (1257217695 ^ 1257229613)] == null) {
                boolean flag;
                Object[] value;
                try {
                    final Long currentThreadId = Thread.currentThread().getId();
                    value = threadCache.get(currentThreadId);
                    flag = value == null;
                    if (flag) {
                        threadCache.put(currentThreadId, value = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])});
                    }
                } catch (final Exception cause) {
                    throw new RuntimeException(" /trolmoment5657", cause);
                }
                if (trapFlag) throw null;
                ((Cipher) value[0]).init(2, ((SecretKeyFactory) value[1]).generateSecret(new DESKeySpec(new byte[]{(byte) (n >>> 56), (byte) (n << 8 >>> 56), (byte) (n << 16 >>> 56), (byte) (n << 24 >>> 56), (byte) (n << 32 >>> 56), (byte) (n << 40 >>> 56), (byte) (n << 48 >>> 56), (byte) (n << 56 >>> 56)})), (IvParameterSpec) value[2]);
                stringCache[i ^ (int) (n & (0xcec658850ac236a4L ^ 0xcec658850ac2495bL)) ^ (1257217695 ^ 1257229613)] = bytesToString(((Cipher) value[0]).doFinal(strings[i ^ (int) (n & (0xcec658850ac236a4L ^ 0xcec658850ac2495bL)) ^ (1257217695 ^ 1257229613)].getBytes("ISO-8859-1")));
            }
            return stringCache[i ^ (int) (n & (0xcec658850ac236a4L ^ 0xcec658850ac2495bL)) ^ (1257217695 ^ 1257229613)];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final strictfp String bytesToString(final byte[] bytes) {
        final char[] value = new char[bytes.length];
        int j = 0x0;
        for (int i = 0x0, length = bytes.length; i < length; ++i) {
            final int c = bytes[i] & 0xff;
            if (c < 192) {
                value[j++] = (char) c;
                if (trapFlag) throw null;
            } else if (c < 224) {
                value[j++] = (char) (((char) (c & 0x1f)) << 6 | (char) (bytes[++i] & 0x3f));
                if (trapFlag) throw null;
            } else if (i < length - 2) {
                value[j++] = (char) (((char) (c & 0xf)) << 12 | (char) (bytes[++i] & 0x3f) << 6 | (char) (bytes[++i] & 0x3f));
            }
            if (trapFlag) throw null;
        }
        return new String(value, 0x0, j);
    }

    // Resolves the string once and pins the call site to it
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String s2 = decryptString((int) array[0], (long) array[1]);
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, s2), 0x0, new Class[]{Integer.TYPE, Long.TYPE}));
        return s2;
    }

    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapStringHandle().asCollector(Object[].class, methodType.parameterCount()), 0x0, new Object[]{lookup, mutableCallSite, s}), methodType));
        } catch (Exception cause) {
            throw new RuntimeException(" /trolmoment5657" + " : " + s + " : " + methodType.toString(), cause);
        }
        if (trapFlag) throw null;
        return mutableCallSite;
    }

    private static MethodHandle bootstrapStringHandle() {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, MethodHandles.lookup().findStatic(SoundListDeserializer.class, "", bootstrapStringType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(24, null, Linkage.failure(ex));
            } catch (LinkageError ex2) {
                linkage = Linkage.keep(24, null, ex2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapStringType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(ex.getMessage());
            }
            linkage.initCause(ex.getCause() == null ? ex : ex.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
