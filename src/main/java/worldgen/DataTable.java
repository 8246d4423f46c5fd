/*
 * Loads a named JSON program description from a ResourceManager and drives GL state from it. The
 * constructor parses keys through readName and nodes through readNode, takes a program id from
 * ShaderLinkHelper and reports itself to it, then resolveNames looks up uniform locations and
 * drops whatever the program lacks. apply binds blend state, the program, culling, one texture
 * unit per key and every node; reset unbinds the program and textures. current and appliedVersion
 * are shared by all instances, so repeated applies skip redundant program binds. String constants
 * come from a DES-decrypted table, reached through siteN accessors that link call sites once via
 * BootstrapLinker.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import client.TextureObject;
import __.ResourceManager;
import __.ShaderException;
import __.SharedResource;
import __.SharedResource$Type;
import render.EncryptedStringBuffer;
import render.Framebuffer;
import render.GlHelper;
import render.GlState;
import __.ShaderLinkHelper;
import __.ShaderProgram;
import util.JsonHelper;

public final class DataTable implements ShaderProgram {
   /**
    * Nodes built by readNode, in JSON order. apply calls update on each one, including nodes
    * resolveNames could not locate, because those are only left out of entries and not removed
    * from here.
    */
   private transient List children;
   private transient SharedResource labelRef;
   /**
    * Maps a key to what apply binds for it: a Framebuffer, a TextureObject or an Integer texture
    * id. readName may store null as a placeholder, and apply skips keys whose value is null, so
    * nothing is bound until put supplies a value.
    */
   private transient Map values;
   private transient SharedResource nameRef;
   /**
    * Uniform locations that resolveNames fills in step with keys, so index i of both lists refers
    * to the same entry; apply loops over the size of this list.
    */
   private transient List indices;
   /**
    * Program id taken from ShaderLinkHelper's count at load time. Uniform lookups, attribute
    * lookups and useProgram all use it, so it must be set before resolveNames runs.
    */
   private transient int version;
   /**
    * Key names in JSON order. A key's position is both its texture unit offset from
    * GlHelper.defaultTexUnit and the sampler value written for it. resolveNames removes keys whose
    * uniform is missing, which shifts every later key down one position.
    */
   private transient List keys;
   /**
    * Name passed to the constructor, kept so the resolveNames warnings can say which table a
    * missing uniform belongs to.
    */
   private transient String sourceName;
   /**
    * Nodes whose uniform location was found, keyed by node name; getNode and getNodeOrRoot read
    * from it.
    */
   private transient Map entries;
   /**
    * Blend settings built from an optional JSON object; apply calls them before it does anything
    * else.
    */
   private transient BlendState sizeHolder;
   /**
    * The table most recently applied, shared by all instances; reset sets it back to null.
    */
   private static transient DataTable current;
   /**
    * Set by markDirty after loading and after any put, and cleared at the start of apply.
    */
   private transient boolean dirty;
   /**
    * Attribute locations in the same order as pendingNames, so entry i belongs to name i; null
    * when the JSON has no name array.
    */
   private transient List nameIndices;
   private transient List pendingIndices;
   /**
    * When true, apply enables face culling; otherwise it disables it. The constructor reads it
    * with true as the fallback argument to getBoolean.
    */
   private transient boolean locked;
   private transient List pendingNames;
   private static transient Logger log;
   private static transient boolean active;
   /**
    * Program id last passed to useProgram by any instance; apply compares against it so it does
    * not rebind. reset and the static initializer set it to the same fixed value, after which
    * apply rebinds for any other id.
    */
   private static transient int appliedVersion;
   /**
    * Shared fallback that getNodeOrRoot returns when a name has no resolved node.
    */
   private static transient Decoder decoder;
   public static transient boolean flag;
   /**
    * Encrypted string constants, one per index, filled by the static initializer; decrypt reads
    * them by index.
    */
   private static transient String[] strings;
   /**
    * Decrypted strings by index, filled lazily by decrypt; once an entry is filled, it is returned
    * without decrypting again.
    */
   private static transient String[] stringCache;
   /**
    * Class-wide long from which every method derives its localKey by XOR. Those localKeys feed the
    * keyPart passed to the siteN accessors, so changing this value changes which strings they
    * return.
    */
   private static transient long key = Bootstrap2.combine(0x32181263cedde840L ^ 0xc1973ea387a469d4L,
         0x3a12a70d4671ce1L ^ 0xc6bd537ed961f49eL, MethodHandles.lookup().lookupClass())
         .update(0x3d7f39df28b680a9L ^ 0x3d7ff39228577bf9L);
   /**
    * Per-thread cipher objects for decrypt, keyed by thread id. Each value holds a Cipher, a
    * SecretKeyFactory and an IvParameterSpec, in that order.
    */
   private static transient Map cipherCache = new HashMap<>(296654703 ^ 296654690);

   // decrypts the string table
   static {
      // Builds a DES/CBC cipher from bytes sliced out of localKey, then reads the packed data as a
      // run of parts. Each part is preceded by a length character and is decrypted into the next
      // slot of table. When the data is used up, the table is published to strings and the other
      // static fields are set.
      try {
         long localKey = key ^ (0x209a761aca8ed675L ^ 0x209a0b1d18e11fe0L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -711614682 ^ -711614684;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         // DESKeySpec uses the first eight bytes of its array as the key, so this array must be at
         // least that long.
         byte[] keyBytes = new byte[-1163986555 ^ -1163986547];
         keyBytes[1913013270 ^ 1913013270] = (byte) (localKey >>> (-586263973 ^ -586263965));
         int i = 786935854 ^ 786935855;

         // Each pass fills one more key byte by shifting localKey left and then unsigned right, so
         // each position receives a different slice of the long.
         while (i < (1305535998 ^ 1305535990)) {
            keyBytes[i] = (byte) (localKey << i * (-275800172 ^ -275800164) >>> (-1216001582 ^ -1216001558));
            i++;
            if (flag) {
               throw null;
            }
         }

         // The cipher is initialised once and reused for every part. doFinal returns it to its
         // initialised state after each call, so each part decrypts on its own from the same IV.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[1049660140 ^ 1049660132]));
         String[] table = new String[-297772833 ^ -297772864];
         int count = 2082607505 ^ 2082607505;
         String data = "";
         int length = "".length();
         // Length of the first part. Each later length is read from the character that follows the
         // previous part.
         int chunk = 1136539136 ^ 1136539160;
         int pos = 1855388556 ^ -1855388557;

         outer:
         while (true) {
            // This increment moves pos past the length character to the first character of the
            // part.
            pos++;
            String part = data.substring(pos, pos + chunk);
            int phase = 575779786 ^ -575779787;
            if (flag) {
               throw null;
            }

            do {
               // ISO-8859-1 maps each char to exactly one byte, and bytesToString turns the
               // decrypted bytes back into text; intern makes equal constants share one instance.
               String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch (phase) {
                  // Phase 0 handles the second packed segment. When that segment runs out, the
                  // table is complete and the static fields are set.
                  case 0:
                     table[count++] = value;
                     if ((pos += chunk) < length) {
                        chunk = data.charAt(pos);
                        if (flag) {
                           throw null;
                        }
                        break;
                     }

                     // strings is published only here, so decrypt can succeed only after the whole
                     // table is read.
                     strings = table;
                     stringCache = new String[-536878722 ^ -536878751];
                     if (flag) {
                        throw null;
                     }

                     // The remaining static fields are set after the table is complete. current
                     // starts null and appliedVersion starts at the same value reset restores.
                     log = LogManager.getLogger();
                     decoder = new Decoder();
                     current = null;
                     appliedVersion = 415570775 ^ -415570776;
                     active = (2982100 ^ 2982101) != 0;
                     break outer;
                  // The first phase handles the first packed segment. When it runs out, data,
                  // length, chunk and pos switch to the second segment and phase 0 takes over for
                  // every part after that.
                  default:
                     table[count++] = value;
                     if ((pos += chunk) < length) {
                        chunk = data.charAt(pos);
                        if (flag) {
                           throw null;
                        }
                        continue outer;
                     }

                     data = "";
                     length = "".length();
                     chunk = 751613163 ^ 751613171;
                     pos = 670350795 ^ -670350796;
                     break;
               }

               pos++;
               part = data.substring(pos, pos + chunk);
               phase = 422816250 ^ 422816250;
            } while (!flag);

            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure leaves through rethrow unchanged; the JVM then reports it as a failed class
         // initialisation, wrapping non-Error throwables in ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Loads the named description from source, fills keys, values and children from it, then
    * registers the program and resolves locations. When FlowState.current() returns non-null, it
    * reads only the shared ids and arrays and returns early, without nodes, blend state, resources
    * or a program id.
    */
   public DataTable(ResourceManager source, String name) throws IOException {
      long localKey = key ^ (0x2dd39268fb6d2a25L ^ 0x2dd3dcb5fdea7796L);
      this.values = Maps.newHashMap();
      this.keys = Lists.newArrayList();
      // A non-null result switches the constructor onto its short path: no readName, no attribute
      // names and no nodes.
      String[] names = FlowState.current();
      this.indices = Lists.newArrayList();
      this.children = Lists.newArrayList();
      this.pendingIndices = Lists.newArrayList();
      this.entries = Maps.newHashMap();
      JsonParser parser = new JsonParser();
      String[] registryNames = names;
      // The resource path is the prefix from site16, then the caller's name, then the suffix from
      // site15.
      TextureLocation path = new TextureLocation(new StringBuilder(site16(-397327195 ^ -397322061,
            0x2367bbb130ae0a80L ^ 0x4bc130d308b47b12L ^ localKey)).append(name)
            .append(site15(-1559220610 ^ -1559213167, 0x57e85d7b6f49058fL ^ 0x76d51617fc200decL ^ localKey))
            .toString());
      this.sourceName = name;
      InputStream stream = null;

      try {
         boolean resolved;
         try {
            // Any IO or parse failure here reaches the catch below, which tags it with the
            // resource path.
            stream = source.getResource(path).getInputStream();
            JsonObject json = parser.parse(IOUtils.toString(stream, Charsets.UTF_8)).getAsJsonObject();
            String nameId = JsonHelper.getString(json,
                  site17(1995158988 ^ 1995146022, 0xcbfc3cda96921d1L ^ 0x18e133da26027abeL ^ localKey));
            String labelId = JsonHelper.getString(json,
                  site18(682056277 ^ 682042269, 0x33eedfa586a587c3L ^ 0x5d52db95e8b4138dL ^ localKey));
            // The key array is optional; a null result simply skips the readName loop.
            JsonArray keyArray = JsonHelper.getJsonArray(json,
                  site19(-1904737278 ^ -1904709540, 0xa2b99f692fb5805bL ^ 0xdb1eda39fd2d9995L ^ localKey),
                  (JsonArray) null);
            // nameArray holds the key array until it is replaced below. On the short path
            // pendingArray is therefore the key array, but the registryNames check keeps it from
            // being read as names.
            JsonArray nameArray = keyArray;
            if (registryNames == null) {
               if (nameArray != null) {
                  if (flag) {
                     throw null;
                  }

                  int i = 4019216 ^ 4019216;
                  Iterator iterator = keyArray.iterator();
                  while (iterator.hasNext()) {
                     JsonElement element = (JsonElement) iterator.next();
                     try {
                        // Errors are wrapped with the element's position; a bad third entry, for
                        // example, reports index 2 in its context text.
                        this.readName(element);
                     } catch (Exception e) {
                        ShaderException wrapped = ShaderException.wrap(e);
                        wrapped.addContext(new StringBuilder(site20(482470873 ^ 482451293,
                              0x3f83d4792f765acL ^ 0x3bf9fc34e40afca5L ^ localKey)).append(i).append("]").toString());
                        throw wrapped;
                     }

                     if (flag) {
                        throw null;
                     }

                     i++;
                  }
               }

               // The second array, holding the attribute names read below, is fetched only on the
               // full path.
               nameArray = JsonHelper.getJsonArray(json,
                     site21(873159017 ^ 873148070, 0xe9910e539785248aL ^ 0xba4dd89bb55cbedfL ^ localKey),
                     (JsonArray) null);
            }

            JsonArray pendingArray = nameArray;
            if (registryNames == null && pendingArray != null) {
               if (flag) {
                  throw null;
               }

               int i = -1998404316 ^ -1998404316;
               // Both lists are sized to the array, so nameIndices can later hold exactly one
               // location per name.
               this.nameIndices = Lists.newArrayListWithCapacity(pendingArray.size());
               this.pendingNames = Lists.newArrayListWithCapacity(pendingArray.size());
               Iterator iterator = pendingArray.iterator();
               while (iterator.hasNext()) {
                  JsonElement element = (JsonElement) iterator.next();
                  try {
                     this.pendingNames.add(JsonHelper.asString(element,
                           site22(1157249746 ^ 1157263482, 0xcfa324eb11cb1c09L ^ 0xe984545e29443b20L ^ localKey)));
                  } catch (Exception e) {
                     ShaderException wrapped = ShaderException.wrap(e);
                     wrapped.addContext(new StringBuilder(site23(397202456 ^ 397194924,
                           0x7e08b328a4a654eL ^ 0x15714dc00fafea7aL ^ localKey)).append(i).append("]").toString());
                     throw wrapped;
                  }

                  if (flag) {
                     throw null;
                  }

                  i++;
               }
            } else {
               // Without names, both lists stay null, and the null pendingNames later tells the
               // constructor to skip attribute lookups.
               if (registryNames == null) {
                  this.nameIndices = null;
                  if (flag) {
                     throw null;
                  }
               }

               this.pendingNames = null;
            }

            JsonArray nodeArray = JsonHelper.getJsonArray(json,
                  site24(1937488240 ^ 1937501480, 0x2b2789b4400d103eL ^ 0x284ae4969e5b29e9L ^ localKey),
                  (JsonArray) null);
            // The short path ends here. dirty is set, but nodes, blend state, culling, resources
            // and locations stay unset.
            if (registryNames != null) {
               this.markDirty();
               return;
            }

            if (nodeArray != null) {
               if (flag) {
                  throw null;
               }

               int i = 816140648 ^ 816140648;
               Iterator iterator = nodeArray.iterator();
               while (iterator.hasNext()) {
                  JsonElement element = (JsonElement) iterator.next();
                  try {
                     this.readNode(element);
                  } catch (Exception e) {
                     ShaderException wrapped = ShaderException.wrap(e);
                     wrapped.addContext(new StringBuilder(site25(64974345 ^ 64952486,
                           0x9c26676de3bbc244L ^ 0xfeb9a4aa2f4cd976L ^ localKey)).append(i).append("]").toString());
                     throw wrapped;
                  }

                  if (flag) {
                     throw null;
                  }

                  i++;
               }
            }

            // The blend object is optional; BlendState.fromJson receives null when the key is
            // absent.
            this.sizeHolder = BlendState.fromJson(JsonHelper.getJsonObject(json,
                  site26(2133392007 ^ 2133371098, 0xd59c51579fbabd02L ^ 0xff59db6790f802ddL ^ localKey),
                  (JsonObject) null));
            this.locked = JsonHelper.getBoolean(json,
                  site27(1370470326 ^ 1370458879, 0x40c575d47dd499dbL ^ 0x4603685314c5c907L ^ localKey),
                  (-1440553507 ^ -1440553508) != 0);
            // Both shared resources are loaded from the same source the JSON came from, using the
            // ids read at the top.
            this.nameRef = SharedResource.load(source, SharedResource$Type.NAME, nameId);
            this.labelRef = SharedResource.load(source, SharedResource$Type.LABEL, labelId);
            // version must be assigned before resolveNames and the attribute lookups below,
            // because both query locations by this id.
            this.version = ShaderLinkHelper.getInstance().count();
            // report(this) runs before names are resolved, so the helper receives the table while
            // indices and entries are still empty.
            ShaderLinkHelper.getInstance().report(this);
            // Keys and nodes are already parsed at this point, so resolveNames can look up each
            // one.
            this.resolveNames();

            resolved = this.pendingNames != null;
            if (resolved) {
               if (flag) {
                  throw null;
               }

               // Each attribute name gets its location in order, so nameIndices.get(i) belongs to
               // pendingNames.get(i).
               Iterator iterator = this.pendingNames.iterator();
               while (iterator.hasNext()) {
                  String entry = (String) iterator.next();
                  int index = GlHelper.getAttribLocation(this.version, entry);
                  this.nameIndices.add(Integer.valueOf(index));
               }
            }
         } catch (Exception e) {
            // Any failure after the path is known is wrapped and tagged with path.path(), so the
            // message names the file being loaded.
            ShaderException wrapped = ShaderException.wrap(e);
            wrapped.setPath(path.path());
            throw wrapped;
         }

         if (resolved && flag) {
            throw null;
         }
      } catch (Throwable e) {
         // The stream is closed quietly on failure, and the original throwable is rethrown
         // unchanged.
         IOUtils.closeQuietly(stream);
         throw e;
      }

      IOUtils.closeQuietly(stream);
      this.markDirty();
   }

   public SharedResource getLabelRef() {
      return this.labelRef;
   }

   public SharedResource getNameRef() {
      return this.nameRef;
   }

   public int getVersion() {
      return this.version;
   }

   /**
    * Replaces any earlier value for name and marks the table dirty. apply binds the value only if
    * name is also one of keys, because apply iterates keys, not values.
    */
   public void put(String name, Object value) {
      try {
         long localKey = key ^ (0x515d369bce078979L ^ 0x515d3240b1076246L);
         if (this.values.containsKey(name)) {
            this.values.remove(name);
            if (flag) {
               throw null;
            }
         }

         this.values.put(name, value);
         this.markDirty();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the resolved node for name, or the shared decoder when there is none. entries holds
    * only non-null nodes, so this never returns null for a missing name.
    */
   public EncryptedStringBuffer getNodeOrRoot(String name) {
      try {
         long localKey = key ^ (0x93838c2c26ec1a03L ^ 0x9383fa68c92bea21L);
         if (this.entries.containsKey(name)) {
            EncryptedStringBuffer node = (EncryptedStringBuffer) this.entries.get(name);
            if (flag) {
               throw null;
            }
            return node;
         }

         return decoder;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Same lookup as getNodeOrRoot, but a missing name gives null, so callers must check the
    * result.
    */
   public EncryptedStringBuffer getNode(String name) {
      try {
         long localKey = key ^ (0x83677bfec69b805eL ^ 0x8367627a348fd815L);
         if (this.entries.containsKey(name)) {
            EncryptedStringBuffer node = (EncryptedStringBuffer) this.entries.get(name);
            if (flag) {
               throw null;
            }
            return node;
         }

         return null;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Hands this table to ShaderLinkHelper.apply; what gets released is up to the helper.
    */
   public void unregister() {
      ShaderLinkHelper.getInstance().apply(this);
   }

   /**
    * Makes this table the active one. It clears dirty, applies blend state, binds the program if
    * needed, sets culling, binds one texture per key that has a value, and updates every node.
    * keys and indices must be the same length, which resolveNames ensures.
    */
   public void apply() {
      try {
         long localKey = key ^ (0x7b2485688d463a12L ^ 0x7b24d9367b96c39bL);
         this.dirty = (-1380795802 ^ -1380795802) != 0;
         current = this;
         this.sizeHolder.apply();
         // appliedVersion is shared by every instance, so applying two tables with the same
         // version in a row binds the program only once.
         if (this.version != appliedVersion) {
            GlHelper.useProgram(this.version);
            appliedVersion = this.version;
            if (flag) {
               throw null;
            }
         }

         if (this.locked) {
            GlState.enableCull();
            if (flag) {
               throw null;
            }
         } else {
            GlState.disableCull();
         }

         int i = 1111308882 ^ 1111308882;
         if (flag) {
            throw null;
         }

         // Position i is both the texture unit offset and the sampler value. For example, the
         // third key binds on defaultTexUnit + 2 and its uniform is set to 2.
         for (; i < this.indices.size(); i++) {
            if (this.values.get(this.keys.get(i)) != null) {
               GlState.setActiveTexture(GlHelper.defaultTexUnit + i);
               GlState.enableTexture2D();
               Object value = this.values.get(this.keys.get(i));
               int color = -457934486 ^ 457934485;
               // Only these three value types yield a texture id; any other type leaves color at
               // its initial value.
               if (value instanceof Framebuffer) {
                  color = ((Framebuffer) value).textureId;
                  if (flag) {
                     throw null;
                  }
               } else if (value instanceof TextureObject) {
                  color = ((TextureObject) value).getTextureId();
                  if (flag) {
                     throw null;
                  }
               } else if (value instanceof Integer) {
                  color = (Integer) value;
               }

               // The tested value equals color's initial value. Values of any other type are
               // therefore skipped after their unit is activated and texturing enabled, with
               // nothing bound and the uniform left unchanged.
               if (color == (-1180048340 ^ 1180048339)) {
                  continue;
               }

               GlState.bindTexture(color);
               // The location is looked up again by name here rather than read from indices.
               GlHelper.uniform1i(GlHelper.getUniformLocation(this.version, (CharSequence) this.keys.get(i)), i);
               if (flag) {
                  throw null;
               }
            }
         }

         // Every node is updated after the program is bound, including nodes missing from entries.
         Iterator iterator = this.children.iterator();
         if (flag) {
            throw null;
         }

         while (iterator.hasNext()) {
            ((EncryptedStringBuffer) iterator.next()).update();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Unbinds the program by passing id zero, clears current and the cached appliedVersion, and
    * binds texture zero on each unit that belongs to a key with a non-null value. Texturing and
    * culling are left as apply set them.
    */
   public void reset() {
      try {
         GlHelper.useProgram(1556431261 ^ 1556431261);
         // Restoring the initial appliedVersion makes the next apply call useProgram for any other
         // version.
         appliedVersion = 1361027984 ^ -1361027985;
         current = null;
         active = (-2069199 ^ -2069200) != 0;
         int i = -798073637 ^ -798073637;
         if (flag) {
            throw null;
         }

         while (i < this.indices.size()) {
            if (this.values.get(this.keys.get(i)) != null) {
               GlState.setActiveTexture(GlHelper.defaultTexUnit + i);
               GlState.bindTexture(-208946043 ^ -208946043);
               if (flag) {
                  throw null;
               }
            }

            i++;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Looks up each key's uniform in program version. Keys the program lacks are logged and removed
    * from both keys and values, and the rest get their locations appended to indices. Nodes are
    * handled the same way, except that a missing node is only logged and stays in children.
    */
   private void resolveNames() {
      try {
         long localKey = key ^ (0x2c8562172c625869L ^ 0x2c85198717b7ab29L);
         int i = -161093584 ^ -161093584;
         if (flag) {
            throw null;
         }

         // i advances only when a key is kept, because a removal shifts the next key into position
         // i. For example, keys a, b, c with b missing end as a, c with two indices.
         while (i < this.keys.size()) {
            String id = (String) this.keys.get(i);
            int index = GlHelper.getUniformLocation(this.version, id);
            // When the location equals this sentinel, the key is logged with the table's
            // sourceName and dropped.
            if (index == (1917534694 ^ -1917534695)) {
               log.warn(new StringBuilder(site2(-361582737 ^ -361587202,
                     0x42180d471ad3caddL ^ 0xc60ef2f37b93b35L ^ localKey)).append(this.sourceName)
                     .append(site1(1414484909 ^ 1414466942, 0xc707557577e84583L ^ 0xa712a0953da95838L ^ localKey))
                     .append(id)
                     .append(site0(1985729329 ^ 1985708463, 0x93cd3f195225afe6L ^ 0x9ba2f9ec38823e12L ^ localKey))
                     .toString());
               this.values.remove(id);
               this.keys.remove(i);
               if (flag) {
                  throw null;
               }
               continue;
            }

            this.indices.add(Integer.valueOf(index));
            i++;
         }

         Iterator iterator = this.children.iterator();
         if (flag) {
            throw null;
         }

         while (iterator.hasNext()) {
            EncryptedStringBuffer node = (EncryptedStringBuffer) iterator.next();
            String nodeName = node.getName();
            int index = GlHelper.getUniformLocation(this.version, nodeName);
            // A node whose location equals the sentinel is logged and skipped, so it gets no index
            // and no entry.
            if (index == (-1887181165 ^ 1887181164)) {
               log.warn(new StringBuilder(site5(-163623874 ^ -163612849,
                     0xba1f73198731a799L ^ 0x9b2d0b32c2dedf90L ^ localKey)).append(nodeName)
                     .append(site4(-268205348 ^ -268186277, 0x18d4f8953bea04e3L ^ 0x5048f3643ab6080bL ^ localKey))
                     .append(site3(-990963144 ^ -990955707, 0x27d4a638ce62f3a3L ^ 0x3e345e8f5d1d9dbbL ^ localKey))
                     .toString());
               if (flag) {
                  throw null;
               }
               continue;
            }

            // A found node records its location in three places: pendingIndices, the node itself
            // via setIndex, and entries under its name. A later node with the same name replaces
            // the earlier one in entries.
            this.pendingIndices.add(Integer.valueOf(index));
            node.setIndex(index);
            this.entries.put(nodeName, node);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Only sets the flag; apply clears it again.
    */
   public void markDirty() {
      this.dirty = (1597285305 ^ 1597285304) != 0;
   }

   /**
    * Reads one key object. Its id is always appended to keys, and when the boolean member is
    * false, a null placeholder is also stored in values. In either case apply binds nothing for
    * the key until put sets a value.
    */
   private void readName(JsonElement element) throws ShaderException {
      try {
         long localKey = key ^ (0x1a4afa32c16fb9eeL ^ 0x1a4ad48688ff57e0L);
         JsonObject object = JsonHelper.asObject(element,
               site28(2003860582 ^ 2003852286, 0xa0fa8cc188b8bbbdL ^ 0x835b1f108fc6c20fL ^ localKey));
         String id = JsonHelper.getString(object,
               site29(-2088554232 ^ -2088538590, 0x6ff10299b8b99272L ^ 0x3cf87e3ff994936bL ^ localKey));
         if (!JsonHelper.getBoolean(object,
               site30(-1802353438 ^ -1802344759, 0xbccaa5026bd4fe1fL ^ 0xb04c15646895021dL ^ localKey))) {
            this.values.put(id, null);
            this.keys.add(id);
            if (flag) {
               throw null;
            }
            return;
         }

         this.keys.add(id);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Builds one node from a JSON object with an id, a kind, a count and a value array. It then
    * stores the values in one of three forms chosen by the kind and adds the node to children.
    */
   private void readNode(JsonElement element) throws ShaderException {
      try {
         long localKey = key ^ (0xb733332fbc25f0dcL ^ 0xb7337f26ad878eeeL);
         JsonObject object = JsonHelper.asObject(element,
               site6(-373105557 ^ -373107249, 0xf2f136fca0b1c6e8L ^ 0xa30989d186ce815eL ^ localKey));
         String id = JsonHelper.getString(object,
               site7(285053561 ^ 285050088, 0x5b6bb401818410b5L ^ 0x55a2142e1c9dc83dL ^ localKey));
         int nodeType = EncryptedStringBuffer.parseKind(JsonHelper.getString(object,
               site8(-1230690467 ^ -1230689297, 0xa0581f981b632c0eL ^ 0x81919b99b296eebeL ^ localKey)));
         int count = JsonHelper.getInt(object,
               site9(939464750 ^ 939472864, 0x6b13d8fdf7ea3598L ^ 0x68852086f60d45eL ^ localKey));
         // parts is never shorter than a fixed minimum, even when count is smaller.
         float[] parts = new float[Math.max(count, -1566154251 ^ -1566154267)];
         JsonArray array = JsonHelper.getArray(object,
               site10(79434218 ^ 79450773, 0x47567693eea3a75cL ^ 0x7d4fc216ac422a25L ^ localKey));
         // A length mismatch is accepted only for arrays of at most one element; otherwise the
         // message reports both the count and the actual size.
         if (array.size() != count && array.size() > (1142524587 ^ 1142524586)) {
            if (flag) {
               throw null;
            }

            throw new ShaderException(new StringBuilder(site12(1001207936 ^ 1001218611,
                  0x8e00ba076a194feaL ^ 0xc134aa8455b45b4aL ^ localKey)).append(count)
                  .append(site11(-1016633342 ^ -1016636750, 0x59946ebb57592b50L ^ 0x21584999ef5ad7f0L ^ localKey))
                  .append(array.size()).append(")").toString());
         }

         int i = -584002638 ^ -584002638;
         Iterator iterator = array.iterator();
         if (flag) {
            throw null;
         }

         while (iterator.hasNext()) {
            JsonElement part = (JsonElement) iterator.next();
            try {
               // Each entry must read as a float; a failing entry is reported with its position.
               parts[i] = JsonHelper.asFloat(part,
                     site13(1318523357 ^ 1318534198, 0xf30eb568afd47b7aL ^ 0xae1eb7fb1ecc1898L ^ localKey));
            } catch (Exception e) {
               ShaderException wrapped = ShaderException.wrap(e);
               wrapped.addContext(new StringBuilder(site14(691561625 ^ 691550596,
                     0xd462d9ff8ff4f8baL ^ 0xc1870f12d0dc6bb8L ^ localKey)).append(i).append("]").toString());
               throw wrapped;
            }

            if (flag) {
               throw null;
            }

            i++;
         }

         // a single value fills all parts
         if (count > (722865085 ^ 722865084)) {
            if (flag) {
               throw null;
            }

            if (array.size() == (-2089985512 ^ -2089985511)) {
               if (flag) {
                  throw null;
               }

               if (flag) {
                  throw null;
               }

               // For example, count 3 with the array [0.5] gives parts 0.5, 0.5, 0.5. i starts at
               // one here because one element has been read.
               while (i < count) {
                  parts[i] = parts[681051258 ^ 681051258];
                  i++;
               }
            }
         }

         int offset = 1010500437 ^ 1010500437;
         // The kind handed to the node is shifted by count minus one when count lies within a
         // small range and the parsed kind is below a bound; otherwise offset stays zero. For
         // instance, count 3 inside that range turns kind k into k + 2.
         if (count > (-202471263 ^ -202471264)) {
            if (flag) {
               throw null;
            }

            if (count <= (117510618 ^ 117510622)) {
               if (flag) {
                  throw null;
               }

               if (nodeType < (-2099954544 ^ -2099954536)) {
                  if (flag) {
                     throw null;
                  }

                  offset = count - (-401781846 ^ -401781845);
                  if (flag) {
                     throw null;
                  }
               }
            }
         }

         // The branch choice below still uses the unshifted nodeType, not the kind passed here.
         EncryptedStringBuffer node = new EncryptedStringBuffer(id, nodeType + offset, count, this);
         // Low kinds store the four leading parts as ints, truncating any fraction (2.9 becomes
         // 2). Middle kinds store the same four parts as floats. Higher kinds store the whole
         // parts array, including any slots beyond count.
         if (nodeType <= (-1075264678 ^ -1075264679)) {
            node.store((int) parts[-1787529719 ^ -1787529719], (int) parts[1594327305 ^ 1594327304],
                  (int) parts[1002185292 ^ 1002185294], (int) parts[477172584 ^ 477172587]);
            if (flag) {
               throw null;
            }
         } else if (nodeType <= (886161581 ^ 886161578)) {
            node.putQuad(parts[1995564829 ^ 1995564829], parts[1150207396 ^ 1150207397],
                  parts[-59775440 ^ -59775438], parts[2128497997 ^ 2128497998]);
            if (flag) {
               throw null;
            }
         } else {
            node.store(parts);
         }

         // Nodes join children before their uniforms are resolved; resolveNames later decides
         // which of them also go into entries.
         this.children.add(node);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // decrypts and caches one entry of the string table
   private static String decrypt(int id, long keyPart) {
      try {
         // The table index mixes id with the low bits of keyPart and a fixed value, so the same id
         // with a different keyPart reaches a different entry.
         int index = id ^ (int) (keyPart & (0x1c358f72c66ac57fL ^ 0x1c358f72c66aba80L)) ^ (1846641622 ^ 1846664220);
         // An index already present in stringCache skips all cipher work.
         if (stringCache[index] == null) {
            Long threadId = Thread.currentThread().getId();
            Object[] ciphers = (Object[]) cipherCache.get(threadId);
            // Cipher objects are created once per thread id and then reused, because a Cipher
            // holds state between init and doFinal.
            if (ciphers == null) {
               try {
                  ciphers = new Object[-765951445 ^ -765951448];
                  ciphers[1831718042 ^ 1831718042] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[692764907 ^ 692764906] = SecretKeyFactory.getInstance("DES");
                  ciphers[562884071 ^ 562884069] = new IvParameterSpec(new byte[2086078418 ^ 2086078426]);
                  cipherCache.put(threadId, ciphers);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment4954", e);
               }

               if (flag) {
                  throw null;
               }
            }

            // The key is rebuilt from keyPart on each miss, in the same way the static initializer
            // builds its key from localKey.
            byte[] keyBytes = new byte[437938664 ^ 437938656];
            keyBytes[-605334384 ^ -605334384] = (byte) (keyPart >>> (1312992048 ^ 1312992008));
            int i = -95563844 ^ -95563843;

            while (i < (-1804415696 ^ -1804415688)) {
               keyBytes[i] = (byte) (keyPart << i * (220536839 ^ 220536847) >>> (342294713 ^ 342294657));
               i++;
               if (flag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secret = ((SecretKeyFactory) ciphers[-285880682 ^ -285880681]).generateSecret(spec);
            ((Cipher) ciphers[1614444272 ^ 1614444272]).init(-1701244359 ^ -1701244357, secret,
                  (IvParameterSpec) ciphers[431599615 ^ 431599613]);
            // ISO-8859-1 turns each stored char back into its single byte before decryption.
            byte[] bytes = strings[index].getBytes("ISO-8859-1");
            stringCache[index] = bytesToString(((Cipher) ciphers[360157348 ^ 360157348]).doFinal(bytes));
         }

         return stringCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // links a string call site to the decrypted constant
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The site starts with a target that calls link, passing the lookup, the site itself and the
      // name ahead of the caller's own arguments.
      MutableCallSite site = new MutableCallSite(type);
      try {
         // asCollector gathers all of the call's arguments into link's trailing Object[], so a
         // call with id and keyPart arrives as a two-element array.
         MethodHandle handle = handle1().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[-603328664 ^ -603328661];
         arguments[-972966181 ^ -972966181] = lookup;
         arguments[1857126241 ^ 1857126240] = site;
         arguments[-1253106978 ^ -1253106980] = name;
         // explicitCastArguments adapts link's Object return to the String the site's type
         // declares.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               528295063 ^ 528295063, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment4954").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }

      if (flag) {
         throw null;
      }

      return site;
   }

   /**
    * Runs on the first call through a site. It decrypts the string for the given id and keyPart,
    * then retargets the site to a constant that ignores its int and long arguments, so later calls
    * return the same string without calling decrypt.
    */
   private static Object link(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decrypt(((Integer) arguments[2061211709 ^ 2061211709]).intValue(),
            ((Long) arguments[-1158226375 ^ -1158226376]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[1044608337 ^ 1044608339];
      types[-1847105060 ^ -1847105060] = int.class;
      types[1954007812 ^ 1954007813] = long.class;
      // dropArguments inserts the int and long parameters at position zero, so the constant handle
      // matches the site's call type.
      site.setTarget(MethodHandles.dropArguments(handle, -982785739 ^ -982785739, types));
      return value;
   }

   /**
    * Decodes bytes laid out as UTF-8-style one-, two- or three-byte sequences into chars. It
    * returns only the chars produced, since multi-byte sequences yield fewer chars than bytes.
    */
   private static String bytesToString(byte[] bytes) {
      int out = 23996187 ^ 23996187;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = -80169182 ^ -80169182;

      while (i < length) {
         int current;
         // Each byte is masked to an unsigned value first; values in the lowest band become a
         // single char directly.
         if ((current = (234965838 ^ 234965937) & bytes[i]) < (-2053302237 ^ -2053302045)) {
            chars[out++] = (char) current;
            if (flag) {
               throw null;
            }
         } else if (current < (214023000 ^ 214023096)) {
            char high = (char) ((char) (current & (552951905 ^ 552951934)) << (-1621364838 ^ -1621364836));
            i++;
            char value = (char) (high | (char) (bytes[i] & (-605537782 ^ -605537739)));
            chars[out++] = value;
            if (flag) {
               throw null;
            }
         } else if (i < length - (-750069176 ^ -750069174)) {
            char high = (char) ((char) (current & (958525932 ^ 958525923)) << (1319094824 ^ 1319094820));
            i++;
            char middle = (char) (high | (char) (bytes[i] & (-2088409182 ^ -2088409187)) << (379582402 ^ 379582404));
            i++;
            char value = (char) (middle | (char) (bytes[i] & (25129548 ^ 25129587)));
            chars[out++] = value;
         }

         i++;
         if (flag) {
            throw null;
         }
      }

      // out counts the chars produced, so each two-byte sequence shortens the result by one char.
      return new String(chars, 685562110 ^ 685562110, out);
   }

   /**
    * Throws any throwable without declaring it. T is inferred as an unchecked type at each call,
    * so checked exceptions pass through unchanged, and callers write throw rethrow(x) so the
    * compiler sees the method end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Looks up the handle of type type0 once and caches it in cell 1. A lookup failure is stored as
    * a LinkageError and rethrown on every later call instead of being retried.
    */
   private static MethodHandle handle0() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(DataTable.class, "", type0()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Same caching as handle0, in cell 7, for a handle of type type2, the signature link has;
    * bootstrap wraps this handle as each site's first target.
    */
   private static MethodHandle handle1() {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(7, MethodHandles.lookup().findStatic(DataTable.class, "", type2()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(7, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The signature bootstrap has: lookup, name and call type in, CallSite out.
    */
   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The call type every siteN accessor invokes: int and long in, String out.
    */
   private static MethodType type1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * The signature link has, with the caller's arguments packed into the trailing Object[].
    */
   private static MethodType type2() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Returns the string for id and keyPart through a call site kept in cell 0. The first call
    * builds the site with handle0 and later calls reuse it, so once link has run the result is a
    * constant. This one supplies the last piece of the missing-key warning in resolveNames.
    */
   private static String site0(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 2; supplies the text between sourceName and the key id in the missing-key warning.
    */
   private static String site1(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the opening text of the missing-key warning, before sourceName.
    */
   private static String site2(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 4; supplies the closing text of the missing-node warning in resolveNames.
    */
   private static String site3(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(4, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; supplies the middle text of the missing-node warning.
    */
   private static String site4(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; supplies the opening text of the missing-node warning, before the node name.
    */
   private static String site5(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 8, since cell 7 belongs to handle1; supplies the name readNode passes to asObject.
    */
   private static String site6(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; supplies the key readNode reads the node id from.
    */
   private static String site7(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; supplies the key whose value parseKind turns into the node kind.
    */
   private static String site8(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(10, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 11; supplies the key readNode reads count from.
    */
   private static String site9(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(11, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 12; supplies the key of the node's value array.
    */
   private static String site10(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(12, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 13; supplies the text between count and size in the length-mismatch message.
    */
   private static String site11(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(13, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 14; supplies the opening text of the length-mismatch message.
    */
   private static String site12(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(14, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 15; supplies the name passed to asFloat for each value.
    */
   private static String site13(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(15, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 16; supplies the context prefix for a value that fails to parse.
    */
   private static String site14(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(16, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 17; supplies the suffix of the resource path built in the constructor.
    */
   private static String site15(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(17, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 18; supplies the prefix of the resource path.
    */
   private static String site16(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(18, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 19; supplies the key whose string becomes the id for nameRef.
    */
   private static String site17(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(19, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 20; supplies the key whose string becomes the id for labelRef.
    */
   private static String site18(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(20, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 21; supplies the key of the array that readName consumes.
    */
   private static String site19(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(21, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 22; supplies the context prefix for a failing key entry.
    */
   private static String site20(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(22, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 23; supplies the key of the attribute name array.
    */
   private static String site21(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(23, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 24; supplies the name passed to asString for each attribute name.
    */
   private static String site22(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(24, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 25; supplies the context prefix for a failing attribute name.
    */
   private static String site23(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(25, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 26; supplies the key of the node array.
    */
   private static String site24(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(26, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 27; supplies the context prefix for a failing node.
    */
   private static String site25(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(27, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 28; supplies the key of the optional blend object.
    */
   private static String site26(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(28, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 29; supplies the key of the culling flag stored in locked.
    */
   private static String site27(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(29, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 30; supplies the name readName passes to asObject.
    */
   private static String site28(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(30);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(30, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 31; supplies the key readName reads the key id from.
    */
   private static String site29(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(31);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(31, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(31, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 32, the highest cell in use; supplies the key of the boolean that decides whether
    * readName stores a null placeholder.
    */
   private static String site30(int id, long keyPart) {
      BootstrapLinker linked = BootstrapLinker.cells.get(32);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(32, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(32, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, keyPart);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * One immutable record per cell, holding either a linked value or the LinkageError hit while
    * linking. cells is indexed by the numbers used in handle0, handle1 and the siteN accessors.
    */
   private static final class BootstrapLinker {
      /**
       * Thirty-three cells cover numbers 0 through 32, the highest one used above.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(33);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first record stored for a cell. A thread that loses the
         // race gets the winner's record back, so every caller sees the same site or the same
         // error.
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap handle with lookup, name and type, and accepts the result only if it is
       * a CallSite whose target type equals the requested type in arguments[2]. Errors pass
       * through and anything else becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Runs a bootstrap whose first parameter is a Lookup and passes its result through identity
       * for the class in arguments[2], which casts it to that class; bootstraps of any other shape
       * are refused.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective failure into the matching LinkageError. A LinkageError cause is
       * returned as is; otherwise the exception type picks IllegalAccessError, NoSuchMethodError
       * or NoSuchFieldError, with IncompatibleClassChangeError for everything else.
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
         // The new error's cause is the original cause when there is one, and otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow; the siteN accessors use it for failures from
       * invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
