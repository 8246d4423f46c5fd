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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.BaseCommand;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.GameServer;
import world.BlockPos;
import game.World;
import game.Block;
import game.BlockState;
import command.CommandDispatcher;

public final class ExecuteCommand extends BaseCommand {
   private static transient long key75 = Bootstrap2.combine(0xc2e4ea9c6f6a5559L ^ 0xc5137016bd4e3f02L, 0x5b6e024b1c5e16daL ^ 0xee46bb0b9985e410L, MethodHandles.lookup().lookupClass()).update(0x7416f2a159408489L ^ 0x7416bd0c6da4eefbL);
   private static transient String[] strings = null;
   private static transient String[] cache = null;
   private static transient Map threadCache7 = null;
   public static transient boolean sentinel;

   static {
      try {
         threadCache7 = new HashMap<>(13);
         long key = key75 ^ (0x39cae86eddea1b3bL ^ 0x39cabf075b93d1d5L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // the DES key is taken byte by byte from the high end of the shifted class key
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         int i = 1;
         while (i < 8) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            i++;
            if (sentinel) {
               throw null;
            }
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // the encrypted table is read in chunks, each chunk length stored in the char before it
         String[] decoded = new String[8];
         int count = 0;
         String table = "";
         int tableLength = "".length();
         int chunkLength = 16;
         int offset = -1;
         decoding:
         while (true) {
            offset++;
            String chunk = table.substring(offset, offset + chunkLength);
            int phase = -1;
            if (sentinel) {
               throw null;
            }
            do {
               String value = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (phase) {
                  case 0:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < tableLength) {
                        chunkLength = table.charAt(offset);
                        if (sentinel) {
                           throw null;
                        }
                        break;
                     }
                     strings = decoded;
                     cache = new String[8];
                     if (sentinel) {
                        throw null;
                     }
                     break decoding;
                  default:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < tableLength) {
                        chunkLength = table.charAt(offset);
                        if (sentinel) {
                           throw null;
                        }
                        continue decoding;
                     }
                     table = "";
                     tableLength = "".length();
                     chunkLength = 64;
                     offset = -1;
                     break;
               }
               offset++;
               chunk = table.substring(offset, offset + chunkLength);
               phase = 0;
            } while (!sentinel);
            throw null;
         }
      } catch (Throwable thrown) {
         throw sneak(thrown);
      }
   }

   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment6190" + " : " + name + " : " + type.toString(), e);
      }
      if (sentinel) {
         throw null;
      }
      return site;
   }

   private static final strictfp String decodeBytes(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while (i < length) {
         int value;
         if ((value = 0xFF & bytes[i]) < 0xC0) {
            chars[count++] = (char) value;
            if (sentinel) {
               throw null;
            }
         } else if (value < 0xE0) {
            char high = (char) ((char) (value & 0x1F) << 6);
            i++;
            char combined = (char) (high | (char) (bytes[i] & 0x3F));
            chars[count++] = combined;
            if (sentinel) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char) ((char) (value & 0x0F) << 12);
            i++;
            char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
            i++;
            char combined = (char) (middle | (char) (bytes[i] & 0x3F));
            chars[count++] = combined;
         }
         i++;
         if (sentinel) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   private static final strictfp String decryptEntry2(int index, long key) {
      try {
         int slot = index ^ (int) (key & 0x7FFFL) ^ 0x5520;
         if (cache[slot] == null) {
            // cipher objects are kept per thread
            Object[] crypto;
            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  crypto = (Object[]) threadCache7.get(threadId);
                  if (crypto != null) {
                     break cached;
                  }
                  crypto = new Object[3];
                  crypto[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  crypto[1] = SecretKeyFactory.getInstance("DES");
                  crypto[2] = new IvParameterSpec(new byte[8]);
                  threadCache7.put(threadId, crypto);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment6190", e);
               }
               if (sentinel) {
                  throw null;
               }
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
               keyBytes[i] = (byte) (key << i * 8 >>> 56);
               i++;
               if (sentinel) {
                  throw null;
               }
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) crypto[1]).generateSecret(spec);
            ((Cipher) crypto[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) crypto[2]);
            byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
            cache[slot] = decodeBytes(((Cipher) crypto[0]).doFinal(encrypted));
         }
         return cache[slot];
      } catch (Throwable thrown) {
         throw sneak(thrown);
      }
   }

   private static final strictfp Throwable unwrap(Throwable e) {
      return e;
   }

   @Override
   public strictfp String getUsage(CommandSender sender) {
      return decryptSite0(1322762141 ^ 1322765193, 0xd29d475e5bc11c25L ^ 0xd0b78678becd4534L ^ (key75 ^ (0x80126410704c060eL ^ 0x80123b9e2d176409L)));
   }

   @Override
   public strictfp boolean isUsernameIndex(String[] args, int index) {
      if (index == 0) {
         return true;
      }
      return false;
   }

   @Override
   public strictfp List getTabCompletions(CommandSender sender, String[] args, BlockPos position) {
      try {
         long key = key75 ^ (0xc5377c021a962f44L ^ 0xc53767d588dafc24L);
         List list;
         if (args.length == 1) {
            list = completeLastArg(args, GameServer.getServer().getOnlinePlayerNames());
            if (sentinel) {
               throw null;
            }
            return list;
         }
         if (args.length > 1 && args.length <= 4) {
            if (sentinel) {
               throw null;
            }
            list = completeCoordinate(args, 1, position);
            if (sentinel) {
               throw null;
            }
            return list;
         }
         if (args.length > 5 && args.length <= 8) {
            if (sentinel) {
               throw null;
            }
            if (decryptSite1(-1048434962 ^ -1048418828, 0x9e43720fa89168baL ^ 0x90cef56d6217b7c0L ^ key).equals(args[4])) {
               if (sentinel) {
                  throw null;
               }
               list = completeCoordinate(args, 5, position);
               if (sentinel) {
                  throw null;
               }
               return list;
            }
         }
         if (args.length != 9) {
            return null;
         }
         if (!decryptSite2(1233567468 ^ 1233560134, 0x440fab8e02eb559aL ^ 0x4b573df3556a5551L ^ key).equals(args[4])) {
            return null;
         }
         if (sentinel) {
            throw null;
         }
         list = completeLastArgFrom(args, Block.REGISTRY.getKeys());
         if (sentinel) {
            throw null;
         }
         return list;
      } catch (Throwable thrown) {
         throw sneak(thrown);
      }
   }

   private static final strictfp Object bootstrapConstant30(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decryptEntry2(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // later calls return the decrypted string directly
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   @Override
   public strictfp String getCommandName() {
      return decryptSite9(-526307385 ^ -526288603, 0x3d4a0a7035c665ecL ^ 0x6d5bed67f233549aL ^ (key75 ^ (0x1c79cae9127df405L ^ 0x1c798c8ebec5dc94L)));
   }

   @Override
   public strictfp void execute(CommandSender sender, String[] args) throws CommandException {
      try {
         long key = key75 ^ (0x253546a1c6fba91aL ^ 0x25352cf0e5abd1c7L);
         String[] flags = FlowState.current();
         if (args.length < 5) {
            throw new UsageException(decryptSite3(1451519028 ^ 1451502587, 0x85c9140af804e7f6L ^ 0x8aa86b5cf42597e0L ^ key), new Object[0]);
         }

         Entity entity = findEntity(sender, args[0], Entity.class);
         double x = parseCoordinate(entity.posX, args[1], false);
         double y = parseCoordinate(entity.posY, args[2], false);
         double z = parseCoordinate(entity.posZ, args[3], false);
         BlockPos position = new BlockPos(x, y, z);
         int start = 4;
         String command = decryptSite4(-1014800606 ^ -1014807672, 0xad3836ba2042c7baL ^ 0xa260d141c6df6cccL ^ key);
         if (flags == null) {
            if (command.equals(args[4])) {
               if (sentinel) {
                  throw null;
               }
               if (args.length > 10) {
                  if (sentinel) {
                     throw null;
                  }
                  // the command only runs when the block at the second position matches
                  World world = entity.getWorld();
                  double detectX = parseCoordinate(x, args[5], false);
                  double detectY = parseCoordinate(y, args[6], false);
                  double detectZ = parseCoordinate(z, args[7], false);
                  Block block = getBlockByText(sender, args[8]);
                  int meta = parseIntBounded(args[9], -1, 15);
                  BlockState state = world.getBlockState(new BlockPos(detectX, detectY, detectZ));
                  boolean matched = state.getBlock() == block;
                  if (matched) {
                     int index = meta;
                     if (flags == null) {
                        if (index >= 0) {
                           index = state.getBlock().getMetaFromState(state);
                           if (flags == null) {
                              matched = index == meta;
                              index = 10;
                           }
                        } else {
                           index = 10;
                        }
                     }
                     start = index;
                  }
                  if (!matched) {
                     throw new CommandException(decryptSite5(930721983 ^ 930712913, 0x6c8bb5b615395077L ^ 0x13df61f95262da47L ^ key),
                           new Object[] {decryptSite6(-1309670807 ^ -1309663549, 0xecef6132452cc501L ^ 0xe3b786c9a3b16e77L ^ key), entity.getName()});
                  }
               }
            }
            command = buildString(args, start);
         }

         ChainState proxy = new ChainState(this, entity, sender, position, x, y, z);
         CommandDispatcher manager = GameServer.getServer().getCommandManager();
         try {
            int result = manager.executeCommand(proxy, command);
            if (result < 1) {
               throw new CommandException(decryptSite7(-1220612424 ^ -1220633613, 0x7699771a127e5cf3L ^ 0x7c4623204e421e62L ^ key), new Object[] {command});
            }
         } catch (Throwable e) {
            throw new CommandException(decryptSite8(-1772636587 ^ -1772618436, 0x67aca49fb976fe02L ^ 0x308c099e8f9702b0L ^ key),
                  new Object[] {command, entity.getName()});
         }
      } catch (Throwable thrown) {
         throw sneak(thrown);
      }
   }

   @Override
   public strictfp int getRequiredPermissionLevel() {
      return 2;
   }

   private static <T extends Throwable> RuntimeException sneak(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(0);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(0, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(1);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ExecuteCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            cur = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(1, null, e);
         }
      }

      return (MethodHandle)cur.get();
   }

   private static MethodType bootstrapType() {
      MethodType result = MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
      return result;
   }

   private static MethodType stringType() {
      MethodType result = MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
      return result;
   }

   private static MethodHandle constantHandle() {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(2);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(ExecuteCommand.class, "", constantBootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            cur = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(2, null, e);
         }
      }

      return (MethodHandle)cur.get();
   }

   private static MethodType constantBootstrapType() {
      MethodType result = MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
      return result;
   }

   private static String decryptSite1(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(3);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(3, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite2(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(4);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(4, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite3(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(5);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(5, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite4(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(6);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(6, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite5(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(7);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(7, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite6(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(8);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(8, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite7(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(9);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(9, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite8(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(10);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(10, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static String decryptSite9(int site, long id) {
      CallSiteLinkage cur = CallSiteLinkage.cells.get(11);
      if (cur == null) {
         try {
            cur = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            cur = CallSiteLinkage.keep(11, null, e);
         }
      }

      try {
         return (String)((CallSite)cur.get()).getTarget().invokeExact(site, id);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(12);

      final java.lang.Object value;

      final LinkageError error;

      CallSiteLinkage(java.lang.Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, java.lang.Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      java.lang.Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
         try {
            java.lang.Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            BootstrapMethodError error = new BootstrapMethodError(throwable);
            throw error;
         }
      }

      static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            BootstrapMethodError error = new BootstrapMethodError(throwable);
            throw error;
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
