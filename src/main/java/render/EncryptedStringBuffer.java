/*
 * Holds the value of one shader uniform in a direct NIO buffer and uploads it through GlHelper.
 * The mode picks both the buffer type and the upload call: 0-3 are integer vectors, 4-7 float
 * vectors and 8-10 matrices. Writers fill the buffer, then notifyListener marks it dirty and tells
 * the owning ShaderProgram, and the value reaches GL only when update runs with the location given
 * by setIndex. Log messages and the names matched by parseKind come from an encrypted string table
 * that the static block loads. linkedString reaches decryptString through cached mutable call
 * sites, so each string is decrypted once and then served as a constant.
 */
package render;

import common.Bootstrap2;
import common.FlowState;
import __.ShaderProgram;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Matrix4f;

public class EncryptedStringBuffer {
   private transient String name;
   /**
    * Capacity of the buffer in elements; store(float[]) rejects shorter arrays, and the warnings
    * report this value.
    */
   private transient int size;
   /**
    * Selects the buffer type and the upload call; parseKind yields 0, 4, 8, 9, 10 or -1.
    */
   private transient int mode;
   /**
    * Uniform location passed to every GlHelper upload; it stays -1 until setIndex runs.
    */
   private transient int index;
   /**
    * May be null, in which case writes only set dirty.
    */
   private transient ShaderProgram listener;
   /**
    * Exactly one of the two buffers is allocated, chosen by mode, and the other stays null, so a
    * writer of the wrong kind throws NullPointerException.
    */
   private transient FloatBuffer floatBuffer;
   private transient IntBuffer intBuffer;
   /**
    * Set by every write through notifyListener and cleared at the start of update.
    */
   private transient boolean dirty;
   /**
    * Checked after many steps; while it is true, those checks run throw null, which raises
    * NullPointerException and stops the method.
    */
   public static transient boolean halted;
   /**
    * Ciphertexts filled by the static block; decryptString indexes this table by slot.
    */
   private static transient String[] encodedStrings;
   /**
    * Plaintexts memoized per slot, with the same length of 18 as the ciphertext table; null means
    * the slot is not decoded yet.
    */
   private static transient String[] decodedStrings;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, since a Cipher keeps state
    * between init and doFinal.
    */
   private static transient Map cipherCache;
   private static transient Logger logger;
   /**
    * Static initialisers run in textual order, so this is set before the static block below reads
    * it; each decrypting method XORs it with its own constants to form a key.
    */
   private static transient long seed = Bootstrap2.combine(0xdeb72f32ca867f8bL ^ 0x4c35042384eda3c8L,
           0x24811ab491888907L ^ 0xf0d9d16dd54f753fL, MethodHandles.lookup().lookupClass())
           .update(0x22e5b8b1c4396c28L ^ 0x22e543e6ba8f0275L);

   static {
      try {
         cipherCache = new HashMap<>(13);
         long key = seed ^ (0xb5de19f08f2eb405L ^ 0xb5de7621bb8c2c6aL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int cipherMode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The long is split big-endian: byte 0 is the top 8 bits and byte i is (key << 8i) >>>
         // 56, so 0x0102030405060708 gives the bytes 1 through 8.
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << 8 * i >>> 56);
            if (halted) {
               throw null;
            }
         }

         cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[18];
         int count = 0;
         String blob = "";
         int blobLength = blob.length();
         int chunkLength = 16;
         int offset = -1;

         // the blob holds length-prefixed encrypted chunks, each decoded into the string table
         outer:
         while (true) {
            ++offset;
            String chunk = blob.substring(offset, offset + chunkLength);
            int state = -1;
            if (halted) {
               throw null;
            }

            do {
               // ISO-8859-1 maps each char from 0 to 255 to one byte, so the chars carry the
               // ciphertext bytes unchanged; intern makes equal strings share one instance.
               String decoded = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (state) {
                  case 0:
                     strings[count++] = decoded;
                     if ((offset += chunkLength) < blobLength) {
                        chunkLength = blob.charAt(offset);
                        if (halted) {
                           throw null;
                        }
                        break;
                     }

                     // The collected ciphertexts become the table, and decodedStrings starts empty
                     // so that decryptString decodes each slot on demand.
                     encodedStrings = strings;
                     decodedStrings = new String[18];
                     if (halted) {
                        throw null;
                     }

                     logger = LogManager.getLogger();
                     break outer;
                  default:
                     strings[count++] = decoded;
                     if ((offset += chunkLength) < blobLength) {
                        chunkLength = blob.charAt(offset);
                        if (halted) {
                           throw null;
                        }
                        continue outer;
                     }

                     // When the first blob runs out, the next blob is loaded with its own first
                     // chunk length, and the loop switches to state 0.
                     blob = "";
                     blobLength = blob.length();
                     chunkLength = 24;
                     offset = -1;
                     break;
               }

               ++offset;
               chunk = blob.substring(offset, offset + chunkLength);
               state = 0;
            } while (!halted);

            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked JCE exception leave the block unwrapped, and class
         // initialisation then fails with ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // modes 0-3 are int vectors, 4-7 float vectors, 8-10 matrices
   public EncryptedStringBuffer(String name, int mode, int size, ShaderProgram listener) {
      this.name = name;
      this.size = size;
      this.mode = mode;
      this.listener = listener;
      // Modes 0-3 and any negative mode get an int buffer of size ints; every other mode gets a
      // float buffer.
      if (mode <= 3) {
         this.intBuffer = BufferUtils.createIntBuffer(size);
         this.floatBuffer = null;
         if (halted) {
            throw null;
         }
      } else {
         this.intBuffer = null;
         this.floatBuffer = BufferUtils.createFloatBuffer(size);
      }

      this.index = -1;
      // Notifies before any value is written, so the listener learns of the uniform at once.
      this.notifyListener();
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void store(float x) {
      // Absolute puts leave the position at 0, so the upload reads from the start without a flip.
      this.floatBuffer.position(0);
      this.floatBuffer.put(0, x);
      this.notifyListener();
   }

   public void store(float x, float y) {
      this.floatBuffer.position(0);
      this.floatBuffer.put(0, x);
      this.floatBuffer.put(1, y);
      this.notifyListener();
   }

   /**
    * Writes only the first mode+1 components: mode 1, a two-int vector, stores x and y and ignores
    * z and w. An int mode is required, because intBuffer is null otherwise.
    */
   public void store(int x, int y, int z, int w) {
      this.intBuffer.position(0);
      if (this.mode >= 0) {
         this.intBuffer.put(0, x);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 1) {
         this.intBuffer.put(1, y);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 2) {
         this.intBuffer.put(2, z);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 3) {
         this.intBuffer.put(3, w);
         if (halted) {
            throw null;
         }
      }

      this.notifyListener();
   }

   /**
    * Rejects an array shorter than size with a warning and leaves the buffer unchanged; an array
    * longer than the space from position 0 to the limit throws BufferOverflowException.
    */
   public void store(float[] values) {
      long key = seed ^ (0xb0cc66c0045c6e54L ^ 0xb0cc716cf3835aa4L);
      if (values.length < this.size) {
         // The message is built from three decrypted pieces around size and the array length.
         logger.warn((new StringBuilder(linkedString(9, 1475692713 ^ 1475706302,
                 0x746de1bcb5b6aa9eL ^ 0x51810ed8c23d685aL ^ key)))
                 .append(this.size)
                 .append(linkedString(8, -479050113 ^ -479043718, 0x5a75243579fa2358L ^ 0x2f6b875af15b4d89L ^ key))
                 .append(values.length)
                 .append(linkedString(7, 1601439007 ^ 1601466281, 0xe5141b3dc2b7a6ddL ^ 0xf68b9761dd2fbbbdL ^ key))
                 .toString());
         if (halted) {
            throw null;
         }
      } else {
         this.floatBuffer.position(0);
         this.floatBuffer.put(values);
         // The relative put moved the position to values.length, so it is rewound for GL to read
         // from index 0.
         this.floatBuffer.position(0);
         this.notifyListener();
      }
   }

   /**
    * Float counterpart of the int store: mode 4 writes only x, mode 7 writes all four, and int
    * modes fail at the null floatBuffer.
    */
   public void putQuad(float x, float y, float z, float w) {
      this.floatBuffer.position(0);
      if (this.mode >= 4) {
         this.floatBuffer.put(0, x);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 5) {
         this.floatBuffer.put(1, y);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 6) {
         this.floatBuffer.put(2, z);
         if (halted) {
            throw null;
         }
      }

      if (this.mode >= 7) {
         this.floatBuffer.put(3, w);
         if (halted) {
            throw null;
         }
      }

      this.notifyListener();
   }

   /**
    * Unlike the other writers this uses relative puts; flip then sets the limit to 4 and the
    * position to 0, so the uploaded view is exactly these four floats.
    */
   public void putVec4(float x, float y, float z, float w) {
      this.floatBuffer.position(0);
      this.floatBuffer.put(x);
      this.floatBuffer.put(y);
      this.floatBuffer.put(z);
      this.floatBuffer.put(w);
      this.floatBuffer.flip();
      this.notifyListener();
   }

   /**
    * No mode check here, unlike putQuad; three floats are written whatever the mode.
    */
   public void putVec3(float x, float y, float z) {
      this.floatBuffer.position(0);
      this.floatBuffer.put(0, x);
      this.floatBuffer.put(1, y);
      this.floatBuffer.put(2, z);
      this.notifyListener();
   }

   /**
    * Writes the sixteen arguments in order to indexes 0-15, so size must be at least 16, or the
    * absolute put throws IndexOutOfBoundsException.
    */
   public void putVec16(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13, float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
      this.floatBuffer.position(0);
      this.floatBuffer.put(0, m00);
      this.floatBuffer.put(1, m01);
      this.floatBuffer.put(2, m02);
      this.floatBuffer.put(3, m03);
      this.floatBuffer.put(4, m10);
      this.floatBuffer.put(5, m11);
      this.floatBuffer.put(6, m12);
      this.floatBuffer.put(7, m13);
      this.floatBuffer.put(8, m20);
      this.floatBuffer.put(9, m21);
      this.floatBuffer.put(10, m22);
      this.floatBuffer.put(11, m23);
      this.floatBuffer.put(12, m30);
      this.floatBuffer.put(13, m31);
      this.floatBuffer.put(14, m32);
      this.floatBuffer.put(15, m33);
      this.notifyListener();
   }

   /**
    * Passes the fields in the order m00, m01 through m33, and flushTyped uploads the buffer with
    * the transpose flag set.
    */
   public void putMatrix(Matrix4f matrix) {
      this.putVec16(matrix.m00, matrix.m01, matrix.m02, matrix.m03, matrix.m10, matrix.m11, matrix.m12, matrix.m13, matrix.m20, matrix.m21, matrix.m22, matrix.m23, matrix.m30, matrix.m31, matrix.m32, matrix.m33);
   }

   /**
    * Shared tail of every writer, so each change is flagged and reported the same way.
    */
   private void notifyListener() {
      this.dirty = true;
      if (this.listener == null) {
         return;
      }

      this.listener.onBufferChanged();
      if (halted) {
         throw null;
      }
   }

   /**
    * Clears dirty before uploading and dispatches by range: modes up to 3, including negatives, go
    * to flushAll, 4-7 go to flushState, 8-10 go to flushTyped, and anything above 10 gets only a
    * warning.
    */
   public void update() {
      long key = seed ^ (0x2681999a7f78b135L ^ 0x2681e563f648764dL);
      this.dirty = false;
      if (this.mode <= 3) {
         this.flushAll();
         if (halted) {
            throw null;
         }
      } else if (this.mode <= 7) {
         this.flushState();
      } else if (this.mode > 10) {
         // Modes above 10 have no upload call, so only a warning naming the mode is logged.
         logger.warn(
                 (new StringBuilder(linkedString(19, -1277698057 ^ -1277702014,
                         0xd4f0b6961cf8578fL ^ 0xf65b59aad491dcacL ^ key)))
                         .append(this.mode)
                         .append(linkedString(18, -550130651 ^ -550129743, 0x9239c01aed4c580eL ^ 0xee29d60298dd5fd0L ^ key))
                         .append(linkedString(17, -886116025 ^ -886132104, 0x6497d61521584ebdL ^ 0x61ea9d93cc2389d2L ^ key))
                         .toString()
         );
      } else {
         this.flushTyped();
      }

   }

   /**
    * Modes 8, 9 and 10 upload a 2x2, 3x3 and 4x4 matrix with transpose true; update never reaches
    * the default case.
    */
   private void flushTyped() {
      switch (this.mode) {
         case 8:
            GlHelper.uniformMatrix2(this.index, true, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         case 9:
            GlHelper.uniformMatrix3(this.index, true, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         case 10:
            GlHelper.uniformMatrix4(this.index, true, this.floatBuffer);
            return;
         default:
            return;
      }
   }

   /**
    * Modes 4-7 map to uniform1f through uniform4f; any other mode falls out of the switch to a
    * warning that includes size.
    */
   private void flushState() {
      long key = seed ^ (0xbb592a6c14254857L ^ 0xbb597ba502f72731L);
      switch (this.mode) {
         case 4:
            GlHelper.uniform1f(this.index, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         case 5:
            GlHelper.uniform2f(this.index, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         case 6:
            GlHelper.uniform3f(this.index, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         case 7:
            GlHelper.uniform4f(this.index, this.floatBuffer);
            if (halted) {
               throw null;
            }
            return;
         default:
            break;
      }

      logger.warn(
              (new StringBuilder(linkedString(3, 2135444575 ^ 2135443751, 0x7d0f157aa4f89a7dL ^ 0x33c778729733334aL ^ key)))
                      .append(this.size)
                      .append(linkedString(2, 1468112810 ^ 1468135717, 0x9a41cd3ac8afe22cL ^ 0xb26e60a627c8a8e2L ^ key))
                      .append(linkedString(0, 466710203 ^ 466684307, 0x240b462eb5029ae2L ^ 0x35e6fd74b92dd18cL ^ key))
                      .toString()
      );
   }

   /**
    * In the path taken when FlowState.current() is null, modes 0-3 map to uniform1i through
    * uniform4i and return early, while a negative mode falls through to the warning.
    */
   private void flushAll() {
      long key = seed ^ (0x6cbe51bacba8e543L ^ 0x6cbe335c06aff56fL);
      String[] flags = FlowState.current();
      if (flags == null) {
         switch (this.mode) {
            case 0:
               GlHelper.uniform1i(this.index, this.intBuffer);
               return;
            case 1:
               GlHelper.uniform2i(this.index, this.intBuffer);
               return;
            case 2:
               GlHelper.uniform3i(this.index, this.intBuffer);
               return;
            case 3:
               GlHelper.uniform4i(this.index, this.intBuffer);
               return;
            default:
               break;
         }
      } else {
         // with flags set, every upload runs in turn and the first one takes the mode as location
         GlHelper.uniform1i(this.mode, this.intBuffer);
         GlHelper.uniform2i(this.index, this.intBuffer);
         if (halted) {
            throw null;
         }
         GlHelper.uniform3i(this.index, this.intBuffer);
         if (halted) {
            throw null;
         }
         GlHelper.uniform4i(this.index, this.intBuffer);
         if (halted) {
            throw null;
         }
      }

      logger.warn(
              (new StringBuilder(linkedString(6, -32048715 ^ -32061820, 0x3863f87cee6d4da7L ^ 0x6b68e4d3d9f52189L ^ key)))
                      .append(this.size)
                      .append(linkedString(5, -1866877376 ^ -1866869523, 0xd840c3cca55fdaa2L ^ 0xe8772a1f42edeb08L ^ key))
                      .append(linkedString(4, 1038538731 ^ 1038548958, 0x1620ec484421d1cfL ^ 0x7cdd9d5643beaaf3L ^ key))
                      .toString()
      );
      if (halted) {
         throw null;
      }
   }

   public String getName() {
      return this.name;
   }

   /**
    * Casts to an inferred unchecked T, so a checked exception is thrown without wrapping or a
    * throws clause; it never returns, and the return type only lets callers write throw
    * rethrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Maps id and key to a slot, decodes that slot's ciphertext on first use and then returns the
    * memoized plaintext; a key other than the one used to encrypt the slot makes doFinal fail or
    * yields unreadable text.
    */
   private static String decryptString(int id, long key) {
      try {
         int slot = id ^ (int) (key & 0x7FFF) ^ 2298;
         if (decodedStrings[slot] == null) {
            Object[] ciphers;
            try {
               // Keyed by thread id, so each thread initialises its own Cipher instead of sharing
               // one mid-operation.
               Long threadId = Thread.currentThread().getId();
               ciphers = (Object[]) cipherCache.get(threadId);
               if (ciphers == null) {
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, ciphers);
               }
            } catch (Exception exception) {
               throw new RuntimeException(" /trolmoment2113", exception);
            }

            if (halted) {
               throw null;
            }

            // Same big-endian split of the long into eight key bytes as in the static block.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte) (key << 8 * i >>> 56);
               if (halted) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
            ((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
            byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
            decodedStrings[slot] = decodeModifiedUtf8(((Cipher) ciphers[0]).doFinal(bytes));
         }

         return decodedStrings[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String decodeModifiedUtf8(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      // Each byte yields at most one char, so the byte count is an upper bound, and count trims
      // the result.
      char[] chars = new char[length];
      int i = 0;

      while (i < length) {
         int lead = bytes[i] & 255;
         // Bytes below 0xC0 pass through as single chars, including stray continuation bytes from
         // 0x80 to 0xBF.
         if (lead < 192) {
            chars[count++] = (char) lead;
            if (halted) {
               throw null;
            }
         } else if (lead < 224) {
            // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
            char high = (char) ((char) (lead & 31) << 6);
            ++i;
            chars[count++] = (char) (high | (char) (bytes[i] & 63));
            if (halted) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char) ((char) (lead & 15) << 12);
            ++i;
            char middle = (char) (high | (char) (bytes[i] & 63) << 6);
            ++i;
            chars[count++] = (char) (middle | (char) (bytes[i] & 63));
         }

         ++i;
         if (halted) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   // resolves an encrypted string through the call site kept in the given cell
   private static String linkedString(int cell, int id, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(cell, CallSiteCache.site(siteBootstrap(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(cell, null, error);
         }
      }

      try {
         // invokeExact needs the target to be exactly (int, long)String, which CallSiteCache.site
         // checked against stringType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         // pass rethrows without wrapping, so errors from decryption keep their own type.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Caches in cell 1 a static handle of bootstrapType's shape; a failed lookup is cached as a
    * LinkageError and thrown again by every later get.
    */
   private static MethodHandle siteBootstrap() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup()
                            .findStatic(EncryptedStringBuffer.class, "", bootstrapType()),
                    null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Runs on the site's first call with the boxed Integer id and Long key in arguments. It
    * retargets the site to a constant that drops both arguments, so later calls never decrypt, and
    * it also returns the value so the first caller gets the string too.
    */
   private static strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class<?>[] dropped = new Class<?>[]{int.class, long.class};
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 10 counterpart of siteBootstrap for a handle of constantType's shape, with the same
    * failure caching.
    */
   private static MethodHandle constantBootstrap() {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
                    10,
                    MethodHandles.lookup()
                            .findStatic(EncryptedStringBuffer.class, "", constantType()),
                    null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType constantType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Makes a MutableCallSite whose first target collects the call's arguments into an Object[] and
    * prepends lookup, the site itself and name, matching constantType. For stringType, asCollector
    * gathers two arguments, and explicitCastArguments boxes the int and long and casts the Object
    * result to String so the target fits type.
    */
   private static CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = constantBootstrap().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception exception) {
         throw new RuntimeException(" /trolmoment2113" + " : " + name + " : " + type.toString(), exception);
      }

      if (halted) {
         throw null;
      }

      return site;
   }

   /**
    * Compares kind with decrypted names: two exact names give 0 and 4, and a shared prefix with
    * one of three suffixes gives 8, 9 or 10. Anything else, including that prefix without a known
    * suffix, returns -1, and a null kind throws NullPointerException.
    */
   public static final strictfp int parseKind(String kind) {
      long key = seed ^ (0xfc0f04829b02dcL ^ 0xfc548b99e05b76L);
      int result = -1;
      if (kind.equals(linkedString(11, 1540831104 ^ 1540817302, 0xbf2898e7886479dbL ^ 0xba0086577f3f5546L ^ key))) {
         result = 0;
         if (halted) {
            throw null;
         }
      } else if (kind.equals(linkedString(12, -385972682 ^ -385953872, 0x9bd172b447b0e77L ^ 0x36ec6464e6905d71L ^ key))) {
         result = 4;
         if (halted) {
            throw null;
         }
      } else if (kind.startsWith(linkedString(13, -809233194 ^ -809213818, 0xeadb3ecd626a8e36L ^ 0xed9a0ae8254d60e1L ^ key))) {
         if (kind.endsWith(linkedString(14, -1523159481 ^ -1523163620, 0x8c5fb14ff0e16621L ^ 0xa00940ab48534cffL ^ key))) {
            result = 8;
            if (halted) {
               throw null;
            }
         } else if (kind.endsWith(linkedString(15, 506904493 ^ 506897019, 0x6eb2b3ceed2a69aaL ^ 0x269eac46e5ac6ef4L ^ key))) {
            result = 9;
            if (halted) {
               throw null;
            }
         } else if (kind.endsWith(linkedString(16, 2051758693 ^ 2051744216, 0xb1b9f8db909b96aeL ^ 0xc47a1ed61f6b7795L ^ key))) {
            result = 10;
         }
      }

      return result;
   }

   /**
    * Write-once holder for either a value or the LinkageError raised while making it; cells is the
    * one table every linker shares.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(20);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps whichever entry was stored first, and returning cells.get makes
         // racing threads all use that entry rather than their own.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Throws the same error object on every call, so a failed link stays failed for the
            // life of the class.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, and accepts only a CallSite whose target
       * type equals arguments[2]. Other results become WrongMethodTypeException or
       * ClassCastException, which the catch wraps in BootstrapMethodError, while Errors pass
       * through unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError already present as the cause; otherwise maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
       * Error, and anything else to IncompatibleClassChangeError, keeping the message. The new
       * error's cause is the original's cause, or the original itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

      /**
       * Same unchecked rethrow as rethrow in the outer class.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
