/*
 * Converts saved worlds kept as folders under a root directory to status 19133, and lists the
 * saves found there. getSaveList, needsConversion and isConvertible read each world's info through
 * getWorldInfo. convert gathers data files from the world folder and two of its subfolders. It
 * rewrites every chunk of each file into a new file through ChunkFormat, using a biome source
 * chosen per folder, reports progress across all files, and then saves the updated world info.
 * Folder names, suffixes and log messages come from decodeString methods; each links a call site
 * once and then returns a string decrypted with DES from tables the static initializer builds, so
 * that initializer must finish before anything else runs.
 */
package storage;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.Collections;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import tag.CompoundTag;
import tag.TagIO;
import client.ProgressListener;
import __.FileBackedStore;
import __.RegionFileCache;
import __.SectorFile;
import game.BiomeSource;
import game.FixedBiomeSource;
import game.FolderSaveFormat;
import game.SaveFormatException;
import game.SaveHandler;
import game.SortedEntry;
import game.WorldInfo;
import game.WorldType;
import unresolved.folderstorage.Categories;

/**
 * Save format whose current world status is 19133; instances hold only the root folder inherited
 * from the superclass, while every cache here is static and shared.
 */
public final class FolderStorage extends FolderSaveFormat {
   /**
    * Assigned as the last step of the static initializer, so it stays null if anything before it
    * there fails.
    */
   private static transient Logger logger;
   /**
    * Maps a thread id to that thread's [Cipher, SecretKeyFactory, IvParameterSpec] triple;
    * decryptString fills it lazily so each thread reuses its own cipher objects.
    */
   private static transient Map threadCiphers;
   /**
    * Base key for string lookups: every method XORs it with its own constant to form the key it
    * passes, with an index, to a decodeString method. It is a field initializer placed before the
    * static block, so it is set when that block derives its DES key from it.
    */
   private static transient long seed = Bootstrap2.combine(0x7241499acfa353eeL ^ 0x9ef3b1390cfdce72L,
         0x56e733f2ae3d6efL ^ 0xa4c0626da85c324aL, MethodHandles.lookup().lookupClass())
         .update(0xde34b22dacb68d6eL ^ 0xde342fbfc0ec6953L);
   /**
    * When set, each check of this flag in the class throws a NullPointerException through throw
    * null, ending the current call.
    */
   public static transient boolean tamperFlag;
   /**
    * Per-slot cache of strings from decryptString, 18 entries parallel to encodedStrings; a null
    * slot has not been requested yet.
    */
   private static transient String[] decodedCache;
   /**
    * Output of the static initializer's decryption pass, one entry per slot; decryptString
    * decrypts a slot again with the key it is given.
    */
   private static transient String[] encodedStrings;


   /**
    * Worlds are looked up as subfolders of this root folder.
    */
   public FolderStorage(File file) {
      super(file);
   }

   @Override
   public void flushCache() {
      RegionFileCache.flush();
   }

   @Override
   public SaveHandler getSaveHandler(String worldName, boolean option) {
      // Each call builds a new FileBackedStore on the root and the world name; convert uses one
      // with option false to save the updated world info.
      return new FileBackedStore(this.root, worldName, option);
   }

   /**
    * Status that convert writes and that getSaveList, needsConversion and convert compare against;
    * 19132 is the only older status isConvertible accepts.
    */
   protected int currentVersion() {
      return 19133;
   }

   @Override
   public String getName() {
      // The name comes from the string table: the XORed index and the seed-derived key select and
      // decrypt one slot.
      return decodeString6(214785671 ^ 214777384,
            0xde10139e66075faL ^ 0x53cd50ae2906caa3L ^ (seed ^ (0xa38b7531dad6491aL ^ 0xa38b02ef7c79001aL)));
   }

   @Override
   public boolean needsConversion(String worldName) {
      WorldInfo entry = this.getWorldInfo(worldName);
      // A missing world info, or one already at the current status, needs nothing; any other
      // status, including ones isConvertible rejects, gives true.
      if(entry == null || entry.getStatus() == this.currentVersion()) {
         return false;
      }

      if(tamperFlag) {
         throw null;
      }

      return true;
   }

   @Override
   public boolean isConvertible(String worldName) {
      WorldInfo entry = this.getWorldInfo(worldName);
      // Only status 19132 can be converted; a missing world info or any other status gives false.
      if(entry == null || entry.getStatus() != 19132) {
         return false;
      }

      if(tamperFlag) {
         throw null;
      }

      return true;
   }

   @Override
   public List getSaveList() throws SaveFormatException {
      // Computed up front although only the failure path at the end uses it, to decrypt the
      // exception message.
      long key = seed ^ (0x54e0fa6ef390f902L ^ 0x54e0cc9160408c45L);
      // A null or missing root, or one that is not a directory, falls through to the
      // SaveFormatException at the end.
      if(this.root != null && this.root.exists()) {
         if(tamperFlag) {
            throw null;
         }

         if(this.root.isDirectory()) {
            if(tamperFlag) {
               throw null;
            }

            List entries = Lists.newArrayList();
            // Entries follow listFiles order, which the platform does not specify.
            File[] files = this.root.listFiles();
            int length = files.length;
            if(tamperFlag) {
               throw null;
            }

            for(int i = 0; i < length; i++) {
               File file = files[i];
               // Plain files are ignored; each subfolder is a candidate world.
               if(!file.isDirectory()) {
                  continue;
               }

               String name = file.getName();
               WorldInfo entry = this.getWorldInfo(name);
               // Folders without readable world info are skipped.
               if(entry == null) {
                  continue;
               }

               // Only statuses 19132 and 19133 are listed; any other value skips the folder.
               if(entry.getStatus() != 19132) {
                  if(tamperFlag) {
                     throw null;
                  }

                  if(entry.getStatus() != 19133) {
                     continue;
                  }
               }

               // Example: status 19132 gives true, status 19133 gives false.
               boolean needsConversion = entry.getStatus() != this.currentVersion();
               String title = entry.getName();
               // A null or empty stored name falls back to the folder name.
               if(StringUtils.isEmpty(title)) {
                  title = name;
               }

               entries.add(new SortedEntry(name, title, entry.getLastPlayed(), 0L, entry.getGameType(),
                     needsConversion, entry.isHardcore(), entry.areCommandsAllowed()));
            }

            return entries;
         }
      }

      // Reached only when the root is null, missing or not a directory.
      throw new SaveFormatException(decodeString15(1468957321 ^ 1468957184,
            0x37b17bf21e74ee5aL ^ 0x68260e7b5cc28d7bL ^ key));
   }

   @Override
   public boolean convert(String worldName, ProgressListener progress) {
      // Key shared by every string lookup in this method.
      long key = seed ^ (0x3562f271c1d41166L ^ 0x3562d4ce3651fc48L);
      // Decides the rest of the method: only when this is null are the two subfolders scanned,
      // total set to a file count, and the world type reset and migration done.
      String[] names = FlowState.current();
      // Progress starts at zero; later calls report a whole percent of all files.
      progress.setProgress(0);
      List rootRegions = Lists.newArrayList();
      List firstSubRegions = Lists.newArrayList();
      List secondSubRegions = Lists.newArrayList();
      File worldDir = new File(this.root, worldName);
      // Two subfolders of the world are converted in addition to the world folder itself; their
      // names come from the string table.
      File firstSubDir = new File(worldDir,
            decodeString7(722279059 ^ 722282509, 0x5a2c80079a1820c7L ^ 0x776c64ef0b88699dL ^ key));
      File secondSubDir = new File(worldDir,
            decodeString8(-781544807 ^ -781531718, 0x427d7e6bf5152d9bL ^ 0x2a30dfbee9828161L ^ key));
      logger.info(decodeString9(-396807061 ^ -396819169, 0x7109a8670f84a102L ^ 0x21a34047580f6bbaL ^ key));
      // The world folder's own data files are collected whatever names holds.
      this.collectFiles(worldDir, rootRegions);
      // Briefly holds whether the first subfolder exists; when names is not null this 0 or 1 stays
      // as the total used for progress, and the subfolder lists stay empty.
      int total = firstSubDir.exists() ? 1 : 0;
      if(names == null) {
         if(total != 0) {
            if(tamperFlag) {
               throw null;
            }

            this.collectFiles(firstSubDir, firstSubRegions);
            if(tamperFlag) {
               throw null;
            }
         }

         total = secondSubDir.exists() ? 1 : 0;
         if(total != 0) {
            if(tamperFlag) {
               throw null;
            }

            this.collectFiles(secondSubDir, secondSubRegions);
            if(tamperFlag) {
               throw null;
            }
         }

         // Total over the three groups, so each file is 1/total of the progress bar; for example 3
         // + 2 + 1 files gives 6.
         total = rootRegions.size() + firstSubRegions.size() + secondSubRegions.size();
      }

      logger.info(new StringBuilder(decodeString10(-487400983 ^ -487398767,
            0x5dcfd01fbb43208cL ^ 0x35de28cd07b86034L ^ key)).append(total).toString());
      // The same object is modified below and saved at the end.
      WorldInfo entry = this.getWorldInfo(worldName);
      BiomeSource converter;
      // Flat worlds get a fixed SOLID biome source with 0.5; every other type builds one from the
      // stored seed, type and generator options.
      if(entry.getWorldType() == WorldType.FLAT) {
         converter = new FixedBiomeSource(Categories.SOLID, 0.5F);
         if(tamperFlag) {
            throw null;
         }
      } else {
         converter = new BiomeSource(entry.getSeed(), entry.getWorldType(), entry.getGeneratorOptions());
      }

      // Passes run in the order root, first subfolder, second subfolder; each gets as start the
      // count of files already done, so indices run from 0 to total minus 1. With 3, 2 and 1 files
      // the starts are 0, 3 and 5.
      this.convertAll(new File(worldDir, decodeString11(945734652 ^ 945749732,
            0x4e364a5169c2991L ^ 0x565899a0d245ef44L ^ key)), rootRegions, converter, 0, total, progress);
      // Chunks of the first subfolder use a fixed LIQUID source with 0.0, whatever the world type.
      this.convertAll(new File(firstSubDir, decodeString12(1054106363 ^ 1054099607,
            0x612eacceff58656eL ^ 0x6b2556f293f334cbL ^ key)), firstSubRegions,
            new FixedBiomeSource(Categories.LIQUID, 0.0F), rootRegions.size(), total, progress);
      // Chunks of the second subfolder use a fixed PLANT source with 0.0.
      this.convertAll(new File(secondSubDir, decodeString13(1736165759 ^ 1736172307,
            0x29449b87e97b9943L ^ 0x234f61bb85d0c8e6L ^ key)), secondSubRegions,
            new FixedBiomeSource(Categories.PLANT, 0.0F), rootRegions.size() + firstSubRegions.size(), total,
            progress);
      // Status is raised only after all three passes return; an I/O error on a single file inside
      // convertFile does not stop this.
      entry.setStatus(19133);
      if(names == null) {
         // The ALTERNATE world type is stored back as DEFAULT.
         if(entry.getWorldType() == WorldType.ALTERNATE) {
            if(tamperFlag) {
               throw null;
            }

            entry.setWorldType(WorldType.DEFAULT);
            if(tamperFlag) {
               throw null;
            }
         }

         // The file rename runs after chunk conversion and before the info is saved; a missing
         // file only logs a warning.
         this.migrate(worldName);
      }

      // Saving persists status 19133, so later needsConversion calls for this world return false.
      this.getSaveHandler(worldName, false).saveWorldInfo(entry);
      // Always true once reached; per-file I/O errors have been printed, not raised.
      return true;
   }

   /**
    * Converts each file in iteration order into targetDir, advancing a global index from start so
    * progress spans all three groups.
    */
   private void convertAll(File targetDir, Iterable files, BiomeSource converter, int start, int total,
         ProgressListener progress) {
      int index = start;
      Iterator iterator = files.iterator();
      if(tamperFlag) {
         throw null;
      }

      while(iterator.hasNext()) {
         this.convertFile(targetDir, (File) iterator.next(), converter, index, total, progress);
         index++;
         // Reported after each file as round(100 * index / total). Example: index 3 of 6 gives 50;
         // index 5 of 6 gives 83.
         progress.setProgress((int) Math.round(100.0 * index / total));
      }
   }

   private void collectFiles(File dir, Collection collection) {
      // Key for this method's two string lookups.
      long key = seed ^ (0xf5aad31fdeeaacbdL ^ 0xf5aacf36f1824f0bL);
      // Looks in a named subfolder of dir, not in dir itself, and keeps only entries whose names
      // end with the data suffix.
      File[] files = new File(dir, decodeString14(-205958829 ^ -205948097,
            0xc462b7712c1eaf7L ^ 0x64debdda687b5caL ^ key))
            .listFiles((FilenameFilter) FolderStorage::hasDataSuffix);
      // listFiles gives null when that subfolder is missing or cannot be read; the collection is
      // then left unchanged.
      if(files == null) {
         return;
      }

      // Appends in listFiles order, which is the order convertAll later converts them in.
      Collections.addAll(collection, files);
      if(tamperFlag) {
         throw null;
      }
   }

   /**
    * Copies every chunk of one region file into a new file in targetDir, converting each through
    * ChunkFormat; start is the file's global index and total the file count, both used only for
    * progress.
    */
   private void convertFile(File targetDir, File regionFile, BiomeSource converter, int start, int total,
         ProgressListener progress) {
      long key = seed ^ (0xd35e9323496a17fL ^ 0xd35deea42b5fa88L);
      try {
         String name = regionFile.getName();
         SectorFile input = new SectorFile(regionFile);
         // The output name is the input name with a table string's length cut from its end and
         // another table string appended; the input name must be at least that long, or substring
         // throws.
         SectorFile output = new SectorFile(new File(targetDir,
               new StringBuilder(String.valueOf(name.substring(0, name.length()
                     - decodeString17(679974105 ^ 679989892, 0xa31d270064de17dfL ^ 0xbaf615d60da99c98L ^ key).length())))
                     .append(decodeString16(-1423810692 ^ -1423806518, 0x4e6d782f51ad1e3L ^ 0x60a9d0a5a7ac2c49L ^ key))
                     .toString()));
         if(tamperFlag) {
            throw null;
         }

         // A region holds a 32 by 32 grid of chunks, 1024 in all, which the progress maths below
         // relies on.
         for(int x = 0; x < 32; x++) {
            if(tamperFlag) {
               throw null;
            }

            for(int z = 0; z < 32; z++) {
               // Chunks absent from the input are skipped, and so are chunks already in the
               // output, so a rerun over a partly written output file does not rewrite them.
               if(!input.hasChunk(x, z) || output.hasChunk(x, z)) {
                  continue;
               }

               if(tamperFlag) {
                  throw null;
               }

               DataInputStream stream = input.getInputStream(x, z);
               // A chunk that is present but whose stream cannot be opened is logged and skipped.
               if(stream == null) {
                  logger.warn(decodeString18(2106122830 ^ 2106120400, 0x85411f5770f21421L ^ 0xded68aeaef7ce3a0L ^ key));
                  if(tamperFlag) {
                     throw null;
                  }
                  continue;
               }

               // The stream is closed as soon as the tag is read; only the tag is used after this.
               CompoundTag tag = TagIO.read(stream);
               stream.close();
               // Only one named compound of the chunk tag is read into the header.
               ChunkFormat.Header header = ChunkFormat.read(tag.getCompound(decodeString19(-1946017216 ^ -1946006383,
                     0x289aa4194bdaca09L ^ 0x2ab1df36671269cfL ^ key)));
               // Each output chunk is a fresh root holding one named level compound, which convert
               // fills from the header and the biome source.
               CompoundTag root = new CompoundTag();
               CompoundTag level = new CompoundTag();
               root.put(decodeString20(517529952 ^ 517525458, 0x40dd1fe32a6080acL ^ 0x6b3b8e98b5a8630dL ^ key), level);
               ChunkFormat.convert(header, level, converter);
               DataOutputStream out = output.getOutputStream(x, z);
               TagIO.write(root, (DataOutput) out);
               out.close();
            }

            // before is the percent at the file's start, and after adds 32 chunks per finished
            // row. Example: start 1, total 4 gives before 25; after row 0 it is round(100 * 1056 /
            // 4096) = 26, and after row 31 it is 50.
            int before = (int) Math.round(100.0 * (start * 1024) / (total * 1024));
            int after = (int) Math.round(100.0 * ((x + 1) * 32 + start * 1024) / (total * 1024));
            // Rows that do not raise the percent above the file's starting value are not reported;
            // later rows may report the same value again.
            if(after <= before) {
               continue;
            }

            progress.setProgress(after);
            if(tamperFlag) {
               throw null;
            }
         }

         input.close();
         output.close();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

      if(tamperFlag) {
         throw null;
      }
   }

   /**
    * Renames one named file inside the world folder to another name; a missing folder, a missing
    * file or a failed rename only logs a warning.
    */
   private void migrate(String worldName) {
      long key = seed ^ (0x4e182e6c98600b86L ^ 0x4e183fbe0e12560dL);
      File worldDir = new File(this.root, worldName);
      // Without the world folder there is nothing to rename.
      if(!worldDir.exists()) {
         logger.warn(decodeString0(-1002244630 ^ -1002273126, 0x1eaf4349a474671cL ^ 0x1e8ca99da0aedf02L ^ key));
         if(tamperFlag) {
            throw null;
         }
         return;
      }

      File source = new File(worldDir,
            decodeString1(965513653 ^ 965541690, 0xdb711c162e2737acL ^ 0x864c9e53c83d9249L ^ key));
      // A missing source, for example after an earlier successful rename, only warns.
      if(!source.exists()) {
         logger.warn(decodeString2(562925486 ^ 562947469, 0x3a50b2de647a02a5L ^ 0x5a4bb5b29cf823e1L ^ key));
         if(tamperFlag) {
            throw null;
         }
         return;
      }

      File target = new File(worldDir,
            decodeString3(687313349 ^ 687311490, 0x98cfc42c04b56ba9L ^ 0xcc1b5671d49bbb83L ^ key));
      // renameTo reports failure by returning false rather than throwing; that case falls through
      // to the warning.
      if(source.renameTo(target)) {
         return;
      }

      logger.warn(decodeString4(-1055300813 ^ -1055323888, 0x4e5c5b7f34f26bfeL ^ 0x2e475c13cc704abaL ^ key));
      if(tamperFlag) {
         throw null;
      }
   }

   /**
    * FilenameFilter for collectFiles; the folder argument is ignored and only the name suffix
    * decides.
    */
   private static boolean hasDataSuffix(File dir, String name) {
      return name.endsWith(decodeString5(-1397898816 ^ -1397887652,
            0xb8428299ea353658L ^ 0xa817e560420badabL ^ (seed ^ (0x519c35635d110fe9L ^ 0x519c78cfd16eae6fL))));
   }

   static {
      try {
         // Created before the tables so decryptString can store per-thread ciphers once they
         // exist.
         threadCiphers = new HashMap<>(13);
         // The static block's own key, derived from seed in the same way as every method's key.
         long key = seed ^ (0x4c11d80abf07a3baL ^ 0x4c11a9b0ac650c42L);
         // CBC with PKCS5 padding, used below with a zero-filled eight-byte IV, the same setup
         // decryptString uses per thread.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // DES key: the eight bytes of the derived key, high byte first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            if(tamperFlag) {
               throw null;
            }
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         String[] strings = new String[18];
         int count = 0;
         // two encrypted blobs; each holds chunks, and the char after a chunk gives the next chunk's length
         String[] blobs = {"", ""};
         // For each blob: decrypt a chunk, store it in the next of the 18 slots, then read the
         // length of the following chunk from the char right after it, until the index reaches the
         // blob's end.
         for(String blob : blobs) {
            int length = blob.length();
            int chunkLength = 16;
            int index = -1;
            while(true) {
               // index starts at -1 and is incremented before each substring, which steps over the
               // length char read at the end of the previous round; the first chunk therefore
               // starts at 0 and is 16 chars long.
               index++;
               String chunk = blob.substring(index, index + chunkLength);
               if(tamperFlag) {
                  throw null;
               }

               // Each chunk becomes one interned string; more than 18 chunks in all would overflow
               // the array.
               strings[count++] = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               if((index += chunkLength) >= length) {
                  break;
               }

               chunkLength = blob.charAt(index);
               if(tamperFlag) {
                  throw null;
               }
            }
         }

         // The tables are published only after every chunk has been decrypted.
         encodedStrings = strings;
         decodedCache = new String[18];
         if(tamperFlag) {
            throw null;
         }

         logger = LogManager.getLogger();
      } catch (Throwable thrown) {
         // Any failure is rethrown unchanged; out of a static initializer it surfaces as an
         // initialization error, and later uses of the class fail with NoClassDefFoundError.
         throw rethrow(thrown);
      }
   }

   // decrypts the string in the slot picked by index and key, caching the result; ciphers are kept per thread
   private static String decryptString(int index, long key) {
      try {
         // The slot is the index XOR the low 15 bits of the key XOR 5230; it must fall in 0..17,
         // or the array access throws.
         int slot = index ^ (int) (key & 0x7FFF) ^ 5230;
         // Decryption happens only on the first request for a slot; every later call returns the
         // cached string.
         if(decodedCache[slot] == null) {
            Object[] ciphers;
            try {
               Long threadId = Thread.currentThread().getId();
               ciphers = (Object[]) threadCiphers.get(threadId);
               // On first use on this thread, its cipher, key factory and IV are created and
               // stored under the thread id.
               if(ciphers == null) {
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadId, ciphers);
                  if(tamperFlag) {
                     throw null;
                  }
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment3861", e);
            }

            // Same byte order as the static initializer: the key's highest byte first, its lowest
            // byte last.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
               keyBytes[i] = (byte) (key << i * 8 >>> 56);
               if(tamperFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
            ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
            // ISO-8859-1 turns each char back into the single byte it stood for.
            byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
            // The cipher is initialized again on every cache miss, since each slot may come with a
            // different key.
            decodedCache[slot] = decodeBytes(((Cipher) ciphers[0]).doFinal(bytes));
         }

         return decodedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // UTF-8 style decoding: one, two or three bytes per char
   private static String decodeBytes(byte[] bytes) {
      int count = 0;
      int length;
      // The output can never be longer than the input, since each char consumes at least one byte.
      char[] chars = new char[length = bytes.length];
      int pos = 0;
      while(pos < length) {
         int first;
         // Bytes below 0xC0, including lone continuation bytes 0x80 to 0xBF, are copied as one
         // char each.
         if((first = 0xFF & bytes[pos]) < 0xC0) {
            chars[count++] = (char) first;
            if(tamperFlag) {
               throw null;
            }
         } else if(first < 0xE0) {
            // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
            char high = (char) ((char) (first & 0x1F) << 6);
            pos++;
            char value = (char) (high | (char) (bytes[pos] & 0x3F));
            chars[count++] = value;
            if(tamperFlag) {
               throw null;
            }
         } else if(pos < length - 2) {
            char high = (char) ((char) (first & 0x0F) << 12);
            pos++;
            char middle = (char) (high | (char) (bytes[pos] & 0x3F) << 6);
            pos++;
            char value = (char) (middle | (char) (bytes[pos] & 0x3F));
            chars[count++] = value;
         }

         // Moves past the last byte consumed by whichever branch ran.
         pos++;
         if(tamperFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * Bootstrap for the string call sites: returns a MutableCallSite whose first target hands the
    * lookup, the site and the name, followed by the call's arguments collected into an Object[],
    * to the handle from stringHandle.
    */
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         // asCollector packs all parameterCount arguments, here the int index and the long key,
         // into one array.
         MethodHandle handle = stringHandle().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = lookup;
         arguments[1] = site;
         arguments[2] = name;
         // insertArguments fixes the first three parameters; explicitCastArguments adapts the
         // Object result to the site's type, here String.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
      } catch (Exception e) {
         // The failure message carries the site name and type to identify which site failed.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment3861").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }

      if(tamperFlag) {
         throw null;
      }

      return site;
   }

   /**
    * First target of each string site: it decrypts once, then points the site at a constant handle
    * that drops the int and long, so later calls on that site return the same string without
    * calling decryptString.
    */
   private static Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name,
         Object[] arguments) {
      String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   /**
    * Throws any Throwable without declaring it: the unchecked cast to T lets checked exceptions
    * through, and the return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Each decodeStringN owns one cell of CallSiteLinker.cells. The first call builds and keeps the
    * call site, or keeps the LinkageError if linking fails, and every call invokes the site's
    * current target with index and key. Cells 1 and 16 belong to siteHandle and stringHandle, so
    * the 21 string methods use the other 21 of the 23 cells.
    */
   private static String decodeString0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            // site calls the bootstrap handle with the lookup, the site name and the (int, long)
            // to String type, then checks the result's type.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) to String shape, which stringType gives the
         // site.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Rethrows anything unchanged, including a cached LinkageError from get.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to a static method of this class with the bootstrap shape from
    * siteType; a lookup failure is turned into a LinkageError and cached, so every later call
    * throws it again.
    */
   private static MethodHandle siteHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(FolderStorage.class, "", siteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Shape of a call site bootstrap: lookup, name and type in, CallSite out.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Shape of every string site: an int index and a long key in, a String out.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decodeString0, using cell 2.
    */
   private static String decodeString1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern as decodeString0, using cell 3.
    */
   private static String decodeString2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern as decodeString0, using cell 4.
    */
   private static String decodeString3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString12(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString13(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString14(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 16 caches the handle of shape stringSiteType that bootstrap wraps; failures are cached
    * as a LinkageError, as in siteHandle.
    */
   private static MethodHandle stringHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(FolderStorage.class, "", stringSiteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Lookup, site, name and the collected arguments in, Object out: the shape bootstrapString has.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same pattern as decodeString0, using cell 17; cell 16 is skipped because stringHandle owns
    * it.
    */
   private static String decodeString15(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString16(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString17(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString18(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString19(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString20(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Write-once holder for linked values: each of the 23 cells is set at most once, holding either
    * a value or the LinkageError raised while making it.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;


      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null lets the first writer win; a thread that lost reads back and
         // returns the winner's holder, so every thread shares one value per cell.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is thrown on every access, so linking is never retried.
         if(this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      /**
       * Applies the checks made when linking a dynamic call site: the bootstrap result must be a
       * CallSite whose target type equals the requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Requires a bootstrap with at least two parameters, the first a Lookup, then invokes it and
       * casts the result through identity on the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2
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
       * Converts a reflective failure into the matching LinkageError: IllegalAccessException
       * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
       * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
       * IncompatibleClassChangeError; a cause that is already a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

         // The cause is the original cause when there is one, otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer class's rethrow, used by the decodeString methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
