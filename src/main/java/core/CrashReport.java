/*
 * Builds a plain-text crash report from a throwable and a label, and can write it to a file once.
 * The constructor creates a root category and registers detail sections on it. addEntry adds
 * further categories and, while trimming is still on, shortens the report's own stack trace to the
 * frames above the new category. toReportString assembles a header, a randomly picked title, the
 * date, the label and the throwable's stack trace, then calls appendTo for the trimmed frames,
 * every added category and finally the root category. Each literal text piece comes from a
 * decryptText helper: it links a cached call site whose first call DES-decrypts one entry of
 * encodedStrings, and whose later calls return that string directly.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import __.MemoryStatsTask;
import __.Reflector;
import __.ReflectorMethod;

public final class CrashReport {
   /**
    * Categories added through addEntry, kept in insertion order; appendTo prints them in that
    * order, before rootEntry.
    */
   private transient List entries;
   /**
    * Ciphertext entries filled by the static initializer; decrypt turns an index into one of these
    * and decodes it on demand.
    */
   private static transient String[] encodedStrings;
   /**
    * Category created in the constructor that holds the sections from registerSections; appendTo
    * always prints it last.
    */
   private transient CrashReportCategory rootEntry;
   /**
    * Starts as an empty array; addEntry may replace it with the leading frames of the throwable,
    * and appendTo falls back to one frame of the first entry while it is still empty.
    */
   private transient StackTraceElement[] stackTrace;
   /**
    * Assigned at the end of the static initializer; writeToFile uses it to log a failed write.
    */
   private static transient Logger logger;
   /**
    * Guards CrashReportListener.onCrashReport so the listener is notified only on the first
    * toReportString call for this report.
    */
   private transient boolean reported;
   private transient String label;
   private static transient String header;
   /**
    * Null until writeToFile succeeds; once set, later writeToFile calls return false without
    * writing again.
    */
   private transient File reportFile;
   /**
    * Holds 60 slots, parallel to encodedStrings; decrypt fills a slot the first time its index is
    * requested and returns the stored string after that.
    */
   private static transient String[] decryptedCache;
   /**
    * Computed once at class initialization; each method XORs it with its own constant to get a
    * local key that feeds the numbers passed to its decryptText helper. Java runs static
    * initializers in textual order, so this field and threadCiphers must stay above the static
    * block that reads them.
    */
   private static transient long cipherKey = Bootstrap2.combine(0x1df34d4a2ddf7d54L ^ 0xc2ae97a5f254dc26L,
         0xfcf080d4bf61cd24L ^ 0x87bfa07d3fc75d54L, MethodHandles.lookup().lookupClass())
         .update(0x7113a872d28e7918L ^ 0x71138bd17b942280L);
   public static transient boolean flag;
   private transient Throwable throwable;
   /**
    * Maps a thread id to a three-slot array holding that thread's Cipher, SecretKeyFactory and
    * IvParameterSpec. This lets decrypt reuse the cipher objects on the same thread instead of
    * creating them on every cache miss.
    */
   private static transient Map threadCiphers = new HashMap<>(13);
   /**
    * Starts true; while it stays true, addEntry tries to cut the report's stack trace at each new
    * category. Once it is false, later entries are only appended.
    */
   private transient boolean trimmed;

   static {
      // Runs once at class load. It derives a DES key from cipherKey, decrypts the packed blocks
      // into encodedStrings, then sets decryptedCache, header and logger; any failure is rethrown
      // unchecked, which fails class initialization.
      try {
         long key = cipherKey ^ (0xbdba4785eee14624L ^ 0xbdba0978c53d4a3bL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The eight key bytes are the long's bytes from most to least significant. For example,
         // 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         // Shifting left by 8*i and then right by 56 isolates byte i counted from the top, so i =
         // 1 takes bits 55..48.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. One key and IV are reused for every entry, so doFinal
         // can be called repeatedly after this single init.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Sized for 60 entries; more entries in the packed blocks would overflow this array.
         String[] decoded = new String[60];
         int count = 0;
         // Two packed blocks; after each entry a char gives the length of the next entry.
         String packed = "";
         // Cached once per block and refreshed when the loop switches to the second block.
         int packedLength = packed.length();
         // The first entry of the first block has a fixed length of 48 chars; each later length is
         // read from the char that follows the previous entry.
         int chunkLength = 48;
         // Starts at -1 because the loop increments before reading. After an entry, pos lands on
         // the length char and the next ++pos steps past it. For example, the first entry spans
         // 0..47, the length char L sits at 48, and the next entry is substring(49, 49 + L).
         int pos = -1;
         // Flags that the second block is being read, so reaching its end ends the loop instead of
         // switching again.
         boolean lastBlock = false;

         while(true) {
            ++pos;
            // The entry bytes are DES ciphertext stored one char per byte.
            String chunk = packed.substring(pos, pos + chunkLength);
            // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so the ciphertext survives the
            // String round trip. bytesToString then decodes the plaintext bytes, and intern()
            // shares equal results.
            decoded[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            // Moves pos past the entry. Inside the block, the char at pos is the next entry's
            // length; past the end, control falls to the block switch.
            if ((pos += chunkLength) < packedLength) {
               // A char value is used directly as a length, so one char can describe entries up to
               // 65535 chars long.
               chunkLength = packed.charAt(pos);
            } else if (!lastBlock) {
               // Switches to the second block once and resets the cursor the same way as for the
               // first block.
               lastBlock = true;
               packed = "";
               packedLength = packed.length();
               // The second block's first entry has its own fixed length of 24 chars.
               chunkLength = 24;
               pos = -1;
            } else {
               break;
            }
         }

         // These two assignments must come before the decryptText0 call below, because that call
         // reaches decrypt, which reads both arrays.
         encodedStrings = decoded;
         // Matches encodedStrings' 60 slots; decrypt indexes both arrays with the same index.
         decryptedCache = new String[60];
         // This is the first string resolved through the call-site path, so it also links cell 0
         // and the bootstrap handle in cell 1.
         header = decryptText0(107497136 ^ 107480472, 0x34cbf119d6b8ed0eL ^ 0x18f83bdd793c208cL ^ key);
         // Assigned last, so a failure in any earlier step leaves logger unset, with class
         // initialization failed.
         logger = LogManager.getLogger();
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the original throwable unchanged; the throw keyword only tells the
         // compiler that control ends here.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Links a decryptText call site. stringHandle supplies a handle shaped like bootstrapString,
    * (Lookup, MutableCallSite, String, Object[]) returning Object. asCollector gathers the call's
    * own arguments into that Object[]. For the (int, long) helper type this means two arguments,
    * so id and key arrive as args[0] and args[1].
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // parameterCount comes from the requested type, so the collector always matches the arity
         // the call site will be invoked with.
         MethodHandle handle = stringHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         // insertArguments binds lookup, site and name in front of the collected array.
         // explicitCastArguments then adapts boxing and the Object return to the requested type,
         // here (int, long) String. The first call therefore runs bootstrapString, which retargets
         // the site.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception e) {
         // The message carries the call-site name and type, so a failed link can be traced to the
         // requesting signature.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment4333").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }

      return site;
   }

   /**
    * Field order matters: rootEntry and the other fields must be set before registerSections,
    * because the section tasks receive this report and rootEntry receives them.
    */
   public CrashReport(String label, Throwable throwable) {
      long key = cipherKey ^ (0x3dfe3ba6742bc73L ^ 0x3dfc8df447dc617L);
      // The root category is built with this report and a decrypted title; the key mixes cipherKey
      // with this constructor's own constant.
      this.rootEntry = new CrashReportCategory(this, decryptText1(-1310180044 ^ -1310191432, 0x25ed3769be53485eL ^ 0x7aaddce05ce41d3bL ^ key));
      this.entries = Lists.newArrayList();
      // Trimming starts enabled, so the first addEntry call may shorten stackTrace.
      this.trimmed = true;
      // An empty array, not null, lets appendTo's length checks run without a null case on a new
      // report.
      this.stackTrace = new StackTraceElement[0];
      this.reported = false;
      this.label = label;
      this.throwable = throwable;
      // Must run last, after every field it or its tasks may read has been assigned.
      this.registerSections();
   }

   public strictfp CrashReportCategory addEntry(String name) {
      // A depth of 1 is passed to the two-argument addEntry.
      return this.addEntry(name, 1);
   }

   /**
    * Returns the report already carried by a ReportedException, so a rethrown crash keeps its
    * original report; in that case reportHeader is ignored. Any other throwable gets a fresh
    * report labelled with reportHeader.
    */
   public static final strictfp CrashReport wrap(Throwable t, String reportHeader) {
      long key = cipherKey ^ (0x3de66edf65a10c07L ^ 0x3de674c79493eadcL);
      CrashReport report;
      if (t instanceof ReportedException) {
         report = ((ReportedException)t).getCrashReport();
      } else {
         report = new CrashReport(reportHeader, t);
      }

      return report;
   }

   /**
    * Adds eight named detail sections to rootEntry, each keyed by a decrypted title. Six of the
    * tasks get this report; EnvironmentInfoTask takes nothing, and systemPropertiesInfo is passed
    * as a method reference.
    */
   private strictfp void registerSections() {
      long key = cipherKey ^ (0x73d87c99dd75ce6cL ^ 0x73d8446f6e74bf5aL);
      this.rootEntry.addDetail(decryptText2(895491849 ^ 895499087, 0x7bd630a06fd8534bL ^ 0x624d051acb7604b8L ^ key), new ReportInfoTask(this));
      this.rootEntry.addDetail(decryptText3(-437606271 ^ -437588520, 0x19a2fef865035106L ^ 0x15828f7db00de7e5L ^ key), new SystemInfoReporter(this));
      this.rootEntry.addDetail(decryptText4(1182588067 ^ 1182580137, 0x3add068e23968fd9L ^ 0x73c280799cfe9d48L ^ key), new EnvironmentInfoTask());
      this.rootEntry.addDetail(decryptText5(960998587 ^ 960998236, 0x623f97670cea9c7cL ^ 0x528ca5e9c5c26823L ^ key), CrashReport::systemPropertiesInfo);
      this.rootEntry.addDetail(decryptText6(-1648263281 ^ -1648278399, 0xbfc0a505c08d5f8fL ^ 0x955d409b27239735L ^ key), new SystemInfoTask(this));
      this.rootEntry.addDetail(decryptText7(-1162812699 ^ -1162811329, 0x7e4f192f6e00a4c9L ^ 0x3c8c5111e2495d9dL ^ key), new MemoryStatsTask(this));
      this.rootEntry.addDetail(decryptText8(-1832084920 ^ -1832088730, 0xfdbfc4618a98f264L ^ 0xc8f7fc15e4ab90c1L ^ key), new JvmArgsTask(this));
      this.rootEntry.addDetail(decryptText9(-810808421 ^ -810799721, 0xd76b391842ac42d0L ^ 0xbd5c2bee59e69778L ^ key), new LabelTask(this));
      // The extra enhancement runs only when the reflected method exists. It is invoked on the
      // object from Reflector.handlerInstance, with this report and rootEntry, after the built-in
      // sections, so it can add to them.
      if (Reflector.enhanceCrashReport.exists()) {
         Object handler = Reflector.call(Reflector.handlerInstance, new Object[0]);
         ReflectorMethod method = Reflector.enhanceCrashReport;
         Object[] args = new Object[]{this, this.rootEntry};
         Reflector.callVoid(handler, method, args);
      }

   }

   /**
    * Appends the trimmed frames, each added category followed by a separator, and rootEntry last.
    */
   public strictfp void appendTo(StringBuilder builder) {
      long key = cipherKey ^ (0x427f7ef5773e70c1L ^ 0x427f0bbcda067962L);
      // When addEntry never set frames but entries exist, the first entry's stack trace is used.
      // subarray(…, 0, 1) keeps at most its first frame and yields an empty array if that trace is
      // empty.
      if ((this.stackTrace == null || this.stackTrace.length <= 0) && this.entries.size() > 0) {
         this.stackTrace = (StackTraceElement[])ArrayUtils.subarray(((CrashReportCategory)this.entries.get(0)).getStackTrace(), 0, 1);
      }

      // A null or empty stackTrace skips the whole frames block, including its trailing blank
      // line.
      if (this.stackTrace != null && this.stackTrace.length > 0) {
         builder.append(decryptText10(1777215221 ^ 1777226637, 0x1bc27a1e5b6a32c9L ^ 0x3a996ab736f84c85L ^ key));
         builder.append(decryptText11(-1975064058 ^ -1975091062, 0x3090460ad5d6849cL ^ 0x509640307085e502L ^ key));
         StackTraceElement[] elements = this.stackTrace;
         int length = elements.length;

         // Each frame is written on its own line as a tab, a decrypted prefix and
         // StackTraceElement.toString().
         for(int i = 0; i < length; ++i) {
            StackTraceElement element = elements[i];
            builder.append("\t").append(decryptText12(1275116247 ^ 1275133697, 0xbf81f17431d65fbeL ^ 0xbdf03b7a56ac114eL ^ key)).append(element.toString());
            builder.append("\n");
         }

         builder.append("\n");
      }

      // Every entry, including the last, is followed by the same decrypted separator before
      // rootEntry is appended.
      Iterator iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         CrashReportCategory entry = (CrashReportCategory)iterator.next();
         entry.appendTo(builder);
         builder.append(decryptText13(1632248336 ^ 1632263484, 0xd06c8160ea95423bL ^ 0xa37220d90884360eL ^ key));
      }

      // Printed after all added categories, so the sections from registerSections always end the
      // report.
      this.rootEntry.appendTo(builder);
   }

   /**
    * Target of each decryptText call site on its first call. It decrypts args[0] and args[1], then
    * retargets the site to a constant handle that ignores its (int, long) arguments. Each helper
    * is called from one place with fixed numbers, so a constant target suffices; calling a helper
    * with other numbers would still return its first string.
    */
   private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      // The collected arguments arrive boxed, so they are unboxed before decrypt.
      String value = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // dropArguments discards the int and long parameters, so later calls return the cached
      // string without calling decrypt again.
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   /**
    * Decodes bytes with a UTF-8-like scheme into at most bytes.length chars. Lead bytes below 0xC0
    * map straight to a char, 0xC0 to 0xDF start a two-byte form, and 0xE0 and above start a
    * three-byte form. For example, C3 A9 gives (3 << 6) | 0x29 = 0xE9, and E2 82 AC gives (2 <<
    * 12) | (2 << 6) | 0x2C = 0x20AC.
    */
   private static final strictfp String bytesToString(byte[] bytes) {
      int i = 0;
      char[] chars = new char[bytes.length];
      int length = bytes.length;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         int b;
         // Values from 0x80 to 0xBF also land here and become chars 0x80 to 0xBF on their own.
         if ((b = 255 & bytes[pos]) < 192) {
            chars[i++] = (char)b;
         } else if (b < 224) {
            chars[i++] = (char)(((char)(b & 31) << 6) | ((char)(bytes[++pos] & 63)));
         } else if (pos < length - 2) {
            chars[i++] = (char)(((char)(b & 15) << 12) | ((char)(bytes[++pos] & 63) << 6) | ((char)(bytes[++pos] & 63)));
         }
      }

      // Only the i decoded chars are used; multi-byte forms produce one char each, so i can be
      // less than bytes.length.
      return new String(chars, 0, i);
   }

   private static final strictfp Throwable passThrough(Throwable thrown) {
      return thrown;
   }

   /**
    * Writes the report once to toFile and reports success. It returns false if the report was
    * already written or if writing fails; a failure is logged with the file name.
    */
   public strictfp boolean writeToFile(File toFile) {
      long key = cipherKey ^ (0xbdeb42f3a9ec5d6eL ^ 0xbdeb4aea73e3e304L);
      // A report that has already been written is not written again, even to a different file.
      if (this.reportFile != null) {
         return false;
      }

      // A bare file name has no parent, so directories are created only when a parent path exists;
      // mkdirs' result is not checked and a missing folder surfaces as a write failure.
      if (toFile.getParentFile() != null) {
         toFile.getParentFile().mkdirs();
      }

      try {
         // toReportString is called here, so the first successful or failed write also triggers
         // the one-time listener notification.
         FileWriter writer = new FileWriter(toFile);
         writer.write(this.toReportString());
         writer.close();
         // Set only after close succeeds, so a failed write leaves the report writable again.
         this.reportFile = toFile;
      } catch (Throwable e) {
         // Any Throwable, including errors, is caught, logged with the target path and turned into
         // false.
         logger.error(decryptText14(-915114896 ^ -915139663, 0xc04eab5cf0c5f42dL ^ 0x84b221e804272f1dL ^ key) + toFile, e);
         return false;
      }

      return true;
   }

   public strictfp String getLabel() {
      return this.label;
   }

   /**
    * Picks one of 34 decrypted titles using System.nanoTime as a cheap varying value, so repeated
    * toReportString calls can show different titles.
    */
   private static final strictfp String pickTitle() {
      long key = cipherKey ^ (0x91c45b5fca0233b6L ^ 0x91c412c2870ef946L);
      // The array is rebuilt on every call; each helper returns its cached string after the first
      // call.
      String[] titles = new String[]{
         decryptText15(-1936964064 ^ -1936962955, 0x6dafae1e78b8acfL ^ 0x60e84e1e6d20ced3L ^ key),
         decryptText16(-1560881389 ^ -1560899804, 0x757c9bcfb3ff6eb4L ^ 0x165c296512687ee2L ^ key),
         decryptText17(-648978868 ^ -648978091, 0x6e08e1492846dccfL ^ 0x1869be474b512bb2L ^ key),
         decryptText18(919268246 ^ 919254748, 0x4aec9c2f196996f7L ^ 0x537897e37d7f03eeL ^ key),
         decryptText19(1818614576 ^ 1818607378, 0xb805730ce48b6f13L ^ 0xfd9b96b176aac375L ^ key),
         decryptText20(267122512 ^ 267102636, 0x55e3f9396e1d9eeeL ^ 0x5a19231668cf087cL ^ key),
         decryptText21(223296870 ^ 223296279, 0x2c1e5b9c985350e9L ^ 0x89dccf461f49ed6L ^ key),
         decryptText22(1270469499 ^ 1270475543, 0xbba5323a2394503dL ^ 0xb27328f34454203dL ^ key),
         decryptText23(-18563615 ^ -18555220, 0xd5a57a2694c9a5b6L ^ 0xc78b0cd751cd0e9dL ^ key),
         decryptText24(639898045 ^ 639906889, 0x4508cb3eaf874158L ^ 0x182bf76ad407acfdL ^ key),
         decryptText25(1178175260 ^ 1178200073, 0xf52122f5c94e049L ^ 0x473267357d40473cL ^ key),
         decryptText26(430126331 ^ 430127588, 0x12aab39ca62d2e0aL ^ 0x5ee646d4e559eb45L ^ key),
         decryptText27(-1318480114 ^ -1318470510, 0x5f536309f8f8b36aL ^ 0x157610ca888ad087L ^ key),
         decryptText28(698918723 ^ 698926762, 0x9b352e42e4efa548L ^ 0xdcf305a06f0b8cccL ^ key),
         decryptText29(1043635251 ^ 1043657982, 0x8b7e6c16d97954a2L ^ 0xdc5ef0d388f0f40aL ^ key),
         decryptText30(1255122879 ^ 1255120871, 0xb2c05229738a9691L ^ 0xacba8e59130a66b3L ^ key),
         decryptText31(2130121244 ^ 2130122419, 0x1670749c8be6385aL ^ 0x2f6c771be740f4abL ^ key),
         decryptText32(897556002 ^ 897560317, 0x2919efad43b016abL ^ 0xe2e6f2416766e20L ^ key),
         decryptText33(764476863 ^ 764461446, 0x7c11337734b3f468L ^ 0x33e909900ef48011L ^ key),
         decryptText34(1995819560 ^ 1995826813, 0x8a60e22a7401a205L ^ 0xb71a8e675ed0c62bL ^ key),
         decryptText35(1979876451 ^ 1979886555, 0xe48fd826bbc290c5L ^ 0xe23b1dbd6714f712L ^ key),
         decryptText36(1243295802 ^ 1243304651, 0xa35d15344b0c112cL ^ 0xe5f83e3f1d783b8aL ^ key),
         decryptText37(-492911550 ^ -492921667, 0xa221759c3d421c96L ^ 0xa22be25af7f18c16L ^ key),
         decryptText38(839223826 ^ 839241341, 0x5f760ce0ea706e42L ^ 0x2a41a2c27975e245L ^ key),
         decryptText39(-354586027 ^ -354614772, 0x6a02c765a47482dfL ^ 0x58252078aaebbac0L ^ key),
         decryptText40(1504625386 ^ 1504620719, 0x589cba2d05c3e392L ^ 0x673b9294b21ed990L ^ key),
         decryptText41(-2114021396 ^ -2114005931, 0xfa404c217548640fL ^ 0x9027a14adf38efdfL ^ key),
         decryptText42(645040900 ^ 645049221, 0x59837cc457bc3f1cL ^ 0x13b4cd20cc2957d6L ^ key),
         decryptText43(118356372 ^ 118349983, 0x77159c2d3dd1344L ^ 0x3f42d373cdccc23bL ^ key),
         decryptText44(-1111193566 ^ -1111177728, 0x11820264e8dc973cL ^ 0x72fdb3508eac1141L ^ key),
         decryptText45(-224819347 ^ -224789149, 0xf8753c2dfa227a0L ^ 0x5656dbfbd70e95deL ^ key),
         decryptText46(829541761 ^ 829543149, 0x2b710c40e9c367eL ^ 0x16f332283158615dL ^ key),
         decryptText47(1638404521 ^ 1638407155, 0xc014555c9c19c894L ^ 0xb0f4ea1cb0cc0a9cL ^ key),
         decryptText48(-290671656 ^ -290659661, 0xe65f19030192825fL ^ 0xc841b659cc301b4cL ^ key)};

      try {
         // The remainder selects the title. For example, nanoTime 1000 gives 1000 % 34 = 14, the
         // fifteenth title. nanoTime may be negative, and then Java's remainder is negative too:
         // -5 % 34 = -5, which throws ArrayIndexOutOfBoundsException.
         return titles[(int)(System.nanoTime() % (long)titles.length)];
      } catch (Throwable e) {
         // Reached when the index is out of range or anything else throws; a separate decrypted
         // title is returned instead.
         return decryptText49(-1564044050 ^ -1564025109, 0x33e8683f0e994543L ^ 0x4b014c90a551c72cL ^ key);
      }
   }

   /**
    * Renders the report's throwable as printStackTrace text.
    */
   public strictfp String stackTraceText() {
      long key = cipherKey ^ (0x9bd4a38ac3baf652L ^ 0x9bd4bf0014f0bb87L);
      StringWriter writer = null;
      PrintWriter printWriter = null;
      Throwable error = this.throwable;
      // A null message is replaced only for NullPointerException, StackOverflowError and
      // OutOfMemoryError. For them, a new instance is created with the label as its message. That
      // instance has no cause or suppressed exceptions, so the printed text leaves out the
      // original's cause chain.
      if (error.getMessage() == null) {
         if (error instanceof NullPointerException) {
            error = new NullPointerException(this.label);
         } else if (error instanceof StackOverflowError) {
            error = new StackOverflowError(this.label);
         } else if (error instanceof OutOfMemoryError) {
            error = new OutOfMemoryError(this.label);
         }

         // The new instance would otherwise carry this method's frames, so the original frames are
         // copied onto it. For other types, error is the original object and gets its own trace
         // back.
         error.setStackTrace(this.throwable.getStackTrace());
      }

      error.toString();

      String text;
      try {
         writer = new StringWriter();
         printWriter = new PrintWriter(writer);
         // printStackTrace writes into the StringWriter through the PrintWriter, and toString then
         // reads the collected text.
         error.printStackTrace(printWriter);
         text = writer.toString();
      } finally {
         // Both writers are closed in finally, whether printing succeeds or throws.
         IOUtils.closeQuietly(writer);
         IOUtils.closeQuietly(printWriter);
      }

      return text;
   }

   public strictfp Throwable getThrowable() {
      return this.throwable;
   }

   /**
    * Creates a category named name, and may first use it to shorten this report's stack trace.
    * While trimming is on, a depth from pruneStackTrace marks where the new category's frames
    * begin in the throwable's trace. That depth decides whether the previous entry is trimmed or
    * this report keeps only the frames before that point.
    */
   public strictfp CrashReportCategory addEntry(String name, int stacktraceDepth) {
      long key = cipherKey ^ (0xceb6bf5087ed1060L ^ 0xceb6d65f22e0c261L);
      String[] guard = FlowState.current();
      CrashReportCategory category = new CrashReportCategory(this, name);
      boolean trimmed = this.trimmed;
      // When FlowState.current() is non-null, the category is returned without being added to
      // entries or affecting trimming, so appendTo will not print it.
      if (guard != null) {
         return category;
      }

      // The trimmed flag is read before any change, so only this call's decision uses the old
      // value.
      if (trimmed) {
         // The returned depth is used as a count of frames from the end of the throwable's stack
         // trace.
         int depth = category.pruneStackTrace(stacktraceDepth);
         StackTraceElement[] stackTrace = this.throwable.getStackTrace();
         StackTraceElement element = null;
         StackTraceElement nextElement = null;
         // This is the index of the first frame at the new category's depth. For example, with 10
         // frames and depth 3 it is 7.
         int offset = stackTrace.length - depth;
         // A depth larger than the trace prints a diagnostic to standard output with trace length
         // and depth, then continues with both frames null.
         if (offset < 0) {
            System.out.println(decryptText50(1664815332 ^ 1664839803, 0xfa3e2e19d05d091bL ^ 0x82e4fdc4d636b902L ^ key) + stackTrace.length + "/" + depth + ")");
         }

         // Both frames stay null unless offset is a valid index. With depth 0, offset equals the
         // length and is out of range.
         if (offset >= 0 && offset < stackTrace.length) {
            element = stackTrace[offset];
            // length + 1 - depth equals offset + 1, so the following frame exists only when depth
            // is at least 2. With 10 frames and depth 3, the frames are 7 and 8.
            if (stackTrace.length + 1 - depth < stackTrace.length) {
               nextElement = stackTrace[stackTrace.length + 1 - depth];
            }
         }

         // The category's answer decides whether later addEntry calls keep trimming.
         this.trimmed = category.matchesFrames(element, nextElement);
         // With earlier entries, the previous last entry is trimmed by depth and this report's
         // stackTrace stays as it was.
         if (depth > 0 && !this.entries.isEmpty()) {
            CrashReportCategory last = (CrashReportCategory)this.entries.get(this.entries.size() - 1);
            last.trimStackTrace(depth);
         } else if (stackTrace.length >= depth && offset >= 0 && offset < stackTrace.length) {
            // With no earlier entries, the report keeps frames 0 through offset - 1. With 10
            // frames and depth 3, that is frames 0 to 6.
            this.stackTrace = new StackTraceElement[offset];
            System.arraycopy(stackTrace, 0, this.stackTrace, 0, this.stackTrace.length);
         } else {
            // No usable cut point, such as depth 0 or depth above the trace length, turns trimming
            // off for all later entries.
            this.trimmed = false;
         }
      }

      // Reached both after trimming and when trimming is already off; only the FlowState path
      // returns without adding.
      this.entries.add(category);
      return category;
   }

   /**
    * Supplies one root section's text: two system property values joined by a decrypted separator.
    * A missing property appears as the text null through string concatenation.
    */
   private static final strictfp String systemPropertiesInfo() throws Exception {
      long key = cipherKey ^ (0x965ae4d45f0c6acdL ^ 0x965acd86229b36adL);
      // The first property name comes from decryptText53 and the second from decryptText51, with
      // decryptText52 between them.
      return System.getProperty(decryptText53(-158235529 ^ -158235048, 0x984636a9eb0fc75fL ^ 0xae992d0751629bbcL ^ key))
            + decryptText52(-550260253 ^ -550262725, 0xf8ad8d86b6389b50L ^ 0xb3a2b342fc72dc6eL ^ key)
            + System.getProperty(decryptText51(174190730 ^ 174175263, 0x76c4da78ff638a60L ^ 0x7fd4f794d732901cL ^ key));
   }

   public strictfp File getFile() {
      return this.reportFile;
   }

   public strictfp CrashReportCategory getRootEntry() {
      return this.rootEntry;
   }

   /**
    * Builds the complete report text anew on each call, so the title and date can differ between
    * calls while the listener fires only once.
    */
   public strictfp String toReportString() {
      long key = cipherKey ^ (0xd04d6d9990c29f86L ^ 0xd04d363342457f94L);
      // The flag is set before the listener runs, so a listener that calls toReportString again
      // does not notify a second time.
      if (!this.reported) {
         this.reported = true;
         CrashReportListener.onCrashReport(this, this.rootEntry);
      }

      StringBuilder builder = new StringBuilder();
      builder.append(decryptText54(308951262 ^ 308938069, 0x9e5334d7969925fcL ^ 0xfef97e0aae157ad7L ^ key));
      // Both hooks receive the same builder, so any text they append lands between the first line
      // and the title.
      Reflector.call(Reflector.crashHeaderHook, new Object[]{builder});
      Reflector.call(Reflector.crashHeaderExtraHook, new Object[]{builder});
      builder.append(decryptText55(1220196971 ^ 1220201748, 0xaf1e7e44db0156b0L ^ 0xa425fbbaaaa5c34eL ^ key));
      // A new random pick is made on every call.
      builder.append(pickTitle());
      builder.append(decryptText56(-226456816 ^ -226436012, 0x2391d3acec1e36e7L ^ 0x2be730290bcf030dL ^ key));
      builder.append(decryptText57(-989789627 ^ -989760232, 0x2b9498142c22fd42L ^ 0x7ecf81107015e8a8L ^ key));
      // SimpleDateFormat with no pattern uses the default locale's short date and time format at
      // the moment of the call.
      builder.append((new SimpleDateFormat()).format(new Date()));
      builder.append("\n");
      builder.append(decryptText58(2036554678 ^ 2036556851, 0xd3b98abe5f66e1e4L ^ 0x80fa0ba3ee4dbcc0L ^ key));
      builder.append(this.label);
      builder.append(decryptText59(1469835774 ^ 1469814482, 0x1543a6672be5566bL ^ 0x665d293db64bcbefL ^ key));
      builder.append(this.stackTraceText());
      builder.append(decryptText60(-1886440924 ^ -1886445354, 0xbbd6aa13db709760L ^ 0xa145a338650de726L ^ key));

      // A fixed line of 87 dashes separates the stack trace text from the sections.
      for(int i = 0; i < 87; ++i) {
         builder.append("-");
      }

      builder.append(decryptText61(-693020034 ^ -693033646, 0x29f4f5a2323a759bL ^ 0x5aea7af8af94e81fL ^ key));
      // appendTo adds the trimmed frames, the added categories and rootEntry in that order.
      this.appendTo(builder);
      return builder.toString();
   }

   // Decrypts one entry of encodedStrings with a DES key taken from the long and caches the result.
   private static final strictfp String decrypt(int key, long cipherKey) {
      // All failures, checked or not, are rethrown unchanged through sneakyThrow.
      try {
         // The index comes from XORing the int with bits of the long picked by a fixed mask and
         // with a fixed constant, so each helper's pair of numbers selects one slot in both
         // arrays.
         int index = key ^ (int)(cipherKey & (0xf02adf8776c67793L ^ 0xf02adf8776c6086cL)) ^ (-742612469 ^ -742620867);
         // A slot is decrypted only on its first request; every later request returns the cached
         // string.
         if (decryptedCache[index] == null) {
            Object[] ciphers;
            try {
               // The cipher objects are stored per thread id because a Cipher carries state
               // between init and doFinal.
               Long threadId = Thread.currentThread().getId();
               ciphers = (Object[])threadCiphers.get(threadId);
               // A thread's first miss creates its three cipher objects, which are then reused for
               // that thread's later misses.
               if (ciphers == null) {
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, ciphers);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment4333", e);
            }

            // Same key layout as in the static initializer: the long's bytes from most to least
            // significant.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherKey >>> 56);

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
            }

            // Each miss builds a fresh key spec from the long it was given, so different entries
            // can use different keys.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            // ISO-8859-1 turns each stored char back into one ciphertext byte, as in the static
            // initializer.
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            // Unlike the static initializer, the decoded result is not interned before caching.
            decryptedCache[index] = bytesToString(((Cipher)ciphers[0]).doFinal(bytes));
         }

         return decryptedCache[index];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased at runtime, so any Throwable, including checked
    * exceptions, leaves without a throws clause. The return type lets callers write throw
    * sneakyThrow(x).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0, read by the static initializer for header. Every decryptText helper works the same
    * way: the first call links a call site through Linkage.createCallSite and caches it, or the
    * LinkageError, in its cell. Later calls reuse the call site and invoke its target with the
    * helper's two numbers.
    */
   private static String decryptText0(int id, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // createCallSite checks that the site's target type equals decryptType, which lets the
            // invokeExact below, typed (int, long) String, match exactly.
            linked = Linkage.store(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // A failed link is cached as well, so every later call rethrows the same error without
            // relinking.
            linked = Linkage.store(0, null, error);
         }
      }

      try {
         // get() throws the cached LinkageError, if there is one, before any invocation is
         // attempted.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 1, shared by every decryptText helper. It finds a static method of this class with the
    * bootstrapType shape and converts lookup failures into a cached LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // The lookup runs with this class's own Lookup, so private static methods are visible
            // to it.
            linked = Linkage.store(1, MethodHandles.lookup().findStatic(CrashReport.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are mapped by toError to the LinkageError subtype a linker would
            // raise.
            linked = Linkage.store(1, null, Linkage.toError(error));
         } catch (LinkageError error) {
            linked = Linkage.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Shape (Lookup, String, MethodType) returning CallSite. createCallSite passes exactly three
    * arguments in that order and compares the result against the third.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   /**
    * Shape (int, long) returning String, shared by every decryptText helper and by the targets
    * their call sites must have.
    */
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Cell 2, read by bootstrap to build each call site's first target. It uses the same lookup and
    * error caching as bootstrapHandle.
    */
   private static MethodHandle stringHandle() {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.store(2, MethodHandles.lookup().findStatic(CrashReport.class, "", stringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.store(2, null, Linkage.toError(error));
         } catch (LinkageError error) {
            linked = Linkage.store(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrapString's parameters; bootstrap fills the first three and collects the call's
    * own arguments into the Object[].
    */
   private static MethodType stringType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
   }

   /**
    * Cell 3; gives the root category's title in the constructor. For helpers from decryptText1 on,
    * the cell number is the helper number plus 2.
    */
   private static String decryptText1(int id, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.store(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 4; title of the section backed by ReportInfoTask.
    */
   private static String decryptText2(int id, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.store(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 5; title of the section backed by SystemInfoReporter.
    */
   private static String decryptText3(int id, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.store(5, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 6; title of the section backed by EnvironmentInfoTask.
    */
   private static String decryptText4(int id, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.store(6, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 7; title of the section backed by systemPropertiesInfo.
    */
   private static String decryptText5(int id, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.store(7, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 8; title of the section backed by SystemInfoTask.
    */
   private static String decryptText6(int id, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.store(8, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 9; title of the section backed by MemoryStatsTask.
    */
   private static String decryptText7(int id, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.store(9, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 10; title of the section backed by JvmArgsTask.
    */
   private static String decryptText8(int id, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.store(10, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 11; title of the last built-in section, backed by LabelTask.
    */
   private static String decryptText9(int id, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.store(11, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 12; first heading line before the trimmed frames in appendTo.
    */
   private static String decryptText10(int id, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.store(12, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 13; second heading line before the trimmed frames in appendTo.
    */
   private static String decryptText11(int id, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.store(13, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 14; text written after the tab and before each frame in appendTo.
    */
   private static String decryptText12(int id, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.store(14, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 15; separator written after every added category in appendTo.
    */
   private static String decryptText13(int id, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.store(15, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 16; prefix of the error message logged before the file path when writeToFile fails.
    */
   private static String decryptText14(int id, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.store(16, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 17; title 1 of 34 in pickTitle, chosen when nanoTime % 34 is 0.
    */
   private static String decryptText15(int id, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.store(17, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 18; title 2 of 34, chosen when nanoTime % 34 is 1.
    */
   private static String decryptText16(int id, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.store(18, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 19; title 3 of 34, chosen when nanoTime % 34 is 2.
    */
   private static String decryptText17(int id, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.store(19, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 20; title 4 of 34, chosen when nanoTime % 34 is 3.
    */
   private static String decryptText18(int id, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.store(20, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 21; title 5 of 34, chosen when nanoTime % 34 is 4.
    */
   private static String decryptText19(int id, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.store(21, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 22; title 6 of 34, chosen when nanoTime % 34 is 5.
    */
   private static String decryptText20(int id, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.store(22, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 23; title 7 of 34, chosen when nanoTime % 34 is 6.
    */
   private static String decryptText21(int id, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.store(23, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 24; title 8 of 34, chosen when nanoTime % 34 is 7.
    */
   private static String decryptText22(int id, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.store(24, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 25; title 9 of 34, chosen when nanoTime % 34 is 8.
    */
   private static String decryptText23(int id, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.store(25, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 26; title 10 of 34, chosen when nanoTime % 34 is 9.
    */
   private static String decryptText24(int id, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.store(26, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 27; title 11 of 34, chosen when nanoTime % 34 is 10.
    */
   private static String decryptText25(int id, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.store(27, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 28; title 12 of 34, chosen when nanoTime % 34 is 11.
    */
   private static String decryptText26(int id, long key) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.store(28, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 29; title 13 of 34, chosen when nanoTime % 34 is 12.
    */
   private static String decryptText27(int id, long key) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.store(29, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 30; title 14 of 34, chosen when nanoTime % 34 is 13.
    */
   private static String decryptText28(int id, long key) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.store(30, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 31; title 15 of 34, chosen when nanoTime % 34 is 14, as for nanoTime 1000.
    */
   private static String decryptText29(int id, long key) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.store(31, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 32; title 16 of 34, chosen when nanoTime % 34 is 15.
    */
   private static String decryptText30(int id, long key) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.store(32, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 33; title 17 of 34, chosen when nanoTime % 34 is 16.
    */
   private static String decryptText31(int id, long key) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.store(33, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 34; title 18 of 34, chosen when nanoTime % 34 is 17.
    */
   private static String decryptText32(int id, long key) {
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.store(34, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 35; title 19 of 34, chosen when nanoTime % 34 is 18.
    */
   private static String decryptText33(int id, long key) {
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.store(35, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 36; title 20 of 34, chosen when nanoTime % 34 is 19.
    */
   private static String decryptText34(int id, long key) {
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.store(36, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 37; title 21 of 34, chosen when nanoTime % 34 is 20.
    */
   private static String decryptText35(int id, long key) {
      Linkage linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.store(37, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 38; title 22 of 34, chosen when nanoTime % 34 is 21.
    */
   private static String decryptText36(int id, long key) {
      Linkage linked = Linkage.cells.get(38);
      if (linked == null) {
         try {
            linked = Linkage.store(38, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 39; title 23 of 34, chosen when nanoTime % 34 is 22.
    */
   private static String decryptText37(int id, long key) {
      Linkage linked = Linkage.cells.get(39);
      if (linked == null) {
         try {
            linked = Linkage.store(39, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 40; title 24 of 34, chosen when nanoTime % 34 is 23.
    */
   private static String decryptText38(int id, long key) {
      Linkage linked = Linkage.cells.get(40);
      if (linked == null) {
         try {
            linked = Linkage.store(40, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 41; title 25 of 34, chosen when nanoTime % 34 is 24.
    */
   private static String decryptText39(int id, long key) {
      Linkage linked = Linkage.cells.get(41);
      if (linked == null) {
         try {
            linked = Linkage.store(41, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 42; title 26 of 34, chosen when nanoTime % 34 is 25.
    */
   private static String decryptText40(int id, long key) {
      Linkage linked = Linkage.cells.get(42);
      if (linked == null) {
         try {
            linked = Linkage.store(42, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 43; title 27 of 34, chosen when nanoTime % 34 is 26.
    */
   private static String decryptText41(int id, long key) {
      Linkage linked = Linkage.cells.get(43);
      if (linked == null) {
         try {
            linked = Linkage.store(43, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 44; title 28 of 34, chosen when nanoTime % 34 is 27.
    */
   private static String decryptText42(int id, long key) {
      Linkage linked = Linkage.cells.get(44);
      if (linked == null) {
         try {
            linked = Linkage.store(44, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 45; title 29 of 34, chosen when nanoTime % 34 is 28.
    */
   private static String decryptText43(int id, long key) {
      Linkage linked = Linkage.cells.get(45);
      if (linked == null) {
         try {
            linked = Linkage.store(45, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 46; title 30 of 34, chosen when nanoTime % 34 is 29.
    */
   private static String decryptText44(int id, long key) {
      Linkage linked = Linkage.cells.get(46);
      if (linked == null) {
         try {
            linked = Linkage.store(46, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 47; title 31 of 34, chosen when nanoTime % 34 is 30.
    */
   private static String decryptText45(int id, long key) {
      Linkage linked = Linkage.cells.get(47);
      if (linked == null) {
         try {
            linked = Linkage.store(47, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(47, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 48; title 32 of 34, chosen when nanoTime % 34 is 31.
    */
   private static String decryptText46(int id, long key) {
      Linkage linked = Linkage.cells.get(48);
      if (linked == null) {
         try {
            linked = Linkage.store(48, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(48, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 49; title 33 of 34, chosen when nanoTime % 34 is 32.
    */
   private static String decryptText47(int id, long key) {
      Linkage linked = Linkage.cells.get(49);
      if (linked == null) {
         try {
            linked = Linkage.store(49, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(49, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 50; title 34 of 34, chosen when nanoTime % 34 is 33.
    */
   private static String decryptText48(int id, long key) {
      Linkage linked = Linkage.cells.get(50);
      if (linked == null) {
         try {
            linked = Linkage.store(50, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(50, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 51; fallback title returned when pickTitle's array lookup throws, for example on a
    * negative nanoTime.
    */
   private static String decryptText49(int id, long key) {
      Linkage linked = Linkage.cells.get(51);
      if (linked == null) {
         try {
            linked = Linkage.store(51, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(51, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 52; start of the diagnostic line that addEntry prints before the trace length and depth.
    */
   private static String decryptText50(int id, long key) {
      Linkage linked = Linkage.cells.get(52);
      if (linked == null) {
         try {
            linked = Linkage.store(52, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(52, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 53; name of the second system property read by systemPropertiesInfo.
    */
   private static String decryptText51(int id, long key) {
      Linkage linked = Linkage.cells.get(53);
      if (linked == null) {
         try {
            linked = Linkage.store(53, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(53, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 54; separator placed between the two property values in systemPropertiesInfo.
    */
   private static String decryptText52(int id, long key) {
      Linkage linked = Linkage.cells.get(54);
      if (linked == null) {
         try {
            linked = Linkage.store(54, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(54, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 55; name of the first system property read by systemPropertiesInfo.
    */
   private static String decryptText53(int id, long key) {
      Linkage linked = Linkage.cells.get(55);
      if (linked == null) {
         try {
            linked = Linkage.store(55, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(55, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 56; first text of every report, written before the two Reflector hooks.
    */
   private static String decryptText54(int id, long key) {
      Linkage linked = Linkage.cells.get(56);
      if (linked == null) {
         try {
            linked = Linkage.store(56, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(56, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 57; text written after the hooks and just before the random title.
    */
   private static String decryptText55(int id, long key) {
      Linkage linked = Linkage.cells.get(57);
      if (linked == null) {
         try {
            linked = Linkage.store(57, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(57, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 58; text written right after the title.
    */
   private static String decryptText56(int id, long key) {
      Linkage linked = Linkage.cells.get(58);
      if (linked == null) {
         try {
            linked = Linkage.store(58, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(58, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 59; text written just before the formatted date.
    */
   private static String decryptText57(int id, long key) {
      Linkage linked = Linkage.cells.get(59);
      if (linked == null) {
         try {
            linked = Linkage.store(59, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(59, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 60; text written just before the label.
    */
   private static String decryptText58(int id, long key) {
      Linkage linked = Linkage.cells.get(60);
      if (linked == null) {
         try {
            linked = Linkage.store(60, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(60, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 61; text written after the label and before the stack trace text.
    */
   private static String decryptText59(int id, long key) {
      Linkage linked = Linkage.cells.get(61);
      if (linked == null) {
         try {
            linked = Linkage.store(61, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(61, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 62; text written after the stack trace text and before the line of dashes.
    */
   private static String decryptText60(int id, long key) {
      Linkage linked = Linkage.cells.get(62);
      if (linked == null) {
         try {
            linked = Linkage.store(62, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(62, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 63, the last of the 64 cells; text written after the dashes and before appendTo's
    * output. A new helper would need a new index and a larger cells array.
    */
   private static String decryptText61(int id, long key) {
      Linkage linked = Linkage.cells.get(63);
      if (linked == null) {
         try {
            linked = Linkage.store(63, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.store(63, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.sneakyThrow(thrown);
      }
   }

   /**
    * Write-once cache entry that holds either a linked value or the LinkageError that linking
    * produced.
    */
   private static final class Linkage {
      /**
       * Holds 64 slots: cell 0 for decryptText0, cells 1 and 2 for the two handles, and cells 3 to
       * 63 for decryptText1 to decryptText61.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(64);
      /**
       * The linked object, such as a CallSite or MethodHandle; it is null when linking failed.
       */
      final Object value;
      /**
       * Non-null only when linking failed; get() rethrows it on every access.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes an entry only if the cell is still empty, then returns whatever the cell holds.
       * When two threads race, both get the first stored entry, and the loser's result is
       * discarded.
       */
      static Linkage store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error on each call, so a failed link is reported the same way every
       * time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes a bootstrap handle with the given arguments and checks its result like a call-site
       * link. The result must be a CallSite whose target type equals arguments[2], the requested
       * MethodType.
       */
      static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite is rejected before any cast is attempted.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // A type mismatch would make the callers' invokeExact fail later, so it is rejected
            // here at link time.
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

      /**
       * Invokes a bootstrap handle that takes at least two parameters, the first a Lookup. Its
       * result then goes through an identity handle for the class in arguments[2], which converts
       * it to that type or throws.
       */
      static Object createConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The shape check happens before invocation, so a wrongly shaped handle fails without
            // being called.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // invoke on the identity handle performs the conversion, such as unboxing or a class
            // cast.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective lookup failure into the matching LinkageError. An existing
       * LinkageError cause is returned as is; otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
       * anything else becomes IncompatibleClassChangeError.
       */
      static LinkageError toError(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as is, without being wrapped again.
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
         // The new error keeps the underlying cause when there is one, otherwise the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer class's sneakyThrow, used by every decryptText helper
       * around invokeExact.
       */
      static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
