package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameClient;
import client.Translator;
import client.Fonts;
import client.ListWidget.Entry;

public final class AnimatedTextEntry implements Entry {

   public static transient boolean halted;
   private static transient String[] decodedCache;
   private static transient String[] decodedStrings;
   private static transient long key = Bootstrap2.combine(
         0xf8e655c7d65bf146L ^ 0x42900f344cc0a41cL,
         0x8e0d5f53ea9770ffL ^ 0xab5df17dfdb13e75L,
         MethodHandles.lookup().lookupClass()).update(0x198bbdaba2b8d611L ^ 0x198b7d831844454cL);
   private transient GameClient tracker = GameClient.getInstance();
   private static transient Map cipherStates = new HashMap<>(13);

   // Decodes bytes into chars with a UTF-8-like scheme of one, two or three bytes per char.
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = 0;
      int length = bytes.length;
      char[] chars = new char[length];
      int index = 0;

      while(index < length) {
         int value;
         if((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char)value;
            if(halted) {
               throw null;
            }
         } else if(value < 224) {
            char high = (char)((char)(value & 31) << 6);
            ++index;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = combined;
            if(halted) {
               throw null;
            }
         } else if(index < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = combined;
         }

         ++index;
         if(halted) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   @Override
   public strictfp void onSelected(int index, int x, int y) {
   }

   @Override
   public strictfp boolean onMousePressed(int index, int mouseX, int mouseY, int button, int relativeX, int relativeY) {
      return false;
   }

   private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = handle0().asCollector(Object[].class, type.parameterCount());
         Object[] bound = new Object[3];
         bound[0] = lookup;
         bound[1] = site;
         bound[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment4757" + " : " + name + " : " + type.toString(), e);
      }

      if(halted) {
         throw null;
      } else {
         return site;
      }
   }

   // Resolves the string once, then links the call site to a constant returning it.
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decodeString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   @Override
   public strictfp void drawEntry(int index, int x, int y, int listWidth, int entryHeight, int mouseX, int mouseY, boolean selected) {
      long seed = key ^ (0x1821f71a583ab235L ^ 0x1821963e4914f813L);
      int textY = y + entryHeight / 2 - Fonts.main.getHeight() / 2;
      String[] flags = FlowState.current();
      Fonts.main.drawString(Translator.format(site0(-1075658750 ^ -1075646236, 0x77b41eabc58aded6L ^ 0x3154fad0b2461d17L ^ seed), new Object[0]),
            (double)(tracker.currentScreen.width / 2
            - tracker.fontRenderer.getStringWidth(Translator.format(site1(-1985736515 ^ -1985737929, 0x4c6f2f401bb54911L ^ 0x3857a4b2b26f21bbL ^ seed), new Object[0])) / 2),
            (float)textY, -952363665 ^ -943461744);
      String frame;
      chosen: {
         middle: {
            // one of four animation frames, advancing every 300 ms
            switch((int)(GameClient.getSystemTime() / 300L % 4L)) {
            case 1:
            case 3:
               break;
            case 2:
               break middle;
            default:
               frame = site2(73919290 ^ 73915080, 0x14d9d25347db5a71L ^ 0x2ffc522c133b98a5L ^ seed);
               if(flags != null) {
                  break;
               }
               break chosen;
            }
            frame = site3(1005356247 ^ 1005380584, 0xd020830dde456151L ^ 0x8dfa516170a4f54aL ^ seed);
            if(flags == null) {
               break chosen;
            }
         }
         frame = site4(-828646090 ^ -828644108, 0x39957df2c2f025c5L ^ 0x7e92c5361621ef22L ^ seed);
      }

      Fonts.main.drawString(frame,
            (double)(tracker.currentScreen.width / 2 - tracker.fontRenderer.getStringWidth(frame) / 2),
            (float)(textY + Fonts.main.getHeight()),
            -1853386188 ^ -1861807436);
   }

   @Override
   public strictfp void onMouseReleased(int index, int mouseX, int mouseY, int button, int relativeX, int relativeY) {
   }

   private static final strictfp String decodeString(int index, long seed) {
      try {
         int slot = index ^ (int)(seed & (0x793b45854231b7dL ^ 0x793b45854236482L)) ^ (142671680 ^ 142662483);
         if(decodedCache[slot] == null) {
            Object[] state;
            ready: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  state = (Object[])cipherStates.get(threadId);
                  if(state != null) {
                     break ready;
                  }
                  state = new Object[3];
                  state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  state[1] = SecretKeyFactory.getInstance("DES");
                  state[2] = new IvParameterSpec(new byte[8]);
                  cipherStates.put(threadId, state);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment4757", e);
               }

               if(halted) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int position = 1;
            while(position < 8) {
               keyBytes[position] = (byte)(seed << position * 8 >>> 56);
               position++;
               if(halted) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)state[1]).generateSecret(spec);
            ((Cipher)state[0]).init(2, secretKey, (IvParameterSpec)state[2]);
            byte[] bytes = decodedStrings[slot].getBytes("ISO-8859-1");
            decodedCache[slot] = bytesToString(((Cipher)state[0]).doFinal(bytes));
         }

         return decodedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static MethodHandle handle0() {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(AnimatedTextEntry.class, "", type0()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(0, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String site0(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType type2() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String site1(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle handle1() {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(AnimatedTextEntry.class, "", type1()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String site2(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodType type1() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static String site3(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String site4(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(handle1(), MethodHandles.lookup(), "", type2()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Decrypts the class's string table in length-prefixed chunks.
   static {
      try {
         long seed = key ^ (0xb5ad405c95e9ad69L ^ 0xb5ad1b83c3de35a9L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(seed >>> 56);
         int position = 1;
         while(position < 8) {
            keyBytes[position] = (byte)(seed << position * 8 >>> 56);
            position++;
            if(halted) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[5];
         int count = 0;
         String data = "";
         int length = "".length();
         int chunkLength = 16;
         int offset = -1;
         chunks:
         while(true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            if(halted) {
               throw null;
            }

            do {
               String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch(stage) {
               case 0:
                  strings[count++] = decoded;
                  if((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if(halted) {
                        throw null;
                     }
                     break;
                  }
                  decodedStrings = strings;
                  decodedCache = new String[5];
                  if(halted) {
                     throw null;
                  }
                  break chunks;
               default:
                  strings[count++] = decoded;
                  if((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if(halted) {
                        throw null;
                     }
                     continue chunks;
                  }
                  data = "";
                  length = "".length();
                  chunkLength = 40;
                  offset = -1;
                  break;
               }

               offset++;
               chunk = data.substring(offset, offset + chunkLength);
               stage = 0;
            } while(!halted);

            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
