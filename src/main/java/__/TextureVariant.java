package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import common.FlowState;
import game.Direction;
import render.Sprite;

public final class TextureVariant {

   public static transient boolean tampered;
   private static transient long cipherKey = Bootstrap2.combine(0x7c5cc13e04cf5a23L ^ 0x5109d31084e3d4eaL,
         0xbd3aa67409267ed9L ^ 0x7160b4291dcf8621L, MethodHandles.lookup().lookupClass())
         .update(0xc91cd1dbc5ccbbc8L ^ 0xc91cac8f8ecec581L);
   public transient int mode;
   public transient boolean flag;
   private transient Map[] caches;
   private static transient String[] encodedStrings;
   private static transient String[] decodedStrings;
   private static transient Map threadCiphers = new HashMap<>(13);


    static {
        try {
            long key = cipherKey ^ (0x105eae754747fc2eL ^ 0x105ee9373c35fe47L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int offset = 1; offset < 8; ++offset) {
                keyBytes[offset] = (byte)(key << offset * 8 >>> 56);
               if (tampered) throw null;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key3DES = keyFactory.generateSecret(keySpec);
            cipher.init(2, key3DES, new IvParameterSpec(new byte[8]));
            String[] strings = new String[3];
            int index = 0;
            // Each chunk after the first takes its length from the character that precedes it
            String compressedStrings = "";
            int packedLength = compressedStrings.length();
            int chunkLength = 16;
            int position = -1;

            while (true) {
               ++position;
               String chunk = compressedStrings.substring(position, position + chunkLength);
               if (tampered) throw null;
               byte[] bytes = chunk.getBytes("ISO-8859-1");
               String str = bytesToString(cipher.doFinal(bytes)).intern();
               if (tampered) throw null;
               strings[index++] = str;
               if ((position += chunkLength) >= packedLength) {
                  break;
               }

               chunkLength = compressedStrings.charAt(position);
               if (tampered) throw null;
            }

            encodedStrings = strings;
            decodedStrings = new String[3];
            if (tampered) throw null;
         } catch (Throwable e) {
            throw rethrow(e);
         }
   }

   private strictfp int[] scramble(int[] pixels, int frameIndex, boolean doubleScrambleFlag) {
      long methodKey = cipherKey ^ (0xbbc88728ef2f2e74L ^ 0xbbc888a915f034d1L);
      int[] scrambledPixels = pixels.clone();
      int rowOffset = 4 - frameIndex;
      if (doubleScrambleFlag) {
         try {
            rowOffset += 3;
         } catch (FlowException e) {
            throw passThrough(e);
         }

         if (tampered) throw null;
      }

      rowOffset %= 4;
      int rowCount = 4;
      int blockSize = scrambledPixels.length / 4;
      if (tampered) throw null;

      // Moves the two values at offset 4 of every block to a rotated block position
      for(int i = 0; i < rowCount; ++i) {
         int sourceOffset = i * blockSize;
         int destOffset = rowOffset * blockSize;

         scrambledPixels[destOffset + 4] = pixels[sourceOffset + 4];
         scrambledPixels[destOffset + 4 + 1] = pixels[sourceOffset + 4 + 1];
         if (doubleScrambleFlag) {
            if (--rowOffset < 0) {
               if (tampered) throw null;
               rowOffset = 3;
               if (tampered) throw null;
            }
         } else {
            ++rowOffset;
            if (rowOffset > 3) {
               rowOffset = 0;
            }
         }
      }

      return scrambledPixels;
   }

   public TextureVariant(String mode) {
      long methodKey = cipherKey ^ (0x1b5fc384aad4a3f0L ^ 0x1b5f9cfcf85e437bL);
      String[] flowState = FlowState.current();
      String message = mode;
      this.mode = 1;
      this.flag = false;
      this.caches = new Map[8];
      if (flowState == null) {
         byte kind = -1;
         switch(mode.hashCode()) {
         case 50:
            if (mode.equals("2")) {
               kind = 0;
            } else if (tampered) {
               throw null;
            }
            break;
         case 52:
            if (mode.equals("4")) {
               kind = 1;
            } else if (tampered) {
               throw null;
            }
            break;
         case 70:
            if (mode.equals("")) {
               kind = 2;
            } else if (tampered) {
               throw null;
            }
            break;
         case 1620:
            if (mode.equals(stringSite2(20655, 0x8ebd137bf2ca9cdbL ^ 0xcb3e87fa7113f844L ^ methodKey))) {
               kind = 3;
            } else if (tampered) {
               throw null;
            }
            break;
         case 1682:
            if (mode.equals(stringSite1(6835, 0x3e4c77966d5e2910L ^ 0xcd4957f786a0792L ^ methodKey))) {
               kind = 4;
            } else if (tampered) {
               throw null;
            }
            break;
         }

         switch(kind) {
         case 0:
            this.mode = 2;
            return;
         case 1:
            this.mode = 4;
            return;
         case 2:
            this.flag = true;
            return;
         case 3:
            this.mode = 2;
            this.flag = true;
            return;
         case 4:
            this.mode = 4;
            this.flag = true;
            return;
         default:
            // Unknown type: report it
            message = stringSite3(12176, 0x17224f3c9b03b760L ^ 0xa1bbe7b8524acc3L ^ methodKey) + mode;
            if (tampered) throw null;
         }
      }

      Util.warn(message);
   }

   // False as soon as a vertex lies away from both edges of the region on either axis
   private strictfp boolean withinBounds(Region facePixels) {
      Sprite targetRegion = facePixels.projection();
      float minX = targetRegion.getMinX();
      float maxX = targetRegion.getMaxX();
      float width = (maxX - minX) / 256.0F;
      float minY = targetRegion.getMinY();
      float maxY = targetRegion.getMaxY();
      float height = (maxY - minY) / 256.0F;
      int[] rawPixels = facePixels.data();
      int rowSize = rawPixels.length / 4;
      if (tampered) throw null;

      for(int i = 0; i < 4; ++i) {
         int base = i * rowSize;
         float px = Float.intBitsToFloat(rawPixels[base + 4]);
         float py = Float.intBitsToFloat(rawPixels[base + 4 + 1]);

         try {
            if (this.outsideRange(px, minX, width) && this.outsideRange(px, maxX, width)) {
               if (tampered) throw null;
               return false;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         try {
            if (this.outsideRange(py, minY, height) && this.outsideRange(py, maxY, height)) {
               if (tampered) throw null;
               return false;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }
      }

      return true;
   }

   private strictfp boolean outsideRange(float value, float target, float tolerance) {
      long methodKey = cipherKey ^ (0x3d7b3c4ecfa3f76L ^ 0x3d7abd4d75076dfL);
      if (MathUtil.abs(value - target) < tolerance) {
         if (tampered) throw null;
         return false;
      }
      return true;
   }

   private strictfp Region transform(Region src, int frm, boolean reg) {
      long methodKey = cipherKey ^ (0x9571e4b0cc67c924L ^ 0x9571f84c6e269a35L);
      int[] currentPixels = src.data();
      int format = src.count();
      Direction region = src.transform();
      Sprite boundingBox = src.projection();
      if (!this.withinBounds(src)) {
         return src;
      } else {
         currentPixels = this.scramble(currentPixels, frm, reg);

         return new Region(currentPixels, format, region, boundingBox);
      }
   }

   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String factoryName, MethodType factoryType) {
      MutableCallSite callSite = new MutableCallSite(factoryType);

      try {
         MethodHandle setupHandle = constantHandle().asCollector(Object[].class, factoryType.parameterCount());
         Object[] args = new Object[3];
         args[0] = lookup;
         args[1] = callSite;
         args[2] = factoryName;
         MethodHandle linked = MethodHandles.insertArguments(setupHandle, 0, args);
         MethodHandle resolved = MethodHandles.explicitCastArguments(linked, factoryType);
         callSite.setTarget(resolved);
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment6390" + " : " + factoryName + " : " + factoryType.toString(), e);
      }

      if (tampered) throw null;
      return callSite;
   }

   public strictfp boolean isReady() {
      long methodKey = cipherKey ^ (0x8cfe6515282bdf59L ^ 0x8cfe130a5c8f77daL);

      try {
         if (this.mode == 4) {
            return true;
         }

         if (this.mode == 2) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (tampered) throw null;
         if (this.flag) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (tampered) throw null;
         return false;
      } catch (FlowException e) {
         throw passThrough(e);
      }
   }

   public synchronized strictfp Region cached(Region frameData, int index, boolean flagHighBit) {
      long methodKey = cipherKey ^ (0x70536569ef473449L ^ 0x7053473a4a2cee8cL);
      int cacheIndex = index;
      if (flagHighBit) {
         cacheIndex = index | 4;
      }

      if (cacheIndex <= 0) {
         return frameData;
      } else {
         try {
            if (cacheIndex >= this.caches.length) {
               return frameData;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         if (tampered) throw null;
         Map frameCache = this.caches[cacheIndex];
         if (frameCache == null) {
            frameCache = new IdentityHashMap<>(1);
            this.caches[cacheIndex] = frameCache;
         }

         Region transformed = (Region)frameCache.get(frameData);
         if (transformed == null) {
            transformed = this.transform(frameData, index, flagHighBit);
            frameCache.put(frameData, transformed);
         }

         return transformed;
      }
   }

   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup callsite, MutableCallSite caller, String moduleName, Object[] additional) {
      int rawIndex = (Integer)additional[0];
      long keySalt = (Long)additional[1];
      String decrypted = decryptString(rawIndex, keySalt);
      MethodHandle mh = MethodHandles.constant(String.class, decrypted);
      Class[] dropTypes = new Class[]{Integer.TYPE, Long.TYPE};
      MethodHandle result = MethodHandles.dropArguments(mh, 0, dropTypes);
      caller.setTarget(result);
      return decrypted;
   }

   private static final strictfp String decryptString(int index, long key) {
      int decryptKey = index ^ (int)(key & 0x7FFFL) ^ 3884;

      try {
         if (decodedStrings[decryptKey] == null) {
            long realKey = Thread.currentThread().getId();
            Object[] cipherData = (Object[])threadCiphers.get(realKey);
            if (cipherData == null) {
               try {
                  Object[] newData = new Object[3];
                  newData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  newData[1] = SecretKeyFactory.getInstance("DES");
                  newData[2] = new IvParameterSpec(new byte[8]);
                  cipherData = newData;
                  threadCiphers.put(realKey, newData);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment6390", e);
               }
               if (tampered) throw null;
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)(key << i * 8 >>> 56);
               if (tampered) throw null;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key3DES = ((SecretKeyFactory)cipherData[1]).generateSecret(keySpec);
            ((Cipher)cipherData[0]).init(2, key3DES, (IvParameterSpec)cipherData[2]);
            String encoded = encodedStrings[decryptKey];
            byte[] decodedData = encoded.getBytes("ISO-8859-1");

            decodedStrings[decryptKey] = bytesToString(((Cipher)cipherData[0]).doFinal(decodedData));
         }

         return decodedStrings[decryptKey];
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static final strictfp FlowException passThrough(FlowException e) {
      return e;
   }

   // Decodes one-, two- and three-byte character sequences
   private static final strictfp String bytesToString(byte[] raw) {
      int resultIndex = 0;
      int rawLen = raw.length;
      char[] result = new char[rawLen];
      int k = 0;

      while(k < rawLen) {
         int first = 255 & raw[k];
         if (first < 192) {
            result[resultIndex++] = (char)first;
            if (tampered) throw null;
         } else if (first < 224) {
            result[resultIndex++] = (char)((first & 31) << 6 | raw[++k] & 63);
            if (tampered) throw null;
         } else if (k < rawLen - 2) {
            result[resultIndex++] = (char)((first & 15) << 12 | (raw[++k] & 63) << 6 | raw[++k] & 63);
         }

         ++k;
         if (tampered) throw null;
      }

      return new String(result, 0, resultIndex);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T) e;
   }

    private static String stringSite1(int cipher, long key) {
        TextureVariant.LinkageCell linked = TextureVariant.LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = TextureVariant.LinkageCell.keep(0, TextureVariant.LinkageCell.site(TextureVariant.siteHandle0(), MethodHandles.lookup(), "", TextureVariant.stringSiteType()), null);
            } catch (LinkageError error) {
                linked = TextureVariant.LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.value()).getTarget().invokeExact(cipher, key);
        } catch (Throwable thrown) {
            throw TextureVariant.LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle siteHandle0() {
        TextureVariant.LinkageCell linked = TextureVariant.LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = TextureVariant.LinkageCell.keep(1, MethodHandles.lookup().findStatic(TextureVariant.class, "", TextureVariant.siteType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = TextureVariant.LinkageCell.keep(1, null, TextureVariant.LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = TextureVariant.LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.value();
    }

    private static MethodType siteType0() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String stringSite2(int cipher, long key) {
        TextureVariant.LinkageCell linked = TextureVariant.LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = TextureVariant.LinkageCell.keep(2, TextureVariant.LinkageCell.site(TextureVariant.siteHandle0(), MethodHandles.lookup(), "", TextureVariant.stringSiteType()), null);
            } catch (LinkageError error) {
                linked = TextureVariant.LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.value()).getTarget().invokeExact(cipher, key);
        } catch (Throwable thrown) {
            throw TextureVariant.LinkageCell.pass(thrown);
        }
    }

    private static String stringSite3(int cipher, long key) {
        TextureVariant.LinkageCell linked = TextureVariant.LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = TextureVariant.LinkageCell.keep(3, TextureVariant.LinkageCell.site(TextureVariant.siteHandle0(), MethodHandles.lookup(), "", TextureVariant.stringSiteType()), null);
            } catch (LinkageError error) {
                linked = TextureVariant.LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.value()).getTarget().invokeExact(cipher, key);
        } catch (Throwable thrown) {
            throw TextureVariant.LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle constantHandle() {
        TextureVariant.LinkageCell linked = TextureVariant.LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = TextureVariant.LinkageCell.keep(4, MethodHandles.lookup().findStatic(TextureVariant.class, "", TextureVariant.constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = TextureVariant.LinkageCell.keep(4, null, TextureVariant.LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = TextureVariant.LinkageCell.keep(4, null, error);
            }
        }
        return (MethodHandle)linked.value();
    }

    private static MethodType constantType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<TextureVariant.LinkageCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static TextureVariant.LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new TextureVariant.LinkageCell(value, error));
            return cells.get(slot);
        }

        Object value() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(error.getMessage());
            }
            replacement.initCause(error.getCause() != null ? error.getCause() : error);
            return replacement;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
