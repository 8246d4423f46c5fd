package client;

import common.Bootstrap2;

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
import mod.core.Module;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.ModeSetting;
import mod.core.SettingsScreen;

public final class ClickGui extends Module {
   private static transient Map threadCiphers;
   private static transient String[] stringTable;
   public static transient boolean debugFlag;
   private static transient String[] stringCache;
   public transient BooleanSetting animations;
   public transient ModeSetting theme;
   public transient NumberSetting green;
   public transient NumberSetting scale;
   private transient GameClient client;
   public transient NumberSetting spacing;
   public transient NumberSetting opacity;
   public transient NumberSetting red;
   public transient NumberSetting blue;
   public static transient int padding = 2;
   public static transient int rowHeight = 20;
   private static transient long baseKey = Bootstrap2.combine(0x86fa12c6eaa5a3b9L, 0xbdca2575d2931fe7L,
         MethodHandles.lookup().lookupClass()).update(0x4433d57e2440L);

   public ClickGui() {
      super(lookupString0(18226, 0x69bd0d3ae8b35753L ^ (baseKey ^ 0x5fd5669d0066L)), 54, Module.Category.RENDER);
      long key = baseKey ^ 0x5fd5669d0066L;
      this.client = GameClient.getInstance();
      String settingName = lookupString1(24069, 0x7fbc80c0cf774e6aL ^ key);
      String defaultMode = lookupString2(22261, 0x27fa2aa18940469fL ^ key);
      String[] modes = new String[4];
      modes[0] = lookupString3(191, 0x27328141b17210d1L ^ key);
      modes[1] = lookupString4(17312, 0x290f67516dd2d3cdL ^ key);
      modes[2] = lookupString5(3760, 0x2cfd3c87ac171edbL ^ key);
      modes[3] = lookupString6(8290, 0x546c2ce49254b00bL ^ key);
      this.theme = new ModeSetting(settingName, defaultMode, modes);
      this.scale = new NumberSetting(lookupString7(19228, 0x75afd8daced8db7eL ^ key), 2.0D, 1.0D, 15.0D, 0.5D);
      this.animations = new BooleanSetting(lookupString8(15320, 0x30c999e1ff5fabbfL ^ key), 1 != 0);
      this.spacing = new NumberSetting(lookupString9(21383, 0x225589cbf66e43ebL ^ key), 3.0D, 1.0D, 6.0D, 1.0D);
      this.red = new NumberSetting(lookupString10(7005, 0x3eb3f8a02e6a0b3bL ^ key), 1.0D, 1.0D, 255.0D, 1.0D);
      this.green = new NumberSetting(lookupString11(19581, 0x3d9a33f0ae155c15L ^ key), 1.0D, 1.0D, 255.0D, 1.0D);
      this.blue = new NumberSetting(lookupString12(23922, 0x36fd27e07e4d4d12L ^ key), 1.0D, 1.0D, 255.0D, 1.0D);
      this.opacity = new NumberSetting(lookupString13(32446, 0x1db7800fcac2eeddL ^ key), 30.0D, 1.0D, 100.0D, 1.0D);
      Setting[] settings = new Setting[]{this.theme, this.animations, this.opacity, this.spacing, this.scale, this.red, this.green, this.blue};
      this.addSettings(settings);
   }

   public void setTheme(ModeSetting theme) {
      this.theme = theme;
   }

   public ModeSetting getTheme() {
      return this.theme;
   }

   @Override
   public void onDisable() {
   }

   @Override
   public void onEnable() {
      this.client.displayScreen(new SettingsScreen());
      this.toggled = 0 != 0;
   }

   // Decodes modified UTF-8 bytes into a string.
   private static String decodeBytes(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while(index < length) {
         int value;
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char)value;
            if (debugFlag) {
               throw null;
            }
         } else if (value < 224) {
            char high = (char)((char)(value & 31) << 6);
            ++index;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = combined;
            if (debugFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = combined;
         }

         ++index;
         if (debugFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   // Creates a call site whose target resolves its string through bootstrapString.
   private static final CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = lookup;
         arguments[1] = site;
         arguments[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment8433" + " : " + name + " : " + type.toString(), e);
      }

      if (debugFlag) {
         throw null;
      }

      return site;
   }

   // Decrypts the packed string table with a DES key taken from baseKey.
   static {
      try {
         threadCiphers = new HashMap<>(13);
         long keyValue = baseKey ^ 0x5e6c8033b2e2L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int cipherMode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyValue >>> 56));

         int keyIndex = 1;
         while(keyIndex < 8) {
            keyBytes[keyIndex] = (byte)((int)(keyValue << keyIndex * 8 >>> 56));
            ++keyIndex;
            if (debugFlag) {
               throw null;
            }
         }

         cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[14];
         int count = 0;
         String data = "";
         int length = ""
               .length();
         int chunkLength = 24;
         int offset = -1;

         outer:
         while(true) {
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int state = -1;
            if (debugFlag) {
               throw null;
            }

            do {
               String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch(state) {
               case 0:
                  strings[count++] = decoded;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (debugFlag) {
                        throw null;
                     }
                     break;
                  }

                  stringTable = strings;
                  stringCache = new String[14];
                  if (debugFlag) {
                     throw null;
                  }
                  break outer;
               default:
                  strings[count++] = decoded;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (debugFlag) {
                        throw null;
                     }
                     continue outer;
                  }

                  data = "";
                  length = ""
                        .length();
                  chunkLength = 24;
                  offset = -1;
                  break;
               }

               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               state = 0;
            } while(!debugFlag);

            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static MethodHandle stringBootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, MethodHandles.lookup().findStatic(ClickGui.class, "", stringBootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(0, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType stringBootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Resolves the string once and binds it as a constant target of the call site.
   private static final Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decryptString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   private static String decryptString(int id, long key) {
      try {
         int index = id ^ (int)(key & 0x7fffL) ^ 24770;
         if (stringCache[index] == null) {
            Object[] ciphers;
            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[])threadCiphers.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }

                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, ciphers);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment8433", e);
               }

               if (debugFlag) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            int keyIndex = 1;
            while(keyIndex < 8) {
               keyBytes[keyIndex] = (byte)((int)(key << keyIndex * 8 >>> 56));
               ++keyIndex;
               if (debugFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            byte[] bytes = stringTable[index].getBytes("ISO-8859-1");
            stringCache[index] = decodeBytes(((Cipher)ciphers[0]).doFinal(bytes));
         }

         return stringCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static MethodType callSiteBootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringLookupType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String lookupString0(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle callSiteBootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ClickGui.class, "", callSiteBootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String lookupString1(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString2(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString3(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString4(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString5(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString6(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString7(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString8(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString9(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString10(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString11(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString12(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String lookupString13(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringLookupType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Caches linked handles and call sites, or the error that linking raised, one cell each.
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2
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
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
