/*
 * Turns a JSON object whose members are named entries into a LanguageMetadataSection holding one
 * Language per entry. Every string literal the class needs (member keys, error text, its own name)
 * is stored encrypted and read through a stringSiteN method. On first use each such method links a
 * MutableCallSite: bootstrap points it at bootstrapConstant, which calls decryptString and then
 * retargets the site to a constant handle, so later calls skip decryption. The static initializer
 * must finish first, because it fills encryptedStrings and allocates cachedStrings, and
 * decryptString reads both.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Sets;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.NamedDeserializer;
import util.JsonHelper;
import core.LanguageMetadataSection;
import client.Language;

public final class EntryDefinitionsDeserializer extends NamedDeserializer {
   /**
    * Decrypted strings by index, filled one slot at a time by decryptString; a null slot means
    * that string has not been decrypted yet. It is allocated only after the static initializer has
    * published encryptedStrings.
    */
   private static transient String[] cachedStrings;
   /**
    * Maps a thread id (boxed Long) to an Object[] of {Cipher, SecretKeyFactory, IvParameterSpec},
    * created the first time that thread decrypts a string.
    */
   private static transient Map cipherByThread;
   /**
    * Computed once at class initialization by the Bootstrap2 calls. Every key in the static
    * initializer, parse and getName is XORed with it, so any change to it changes every derived
    * DES key.
    */
   private static transient long seed = Bootstrap2.combine(0xca90bafee542747aL ^ 0x30f44f1bb126bfe4L,
         0x1aee4de45abd09abL ^ 0xf93466ec11b29dcfL, MethodHandles.lookup().lookupClass())
         .update(0x4701d4ea62e92464L ^ 0x47011d9405bec84aL);
   /**
    * Every loop and most branches test this and execute throw null, which raises a
    * NullPointerException, whenever it is set.
    */
   public static transient boolean abortFlag;
   /**
    * Second-layer ciphertexts, indexed the same way as cachedStrings; each entry is still
    * encrypted under its own per-string key.
    */
   private static transient String[] encryptedStrings;

   static {
      // Strips an outer DES/CBC/PKCS5Padding layer from the packed data and stores the results,
      // which are still per-string ciphertexts, in encryptedStrings. The key is derived from seed.
      try {
         cipherByThread = new HashMap<>((int) ((long) -525591195 ^ -525591192));
         long key = seed ^ (0xe78570c14eb28685L ^ 0xe785127c919e93f3L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) -1495482945 ^ -1495482947);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) -2130692138 ^ -2130692130)];
         // The first key byte takes the top bits of the long through an unsigned right shift. The
         // loop then fills each later byte by shifting left by keyIndex times a fixed stride and
         // shifting right again, so byte i holds the i-th slice of key. decryptString builds its
         // keys the same way.
         keyBytes[(int) ((long) 1863276254 ^ 1863276254)] = (byte) (int) (key >>> (int) ((long) -2097726433 ^ -2097726425));
         int keyIndex = (int) ((long) -1505104653 ^ -1505104654);
         while (keyIndex < (int) ((long) -1231692087 ^ -1231692095)) {
            keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) 1161383639 ^ 1161383647)
                  >>> (int) ((long) 28016955 ^ 28016899));
            keyIndex++;
            if (abortFlag) {
               throw null;
            }
         }
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) -1254985065 ^ -1254985057)]));
         String[] decrypted = new String[(int) ((long) 1842675962 ^ 1842675953)];
         int count = (int) ((long) 2013007310 ^ 2013007310);
         String data = "";
         int length = ""
               .length();
         int chunkLength = (int) ((long) 1809620903 ^ 1809620879);
         int offset = (int) ((long) -112272361 ^ 112272360);
         // data holds length-prefixed chunks. The first chunk length is preset; offset++ steps
         // past the prefix char, and after each chunk the char at the new offset gives the next
         // chunk's length.
         decode: while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = (int) ((long) -362929551 ^ 362929550);
            if (abortFlag) {
               throw null;
            }
            do {
               // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the chunk turns
               // back into the exact ciphertext bytes. The plaintext is then decoded and interned.
               String value = decodeModifiedUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (part) {
                  case 0:
                     decrypted[count++] = value;
                     // More chunks remain in the current segment. Read the next length and
                     // continue.
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (abortFlag) {
                           throw null;
                        }
                        break;
                     }
                     // Publish the table, then allocate an empty cache for decryptString to fill
                     // lazily.
                     encryptedStrings = decrypted;
                     cachedStrings = new String[(int) ((long) -359476171 ^ -359476162)];
                     if (abortFlag) {
                        throw null;
                     }
                     break decode;
                  default:
                     decrypted[count++] = value;
                     if ((offset += chunkLength) < length) {
                        chunkLength = data.charAt(offset);
                        if (abortFlag) {
                           throw null;
                        }
                        continue decode;
                     }
                     // At the end of the first segment, switch to a second segment with its own
                     // preset chunk length and start offset.
                     data = "";
                     length = ""
                           .length();
                     chunkLength = (int) ((long) 1252159388 ^ 1252159364);
                     offset = (int) ((long) -1735139404 ^ 1735139403);
                     break;
               }
               // Read the first chunk of the new segment and switch to part 0, so the end of this
               // segment goes through the publishing branch above.
               offset++;
               chunk = data.substring(offset, offset + chunkLength);
               part = (int) ((long) -964164718 ^ -964164718);
            } while (!abortFlag);
            // Reached only when abortFlag ends the do-while loop.
            throw null;
         }
      } catch (Throwable thrown) {
         // Rethrows checked failures, such as those from Cipher.getInstance, unwrapped. Class
         // initialization then fails and the class cannot be used.
         throw sneakyThrow(thrown);
      }
   }

   // Resolves the call site to a constant handle that returns the decrypted string.
   private static final strictfp Object bootstrapConstant(
      final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args
   ) {
      // args holds the arguments the call site was first invoked with, collected by asCollector in
      // bootstrap: the string id first and then its key.
      String value = decryptString(((Integer) args[(int) ((long) 477422996 ^ 477422996)]).intValue(),
            ((Long) args[(int) ((long) 647330649 ^ 647330648)]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[(int) ((long) 1337388592 ^ 1337388594)];
      dropped[(int) ((long) 866699681 ^ 866699681)] = int.class;
      dropped[(int) ((long) 504948911 ^ 504948910)] = long.class;
      // Drops the leading int and long parameters so the constant handle keeps the
      // (int,long)String type of the site. Later invocations just return value. This first call
      // returns value directly.
      site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1708934051 ^ -1708934051), dropped));
      return value;
   }

   /**
    * Returns its argument unchanged. Every throw site passes its JsonParseException through here,
    * so the exception propagates as it was created.
    */
   private static final strictfp JsonParseException wrap(final JsonParseException exception) {
      return exception;
   }

   /**
    * Works like a small state machine. When state is nonzero the loop only tests for another
    * member and either returns the section or moves to state 0; state 0 handles one member and
    * then sets state 1 again. For each member the key becomes the Language name, the value must be
    * an object (JsonHelper.asObject), and two strings and a boolean with a constant default are
    * read from it. With a null guard, an empty first string, an empty second string or a duplicate
    * Language each raise a JsonParseException naming the entry.
    */
   public strictfp LanguageMetadataSection parse(final JsonElement element, final Type type,
         final JsonDeserializationContext context) throws JsonParseException {
      // Per-call key. Each string site below gets this XORed with its own constant pair, so the
      // key that reaches decryptString depends on seed.
      long key = seed ^ (0xc0f1c95a2fa6efa8L ^ 0xc0f1dfefb4b755a7L);
      String[] guard = FlowState.current();
      // getAsJsonObject throws if the element is not a JSON object, so arrays and primitives fail
      // before any entry is read.
      JsonObject object = element.getAsJsonObject();
      // A HashSet's add returns false when an equal element is present, so the duplicate test
      // follows Language's equals and hashCode.
      Set definitions = Sets.newHashSet();
      Iterator iterator = object.entrySet().iterator();
      int state;
      if (guard != null) {
         state = 0;
      } else {
         state = 1;
      }

      while (true) {
         if (state != 0) {
            if (!iterator.hasNext()) {
               return new LanguageMetadataSection(definitions);
            }
            state = 0;
            continue;
         }

         Map.Entry entry = (Map.Entry) iterator.next();
         String name = (String) entry.getKey();
         JsonObject entryObject = JsonHelper.asObject((JsonElement) entry.getValue(),
               stringSite0((int) ((long) -1046107275 ^ -1046106143), 0x522d8c5235130811L ^ 0x3cefe9a18f66cd8eL ^ key));
         String first = JsonHelper.getString(entryObject,
               stringSite1((int) ((long) -368568597 ^ -368544710), 0x3f86f67bf57a2a9bL ^ 0xe6736623909094dL ^ key));
         String second = JsonHelper.getString(entryObject,
               stringSite2((int) ((long) -1411761122 ^ -1411754816), 0xe999feaa08fe2eccL ^ 0x903cf5fcb3a00718L ^ key));
         boolean flag = JsonHelper.getBoolean(entryObject,
               stringSite3((int) ((long) -717509273 ^ -717518817), 0x777721b9067c81b3L ^ 0x21e4d2a8de6765c5L ^ key),
               (int) ((long) -1825225155 ^ -1825225155) != 0);
         // result is reused: first it holds whether first is empty, then whether second is empty,
         // then whether the add succeeded.
         boolean result = first.isEmpty();
         if (guard == null) {
            try {
               if (result) {
                  // The message is a decrypted prefix, then the entry name, then a decrypted
                  // suffix. The same shape is used for all three errors.
                  throw new JsonParseException(new StringBuilder(stringSite5((int) ((long) -431229143 ^ -431229518),
                        0x987228f7fdeb810fL ^ 0xb19ffff7172b4291L ^ key)).append(name)
                        .append(stringSite4((int) ((long) 1353206081 ^ 1353219295),
                        0xfaa75dff4bdf0fdfL ^ 0x8eb67dd40e9f7b4eL ^ key)).toString());
               }
            } catch (JsonParseException exception) {
               throw wrap(exception);
            }

            result = second.isEmpty();
         }

         // With a null guard, break add skips the error below and goes to the add when second is
         // non-empty. Falling through throws the empty-second error for this entry.
         checks: {
            add: {
               JsonParseException failure;
               try {
                  if (guard != null) {
                     break checks;
                  }
                  if (!result) {
                     break add;
                  }
               } catch (JsonParseException exception) {
                  try {
                     throw wrap(exception);
                  } catch (JsonParseException wrapped) {
                     failure = wrapped;
                     throw wrap(failure);
                  }
               }
               try {
                  if (abortFlag) {
                     throw null;
                  }
                  throw new JsonParseException(new StringBuilder(stringSite7((int) ((long) -342449082 ^ -342443112),
                        0x5103236394df06e7L ^ 0x7a0e2fac1109d834L ^ key)).append(name)
                        .append(stringSite6((int) ((long) 1642268571 ^ 1642292680),
                        0x8773e3828dea6800L ^ 0xd453fd5544504b5aL ^ key)).toString());
               } catch (JsonParseException exception) {
                  failure = exception;
               }
               throw wrap(failure);
            }
            // false here means an equal Language is already in the set.
            result = definitions.add(new Language(name, first, second, flag));
         }

         try {
            // Rejects the duplicate entry. The set keeps the earlier Language.
            if (!result) {
               throw new JsonParseException(new StringBuilder(stringSite9((int) ((long) 1393043136 ^ 1393057776),
                     0x50ec406325ab6b17L ^ 0x7367849efd7d532fL ^ key)).append(name)
                     .append(stringSite8((int) ((long) -1195418094 ^ -1195421080),
                     0x540520265e1f6ea0L ^ 0x279e3826247c23d6L ^ key)).toString());
            }
         } catch (JsonParseException exception) {
            throw wrap(exception);
         }
         // Go back to the hasNext test for the next member.
         state = 1;
      }
   }

   /**
    * Creates a MutableCallSite of the requested type. Its first target is bootstrapConstant with
    * lookup, site and name pre-bound and the caller's trailing arguments gathered into an
    * Object[]. explicitCastArguments adapts the boxed parameters and the Object return to the site
    * type, for example (int,long)String.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapConstantHandle()
            .asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[(int) ((long) 13440766 ^ 13440765)];
         leading[(int) ((long) -1764309132 ^ -1764309132)] = lookup;
         leading[(int) ((long) 1807464770 ^ 1807464771)] = site;
         leading[(int) ((long) -279842922 ^ -279842924)] = name;
         site.setTarget(
            MethodHandles.explicitCastArguments(
               MethodHandles.insertArguments(handle, (int) ((long) 516398177 ^ 516398177), leading), type
            )
         );
      } catch (Exception exception) {
         // A failure to build the target is reported with the site name and type in the message.
         throw new RuntimeException(
            new StringBuilder().append(" /trolmoment6204").append(" : ").append(name).append(" : ").append(type.toString()).toString(), exception
         );
      }

      if (abortFlag) {
         throw null;
      }
      return site;
   }

   /**
    * Rebuilds a string from bytes. The char array is sized to the byte count because each char
    * uses at least one byte, and count tracks how many chars were written. Each lead byte is
    * masked to an unsigned value and its range selects a one-, two- or three-byte form whose
    * payload bits are shifted and ORed into one char. The three-byte form is taken only when
    * enough bytes remain after the lead byte; otherwise that lead byte is skipped.
    */
   private static final strictfp String decodeModifiedUtf(final byte[] bytes) {
      int count = (int) ((long) -1630845044 ^ -1630845044);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 1490787672 ^ 1490787672);

      while (index < length) {
         int value;
         if ((value = (int) ((long) 509402475 ^ 509402516) & bytes[index]) < (int) ((long) 1928335902 ^ 1928336094)) {
            chars[count++] = (char) value;
            if (abortFlag) {
               throw null;
            }
         } else if (value < (int) ((long) -1228959965 ^ -1228959805)) {
            char high = (char) ((char) (value & (int) ((long) -1891956116 ^ -1891956109))
                  << (int) ((long) 83650217 ^ 83650223));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (int) ((long) -685845380 ^ -685845437)));
            chars[count++] = combined;
            if (abortFlag) {
               throw null;
            }
         } else if (index < length - (int) ((long) -795162193 ^ -795162195)) {
            char high = (char) ((char) (value & (int) ((long) -1753394706 ^ -1753394719))
                  << (int) ((long) -1393754194 ^ -1393754206));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (int) ((long) 2088788653 ^ 2088788626))
                  << (int) ((long) -1136216077 ^ -1136216075));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1064679257 ^ -1064679272)));
            chars[count++] = combined;
         }

         // Moves past the last byte consumed by the branch above. The multi-byte branches already
         // advanced index over their continuation bytes.
         index++;
         if (abortFlag) {
            throw null;
         }
      }

      // Returns only the filled prefix, since multi-byte sequences leave the array partly unused.
      return new String(chars, (int) ((long) 1222131736 ^ 1222131736), count);
   }

   // Decrypts the string with the given id once per id and caches it; ciphers are kept per thread.
   private static final strictfp String decryptString(final int id, final long key) {
      try {
         // The slot comes from id XORed with the low bits of key and a constant. A slot is found
         // only when id and key arrive as the pair each call site passes.
         int index = id ^ (int) (key & (0xd724c3aaa6de9cd7L ^ 0xd724c3aaa6dee328L))
               ^ (int) ((long) -259418126 ^ -259393375);
         if (cachedStrings[index] == null) {
            Object[] state;
            cached: {
               try {
                  // Cipher objects keep state between init and doFinal, so each thread uses its
                  // own set, looked up by thread id.
                  Long threadId = Thread.currentThread().getId();
                  state = (Object[]) cipherByThread.get(threadId);
                  if (state != null) {
                     break cached;
                  }
                  state = new Object[(int) ((long) -1085117743 ^ -1085117742)];
                  state[(int) ((long) 2061054520 ^ 2061054520)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  state[(int) ((long) -721057662 ^ -721057661)] = SecretKeyFactory.getInstance("DES");
                  state[(int) ((long) 788653389 ^ 788653391)] = new IvParameterSpec(
                     new byte[(int) ((long) 1413322953 ^ 1413322945)]
                  );
                  cipherByThread.put(threadId, state);
               } catch (Exception exception) {
                  throw new RuntimeException(" /trolmoment6204", exception);
               }
               if (abortFlag) {
                  throw null;
               }
            }

            // Built the same way as the static initializer's key, but from this call's key, so
            // each string has its own DES key.
            byte[] keyBytes = new byte[(int) ((long) -64613021 ^ -64613013)];
            keyBytes[(int) ((long) -642847658 ^ -642847658)] = (byte) (int) (key >>> (int) ((long) 2036573805 ^ 2036573781));
            int keyIndex = (int) ((long) 467027628 ^ 467027629);
            while (keyIndex < (int) ((long) -330551256 ^ -330551264)) {
               keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) -1553237749 ^ -1553237757)
                     >>> (int) ((long) 1198143800 ^ 1198143744));
               keyIndex++;
               if (abortFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            // The cipher is re-initialized on every cache miss because the key differs for each
            // string.
            SecretKey secretKey = ((SecretKeyFactory) state[(int) ((long) -1142664523 ^ -1142664524)]).generateSecret(spec);
            ((Cipher) state[(int) ((long) 1073137218 ^ 1073137218)])
               .init((int) ((long) -1788616186 ^ -1788616188), secretKey,
               (IvParameterSpec) state[(int) ((long) -1043551436 ^ -1043551434)]);
            byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
            // Stores the plaintext so that later calls for this slot return it without decrypting.
            cachedStrings[index] = decodeModifiedUtf(((Cipher) state[(int) ((long) -999829680 ^ -999829680)]).doFinal(encrypted));
         }

         return cachedStrings[index];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Entry point for Gson. It only delegates to parse.
    */
   public strictfp Object deserialize(final JsonElement element, final Type type,
         final JsonDeserializationContext context) throws JsonParseException {
      return this.parse(element, type, context);
   }

   @Override
   public strictfp String getName() {
      // Returns a decrypted string through call site 10, with a key derived from seed in the same
      // way as parse's key.
      return stringSite10((int) ((long) -638610889 ^ -638611685),
            0x6d3b4d7cc63b9dcfL ^ 0x2f138cfdc99766cbL ^ (seed ^ (0x9a2738a39db835baL ^ 0x9a274e154e98a899L)));
   }

   /**
    * The cast to T is erased, so any Throwable, including checked ones, is thrown without being
    * declared or wrapped. The RuntimeException return type lets callers write throw
    * sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links call site 0 on first use and caches it in LinkageCell slot 0. A LinkageError from
    * linking is cached as well and rethrown on every later call. invokeExact needs the exact
    * (int,long)String type, which LinkageCell.site checks against stringSiteType.
    */
   private static String stringSite0(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap method once and caches the handle in slot 1. A reflective failure is
    * turned into a LinkageError and cached, so later calls rethrow it.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EntryDefinitionsDeserializer.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches the (Lookup, String, MethodType)CallSite signature of bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The type of every string call site: an int id and a long key in, a String out.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as stringSite0, using slot 2.
    */
   private static String stringSite1(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 3.
    */
   private static String stringSite2(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 4.
    */
   private static String stringSite3(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 5.
    */
   private static String stringSite4(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 6.
    */
   private static String stringSite5(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 7.
    */
   private static String stringSite6(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 8.
    */
   private static String stringSite7(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 9.
    */
   private static String stringSite8(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same scheme, using slot 10.
    */
   private static String stringSite9(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Caches the bootstrapConstant handle in slot 11, which bootstrap wraps into every call site's
    * first target.
    */
   private static MethodHandle bootstrapConstantHandle() {
      LinkageCell linked = LinkageCell.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(11, MethodHandles.lookup().findStatic(EntryDefinitionsDeserializer.class, "", bootstrapConstantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(11, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(11, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrapConstant's signature (Lookup, MutableCallSite, String, Object[])Object.
    */
   private static MethodType bootstrapConstantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same scheme, using slot 12, the last slot in cells.
    */
   private static String stringSite10(int id, long key) {
      LinkageCell linked = LinkageCell.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * One write-once slot per linked item. Slots 0, 2 through 10 and 12 hold call sites; slots 1
    * and 11 hold method handles.
    */
   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs the cell only if the slot is still empty, and the method returns
       * whatever is stored there. When two threads race, both use the winner's cell and the
       * loser's result is dropped.
       */
      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on every access, so a failed link never retries.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target type
       * equals arguments[2], the requested type. Errors pass through unchanged; any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
       * returned as is. Otherwise the last matching instanceof test decides the type, and
       * IncompatibleClassChangeError is the fallback. The cause is the original cause when
       * present, else the exception itself.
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
       * Same erased-cast rethrow as sneakyThrow, used by the call sites to pass failures from
       * invokeExact through unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
