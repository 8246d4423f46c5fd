/*
 * Supplies a translated text for a TextBase whose source string is produced once, in the static
 * initializer. A seed is obtained through Bootstrap2, a DES key is built from it, and the
 * decrypted bytes are turned into chars by bytesToString, interned and kept in the static text
 * field. createText then hands that stored string with an argument array to Translator.resolve on
 * every call. Whenever haltFlag is set, each guarded step throws NullPointerException through
 * throw null.
 */
package __;

import common.Bootstrap2;
import client.Translator;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class SeededText extends TextBase {
  public static transient boolean haltFlag;
  private static transient long seed20;
  private static transient String text;

  public SeededText(TextOwner owner, int x, int y, List lines) {
    super(owner, x, y, lines);
  }

  @Override
  protected strictfp String createText() {
    long mask = seed20 ^ (0x4549033a931e9195L ^ 0x45491686a752a871L);
    String value = text;
    Object[] args = new Object[(int)((long)2013070773 ^ 0L ^ (long)2013070773)];
    return Translator.resolve(value, args);
  }

  // Decodes UTF-8 style sequences of one to three bytes into chars.
  private static final strictfp String bytesToString(byte[] bytes) {
    int count = (int)((long)20764244 ^ 0L ^ (long)20764244);
    int length;
    // The char buffer is as long as the byte array because every decoded char uses at least one
    // byte, so it cannot overflow; count tracks how much of it is filled.
    char[] chars = new char[length = bytes.length];
    int index = (int)((long)-844559526 ^ 0L ^ (long)-844559526);

    while(index < length) {
      int value;
      char high;
      // Each byte is masked to its unsigned value before the range checks, since Java bytes are
      // signed and the lead bytes of multi-byte sequences would otherwise compare as negative.
      if ((value = (int)((long)2111537109 ^ 0L ^ (long)2111536938) & bytes[index]) < (int)((long)930146480 ^ 0L ^ (long)930146416)) {
        chars[count++] = (char)value;
        if (haltFlag) {
          throw null;
        }
      } else if (value < (int)((long)-971000861 ^ 0L ^ (long)-971001085)) {
        high = (char)((char)(value & (int)((long)-680112740 ^ 0L ^ (long)-680112765)) << (int)((long)201800535 ^ 0L ^ (long)201800529));
        ++index;
        // Two-byte case: the lead byte's low bits, shifted up, are joined with the low bits of the
        // next byte.
        chars[count++] = (char)(high | (char)(bytes[index] & (int)((long)168201326 ^ 0L ^ (long)168201297)));
        if (haltFlag) {
          throw null;
        }
      } else if (index < length - (int)((long)-938758121 ^ 0L ^ (long)-938758123)) {
        high = (char)((char)(value & (int)((long)-1755593301 ^ 0L ^ (long)-1755593308)) << (int)((long)-139483346 ^ 0L ^ (long)-139483358));
        ++index;
        value = high | (char)(bytes[index] & (int)((long)106767220 ^ 0L ^ (long)106767179)) << (int)((long)1436755754 ^ 0L ^ (long)1436755756);
        ++index;
        chars[count++] = (char)(value | (char)(bytes[index] & (int)((long)729295050 ^ 0L ^ (long)729295093)));
      }

      ++index;
      if (haltFlag) {
        throw null;
      }
    }

    // Only the filled prefix becomes the String, so the slots left empty by multi-byte sequences
    // are dropped.
    return new String(chars, (int)((long)710700726 ^ 0L ^ (long)710700726), count);
  }

  static {
    // The seed has to be set here, before the try block, because the cipher key is derived from
    // it.
    seed20 = Bootstrap2.combine(0x1d638b387df738d9L ^ 0x4ef6337274b37928L, 0x606da8eb0c5fd789L ^ 0xb5d7cbaa1ebefae2L, MethodHandles.lookup().lookupClass()).update(0xad5966a0305d6babL ^ 0xad59bc0ad0817120L);

    // Decrypts the text with a DES key built from the seed bytes.
    try {
      long key = seed20 ^ (0xdc9e08691c16e47L ^ 0xdc9d20a5d25d739L);
      Cipher decryptor;
      Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int)((long)176454371 ^ 0L ^ (long)176454369);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int)((long)1430154951 ^ 0L ^ (long)1430154959)];
      // Key bytes are taken from the long with the most significant first: the first comes from a
      // plain right shift, and each later one comes from shifting left by a growing multiple and
      // then doing an unsigned right shift.
      keyBytes[(int)((long)-667558938 ^ 0L ^ (long)-667558938)] = (byte)((int)(key >>> (int)((long)-361001348 ^ 0L ^ (long)-361001404)));

      int index = (int)((long)453109256 ^ 0L ^ (long)453109257);
      while(index < (int)((long)1191515837 ^ 0L ^ (long)1191515829)) {
        keyBytes[index] = (byte)((int)(key << index * (int)((long)1246104415 ^ 0L ^ (long)1246104407) >>> (int)((long)985622429 ^ 0L ^ (long)985622437)));
        index++;
        if (haltFlag) {
          throw null;
        }
      }

      // CBC mode needs an IV, and this one is a freshly allocated array, so the output depends
      // only on the derived key and the input bytes.
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)1229671750 ^ 0L ^ (long)1229671758)]));
      int reserved = (int)((long)-874234486 ^ 0L ^ 874234485);
      if (haltFlag) {
        throw null;
      }

      // The decrypted bytes are decoded and interned before the result is published to text.
      String value = bytesToString(decryptor.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (haltFlag) {
        throw null;
      }

      text = value;
      if (haltFlag) {
        throw null;
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, checked or not, escape the static initializer; the JVM then
      // reports anything that is not an Error as ExceptionInInitializerError, and the class fails
      // to initialize.
      throw rethrow(thrown);
    }
  }

  /**
   * The cast to T is erased at runtime, so the original throwable is thrown unchanged while the
   * compiler treats the call as returning a RuntimeException.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
