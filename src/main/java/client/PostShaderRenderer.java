/*
 * Renders a post-processing shader chain inside a scissored screen rectangle, then rebinds the
 * client's main render target. render and update read the current scaled resolution and compare it
 * with three cached fields through matches. When the size changed or no output target exists yet,
 * they call load to rebuild the chain at display size, then refresh the cache before binding the
 * output target. apply writes an integer, as a float, into a uniform on shader passes 0 to 2.
 * String constants such as the shader resource path and the uniform name come from a DES-decrypted
 * table, reached through lazily linked call sites whose link results are kept once per slot in an
 * atomic array.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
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

import org.lwjgl.opengl.GL11;
import render.Framebuffer;

public final class PostShaderRenderer {
   /**
    * Output target of the current chain, set only by load; while it is null, render and update
    * always call load.
    */
   private static transient Framebuffer state;
   /**
    * Cached scaled height from the last prepared frame, compared by matches.
    */
   private static transient int lastFrame;
   /**
    * Shader chain built by load and rendered by render and update.
    */
   private static transient ShaderChain current;
   /**
    * Cached scaled width from the last prepared frame, compared by matches.
    */
   private static transient int lastIndex;
   /**
    * Per-thread cipher triples for decrypt, keyed by thread id.
    */
   private static transient Map threadCiphers;
   /**
    * Client instance, assigned at the end of the static initializer after the string table is
    * ready.
    */
   private static transient GameClient world;
   /**
    * When true, each of the checks spread through the class throws a NullPointerException.
    */
   public static transient boolean halted;
   /**
    * Base value; each method XORs it with its own constant to get a local key or decryption seed.
    */
   private static transient long key = Bootstrap2.combine(0xb1ca6d370b8004a6L, 0xd2fd2cf5d3db2617L, MethodHandles.lookup().lookupClass()).update(0xfda257cdc988L);
   /**
    * Cached scale factor from the last prepared frame, compared by matches.
    */
   private static transient int cachedKey;
   /**
    * Decrypted strings by table index, filled lazily by decrypt and reused afterwards.
    */
   private static transient String[] decodedCache;
   /**
    * Ciphertext chunks as ISO-8859-1 strings, indexed the same way as decodedCache.
    */
   private static transient String[] encodedStrings;

   // Decrypts the packed string table; each chunk is prefixed by its length.
   static {
      try {
         threadCiphers = new HashMap(13);
         long seed = key ^ 0x45e2324e5d4dL;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int keyIndex = 1;

         while(keyIndex < 8) {
            // Byte i is (seed << 8i) >>> 56, the i-th byte counted from the most significant; seed
            // 0x0102030405060708 gives the bytes 01 to 08.
            keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * 8 >>> 56));
            ++keyIndex;
            if(halted) throw null;
         }

         // The IV is eight zero bytes, the same IV decrypt uses.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[2];
         int count = 0;
         String data = "";
         int length = "".length();
         int chunkLength = 16;
         // Offset starts at -1 because the loop increments it before reading, so the first
         // 16-character chunk starts at 0.
         int offset = -1;

         while(true) {
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            if(halted) throw null;

            String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if(halted) throw null;

            strings[count++] = decoded;
            if((offset += chunkLength) >= length) {
               break;
            }

            // After the first chunk, one character holds the next chunk's length; for example,
            // after chunk 0–15 the char at 16 gives the length and the next chunk starts at 17.
            chunkLength = data.charAt(offset);
            if(halted) throw null;
         }

         encodedStrings = strings;
         decodedCache = new String[2];
         if(halted) throw null;

         world = GameClient.getInstance();
      } catch (Throwable thrown) {
         // rethrow throws the original throwable unchanged, whether it is checked or not.
         throw rethrow(thrown);
      }
   }

   /**
    * Links a call site whose target is the handle from bootstrapHandle with lookup, site and name
    * bound first and the remaining call arguments gathered into an Object[], matching the
    * four-parameter shape of stringBootstrap.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[]{lookup, site, name};
         // explicitCastArguments adapts the generic Object-returning handle to the exact type the
         // call site was requested with.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception e) {
         // The call-site name and type are added to the message so a failed link can be
         // identified.
         throw new RuntimeException(" /trolmoment8650" + " : " + name + " : " + type.toString(), e);
      }

      if(halted) throw null;

      return site;
   }

   public static final strictfp void render(double x, double y, double width, double height, int uniformValue) {
      long localKey = key ^ 0x3c275334491eL;
      String[] flags = FlowState.current();

      try {
         ScaledResolution scale = new ScaledResolution(world);
         int scaleFactor = scale.getScaleFactor();
         int scaledWidth = scale.getScaledWidth();
         int scaledHeight = scale.getScaledHeight();
         ShaderChain chain;

         prepared: {
            loaded: {
               // Three paths. If the size is unchanged, a target exists and flags are set, the
               // chain is drawn without scissor or binding. If the size is unchanged, a target
               // exists and flags are null, loading is skipped. Otherwise load runs, then setup.
               if(!matches(scaleFactor, scaledWidth, scaledHeight) && state != null) {
                  if(halted) throw null;

                  chain = current;
                  if(flags != null) {
                     break prepared;
                  }

                  if(halted) throw null;

                  if(chain != null) {
                     break loaded;
                  }

                  if(halted) throw null;
               }

               load();
            }

            // Recording the sizes makes the next call's matches return false unless the resolution
            // changes again.
            cachedKey = scaleFactor;
            lastIndex = scaledWidth;
            lastFrame = scaledHeight;
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // x is shifted by 1 and y by 0.5 before truncation, so x=10.7 and y=5.2 give 9 and 4.
            GlHelper.scissor(new int[] {(int) (x - 1.0D), (int) (y - 0.5D), (int) width, (int) height});
            state.bind(true);
            chain = current;
         }

         chain.render(world.timer.partialTicks);
         // Here the uniform is set after the chain renders; update sets it before binding the
         // output target.
         apply(uniformValue);
         // Restores the main target so later drawing does not land in the shader's output target.
         world.getMainTarget().bind(false);
         GL11.glDisable(GL11.GL_SCISSOR_TEST);
      } catch (JsonSyntaxException e) {
         throw unwrap(e);
      }
   }

   // Decodes one-, two- and three-byte character sequences.
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while(index < length) {
         int value;
         // Bytes below 192 map straight to a char, so 128–191 pass through as chars 128–191 rather
         // than being rejected.
         if((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char)value;
            if(halted) throw null;
         } else if(value < 224) {
            // Two-byte form: the lead's low 5 bits shifted by 6 OR the next byte's low 6 bits;
            // 0xC3 0xA9 gives (3<<6)|41 = 233.
            char high = (char)((char)(value & 31) << 6);
            ++index;
            char decoded = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = decoded;
            if(halted) throw null;
         } else if(index < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char decoded = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = decoded;
         }

         ++index;
         if(halted) throw null;
      }

      // Multi-byte sequences yield one char each, so count can be smaller than the array length.
      return new String(chars, 0, count);
   }

   public static final strictfp void load() {
      long localKey = key ^ 0x1354aa8c4736L;

      try {
         // The chain is built from the client's textures, resources and main target, and a
         // resource location whose path comes from a decrypted string.
         current = new ShaderChain(world.getTextures(), world.getResources(), world.getMainTarget(), new TextureLocation(decryptCall(24685, 0x4a69b654ea9f6d4fL ^ localKey)));
         current.createTargets(world.displayWidth, world.displayHeight);
         state = current.outputTarget;
      } catch (JsonSyntaxException | IOException e) {
         // On a parse or read failure the error is printed and state keeps its previous value, so
         // a null state makes the next frame try again.
         e.printStackTrace();
         return;
      }

      if(halted) throw null;
   }

   /**
    * Decrypts once, then swaps the site's target for a constant handle that ignores its int and
    * long arguments, so later calls through the same site skip decryption.
    */
   private static final strictfp Object stringBootstrap(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[]{Integer.TYPE, Long.TYPE};
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   // Returns true when any of the given values differs from the cached ones.
   private static final strictfp boolean matches(int scaleFactor, int scaledWidth, int scaledHeight) {
      long localKey = key ^ 0x33b516ab6abfL;

      try {
         // Returns false only when all three values equal the cached ones; the first difference
         // ends the checks.
         if(cachedKey != scaleFactor) {
            return true;
         }

         if(lastIndex != scaledWidth) {
            return true;
         }

         if(halted) throw null;

         if(lastFrame != scaledHeight) {
            return true;
         }

         if(halted) throw null;

         return false;
      } catch (JsonSyntaxException e) {
         throw unwrap(e);
      }
   }

   /**
    * Returning the exception unchanged lets callers write throw unwrap(e).
    */
   private static final strictfp JsonSyntaxException unwrap(JsonSyntaxException exception) {
      return exception;
   }

   /**
    * Follows the same three paths as render, but sets the uniform before binding, uses no scissor,
    * rebinds the main target with true and then calls RenderCleanup.finish.
    */
   public final strictfp void update(int uniformValue) {
      long localKey = key ^ 0x5483304075ecL;

      try {
         ScaledResolution scale = new ScaledResolution(world);
         int scaleFactor = scale.getScaleFactor();
         String[] flags = FlowState.current();
         int scaledWidth = scale.getScaledWidth();
         int scaledHeight = scale.getScaledHeight();
         ShaderChain chain;

         prepared: {
            loaded: {
               if(!matches(scaleFactor, scaledWidth, scaledHeight) && state != null) {
                  if(halted) throw null;

                  chain = current;
                  if(flags != null) {
                     break prepared;
                  }

                  if(halted) throw null;

                  if(chain != null) {
                     break loaded;
                  }

                  if(halted) throw null;
               }

               load();
            }

            cachedKey = scaleFactor;
            lastIndex = scaledWidth;
            lastFrame = scaledHeight;
            apply(uniformValue);
            state.bind(true);
            chain = current;
         }

         chain.render(world.timer.partialTicks);
         world.getMainTarget().bind(true);
         RenderCleanup.finish();
      } catch (JsonSyntaxException e) {
         throw unwrap(e);
      }
   }

   // Sets the uniform on the first three shader passes.
   private static final strictfp void apply(int uniformValue) {
      long localKey = key ^ 0x39a60f0bf076L;
      String[] flags = FlowState.current();
      int passIndex = 0;
      boolean advance = flags == null;

      try {
         // With flags null the loop alternates: the advance branch checks the bound and the other
         // branch writes the uniform, so passes 0, 1 and 2 are set and it returns at passIndex 3.
         while(true) {
            if(advance) {
               if(passIndex < 3) {
                  advance = false;
                  continue;
               }

               if(flags == null) {
                  return;
               }
            } else {
               ((ShaderPass)current.passes().get(passIndex)).getProgram().getUniform(decryptCallAlt(2244, 0x59b75643cc8f32a7L ^ localKey)).store((float)uniformValue);
               if(halted) throw null;
            }

            ++passIndex;
            advance = true;
         }
      } catch (JsonSyntaxException e) {
         throw unwrap(e);
      }
   }

   // Decrypts the string at the index derived from the id and seed, caching ciphers per thread.
   private static final strictfp String decrypt(int id, long seed) {
      try {
         // The table index is id XOR the seed's low 15 bits XOR a fixed mask.
         int index = id ^ (int)(seed & 0x7FFFL) ^ 18737;
         if(decodedCache[index] == null) {
            Object[] ciphers;

            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[])threadCiphers.get(threadId);
                  if(ciphers != null) {
                     break cached;
                  }

                  // Each thread gets its own Cipher, key factory and zero IV, because a Cipher
                  // object keeps state between init and doFinal.
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, ciphers);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment8650", e);
               }

               if(halted) throw null;
            }

            byte[] keyBytes = new byte[8];
            // Key bytes come from the full seed, most significant byte first, as in the static
            // initializer.
            keyBytes[0] = (byte)((int)(seed >>> 56));
            int keyIndex = 1;

            while(keyIndex < 8) {
               keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * 8 >>> 56));
               ++keyIndex;
               if(halted) throw null;
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
            decodedCache[index] = bytesToString(((Cipher)ciphers[0]).doFinal(encoded));
         }

         return decodedCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * T is inferred as an unchecked type at each call site, so checked exceptions are thrown
    * without being declared; the return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T
   {
      throw (T) cause;
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 0 holds the handle for bootstrap, or the LinkageError raised while looking it up,
      // which get rethrows on every later call.
      BootstrapLinker cell = BootstrapLinker.cells.get(0);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(0,
               MethodHandles.lookup().findStatic(PostShaderRenderer.class, "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException err) {
            cell = BootstrapLinker.keep(0, null, BootstrapLinker.failure(err));
         } catch (LinkageError err) {
            cell = BootstrapLinker.keep(0, null, err);
         }
      }
      return (MethodHandle) cell.get();
   }

   private static MethodType bootstrapType() {
      // The shape (Lookup, MutableCallSite, String, Object[]) returning Object is the one
      // bootstrap binds its three leading arguments into.
      Class<?>[] params = new Class<?>[]{
         MethodHandles.Lookup.class,
         MutableCallSite.class,
         String.class,
         Object[].class
      };
      return MethodType.methodType(Object.class, params);
   }

   private static String decryptCall(int index, long key) {
      // Slot 1 holds a call site linked through siteBootstrapHandle with type (int, long) to
      // String.
      BootstrapLinker cell = BootstrapLinker.cells.get(1);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(
               1,
               BootstrapLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", siteType()),
               null
            );
         } catch (LinkageError err) {
            cell = BootstrapLinker.keep(1, null, err);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, which the String cast and
         // primitive arguments supply.
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thr) {
         throw BootstrapLinker.pass(thr);
      }
   }

   private static MethodHandle siteBootstrapHandle() {
      // Slot 2 holds the handle for a three-argument (Lookup, String, MethodType) to CallSite
      // bootstrap, used to link slots 1 and 3.
      BootstrapLinker cell = BootstrapLinker.cells.get(2);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(2,
               MethodHandles.lookup().findStatic(PostShaderRenderer.class, "", siteBootstrapType()),
               null);
         } catch (ReflectiveOperationException err) {
            cell = BootstrapLinker.keep(2, null, BootstrapLinker.failure(err));
         } catch (LinkageError err) {
            cell = BootstrapLinker.keep(2, null, err);
         }
      }
      return (MethodHandle) cell.get();
   }

   private static MethodType siteBootstrapType() {
      Class<?>[] params = new Class<?>[]{
         MethodHandles.Lookup.class,
         String.class,
         MethodType.class
      };
      return MethodType.methodType(CallSite.class, params);
   }

   private static MethodType siteType() {
      Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   private static String decryptCallAlt(int index, long key) {
      // Slot 3 is a call site separate from slot 1, so each keeps its own constant string once
      // linked.
      BootstrapLinker cell = BootstrapLinker.cells.get(3);
      if (cell == null) {
         try {
            cell = BootstrapLinker.keep(
               3,
               BootstrapLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", siteType()),
               null
            );
         } catch (LinkageError err) {
            cell = BootstrapLinker.keep(3, null, err);
         }
      }

      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thr) {
         throw BootstrapLinker.pass(thr);
      }
   }

   private static final class BootstrapLinker {
      /**
       * Four slots: 0 and 2 hold bootstrap handles, 1 and 3 hold linked call sites.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer store a value; every thread then reads back
         // that same stored cell.
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw this.error;
         }
         return value;
      }

      static Object site(MethodHandle h, Object... args) {
         try {
            Object result = h.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the requested MethodType; a site whose target type differs is rejected.
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error err) {
            throw err;
         } catch (Throwable thr) {
            throw new BootstrapMethodError(thr);
         }
      }

      static Object constant(MethodHandle h, Object... args) {
         try {
            // Requires at least two parameters with a Lookup first, then passes the result through
            // an identity handle for the class in args[2].
            if ((h.type().parameterCount() < 2) ||
               (h.type().parameterType(0) != MethodHandles.Lookup.class)) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
         } catch (Error err) {
            throw err;
         } catch (Throwable thr) {
            throw new BootstrapMethodError(thr);
         }
      }

      static LinkageError failure(ReflectiveOperationException err) {
         // A cause that is already a LinkageError is returned as is; otherwise the error type
         // follows the reflective exception, defaulting to IncompatibleClassChangeError.
         if (err.getCause() instanceof LinkageError) {
            return (LinkageError) err.getCause();
         }
         LinkageError chosen = new IncompatibleClassChangeError(err.getMessage());
         if (err instanceof IllegalAccessException) {
            chosen = new IllegalAccessError(err.getMessage());
         }
         if (err instanceof NoSuchMethodException) {
            chosen = new NoSuchMethodError(err.getMessage());
         }
         if (err instanceof NoSuchFieldException) {
            chosen = new NoSuchFieldError(err.getMessage());
         }
         // The cause is the original exception's cause, or the exception itself when it has none.
         chosen.initCause(err.getCause() == null ? err : err.getCause());
         return chosen;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thr) throws T
      {
         throw (T) thr;
      }
   }
}
