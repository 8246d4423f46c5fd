/*
 * Keeps a cache of model groups built from JSON definitions found in each resource domain, and
 * forwards sound and playback calls to a ModelBakery. On reload it resets the bakery, empties the
 * cache, parses every matching resource into a name-to-EntryGroup map and passes each entry to
 * loadDefinition. loadDefinition creates or extends a ModelGroup and adds one provider per part: a
 * WeightedModel for a FILE part whose resource can be opened, or a LazyModelEntry for a REFERENCE
 * part. selectModel then draws a random group whose category matches. Log messages and resource
 * paths come from an encrypted string table that the static initializer fills and that call sites
 * decrypt once per string.
 */
package model;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import __.ResourceManager;
import __.ReloadListener;
import game.Tickable;
import options.Settings;
import client.Sound;
import game.Player;
import core.Resource;
import client.EntryGroup;
import client.EntryGroup$Entry;

public final class ModelLoader implements ReloadListener, Tickable {
   private transient ResourceManager resources;
   private transient ModelBakery bakery;
   /**
    * Per-instance and emptied at the start of every reload; LazyModelEntry reaches it through
    * getModelCache.
    */
   private transient ModelCache modelCache = new ModelCache();
   /**
    * Set at the end of the static initializer; LazyModelEntry returns it for references with no
    * registered group.
    */
   public static transient ModelSource missingModel;
   private static transient Logger logger;
   private static transient Gson gson;
   private static transient ParameterizedType mapType;
   /**
    * Computed once at class initialization; each method XORs it with its own constant to get the
    * key it passes to the string lookups.
    */
   private static transient long seed = Bootstrap2.combine(0xb205e24904243266L ^ 0x8fc9acf203995d67L,
         0x328a5a040871a57eL ^ 0xf43b55548405418L, MethodHandles.lookup().lookupClass())
         .update(0xf402a9ab67e1f085L ^ 0xf4022062b868f291L);
   /**
    * Maps a thread ID to that thread's cipher, key factory and IV, so each thread reuses its own
    * Cipher instance.
    */
   private static transient Map threadCiphers;
   public static transient boolean disabledFlag;
   /**
    * Ciphertext of each table entry, filled by the static initializer; its indices match
    * decodedStrings.
    */
   private static transient String[] encodedStrings;
   /**
    * Plaintext cache at the same indices, filled lazily by decryptString; a null slot means not
    * yet decrypted.
    */
   private static transient String[] decodedStrings;

   /**
    * Scans every cached key, keeps the groups whose category appears in categories, and returns
    * null when none match. Otherwise it returns a uniformly chosen match: with three matches,
    * nextInt(3) yields 0, 1 or 2.
    */
   public ModelGroup selectModel(final ModelCategory[] categories) {
      try {
         List matches = Lists.newArrayList();
         Iterator keys = this.modelCache.getKeys().iterator();
         if (disabledFlag) {
            throw null;
         } else {
            while(true) {
               if (keys.hasNext()) {
                  TextureLocation location = (TextureLocation)keys.next();
                  ModelGroup group = (ModelGroup)this.modelCache.get(location);

                  try {
                     if (!ArrayUtils.contains(categories, group.getCategory())) {
                        continue;
                     }

                     matches.add(group);
                  } catch (IllegalStateException e) {
                     throw passThrough(e);
                  }

                  if (disabledFlag) {
                     throw null;
                  }

                  continue;
               }

               try {
                  if (matches.isEmpty()) {
                     if (disabledFlag) {
                        throw null;
                     }

                     return null;
                  }
               } catch (IllegalStateException e) {
                  throw passThrough(e);
               }

               // A new Random is created on each call rather than kept as a field.
               return (ModelGroup)matches.get((new Random()).nextInt(matches.size()));
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes the original Throwable on unchanged, without wrapping it.
         throw rethrow(thrown);
      }
   }

   /**
    * The bakery receives this loader and the settings, and most playback calls below delegate to
    * it.
    */
   public ModelLoader(ResourceManager resources, Settings listener) {
      this.resources = resources;
      this.bakery = new ModelBakery(this, listener);
   }

   private static final strictfp Throwable passThrough(Throwable thrown) {
      return thrown;
   }

   /**
    * Static accessor so LazyModelEntry can read the private cache of the loader it was built with.
    */
   static ModelCache getModelCache(ModelLoader loader) {
      return loader.modelCache;
   }

   /**
    * Decodes bytes encoded in UTF-8 style, with one to three bytes per char. A lead below 192 is
    * copied as is, a lead below 224 joins its low 5 bits with 6 bits of the next byte, and a
    * larger lead joins 4 + 6 + 6 bits of the next two bytes. Example: 0xC3 0xA9 gives (3 << 6) |
    * 0x29 = 0xE9.
    */
   private static final strictfp String decodeChars(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int pos = 0;

      while(pos < length) {
         int lead;
         if ((lead = 255 & bytes[pos]) < 192) {
            chars[count++] = (char)lead;
            if (disabledFlag) {
               throw null;
            }
         } else if (lead < 224) {
            char high = (char)((char)(lead & 31) << 6);
            ++pos;
            chars[count++] = (char)(high | (char)(bytes[pos] & 63));
            if (disabledFlag) {
               throw null;
            }
         } else if (pos < length - 2) {
            char high = (char)((char)(lead & 15) << 12);
            ++pos;
            char middle = (char)(high | (char)(bytes[pos] & 63) << 6);
            ++pos;
            chars[count++] = (char)(middle | (char)(bytes[pos] & 63));
         }

         ++pos;
         if (disabledFlag) {
            throw null;
         }
      }

      // count can be below length because multi-byte sequences produce one char, so only the
      // filled prefix is used.
      return new String(chars, 0, count);
   }

   public strictfp void setValue(Sound instance, int value) {
      this.bakery.setValue(instance, value);
   }

   /**
    * Returns table entry number id ^ (low 15 bits of key) ^ 7159. On first use it decrypts that
    * entry with DES/CBC/PKCS5Padding, a zero IV and a key made from the 8 bytes of key. Later
    * calls with the same index return the cached plaintext.
    */
   private static final strictfp String decryptString(int id, long key) {
      try {
         int index = id ^ (int)(key & 0x7FFFL) ^ 7159;
         if (decodedStrings[index] == null) {
            Object[] cipherState;
            // The cipher objects are created once per thread ID and reused after that; a failure
            // to create them is wrapped in a RuntimeException.
            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  cipherState = (Object[])threadCiphers.get(threadId);
                  if (cipherState != null) {
                     break cached;
                  }

                  cipherState = new Object[3];
                  cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[1] = SecretKeyFactory.getInstance("DES");
                  cipherState[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, cipherState);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment2683", e);
               }

               if (disabledFlag) {
                  throw null;
               }
            }

            // Big-endian split: byte i holds bits 63-8i down to 56-8i, so key 0x0102030405060708
            // gives bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            int keyIndex = 1;

            while(keyIndex < 8) {
               keyBytes[keyIndex] = (byte)((int)(key << keyIndex * 8 >>> 56));
               ++keyIndex;
               if (disabledFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cipherState[1]).generateSecret(spec);
            ((Cipher)cipherState[0]).init(2, secretKey, (IvParameterSpec)cipherState[2]);
            // ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored string turns back
            // into the raw ciphertext bytes.
            byte[] encrypted = encodedStrings[index].getBytes("ISO-8859-1");
            decodedStrings[index] = decodeChars(((Cipher)cipherState[0]).doFinal(encrypted));
         }

         return decodedStrings[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * For PRIMARY, a value of 0 or below flushes the bakery before the value is forwarded. Example:
    * 0.0 flushes and then forwards, while 0.5 only forwards. Other categories are forwarded
    * unchanged.
    */
   public strictfp void setProperty(ModelCategory category, float value) {
      try {
         long key = seed ^ (0xe4f0f302a96b77dfL ^ 0xe4f0ea56bed4975dL);
         if (category == ModelCategory.PRIMARY) {
            try {
               if (value <= 0.0F) {
                  if (disabledFlag) {
                     throw null;
                  }

                  this.flush();
                  if (disabledFlag) {
                     throw null;
                  }
               }
            } catch (IllegalStateException e) {
               throw passThrough(e);
            }
         }

         this.bakery.setProperty(category, value);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Parses the whole stream as a Map<String, EntryGroup> through the registered EntryGroup
    * deserializer. The finally block closes the stream even when parsing throws.
    */
   protected strictfp Map loadMap(InputStream stream) {
      Map map;
      try {
         map = (Map)gson.fromJson(new InputStreamReader(stream), mapType);
         if (disabledFlag) {
            throw null;
         }
      } finally {
         IOUtils.closeQuietly(stream);
      }

      return map;
   }

   public strictfp void reset() {
      this.bakery.reset();
   }

   public strictfp void remove(Sound instance) {
      this.bakery.remove(instance);
   }

   /**
    * Order matters: the cache is emptied before any definition loads, so groups from the previous
    * reload never mix with new ones. LazyModelEntry objects created earlier will look up the new
    * contents.
    */
   @Override
   public strictfp void onResourceManagerReload(ResourceManager manager) {
      try {
         long key = seed ^ (0x5c6061c6abaabdaL ^ 0x5c61d3b740b16e6L);
         this.bakery.reload();
         this.modelCache.clear();
         Iterator domains = manager.getDomains().iterator();
         if (disabledFlag) {
            throw null;
         } else {
            while(domains.hasNext()) {
               String domain = (String)domains.next();

               try {
                  // Gathers every resource at the same fixed location in this domain; each one is
                  // a separate definition file.
                  Iterator entries = manager.getAllResources(new TextureLocation(domain,
                        decryptAt1((int) ((long) -2078232045 ^ -2078238086),
                        0x7596a58f5aad40ccL ^ 0x64e1649b54bd5f5L ^ key))).iterator();
                  if (disabledFlag) {
                     throw null;
                  }

                  while(entries.hasNext()) {
                     Resource resource = (Resource)entries.next();

                     try {
                        // A RuntimeException while parsing or loading one file is logged and only
                        // that file is skipped. Entries from the same file that loaded before the
                        // failure stay registered.
                        Iterator definitions = this.loadMap(resource.getInputStream()).entrySet().iterator();
                        if (disabledFlag) {
                           throw null;
                        }

                        while(definitions.hasNext()) {
                           Map.Entry entry = (Map.Entry)definitions.next();
                           // Each JSON key becomes a location inside the current domain.
                           this.loadDefinition(new TextureLocation(domain, (String)entry.getKey()), (EntryGroup)entry.getValue());
                        }
                     } catch (RuntimeException e) {
                        logger.warn(decryptAt2((int) ((long) -643106187 ^ -643129693),
                              0x9d4ff605dde27653L ^ 0xb04f4c4b190d2fd7L ^ key), e);
                        continue;
                     }

                     if (disabledFlag) {
                        throw null;
                     }
                  }
               } catch (IOException e) {
                  // An IOException anywhere in this domain's block, whether listing or opening
                  // resources, abandons the rest of that domain without logging.
                  continue;
               }

               if (disabledFlag) {
                  throw null;
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns whatever the cache holds for the location; no loading happens here.
    */
   public strictfp ModelGroup getModel(TextureLocation location) {
      return (ModelGroup)this.modelCache.get(location);
   }

   public strictfp void setValue(Player viewer, float value) {
      this.bakery.setValue(viewer, value);
   }

   public strictfp void flush() {
      this.bakery.flush();
   }

   /**
    * Creates a call site whose first call runs bootstrapConstant with lookup, site and name
    * prepended, the call's own arguments collected into an Object[]. explicitCastArguments adapts
    * that handle to the site's (int, long) to String type.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         MethodHandle bound = MethodHandles.insertArguments(handle, 0, leading);
         site.setTarget(MethodHandles.explicitCastArguments(bound, type));
      } catch (Exception e) {
         throw new RuntimeException("" + " /trolmoment2683" + " : " + name + " : " + type.toString(), e);
      }

      if (disabledFlag) {
         throw null;
      }

      return site;
   }

   @Override
   public strictfp void update() {
      this.bakery.update();
   }

   /**
    * Decrypts once, then re-targets the site to a constant handle that ignores its int and long.
    * Later calls through the same site return the cached string without calling decryptString
    * again.
    */
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decryptString((Integer)args[0], (Long)args[1]);
      MethodHandle handle = MethodHandles.constant(String.class, value);
      site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[]{Integer.TYPE, Long.TYPE}));
      return value;
   }

   public strictfp void finish() {
      this.bakery.finish();
   }

   /**
    * Registers or extends the group for location, then adds one provider per part. An existing
    * group is reused, and its parts are appended to, only when FlowState is null, the location is
    * already registered and the definition does not ask to replace it. Otherwise a new group with
    * factors 1.0 and 1.0 and the definition's category is registered, with a debug log when one
    * already existed.
    */
   private strictfp void loadDefinition(TextureLocation location, EntryGroup definition) {
      try {
         long key = seed ^ (0x86cd6cb7b0e101afL ^ 0x86cd1cc7a43c651fL);
         String[] flags = FlowState.current();
         boolean unregistered = this.modelCache.isUnregistered(location);
         ModelGroup group;
         boolean reuseExisting = false;
         if (flags == null) {
            if (!unregistered) {
               if (disabledFlag) {
                  throw null;
               }

               reuseExisting = !definition.replacesExisting();
               if (disabledFlag) {
                  throw null;
               }
            }

            if (!reuseExisting && disabledFlag) {
               throw null;
            }
         }

         if (reuseExisting) {
            if (disabledFlag) {
               throw null;
            }

            group = (ModelGroup)this.modelCache.get(location);
         } else {
            if (!unregistered) {
               logger.debug(decryptAt3((int) ((long) 1626425589 ^ 1626432821),
                     0x1b9e08b1569630eeL ^ 0x66dd985eea879fcL ^ key), new Object[]{location});
               if (disabledFlag) {
                  throw null;
               }
            }

            group = new ModelGroup(location, 1.0D, 1.0D, definition.getCategory());
            this.modelCache.register(group);
         }

         Iterator parts = definition.getParts().iterator();
         // advance makes the loop check hasNext before taking the next part; it is set again after
         // each added or skipped part, and the method returns once the parts run out.
         boolean advance = flags == null;

         while(true) {
            if (advance) {
               if (!parts.hasNext()) {
                  return;
               }

               advance = false;
            }

            EntryGroup$Entry part = (EntryGroup$Entry)parts.next();
            String name = part.getName();
            TextureLocation partLocation = new TextureLocation(name);
            // A name containing ":" takes the domain TextureLocation parses from it; any other
            // name takes the definition's domain. So "other:step" resolves in other, and "step"
            // resolves in the definition's own domain.
            String domain = name;
            if (flags == null) {
               if (domain.contains(":")) {
                  domain = partLocation.getDomain();
                  if (disabledFlag) {
                     throw null;
                  }
               } else {
                  domain = location.getDomain();
               }
            } else if (disabledFlag) {
               throw null;
            }

            Object provider;
            switch(part.getType()) {
            case FILE:
               // The file path is the part's path wrapped in a fixed prefix and suffix from the
               // string table, inside the chosen domain.
               TextureLocation fileLocation = new TextureLocation(domain,
                     new StringBuilder(decryptAt5((int) ((long) 1024306691 ^ 1024314339),
                     0x9658edaae0fd63fcL ^ 0xf7a50d609f4a62cfL ^ key))
                     .append(partLocation.getPath())
                     .append(decryptAt4((int) ((long) 564923833 ^ 564938011),
                     0x5a48819e24d3a76dL ^ 0x29433adc9438b16L ^ key)).toString());
               InputStream stream = null;

               // The stream is only opened to check that the file exists.
               try {
                  try {
                     stream = this.resources.getResource(fileLocation).getInputStream();
                  } catch (FileNotFoundException e) {
                     logger.warn(decryptAt6((int) ((long) 973596454 ^ 973592739),
                           0xea2413beb3cba4bbL ^ 0x9d5e1a6be5d17fe6L ^ key), new Object[]{fileLocation, location});
                     if (disabledFlag) {
                        throw null;
                     }

                     advance = true;
                     continue;
                  } catch (IOException e) {
                     logger.warn(new StringBuilder(decryptAt8((int) ((long) 1237371002 ^ 1237362375),
                           0xa8721303ba17e466L ^ 0x9073fdf4f7366e06L ^ key))
                           .append(fileLocation)
                           .append(decryptAt7((int) ((long) 491525010 ^ 491552273),
                           0xa514f73705ef77e5L ^ 0xf5ffce5ec0af7ebdL ^ key))
                           .append(location).toString(), e);
                     if (disabledFlag) {
                        throw null;
                     }

                     advance = true;
                     continue;
                  }

                  if (disabledFlag) {
                     throw null;
                  }
               } finally {
                  // closeQuietly ignores a null stream, so the finally block also works when
                  // opening failed and the loop continued.
                  IOUtils.closeQuietly(stream);
               }

               // Reached only after the resource opened, so every WeightedModel points at a file
               // that existed at load time.
               provider = new WeightedModel(new ModelSource(fileLocation, part.getPrimaryValue(), part.getSecondaryValue(), part.getFlag()), part.getWeight());
               if (flags == null) {
                  break;
               }
               // falls through while flags are present
            case REFERENCE:
               // Resolution is deferred to LazyModelEntry, so the referenced group may be defined
               // later in the reload.
               provider = new LazyModelEntry(this, domain, part);
               if (flags == null) {
                  break;
               }
               // falls through while flags are present
            default:
               throw new IllegalStateException(decryptAt9((int) ((long) -586267965 ^ -586258178),
                     0x8627852e1b49a1abL ^ 0x9e33dad6d3b36f4cL ^ key));
            }

            // The provider goes into either the reused group or the newly registered one.
            group.add((ModelProvider)provider);
            advance = true;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public strictfp boolean contains(Sound instance) {
      return this.bakery.contains(instance);
   }

   public strictfp void tick() {
      this.bakery.tick();
   }

   public strictfp void attach(Sound instance) {
      this.bakery.attach(instance);
   }

   public strictfp void play(Sound instance) {
      this.attach(instance);
   }

   /**
    * T is inferred as RuntimeException at each call site and the cast is erased. The original
    * Throwable, checked or not, is therefore thrown unchanged, and the return type lets callers
    * write "throw rethrow(e)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Looks up the static bootstrap handle once and keeps it in cell 1. A lookup failure is stored
    * as a LinkageError and thrown again on every later call.
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(ModelLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, name and MethodType returning CallSite, the usual bootstrap-method shape.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type of every string call site: takes an int index and a long key, returns String.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same caching as bootstrapHandle, in cell 4, for the handle that bootstrap binds to each site.
    */
   private static MethodHandle constantBootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(4, MethodHandles.lookup().findStatic(ModelLoader.class, "", constantSiteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(4, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType constantSiteType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   static {
      try {
         long key = seed ^ (0x40cb8cff892ad3b1L ^ 0x40cba3a0da786a68L);
         // Created before anything else here, because decryptString needs it.
         threadCiphers = new HashMap(13);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         int keyIndex = 1;

         while(keyIndex < 8) {
            keyBytes[keyIndex] = (byte)((int)(key << keyIndex * 8 >>> 56));
            ++keyIndex;
            if (disabledFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Ten slots, matching the size of decodedStrings.
         String[] packed = new String[10];
         int count = 0;
         String data = "";
         int length = "".length();
         // The first chunk has a fixed length of 56. Each later chunk is preceded by one char that
         // holds its length: after chunk 0..55, the char at 56 gives n and the next chunk spans 57
         // to 57+n.
         int chunkLength = 56;
         int offset = -1;

         // Each length-prefixed chunk of the packed data is decrypted in turn; a second packed block follows the first.
         chunks:
         while(true) {
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int block = -1;
            if (disabledFlag) {
               throw null;
            }

            do {
               // Each chunk decrypts to one table entry; intern lets equal strings share one
               // instance.
               String value = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch(block) {
               case 0:
                  packed[count++] = value;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (disabledFlag) {
                        throw null;
                     }
                     break;
                  }

                  // The tables are published before missingModel is built, because building it
                  // calls decryptAt0, which reads them.
                  encodedStrings = packed;
                  decodedStrings = new String[10];
                  if (disabledFlag) {
                     throw null;
                  }

                  logger = LogManager.getLogger();
                  gson = (new GsonBuilder()).registerTypeAdapter(EntryGroup.class, new ModelDefinitionDeserializer()).create();
                  mapType = new MapTypeToken();
                  // The missing model has both factors 0.0 and the flag false.
                  missingModel = new ModelSource(new TextureLocation(decryptAt0((int) ((long) -2101770641 ^ -2101750241),
                        0x123e47f0b9b40281L ^ 0x3de20cc1096eeb47L ^ key)), 0.0D, 0.0D, false);
                  break chunks;
               default:
                  packed[count++] = value;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (disabledFlag) {
                        throw null;
                     }
                     continue chunks;
                  }

                  // The first block is exhausted: switch to the second packed block, whose first
                  // chunk length is 16, and mark block 0 so its end finishes initialization.
                  data = "";
                  length = "".length();
                  chunkLength = 16;
                  offset = -1;
               }

               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               block = 0;
            } while(!disabledFlag);

            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Each decryptAtN owns one cell holding a call site created on first use, so every string site
    * is linked once and then invoked with invokeExact. This one uses cell 0 and supplies the
    * missing model's location.
    */
   private static String decryptAt0(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 2; supplies the definition location searched in each domain during reload.
    */
   private static String decryptAt1(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the warning logged when a definition file fails to load.
    */
   private static String decryptAt2(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; supplies the debug message logged when a group is replaced.
    */
   private static String decryptAt3(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; supplies the suffix of a FILE part's path.
    */
   private static String decryptAt4(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 7; supplies the prefix of a FILE part's path.
    */
   private static String decryptAt5(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 8; supplies the warning for a missing part file.
    */
   private static String decryptAt6(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; supplies the text placed between the file and definition locations in the I/O
    * warning.
    */
   private static String decryptAt7(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; supplies the start of the I/O warning.
    */
   private static String decryptAt8(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 11; supplies the message for a part type other than FILE or REFERENCE.
    */
   private static String decryptAt9(int id, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Twelve write-once cells, each holding a linked value or the LinkageError that linking
    * produced. compareAndSet from null keeps the first result, so threads racing to link a cell
    * all see the same outcome.
    */
   private static final class BootstrapLinker {
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(12);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Returns the stored result, which may come from another thread rather than from this call's
       * arguments.
       */
      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then checks that it returned a CallSite
       * whose target type equals the requested type, arguments[2]. Errors pass through and any
       * other Throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two parameters with a Lookup first. It then takes arguments[2] as the
       * result class and passes the bootstrap's result through that class's identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Class<?> type = (Class<?>)arguments[2];
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective failure into a matching LinkageError. A LinkageError cause is
       * returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
       * NoSuchFieldException map to their Error counterparts and anything else becomes
       * IncompatibleClassChangeError, with the cause or the exception itself attached.
       */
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

      /**
       * Same unchecked rethrow as ModelLoader.rethrow: the Throwable propagates unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
