/*
 * Renders an entity with a CrawlerModel, a single shared texture location and a fixed rotation
 * angle of 180. The texture location is built once in the static initializer: a long from
 * Bootstrap2 is spread into DES key bytes, bytes are decrypted with DES/CBC/PKCS5Padding, and the
 * result is decoded and interned. getTexture and getRotationAngle cast their argument to Mob and
 * delegate to getToken and getWeight, which subclasses can override.
 */
package __;

import __.ShapeRenderer;
import client.TextureLocation;
import game.LivingEntity;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedKey extends ShapeRenderer {
/**
 * Shared by every instance; it is set once when the class initializes.
 */
private static transient TextureLocation token;
public static transient boolean checkFlag;


static {
try {
long key = Bootstrap2.combine(0xc1a63494608af386l ^ 0x50825b14fc3149fl, 0x604f98b425e9fc17l ^ 0xeaa37ce171d3c093l, MethodHandles.lookup().lookupClass()).update(0x70125f89289b226bl ^ 0x7012d2392f22e1d9l) ^ (0xe79d291b7a2b2230l ^ 0xe79d297d42d3811dl);
Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
int mode = -595123849 ^ -595123851;
SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

byte[] secret = new byte[309234520 ^ 309234512];
// The first key byte comes from the top of the long, and the loop below fills the remaining slots
// from other slices of it.
secret[1444489562 ^ 1444489562] = (byte) (key >>> (42246899 ^ 42246859));

int i = -1083808335 ^ -1083808336;
while (i < (-779218773 ^ -779218781)) {
secret[i] = (byte) (key << i * (-1464590078 ^ -1464590070) >>> (-860094492 ^ -860094500));
i++;
if (checkFlag) {
throw null;
}
}
cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[1378607078 ^ 1378607086]));
int marker = 1659760096 ^ -1659760097;
if (checkFlag) {
throw null;
}
// The decrypted bytes pass through decode, so they must follow its one-to-three-byte char layout.
String decoded = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
if (checkFlag) {
throw null;
}

String name = decoded;
if (checkFlag) {
throw null;
}
token = new TextureLocation(name);

} catch (Throwable t) {
// rethrow lets a checked exception escape the initializer unwrapped.
throw rethrow(t);
}

}


@Override
protected strictfp TextureLocation getTexture(final Entity origin) {
return getToken((Mob) origin);
}


protected strictfp TextureLocation getToken(final Mob sample) {
return token;
}


protected strictfp float getWeight(final Mob sample) {
return 180.0F;
}


public EncryptedKey(final EntityRenderDispatcher config) {
super(config, new CrawlerModel(), 0.3f);
}


@Override
protected strictfp float getRotationAngle(final LivingEntity record) {
return getWeight((Mob) record);
}


// Decodes bytes in the modified UTF-8 layout (one, two or three bytes per char).
private static final strictfp String decode(final byte[] bytes) {
int count = 340224178 ^ 340224178;
int length;
// No char needs fewer than one byte, so the input length bounds the output, and count trims the
// unused tail.
char[] chars = new char[length = bytes.length];
int index = 1459939305 ^ 1459939305;
while (index < length) {
int value;
// The mask turns the signed byte into its unsigned value before the range checks.
if ((value = (-1782734754 ^ -1782734687) & bytes[index]) < (1378918816 ^ 1378918752)) {
chars[count++] = (char) value;
if (checkFlag) {
throw null;
}
} else if (value < (1340305291 ^ 1340305259)) {
char high = (char) ((char) (value & (-1307674589 ^ -1307674564)) << (1059067285 ^ 1059067283));
index++;
char combined = (char) (high | (char) (bytes[index] & (-115298915 ^ -115298910)));
chars[count++] = combined;
if (checkFlag) {
throw null;
}
} else if (index < length - (-1632079973 ^ -1632079975)) {
char high = (char) ((char) (value & (1157974905 ^ 1157974902)) << (125486599 ^ 125486603));
index++;
char middle = (char) (high | (char) (bytes[index] & (710676807 ^ 710676856)) << (452628649 ^ 452628655));
index++;
char combined = (char) (middle | (char) (bytes[index] & (904550985 ^ 904551030)));
chars[count++] = combined;
}
// This step moves past the last byte the branch consumed.
index++;
if (checkFlag) {
throw null;
}
}
return new String(chars, 990315565 ^ 990315565, count);
}

private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
// Generic erasure makes this cast unchecked, so any Throwable is thrown as is, and the method
// never returns normally.
throw (T) thrown;
}
}
