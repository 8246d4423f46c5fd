/*
 * Reads a JSON object into a FloatTable made of three parallel float arrays, filling each slot
 * from a numbered entry or from shared defaults. parse checks that the root holds a nested object,
 * optionally reads a defaults object from it, then walks the numbered entries and requires every
 * value to lie between zero and Float.MAX_VALUE. Every key and message text is fetched at run time
 * through the resolveString methods, each of which links a MutableCallSite whose first call
 * decrypts one DES-encrypted string and then rebinds the site to a constant. The static
 * initializer fills the table that decryptString reads, so it must finish before any lookup runs.
 */
package data;

import common.Bootstrap2;
import common.FlowState;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;
import game.NamedDeserializer;
import util.JsonHelper;

public final class FloatTableDeserializer extends NamedDeserializer {

   /**
    * When set, each flowGuard check in this class runs throw null, which raises a
    * NullPointerException; parse, bytesToString, bootstrapCallSite, the static initializer and
    * decryptString all contain such checks.
    */
   public static transient boolean flowGuard;
   /**
    * Filled once by the static initializer. Each slot holds text that is still encrypted under its
    * own per-string key; decryptString turns it back into bytes with ISO-8859-1 and decrypts it.
    */
   private static transient String[] encrypted;
   /**
    * Base value for every string key: parse and getName XOR it with a local constant, and the
    * static initializer derives the table key from it the same way. It depends on
    * Bootstrap2.combine applied to this class, so changing the expression changes every derived
    * key.
    */
   private static transient long keySeed = Bootstrap2.combine(0x9a443d8afe6d6d2bL ^ 0xdeaa9722f74e47c6L,
         0xdce42c0fb6d78990L ^ 0x9e27973262d21afeL, MethodHandles.lookup().lookupClass())
         .update(0x902230ec79633be0L ^ 0x902293530c694c39L);
   // per-thread cipher, key factory and IV used to decrypt the string table
   private static transient Map cipherCache = new HashMap<>(1752029516 ^ 1752029505);
   /**
    * Lazily filled cache that runs parallel to encrypted. decryptString stores each plaintext here
    * on first use and returns the cached value afterwards; the array is created at the end of the
    * static initializer.
    */
   private static transient String[] decrypted;


   /**
    * Builds the table in three steps: find the section object in root, read an optional defaults
    * object from it, then fill each array slot from a numbered entry. Labeled blocks stand in for
    * if/else, so each break jumps to the step that handles that outcome. Every JsonParseException
    * caught along the way leaves unchanged through rethrowParseException.
    */
   public strictfp FloatTable parse(final JsonElement element, final Type type, final JsonDeserializationContext context) throws JsonParseException {
      // Per-call key mixed from keySeed. Each resolveString call below XORs it again with its own
      // pair of constants, so every lookup in parse depends on this value.
      long key = keySeed ^ (0x488908bb9f0ae15bL ^ 0x488963487f85726cL);
      JsonObject root = element.getAsJsonObject();
      // When FlowState.current() returns non-null, the guard != null branches skip the defaults
      // object and the loop writes no slot, so the arrays stay zero-filled; only the presence
      // check on the root key still applies.
      String[] guardState = FlowState.current();
      // The arrays start zero-filled, so any slot that is never written ends up as zero. Their
      // lengths are fixed by these constants and not by the JSON, so the loop bound below must not
      // exceed any of them or the writes throw ArrayIndexOutOfBoundsException.
      float[] firstValues = new float[-232594912 ^ -232594656];
      String[] guard = guardState;
      float[] secondValues = new float[-402811276 ^ -402811020];
      float[] thirdValues = new float[-585026136 ^ -585026392];
      // Fallbacks used when no defaults object exists: 1.0 for the first field and 0.0 for the
      // other two. A defaults object replaces them field by field.
      float defaultFirst = 1.0F;
      float defaultSecond = 0.0F;
      float defaultThird = 0.0F;
      done: {
         JsonObject section;
         String sectionKey;
         sectionResolved: {
            boolean present;
            checkSection: {
               JsonParseException pending;
               JsonParseException thrown;
               failed: {
                  try {
                     // With no guard and no such key in root, control leaves the done block at
                     // once, and parse returns a table of zero-filled arrays rather than throwing.
                     present = root.has(resolveString0(-1316414283 ^ -1316415341, 0x8c835efcb70afbfaL ^ 0xd7e2de35d4bcc778L ^ key));
                     if(guard != null) {
                        break checkSection;
                     }
                     if(!present) {
                        break done;
                     }
                  } catch (JsonParseException caught) {
                     try {
                        // rethrowParseException returns its argument, so this throws the same
                        // exception object. It is caught at once and carried to the failed block,
                        // which throws it again.
                        throw rethrowParseException(caught);
                     } catch (JsonParseException inner) {
                        pending = inner;
                        break failed;
                     }
                  }
                  try {
                     if(flowGuard) {
                        throw null;
                     }
                     section = root;
                     // The key fetched here is used only for the type test below; the section
                     // object itself is read with the key fetched at the end of this block.
                     sectionKey = resolveString1(-921918763 ^ -921904087, 0xcd7318e613e52500L ^ 0xf113be82a6be6351L ^ key);
                     if(guard != null) {
                        break sectionResolved;
                     }
                  } catch (JsonParseException caught) {
                     pending = caught;
                     break failed;
                  }
                  try {
                     if(flowGuard) {
                        throw null;
                     }
                     // A value under this key that is an array, a primitive or JSON null makes
                     // present false, and the check after checkSection turns that into a
                     // JsonParseException.
                     present = section.get(sectionKey).isJsonObject();
                  } catch (JsonParseException caught) {
                     thrown = caught;
                     throw rethrowParseException(thrown);
                  }
                  if(flowGuard) {
                     throw null;
                  }
                  // On this path present holds the result of the type test, not of the presence
                  // test.
                  break checkSection;
               }
               // Reached only from a caught exception. The exception passes through
               // rethrowParseException twice but leaves parse as the same object.
               try {
                  throw rethrowParseException(pending);
               } catch (JsonParseException caught) {
                  thrown = caught;
               }
               throw rethrowParseException(thrown);
            }
            try {
               if(!present) {
                  // The message is a looked-up prefix followed by root's value under another
                  // looked-up key, appended as an Object, so a missing value prints as null.
                  throw new JsonParseException(new StringBuilder(resolveString3(-345544666 ^ -345570621, 0x2b1170622159ce95L ^ 0x38fd4e04a3c29cdaL ^ key)).append(root.get(resolveString2(-589261614 ^ -589239762, 0xbe5ceddc34eee611L ^ 0x823c4bb881b5a040L ^ key))).toString());
               }
            } catch (JsonParseException caught) {
               throw rethrowParseException(caught);
            }
            // Both the guarded and unguarded paths meet here, and the section is read from root
            // with this final key.
            section = root;
            sectionKey = resolveString4(-1459836231 ^ -1459825595, 0xd3c4cc6a55aaf27L ^ 0x315ceaa21001e976L ^ key);
         }

         // JsonObject.getAsJsonObject casts the member, so a value under this key that is not an
         // object throws ClassCastException rather than JsonParseException.
         JsonObject table = section.getAsJsonObject(sectionKey);
         int startIndex;
         defaultsDone: {
            defaultsRead: {
               JsonParseException pending;
               JsonParseException thrown;
               defaultsFailed: {
                  JsonParseException lookupError;
                  lookupFailed: {
                     try {
                        // startIndex briefly acts as a flag: one when the table has the looked-up
                        // defaults key, zero otherwise. In the unguarded path it is reset to zero
                        // before the loop, whichever value it took.
                        startIndex = table.has(resolveString5(-1132420086 ^ -1132406952, 0x1b4db3fe2400c64L ^ 0x3716b69a06a6c783L ^ key)) ? 1 : 0;
                        if(guard != null) {
                           break defaultsDone;
                        }
                        if(startIndex == 0) {
                           break defaultsRead;
                        }
                     } catch (JsonParseException caught) {
                        try {
                           throw rethrowParseException(caught);
                        } catch (JsonParseException inner) {
                           // The caught exception is stored and handled after lookupFailed, where
                           // it is rethrown unchanged.
                           lookupError = inner;
                           break lookupFailed;
                        }
                     }
                     JsonObject defaultsHolder;
                     String defaultsKey;
                     defaultsResolved: {
                        try {
                           if(flowGuard) {
                              throw null;
                           }
                           defaultsHolder = table;
                           // The key fetched here is used only for the type test; the defaults
                           // object is read with the key fetched after defaultsValid.
                           defaultsKey = resolveString6(-87662520 ^ -87671388, 0x74dccffbbf17a90aL ^ 0x54ff5da81e08cc48L ^ key);
                           if(guard != null) {
                              break defaultsResolved;
                           }
                        } catch (JsonParseException caught) {
                           lookupError = caught;
                           break lookupFailed;
                        }
                        defaultsValid: {
                           try {
                              if(flowGuard) {
                                 throw null;
                              }
                              // A defaults value that is present but is not an object falls
                              // through to the JsonParseException below. Its message names the
                              // table's value under another looked-up key.
                              if(defaultsHolder.get(defaultsKey).isJsonObject()) {
                                 break defaultsValid;
                              }
                           } catch (JsonParseException caught) {
                              pending = caught;
                              break defaultsFailed;
                           }
                           try {
                              if(flowGuard) {
                                 throw null;
                              }
                              throw new JsonParseException(new StringBuilder(resolveString8(-353763647 ^ -353784867, 0x2ee6f03674e55049L ^ 0x5c155061a98b3dfaL ^ key)).append(table.get(resolveString7(-1915227774 ^ -1915245458, 0x1896d9e73268ef4cL ^ 0x38b54bb493778a0eL ^ key))).toString());
                           } catch (JsonParseException caught) {
                              thrown = caught;
                              throw rethrowParseException(thrown);
                           }
                        }
                        // Reached only when the type test passed; the defaults object is then
                        // fetched with this key.
                        defaultsHolder = table;
                        defaultsKey = resolveString9(472637119 ^ 472613715, 0xf8df8b715642e89dL ^ 0xd8fc1922f75d8ddfL ^ key);
                     }
                     JsonObject defaults = defaultsHolder.getAsJsonObject(defaultsKey);
                     // Each getFloat call passes the current value as its fallback argument. A
                     // defaults object that omits a field therefore keeps 1.0 or 0.0 for it.
                     defaultFirst = JsonHelper.getFloat(defaults, resolveString10(-1394449962 ^ -1394460123, 0x2eb75d076282b1a6L ^ 0x8781b201a7852fdL ^ key), defaultFirst);
                     // Validate.inclusiveBetween throws IllegalArgumentException, not
                     // JsonParseException, when the value is below 0.0 or above Float.MAX_VALUE
                     // (written here as a double). Negative numbers and infinities are rejected
                     // this way.
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, defaultFirst, resolveString11(-923165737 ^ -923146572, 0xfa352318af90b45cL ^ 0x9d7c5bbe3a587199L ^ key));
                     defaultSecond = JsonHelper.getFloat(defaults, resolveString12(-822634129 ^ -822608247, 0xd81d6576d77e0435L ^ 0xc6c006c4a19f5b74L ^ key), defaultSecond);
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, defaultSecond, resolveString13(963835452 ^ 963813997, 0x3a053aa32a2bfc12L ^ 0x1392851b16f390e8L ^ key));
                     defaultThird = JsonHelper.getFloat(defaults, resolveString14(-695575451 ^ -695588462, 0x7cae7e733c7fa70fL ^ 0x58da5c707d85ea51L ^ key), defaultThird);
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, defaultThird, resolveString15(-1847781512 ^ -1847780417, 0xf730837efe12511dL ^ 0xe966942625df657fL ^ key));
                     break defaultsRead;
                  }
                  try {
                     throw rethrowParseException(lookupError);
                  } catch (JsonParseException caught) {
                     pending = caught;
                  }
               }
               try {
                  throw rethrowParseException(pending);
               } catch (JsonParseException caught) {
                  thrown = caught;
               }
               throw rethrowParseException(thrown);
            }
            // XOR of a value with itself is zero, so every unguarded parse starts the loop at slot
            // zero, whether or not defaults were read.
            startIndex = -244126979 ^ -244126979;
         }

         int index = startIndex;
         int checkBound;
         // checkBound makes the loop alternate between a bound test and a body pass. Starting at
         // one makes the first pass a bound test. With a guard it starts at zero, so one body pass
         // runs before any bound test.
         if(guard != null) {
            checkBound = 0;
         } else {
            checkBound = 1;
         }
         // entries are keyed "0", "1", ... and fall back to the defaults when absent
         while(true) {
            if(checkBound != 0) {
               // For a bound n, the loop visits the keys "0" through n-1 in order, and each slot
               // is written once.
               if(index >= (1415825333 ^ 1415825077)) {
                  break;
               }
               checkBound = 0;
            } else {
               // Entries are looked up by the decimal form of the index, so a key such as "07" or
               // a non-numeric key is never read. A missing entry leaves the three defaults in
               // place.
               JsonElement entry = table.get(Integer.toString(index));
               float first = defaultFirst;
               float second = defaultSecond;
               float third = defaultThird;
               if(guard == null) {
                  if(entry != null) {
                     // JsonHelper.asObject receives a label made of a looked-up prefix, the index
                     // and a closing bracket as the name for this entry.
                     JsonObject entryObject = JsonHelper.asObject(entry, new StringBuilder(resolveString16(-2003601875 ^ -2003606899, 0xfaf8fdf74bf9a0a2L ^ 0xf9ab130df9940ca1L ^ key)).append(index).append("]").toString());
                     // Worked case: if the defaults gave 2.5, 0.0 and 0.0, and entry "4" sets only
                     // the first field to 4.0, slot 4 gets 4.0, 0.0 and 0.0, while a missing entry
                     // "5" gets 2.5, 0.0 and 0.0.
                     first = JsonHelper.getFloat(entryObject, resolveString17(-546732185 ^ -546711414, 0x34e22b3c5d37d8c9L ^ 0x33ddf6942528bf90L ^ key), defaultFirst);
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, first, resolveString18(187569356 ^ 187577433, 0xbf42f031abb6bd09L ^ 0xa22076424af3253cL ^ key));
                     second = JsonHelper.getFloat(entryObject, resolveString19(-1052591868 ^ -1052604412, 0x9052f909a9b81eaeL ^ 0xe36abe3fadb29719L ^ key), defaultSecond);
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, second, resolveString20(-949720229 ^ -949717540, 0x8eeb1f8c5d991f01L ^ 0xb32c3ecacb5cb930L ^ key));
                     third = JsonHelper.getFloat(entryObject, resolveString21(-1014761482 ^ -1014768759, 0x55162eb6ccbae80bL ^ 0x159048d9ae65fcd5L ^ key), defaultThird);
                     Validate.inclusiveBetween(0.0D, 3.4028234663852886E38D, third, resolveString22(-1484382553 ^ -1484383038, 0x3f8c295d06f7234L ^ 0x3821e42f618548fdL ^ key));
                  }

                  // Writes happen only in the unguarded path; the same index goes into all three
                  // arrays, so they stay aligned slot for slot.
                  firstValues[index] = first;
                  secondValues[index] = second;
                  thirdValues[index] = third;
               }

               ++index;
               checkBound = 1;
            }
         }
      }

      // The arrays are passed in the order first, third, second. The FloatTable constructor's
      // parameter order must keep matching this when either side changes.
      return new FloatTable(firstValues, thirdValues, secondValues);
   }

   @Override
   public strictfp String getName() {
      // The name is a looked-up string whose key comes from keySeed with its own constants,
      // independent of the per-parse key.
      return resolveString23(768055505 ^ 768052385, 0x30812a540d67814eL ^ 0x6e59e13570aacdeL ^ (keySeed ^ (0x680b15e78b82cc50L ^ 0x680b691e37395e25L)));
   }

   /**
    * Returns the FloatTable built by parse, typed as Object; the element, type and context are
    * passed through unchanged.
    */
   public strictfp Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
      return this.parse(element, type, context);
   }

   // decodes the modified UTF-8 produced by the string table
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = -1667009410 ^ -1667009410;
      int length;
      // chars is sized to the byte count because every char uses at least one byte. count records
      // how many chars were actually produced, and only that prefix becomes the String.
      char[] chars = new char[length = bytes.length];
      int index = -2077402903 ^ -2077402903;
      while(index < length) {
         int value;
         // The lead byte decides how many bytes form one char: below the first threshold it is one
         // byte, below the second it is two, and otherwise three.
         if((value = (-1809971636 ^ -1809971533) & bytes[index]) < (-1332071585 ^ -1332071521)) {
            chars[count++] = (char)value;
            if(flowGuard) {
               throw null;
            }
         } else if(value < (-1112549383 ^ -1112549607)) {
            // Two-byte form: the lead byte's low bits become the high part, the next byte's low
            // bits are ORed in, and index moves past the continuation byte.
            char high = (char)((char)(value & (681267625 ^ 681267638)) << (-563493056 ^ -563493050));
            ++index;
            char combined = (char)(high | (char)(bytes[index] & (-1369158323 ^ -1369158286)));
            chars[count++] = combined;
            if(flowGuard) {
               throw null;
            }
         } else if(index < length - (-1361452887 ^ -1361452885)) {
            char high = (char)((char)(value & (668905633 ^ 668905646)) << (95872892 ^ 95872880));
            ++index;
            char middle = (char)(high | (char)(bytes[index] & (779545159 ^ 779545208)) << (182349027 ^ 182349029));
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & (-150923332 ^ -150923389)));
            chars[count++] = combined;
         }

         // This shared increment moves past the last byte consumed by whichever branch ran.
         ++index;
         if(flowGuard) {
            throw null;
         }
      }

      return new String(chars, -1438514283 ^ -1438514283, count);
   }

   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // arguments holds the call's boxed int id and long key in that order, as collected by the
      // target that bootstrapCallSite built.
      String value = decryptString(((Integer)arguments[-77172612 ^ -77172612]).intValue(), ((Long)arguments[580565575 ^ 580565574]).longValue());
      // Rebinding the site to a constant that ignores its int and long arguments means
      // decryptString runs once per call site. Later calls return the same String without touching
      // the cache or the cipher.
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[-1550127732 ^ -1550127730];
      types[-404440506 ^ -404440506] = int.class;
      types[1193621423 ^ 1193621422] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 1259318012 ^ 1259318012, types));
      // Returning the value also answers the first call, which arrived through the collector
      // before the site was rebound.
      return value;
   }

   /**
    * Returns its argument unchanged. Callers wrap it in throw, so the exception that leaves is
    * always the one passed in.
    */
   private static final strictfp JsonParseException rethrowParseException(JsonParseException exception) {
      return exception;
   }

   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The site starts with the requested type. Its first target routes into the constant
      // bootstrap, which then replaces that target.
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs the call's parameters into an Object[], and insertArguments fixes
         // lookup, site and name in front, which matches the four parameters of
         // constantBootstrapType.
         MethodHandle collector = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[]{lookup, site, name};
         MethodHandle target = MethodHandles.insertArguments(collector, 1609309987 ^ 1609309987, arguments);
         // explicitCastArguments adapts the boxed parameters and the Object return to the site's
         // exact type. setTarget needs that exact type, which is (int, long) returning String for
         // the string sites.
         target = MethodHandles.explicitCastArguments(target, type);
         site.setTarget(target);
      } catch (Exception e) {
         // Any failure while building the target is wrapped, with the call name and type in the
         // message.
         throw new RuntimeException((new StringBuilder()).append(" /trolmoment9978").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
      }

      if(flowGuard) {
         throw null;
      }

      return site;
   }

   /**
    * Each resolveString method owns one cell of CallSiteLinker.cells. The first call links a site
    * through the bootstrap handle, and later calls reuse it. A LinkageError during linking is
    * stored too, so every later call rethrows that same error instead of retrying.
    */
   private static String resolveString0(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs exactly the type (int, long) returning String, which stringType
         // supplies and CallSiteLinker.site has checked. Any Throwable, checked or not, leaves
         // unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to a static method of this class with the signature from
    * bootstrapType, and every resolveString method shares it. Reflective failures are mapped by
    * CallSiteLinker.failure and cached like other linkage errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(FloatTableDeserializer.class, "", bootstrapType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, (Object)null, error);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType) returning CallSite, the same shape as bootstrapCallSite.
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringType() {
      // (int, long) returning String, the type of every string call site and of its target.
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static String resolveString1(int id, long key) {
      // Same lazy linking as resolveString0, in cell 2; cell 1 is taken by the bootstrap handle.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString2(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString3(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString4(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString5(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString6(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString7(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString8(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString9(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString10(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString11(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString12(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString13(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString14(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString15(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString16(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString17(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString18(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString19(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString20(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString21(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String resolveString22(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 24 caches the handle that bootstrapCallSite places in front of every string site.
    * Failures are handled as in bootstrapHandle.
    */
   private static MethodHandle constantBootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(24, MethodHandles.lookup().findStatic(FloatTableDeserializer.class, "", constantBootstrapType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, (Object)null, error);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(24, (Object)null, CallSiteLinker.failure(error));
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType constantBootstrapType() {
      // (Lookup, MutableCallSite, String, Object[]) returning Object, the same shape as
      // bootstrapConstant.
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
   }

   /**
    * Uses the last cell, 25; getName is its only caller in this class.
    */
   private static String resolveString23(int id, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // decrypts the packed string table into the encrypted-string slots
   static {
      try {
         // The table key comes from keySeed with its own constant, separate from the per-string
         // keys that decryptString derives.
         long seed = keySeed ^ (0xca4406c54ab2b7c8L ^ 0xca444e585c2d4aecL);
         Cipher decryptor;
         Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -1671784949 ^ -1671784951;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // DESKeySpec uses the first eight bytes of the array. The first byte comes from the
         // seed's top bits, and each later byte is cut from seed by shifting left in proportion to
         // its position and then right, so each byte takes a different slice.
         byte[] keyBytes = new byte[1354633106 ^ 1354633114];
         keyBytes[1149358115 ^ 1149358115] = (byte)(seed >>> (729265173 ^ 729265197));
         int position = 1173091418 ^ 1173091419;
         while(position < (37153885 ^ 37153877)) {
            keyBytes[position] = (byte)(seed << position * (-326022563 ^ -326022571) >>> (-1874910701 ^ -1874910677));
            ++position;
            if(flowGuard) {
               throw null;
            }
         }

         // This cipher is initialized once, with the derived key and a zero-filled IV;
         // decryptString uses its own per-thread ciphers instead.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[1942756636 ^ 1942756628]));
         String[] strings = new String[682836024 ^ 682836012];
         int count = 912307531 ^ 912307531;
         // The packed text is read as pieces, each preceded by one char giving the piece's length.
         // ISO-8859-1 maps each char back to one byte.
         String data = "";
         int length = "".length();
         int chunk = 35664794 ^ 35664778;
         int offset = -1153537202 ^ 1153537201;
         decode: while(true) {
            ++offset;
            String part = data.substring(offset, offset + chunk);
            int stage = 2094831418 ^ -2094831419;
            if(flowGuard) {
               throw null;
            }
            do {
               // Each piece is decrypted, decoded and interned. What is stored is still ciphertext
               // under the per-string keys, which decryptString decrypts a second time.
               String value = bytesToString(decryptor.doFinal(part.getBytes("ISO-8859-1"))).intern();
               // stage tells the two packed strings apart. The default branch handles the first
               // and, when it runs out, switches to the second with stage zero; the zero branch
               // publishes the table when the second runs out.
               switch(stage) {
                  case 0:
                     strings[count++] = value;
                     if((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if(flowGuard) {
                           throw null;
                        }
                        break;
                     }
                     // encrypted and decrypted are assigned together, only after every piece has
                     // been read.
                     encrypted = strings;
                     decrypted = new String[217787976 ^ 217787996];
                     if(flowGuard) {
                        throw null;
                     }
                     break decode;
                  default:
                     strings[count++] = value;
                     if((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if(flowGuard) {
                           throw null;
                        }
                        continue decode;
                     }
                     data = "";
                     length = "".length();
                     chunk = -1829056617 ^ -1829056633;
                     offset = -1283593107 ^ 1283593106;
                     break;
               }
               ++offset;
               part = data.substring(offset, offset + chunk);
               stage = 1289338663 ^ 1289338663;
            } while(!flowGuard);
            throw null;
         }
      } catch (Throwable undeclared) {
         // sneakyThrow rethrows any failure unchecked. Because it escapes a static initializer,
         // the JVM wraps non-Error throwables in ExceptionInInitializerError, and the class cannot
         // be used afterwards.
         throw sneakyThrow(undeclared);
      }
   }

   private static final strictfp String decryptString(final int id, final long key) {
      try {
         // The slot index comes from id and the key's low bits, so id and key only work as the
         // pair a call site passes. bootstrapConstant forwards both unchanged.
         int index = id ^ (int)(key & (0x1badde4d6c75c59cL ^ 0x1badde4d6c75ba63L)) ^ (1035346281 ^ 1035342334);
         // A null slot means the string has not been decrypted yet. The first call per slot
         // decrypts and stores it, and later calls just return it.
         if(decrypted[index] == null) {
            Object[] cipherState;
            cached: {
               try {
                  // A Cipher keeps state between init and doFinal, so each thread gets its own
                  // cipher, key factory and IV, stored together and keyed by thread id.
                  Long threadId = Thread.currentThread().getId();
                  cipherState = (Object[])cipherCache.get(threadId);
                  if(cipherState != null) {
                     break cached;
                  }
                  cipherState = new Object[-286997620 ^ -286997617];
                  cipherState[1940036807 ^ 1940036807] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[-886942826 ^ -886942825] = SecretKeyFactory.getInstance("DES");
                  cipherState[40203726 ^ 40203724] = new IvParameterSpec(new byte[2042092959 ^ 2042092951]);
                  cipherCache.put(threadId, cipherState);
               } catch (Exception e) {
                  // Failing to obtain the DES cipher or key factory becomes a RuntimeException,
                  // which the outer catch passes on unchanged.
                  throw new RuntimeException(" /trolmoment9978", e);
               }
               if(flowGuard) {
                  throw null;
               }
            }
            // Same byte derivation as in the static initializer, but from this string's key, so
            // each string is decrypted under its own DES key.
            byte[] keyBytes = new byte[1304050479 ^ 1304050471];
            keyBytes[-1728755888 ^ -1728755888] = (byte)(key >>> (-1616036400 ^ -1616036376));
            int position = -1776729417 ^ -1776729418;
            while(position < (472229481 ^ 472229473)) {
               keyBytes[position] = (byte)(key << position * (1776959163 ^ 1776959155) >>> (-1083992165 ^ -1083992157));
               ++position;
               if(flowGuard) {
                  throw null;
               }
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cipherState[-1251945614 ^ -1251945613]).generateSecret(spec);
            ((Cipher)cipherState[190355684 ^ 190355684]).init(2053628816 ^ 2053628818, secretKey, (IvParameterSpec)cipherState[-81945389 ^ -81945391]);
            // ISO-8859-1 turns the stored chars back into ciphertext bytes, one per char, before
            // the second decryption.
            byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
            decrypted[index] = bytesToString(((Cipher)cipherState[1415244452 ^ 1415244452]).doFinal(bytes));
         }
         return decrypted[index];
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Rethrows any Throwable without declaring it: T is inferred as RuntimeException at the call
    * and the cast is unchecked, so checked exceptions get past the compiler. The return type only
    * lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // lazily linked call sites and method handles, one cell per use site
   private static final class CallSiteLinker {
      /**
       * 26 slots: 24 hold the resolveString call sites (cells 0, 2 to 23 and 25), cell 1 holds the
       * bootstrap handle and cell 24 the constant bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(26);
      final Object value;
      final LinkageError error;

      /**
       * Holds either a linked value or the LinkageError raised while linking it.
       */
      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first result stored in a cell. A thread that loses the race
       * drops its own result and returns the winner's, so all threads share one call site or one
       * error.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a link that failed stays failed.
       */
      Object get() {
         if(error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
       * target type equals arguments[2]. Errors pass through as they are; any other throwable
       * becomes a BootstrapMethodError.
       */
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

      /**
       * Requires a bootstrap with at least two parameters and a Lookup first. The result goes
       * through an identity handle of the class in arguments[2], which casts it to that type or
       * throws.
       */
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

      /**
       * Turns a reflective exception into a LinkageError. A cause that is already a LinkageError
       * is returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
       * NoSuchFieldException map to the matching Error types, and anything else becomes
       * IncompatibleClassChangeError.
       */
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
         // The cause is the original exception's own cause when it has one, and otherwise the
         // original exception.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as sneakyThrow; the resolveString methods use it to pass on any
       * failure from invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
