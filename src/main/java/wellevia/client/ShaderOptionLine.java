/*
 * Parses shader options that are written as single source lines and builds ShaderOptionLine
 * objects holding a name, a description, a default value and a list of allowed values. The
 * matching regular expression and all other literal text come from a table of DES-encrypted
 * strings, which the static initializer decrypts when the class loads. Each string is fetched
 * through a MutableCallSite. The first call runs bootstrapString, which decrypts the string and
 * then relinks the site so that later calls return it as a constant. CallSiteLinkage caches each
 * linked site, or the linkage error that linking raised, in a shared atomic array.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;
import __.StringUtils2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Util;

public class ShaderOptionLine extends ShaderOption {
   /**
    * When set, each guarded step throws a NullPointerException through throw null instead of
    * continuing.
    */
   public static transient boolean disabled;
   /**
    * Per-slot cache of plaintext, filled lazily by decodeString7; a null entry means that slot has
    * not been decrypted yet.
    */
   private static transient String[] decoded;
   /**
    * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
    * IvParameterSpec, because a Cipher keeps state between init and doFinal and cannot be shared
    * during use.
    */
   private static transient Map cipherByThread;
   /**
    * Base value that each method mixes with its own constant to form the key it passes to the
    * string decoders; Bootstrap2 derives it from this class's lookup.
    */
   private static transient long seed32 = Bootstrap2.combine(0x9093074e9ab6fed0L ^ 0x81716da213d4479eL,
         0x9409b7fcffc29829L ^ 0x13e56415bcc4f684L, MethodHandles.lookup().lookupClass())
         .update(0xc4c146ea107c20e8L ^ 0xc4c158cd6d844a68L);
   /**
    * Pattern that both matchesLine and parseOption apply to whole lines; its groups supply the
    * name, value and description.
    */
   private static transient Pattern pattern;
   /**
    * Ciphertext table, indexed by the slot that decodeString7 computes.
    */
   private static transient String[] encoded;

   static {
      try {
         long key = seed32 ^ (0x51e100194a7d3041L ^ 0x51e10118f237a5c1L);
         cipherByThread = new HashMap<>(-1146395798 ^ -1146395801);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -187169763 ^ -187169761;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // Each DES key byte takes one slice of the long key: the shift moves that slice to the
         // low end, and the cast to byte drops everything above it.
         byte[] keyBytes = new byte[-1717705167 ^ -1717705159];
         keyBytes[-1539460232 ^ -1539460232] = (byte) (int) (key >>> (1987297526 ^ 1987297486));
         int index = 1509892998 ^ 1509892999;
         while (index < (-1648824574 ^ -1648824566)) {
            keyBytes[index] = (byte) (int) (key << index * (761549432 ^ 761549424)
                  >>> (2085745543 ^ 2085745599));
            index++;
            if (disabled) {
               throw null;
            }
         }
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[1580169569 ^ 1580169577]));
         // Receives the decrypted chunks in the order they are read, so the array index is the
         // slot used later.
         String[] strings = new String[-671677741 ^ -671677738];
         int count = 1174902019 ^ 1174902019;
         String data = "";
         int dataLength = "".length();
         int chunkLength = 2090793570 ^ 2090793538;
         // Starts one before the first chunk because the loop increments the position before it
         // reads.
         int position = 1544504969 ^ -1544504970;
         // Each chunk is prefixed by its length; two data blocks are decrypted in turn
         decode: while (true) {
            position++;
            // A chunk is the chunkLength characters that follow the length character just
            // consumed.
            String chunk = data.substring(position, position + chunkLength);
            int pass = 885507143 ^ -885507144;
            if (disabled) {
               throw null;
            }
            do {
               // The bytes are read as ISO-8859-1 so that each char maps back to exactly one byte;
               // intern makes equal strings share one instance.
               String decrypted = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               // The starting pass takes the default branch for the first data block; the reset at
               // the end of the loop sets pass to 0 for the second block.
               switch (pass) {
                  case 0:
                     strings[count++] = decrypted;
                     // Skips past the chunk; the character at the new position gives the length of
                     // the next chunk.
                     if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        if (disabled) {
                           throw null;
                        }
                        break;
                     }
                     // The second block is exhausted, so the table is published, the plaintext
                     // cache is allocated and the pattern is compiled before the loop exits.
                     encoded = strings;
                     decoded = new String[1904392206 ^ 1904392203];
                     if (disabled) {
                        throw null;
                     }
                     pattern = Pattern.compile(decodeRegex(565008127 ^ 565016766,
                           0x5a82ad94c6ad5798L ^ 0x77bad68b46c3b241L ^ key));
                     break decode;
                  default:
                     strings[count++] = decrypted;
                     if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        if (disabled) {
                           throw null;
                        }
                        continue decode;
                     }
                     // The first block is exhausted, so data, length, chunk length and position
                     // are reset to start reading the second block.
                     data = "";
                     dataLength = "".length();
                     chunkLength = -46649301 ^ -46649285;
                     position = -1999627462 ^ 1999627461;
                     break;
               }
               position++;
               chunk = data.substring(position, position + chunkLength);
               pass = -1076886197 ^ -1076886197;
            } while (!disabled);
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow passes any failure through unchanged, so class initialization fails with the
         // original exception rather than a wrapper.
         throw rethrow(thrown);
      }
   }

   @Override
   public strictfp boolean matchesLine(final String line) {
      long key = seed32 ^ (0xe2e6233bd430e29L ^ 0xe2e053b790866a5L);
      // The whole line must match the pattern. The option name is then used as a regular
      // expression, and the captured group must match it in full.
      Matcher matcher = pattern.matcher(line);
      try {
         if (!matcher.matches()) {
            return (-1205411660 ^ -1205411660) != 0;
         }
      } catch (FlowException e) {
         // unwrap returns the same exception, so this rethrows it as is.
         throw unwrap(e);
      }
      return matcher.group(1078297976 ^ 1078297977).matches(this.getName());
   }

   /**
    * Runs on the first invocation of a call site, with the first two call arguments being the
    * table index and the key. It decrypts the string, then relinks the site to a constant handle
    * whose int and long parameters are dropped, so later calls skip decryption. It returns the
    * value for this first call.
    */
   private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
      String value = decodeString7(((Integer) arguments[1591705050 ^ 1591705050]).intValue(),
            ((Long) arguments[1686771389 ^ 1686771388]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[1994905916 ^ 1994905918];
      types[1426311124 ^ 1426311124] = int.class;
      types[-1177454854 ^ -1177454853] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 1664348921 ^ 1664348921, types));
      return value;
   }

   @Override
   public strictfp String getSourceLine() {
      // Builds the line as decoded prefix, name, a space, value, decoded label and value again.
      long key = seed32 ^ (0x87c239706f0d2fb0L ^ 0x87c2454047c42fecL);
      return new StringBuilder(decodeSuffix(-189216416 ^ -189211205,
            0xa185bb3eb6bb25bdL ^ 0xec1013b07a8bef27L ^ key))
            .append(this.getName())
            .append(" ")
            .append(this.getValue())
            .append(decodeLabel(1727875248 ^ 1727871673, 0x37f8db6ca084505bL ^ 0x1f1325e2d54cfc10L ^ key))
            .append(this.getValue())
            .toString();
   }

   /**
    * Returns the allowed values, always including the given value. Example: value "2" with
    * valuesText "[1 3]" is trimmed and stripped to "1 3" and tokenized to ["1","3"]. Because "2"
    * is absent, it is passed to Util.insert with position 0. A null, empty or token-less
    * valuesText yields a one-element array holding only the value.
    */
   public static final strictfp String[] parseValues(final String value, final String valuesText) {
      long key = seed32 ^ (0x90188b531c710862L ^ 0x9018f24a41a6c456L);
      String[] single = new String[988872852 ^ 988872853];
      single[1564404929 ^ 1564404929] = value;
      try {
         if (valuesText == null) {
            return single;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }
      // The text is trimmed, passed through StringUtils2 with "[" and "]", and trimmed again, so
      // bracket padding such as "[ a b ]" leaves "a b".
      String trimmed = StringUtils2.removeSuffix(StringUtils2.removePrefix(valuesText.trim(), "["), "]").trim();
      try {
         if (trimmed.length() <= 0) {
            return single;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }
      // Values are separated by single spaces.
      String[] tokens = Util.tokenize(trimmed, " ");
      try {
         if (tokens.length <= 0) {
            return single;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }
      // The default value is added when missing, so it is always one of the options.
      if (!Arrays.asList(tokens).contains(value)) {
         tokens = (String[]) Util.insert(tokens, value, 612317066 ^ 612317066);
      }
      return tokens;
   }

   /**
    * Computes the slot from the index, the low bits of the key and a constant. It decrypts
    * encoded[slot] once with this thread's cipher state and key, caches the result in decoded and
    * returns the cached text on later calls.
    */
   private static final strictfp String decodeString7(final int index, final long key) {
      try {
         int slot = index ^ (int) (key & (0x4a17a2d454f9fc5eL ^ 0x4a17a2d454f983a1L))
               ^ (2137217784 ^ 2137222463);
         if (decoded[slot] == null) {
            Object[] cipherState;
            cached: {
               try {
                  // The id is boxed so it can serve as the map key.
                  Long threadId = Thread.currentThread().getId();
                  cipherState = (Object[]) cipherByThread.get(threadId);
                  if (cipherState != null) {
                     break cached;
                  }
                  cipherState = new Object[714290555 ^ 714290552];
                  cipherState[-716671965 ^ -716671965] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[-274548316 ^ -274548315] = SecretKeyFactory.getInstance("DES");
                  cipherState[1148132677 ^ 1148132679] = new IvParameterSpec(new byte[-989085982 ^ -989085974]);
                  cipherByThread.put(threadId, cipherState);
               } catch (Exception e) {
                  // A missing algorithm or other setup failure is wrapped in a RuntimeException
                  // with a fixed message.
                  throw new RuntimeException("wellevia/client/trolmoment3144", e);
               }
               if (disabled) {
                  throw null;
               }
            }
            // Builds the key bytes with the same slicing scheme as the static initializer, but
            // from the key argument.
            byte[] keyBytes = new byte[402900340 ^ 402900348];
            keyBytes[-1062462850 ^ -1062462850] = (byte) (int) (key >>> (1646200589 ^ 1646200629));
            int position = 832557846 ^ 832557847;
            while (position < (885523734 ^ 885523742)) {
               keyBytes[position] = (byte) (int) (key << position * (-1852401598 ^ -1852401590)
                     >>> (1700771144 ^ 1700771184));
               position++;
               if (disabled) {
                  throw null;
               }
            }
            // The cipher is re-initialized for every new slot because each slot has its own key.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cipherState[417036029 ^ 417036028]).generateSecret(spec);
            ((Cipher) cipherState[1363719932 ^ 1363719932]).init(-790949226 ^ -790949228, secretKey,
                  (IvParameterSpec) cipherState[1241519062 ^ 1241519060]);
            byte[] bytes = encoded[slot].getBytes("ISO-8859-1");
            decoded[slot] = decodeBytes(((Cipher) cipherState[1464075190 ^ 1464075190]).doFinal(bytes));
         }
         return decoded[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * For a flow status of 0 it returns null when the line does not match the pattern. Otherwise it
    * takes the name, value and description groups and removes the bracketed text from the
    * description. It builds the allowed values from the value and that text, rejects a null or
    * empty name, and strips a decoded prefix from path to form the option path.
    */
   public static final strictfp ShaderOption parseOption(final String line, final String path) {
      long key = seed32 ^ (0x3c4cfe70372a9e6L ^ 0x3c4e944d22b134fL);
      int flow = FlowStatus.getSeedStatus();
      Matcher matcher = pattern.matcher(line);
      if (flow == 0 && !matcher.matches()) {
         if (disabled) {
            throw null;
         }
         return null;
      }
      String name = matcher.group(-930623810 ^ -930623809);
      String value = matcher.group(776223099 ^ 776223097);
      String description = matcher.group(-1969942154 ^ -1969942155);
      // If findBetween yields "low high" for the description "Quality [low high]", the replace
      // below leaves "Quality []", because only the inner text is removed.
      String bracketed = StringUtils2.findBetween(description, "[", "]");
      String firstValue;
      if (flow != 0) {
         firstValue = bracketed;
      } else {
         if (bracketed != null) {
            if (disabled) {
               throw null;
            }
            if (bracketed.length() > 0) {
               if (disabled) {
                  throw null;
               }
               description = description.replace(bracketed, "").trim();
            }
         }
         firstValue = value;
      }
      // The bracketed text may be null here; parseValues then returns just the first value.
      String[] values = parseValues(firstValue, bracketed);
      String optionPath;
      if (flow != 0) {
         optionPath = name;
      } else {
         if (name == null) {
            return null;
         }
         if (disabled) {
            throw null;
         }
         if (name.length() <= 0) {
            return null;
         }
         if (disabled) {
            throw null;
         }
         // The prefix removed from path is itself a decoded string.
         optionPath = StringUtils2.removePrefix(path,
               decodeTrailer(-1832866880 ^ -1832869668, 0xd10e8236281b92deL ^ 0xef7368eccc747d77L ^ key));
         if (disabled) {
            throw null;
         }
      }
      return new ShaderOptionLine(name, description, value, values, optionPath);
   }

   // Decodes modified UTF-8 style byte sequences into a string
   private static final strictfp String decodeBytes(final byte[] bytes) {
      int count = -1380814436 ^ -1380814436;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = -911504469 ^ -911504469;
      while (index < length) {
         int value;
         // Masking to an int removes sign extension. A value below the first bound is a
         // single-byte character and is stored directly.
         if ((value = (-255906344 ^ -255906521) & bytes[index]) < (-487148083 ^ -487148275)) {
            chars[count++] = (char) value;
            if (disabled) {
               throw null;
            }
         } else if (value < (-369363747 ^ -369363907)) {
            char high = (char) ((char) (value & (1827661900 ^ 1827661907))
                  << (-97987307 ^ -97987309));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (1321290064 ^ 1321290095)));
            chars[count++] = combined;
            if (disabled) {
               throw null;
            }
         } else if (index < length - (694279390 ^ 694279388)) {
            char high = (char) ((char) (value & (-241916374 ^ -241916379))
                  << (456679001 ^ 456678997));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (365788851 ^ 365788812))
                  << (-1592671071 ^ -1592671065));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (-5466653 ^ -5466660)));
            chars[count++] = combined;
         }
         index++;
         if (disabled) {
            throw null;
         }
      }
      // count can be smaller than the byte count because multi-byte forms yield one char, so only
      // the filled prefix is used.
      return new String(chars, 128516898 ^ 128516898, count);
   }

   /**
    * Creates a MutableCallSite of the requested type whose target is bootstrapString, with lookup,
    * site and name bound in front and the call's own arguments gathered into an Object[].
    * explicitCastArguments adapts that handle to the site's type. The first call therefore decodes
    * the string and replaces this target.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
         final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[1649915055 ^ 1649915052];
         leading[1345383497 ^ 1345383497] = lookup;
         leading[-1810215743 ^ -1810215744] = site;
         leading[928259735 ^ 928259733] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               -758908761 ^ -758908761, leading), type));
      } catch (Exception e) {
         // The message carries the site name and type so that a failed link can be traced to its
         // call.
         throw new RuntimeException(new StringBuilder().append("wellevia/client/trolmoment3144").append(" : ")
               .append(name).append(" : ").append(type.toString()).toString(), e);
      }
      if (disabled) {
         throw null;
      }
      return site;
   }

   /**
    * Returns the exception unchanged, so callers can write throw unwrap(e).
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   /**
    * Ignores the value argument and returns one decoded string for every value.
    */
   @Override
   public strictfp String getValueText(final String value) {
      return decodeValueText(578919770 ^ 578930217,
            0x61625627ea203c90L ^ 0x79b16031fb26e735L ^ (seed32 ^ (0x1a1f07bae527dc5aL ^ 0x1a1f660d4d8e0293L)));
   }

   /**
    * The value is passed twice to the superclass. Visibility then depends on whether the stored
    * value count exceeds the threshold below.
    */
   public ShaderOptionLine(final String name, final String description, final String value, final String[] values,
         final String path) {
      super(name, description, value, values, value, path);
      int visible;
      if (this.getValues().length > (305690592 ^ 305690593)) {
         visible = 269131043 ^ 269131042;
         if (disabled) {
            throw null;
         }
      } else {
         visible = -1125369861 ^ -1125369861;
      }
      this.setVisible(visible != 0);
   }

   /**
    * The unchecked cast lets checked exceptions escape without a throws clause; the
    * RuntimeException return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches this call site. The first caller links it through bootstrapHandle, and a
    * LinkageError is stored instead, so every later call rethrows the same error. The call then
    * invokes the site's current target with index and key.
    */
   private static String decodeRegex(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the static bootstrap method. Reflective failures are converted by
    * failure into the matching LinkageError, which is stored and thrown by get on every call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(ShaderOptionLine.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Signature of bootstrap: lookup, name and type in, CallSite out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Signature shared by every string decoder site: int index and long key in, String out.
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme as decodeRegex, using cell 2.
    */
   private static String decodeLabel(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme as decodeRegex, using cell 3.
    */
   private static String decodeSuffix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking scheme as decodeRegex, using cell 4.
    */
   private static String decodeTrailer(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5 caches the handle to bootstrapString, converting failures the same way bootstrapHandle
    * does.
    */
   private static MethodHandle bootstrapStringHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5,
                  MethodHandles.lookup().findStatic(ShaderOptionLine.class, "", bootstrapStringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrapString: lookup, site, name and the collected call arguments, returning
    * Object.
    */
   private static MethodType bootstrapStringType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same linking scheme as decodeRegex, using cell 6.
    */
   private static String decodeValueText(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6,
                  CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it, so a failure is
    * remembered rather than retried.
    */
   private static final class CallSiteLinkage
   {
      /**
       * One cell per caller: 0 regex, 1 bootstrap handle, 2 label, 3 suffix, 4 trailer, 5 string
       * bootstrap handle, 6 value text.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first racing thread store its result; every caller returns
       * whatever the cell holds, so all threads share one call site or one error.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         CallSiteLinkage created = new CallSiteLinkage(value, error);
         cells.compareAndSet(cell, null, created);
         return cells.get(cell);
      }

      /**
       * Throws the stored error on each call, so a failed link fails the same way every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap handle with the given arguments. The result must be a CallSite whose
       * target type equals arguments[2], the requested MethodType. Errors pass through, and other
       * throwables are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               CallSite callSite = (CallSite) made;
               if (callSite.getTarget().type().equals(arguments[2])) {
                  return made;
               }

               throw new WrongMethodTypeException();
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. The result goes through an identity handle of the class in arguments[2], which
       * casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2
                  && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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
       * Returns an existing LinkageError cause as is. Otherwise it maps the exception to the
       * matching error type and keeps the original cause, or the exception itself when there is
       * none.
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
       * Same unchecked rethrow as the outer rethrow, so invokeExact's Throwable reaches callers
       * without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
