/*
 * Keeps a static two-way registry between entity classes, string names and numeric ids, and builds
 * entities from an id, a name or a saved tag by calling the class's public constructor that takes
 * a World. The static initializer first decrypts a packed string table into encryptedNames, then
 * creates the five lookup maps and calls register for each entity type, so every query method
 * relies on class initialization having finished. Most string constants, including the registered
 * names and the log and error texts, come from decryptSiteN methods. Each of these links a
 * MutableCallSite once through its own slot in BootstrapLinker.cells and then invokes it with an
 * int index and a long derived from key. Lookups answer null, zero or a fixed fallback id rather
 * than throwing when a name, id or class is not registered.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import tag.CompoundTag;
import __.Entity;

/**
 * All state is static and filled once by the static initializer; nothing here creates an instance.
 */
public final class EntityRegistry {
   /**
    * Reverse of idToClass, keyed by the exact class object; idOf(Entity) reads it with the
    * entity's runtime class.
    */
   private static transient Map classToId;
   /**
    * Name to id, read only by idOf(String); register writes it together with the other four maps.
    */
   private static transient Map nameToId;
   /**
    * Seed computed once at class load. Each method XORs it with two constants into a local long,
    * which is XORed again with per-call constants to form the long argument of a decryptSite call.
    * A different seed makes every derived DES key different.
    */
   private static transient long key = Bootstrap2.combine(0xd350c0d3c1efe54eL ^ 0x70c87a71d9b9a155L, 0x9119e75785137c02L ^ 0x586ad40d43c067abL, MethodHandles.lookup().lookupClass()).update(0x95021bd0d033d214L ^ 0x950240fc9cc7ab7dL);
   /**
    * Cache of decoded strings, indexed like encryptedNames; a slot stays null until decryptString
    * first fills it.
    */
   private static transient String[] decryptCache;
   /**
    * Name to class. register keeps it in step with classToName, idToClass, classToId and nameToId,
    * but a put made directly on this public map skips those updates and the duplicate checks.
    */
   public static transient Map nameToClass;
   /**
    * Id to EntityRegistry$Entry, filled only by the five-argument register. Being a LinkedHashMap,
    * it iterates in registration order.
    */
   public static transient Map idToEntry;
   /**
    * Per-thread cipher objects for decryptString, keyed by Thread id; each value is an Object[]
    * holding a Cipher, a SecretKeyFactory and an IvParameterSpec.
    */
   private static transient Map threadCiphers;
   /**
    * Still-encrypted strings, one per table chunk; each is read back as ISO-8859-1 bytes so that
    * each char maps to exactly one byte.
    */
   private static transient String[] encryptedNames;
   /**
    * Class to name, written by register; nameOf looks up both the Entity form and the id form
    * here.
    */
   private static transient Map classToName;
   // When set, the checkpoints in this class abort with a NullPointerException.
   public static transient boolean halted;
   /**
    * Id to class. register rejects an id already present here, and classOf reads it with the boxed
    * id.
    */
   private static transient Map idToClass;
   /**
    * Used only for the warnings when create(int) or load cannot build an entity.
    */
   private static transient Logger logger;

   static {
      // Any failure in the initializer is rethrown unchanged through sneakyThrow, so the JVM fails
      // class initialization and every later use of this class fails as well.
      try {
         // Local key for the initializer; every registration name below is fetched with a long
         // XORed against it.
         long var0 = key ^ 0x4527dbbadfd12103L ^ 0x4527a1076abb0174L;
         // Created before any decrypt path can run, because decryptString stores its per-thread
         // cipher array here on first use.
         threadCiphers = new HashMap<>(237292408 ^ 237292405);
         // A dedicated cipher for decrypting the whole table in bulk here, separate from the
         // per-thread ones that decryptString later uses.
         Cipher var160 = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Cipher mode constant handed to init below.
         int var158 = -1609757363 ^ -1609757361;
         SecretKeyFactory var156 = SecretKeyFactory.getInstance("DES");
         // DES key material: the first byte takes the top bits of var0, and the loop fills the
         // remaining bytes from successively shifted copies of the same long, the same scheme
         // decryptString uses.
         byte[] var154 = new byte[720084574 ^ 720084566];
         var154[-605976713 ^ -605976713] = (byte)((int)(var0 >>> (1264331826 ^ 1264331786)));

         int var152 = 1224251973 ^ 1224251972;
         // Starts at index 1 because index 0 was set just above; each pass shifts var0 left by a
         // growing amount before taking its top byte.
         while (var152 < (1669371084 ^ 1669371076)) {
            var154[var152] = (byte)((int)(var0 << var152 * (-851063466 ^ -851063458) >>> (718653963 ^ 718654003)));
            var152++;
            if (halted) {
               throw null;
            }
         }

         // The IV array is built the same way as the one decryptString keeps per thread, so both
         // paths decrypt with matching parameters.
         var160.init(var158, var156.generateSecret(new DESKeySpec(var154)), new IvParameterSpec(new byte[115470503 ^ 115470511]));
         // Receives the decoded chunks in table order; a chunk's position here is the index that
         // decryptString later reconstructs from its int and long arguments.
         String[] var150 = new String[-1123799984 ^ -1123800042];
         // Next write position in var150; it keeps counting across both packed strings.
         int var148 = 1122340855 ^ 1122340855;
         // var146 is the packed string currently being read and var144 its length; var142 is the
         // current chunk length and var140 the read position, which starts one before the first
         // chunk.
         String var146 = "";
         int var144 = "".length();
         int var142 = -946522547 ^ -946522539;
         int var140 = -1745404491 ^ 1745404490;

         // Decrypts the packed name table; after the first chunk, each chunk is preceded by a character holding its length.
         chunks:
         while (true) {
            // Steps over the length character so that the substring below starts at the chunk
            // data.
            var140++;
            // Cuts out one chunk of var142 characters starting at var140.
            String var138 = var146.substring(var140, var140 + var142);
            // Selector for the switch below: this nonzero start value makes the default branch
            // handle chunks of the first packed string.
            int var136 = -1992019070 ^ 1992019069;
            if (halted) {
               throw null;
            }

            // Each pass decrypts one chunk, stores it and then decides whether another chunk of
            // the same string follows.
            do {
               // Reading the chunk as ISO-8859-1 turns each char back into one byte for the
               // cipher. Interning makes equal decoded strings share a single instance.
               String var134 = decodeModifiedUtf8(var160.doFinal(var138.getBytes("ISO-8859-1"))).intern();
               switch (var136) {
                  // Handles chunks of the second packed string, reached only after the default
                  // branch has switched strings and set the selector to zero.
                  case 0:
                     var150[var148++] = var134;
                     // Moves past the chunk; when characters remain, the character at the new
                     // position holds the next chunk's length.
                     if ((var140 += var142) < var144) {
                        var142 = var146.charAt(var140);
                        if (halted) {
                           throw null;
                        }
                        // Leaves the switch only; the code after it reads the next chunk, so the
                        // selector stays zero.
                        break;
                     }

                     // Both packed strings are used up, so the decoded array is published;
                     // decryptString indexes into it from here on.
                     encryptedNames = var150;
                     // Must have at least as many slots as the highest index any decryptSite call
                     // reconstructs, or decryptString fails on that call.
                     decryptCache = new String[530637669 ^ 530637603];
                     if (halted) {
                        throw null;
                     }

                     // The maps must exist before the first register call, since register reads
                     // nameToClass and idToClass and writes all five maps.
                     logger = LogManager.getLogger();
                     nameToClass = Maps.newHashMap();
                     classToName = Maps.newHashMap();
                     idToClass = Maps.newHashMap();
                     classToId = Maps.newHashMap();
                     nameToId = Maps.newHashMap();
                     // Linked, so that iteration follows the order of the five-argument register
                     // calls below.
                     idToEntry = Maps.newLinkedHashMap();
                     // Each call validates its name and id against everything registered before
                     // it. A duplicate name, duplicate id or zero id throws here and aborts class
                     // initialization through the outer catch.
                     register(Entity1.class, decryptSite0(-1253146450 ^ -1253129541, 0x333079ff1790cabL ^ 0x579a9ae2279f5ee6L ^ var0), 1706168988 ^ 1706168989);
                     register(Entity2.class, decryptSite1(1428103412 ^ 1428099574, 0xd1ac9cd7649078abL ^ 0xaf192740ec7259d9L ^ var0), 1835770708 ^ 1835770710);
                     register(Entity7.class, decryptSite2(-18246209 ^ -18230942, 0x4ff7de07cac4a985L ^ 0x18fd27a4cc9f7d23L ^ var0), 795692456 ^ 795692463);
                     register(Entity8.class, decryptSite3(540285087 ^ 540305323, 0xae1c969629faa300L ^ 0xb241fd378708cc7cL ^ var0), 2109761663 ^ 2109761655);
                     register(Entity9.class, decryptSite4(-1314339133 ^ -1314347709, 0x7cdb044882ccc71bL ^ 0x5672d57366e634ffL ^ var0), 889769982 ^ 889769975);
                     register(Entity10.class, decryptSite5(-1421404023 ^ -1421381220, 0xa332f01a2d265ee1L ^ 0xa60db652c59ea7b1L ^ var0), 2073899600 ^ 2073899610);
                     register(Entity11.class, decryptSite6(-1952898691 ^ -1952877594, 0xd0602d3968e8e18cL ^ 0xb91a0e4ffd032371L ^ var0), 55649950 ^ 55649941);
                     register(Entity12.class, decryptSite7(483411539 ^ 483410417, 0xdc14d3280ff4fda6L ^ 0xd7152a864fb0ea66L ^ var0), 50202643 ^ 50202655);
                     register(Entity13.class, decryptSite8(-1257326433 ^ -1257318776, 0xab0e5f08e028378aL ^ 0xe9072391825e49feL ^ var0), -962607682 ^ -962607693);
                     register(Entity14.class, decryptSite9(-278382946 ^ -278367208, 0xe8700dc6e468f0e1L ^ 0xd1538a7a42c92220L ^ var0), 1024302124 ^ 1024302114);
                     register(Entity15.class, decryptSite10(1640964564 ^ 1640972588, 0xa2bd47424741380bL ^ 0x9d1b5d4aecfb48aeL ^ var0), -171801136 ^ -171801121);
                     register(Entity16.class, decryptSite11(-926784055 ^ -926805279, 0xbc98dbfe412fcc1cL ^ 0xaed4c0b646472b45L ^ var0), -1779652325 ^ -1779652341);
                     register(Entity17.class, decryptSite12(660717999 ^ 660705960, 0xbe87ef90188d892fL ^ 0x8cb2abd14aa94a7aL ^ var0), -116125722 ^ -116125705);
                     register(Entity18.class, decryptSite13(-1271815404 ^ -1271800529, 0x6a624aa6385072ceL ^ 0x309001ca6dcb9cbbL ^ var0), 1862330566 ^ 1862330580);
                     register(Entity19.class, decryptSite14(-622323015 ^ -622318413, 0x6606dfd5a3f694f6L ^ 0x5dc441fa51e9b286L ^ var0), -1110428986 ^ -1110428971);
                     register(Entity20.class, decryptSite15(-2080667814 ^ -2080668059, 0x1645a8ca18713d3bL ^ 0x61c83247123cac46L ^ var0), -1758724751 ^ -1758724763);
                     register(Entity21.class, decryptSite16(-1297073891 ^ -1297064991, 0xf1abf208e9acde48L ^ 0xda94b6abe7efacf4L ^ var0), 1024870291 ^ 1024870278);
                     register(Entity22.class, decryptSite17(-784321365 ^ -784330804, 0x747493fc64deb908L ^ 0x230e0c4d7d571219L ^ var0), -1803072043 ^ -1803072061);
                     register(Entity30.class, decryptSite18(1750372600 ^ 1750378106, 0x558f511ebb49ce1bL ^ 0x31d1f56017f6e8ccL ^ var0), 1098911634 ^ 1098911628);
                     register(Entity41.class, decryptSite19(-1456313151 ^ -1456338419, 0xd4f9c964e0e7fe82L ^ 0x8fc02d58906a8825L ^ var0), -254242991 ^ -254242952);
                     // These names come from VariantEntity$Kind rather than the string table, so
                     // that class initializes during this registration; its names must not clash
                     // with any decrypted name or register throws.
                     register(Entity42.class, VariantEntity$Kind.KIND_42.getName(), -978814671 ^ -978814693);
                     register(Entity43.class, VariantEntity$Kind.KIND_43.getName(), -820644083 ^ -820644058);
                     register(Entity44.class, VariantEntity$Kind.KIND_44.getName(), -1894956273 ^ -1894956253);
                     register(Entity45.class, VariantEntity$Kind.KIND_45.getName(), 1385044562 ^ 1385044607);
                     register(Entity46.class, VariantEntity$Kind.KIND_46.getName(), 201738627 ^ 201738669);
                     register(Entity47.class, VariantEntity$Kind.KIND_47.getName(), -1971735016 ^ -1971734985);
                     register(Entity40.class, VariantEntity$Kind.KIND_40.getName(), -1918454271 ^ -1918454231);
                     register(Entity48.class, decryptSite20(-1738062021 ^ -1738059534, 0x93db5edb46a33f84L ^ 0xecd3e6307ee23813L ^ var0), 1238790006 ^ 1238789958);
                     register(Entity49.class, decryptSite21(-1424133884 ^ -1424155322, 0xbebd552aea990581L ^ 0x89d112fed6fff9acL ^ var0), -1395338675 ^ -1395338628);
                     // The five-argument form also records an EntityRegistry$Entry under the id;
                     // what its two extra ints hold is decided by that class, not here.
                     register(
                        Entity50.class,
                        decryptSite22(886222235 ^ 886225700, 0x555be5cfefe929b4L ^ 0x76e0cf8b2b9af41L ^ var0),
                        470969294 ^ 470969340,
                        -512724102 ^ -511847311,
                        -133595574 ^ -133595574
                     );
                     register(
                        Entity51.class,
                        decryptSite23(478036019 ^ 478030713, 0xd0c7677f481d62bdL ^ 0x83582ede23c319a6L ^ var0),
                        -131165906 ^ -131165923,
                        -1319130236 ^ -1315018171,
                        -1271571933 ^ -1266936982
                     );
                     register(
                        Entity52.class,
                        decryptSite24(-968372372 ^ -968368132, 0x6dfc971fe051bfb0L ^ 0x6573d08ef8c9bf4dL ^ var0),
                        -1162723844 ^ -1162723896,
                        -732955849 ^ -730081776,
                        -2038020620 ^ -2043786246
                     );
                     register(Entity53.class, decryptSite25(-1833391166 ^ -1833401123, 0xe5edadd2ffb87b7eL ^ 0xa5ab49929ab54415L ^ var0), 622573945 ^ 622573900);
                     register(
                        Entity54.class,
                        decryptSite26(-1707506428 ^ -1707506704, 0x246d0475eafade8eL ^ 0x5490178a0a50c82dL ^ var0),
                        801817908 ^ 801817858,
                        -820047012 ^ -820003597,
                        -440427313 ^ -440008534
                     );
                     register(
                        Entity55.class,
                        decryptSite27(316827467 ^ 316802492, 0x87b3c287784d7e8fL ^ 0xf5af16766f1c0c33L ^ var0),
                        739794172 ^ 739794123,
                        950420611 ^ 955770045,
                        656927430 ^ 660166056
                     );
                     register(
                        Entity56.class,
                        decryptSite28(1842562032 ^ 1842565447, 0x75b874493aa26fb8L ^ 0x46bc4dfbed4bed59L ^ var0),
                        1250402699 ^ 1250402739,
                        -78140616 ^ -72461631,
                        -75113709 ^ -80123985
                     );
                     register(
                        Entity57.class,
                        decryptSite29(-1880333445 ^ -1880342567, 0x99c40aeab31ae99eL ^ 0x9c6da2c6380b2573L ^ var0),
                        -1910169292 ^ -1910169331,
                        -1040321674 ^ -1055432475,
                        -1807124843 ^ -1811609668
                     );
                     register(
                        Entity58.class,
                        decryptSite30(-2013129881 ^ -2013132480, 0x28892bcf1cc88b20L ^ 0x6cd5948259f68160L ^ var0),
                        -1309290364 ^ -1309290306,
                        -1925365523 ^ -1926539525,
                        1186942263 ^ 1186942263
                     );
                     register(
                        Entity59.class,
                        decryptSite31(-536526056 ^ -536511352, 0xbbdc139f2a978735L ^ 0xaa0d28466793a8ffL ^ var0),
                        1863211773 ^ 1863211718,
                        1433693266 ^ 1433939484,
                        -721422431 ^ -732431953
                     );
                     register(
                        Entity60.class,
                        decryptSite32(-327688287 ^ -327692894, 0x74866ff1b7e74e03L ^ 0xc725372b90f4c59L ^ var0),
                        -53436656 ^ -53436628,
                        -214236817 ^ -212504831,
                        -1223622762 ^ -1222586458
                     );
                     register(
                        Entity61.class,
                        decryptSite33(1448945552 ^ 1448960732, 0xc6e346722d282589L ^ 0xe38e9e77b0e8f0a4L ^ var0),
                        -1714970110 ^ -1714970049,
                        -2210085 ^ -14093094,
                        -814646599 ^ -812743993
                     );
                     register(
                        Entity62.class,
                        decryptSite34(87230985 ^ 87243264, 0x47a33d52e6cb978eL ^ 0x47751fb5513a37f9L ^ var0),
                        -1259965693 ^ -1259965635,
                        872988717 ^ 876396589,
                        -1846050381 ^ -1861517901
                     );
                     register(Entity63.class, decryptSite35(631376277 ^ 631385486, 0x93caec9408f31ef9L ^ 0xa248db572ac22aa1L ^ var0), 447656783 ^ 447656816);
                     register(Entity64.class, decryptSite36(885263175 ^ 885291045, 0xf957e4fd7473496eL ^ 0xd017a73e501daa60L ^ var0), -1086971250 ^ -1086971186);
                     register(
                        Entity65.class,
                        decryptSite37(-1721633563 ^ -1721660893, 0xffc5594fb96f2d2bL ^ 0xfd6affc2fde54387L ^ var0),
                        -214942039 ^ -214941976,
                        -1400899438 ^ -1405892958,
                        -731089558 ^ -731678107
                     );
                     register(
                        Entity66.class,
                        decryptSite38(-315984873 ^ -315984862, 0x8b2c27f7e39b211cL ^ 0x9ef734586d24b149L ^ var0),
                        1718723739 ^ 1718723801,
                        231447805 ^ 234855677,
                        691984448 ^ 695171198
                     );
                     register(
                        Entity67.class,
                        decryptSite39(1399103600 ^ 1399105061, 0x5aa8de5f65a27570L ^ 0x4e597aa7ef696302L ^ var0),
                        -1542317566 ^ -1542317503,
                        -936092048 ^ -937277338,
                        1078285719 ^ 1076575225
                     );
                     register(
                        Entity68.class,
                        decryptSite40(-1090162698 ^ -1090176514, 0x999ce778a1112dbcL ^ 0x876ebf6974856be4L ^ var0),
                        -1674103899 ^ -1674103839,
                        160037535 ^ 164853997,
                        910605734 ^ 918012054
                     );
                     register(
                        Entity90.class,
                        decryptSite41(711977975 ^ 711967533, 0x2772470de1e6929bL ^ 0x77301e662dd1aa32L ^ var0),
                        -397617922 ^ -397618012,
                        -1977075607 ^ -1965515317,
                        839790660 ^ 852841243
                     );
                     register(
                        Entity91.class,
                        decryptSite42(1455872148 ^ 1455872301, 0xf95c9c99787676baL ^ 0xea1ac9851c676726L ^ var0),
                        773042113 ^ 773042074,
                        1288436310 ^ 1277959601,
                        -1878670901 ^ -1862634370
                     );
                     register(
                        Entity92.class,
                        decryptSite43(386932884 ^ 386936554, 0x1c21b05179081b2L ^ 0x42ecf85409da1fb0L ^ var0),
                        171225555 ^ 171225487,
                        566308382 ^ 562370616,
                        -272319388 ^ -278585915
                     );
                     register(
                        Entity93.class,
                        decryptSite44(1920911324 ^ 1920901694, 0xdb13b38facf883deL ^ 0xc8de6017c51e7668L ^ var0),
                        -1834732571 ^ -1834732616,
                        -1665735825 ^ -1676197170,
                        558458835 ^ 565602259
                     );
                     register(
                        Entity94.class,
                        decryptSite45(1532256120 ^ 1532243079, 0x5e83502d1ad1ecf5L ^ 0xa408a5d76338f72L ^ var0),
                        1082200929 ^ 1082200895,
                        -1327031513 ^ -1329258390,
                        1749141953 ^ 1748058456
                     );
                     register(
                        Entity95.class,
                        decryptSite46(-2107719577 ^ -2107730433, 0xaa018793c2c8b468L ^ 0xed6778c8a61df189L ^ var0),
                        560597170 ^ 560597229,
                        -1224898370 ^ -1238738067,
                        -1284785880 ^ -1281026370
                     );
                     register(
                        Entity96.class,
                        decryptSite47(1198504715 ^ 1198496002, 0xff95ddf9a5b64f19L ^ 0x9f731b9a08e87d30L ^ var0),
                        784596411 ^ 784596443,
                        295576515 ^ 289287379,
                        -1060132729 ^ -1065869520
                     );
                     register(Entity97.class, decryptSite48(924899858 ^ 924901367, 0xedb821070dd95134L ^ 0xa16ed50c1e8f449dL ^ var0), -74940034 ^ -74940129);
                     register(
                        Entity98.class,
                        decryptSite49(-1087187615 ^ -1087206177, 0x90a6191f05e568e2L ^ 0xaa5360ce28d92139L ^ var0),
                        -1475570816 ^ -1475570718,
                        -1799135742 ^ -1809022849,
                        783149147 ^ 788245615
                     );
                     register(Entity99.class, decryptSite50(-2108129118 ^ -2108118402, 0xe680aa230dbaaf2L ^ 0x7bf6277481d6905bL ^ var0), 1637057016 ^ 1637056923);
                     register(
                        Entity100.class,
                        decryptSite51(-351854442 ^ -351832536, 0xc942af7c9261f81cL ^ 0xf868c37aae7e3efeL ^ var0),
                        -796566640 ^ -796566540,
                        1606723968 ^ 1594111997,
                        -1972247375 ^ -1969290831
                     );
                     register(
                        Entity101.class,
                        decryptSite52(1621802553 ^ 1621809562, 0x27dba0190df013baL ^ 0x5003d651414d6454L ^ var0),
                        -1102341023 ^ -1102341116,
                        1846883141 ^ 1854696453,
                        -442457210 ^ -439096393
                     );
                     register(
                        Entity120.class,
                        decryptSite53(1338902589 ^ 1338902076, 0x9f3da1bf89124de1L ^ 0xe1b3fbb8cd1f538eL ^ var0),
                        -1167212184 ^ -1167212272,
                        488702915 ^ 494354416,
                        831187982 ^ 825714556
                     );
                     // Last registration; every later lookup sees the maps exactly as they stand
                     // after this call.
                     register(Entity200.class, decryptSite54(-768657542 ^ -768648213, 0x3729abedf08151c8L ^ 0x6b97378fe56a2d1dL ^ var0), -1616164786 ^ -1616164730);
                     // Leaves the outer loop, which ends the initializer normally.
                     break chunks;
                  // Handles chunks of the first packed string.
                  default:
                     var150[var148++] = var134;
                     if ((var140 += var142) < var144) {
                        var142 = var146.charAt(var140);
                        if (halted) {
                           throw null;
                        }
                        // Restarts the outer loop, which re-reads a chunk with var140 already on
                        // the length character and resets the selector to its nonzero value.
                        continue chunks;
                     }

                     // The first string is used up: the reader switches to the second packed
                     // string and resets length, chunk size and position the same way as at the
                     // start.
                     var146 = "";
                     var144 = "".length();
                     var142 = -537215788 ^ -537215756;
                     var140 = 1341836068 ^ -1341836069;
                     break;
               }

               // Reached after break from the switch; reads the next chunk for the do loop.
               var140++;
               var138 = var146.substring(var140, var140 + var142);
               // Zero sends the next decrypted chunk to case 0, the branch that ends in publishing
               // the table and registering.
               var136 = 1146091341 ^ 1146091341;
            } while (!halted);

            // The do loop exits only when halted is set.
            throw null;
         }
      } catch (Throwable var162) {
         // Rethrows the original throwable, checked or not, without wrapping it.
         throw sneakyThrow(var162);
      }
   }

   /**
    * Builds a new entity of the class registered under the id; it answers null after logging a
    * warning when the id is unknown or construction fails.
    */
   public static final strictfp Entity create(int var0, World var1) {
      // Local key, used only to fetch the warning text below.
      long var2 = key ^ 0x663070d28a279b45L ^ 0x66302018c39060c8L;
      Entity var4 = null;

      lookup: {
         try {
            // Unknown ids give null here, and the block is left with var4 still null.
            Class var5 = classOf(var0);
            if (var5 == null) {
               break lookup;
            }

            // getConstructor finds public constructors only, so a class without a public (World)
            // constructor lands in the catch and yields null.
            Constructor var6 = var5.getConstructor(new Class[]{World.class});
            var4 = (Entity)var6.newInstance(new Object[]{var1});
         } catch (Exception var7) {
            // Reflection failures, including exceptions thrown by the constructor itself, are
            // printed and turned into a null result.
            var7.printStackTrace();
            break lookup;
         }

         if (halted) {
            throw null;
         }
      }

      if (var4 != null) {
         return var4;
      }

      // The warning ends with the requested id, so a log line shows which id failed to resolve.
      logger.warn(new StringBuilder(decryptSite68(1837982957 ^ 1837968978, 0xa57f6219baa6a1d7L ^ 0xade98bbf862320edL ^ var2)).append(var0).toString());
      if (halted) {
         throw null;
      }

      return var4;
   }

   /** Creates the entity of that id at the position and adds it to the world; null when the id has none. */
   public static final strictfp Entity create(World world, int id, double x, double y, double z) {
      Entity entity = create(id, world);
      if (entity != null) {
         // The position is set before spawnEntity so that the world receives the entity already
         // placed; yaw and pitch start at 0.
         entity.setLocationAndAngles(x, y, z, 0.0F, 0.0F);
         world.spawnEntity(entity);
      }
      return entity;
   }

   /**
    * Builds a new entity of the class registered under the exact, case-sensitive name; unlike
    * create(int), it returns null without logging when the name is unknown.
    */
   public static final strictfp Entity create(String var0, World var1) {
      long var2 = key ^ 0xbadf8ad92e699d6L ^ 0xbada047dc7af807L;
      Entity var4 = null;

      try {
         Class var5 = (Class)nameToClass.get(var0);
         if (var5 == null) {
            return var4;
         }

         // Same reflective path as create(int): a public constructor that takes only a World is
         // required.
         Constructor var6 = var5.getConstructor(new Class[]{World.class});
         var4 = (Entity)var6.newInstance(new Object[]{var1});
      } catch (Exception var7) {
         // Construction errors are printed and give null.
         var7.printStackTrace();
         return var4;
      }

      if (halted) {
         throw null;
      }

      return var4;
   }

   /**
    * Builds an entity from a saved tag and hands the same tag to readData; the tag object is
    * changed in place when the conversion below applies.
    */
   public static final strictfp Entity load(CompoundTag var0, World var1) {
      // Local key; all keys and messages used on the tag are fetched with it.
      long var2 = key ^ 0x2d32edff0b7268ddL ^ 0x2d32dc07ccc280b5L;
      // The branches below depend on whether this is null; when it is null, load resolves the
      // class from the tag.
      String[] var5 = FlowState.current();
      Entity var4 = null;

      lookup: {
         // Starts out holding a decrypted marker string; on the null-flag path it is replaced by
         // the class looked up from the tag's name.
         Object var6 = decryptSite55(-1958598048 ^ -1958589868, 0x77fd6ddf7402d5d1L ^ 0x2c3f6f594c24eda9L ^ var2);
         // With a flag array present, the conversion and the name lookup are skipped.
         if (var5 == null) {
            // When the tag's string under one key equals the marker, the tag is rewritten before
            // the name lookup.
            if (((String)var6).equals(var0.getString(decryptSite56(970787278 ^ 970790634, 0x641b0c6870d46730L ^ 0x2f6036d21ad7a076L ^ var2)))) {
               if (halted) {
                  throw null;
               }

               // Writes the name that VariantEntity$Kind.byId returns for the tag's stored int, so
               // the lookup below sees a kind name instead of the marker.
               var0.setString(
                  decryptSite57(906299884 ^ 906303267, 0xf75299c0bea9897eL ^ 0x98c9d9ef26f8cfefL ^ var2),
                  VariantEntity$Kind.byId(var0.getInt(decryptSite58(-550303628 ^ -550289187, 0x7b519ac6c5d4cf4eL ^ 0x5b78d8cbd8c3dfa3L ^ var2)))
                     .getName()
               );
               // Drops an entry from the tag after the conversion, so the rewritten tag reaches
               // readData without it.
               var0.remove(decryptSite59(405232596 ^ 405237281, 0x740f24a30b4ef22fL ^ 0x20222f1dc0909fe3L ^ var2));
               if (halted) {
                  throw null;
               }
            }

            try {
               // The class is chosen by the exact name string stored in the tag; an unregistered
               // name leaves var6 null.
               var6 = nameToClass.get(var0.getString(decryptSite60(-506403200 ^ -506398641, 0xc9d8ce197e037e96L ^ 0xa6438e36e6523807L ^ var2)));
            } catch (Exception var7) {
               var7.printStackTrace();
               break lookup;
            }
         }

         try {
            // On the null-flag path var6 is a Class or null at this point.
            Class var8 = (Class)var6;
            Object var9 = var8;
            // A null class ends the lookup with var4 null, which leads to the warning below.
            if (var5 == null) {
               if (var8 == null) {
                  break lookup;
               }

               if (halted) {
                  throw null;
               }

               // Requires the public (World) constructor, as in create.
               Constructor var10 = var8.getConstructor(new Class[]{World.class});
               var9 = var10.newInstance(new Object[]{var1});
               if (halted) {
                  throw null;
               }
            }

            var4 = (Entity)var9;
         } catch (Exception var11) {
            var11.printStackTrace();
            break lookup;
         }

         if (halted) {
            throw null;
         }
      }

      // On the null-flag path this means an entity was built; readData then fills it from the
      // same, possibly rewritten, tag.
      if (var5 != null || var4 != null) {
         if (var5 == null && halted) {
            throw null;
         }

         var4.readData(var0);
         if (var5 == null) {
            return var4;
         }
      }

      // Logged when no entity could be built; the text ends with the name read from the tag, which
      // after a conversion is the written kind name.
      logger.warn(new StringBuilder(decryptSite62(302047885 ^ 302050888, 0x226da756684e38c3L ^ 0x4af3d584a01bec6bL ^ var2)).append(var0.getString(decryptSite61(-1325732652 ^ -1325731301, 0x6ded3572fe352eaL ^ 0x69459378b7b2147bL ^ var2)))
         .toString());
      if (halted) {
         throw null;
      }

      return var4;
   }

   /**
    * Same result as classOf.
    */
   public static final strictfp Class getClassById(int id) {
      return classOf(id);
   }

   /**
    * The id is boxed for the map lookup; an unregistered id gives null.
    */
   public static final strictfp Class classOf(int var0) {
      return (Class)idToClass.get(var0);
   }

   /**
    * Runs on a call site's first invocation. It decrypts the string for the arguments of that call
    * and then rebinds the site to a constant, so later calls through the same site return the
    * cached String without decrypting again.
    */
   private static final strictfp Object bootstrapConstant(
      MethodHandles.Lookup var0, MutableCallSite var1, String var2, Object[] var3
   ) {
      // var3 carries the arguments of the first call, an Integer index and a Long key, in that
      // order.
      String var4 = decryptString(((Integer)var3[0]).intValue(), ((Long)var3[1]).longValue());
      MethodHandle var5 = MethodHandles.constant(String.class, var4);
      // dropArguments keeps the (int, long) to String type of the site, so callers keep using
      // invokeExact with the same signature after the rebind.
      MethodHandle var6 = MethodHandles.dropArguments(var5, 0, new Class[]{int.class, long.class});
      // Setting the target here changes only this MutableCallSite; each decryptSite method owns
      // its own site.
      var1.setTarget(var6);
      return var4;
   }

   /**
    * Creates a MutableCallSite of the requested type whose first target leads back into
    * constantHandle with the lookup, the site and the name bound in front.
    */
   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup var0, String var1, MethodType var2) {
      MutableCallSite var3 = new MutableCallSite(var2);

      try {
         // asCollector gathers the call's own arguments into one Object[], matching the last
         // parameter of constantType.
         MethodHandle var4 = constantHandle().asCollector(Object[].class, var2.parameterCount());
         Object[] var5 = new Object[]{var0, var3, var1};
         // Binds lookup, site and name as the first three arguments, leaving only the collected
         // arguments open.
         var4 = MethodHandles.insertArguments(var4, 0, var5);
         // Adapts the handle to the exact site type, boxing the int and long and casting the
         // Object result to String.
         var4 = MethodHandles.explicitCastArguments(var4, var2);
         var3.setTarget(var4);
      } catch (Exception var6) {
         // A failure while building the handle is reported with the name and type attached,
         // wrapping the cause.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment1338").append(" : ").append(var1).append(" : ").append(var2.toString()).toString(), var6);
      }

      if (halted) {
         throw null;
      }

      return var3;
   }

   /**
    * Registers through the three-argument form first, so a failed check throws before any Entry is
    * stored; the Entry keeps the id and the two extra ints.
    */
   private static final strictfp void register(Class var0, String var1, int var2, int var3, int var4) {
      register(var0, var1, var2);
      idToEntry.put(var2, new EntityRegistry$Entry(var2, var3, var4));
   }

   /**
    * Adds one class under a name and an id after validation; a failed check throws
    * IllegalArgumentException and leaves all five maps untouched.
    */
   private static final strictfp void register(Class var0, String var1, int var2) {
      // Local key, used only to fetch the four error texts.
      long var3 = key ^ 0x276acf847c05f8a2L ^ 0x276ac1733e40bc2fL;
      // Checks run in a fixed order: duplicate name, duplicate id, zero id, null class. For
      // example, register(null, "x", 0) with "x" new reports the zero id, not the null class.
      if (nameToClass.containsKey(var1)) {
         throw new IllegalArgumentException(new StringBuilder(decryptSite64(1079064630 ^ 1079072489, 0x9b51ea99bdfbf8e5L ^ 0xdeae1020aed9e2e4L ^ var3)).append(var1).toString());
      } else if (idToClass.containsKey(var2)) {
         throw new IllegalArgumentException(new StringBuilder(decryptSite65(-423060054 ^ -423057431, 0x745f081294cc807bL ^ 0x3dd6643df4e7ceb5L ^ var3)).append(var2).toString());
      } else if (var2 == 0) {
         throw new IllegalArgumentException(new StringBuilder(decryptSite66(-974419160 ^ -974419304, 0x634bfc69af005f13L ^ 0x2b0d6a3ea8f8aa31L ^ var3)).append(var2).toString());
      } else if (var0 == null) {
         throw new IllegalArgumentException(new StringBuilder(decryptSite67(-1612244991 ^ -1612220678, 0x6b9915ea8b3f67e7L ^ 0xcc2043019247dafL ^ var3)).append(var2).toString());
      } else {
         // The same class may be registered twice under different names and ids, since no check
         // covers that; classToName and classToId then keep the last pair while both names and ids
         // stay in the forward maps.
         nameToClass.put(var1, var0);
         classToName.put(var0, var1);
         idToClass.put(var2, var0);
         classToId.put(var0, var2);
         nameToId.put(var1, var2);
      }
   }

   /**
    * Tells whether the entity's registered name, or a fixed fallback name for two unregistered
    * types, equals the given string.
    */
   public static final strictfp boolean matches(Entity var0, String var1) {
      long var2 = key ^ 0xdf8a481e7cad3e14L ^ 0xdf8a53a8f66627b9L;
      // Looks up the exact runtime class, so a subclass of a registered class gets null here and
      // falls through to the fallbacks.
      String var4 = nameOf(var0);
      // Two unregistered entity types fall back to fixed names.
      if (var4 == null && var0 instanceof UnlistedEntity) {
         if (halted) {
            throw null;
         }

         var4 = decryptSite70(1665728275 ^ 1665698510, 0x212b56cf41154ec1L ^ 0xd1581aa8c2f1299L ^ var2);
         if (halted) {
            throw null;
         }
      } else if (var4 == null && var0 instanceof AuxiliaryEntity) {
         if (halted) {
            throw null;
         }

         var4 = decryptSite71(1043401153 ^ 1043419315, 0x87e864fe9f68a1f3L ^ 0xa7fec623f54b5132L ^ var2);
      }

      // Called on var1, so a null var1 throws NullPointerException while a null var4 simply gives
      // false.
      return var1.equals(var4);
   }

   /**
    * Keyed by the exact runtime class; superclasses are not searched, so an unregistered subclass
    * yields null.
    */
   public static final strictfp String nameOf(Entity var0) {
      // The entity must not be null, since getClass is called on it.
      return (String)classToName.get(var0.getClass());
   }

   /**
    * An unknown id makes classOf return null, and the HashMap lookup with a null key then gives
    * null as well.
    */
   public static final strictfp String nameOf(int var0) {
      return (String)classToName.get(classOf(var0));
   }

   /**
    * Returns the id registered under the exact name, or a fixed fallback id when the name is
    * unknown.
    */
   public static final strictfp int idOf(String var0) {
      long var1 = key ^ 0x9e33c78c17fb800cL ^ 0x9e339d843b13e4e3L;
      Integer var3 = (Integer)nameToId.get(var0);
      if (var3 == null) {
         if (halted) {
            throw null;
         }

         // Fallback for unknown names; callers cannot tell it apart from a real registration of
         // the same number.
         return -136723626 ^ -136723700;
      }

      return var3;
   }

   /**
    * Returns the id of the entity's exact runtime class, or 0 when it is unregistered; register
    * rejects 0, so 0 always means no registration.
    */
   public static final strictfp int idOf(Entity var0) {
      long var1 = key ^ 0x4785afa93212e656L ^ 0x4785b6fdc81344d9L;
      Integer var3 = (Integer)classToId.get(var0.getClass());
      if (var3 == null) {
         if (halted) {
            throw null;
         }

         return -1350322426 ^ -1350322426;
      }

      return var3;
   }

   /**
    * Builds a new list on each call holding every registered name whose class is not abstract,
    * plus one extra fixed name at the end.
    */
   public static final strictfp List names() {
      long var0 = key ^ 0xde481b4898eeb4f6L ^ 0xde487e161dd16084L;
      // HashMap key order is unspecified, so callers must not rely on the order of the result
      // apart from the extra name coming last.
      Set var2 = nameToClass.keySet();
      List var3 = Lists.newArrayList();
      Iterator var4 = var2.iterator();
      if (halted) {
         throw null;
      }

      while (var4.hasNext()) {
         String var5 = (String)var4.next();
         Class var6 = (Class)nameToClass.get(var5);
         // Abstract classes are left out.
         if ((var6.getModifiers() & (1333976181 ^ 1333975157)) != (-292681849 ^ -292682873)) {
            var3.add(var5);
            if (halted) {
               throw null;
            }
         }
      }

      // Appended after the loop even though this name is never put into the maps by register.
      var3.add(decryptSite63(-493992690 ^ -493987701, 0xc496acfca1cc2439L ^ 0xb4e25ae47e695dffL ^ var0));
      return var3;
   }

   /**
    * True for one fixed name or for any name that names() returns; each call rebuilds that list,
    * so the cost grows with the number of registrations.
    */
   public static final strictfp boolean isValidName(String var0) {
      long var1 = key ^ 0xf52ecb77e5b6b7fcL ^ 0xf52ee1d624c319d2L;
      if (decryptSite69(170365737 ^ 170389934, 0x59e0bfae333b9763L ^ 0x76aed4da8c5eeb9cL ^ var1).equals(var0)) {
         return true;
      } else if (names().contains(var0)) {
         return true;
      } else {
         if (halted) {
            throw null;
         }

         return false;
      }
   }

   private static final strictfp Exception passThrough(Exception var0) {
      return var0;
   }

   /**
    * The body is empty; calling it, like any static method, triggers class initialization and
    * therefore the whole registration on first use.
    */
   public static final strictfp void touch() {
   }

   // Decrypts the name at the index encoded in the arguments with a DES key taken from the long, caching the result.
   private static final strictfp String decryptString(int var0, long var1) {
      try {
         // Rebuilds the table index from the int argument, the low bits of the long and a
         // constant; the result must be a valid index into both encryptedNames and decryptCache.
         int var3 = var0 ^ (int)(var1 & (0xd1bafc21523cc931L ^ 0xd1bafc21523cb6ceL)) ^ (-74732208 ^ -74741304);
         // Decrypts only on the first request for an index; later requests return the cached
         // string.
         if (decryptCache[var3] == null) {
            Object[] var4;
            cached: {
               try {
                  // The map key is the current thread's id, so each thread builds and reuses its
                  // own cipher objects.
                  Long var5 = Thread.currentThread().getId();
                  var4 = (Object[])threadCiphers.get(var5);
                  if (var4 != null) {
                     break cached;
                  }

                  // Holds the Cipher, the SecretKeyFactory and the IvParameterSpec at fixed
                  // positions, read back with casts below.
                  var4 = new Object[-506892992 ^ -506892989];
                  var4[-1103068960 ^ -1103068960] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  var4[116029904 ^ 116029905] = SecretKeyFactory.getInstance("DES");
                  var4[1001185064 ^ 1001185066] = new IvParameterSpec(new byte[608533206 ^ 608533214]);
                  // Stored once per thread id; later calls from the same thread skip creating the
                  // cipher objects.
                  threadCiphers.put(var5, var4);
               } catch (Exception var6) {
                  // A missing algorithm or provider surfaces as a RuntimeException on the first
                  // decrypt of each thread.
                  throw new RuntimeException(" /trolmoment1338", var6);
               }

               if (halted) {
                  throw null;
               }
            }

            // DES key bytes derived from var1 by the same shifting scheme as the static
            // initializer, so the long argument alone selects the key.
            byte[] var7 = new byte[-48471784 ^ -48471792];
            var7[1617941728 ^ 1617941728] = (byte)((int)(var1 >>> (589586738 ^ 589586698)));

            int var8 = -1739173460 ^ -1739173459;
            while (var8 < (-2054299878 ^ -2054299886)) {
               var7[var8] = (byte)((int)(var1 << var8 * (-199399062 ^ -199399070) >>> (231067099 ^ 231067107)));
               var8++;
               if (halted) {
                  throw null;
               }
            }

            // DESKeySpec reads the first eight bytes of the array as the key.
            DESKeySpec var9 = new DESKeySpec(var7);
            SecretKey var10 = ((SecretKeyFactory)var4[359374286 ^ 359374287]).generateSecret(var9);
            ((Cipher)var4[-692105679 ^ -692105679]).init(-1458768372 ^ -1458768370, var10, (IvParameterSpec)var4[-1917597968 ^ -1917597966]);
            // ISO-8859-1 turns each stored char back into exactly one byte.
            byte[] var11 = encryptedNames[var3].getBytes("ISO-8859-1");
            // The decoded bytes are turned into text by decodeModifiedUtf8 and kept in the cache
            // slot.
            decryptCache[var3] = decodeModifiedUtf8(((Cipher)var4[-1972661412 ^ -1972661412]).doFinal(var11));
         }

         return decryptCache[var3];
      } catch (Throwable var12) {
         // Any failure, checked or not, propagates unchanged to the caller.
         throw sneakyThrow(var12);
      }
   }

   // Decodes one-, two- and three-byte UTF-8 sequences into characters.
   private static final strictfp String decodeModifiedUtf8(byte[] var0) {
      // var1 counts the chars written, which can be fewer than the bytes read.
      int var1 = -343784164 ^ -343784164;
      int var2;
      // One char per input byte is the most a decode can produce, so this buffer is always large
      // enough.
      char[] var3 = new char[var2 = var0.length];
      int var4 = -1050858818 ^ -1050858818;

      while (var4 < var2) {
         int var5;
         // The byte is masked to its unsigned value; values below the one-byte limit are copied as
         // one char.
         if ((var5 = (-286550519 ^ -286550282) & var0[var4]) < (-1702015183 ^ -1702014991)) {
            var3[var1++] = (char)var5;
            if (halted) {
               throw null;
            }
         } else if (var5 < (1183309620 ^ 1183309780)) {
            char var6 = (char)((char)(var5 & (-1271812016 ^ -1271812017)) << (1049966097 ^ 1049966103));
            var4++;
            char var7 = (char)(var6 | (char)(var0[var4] & (1364191254 ^ 1364191273)));
            var3[var1++] = var7;
            if (halted) {
               throw null;
            }
         } else if (var4 < var2 - (-400599996 ^ -400599994)) {
            char var6 = (char)((char)(var5 & (-783623475 ^ -783623486)) << (-157165906 ^ -157165918));
            var4++;
            char var7 = (char)(var6 | (char)(var0[var4] & (875168668 ^ 875168675)) << (333821843 ^ 333821845));
            var4++;
            char var8 = (char)(var7 | (char)(var0[var4] & (508469282 ^ 508469277)));
            var3[var1++] = var8;
         }

         // Moves past the last byte consumed by whichever branch ran.
         var4++;
         if (halted) {
            throw null;
         }
      }

      // Only the chars actually written are copied into the String.
      return new String(var3, -1705713668 ^ -1705713668, var1);
   }

   /**
    * Erasure of T lets a checked throwable leave without a throws clause; declaring a
    * RuntimeException return lets callers write throw sneakyThrow(e).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable var0) throws T {
      throw (T) var0;
   }

   /**
    * Supplies the name registered for Entity1 and uses cell 0. The first call links a call site
    * through bootstrapHandle0 and keeps it; every call then invokes the site's current target with
    * the index and key.
    */
   private static String decryptSite0(int var0, long var1) {
      // A non-null cell means a site, or a stored linkage failure, already exists from an earlier
      // call.
      BootstrapLinker var3 = BootstrapLinker.cells.get(0);
      if (var3 == null) {
         try {
            // site checks that the bootstrap result is a CallSite of exactly stringType before
            // keep stores it.
            var3 = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            // A failed link is stored too, so get rethrows the same error on every later call
            // through this cell.
            var3 = BootstrapLinker.keep(0, null, var5);
         }
      }

      try {
         // invokeExact requires the static types to match the site's (int, long) to String type
         // exactly, which the String cast and primitive arguments provide.
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         // Rethrows whatever the target threw without wrapping it.
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Resolves once, through cell 1, the static method handle used as the bootstrap by every
    * decryptSite method; a lookup failure is stored as a LinkageError and rethrown on each use.
    */
   private static MethodHandle bootstrapHandle0() {
      BootstrapLinker var0 = BootstrapLinker.cells.get(1);
      if (var0 == null) {
         try {
            var0 = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(EntityRegistry.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException var1) {
            var0 = BootstrapLinker.keep(1, null, BootstrapLinker.failure(var1));
         } catch (LinkageError var2) {
            var0 = BootstrapLinker.keep(1, null, var2);
         }
      }

      return (MethodHandle)var0.get();
   }

   /**
    * Bootstrap shape: Lookup, name and MethodType in, CallSite out.
    */
   private static MethodType bootstrapType() {
      Class[] var0 = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, var0);
   }

   /**
    * The type each decryptSite call site must have, (int, long) to String; BootstrapLinker.site
    * rejects a site whose target type differs.
    */
   private static MethodType stringType() {
      Class[] var0 = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, var0);
   }

   /**
    * Supplies the name registered for Entity2, through cell 2.
    */
   private static String decryptSite1(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(2);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(2, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity7, through cell 3.
    */
   private static String decryptSite2(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(3);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(3, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity8, through cell 4.
    */
   private static String decryptSite3(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(4);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(4, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity9, through cell 5.
    */
   private static String decryptSite4(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(5);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(5, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity10, through cell 6.
    */
   private static String decryptSite5(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(6);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(6, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity11, through cell 7.
    */
   private static String decryptSite6(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(7);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(7, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity12, through cell 8.
    */
   private static String decryptSite7(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(8);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(8, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity13, through cell 9.
    */
   private static String decryptSite8(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(9);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(9, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity14, through cell 10.
    */
   private static String decryptSite9(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(10);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(10, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity15, through cell 11.
    */
   private static String decryptSite10(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(11);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(11, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity16, through cell 12.
    */
   private static String decryptSite11(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(12);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(12, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity17, through cell 13.
    */
   private static String decryptSite12(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(13);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(13, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity18, through cell 14.
    */
   private static String decryptSite13(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(14);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(14, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(14, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity19, through cell 15.
    */
   private static String decryptSite14(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(15);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(15, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(15, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity20, through cell 16.
    */
   private static String decryptSite15(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(16);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(16, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(16, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity21, through cell 17.
    */
   private static String decryptSite16(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(17);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(17, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(17, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity22, through cell 18.
    */
   private static String decryptSite17(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(18);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(18, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(18, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity30, through cell 19.
    */
   private static String decryptSite18(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(19);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(19, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(19, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity41, through cell 20.
    */
   private static String decryptSite19(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(20);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(20, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(20, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity48, through cell 21.
    */
   private static String decryptSite20(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(21);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(21, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(21, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity49, through cell 22.
    */
   private static String decryptSite21(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(22);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(22, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(22, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity50, the first type registered with an Entry, through
    * cell 23.
    */
   private static String decryptSite22(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(23);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(23, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(23, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity51, through cell 24.
    */
   private static String decryptSite23(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(24);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(24, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(24, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity52, through cell 25.
    */
   private static String decryptSite24(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(25);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(25, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(25, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity53, through cell 26.
    */
   private static String decryptSite25(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(26);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(26, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(26, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity54, through cell 27.
    */
   private static String decryptSite26(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(27);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(27, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(27, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity55, through cell 28.
    */
   private static String decryptSite27(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(28);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(28, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(28, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity56, through cell 29.
    */
   private static String decryptSite28(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(29);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(29, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(29, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity57, through cell 30.
    */
   private static String decryptSite29(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(30);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(30, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(30, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity58, through cell 31.
    */
   private static String decryptSite30(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(31);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(31, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(31, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity59, through cell 32.
    */
   private static String decryptSite31(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(32);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(32, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(32, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity60, through cell 33.
    */
   private static String decryptSite32(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(33);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(33, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(33, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity61, through cell 34.
    */
   private static String decryptSite33(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(34);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(34, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(34, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity62, through cell 35.
    */
   private static String decryptSite34(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(35);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(35, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(35, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity63, through cell 36.
    */
   private static String decryptSite35(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(36);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(36, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(36, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity64, through cell 37.
    */
   private static String decryptSite36(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(37);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(37, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(37, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity65, through cell 38.
    */
   private static String decryptSite37(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(38);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(38, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(38, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity66, through cell 39.
    */
   private static String decryptSite38(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(39);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(39, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(39, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity67, through cell 40.
    */
   private static String decryptSite39(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(40);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(40, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(40, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity68, through cell 41.
    */
   private static String decryptSite40(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(41);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(41, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(41, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity90, through cell 42.
    */
   private static String decryptSite41(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(42);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(42, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(42, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity91, through cell 43.
    */
   private static String decryptSite42(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(43);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(43, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(43, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity92, through cell 44.
    */
   private static String decryptSite43(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(44);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(44, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(44, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity93, through cell 45.
    */
   private static String decryptSite44(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(45);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(45, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(45, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity94, through cell 46.
    */
   private static String decryptSite45(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(46);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(46, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(46, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity95, through cell 47.
    */
   private static String decryptSite46(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(47);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(47, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(47, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity96, through cell 48.
    */
   private static String decryptSite47(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(48);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(48, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(48, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity97, through cell 49.
    */
   private static String decryptSite48(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(49);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(49, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(49, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity98, through cell 50.
    */
   private static String decryptSite49(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(50);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(50, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(50, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity99, through cell 51.
    */
   private static String decryptSite50(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(51);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(51, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(51, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity100, through cell 52.
    */
   private static String decryptSite51(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(52);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(52, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(52, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity101, through cell 53.
    */
   private static String decryptSite52(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(53);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(53, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(53, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity120, through cell 54.
    */
   private static String decryptSite53(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(54);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(54, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(54, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the name registered for Entity200, the last registration, through cell 55.
    */
   private static String decryptSite54(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(55);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(55, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(55, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the marker string that load compares against the tag before converting it, through
    * cell 56.
    */
   private static String decryptSite55(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(56);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(56, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(56, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key whose string load compares with the marker, through cell 57.
    */
   private static String decryptSite56(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(57);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(57, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(57, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key that load writes the kind name under, through cell 58.
    */
   private static String decryptSite57(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(58);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(58, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(58, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key whose int load passes to VariantEntity$Kind.byId, through cell 59.
    */
   private static String decryptSite58(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(59);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(59, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(59, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key that load removes after converting, through cell 60.
    */
   private static String decryptSite59(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(60);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(60, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(60, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key whose string load uses to find the class, through cell 61.
    */
   private static String decryptSite60(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(61);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(61, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(61, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the tag key read for load's warning text, through cell 62.
    */
   private static String decryptSite61(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(62);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(62, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(62, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the prefix of load's warning, through cell 63.
    */
   private static String decryptSite62(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(63);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(63, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(63, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Resolves once, through cell 64, the static handle that bootstrapCallSite binds as each new
    * site's first target; its type comes from constantType.
    */
   private static MethodHandle constantHandle() {
      BootstrapLinker var0 = BootstrapLinker.cells.get(64);
      if (var0 == null) {
         try {
            var0 = BootstrapLinker.keep(64, MethodHandles.lookup().findStatic(EntityRegistry.class, "", constantType()), null);
         } catch (ReflectiveOperationException var1) {
            var0 = BootstrapLinker.keep(64, null, BootstrapLinker.failure(var1));
         } catch (LinkageError var2) {
            var0 = BootstrapLinker.keep(64, null, var2);
         }
      }

      return (MethodHandle)var0.get();
   }

   /**
    * Same parameter list as bootstrapConstant: Lookup, MutableCallSite, String and the collected
    * Object[] arguments.
    */
   private static MethodType constantType() {
      Class[] var0 = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, var0);
   }

   /**
    * Supplies the extra name that names() appends after the registered ones, through cell 65.
    */
   private static String decryptSite63(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(65);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(65, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(65, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the message prefix for a duplicate name in register, through cell 66.
    */
   private static String decryptSite64(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(66);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(66, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(66, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the message prefix for a duplicate id in register, through cell 67.
    */
   private static String decryptSite65(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(67);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(67, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(67, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the message prefix for a zero id in register, through cell 68.
    */
   private static String decryptSite66(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(68);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(68, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(68, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the message prefix for a null class in register, through cell 69.
    */
   private static String decryptSite67(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(69);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(69, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(69, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the prefix of create(int)'s warning for an id that yields no entity, through cell
    * 70.
    */
   private static String decryptSite68(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(70);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(70, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(70, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the fixed name that isValidName accepts before consulting names(), through cell 71.
    */
   private static String decryptSite69(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(71);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(71, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(71, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the fallback name matches uses for an unregistered UnlistedEntity, through cell 72.
    */
   private static String decryptSite70(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(72);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(72, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(72, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Supplies the fallback name matches uses for an unregistered AuxiliaryEntity, through cell 73,
    * the last slot.
    */
   private static String decryptSite71(int var0, long var1) {
      BootstrapLinker var3 = BootstrapLinker.cells.get(73);
      if (var3 == null) {
         try {
            var3 = BootstrapLinker.keep(73, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError var5) {
            var3 = BootstrapLinker.keep(73, null, var5);
         }
      }

      try {
         return (String)((CallSite)var3.get()).getTarget().invokeExact(var0, var1);
      } catch (Throwable var6) {
         throw BootstrapLinker.pass(var6);
      }
   }

   /**
    * Holds, per slot, either a linked value or the LinkageError from trying to link it, so each
    * slot is linked at most once.
    */
   private static final class BootstrapLinker {
      /**
       * One slot per accessor: cell 0 and cells 2 to 63 for decryptSite0 to decryptSite62, 1 for
       * the bootstrap handle, 64 for constantHandle, 65 to 73 for decryptSite63 to decryptSite71.
       * A new accessor needs a new index and a larger array.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(74);
      final Object value;
      final LinkageError error;

      /**
       * Exactly one of value and error is meaningful: callers pass a null value with an error, or
       * a null error with a value.
       */
      BootstrapLinker(Object var1, LinkageError var2) {
         this.value = var1;
         this.error = var2;
      }

      /**
       * compareAndSet keeps the first holder stored for a slot, so when two threads link at once
       * both get the same winner back.
       */
      static BootstrapLinker keep(int var0, Object var1, LinkageError var2) {
         cells.compareAndSet(var0, null, new BootstrapLinker(var1, var2));
         return cells.get(var0);
      }

      /**
       * A stored failure is rethrown on every call, never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with the given arguments and accepts only a CallSite whose target type
       * equals var1[2], the requested MethodType.
       */
      static Object site(MethodHandle var0, Object... var1) {
         try {
            Object var2 = var0.invokeWithArguments(var1);
            if (!(var2 instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) var2).getTarget().type().equals(var1[2])) {
               throw new WrongMethodTypeException();
            }
            return var2;
         } catch (Error var3) {
            throw var3;
         } catch (Throwable var4) {
            throw new BootstrapMethodError(var4);
         }
      }

      /**
       * Requires a handle with at least two parameters whose first is a Lookup, runs it with the
       * arguments, and passes the result through an identity handle of the class given in var1[2].
       */
      static Object constant(MethodHandle var0, Object... var1) {
         try {
            if (var0.type().parameterCount() < 2 || var0.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) var1[2]).invoke(var0.invokeWithArguments(var1));
         } catch (Error var2) {
            throw var2;
         } catch (Throwable var3) {
            throw new BootstrapMethodError(var3);
         }
      }

      /**
       * Turns a reflective exception into a LinkageError: a LinkageError cause is returned as it
       * is, otherwise the specific error type is chosen from the exception's class, defaulting to
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException var0) {
         if (var0.getCause() instanceof LinkageError) {
            return (LinkageError) var0.getCause();
         }
         LinkageError var1 = new IncompatibleClassChangeError(var0.getMessage());
         if (var0 instanceof IllegalAccessException) {
            var1 = new IllegalAccessError(var0.getMessage());
         }
         if (var0 instanceof NoSuchMethodException) {
            var1 = new NoSuchMethodError(var0.getMessage());
         }
         if (var0 instanceof NoSuchFieldException) {
            var1 = new NoSuchFieldError(var0.getMessage());
         }
         // The cause chain keeps the original reason: the exception's own cause when it has one,
         // else the exception itself.
         var1.initCause(var0.getCause() == null ? var0 : var0.getCause());
         return var1;
      }

      /**
       * Same erasure trick as sneakyThrow, used to rethrow call-site failures unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable var0) throws T {
         throw (T) var0;
      }
   }
}
