/*
 * Builds a list of Panel objects from a JSON element that holds a layers array. For each layer,
 * parse resolves a panel reference and loads that panel's JSON through readPanel. For panels that
 * report not visible, it also loads an image through readImage and sets a texture. Every string it
 * needs, such as JSON keys, path prefixes and message text, comes from a table that the static
 * initializer decrypts with DES and that string0 to string23 serve. Each of those accessors links
 * a MutableCallSite once and memoizes the site, or the linkage error, in CallSiteLinkage.cells.
 * Method keys are classKey XOR a per-method constant, so classKey must be set before the static
 * block runs, which textual field order ensures.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import util.JsonHelper;
import java.util.ArrayList;
import client.TextureLocation;
import client.GameClient;

public final class ResourceLoader {
   // When set, the guarded paths throw a NullPointerException.
   public static transient boolean abort;
   /**
    * Master key computed once at class load through Bootstrap2. Each method XORs it with its own
    * constant to form the seeds it hands to the string accessors.
    */
   private static transient long classKey = Bootstrap2.combine(0x56f17f9937e9804L ^ 0x7a81d381898ed40bL,
         0xf9823a4c6e66edc2L ^ 0xfcd8757a31ccbe66L, MethodHandles.lookup().lookupClass())
         .update(0x57afa06f48cc2f76L ^ 0x57af58675c66280cL);
   /**
    * Encrypted table entries held as ISO-8859-1 strings, so each char maps back to exactly one
    * ciphertext byte. The static block fills it once and decode reads it.
    */
   private static transient String[] strings;
   /**
    * Used in warning and error text and in the default image reference that parse builds.
    */
   private transient String resourcePath = null;
   /**
    * Per-thread Cipher, SecretKeyFactory and IV triples keyed by thread id. A Cipher carries state
    * between init and doFinal, so each thread reuses its own instance instead of sharing one.
    */
   private static transient Map threadCiphers = new HashMap<>(13);
   /**
    * Plaintext cache parallel to strings. An entry is decrypted on first request and then returned
    * for every later request of that index, whatever seed the later caller passes.
    */
   private static transient String[] decodedCache;
   /**
    * The three public constants are assigned at the end of the static block through string1,
    * string2 and string0, and stay null until class initialization completes.
    */
   public static transient String stringTwo;
   public static transient String stringThree;
   public static transient String stringOne;

   // Decrypts the packed string table and resolves the public string constants.
   static {
      try {
         // Block key: classKey XOR a fixed constant. The same value is folded into the seeds of
         // the three constant lookups below.
         long cipherKey = classKey ^ (0xa3ad690969f6f8efL ^ 0xa3ad172f04953ee2L);
         Cipher cipherA = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int modeA = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are the long's bytes from most to least significant. For a key of
         // 0x0102030405060708 this yields {1, 2, 3, 4, 5, 6, 7, 8}.
         keyBytes[0] = (byte)((int)(cipherKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 and then unsigned right by 56 isolates the i-th byte from the
            // top. The casts keep only those 8 bits.
            keyBytes[i] = (byte)((int)(cipherKey << i * 8 >>> 56));
            if (abort) {
               throw null;
            }
         }

         DESKeySpec spec = new DESKeySpec(keyBytes);
         SecretKey secretKeyA = factory.generateSecret(spec);
         // The IV is eight zero bytes, the same IV decode stores for each thread, so both paths
         // decrypt alike.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipherA.init(modeA, secretKeyA, iv);
         // Sized 22 like decodedCache. index keeps counting across both packed tables.
         String[] decodedStrings = new String[22];
         int index = 0;
         String str = "";
         int keyLength = "".length();
         // The first chunk has a fixed length of 16 chars. Every later chunk's length is read from
         // the single char just before it.
         int blockSize = 16;
         int pos = -1;

         // Each pass reads one chunk, decrypts it, stores it, then either reads the next length
         // char or switches tables. mode is -1 while the first table is read and 0 for the second,
         // and only the end of the second table publishes results.
         outer:
         while(true) {
            ++pos;
            // pos starts at -1 and is pre-incremented, so the first chunk begins at 0. Later
            // chunks begin one past their length char.
            String ciphertextStr = str.substring(pos, pos + blockSize);
            int mode = -1;
            if (abort) {
               throw null;
            }

            do {
               // ISO-8859-1 maps each char from 0 to 255 to one byte, so the chunk becomes its
               // ciphertext bytes unchanged.
               byte[] ciphertext = ciphertextStr.getBytes("ISO-8859-1");
               // doFinal decrypts the whole chunk and strips PKCS5 padding. A chunk whose byte
               // count is not a multiple of 8 fails here.
               byte[] plaintext = cipherA.doFinal(ciphertext);
               // intern makes each decrypted string share the canonical instance of any equal
               // string literal.
               String decoded = decodeBytes(plaintext).intern();
               switch(mode) {
               case 0:
                  decodedStrings[index++] = decoded;
                  // Adding the chunk length lands pos on the next length char. For example, a
                  // 16-char chunk starting at 0 leaves pos at 16: that char gives the next length,
                  // and the chunk starts at 17.
                  if ((pos += blockSize) < keyLength) {
                     blockSize = str.charAt(pos);
                     if (abort) {
                        throw null;
                     }
                     break;
                  }

                  // Publish the table and an empty cache before the accessors run, since decode
                  // reads both.
                  strings = decodedStrings;
                  decodedCache = new String[22];
                  // Each accessor receives an id and a seed XORed with cipherKey. decode turns
                  // them into a table index and a DES key.
                  stringOne = string0(-60014905 ^ -60016167, 0x94b007df9b6ea349L ^ 0xcdd75484304bac37L ^ cipherKey);
                  stringTwo = string1(1819349918 ^ 1819363714, 0x51020c63e7893ec3L ^ 0x27257ba35e6aecaaL ^ cipherKey);
                  stringThree = string2(-2076151291 ^ -2076153161, 0x44fd173b7dff4072L ^ 0x7c34b63dca9dd0a7L ^ cipherKey);
                  if (abort) {
                     throw null;
                  }
                  break outer;
               default:
                  decodedStrings[index++] = decoded;
                  if ((pos += blockSize) < keyLength) {
                     blockSize = str.charAt(pos);
                     if (abort) {
                        throw null;
                     }
                     continue outer;
                  }

                  // First table exhausted: the cursor is reset for the second table, whose first
                  // chunk has a fixed length of 56. Control then falls out of the switch to read
                  // it with mode 0.
                  str = "";
                  keyLength = "".length();
                  blockSize = 56;
                  pos = -1;
                  break;
               }

               ++pos;
               ciphertextStr = str.substring(pos, pos + blockSize);
               mode = 0;
            } while(!abort);

            // Reached only when abort turns true during the loop.
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow propagates the failure unchanged, checked or not. The JVM then wraps anything
         // that is not an Error in ExceptionInInitializerError, and the class fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * The path is only stored here. parse uses it for messages and the default image reference.
    */
   public ResourceLoader(String resourcePath) {
      this.resourcePath = resourcePath;
   }

   // A non-null guard skips the null checks and the image loading below.
   public ArrayList parse(JsonElement value) {
      // Per-call key mixed into every string accessor seed used by this method.
      long key = classKey ^ (0xef0a6c4b7f4d23a4L ^ 0xef0a6d4616c4ac2cL);
      String[] guard = FlowState.current();

      try {
         // Without a guard, a null element fails fast with a JsonParseException whose message ends
         // with resourcePath.
         if (guard == null && value == null) {
            if (abort) {
               throw null;
            }
            throw new JsonParseException(string3(52729694 ^ 52749192, 0x225656cbf2b1e925L ^ 0x359948bc395e5c1bL ^ key) + this.resourcePath);
         }
      } catch (JsonParseException e) {
         // unwrap returns its argument as is, so the same exception propagates.
         throw unwrap(e);
      }

      // A value that is not a JsonObject fails here with ClassCastException.
      JsonObject root = (JsonObject)value;
      ArrayList frames = new ArrayList();
      JsonArray layersJson = (JsonArray)root.get(string4(1256194524 ^ 1256205283, 0xe697bbf604ba9d9eL ^ 0xf49e7feea0e4f64aL ^ key));
      // A missing layers array yields an empty list.
      if (layersJson != null) {
         int i = 0;
         // checkBounds alternates each pass between a bounds check and one element's body. With no
         // guard it starts true, so the size is checked before every element. With a guard it
         // starts false, so element 0 is read before any check.
         boolean checkBounds = guard == null;

         while(true) {
            if (checkBounds) {
               if (i >= layersJson.size()) {
                  return frames;
               }
               checkBounds = false;
            } else {
               JsonObject layerObj = (JsonObject)layersJson.get(i);
               layer:
               if (JsonHelper.getBoolean(layerObj, string5(-731661512 ^ -731661719, 0x7c85da57b52240d5L ^ 0x3a9a39d2165d006aL ^ key), true)) {
                  String idStr = JsonHelper.getString(layerObj, string6(-970157226 ^ -970154118, 0xde44f584811e8feL ^ 0x4bdc8bce20802532L ^ key));

                  String panelRef;
                  if (guard != null) {
                     // With a guard, the id itself serves as the panel reference.
                     panelRef = idStr;
                  } else {
                     // A missing id is logged with resourcePath, and the layer is dropped instead
                     // of failing the whole list.
                     if (idStr == null) {
                        if (abort) {
                           throw null;
                        }
                        Util.warn(string7(308261814 ^ 308279583, 0x6160db1c43aaf370L ^ 0x6060cdc742a1f834L ^ key) + this.resourcePath);
                        break layer;
                     }

                     panelRef = JsonHelper.getString(layerObj, string8(-1461483682 ^ -1461473943, 0x2c78a472dc768856L ^ 0x597cd0dd959fe388L ^ key));
                     if (abort) {
                        throw null;
                     }
                  }

                  // No explicit reference, so one is built from the id placed between a fixed
                  // prefix and suffix.
                  if (guard == null && panelRef == null) {
                     if (abort) {
                        throw null;
                     }
                     panelRef = string10(1678620260 ^ 1678627454, 0xa7bbd976c84177fdL ^ 0xdd3c4939151f520bL ^ key) + idStr + string9(1858387164 ^ 1858373093, 0x1dc92dc2dd507507L ^ 0x4f894e882c168dccL ^ key);
                     if (abort) {
                        throw null;
                     }
                  }

                  // readPanel returns null after logging any load or parse failure. On the
                  // unguarded path that drops the layer.
                  Panel panel = this.readPanel(panelRef);
                  if (guard == null) {
                     if (panel == null) {
                        break layer;
                     }
                     if (abort) {
                        throw null;
                     }
                  }

                  // Only panels that report not visible get an image and texture. Visible panels
                  // are added as readPanel returned them.
                  if (!panel.isVisible()) {
                     String imageRef = JsonHelper.getString(layerObj, string11(1845284199 ^ 1845270614, 0xc059018739e8be48L ^ 0xa75fd5cc9d9faa9fL ^ key));
                     // The default image reference joins the id and resourcePath between three
                     // fixed pieces.
                     if (guard == null && imageRef == null) {
                        if (abort) {
                           throw null;
                        }
                        imageRef = string14(-1269449146 ^ -1269441973, 0xcb57641c2989ce0eL ^ 0xebc4a1ca92fcebe0L ^ key) + idStr + string13(912639389 ^ 912637462, 0x2b2e10bfe406570fL ^ 0x3aa75fd03b4fed75L ^ key) + this.resourcePath + string12(-1036106462 ^ -1036093401, 0xe9963b6ce9aa908bL ^ 0x87a1d2119ba56c7dL ^ key);
                        if (abort) {
                           throw null;
                        }
                     }

                     // readImage runs on both paths, but the image is attached only when the guard
                     // is null. There, a null image drops the layer.
                     BufferedImage image = this.readImage(imageRef);
                     if (guard == null) {
                        if (image == null) {
                           if (abort) {
                              throw null;
                           }
                           break layer;
                        }

                        panel.setImage(image);
                        if (abort) {
                           throw null;
                        }
                     }

                     // The texture pairs a fixed namespace string with the image reference. It is
                     // set whether or not an image was attached.
                     panel.setTexture(new TextureLocation(string15(1794253664 ^ 1794272192, 0x47a3cae8e94d201aL ^ 0x615390ca7381a95dL ^ key), imageRef));
                  }

                  // Panels keep the layer order. Skipped layers leave no gap.
                  frames.add(panel);
               }

               // Reached for kept and skipped layers alike. The next pass then repeats the bounds
               // check.
               ++i;
               checkBounds = true;
            }
         }
      }

      return frames;
   }

   private Panel readPanel(String panelId) {
      long key = classKey ^ (0x96a46d3e9ad3b37dL ^ 0x96a43dd9e94c742dL);
      // The fixed prefix is joined directly to the id, with no separator added here.
      String path = string20(-745948462 ^ -745937322, 0x720a61ee8169096eL ^ 0x2623d74305285cc6L ^ key) + panelId;

      try {
         // Bytes come through the client's provider, so GameClient must already have an instance.
         byte[] data = Util.readBytes(path, GameClient.getInstance().getProvider());
         // Decoded as US-ASCII, so any byte above 127 becomes the replacement char U+FFFD.
         String jsonStr = new String(data, StandardCharsets.US_ASCII);
         JsonParser parser = new JsonParser();
         // Non-object JSON fails the cast with ClassCastException, which the catch below turns
         // into a warning.
         JsonObject json = (JsonObject)parser.parse(jsonStr);
         SpriteSheetLoader sheetLoader = new SpriteSheetLoader();
         // The sheet comes from the static parseSheet.
         return SpriteSheetLoader.parseSheet(json);
      } catch (Exception e) {
         // Any Exception is logged with the id, the exception's class name and its message, then
         // becomes null, which parse treats as a skip.
         Util.warn(string23(1756532092 ^ 1756529007, 0x1efcc78a3862208L ^ 0x28c9cfd23b9e2736L ^ key) + panelId + string22(998867482 ^ 998883959, 0x73e708552a9e3e8fL ^ 0x273c869ae7da77d5L ^ key) + e.getClass().getName() + string21(-1359287377 ^ -1359310029, 0xb6b1ef7e2d8692bfL ^ 0xfffdc242be71e31aL ^ key) + e.getMessage());
         return null;
      }
   }

   private BufferedImage readImage(String imgRef) {
      long key = classKey ^ (0xcec505762cfbcedcL ^ 0xcec5060b8dbc4c38L);
      // The image path is a fixed prefix joined directly to the reference.
      String path = string16(179513615 ^ 179532165, 0xefb1d0d3f462c44bL ^ 0xef4572e7c236d047L ^ key) + imgRef;

      try {
         byte[] data = Util.readBytes(path, GameClient.getInstance().getProvider());
         ByteArrayInputStream bais = new ByteArrayInputStream(data);
         // ImageIO.read returns null when no installed reader recognises the bytes. That null is
         // returned without a warning, and parse handles it like a failed read.
         return ImageIO.read(bais);
      } catch (IOException e) {
         // Only IOException is caught. Runtime exceptions from readBytes propagate to parse's
         // caller.
         Util.warn(string19(1450286182 ^ 1450292053, 0x2d04879d16981275L ^ 0x4acfe352dff171ceL ^ key) + imgRef + string18(1614179371 ^ 1614156983, 0x8889bf27042c4cbL ^ 0x41c4e554316df0daL ^ key) + e.getClass().getName() + string17(-1792639518 ^ -1792670338, 0xb1b63fc9ddf56ee8L ^ 0xf8fa416f9cda5af9L ^ key) + e.getMessage());
         return null;
      }
   }

   // Decodes modified UTF-8 bytes into a string.
   private static String decodeBytes(byte[] b) {
      // i counts chars written. out is sized to the byte count because every char consumes at
      // least one byte.
      int i = 0;
      char[] out = new char[b.length];

      for(int i1 = 0; i1 < b.length; ++i1) {
         int in = b[i1] & 255;
         // Bytes below 0xC0 are copied as one char each, including stray continuation bytes 0x80
         // to 0xBF.
         if (in < 192) {
            out[i++] = (char)in;
            if (abort) {
               throw null;
            }
         } else if (in < 224) {
            // Two-byte form uses the low 5 bits of the lead byte and the low 6 of the next. For
            // example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
            char ch1 = (char)(in & 31);
            ++i1;
            char ch = (char)(ch1 << 6 | (char)(b[i1] & 63));
            out[i++] = ch;
            if (abort) {
               throw null;
            }
         } else if (i1 < b.length - 2) {
            char ch2 = (char)(in & 15);
            ++i1;
            char ch = (char)(ch2 << 12 | (char)(b[i1] & 63) << 6);
            ++i1;
            ch = (char)(ch | b[i1] & 63);
            out[i++] = ch;
         }

         if (abort) {
            throw null;
         }
      }

      // Only the first i chars are kept, trimming slots that multi-byte sequences left unused.
      return new String(out, 0, i);
   }

   // Decrypts one entry of the string table with a per-thread cipher and caches it.
   private static final strictfp String decode(int i, long keySeed) {
      try {
         // The table index combines the id, the seed's low 15 bits and a fixed mask. For example,
         // id 5 with low bits 0x77F0 gives 5 ^ 0x77F0 ^ 0x77F4 = 1.
         int index = i ^ (int)(keySeed & 0x7fff) ^ 0x77f4;
         // A cache hit skips all cipher work.
         if (decodedCache[index] == null) {
            Long threadId = Thread.currentThread().getId();
            Object[] cipherTuple = (Object[])threadCiphers.get(threadId);

            // First use on a thread creates and registers its triple. If no DES provider is
            // available, that becomes a RuntimeException.
            if (cipherTuple == null) {
               try {
                  cipherTuple = new Object[3];
                  cipherTuple[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherTuple[1] = SecretKeyFactory.getInstance("DES");
                  cipherTuple[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, cipherTuple);
               } catch (Exception e) {
                  throw new RuntimeException("", e);
               }

               if (abort) {
                  throw null;
               }
            }

            Cipher cipher = (Cipher)cipherTuple[0];
            SecretKeyFactory secretKeyFactory = (SecretKeyFactory)cipherTuple[1];
            IvParameterSpec iv = (IvParameterSpec)cipherTuple[2];
            byte[] keyBytes = new byte[8];
            // Same byte extraction as the static block, but from the caller's full seed, so each
            // entry can use its own key.
            keyBytes[0] = (byte)((int)(keySeed >>> 56));

            for(int i1 = 1; i1 < 8; ++i1) {
               keyBytes[i1] = (byte)((int)(keySeed << i1 * 8 >>> 56));
               if (abort) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(spec);
            // Re-initialized with the entry's key before every decryption. Mode 2 is DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // ISO-8859-1 restores the raw ciphertext bytes from the stored chars.
            byte[] bytes = strings[index].getBytes("ISO-8859-1");
            decodedCache[index] = decodeBytes(cipher.doFinal(bytes));
         }

         return decodedCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Runs on a call site's first invocation. bsmArgs holds the boxed int id and long seed, and
    * decode turns them into the string. The site is then retargeted to a constant handle that
    * ignores its (int, long) arguments, so later calls return the same string without decoding,
    * while this first call returns it directly.
    */
   private static final Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] bsmArgs) {
      int i = ((Integer)bsmArgs[0]).intValue();
      long k = ((Long)bsmArgs[1]).longValue();
      String str = decode(i, k);
      MethodHandle handle = MethodHandles.constant(String.class, str);
      // dropArguments inserts int and long at position 0, so the constant handle fits the site's
      // (int, long) call shape.
      Class[] argTypes = new Class[]{Integer.TYPE, Long.TYPE};
      handle = MethodHandles.dropArguments(handle, 0, argTypes);
      site.setTarget(handle);
      return str;
   }

   /**
    * Creates a MutableCallSite of the requested type. Its first target is stringBootstrap with
    * lookup, site and name prebound and the call's own arguments gathered into an Object[] by
    * asCollector. explicitCastArguments adapts the Object result to the String return, so the
    * first invoke runs bootstrapConstant, which replaces this target.
    */
   private static final CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
      MutableCallSite call = new MutableCallSite(callSiteType);

      try {
         MethodHandle bootstrapMethod = stringBootstrap();
         bootstrapMethod = bootstrapMethod.asCollector(Object[].class, callSiteType.parameterCount());
         Object[] bootstrapArgs = new Object[]{lookup, call, name};
         bootstrapMethod = MethodHandles.insertArguments(bootstrapMethod, 0, bootstrapArgs);
         MethodHandle fallback = MethodHandles.explicitCastArguments(bootstrapMethod, callSiteType);
         call.setTarget(fallback);
      } catch (Exception e) {
         // Linking failures are wrapped with the site name and type for context.
         throw new RuntimeException("" + "" + name + "" + callSiteType.toString(), e);
      }

      if (abort) {
         throw null;
      }
      return call;
   }

   /**
    * Identity pass-through: callers throw its result unchanged.
    */
   private static final JsonParseException unwrap(JsonParseException e) {
      return e;
   }

   /**
    * Throws its argument unchecked, because the cast to T is erased and checked throwables escape
    * without wrapping. The RuntimeException return type only lets callers write throw
    * rethrow(...), and the method never returns.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Resolves an encrypted string constant through a lazily linked call site.
   private static String string0(int id, long seed) {
      // Cell 0 is this accessor's own slot. The site is built once, and every later call reuses it
      // or rethrows the stored LinkageError.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // site calls the bootstrap with this lookup, a name and the (int, long)String type,
            // then checks that the returned site has that type.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape. The first call runs
         // bootstrapConstant, and later ones hit the constant target.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up a static method of this class typed (Lookup, String, MethodType)CallSite and
    * memoizes it in cell 1. If the lookup fails, the failure is stored as a LinkageError via
    * failure, so all accessors see the same outcome.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ResourceLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The call-site factory shape, (Lookup, String, MethodType) returning CallSite, which bootstrap
    * has.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * (int, long) returning String: every accessor's site has this type, and invokeExact must match
    * it.
    */
   private static MethodType stringType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as string0 with its own cell, 2, so its site links independently.
    */
   private static String string1(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same scheme with cell 3.
    */
   private static String string2(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Memoizes in cell 4 a static handle typed (Lookup, MutableCallSite, String, Object[])Object,
    * the shape bootstrapConstant has. bootstrap prebinds its first three arguments.
    */
   private static MethodHandle stringBootstrap() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(ResourceLoader.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The trailing Object[] is the parameter that asCollector fills with the site's arguments.
    */
   private static MethodType constantType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 5. Supplies the text of parse's null-element exception.
    */
   private static String string3(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6. Supplies the key of the layers array.
    */
   private static String string4(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7. Supplies the layer flag key read with a default of true.
    */
   private static String string5(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8. Supplies the layer id key.
    */
   private static String string6(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9. Supplies the warning text for a layer without an id.
    */
   private static String string7(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10. Supplies the key of the explicit panel reference.
    */
   private static String string8(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11. Supplies the suffix of the default panel reference.
    */
   private static String string9(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12. Supplies the prefix of the default panel reference.
    */
   private static String string10(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13. Supplies the key of the explicit image reference.
    */
   private static String string11(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14. Supplies the last piece of the default image reference.
    */
   private static String string12(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15. Supplies the piece between the id and resourcePath in the default image reference.
    */
   private static String string13(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16. Supplies the first piece of the default image reference.
    */
   private static String string14(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17. Supplies the namespace passed to TextureLocation.
    */
   private static String string15(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18. Supplies readImage's path prefix.
    */
   private static String string16(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19. Supplies the separator before the exception message in readImage's warning.
    */
   private static String string17(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 20. Supplies the separator before the exception class in readImage's warning.
    */
   private static String string18(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21. Supplies the lead text of readImage's warning.
    */
   private static String string19(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22. Supplies readPanel's path prefix.
    */
   private static String string20(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23. Supplies the separator before the exception message in readPanel's warning.
    */
   private static String string21(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24. Supplies the separator before the exception class in readPanel's warning.
    */
   private static String string22(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25. Supplies the lead text of readPanel's warning.
    */
   private static String string23(int id, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Write-once memo cells, each holding either a produced value or the LinkageError raised while
    * producing it.
    */
   private static final class CallSiteLinkage {
      /**
       * 26 slots: indices 0, 2, 3 and 5 to 25 belong to string0 through string23, while 1 and 4
       * belong to bootstrapHandle and stringBootstrap.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null means the first stored outcome wins. A thread that loses the race
       * gets the winner's entry back, so every caller shares one site.
       */
      static CallSiteLinkage keep(int id, Object value, LinkageError error) {
         CallSiteLinkage linked = new CallSiteLinkage(value, error);
         cells.compareAndSet(id, (CallSiteLinkage)null, linked);
         return (CallSiteLinkage)cells.get(id);
      }

      /**
       * A stored error is thrown on every call, so a failed link stays failed instead of being
       * retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals args[2]. Errors pass through, and any other throwable is wrapped in
       * BootstrapMethodError, matching the JVM's invokedynamic linkage rules.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               CallSite site = (CallSite)result;
               if (site.getTarget().type().equals(args[2])) {
                  return site;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable boot) {
            throw new BootstrapMethodError(boot);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters, the first a Lookup. Its result goes
       * through an identity handle of the class in args[2], which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class)args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable boot) {
            throw new BootstrapMethodError(boot);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
       * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their
       * Error counterparts, anything else becomes IncompatibleClassChangeError, and the new
       * error's cause is the original cause or the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException reflectionError) {
         if (reflectionError.getCause() instanceof LinkageError) {
            return (LinkageError)reflectionError.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflectionError.getMessage());
            }

            if (reflectionError instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflectionError.getMessage());
            }

            if (reflectionError instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflectionError.getMessage());
            }

            ((LinkageError)error).initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, so accessors surface a stored LinkageError or
       * any throwable from the site unchanged.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
