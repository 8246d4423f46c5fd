/*
 * Text element whose text is fixed when the class loads. The first static block derives `key`
 * through Bootstrap2. The second builds a DES/CBC cipher from that key, decrypts a byte payload,
 * turns the bytes into a String with decodeBytes and stores it in cachedText. getText does not
 * return cachedText itself: it passes it to Translator.resolve with no arguments and returns
 * whatever the current translation table formats for it. Static blocks run in source order, so
 * `key` is set before the cipher block reads it.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class AdvanceTextScreenElement extends TextScreenElement {
  private static transient String cachedText;
  private static final transient long key;
  public static transient boolean guardFlag;
  
  static {
    // `key` comes from two XOR-masked constants plus this class's own lookup class, then refined
    // by update. Both the cipher setup and getText read it.
    key = Bootstrap2.combine(0x47778D5B1D0BE0BL ^ 0x18978AD0FBD3B814L, 0xBFC8400264929E23L ^ 0x544D66917C14CD79L, MethodHandles.lookup().lookupClass())
        .update(0x8392977CBA78A2F7L ^ 0x8392EDAE2EA20D06L);
  }
  
  static {
    try {
      long keyValue = key ^ (0xF2E0629A4C647E80L ^ 0xF2E04CD211C0DC99L);
      final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
      final int mode = Cipher.DECRYPT_MODE;
      final javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
      // spread the 64-bit key over the 8 DES key bytes, most significant first
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyValue >>> 56);
      for (int index = 1; index < 8; index++) {
        // Shifting left by index*8 drops the higher bytes, and the unsigned shift right by 56
        // keeps the next one. For index 1 that keeps bits 55 to 48, the second byte.
        keyBytes[index] = (byte) (keyValue << index * 8 >>> 56);
        if (guardFlag) {
          throw null;
        }
      }
      // DESKeySpec takes its key from the eight bytes built above. The IV is a fresh eight-byte
      // array.
      cipher.init(
          mode, 
          keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), 
          new IvParameterSpec(new byte[8]));
      int unusedValue = -1;
      if (guardFlag) {
        throw null;
      }
      // Interning makes this decoded text share one instance with any equal literal or interned
      // string.
      String text = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (guardFlag) {
        throw null;
      }
      cachedText = text;
      if (guardFlag) {
        throw null;
      }
    } catch (Throwable error)  {
      // Any failure is rethrown unchanged, including checked ones from the cipher API. Because
      // this runs in a static initializer, the JVM reports it as ExceptionInInitializerError.
      throw rethrow(error);
    }
  }
  
  // decodes the decrypted bytes as modified UTF-8 (one, two or three bytes per char)
  private static final strictfp String decodeBytes(final byte[] bytes) {
    int outIndex = 0;
    final int length;
    char[] chars = new char[length = bytes.length];
    for (int index = 0; index < length; index++) {
      int value;
      // Any byte below 0xC0 becomes one char as is, so 0x41 gives 'A'.
      if ((value = 0xFF & bytes[index]) < 0xC0) {
        chars[outIndex++] = (char) value;
        if (guardFlag) {
          throw null;
        }
      } else if (value < 0xE0) {
        // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
        char part = (char) ((char) (value & 0x1F) 
            << 6);  
        index++;
        char combined = (char) (part | (char) (bytes[index] & 0x3F));
        chars[outIndex++] = combined;
        if (guardFlag) {
          throw null;
        }
      } else if (index < length - 2) {
        char part = (char) ((char) (value & 0x0F) 
            << 12);  
        index++;
        char combined = (char) (part 
            | (char) (bytes[index] & 0x3F) 
                << 6);  
        index++;
        char last = (char) (combined | (char) (bytes[index] & 0x3F));
        chars[outIndex++] = last;
      }
      if (guardFlag) {
        throw null;
      }
    }
    // Each multi-byte sequence yields one char, so outIndex can be smaller than length, and only
    // the filled prefix is used.
    return new String(chars, 0, outIndex);
  }

  public AdvanceTextScreenElement(ScreenContainer parent, int posX, int posY, List children) {
    super(parent, posX, posY, children);
  }
  
  @Override
  protected strictfp String getText() {
    long keyValue = key ^ (0x522582FB69F50D76L ^ 0x5225D127446810DCL);
    return Translator.resolve(cachedText, new Object[0]);
  }

  /**
   * T is inferred as an unchecked type at the call site, so a checked throwable escapes without
   * wrapping. The RuntimeException return type only lets callers write `throw rethrow(e)`.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
