/*
 * A PrintStream whose println(String) and println(Object) go to a log4j logger instead of the
 * wrapped stream. Each message is tagged with this stream's tag and with the file name and line
 * number of the code that called println. The message format is produced once in the static
 * initializer by DES-decrypting a byte literal with a key derived from a class constant, and any
 * failure there is rethrown and aborts class initialization. Other print methods are inherited and
 * write to the wrapped output stream.
 */
package game;

import common.Bootstrap2;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class LoggingPrintStream extends PrintStream {
  private transient String tag;
  /**
   * Shared by all instances. It is set once in the static initializer and used as the log4j format
   * for four arguments: tag, file name, line number and message.
   */
  private static transient String messagePattern;
  private static transient Logger logger;
  
  private static transient long cipherKey =
      Bootstrap2.combine(0xedf7e275e7ee1c76L ^ 0xdf73de97a7f498aaL, 0x3e50549ca5dbad32L ^ 0xe5de7b6b3e8eda7eL, MethodHandles.lookup().lookupClass()).update(
          0x63466798c08f4d97L ^ 0x63462832bb767975L);
  public static transient boolean trapEnabled;

  static {
    try {
      // The key material comes from a class-level constant, so every instance uses the same DES
      // key.
      long seed = cipherKey ^ (0xc1176c466c28042bL ^ 0xc117754bdf719274L);
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // Key bytes are the big-endian bytes of the derived seed.
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from the most
        // significant end. For example, i = 1 yields bits 55 to 48.
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
        if (trapEnabled) {
          throw null;
        }
      }
      cipher
          .init(
              Cipher.DECRYPT_MODE,
              keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      if (trapEnabled) {
        throw null;
      }
      final String pattern =
          decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (trapEnabled) {
        throw null;
      }
      messagePattern = pattern;
      if (trapEnabled) {
        throw null;
      }
      // With no argument, LogManager.getLogger() names the logger after the calling class.
      logger = LogManager.getLogger();
    } catch (Throwable thrown) {
      // rethrow lets checked exceptions from the cipher calls leave the static initializer without
      // being declared or wrapped here.
      throw rethrow(thrown);
    }
  } 

  public LoggingPrintStream(String tag, OutputStream outStream) {
    super(outStream);
    this.tag = tag;
  }

  private void log(String message) {
    long seed = cipherKey ^ (0x38ba49e5c5d2523L ^ 0x38b94bd902b5af0L);
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // Frame 0 is Thread.getStackTrace, frame 1 is log and frame 2 is the println override, so
    // index 3 is the code that called println.
    StackTraceElement caller = trace[Math.min(3, trace.length)];
    logger.info(messagePattern, new Object[] {tag, caller.getFileName(), caller.getLineNumber(), message});
  }

  @Override
  public void println(String x) {
    log(x);
  }

  @Override
  public void println(Object x) {
    // String.valueOf turns a null argument into the text "null" before it is logged.
    String s = String.valueOf(x);
    log(s);
  }

  // Decodes UTF-8 style encoded bytes into a string.
  private static String decodeChars(final byte[] bytes) {
    int i = 0;
    // The output is never longer than the input, so chars is sized to bytes.length and i counts
    // the characters actually written.
    char[] chars = new char[bytes.length];
    for (int j = 0, c; j < chars.length; j++) {
      // Lead bytes below 0xC0, including stray continuation bytes 0x80 to 0xBF, are copied as one
      // character each.
      if ((c = 0xFF & bytes[j]) < 0xC0) { // single byte
        chars[i++] = (char) c;
        if (trapEnabled) {
          throw null;
        }
      } else if (c < 0xE0) { // two-byte sequence, 11 bits
        // For example, the bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9. The second byte is consumed
        // by ++j.
        chars[i++] =
            (char)
                ((c & 0x1F) << 6
                    | (bytes[++j] & 0x3F));
        if (trapEnabled) {
          throw null;
        }
      } else if (j < chars.length - 2) { // three-byte sequence, 16 bits
        chars[i++] =
            (char)
                ((c & 0xF) << 12
                    | (bytes[++j] & 0x3F) << 6
                    | (bytes[++j] & 0x3F));
      }
      if (trapEnabled) {
        throw null;
      }
    }
    // Trim remaining
    return new String(chars, 0, i);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
    // return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
