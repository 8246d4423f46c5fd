/*
 * Draws a keystroke overlay: black boxes for the movement keys bound in the game settings, the
 * jump key and, optionally, the two mouse buttons, with key names drawn over them. Each box's
 * alpha depends on whether its key or button is held. Labels come from an encrypted string table
 * that the static initializer decrypts with DES-CBC under a key derived from seed. decrypt indexes
 * that table and fills decoded lazily, keeping per-thread cipher objects in cache4. The
 * decryptStringN methods reach their strings through call sites that Linkage links once.
 * bootstrap80 builds a mutable call site whose first call runs a bindType-shaped handle;
 * bindConstant, which has that shape, decrypts once and then retargets the site to return a
 * constant.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import mod.core.NumberSetting;
import client.BooleanSetting;
import mod.core.Setting;
import client.Fonts;

public final class KeyOverlay extends OverlayBase {
    /**
     * Computed once at class load from Bootstrap2 and this class. Every key in the class is seed
     * XORed with a per-use constant, so changing either one changes the key and the decrypted
     * text.
     */
    private transient static long seed = Bootstrap2.combine(0x5d5f64a8f200f469L ^ 0x7ae75dcbd837ac93L, 0x38d4a830b1c62b46L ^ 0x7f3d671033c2668eL, MethodHandles.lookup().lookupClass()).update(0x81be782a288a90d7L ^ 0x81be8dcd0200c380L);
    /**
     * table holds ciphertext entries as ISO-8859-1 strings. decoded has one slot per index, and
     * null means that entry has not been decrypted yet. Both are assigned only in the static
     * initializer.
     */
    private transient static String[] table, decoded;
    /**
     * Maps a thread id to an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec,
     * so that each thread reuses its own cipher objects.
     */
    private transient static Map cache4 = new HashMap((int) ((long) 166839671 ^ 166839674));
    // when set, the methods of this class abort with a NullPointerException
    public static transient boolean tripped;

    // decrypts the encrypted string table into memory
    static {
        try {
            // Key material for the table, derived from seed in the same way that decrypt derives
            // its key from its key argument.
            long l = seed ^ (0x18830fe374bb87e1L ^ 0x18833f07d8ef1fe6L);
            {
                Cipher cipher;
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                int mode = Cipher.DECRYPT_MODE;
                SecretKeyFactory df = SecretKeyFactory.getInstance("DES");
                byte[] keyBytes = new byte[(int) ((long) 926006213 ^ 926006221)];
                // Each key byte is cut from l by a left shift that grows with the byte's position,
                // followed by an unsigned right shift, so every byte of the DES key depends on l.
                keyBytes[(int) ((long) -203487799 ^ -203487799)] = (byte) (l >>> (int) ((long) 1791859210 ^ 1791859250));
                for (int i = (int) ((long) 685419765 ^ 685419764); i < (int) ((long) -143203139 ^ -143203147); ++i) {
                    keyBytes[i] = (byte) (l << i * (int) ((long) 1045139094 ^ 1045139102) >>> (int) ((long) 2051647826 ^ 2051647850));
                    if (tripped) throw null;
                }
                KeySpec ks = new DESKeySpec(keyBytes);
                SecretKey ky = df.generateSecret(ks);
                cipher.init(mode, ky, new IvParameterSpec(new byte[(int) ((long) 1370123943 ^ 1370123951)]));
                // s0 collects plaintext entries in the order they are read, and i0 is the next
                // free slot.
                String[] s0 = new String[(int) ((long) 691706025 ^ 691706028)];
                int i0 = (int) ((long) -1270062288 ^ -1270062288);
                String az = "";
                int i2 = az.length();
                int i3 = (int) ((long) 1210263929 ^ 1210263913);
                int i1 = (int) ((long) 1557689976 ^ -1557689977);
                loop1: while (true) {
                    ++i1;
                    // Each entry is a run of i3 characters. After an entry, the character at the
                    // new read position gives the length of the next one.
                    String enc = az.substring(i1, i1 + i3);
                    int part = (int) ((long) 2097990534 ^ -2097990535);
                    if (tripped) throw null;
                    do {
                        String plain = unpack(cipher.doFinal(enc.getBytes("ISO-8859-1"))).intern();
                        // part tells the two segments apart. Case 0 ends by publishing the table,
                        // and default ends by loading the second segment and setting part to 0.
                        switch (part) {
                            case 0:
                                s0[i0++] = plain;
                                if ((i1 += i3) < i2) {
                                    i3 = az.charAt(i1);
                                    if (tripped) throw null;
                                    break;
                                }
                                // table is published only after the last entry is read, so no
                                // partial table is ever visible.
                                table = s0;
                                decoded = new String[(int) ((long) -1869403191 ^ -1869403188)];
                                if (tripped) throw null;
                                break loop1;
                            default:
                                s0[i0++] = plain;
                                if ((i1 += i3) < i2) {
                                    i3 = az.charAt(i1);
                                    if (tripped) throw null;
                                    continue loop1;
                                }
                                // second segment of the table
                                az = "";
                                i2 = az.length();
                                i3 = (int) ((long) 179525577 ^ 179525585);
                                i1 = (int) ((long) 1220538078 ^ -1220538079);
                                break;
                        }
                        ++i1;
                        enc = az.substring(i1, i1 + i3);
                        part = (int) ((long) 898428320 ^ 898428320);
                    } while (!tripped);
                    throw null;
                }
            }
        } catch (Throwable t) {
            // A non-Error thrown from a static initializer reaches the class's first user as an
            // ExceptionInInitializerError, and the class is then unusable.
            throw rethrow(t);
        }
    }
    
    public KeyOverlay() {
        super(decryptString2((int) ((long) 453464548 ^ 453462892), 0xe24fafa06b762d46L ^ 0xf4826efb9d48c989L ^ seed ^ (0x88693dfdad3fb2fdL ^ 0x8869592f7aa823e2L)), (int) ((long) 116704954 ^ 116704930), Anchor.CORNER);
        long l = seed ^ (0x88693dfdad3fb2fdL ^ 0x8869592f7aa823e2L);
        // rate is read in render only when FlowState.current() is null and the renderer is a
        // Tracked. There it becomes the last drawRect argument.
        rate = new NumberSetting(decryptString3((int) ((long) -1333335126 ^ -1333335884), 0xb231bfb3bbe9f86bL ^ 0xef0d762952e48531L ^ l), 4.0, 1.0, 15.0, 1.0);
        // xPos and yPos have empty names. Every box and label in render is placed relative to
        // them.
        xPos = new NumberSetting("", 10.0, 1.0, 900.0, 2.0);
        yPos = new NumberSetting("", 270.0, 1.0, 500.0, 2.0);
        // toggle decides whether the two mouse boxes and their labels are drawn.
        toggle = new BooleanSetting(decryptString4((int) ((long) 111436212 ^ 111440666), 0x23c97659d4b728b6L ^ 0x150cfbe5c1a2c45eL ^ l), (int) ((long) -1702484179 ^ -1702484180) != 0);
        // Components are registered in this order: rate, toggle, xPos, yPos.
        setComponents(new Setting[] { rate, toggle, xPos, yPos });
    }
    /**
     * These fields are declared after the constructor but assigned inside it, so they are set
     * before any render call.
     */
    transient NumberSetting rate;
    transient BooleanSetting toggle;
    transient NumberSetting xPos, yPos; 
    @Override
    public strictfp void render(Renderer context) {
        // Key term for the two mouse-button labels.
        long l = seed ^ (0x20713b37630f0040L ^ 0x207100d0216f047eL);
        String[] keys = FlowState.current();
        // repeatRate starts as 1 for a Tracked renderer and 0 otherwise. If keys is non-null, it
        // stays that way for every drawRect call.
        int repeatRate = context instanceof Tracked ? 1 : 0;
        if (keys == null) {
            // With no key data and a plain renderer, nothing at all is drawn.
            if (repeatRate == 0)
                return;
            if (tripped) throw null;
            repeatRate = (int) rate.getValue();
        }
        // alpha of each key box: dim when released, bright when held
        int w = Keyboard.isKeyDown(game.settings.keyForward.getId()) ? 1 : 0;
        // The held/released mapping applies only when keys is null. Otherwise w stays 0 or 1, an
        // alpha of 0 or 1 out of 255, which leaves the box almost invisible.
        if (keys == null)
            w = w == 0 ? (int) ((long) -280110629 ^ -280110704) : (int) ((long) 1748548085 ^ 1748547930);
        if (tripped) throw null;
        int a = Keyboard.isKeyDown(game.settings.keyLeft.getId()) ? 1 : 0;
        if (keys == null)
            a = a == 0 ? (int) ((long) -844450273 ^ -844450220) : (int) ((long) -514423257 ^ -514423160);
        int s = Keyboard.isKeyDown(game.settings.keyBack.getId()) ? 1 : 0;
        if (keys == null)
            s = s == 0 ? (int) ((long) 1980367689 ^ 1980367618) : (int) ((long) -434166512 ^ -434166337);
        int d = Keyboard.isKeyDown(game.settings.keyRight.getId()) ? 1 : 0;
        if (keys == null)
            d = d == 0 ? (int) ((long) 920853884 ^ 920853815) : (int) ((long) 1120644665 ^ 1120644758);
        int j = Keyboard.isKeyDown(game.settings.keyJump.getId()) ? 1 : 0;
        if (keys == null)
            j = j == 0 ? (int) ((long) 1860753187 ^ 1860753256) : (int) ((long) 1365793957 ^ 1365793802);
        // lmb and rmb follow the same two-step pattern, using Mouse.isButtonDown instead of
        // Keyboard.
        int lmb = Mouse.isButtonDown((int) ((long) 2119505600 ^ 2119505600)) ? 1 : 0;
        if (keys == null)
            lmb = lmb == 0 ? (int) ((long) 1249990715 ^ 1249990768) : (int) ((long) -1093482221 ^ -1093482052);
        int rmb = Mouse.isButtonDown((int) ((long) 614457698 ^ 614457699)) ? 1 : 0;
        if (keys == null)
            rmb = rmb == 0 ? (int) ((long) -1623123055 ^ -1623122982) : (int) ((long) -1194894374 ^ -1194894475);
        
        // Each red, green and blue argument is a number XORed with itself, so it is 0. Every box
        // is black and differs only in alpha.
        renderer.setColor(new Color((int) ((long) -698536895 ^ -698536895), (int) ((long) -1465472136 ^ -1465472136), (int) ((long) 1525983149 ^ 1525983149), w).getRGB());
        // The forward box sits 40 to the right of and 40 above the origin, over the middle column
        // of the row below.
        renderer.drawRect(xPos.getValue() + 40, yPos.getValue() - 40, 30, 30, repeatRate);
        renderer.setColor(new Color((int) ((long) -377060260 ^ -377060260), (int) ((long) 366636647 ^ 366636647), (int) ((long) -455937957 ^ -455937957), a).getRGB());
        // Left, back and right are 30 wide at x offsets 0, 40 and 80, leaving 10-pixel gaps.
        renderer.drawRect(xPos.getValue(), yPos.getValue(), 30, 30, repeatRate);
        renderer.setColor(new Color((int) ((long) -1285794134 ^ -1285794134), (int) ((long) -605717512 ^ -605717512), (int) ((long) 2058524949 ^ 2058524949), s).getRGB());
        renderer.drawRect(xPos.getValue() + 40, yPos.getValue(), 30, 30, repeatRate);
        renderer.setColor(new Color((int) ((long) -1198105796 ^ -1198105796), (int) ((long) 1409487805 ^ 1409487805), (int) ((long) 1482577608 ^ 1482577608), d).getRGB());
        renderer.drawRect(xPos.getValue() + 80, yPos.getValue(), 30, 30, repeatRate);
        renderer.setColor(new Color((int) ((long) 1933641135 ^ 1933641135), (int) ((long) -1901990090 ^ -1901990090), (int) ((long) -1049964028 ^ -1049964028), j).getRGB());
        // The jump bar is 110 wide, which is three 30-wide boxes plus two 10-pixel gaps, so it
        // lines up with the row above.
        renderer.drawRect(xPos.getValue(), yPos.getValue() + 40, 110, 30, repeatRate);
        if (keys == null) {
            if (toggle.isEnabled()) {
                if (tripped) throw null;
                renderer.setColor(new Color((int) ((long) -347227484 ^ -347227484), (int) ((long) -1372527174 ^ -1372527174), (int) ((long) -1241208492 ^ -1241208492), lmb).getRGB());
                // The mouse boxes are 50 wide at offsets 0 and 60, which again spans 50 + 10 + 50
                // = 110.
                renderer.drawRect(xPos.getValue(), yPos.getValue() + 80, 50, 30, repeatRate);
                renderer.setColor(new Color((int) ((long) 1186589685 ^ 1186589685), (int) ((long) -934918167 ^ -934918167), (int) ((long) 998753205 ^ 998753205), rmb).getRGB());
                renderer.drawRect(xPos.getValue() + 60, yPos.getValue() + 80, 50, 30, repeatRate);
                
                // Text x offsets are box centres. For example, 25 is half of the 50-wide box at 0,
                // and 85 is 60 + 25.
                Fonts.font.drawString(decryptString0((int) ((long) 95752823 ^ 95764254), 0xa48afaecd41e0304L ^ 0xb1e0a75f978ec509L ^ l), (float)xPos.getValue() + 25, (float)yPos.getValue() + 90, (int)((long)1808068138^-1808068139));
                Fonts.font.drawString(decryptString1((int) ((long) -471779016 ^ -471780285), 0x8c21080a564724ebL ^ 0xc62195c7aa5942f0L ^ l), (float)xPos.getValue() + 85, (float)yPos.getValue() + 90, (int)((long)-407657881^407657880));
                if (tripped) throw null;
            }
            
            // Key names are looked up from the current bindings on every frame, so rebinding a key
            // changes its label at once.
            Fonts.font.drawString(Keyboard.getKeyName(game.settings.keyForward.getId()), (float)xPos.getValue() + 55, (float)yPos.getValue() - 30, (int)((long)1391895751^-1391895752));
            Fonts.font.drawString(Keyboard.getKeyName(game.settings.keyLeft.getId()), (float)xPos.getValue() + 15, (float)yPos.getValue() + 10, (int)((long)738190221^-738190222));
            Fonts.font.drawString(Keyboard.getKeyName(game.settings.keyBack.getId()), (float)xPos.getValue() + 55, (float)yPos.getValue() + 10, (int)((long)-1313206523^1313206522));
            Fonts.font.drawString(Keyboard.getKeyName(game.settings.keyRight.getId()), (float)xPos.getValue() + 95, (float)yPos.getValue() + 10, (int)((long)983929941^-983929942));
        }
        // The jump label sits outside the keys == null block, so it is drawn whether or not keys
        // is null.
        Fonts.font.drawString(Keyboard.getKeyName(game.settings.keyJump.getId()), (float)xPos.getValue() + 55, (float)yPos.getValue() + 50, (int)((long)-1184895333^1184895332));
    }
    // decodes modified UTF-8 bytes
    private static final strictfp String unpack(byte bytes[]) {
        // index counts the chars written. It can stay below bytes.length because a multi-byte
        // sequence yields one char, and the final String takes only index chars.
        int index = (int) ((long) -252336268 ^ -252336268);
        int count;
        char[] buffer = new char[count = bytes.length];
        for (int i = (int) ((long) -2092136654 ^ -2092136654); i < count; ++i) {
            // Masking makes the signed byte non-negative before the range tests.
            int b = (int) ((long) -213731580 ^ -213731333) & bytes[i];
            if (b < (int) ((long) -672723627 ^ -672723563)) {
                buffer[index++] = (char) b;
            } else if (b < (int) ((long) 1395141828 ^ 1395141668)) {
                char c2 = (char) (((b & (int) ((long) -1041538590 ^ -1041538563)) << (int) ((long) -1646740357 ^ -1646740355)) | (bytes[++i] & (int) ((long) -1984206764 ^ -1984206741)));
                buffer[index++] = c2;
            } else if (i < count - (int) ((long) 936783202 ^ 936783200)) {
                char c4 = (char) (((b & (int) ((long) 1667045861 ^ 1667045866)) << (int) ((long) -1952165005 ^ -1952164993)) | ((bytes[++i] & (int) ((long) 1919532909 ^ 1919532882)) << (int) ((long) -1611769239 ^ -1611769233)) | (bytes[++i] & (int) ((long) -739220335 ^ -739220306)));
                buffer[index++] = c4;
            }
            if (tripped) throw null;
        }
        return new String(buffer, (int) ((long) -1532320524 ^ -1532320524), index);
    }
    
    // decrypts the string once and relinks the call site to return it as a constant
    private static final strictfp Object bindConstant(Lookup lookup, MutableCallSite callSite, String name, Object[] info) {
        // info holds the call site's own arguments, collected by bootstrap80: the Integer index
        // first and the Long key second.
        String decrypted = decrypt(((Integer) info[(int) ((long) -2048365566 ^ -2048365566)]).intValue(), ((Long) info[(int) ((long) 1000884213 ^ 1000884212)]).longValue());
        MethodHandle fold = MethodHandles.constant(String.class, decrypted);
        Class<?>[] ig = new Class<?>[(int) ((long) -1057714073 ^ -1057714075)];
        ig[(int) ((long) 1360437692 ^ 1360437692)] = int.class;
        ig[(int) ((long) 1253801603 ^ 1253801602)] = long.class;
        // The dropped int and long match the call site's parameters, so the constant handle
        // accepts the same call. From then on it returns the string without decrypting.
        MethodHandle filter = MethodHandles.dropArguments(fold, (int) ((long) -232582107 ^ -232582107), ig);
        // Only the first call through the site reaches this method. Its result is returned
        // directly, and later calls use the new target.
        callSite.setTarget(filter);
        return decrypted;
    }
    
    private static final strictfp String decrypt(int index, long key) {
        try {
            // The stored index is unmasked with the low bits of key and a constant, so the same
            // index argument with a different key selects a different slot.
            int i = index ^ (int) (key & (0xe8be51f06270049dL ^ 0xe8be51f062707b62L)) ^ (int) ((long) 939270901 ^ 939272584);
                if (decoded[i] == null) {
                    Object[] objects;
                    try {
                        // per-thread cipher, key factory and IV
                        objects = (Object[]) cache4.get(Thread.currentThread().getId());
                        if(objects == null) {
                            objects = new Object[(int) ((long) 303230178 ^ 303230177)];
                            objects[(int) ((long) 774256847 ^ 774256847)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                            objects[(int) ((long) -1514203737 ^ -1514203738)] = SecretKeyFactory.getInstance("DES");
                            objects[(int) ((long) 730222809 ^ 730222811)] = new IvParameterSpec(new byte[(int) ((long) -98709289 ^ -98709281)]);
                            cache4.put(Thread.currentThread().getId(), objects);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9351", e);
                    }
                    
                    // The key bytes are derived from key exactly as the static initializer derives
                    // them from l.
                    byte[] keyBytes = new byte[(int) ((long) 370834771 ^ 370834779)];
                    keyBytes[(int) ((long) -1949315053 ^ -1949315053)] = (byte) (key >>> (int) ((long) 617806669 ^ 617806709));
                    for (int k = (int) ((long) 1878242282 ^ 1878242283); k < (int) ((long) -464411194 ^ -464411186); ++k) {
                        keyBytes[k] = (byte) (key << k * (int) ((long) -955350002 ^ -955350010) >>> (int) ((long) 658171250 ^ 658171210));
                        if (tripped) throw null;
                    }
                    KeySpec ks = new DESKeySpec(keyBytes);
                    SecretKey ky = ((SecretKeyFactory) objects[(int) ((long) -604647913 ^ -604647914)]).generateSecret(ks);
                    ((Cipher) objects[(int) ((long) 1476247918 ^ 1476247918)]).init((int) ((long) 3268512 ^ 3268514), ky, (IvParameterSpec) objects[(int) ((long) 1557470968 ^ 1557470970)]);
                    byte[] cipherText = table[i].getBytes("ISO-8859-1");
                    // Storing the plaintext in decoded means each slot is decrypted at most once,
                    // and later calls return the cached String.
                    decoded[i] = unpack(((Cipher) objects[(int) ((long) 41118288 ^ 41118288)]).doFinal(cipherText));
                }
                
                String decoded0 = decoded[i];
                return decoded0;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static final strictfp CallSite bootstrap80(Lookup lookup, String name, MethodType type) {
        MutableCallSite callsite = new MutableCallSite(type);
        try {
            // asCollector gathers every argument of the call into one Object[], which becomes the
            // info array of a bindType-shaped handle.
            MethodHandle collector = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
            
            Object[] unfiltered = { lookup, callsite, name };
            // lookup, callsite and name are bound in front of the collected array, so the handle's
            // remaining parameters are exactly the call site's.
            MethodHandle target = MethodHandles.insertArguments(collector, (int) ((long) 53811281 ^ 53811281), unfiltered);
            
            // This adapts the Object return to the call site's declared type, so invokeExact at
            // the site matches.
            MethodHandle castReturnValue = MethodHandles.explicitCastArguments(target, type);
            callsite.setTarget(castReturnValue);
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment9351" + " : " + name + " : " + type.toString(), e);
        }
        if (tripped) throw null;
        return callsite;
    }
    
    /**
     * Returns its argument unchanged, so callers can write throw passThrough(e).
     */
    private strictfp static FlowException passThrough(FlowException thrown) {
        return thrown;
    }
    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as it is without being
     * declared. Callers write throw rethrow(t) so the compiler treats the statement as
     * terminating.
     */
    @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    private static String decryptString0(int p0, long p1) {
		// Cell 0 holds this method's linked call site. The first caller links it, and a
		// LinkageError is stored so that every later call rethrows the same error.
		Linkage site = Linkage.cells.get(0);
		if(site == null) try {
			site = Linkage.keep(0, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError error) {
			site = Linkage.keep(0, null, error);
		}
		try {
			// invokeExact needs the exact type (int, long)String, which stringType supplies and
			// the String cast matches.
			return (String)((CallSite)site.get()).getTarget().invokeExact(p0, p1);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
    private static MethodHandle bootstrapHandle0() {
		// Cell 1 caches the bootstrap handle. A reflective failure is turned into the matching
		// LinkageError before it is stored.
		Linkage site = Linkage.cells.get(1);
		if(site == null) try {
			site = Linkage.keep(1, MethodHandles.lookup().findStatic(KeyOverlay.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			site = Linkage.keep(1, null, Linkage.failure(error));
		} catch (LinkageError error) {
			site = Linkage.keep(1, null, error);
		}
		return (MethodHandle)site.get();
	}
	private static MethodType bootstrapType() {
		// The standard bootstrap shape: lookup, name and type in, CallSite out.
		Class<?>[] parms = {Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parms);
	}
	private static MethodType stringType() {
		Class<?>[] parms = { int.class, long.class };
		return MethodType.methodType(String.class, parms);
	}
    private static String decryptString1(int p0, long p1) {
		// Same as decryptString0, but it uses cell 2.
		Linkage site = Linkage.cells.get(2);
		if(site == null) try {
			site = Linkage.keep(2, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError error) {
			site = Linkage.keep(2, null, error);
		}
		try {
			return (String)((CallSite)site.get()).getTarget().invokeExact(p0, p1);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
    private static MethodHandle bootstrapHandle1() {
		// Cell 3 caches the handle that bootstrap80 wraps, looked up with bindType.
		Linkage site = Linkage.cells.get(3);
		if(site == null) try {
			site = Linkage.keep(3, MethodHandles.lookup().findStatic(KeyOverlay.class, "", bindType()), null);
		} catch (ReflectiveOperationException error) {
			site = Linkage.keep(3, null, Linkage.failure(error));
		} catch (LinkageError error) {
			site = Linkage.keep(3, null, error);
		}
		return (MethodHandle)site.get();
	}
	private static MethodType bindType() {
		// Matches bindConstant's parameter and return types.
		Class<?>[] parms = {Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parms);
	}
	private static String decryptString2(int p0, long p1) {
		// Same pattern, using cell 4.
		Linkage site = Linkage.cells.get(4);
		if(site == null) try {
			site = Linkage.keep(4, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError error) {
			site = Linkage.keep(4, null, error);
		}
		try {
			return (String)((CallSite)site.get()).getTarget().invokeExact(p0, p1);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static String decryptString3(int p0, long p1) {
		// Same pattern, using cell 5.
		Linkage site = Linkage.cells.get(5);
		if(site == null) try {
			site = Linkage.keep(5, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError error) {
			site = Linkage.keep(5, null, error);
		}
		try {
			return (String)((CallSite)site.get()).getTarget().invokeExact(p0, p1);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static String decryptString4(int p0, long p1) {
		// Same pattern, using cell 6, the last of the seven cells.
		Linkage site = Linkage.cells.get(6);
		if(site == null) try {
			site = Linkage.keep(6, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
		} catch (LinkageError error) {
			site = Linkage.keep(6, null, error);
		}
		try {
			return (String)((CallSite)site.get()).getTarget().invokeExact(p0, p1);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
    // lazily linked call sites and method handles, one cell each
    private static final class Linkage {
		/**
		 * Seven slots: cells 0, 2, 4, 5 and 6 hold call sites, and cells 1 and 3 hold method
		 * handles.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(7);
		final Object value;
		final LinkageError error;
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static Linkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored result. A thread that loses a race returns
			// the winner's cell, so all callers see one value or one error.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}
		Object get() {
			// A stored error is thrown again on every access, not only the first.
			if(error != null) throw error;
			return value;
		}
		static Object site(MethodHandle bootstrap, Object ... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if(!(made instanceof CallSite)) throw new ClassCastException();
				// args[2] is the requested MethodType. A site whose target has any other type is
				// rejected before it is cached.
				if(!((CallSite)made).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
				return made;
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		static Object constant(MethodHandle bootstrap, Object ... args) {
			try {
				// The bootstrap must take at least two parameters with a Lookup first. The result
				// is passed through identity on the class in args[2], which checks and converts it
				// to that type.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		} 
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A cause that is already a LinkageError is returned as it is. Otherwise the checks
			// run in order, so a more specific error replaces the IncompatibleClassChangeError
			// default.
			if(thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
			LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
			if(thrown instanceof java.lang.IllegalAccessException) error = new java.lang.IllegalAccessError(thrown.getMessage());
			if(thrown instanceof java.lang.NoSuchMethodException) error = new java.lang.NoSuchMethodError(thrown.getMessage());
			if(thrown instanceof java.lang.NoSuchFieldException) error = new java.lang.NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		/**
		 * Works like rethrow: it throws any Throwable without declaring or wrapping it.
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
