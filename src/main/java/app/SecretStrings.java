package app;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameClient;
import client.ContainerScreen;
import game.KeyBinding;
import mod.core.Module;
import mod.core.TickEvent;
import common.FlowException;

public final class SecretStrings extends Module
{
    static transient private long key100 = Bootstrap2.combine(0x8393bc0014a0431dL ^ 0x2ed13ced8e542073L, 0x93de269a9b4e0119L ^ 0x61be72f09859cbb7L, MethodHandles.lookup().lookupClass()).update(0x29bab96260bf1734L ^ 0x29ba395209c39e3eL);
    
    public static transient boolean tamperFlag = false;
    
    static transient private String label;
    
    static {
        final long l = SecretStrings.key100 ^ (0x59c354aab0ca1497L ^ 0x59c31bda7eb13b7dL);
        try {
            Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n = (int) ((long) 1334557417 ^ 1334557419);
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[(int) ((long) -73090287 ^ -73090279)];
            array[(int) ((long) -1134561225 ^ -1134561225)] = (byte) (l >>> (int) ((long) -1568668758 ^ -1568668782));
            for (int i = (int) ((long) -1321778389 ^ -1321778390); i < (int) ((long) -767870306 ^ -767870314); ++i) {
                array[i] = (byte) (l << i * (int) ((long) 196734588 ^ 196734580) >>> (int) ((long) -1439758614 ^ -1439758638));
                if (SecretStrings.tamperFlag) {
                    throw null;
                }
            }
            cipher.init(n, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int) ((long) 1815412402 ^ 1815412410)]));
            final int n2 = (int) ((long) -1653136109 ^ 1653136108);
            if (SecretStrings.tamperFlag) {
                throw null;
            }
            final byte[] doFinal = instance.doFinal("".getBytes("ISO-8859-1"));
            final String decodeBytes36 = decodeBytes36(doFinal);
            SecretStrings.label = decodeBytes36.intern();
            if (SecretStrings.tamperFlag) {
                throw null;
            }
            if (SecretStrings.tamperFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // While a container screen is open, the movement keys follow their physical state
    @Override
    public strictfp void onTick(final TickEvent event) {
        final long l = SecretStrings.key100 ^ (0xc266ae7fca7e830eL ^ 0xc266cff4ae9a9a43L);
        try {
            if (!(client.currentScreen instanceof ContainerScreen)) {
                return;
            }
            client.settings.keyForward.pressed = KeyState.isDown(client.settings.keyForward);
            client.settings.keyBack.pressed = KeyState.isDown(client.settings.keyBack);
            client.settings.keyLeft.pressed = KeyState.isDown(client.settings.keyLeft);
            client.settings.keyRight.pressed = KeyState.isDown(client.settings.keyRight);
            client.settings.keyJump.pressed = KeyState.isDown(client.settings.keyJump);
            client.settings.keySprint.pressed = KeyState.isDown(client.settings.keySprint);
        }
        catch (FlowException trolmoment) {
            throw passThrough(trolmoment);
        }
        if (SecretStrings.tamperFlag) {
            throw null;
        }
    }
    
    // Each movement key is released unless it is physically held while no screen is open
    @Override
    public strictfp void onDisable() {
        final long l = SecretStrings.key100 ^ (0x9eeed526f974b02L ^ 0x9ee9936f44024e4L);
        final String[] table = FlowState.current();
        GameClient client = this.client;
        Label_forward: {
            try {
                final KeyBinding keyForward = client.settings.keyForward;
                if (table == null && KeyState.isDown(keyForward)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    client = this.client;
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (client.currentScreen == null) {
                        break Label_forward;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keyForward.pressed = false;
            }
            catch (FlowException trolmoment) {
                throw passThrough(trolmoment);
            }
        }
        client = this.client;
        Label_back: {
            try {
                final KeyBinding keyBack = client.settings.keyBack;
                if (table == null && KeyState.isDown(keyBack)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    client = this.client;
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (client.currentScreen == null) {
                        break Label_back;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keyBack.pressed = false;
            }
            catch (FlowException trolmoment2) {
                throw passThrough(trolmoment2);
            }
        }
        client = this.client;
        Label_left: {
            try {
                final KeyBinding keyLeft = client.settings.keyLeft;
                if (table == null && KeyState.isDown(keyLeft)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    client = this.client;
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (client.currentScreen == null) {
                        break Label_left;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keyLeft.pressed = false;
            }
            catch (FlowException trolmoment3) {
                throw passThrough(trolmoment3);
            }
        }
        client = this.client;
        Label_right: {
            try {
                final KeyBinding keyRight = client.settings.keyRight;
                if (table == null && KeyState.isDown(keyRight)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    client = this.client;
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (client.currentScreen == null) {
                        break Label_right;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keyRight.pressed = false;
            }
            catch (FlowException trolmoment4) {
                throw passThrough(trolmoment4);
            }
        }
        client = this.client;
        Label_jump: {
            try {
                final KeyBinding keyJump = client.settings.keyJump;
                if (table == null && KeyState.isDown(keyJump)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    client = this.client;
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (client.currentScreen == null) {
                        break Label_jump;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keyJump.pressed = false;
            }
            catch (FlowException trolmoment5) {
                throw passThrough(trolmoment5);
            }
        }
        client = this.client;
        Label_sprint: {
            try {
                final KeyBinding keySprint = client.settings.keySprint;
                if (table == null && KeyState.isDown(keySprint)) {
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                    if (this.client.currentScreen == null) {
                        break Label_sprint;
                    }
                    if (SecretStrings.tamperFlag) {
                        throw null;
                    }
                }
                keySprint.pressed = false;
            }
            catch (FlowException trolmoment6) {
                throw passThrough(trolmoment6);
            }
        }
        super.onDisable();
    }
    
    static private strictfp String decodeBytes36(final byte[] array) {
        int n = (int) ((long) 905012764 ^ 905012764);
        final int length = array.length;
        final char[] array2 = new char[length];
        for (int i = (int) ((long) 1887482825 ^ 1887482825); i < length; ++i) {
            final int n2 = (int) ((long) 744721362 ^ 744721197) & array[i];
            if (n2 < (int) ((long) 1021196447 ^ 1021196383)) {
                array2[n++] = (char) n2;
                if (SecretStrings.tamperFlag) {
                    throw null;
                }
            }
            else if (n2 < (int) ((long) -180425885 ^ -180425853)) {
                final char c = (char) ((char) (n2 & (int) ((long) 181057529 ^ 181057510)) << (int) ((long) 1230769854 ^ 1230769848));
                ++i;
                array2[n++] = (char) (c | (char) (array[i] & (int) ((long) -815529361 ^ -815529392)));
                if (SecretStrings.tamperFlag) {
                    throw null;
                }
            }
            else if (i < length - (int) ((long) 1540271928 ^ 1540271930)) {
                char c = (char) ((char) (n2 & (int) ((long) 1381656714 ^ 1381656709)) << (int) ((long) -1241685289 ^ -1241685285));
                ++i;
                c |= (char) ((char) (array[i] & (int) ((long) 433658855 ^ 433658840)) << (int) ((long) 1432117869 ^ 1432117867));
                ++i;
                array2[n++] = (char) (c | (char) (array[i] & (int) ((long) -1599620460 ^ -1599620437)));
            }
            if (SecretStrings.tamperFlag) {
                throw null;
            }
        }
        return new String(array2, (int) ((long) -809058366 ^ -809058366), n);
    }
    
    static private strictfp FlowException passThrough(final FlowException trolmoment798) {
        return trolmoment798;
    }
    
    public SecretStrings() {
        super(SecretStrings.label, (int) ((long) 1236600808 ^ 1236600808), Module.Category.MOVEMENT);
        final long l = SecretStrings.key100 ^ (0x75a37e01d2dbd6dfL ^ 0x75a3427216e60627L);
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
