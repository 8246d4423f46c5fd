/*
 * Saves chunks as tag trees in region files through a write-behind queue, and reads them back into
 * Chunk objects. save builds a tree with writeEntry and passes it to put, which records it in the
 * pending map and queues this object on the task runner. processNext, called from the runner or in
 * a loop by saveExtraData, removes one entry and writes it with store. read checks the pending map
 * before the region file, so a chunk that was saved but not yet written comes back from memory;
 * readFrom validates the tree before readEntry rebuilds the chunk. Every tag key and log message
 * comes from a DES-encrypted string table that the static initializer decrypts once; each
 * stringSite method links a call site on first use, and that site decrypts its entry and then
 * returns it as a constant.
 */
package worldgen;

import common.Bootstrap2;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.World;
import game.Block;
import game.Chunk;
import tag.CompoundTag;
import tag.TagList;
import game.TileEntity;
import game.EntityRegistry;
import world.BlockPos;
import game.ChunkPos;
import client.PollingTask;
import client.TaskRunner;
import __.Entity;
import __.RegionFileCache;
import game.ChunkLoader;
import game.ChunkSection;
import game.NibbleArray;
import game.SessionLockException;
import game.TickEntry;
import client.TextureLocation;
import tag.TagIO;

/**
 * Implements both the loader contract and the polling contract, so one instance can queue itself
 * on TaskRunner and be drained there through processNext.
 */
public final class EncryptedResources implements ChunkLoader, PollingTask
{
   /**
    * When true, processNext logs an info message when it finds the queue empty. Only saveExtraData
    * sets it, and only for the length of its drain loop.
    */
   private transient boolean      debug;
   /**
    * Region-file location passed to RegionFileCache on every read and every write; no stream is
    * held open between calls.
    */
   private transient File         file;
   /**
    * Holds the output of the static initializer's decryption. decryptString decrypts each entry a
    * second time, with a key derived from the calling site's arguments.
    */
   private static transient String[] strings;
   /**
    * Shared base from which each method derives its own siteKey by XOR with a constant of its own.
    * Static initializers run in textual order, so this value exists before the static block below
    * uses it.
    */
   private static transient long  key           = Bootstrap2.combine(0x8a2877e9cbc64673L ^ 0x477fef5e9531c7d6L,
                                                      0xec1ef53d05ce3303L ^ 0x2e2c2c5dd7782882L,
                                                      MethodHandles.lookup().lookupClass())
                                                      .update(0xe8bd1d9688abea23L ^ 0xe8bd71d123ad1c0fL);
   /**
    * Per-thread cipher objects keyed by thread id. Each value is an array of a Cipher, a
    * SecretKeyFactory and an IV, so decryptString reuses one Cipher per thread instead of sharing
    * one across threads.
    */
   private static transient Map   threadCiphers = new HashMap<>(13);
   /**
    * Plaintext cache parallel to strings. A slot stays null until decryptString first decrypts
    * that index; after that the stored value is returned directly.
    */
   private static transient String[] decryptedCache;
   /**
    * Write-behind queue from chunk position to the full tag tree waiting for store. A later save
    * for the same position replaces the earlier tree, so only the newest one is written.
    */
   private transient Map          pending       = new ConcurrentHashMap<>();
   private static transient Logger logger;
   public static transient boolean flowGuard;
   /**
    * Positions whose tree processNext has taken from pending and is writing now. put consults this
    * set, and processNext clears each entry in a finally so that a failed write does not leave the
    * position marked.
    */
   private transient Set          inProgress    = Collections.newSetFromMap(
                                                      new ConcurrentHashMap<>());
   
   /**
    * Derives a DES key from key and decrypts two runs of length-prefixed segments into the shared
    * strings table. Any failure is rethrown unchecked, so the class fails to initialize rather
    * than running without its table.
    */
   static
   {
      try
      {
         // The XOR with a fixed constant gives the initializer a key of its own, separate from
         // every per-method siteKey.
         long initKey = key ^ (0x94af9628eff2ad96L ^ 0x94af927f69518573L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The long is split big-endian into eight key bytes. Byte i is found by shifting it to
         // the top and then down by 56, so 0x0102030405060708 yields the bytes 1 through 8 in that
         // order.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(initKey >>> 56);
         for(int i = 1; i < 8; i++)
         {
            keyBytes[i] = (byte)(int)(initKey << i * 8 >>> 56);
         }
         
         // Mode 2 is Cipher.DECRYPT_MODE. Each doFinal resets the cipher to this IV, so every
         // segment decrypts on its own with no chaining across segments.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Sized 48, the same as decryptedCache, so the two loops together must produce at most 48
         // segments.
         String[] decrypted = new String[48];
         int count = 0;
         // Each encrypted chunk after the first is preceded by its length.
         String data = "";
         int dataLength = "".length();
         // The first segment has this fixed length. Each later segment takes its length from the
         // single char stored just before it in data.
         int segment = 16;
         // Starts at -1 because the loop increments before it reads, which puts the first segment
         // at offset 0. With a 16-char first segment and a length char of 24 at offset 16, the
         // second segment spans offsets 17 to 41.
         int position = -1;
         while(true)
         {
            position++;
            String part = data.substring(position, position + segment);
            // ISO-8859-1 maps each char from 0 to 255 to the same byte value, so the string
            // carries the ciphertext bytes unchanged. The plaintext is decoded as modified UTF-8
            // and interned.
            decrypted[count++] = decodeModifiedUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            // After a segment, the position points at the next length char. The loop ends once
            // that position reaches the end of data, so data must end exactly on a segment
            // boundary.
            if((position += segment) < dataLength)
            {
               segment = data.charAt(position);
               continue;
            }
            
            break;
         }
         
         // The second run is parsed the same way with a 32-char first segment. Its entries follow
         // the first run's because count carries over between the loops.
         data = "";
         dataLength = "".length();
         segment = 32;
         position = -1;
         while(true)
         {
            position++;
            String part = data.substring(position, position + segment);
            decrypted[count++] = decodeModifiedUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            if((position += segment) < dataLength)
            {
               segment = data.charAt(position);
               continue;
            }
            
            break;
         }
         
         // The table is published only after both runs succeed. decryptedCache and logger are
         // assigned after it, so logging anywhere in the class depends on this block having
         // finished.
         strings = decrypted;
         decryptedCache = new String[48];
         logger = LogManager.getLogger();
      }
      catch(Throwable undeclared)
      {
         // rethrow throws the original Throwable itself. Its RuntimeException return type only
         // lets this line be written as a throw statement.
         throw rethrow(undeclared);
      }
   }
   
   /**
    * Drains the whole queue on the calling thread with debug on, so the final empty check logs.
    * The finally turns debug off again even if processNext throws.
    */
   @Override
   public strictfp void saveExtraData()
   {
      debug = true;
      try
      {
         // processNext returns false only when pending is empty, so the loop ends once every
         // queued tree has been written, including any added during the drain.
         while(processNext())
         {
         }
      }
      finally
      {
         debug = false;
      }
   }
   
   /**
    * Builds a two-level tree, an outer compound holding the chunk compound under one key, and
    * queues it instead of writing it. readFrom unwraps this outer layer on the way back.
    */
   @Override
   public strictfp void save(World matrix, Chunk chunk)
         throws SessionLockException, IOException
   {
      // This siteKey is mixed into every stringSite argument in this method, so changing the
      // constant changes the key each call derives.
      long siteKey = key ^ (0x50515cac924c3617L ^ 0x50510cd5485b979aL);
      // The session lock is checked outside the try, so its declared SessionLockException reaches
      // the caller instead of being logged by the catch below.
      matrix.checkSessionLock();
      try
      {
         CompoundTag tag = new CompoundTag();
         CompoundTag tag2 = new CompoundTag();
         tag.put(stringSite0(1207145340 ^ 1207169475, 0xf8b41472b093185bL ^ 0xc2e77f16d1021f64L ^ siteKey), tag2);
         writeEntry(chunk, matrix, tag2);
         // The tree goes to the write queue, not to disk; store writes it later from processNext.
         put(chunk.getPos(), tag);
      }
      catch(Exception e)
      {
         // Serialization failures are logged and swallowed. A chunk that fails here is not queued,
         // and save still returns normally.
         logger.error(stringSite1(1965282729 ^ 1965287008, 0x2ad8c74e0e335c13L ^ 0x4911c549fc60a63L ^ siteKey), e);
      }
   }
   
   /**
    * Fills tag with the chunk's coordinates, timing fields, sections, biomes, entities, tile
    * entities and pending block updates. readEntry reads the same layout back, so keys and
    * encodings on the two sides must change together.
    */
   private strictfp void writeEntry(Chunk chunk, World matrix, CompoundTag tag)
   {
      long siteKey = key ^ (0xc5fb8a2efbd1293aL ^ 0xc5fbf61801ad746eL);
      tag.put("", (byte)1);
      tag.putInt(stringSite2(-1609171942 ^ -1609197794, 0xb15a8ae0ef7ab2ecL ^ 0x8622ce2d87b440b9L ^ siteKey), chunk.xPosition);
      tag.putInt(stringSite3(1245410335 ^ 1245398509, 0xcb1dd5f9b3f04814L ^ 0x90785f110579e085L ^ siteKey), chunk.zPosition);
      tag.put(stringSite4(2118664182 ^ 2118654956, 0xdbc8010e7ce0ea5L ^ 0xa97c7564362b3f9L ^ siteKey), matrix.getTotalTime());
      tag.put(stringSite5(-1143456187 ^ -1143443375, 0xc8c6d3ba6cc498d0L ^ 0xbaca5a3299b44f85L ^ siteKey), chunk.getHeightMap());
      tag.put(stringSite6(1373936997 ^ 1373948371, 0x3e09f582a2c89b3bL ^ 0x417afd1ef4b256d2L ^ siteKey), chunk.isTerrainPopulated());
      tag.put(stringSite7(1902702211 ^ 1902689649, 0x330d340cb353c70eL ^ 0xe2ffd701af50da8L ^ siteKey), chunk.isLightPopulated());
      tag.put(stringSite8(-290997306 ^ -290990293, 0xdc0ee31d9f7972f9L ^ 0xa0e4b0bc8e958748L ^ siteKey), chunk.getInhabitedTime());
      // Sections are written in array order. Each section records its own Y index, so readEntry
      // does not rely on their position in the list.
      ChunkSection[] chunkSections = chunk.getSections();
      TagList sectionsList = new TagList();
      // Sky light is saved only when the world provider has sky. Otherwise each section gets a
      // zero-filled array as long as its block-light array.
      boolean skyLight = !matrix.provider.hasNoSky();
      int index = 0;
      while(index < chunkSections.length)
      {
         // Null sections are left out of the list. readEntry leaves those slots null because it
         // fills only the Y indexes that appear.
         if(chunkSections[index] != null)
         {
            CompoundTag sectionTag = new CompoundTag();
            // The Y index is the base height divided by 16, kept to one byte; a base of 48 gives
            // 3.
            sectionTag.put("", (byte)(chunkSections[index].getYBase() >> 4 & 255));
            // One id byte is kept per block, so this array is as long as the section's data.
            byte[] blockIDs = new byte[chunkSections[index].getData().length];
            NibbleArray blockData = new NibbleArray();
            NibbleArray blockAdd = null;
            // Each data char packs a 4-bit extra id in bits 12 to 15, an 8-bit id in bits 4 to 11
            // and 4 bits of metadata in bits 0 to 3. This loop splits them into three arrays; for
            // 0x1234 the extra nibble is 1, the id byte 0x23 and the metadata 4.
            for(int i = 0; i < chunkSections[index].getData().length; i++)
            {
               char block = chunkSections[index].getData()[i];
               // The flat index orders coordinates as y, then z, then x, so index 0x123 (291) maps
               // to x 3, z 2 and y 1. readEntry uses the same mapping.
               int x = i & 15;
               int y = i >> 8 & 15;
               int z = i >> 4 & 15;
               if(block >> 12 != 0)
               {
                  // The extra-id array is created only when some block needs it. Sections whose
                  // ids all fit in eight bits are saved without it, and readEntry treats a missing
                  // array as zeros.
                  if(blockAdd == null)
                  {
                     blockAdd = new NibbleArray();
                  }
                  
                  blockAdd.set(x, y, z, block >> 12);
               }
               
               // The cast keeps only the low eight bits of the shifted value; the top nibble is
               // already held in blockAdd.
               blockIDs[i] = (byte)(block >> 4 & 255);
               blockData.set(x, y, z, block & 15);
            }
            
            // The id bytes and metadata nibbles are always written; the extra-id nibbles are added
            // only when that array exists.
            sectionTag.put(stringSite14(1038185939 ^ 1038178176, 0xbe2280ec6d6d6c6L ^ 0x52ea11919b2aeddcL ^ siteKey), blockIDs);
            sectionTag.put(stringSite15(1450525270 ^ 1450537397, 0x85efee62d215ea63L ^ 0xdde688a2fbd440daL ^ siteKey), blockData.getData());
            if(blockAdd != null)
            {
               sectionTag.put(stringSite16(-1494377602 ^ -1494377226, 0x110cd0799432bb44L ^ 0x226d2fb97fbd25a3L ^ siteKey), blockAdd.getData());
            }
            
            sectionTag.put(stringSite17(599268344 ^ 599263322, 0x986f0f9611012bceL ^ 0xb9682f715564212eL ^ siteKey), chunkSections[index].getBlockLight().getData());
            if(skyLight)
            {
               sectionTag.put(stringSite18(-226915962 ^ -226907484, 0xcc5697f5fd934c32L ^ 0xfcb556912afd7677L ^ siteKey), chunkSections[index].getSkyLight().getData());
            }
            else
            {
               sectionTag.put(stringSite19(-1022316120 ^ -1022310336, 0xfcbfe9ed63f041cdL ^ 0xc912c2a1ebf62166L ^ siteKey), new byte[chunkSections[index].getBlockLight().getData().length]);
            }
            
            sectionsList.add(sectionTag);
         }
         index++;
      }
      tag.put(stringSite9(737806042 ^ 737823547, 0xebd33dafcf30dca8L ^ 0xac98c473d1ce8823L ^ siteKey), sectionsList);
      tag.put(stringSite10(976152682 ^ 976132734, 0x8a30a7a2b46427d9L ^ 0xc7e113b0404acc8aL ^ siteKey), chunk.getBiomeArray());
      // The flag starts false and is set only when at least one entity writes itself. A chunk
      // whose entities all decline to be saved is stored as having none.
      chunk.setHasEntities(false);
      TagList entities = new TagList();
      for(index = 0; index < chunk.getEntityLists().length; index++)
      {
         for(Iterator iterator = chunk.getEntityLists()[index].iterator(); iterator.hasNext();)
         {
            Entity entity = (Entity)iterator.next();
            CompoundTag entityTag = new CompoundTag();
            // Entities whose writeToTagOptional returns false are skipped and leave no tag behind.
            if(entity.writeToTagOptional(entityTag))
            {
               chunk.setHasEntities(true);
               entities.add(entityTag);
            }
         }
      }
      
      tag.put(stringSite11(1647514021 ^ 1647522040, 0x2d9f04796699a89dL ^ 0x745a05b1fa39096L ^ siteKey), entities);
      TagList tileEntities = new TagList();
      // Every tile entity in the chunk's map is written, in the map's own iteration order.
      for(Iterator iterator = chunk.getTileEntityMap().values().iterator(); iterator.hasNext();)
      {
         TileEntity tileEntity = (TileEntity)iterator.next();
         CompoundTag tileEntityTag = new CompoundTag();
         tileEntity.writeToTag(tileEntityTag);
         tileEntities.add(tileEntityTag);
      }
      
      tag.put(stringSite12(-1671097501 ^ -1671094038, 0xdecf9bb3a86fbb08L ^ 0xe1c0d5d6eab191dcL ^ siteKey), tileEntities);
      // With a null list, no tick key is written at all, and readEntry skips its tick step when
      // that key is absent.
      List pendingTicks = matrix.getPendingBlockUpdates(chunk, false);
      if(pendingTicks != null)
      {
         // Delays are saved relative to the current total time. A tick scheduled at 1050 when the
         // total time is 1000 is stored as 50.
         long timeLastTick = matrix.getTotalTime();
         TagList tickList = new TagList();
         for(Iterator iterator = pendingTicks.iterator(); iterator.hasNext();)
         {
            TickEntry tickEntry = (TickEntry)iterator.next();
            CompoundTag tickTag = new CompoundTag();
            // A block that the registry cannot name is stored with an empty name instead of being
            // skipped.
            TextureLocation blockName = (TextureLocation)Block.REGISTRY.getNameForObject(tickEntry.getBlock());
            tickTag.put("", (blockName == null)?"":blockName.toString());
            tickTag.putInt("", tickEntry.position.getX());
            tickTag.putInt("", tickEntry.position.getY());
            tickTag.putInt("", tickEntry.position.getZ());
            // The difference is cast to int, so only delays within int range are stored exactly.
            tickTag.putInt("", (int)(tickEntry.scheduledTime - timeLastTick));
            tickTag.putInt("", tickEntry.priority);
            tickList.add(tickTag);
         }
         
         tag.put(stringSite13(-1333629244 ^ -1333640613, 0x3718fcb1d9922465L ^ 0x4b65a03858b391baL ^ siteKey), tickList);
      }
   }
   
   /**
    * Records tree under its position, replacing any tree already waiting there, then queues this
    * loader with the task runner. While processNext is writing that same position, the new tree is
    * not added to pending; the task is queued in both cases.
    */
   protected strictfp void put(ChunkPos entry, CompoundTag chunk)
   {
      if(! inProgress.contains(entry))
      {
         pending.put(entry, chunk);
      }
      
      // The runner receives this object on every put, so it may be queued many times. processNext
      // handles an empty queue by returning false.
      TaskRunner.getInstance().queueTask(this);
   }
   
   /**
    * Starts with debug off. No file is opened here, because RegionFileCache is asked for a stream
    * on each read and each write.
    */
   public EncryptedResources(File file)
   {
      debug = false;
      this.file = file;
   }
   
   /**
    * Returns the chunk at the given column, or null when neither the queue nor the region file has
    * data for it.
    */
   @Override
   public strictfp Chunk read(World matrix, int chunkX, int chunkZ)
         throws IOException
   {
      ChunkPos entry = new ChunkPos(chunkX, chunkZ);
      // The pending queue is checked first, so a chunk that was saved but not yet written is read
      // back in its newest form rather than the older copy on disk.
      CompoundTag tag = (CompoundTag)pending.get(entry);
      if(tag == null)
      {
         DataInputStream in = RegionFileCache.getChunkInputStream(file, chunkX, chunkZ);
         // A null stream means the region file holds no entry for this column, so null is returned
         // and no chunk is built.
         if(in == null)
         {
            return null;
         }
         
         tag = TagIO.read(in);
      }
      
      // readFrom can also return null, when the tree lacks the wrapper compound or the list inside
      // it.
      return readFrom(matrix, chunkX, chunkZ, tag);
   }
   
   // Target of the call sites built by bootstrapCallSite: decrypts the constant and relinks the site to it.
   private static final strictfp Object bootstrapStringConstant(MethodHandles.Lookup lookup, MutableCallSite site, 
         String name, Object[] args)
   {
      // args holds the two values the call site was invoked with, the int id and the long mixed
      // key, gathered into an array by asCollector in bootstrapCallSite.
      String decrypted = decryptString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, decrypted);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      // After this first call, the site's target becomes a constant handle that ignores both
      // arguments, so later calls at this site return the same string without using the cipher.
      site.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
      // The first call still returns the decrypted value itself, because the relinked target only
      // serves later calls.
      return decrypted;
   }
   
   /**
    * Creates a mutable call site of the requested type. Its first target sends every call to
    * bootstrapStringConstant, together with the lookup, the site itself and the name.
    */
   private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, 
         MethodType type)
   {
      MutableCallSite site = new MutableCallSite(type);
      try
      {
         // asCollector gathers the site's parameters, the int and the long, into one Object[].
         // They then arrive as the fourth argument of the (Lookup, MutableCallSite, String,
         // Object[]) handle.
         MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[3];
         args[0] = lookup;
         args[1] = site;
         args[2] = name;
         // explicitCastArguments boxes the int and long into the Object slots and casts the Object
         // result to String. This gives the exact (int, long)String type that invokeExact in the
         // stringSite methods requires.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
      }
      catch(Exception e)
      {
         // A failure to build the handle is wrapped with the site's name and type in the message.
         throw new RuntimeException(new StringBuilder().append(" /trolmoment4782").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }
      
      return site;
   }
   
   /**
    * Returns the plaintext for one table entry, decrypting it at most once into decryptedCache.
    * Both the index and the DES key come from the caller's arguments: the index from id and the
    * low 15 bits of siteKey, the key from all 64 bits of siteKey.
    */
   private static final strictfp String decryptString(int id, long siteKey)
   {
      try
      {
         // Only the low 15 bits of siteKey enter the index. The result must land in 0 to 47, or
         // the array access throws and leaves through rethrow.
         int index = id ^ (int)(siteKey & 0x7fffL) ^ (720553133 ^ 720564660);
         // Two threads may both see null here and both decrypt the entry. Both get the same
         // plaintext from the same key and input, so the overlap only repeats work.
         if(decryptedCache[index] == null)
         {
            Object[] threadCipher;
            try
            {
               // A Cipher holds state between init and doFinal, so each thread gets its own set,
               // looked up by thread id. A thread's first call creates the set and records it.
               Long threadID = Thread.currentThread().getId();
               threadCipher = (Object[])threadCiphers.get(threadID);
               if(threadCipher == null)
               {
                  threadCipher = new Object[3];
                  threadCipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  threadCipher[1] = SecretKeyFactory.getInstance("DES");
                  threadCipher[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(threadID, threadCipher);
               }
            }
            catch(Exception e)
            {
               throw new RuntimeException(" /trolmoment4782", e);
            }
            
            // The key bytes come from siteKey in big-endian order, the same way the static
            // initializer splits key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(siteKey >>> 56);
            for(int i = 1; i < 8; i++)
            {
               keyBytes[i] = (byte)(int)(siteKey << i * 8 >>> 56);
            }
            
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)threadCipher[1]).generateSecret(keySpec);
            ((Cipher)threadCipher[0]).init(2, secretKey, (IvParameterSpec)threadCipher[2]);
            // The stored first-stage plaintext is turned back into bytes, one char per byte, with
            // ISO-8859-1 and decrypted a second time.
            byte[] bytes = strings[index].getBytes("ISO-8859-1");
            decryptedCache[index] = decodeModifiedUtf8(((Cipher)threadCipher[0]).doFinal(bytes));
         }
         
         return decryptedCache[index];
      }
      catch(Throwable undeclared)
      {
         // Checked failures such as a padding or key error leave here through rethrow, unchecked
         // and without wrapping.
         throw rethrow(undeclared);
      }
   }
   
   /**
    * Decodes the one-, two- and three-byte forms of UTF-8 into chars. The output array is as long
    * as the input, since no form yields more chars than bytes, and the result is trimmed to the
    * number of chars written.
    */
   private static final strictfp String decodeModifiedUtf8(byte[] bytes)
   {
      int len = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while(i < length)
      {
         int b;
         // Bytes below 0xC0 are copied as one char each, and this branch also takes stray
         // continuation bytes from 0x80 to 0xBF as they stand.
         if((b = 255 & bytes[i]) < 192)
         {
            chars[len++] = (char)b;
         }
         else if(b < 224)
         {
            // Two-byte form: five bits come from the lead byte and six from the next. C3 A9 gives
            // (3 << 6) | 0x29 = 0xE9.
            char high = (char)((char)(b & 31) << 6);
            i++;
            chars[len++] = (char)(high | (char)(bytes[i] & 63));
         }
         else if(i < length - 2)
         {
            char high = (char)((char)(b & 15) << 12);
            i++;
            char middle = (char)(high | (char)(bytes[i] & 63) << 6);
            i++;
            chars[len++] = (char)(middle | (char)(bytes[i] & 63));
         }
         
         // This increment steps past the last byte read by whichever branch ran.
         i++;
      }
      
      return new String(chars, 0, len);
   }
   
   /**
    * Rebuilds a chunk from the compound written by writeEntry, reading position, height map,
    * flags, sections, biomes, entities, tile entities and scheduled ticks in turn. The Chunk is
    * created at the stored coordinates, which readFrom then checks against the requested ones.
    */
   private strictfp Chunk readEntry(World matrix, CompoundTag tag)
   {
      long siteKey = key ^ (0x1e5d2aa2f179a136L ^ 0x1e5d122da0e73996L);
      int chunkX = tag.getInt(stringSite20(394807747 ^ 394796069, 0xe59f0ad6445c8672L ^ 0xb45c89843beb8f35L ^ siteKey));
      int chunkZ = tag.getInt(stringSite21(-111003340 ^ -110986212, 0xe0a44b3a6ad7e98fL ^ 0x87321dd13bc37019L ^ siteKey));
      Chunk chunk = new Chunk(matrix, chunkX, chunkZ);
      chunk.setHeightMap(tag.getIntArray(stringSite22(759305736 ^ 759301446, 0x59a6f2d18585f3feL ^ 0xf42436f0856bc2dL ^ siteKey)));
      chunk.setLightPopulated(tag.getBoolean(stringSite23(-1037706234 ^ -1037728778, 0x6e4c4991facfc1bbL ^ 0x22a52c92c7c442d3L ^ siteKey)));
      chunk.setTerrainPopulated(tag.getBoolean(stringSite24(-1085172378 ^ -1085151028, 0xa3e7df4ee4083758L ^ 0x8a97beae7c1e9654L ^ siteKey)));
      chunk.setInhabitedTime(tag.getLong(stringSite25(-1042911424 ^ -1042935208, 0x82e7a97ae98ffca0L ^ 0xe68d969e304c5d28L ^ siteKey)));
      // The section list is read with element type 10, the type in which getCompoundTagAt then
      // reads each entry.
      TagList sectionsList = tag.getList(stringSite26(-1948258330 ^ -1948279140, 0x911c469f7cd004dfL ^ 0xbcd2713517432933L ^ siteKey), 10);
      // Sixteen slots, one for each section Y index from 0 to 15; slots with no saved section stay
      // null.
      ChunkSection[] chunkSections = new ChunkSection[16];
      boolean skyLight = !matrix.provider.hasNoSky();
      int index = 0;
      while(index < sectionsList.size())
      {
         CompoundTag sectionTag = sectionsList.getCompoundTagAt(index);
         byte sectionY = sectionTag.getByte("");
         // Out-of-range Y values are skipped rather than rejected, so one bad section does not
         // stop the rest of the chunk from loading.
         if(sectionY < 0 || sectionY >= chunkSections.length)
         {
            index++;
            continue;
         }
         
         // The Y index is turned back into a base height, 3 into 48, which reverses writeEntry.
         ChunkSection chunkSection = new ChunkSection(sectionY << 4, skyLight);
         byte[] blockIDs = sectionTag.getByteArray(stringSite36(-1321932225 ^ -1321950058, 0xfe48d105128510bdL ^ 0xf4c1beeef5cc82beL ^ siteKey));
         NibbleArray blockData = new NibbleArray(sectionTag.getByteArray(stringSite37(-777656231 ^ -777676569, 0x45a06f0481ff528cL ^ 0x4f88cbf956b77e8dL ^ siteKey)));
         NibbleArray blockAdd = null;
         // The extra-id array is read only when the key holds a byte array (type 7), which matches
         // writeEntry writing it only when needed.
         if(sectionTag.hasKey(stringSite38(1484306179 ^ 1484323331, 0xd221dad0905f6e17L ^ 0xa755cea6439bffb0L ^ siteKey), 7))
         {
            blockAdd = new NibbleArray(sectionTag.getByteArray(stringSite39(-875908630 ^ -875889430, 0x3edd3dbc54e3e9b2L ^ 0x4ba929ca87277815L ^ siteKey)));
         }
         
         // The block count follows the saved id array, and each char is reassembled with the same
         // y, z, x index order that writeEntry used.
         char[] blockStorage = new char[blockIDs.length];
         for(int i = 0; i < blockStorage.length; i++)
         {
            int x = i & 15;
            int y = i >> 8 & 15;
            int z = i >> 4 & 15;
            // Without a saved extra-id array the top nibble is 0, which matches writeEntry leaving
            // the array out when every nibble is 0.
            int add = (blockAdd != null)?blockAdd.get(x, y, z):0;
            // Extra 1, id byte 0x23 and metadata 4 combine to 0x1234. The & 255 removes the sign
            // of the Java byte, so a stored byte of -1 is read as id 255 instead of spreading ones
            // into the high bits.
            blockStorage[i] = (char)(add << 12 | (blockIDs[i] & 255) << 4 | blockData.get(x, y, z));
         }
         
         chunkSection.setData(blockStorage);
         chunkSection.setBlockLight(new NibbleArray(sectionTag.getByteArray(stringSite40(-716586899 ^ -716599978, 0xc7e2f9ee1f67de12L ^ 0x82525bcbd1a64fbbL ^ siteKey))));
         // Sky light is read only for worlds with sky; in other worlds the zero array written by
         // writeEntry is not read.
         if(skyLight)
         {
            chunkSection.setSkyLight(new NibbleArray(sectionTag.getByteArray(stringSite41(-1874519641 ^ -1874501553, 0xcf44baf9fd8922f0L ^ 0xfae9d50cde6d87afL ^ siteKey))));
         }
         
         chunkSection.recalculate();
         chunkSections[sectionY] = chunkSection;
         index++;
      }
      
      // The whole section array is set at once, after every listed section has been decoded.
      chunk.setSections(chunkSections);
      // The biome array is optional; when its key is absent, setBiomeArray is not called.
      if(tag.hasKey(stringSite27(1626255885 ^ 1626272835, 0x7e3a5dd11ad52e28L ^ 0xf65b78189d234c2L ^ siteKey), 7))
      {
         chunk.setBiomeArray(tag.getByteArray(stringSite28(1819070350 ^ 1819052480, 0x7482ad449bae78e8L ^ 0x5dd471408a96202L ^ siteKey)));
      }
      
      TagList entityList = tag.getList(stringSite29(-569219530 ^ -569245087, 0xa8c292d4964b7ea4L ^ 0xa99dfb0345c7c662L ^ siteKey), 10);
      if(entityList != null)
      {
         for(index = 0; index < entityList.size(); index++)
         {
            CompoundTag entityTag = entityList.getCompoundTagAt(index);
            Entity entity = EntityRegistry.load(entityTag, matrix);
            // hasEntities is set for every saved entity tag, even when EntityRegistry.load cannot
            // turn that tag into an entity.
            chunk.setHasEntities(true);
            if(entity != null)
            {
               chunk.addEntity(entity);
               Entity currentEntity = entity;
               // Walks a chain of nested compounds. Each level that holds the nested key loads
               // another entity; a non-null one is added to the chunk and mounted by the entity
               // from the level before it.
               for(CompoundTag riderTag = entityTag;
                     riderTag.hasKey(stringSite30(-1686502623 ^ -1686500721, 0x3dc83a0945ae780aL ^ 0x235ba3ab2ec2d1eL ^ siteKey), 10);
                     riderTag = riderTag.getCompound(stringSite32(-939295213 ^ -939296835, 0x867517e1d34da5dcL ^ 0xb98897d2240ff0c8L ^ siteKey)))
               {
                  Entity riddenEntity = EntityRegistry.load(riderTag.getCompound(stringSite31(-261953741 ^ -261954626, 0xe9b6d1e8c77d9097L ^ 0xffdb89d51dce4886L ^ siteKey)), matrix);
                  if(riddenEntity != null)
                  {
                     chunk.addEntity(riddenEntity);
                     currentEntity.mountEntity(riddenEntity);
                  }
                  
                  currentEntity = riddenEntity;
               }
            }
         }
      }
      
      TagList tileList = tag.getList(stringSite33(-1755077067 ^ -1755081786, 0x5ab2188b9df5d563L ^ 0x3c612f341c293c21L ^ siteKey), 10);
      if(tileList != null)
      {
         for(index = 0; index < tileList.size(); index++)
         {
            // Tile entity tags that createFromTag cannot turn into an object are skipped.
            TileEntity tile = TileEntity.createFromTag(tileList.getCompoundTagAt(index));
            if(tile != null)
            {
               chunk.addTileEntity(tile);
            }
         }
      }
      
      // Scheduled ticks are read only when the key holds type 9, the same type that readFrom
      // requires for its list.
      if(tag.hasKey(stringSite34(24344422 ^ 24338179, 0x35eb1ac7802bffccL ^ 0x227a98063fd08b12L ^ siteKey), 9))
      {
         TagList tickList = tag.getList(stringSite35(-1454522920 ^ -1454533187, 0xb63e1b99c38c0f33L ^ 0xa1af99587c777bedL ^ siteKey), 10);
         if(tickList != null)
         {
            for(index = 0; index < tickList.size(); index++)
            {
               CompoundTag tickTag = tickList.getCompoundTagAt(index);
               Block block;
               // An entry holding a value of tag type 8 is looked up with byName; any other entry
               // is read as an int and looked up with byId.
               if(tickTag.hasKey("", 8))
               {
                  block = Block.byName(tickTag.getString(""));
               }
               else
               {
                  block = Block.byId(tickTag.getInt(""));
               }
               
               matrix.scheduleBlockUpdate(new BlockPos(tickTag.getInt(""), tickTag.getInt(""), tickTag.getInt("")), block, tickTag.getInt(""), tickTag.getInt(""));
            }
         }
      }
      
      return chunk;
   }
   
   /**
    * Writes at most one queued tree per call and returns true, or returns false when the queue is
    * empty; callers loop on it to drain the queue.
    */
   @Override
   public strictfp boolean processNext()
   {
      long siteKey = key ^ (0x8ea7d3927285aa14L ^ 0x8ea7b1c71f37873cL);
      if(pending.isEmpty())
      {
         if(debug)
         {
            logger.info(stringSite42(-530459530 ^ -530478586, 0xfc63de845f6d0eafL ^ 0xbbf11917fc6f39eeL ^ siteKey),
                  new Object[] { file.getName() });
         }
         
         return false;
      }
      
      // Which position is written first depends on the concurrent map's iteration order, not on
      // the order of the saves.
      ChunkPos entry = (ChunkPos)pending.keySet().iterator().next();
      try
      {
         // The position is marked before its tree is removed, so a put that arrives during the
         // write sees it as in progress.
         inProgress.add(entry);
         CompoundTag tag = (CompoundTag)pending.remove(entry);
         // The tree may already be gone if another caller removed the same position first; in that
         // case nothing is written, but true is still returned.
         if(tag != null)
         {
            try
            {
               store(entry, tag);
            }
            catch(Exception e)
            {
               // A failing write is logged and not retried. processNext still returns true, so
               // draining continues with the next position.
               logger.error(stringSite43(324117729 ^ 324130119, 0x76ad70899db1b90fL ^ 0x73e31a2796aaa199L ^ siteKey), e);
            }
         }
      }
      finally
      {
         // The position is unmarked whether the write succeeded, failed or threw.
         inProgress.remove(entry);
      }
      return true;
   }
   
   /**
    * Has an empty body; queued trees reach disk only through processNext.
    */
   @Override
   public strictfp void flush()
   {
   }
   
   /**
    * Has an empty body; chunks are read through read instead.
    */
   @Override
   public strictfp void load(World matrix, Chunk chunk)
         throws IOException
   {
   }
   
   /**
    * Checks that tag has the wrapper compound and the list inside it, builds the chunk with
    * readEntry, and compares the result with the requested column.
    */
   protected strictfp Chunk readFrom(World matrix, int chunkX, int chunkZ, 
         CompoundTag tag)
   {
      long siteKey = key ^ (0xfa128a44450313f7L ^ 0xfa128212a92b8ae6L);
      // A tree without the wrapper compound is logged with its coordinates, and null is returned,
      // so the caller treats the column as absent.
      if(! tag.hasKey(stringSite44(-1697004399 ^ -1697006956, 0xae22283aa0af1a3L ^ 0x6461c2ebb1f2d2a7L ^ siteKey), 10))
      {
         logger.error(stringSite46(-1169015005 ^ -1169023132, 0x81ba4e90bfddffdeL ^ 0x8517867ae02c0294L ^ siteKey) + chunkX + "," + chunkZ
               + stringSite45(-1215421701 ^ -1215406556, 0x56de64414e0e1388L ^ 0x1413b36a3608b24aL ^ siteKey));
         return null;
      }
      
      CompoundTag levelTag = tag.getCompound(stringSite47(341632805 ^ 341612832, 0xc5314153cdc30a62L ^ 0xabb2a13bd63b2966L ^ siteKey));
      // The inner compound must also hold a list (type 9) under its key; trees that lack it are
      // rejected in the same way.
      if(! levelTag.hasKey(stringSite48(-1620415100 ^ -1620435714, 0x102a9bda22e7f131L ^ 0x3de49ca9f4c2dd6cL ^ siteKey), 9))
      {
         logger.error(stringSite50(1538752719 ^ 1538776597, 0xa18818b027cbbbbdL ^ 0x8a2b1ba27cb63849L ^ siteKey) + chunkX + "," + chunkZ
               + stringSite49(-1741884609 ^ -1741912104, 0x685bf6b504e22d1L ^ 0x6ea6485ee3838b24L ^ siteKey));
         return null;
      }
      
      Chunk chunk = readEntry(matrix, levelTag);
      // If the stored coordinates disagree with the requested ones, the mismatch is logged, the
      // requested coordinates are written into the compound, and readEntry runs again on the
      // corrected compound.
      if(! chunk.isAtLocation(chunkX, chunkZ))
      {
         logger.error(stringSite55(-1407398026 ^ -1407413844, 0xf9da58004a6ce7cL ^ 0x243ea6925fdb4d88L ^ siteKey) + chunkX + "," + chunkZ
               + stringSite54(1245100744 ^ 1245100066, 0xbdd9065f1c6bda70L ^ 0xb35fa2c64b7305beL ^ siteKey) + chunkX
               + stringSite53(-327103855 ^ -327115098, 0x9a4cbcf79ec3ecaeL ^ 0xe4f631627a62e5b2L ^ siteKey) + chunkZ
               + stringSite52(-1352841144 ^ -1352846314, 0x8a3cbfb49cc796a8L ^ 0xe7a2be56684d37deL ^ siteKey) + chunk.xPosition
               + stringSite51(-488889711 ^ -488876195, 0x5ecd1bc6a01c5d95L ^ 0x34272994c3b7547L ^ siteKey) + chunk.zPosition + ")");
         levelTag.putInt(stringSite56(-1505428826 ^ -1505448128, 0xc6083960903fa3fcL ^ 0x97cb8aeb523eab0aL ^ siteKey), chunkX);
         levelTag.putInt(stringSite57(1629406528 ^ 1629388904, 0x7eda44da1cc8c272L ^ 0x194c22e8f06a5a55L ^ siteKey), chunkZ);
         chunk = readEntry(matrix, levelTag);
      }
      
      return chunk;
   }
   
   /**
    * Writes one tree to the region-file stream for its position. An IOException from the stream or
    * from TagIO goes to processNext, which logs it.
    */
   private strictfp void store(ChunkPos entry, CompoundTag chunk)
         throws IOException
   {
      DataOutputStream out = RegionFileCache.getChunkOutputStream(file, entry.x, entry.z);
      TagIO.write(chunk, (DataOutput)out);
      out.close();
   }
   
   /**
    * Throws any Throwable, checked or not, without wrapping. The cast to T is erased, so the type
    * system treats the throw as unchecked while the original object is thrown.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
   {
      throw (T) throwable;
   }
   
   // Resolves an encrypted string constant through its lazily linked call site.
   private static String stringSite0(int id, long siteKey)
   {
      // Cell 0 caches this site's linked CallSite, or the LinkageError raised while linking it. A
      // failed link is stored too, so every later call rethrows the same error instead of
      // retrying.
      LinkageCell linked = LinkageCell.cells.get(0);
      if(linked == null)
      {
         try
         {
            // link calls the bootstrap handle with the lookup, a name and the (int, long)String
            // type, then checks that the returned site has exactly that type.
            linked = LinkageCell.store(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(0, null, error);
         }
      }
      
      try
      {
         // invokeExact needs the static types to match the target's type exactly, which is why id
         // and siteKey are passed as int and long and the result is cast to String.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         // pass rethrows whatever the target threw, including checked failures let through by
         // rethrow, without wrapping.
         throw LinkageCell.pass(throwable);
      }
   }
   
   /**
    * Looks up once, and caches in cell 1, a static method of this class with type (Lookup, String,
    * MethodType)CallSite, the shape of bootstrapCallSite. All stringSite methods share this
    * handle.
    */
   private static MethodHandle bootstrapHandle()
   {
      LinkageCell linked = LinkageCell.cells.get(1);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(1, MethodHandles.lookup().findStatic(EncryptedResources.class, "", bootstrapType()), null);
         }
         catch(ReflectiveOperationException error)
         {
            // Reflective failures are converted into the matching LinkageError, so they are cached
            // and rethrown like any other linkage error.
            linked = LinkageCell.store(1, null, LinkageCell.failure(error));
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(1, null, error);
         }
      }
      
      return (MethodHandle)linked.get();
   }
   
   private static MethodType bootstrapType()
   {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }
   
   /**
    * Every stringSite call site has this type, and link rejects a site whose target type differs
    * from it.
    */
   private static MethodType stringSiteType()
   {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }
   
   /**
    * Works like stringSite0 but owns cell 2, so this site is linked, and its string decrypted, on
    * its own.
    */
   private static String stringSite1(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(2);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(2, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   /**
    * Owns cell 3; each later stringSite method up to stringSite19 takes the next cell in turn.
    */
   private static String stringSite2(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(3);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(3, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite3(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(4);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(4, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite4(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(5);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(5, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite5(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(6);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(6, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite6(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(7);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(7, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite7(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(8);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(8, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite8(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(9);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(9, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite9(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(10);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(10, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite10(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(11);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(11, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite11(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(12);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(12, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite12(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(13);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(13, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite13(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(14);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(14, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(14, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite14(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(15);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(15, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(15, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite15(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(16);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(16, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(16, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite16(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(17);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(17, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(17, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite17(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(18);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(18, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(18, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite18(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(19);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(19, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(19, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite19(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(20);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(20, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(20, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   /**
    * Looks up and caches in cell 21 a static method of type (Lookup, MutableCallSite, String,
    * Object[])Object, the shape of bootstrapStringConstant. bootstrapCallSite wraps it as each new
    * site's first target.
    */
   private static MethodHandle bootstrapConstantHandle()
   {
      LinkageCell linked = LinkageCell.cells.get(21);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(21, MethodHandles.lookup().findStatic(EncryptedResources.class, "", bootstrapConstantType()), null);
         }
         catch(ReflectiveOperationException error)
         {
            linked = LinkageCell.store(21, null, LinkageCell.failure(error));
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(21, null, error);
         }
      }
      
      return (MethodHandle)linked.get();
   }
   
   /**
    * Must stay in step with bootstrapStringConstant's parameter list, because findStatic matches
    * the type exactly.
    */
   private static MethodType bootstrapConstantType()
   {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }
   
   /**
    * Cell numbering skips 21, which bootstrapConstantHandle uses, so stringSite20 through
    * stringSite57 occupy cells 22 to 59.
    */
   private static String stringSite20(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(22);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(22, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(22, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite21(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(23);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(23, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(23, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite22(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(24);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(24, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(24, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite23(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(25);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(25, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(25, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite24(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(26);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(26, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(26, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite25(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(27);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(27, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(27, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite26(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(28);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(28, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(28, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite27(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(29);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(29, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(29, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite28(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(30);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(30, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(30, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite29(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(31);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(31, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(31, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite30(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(32);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(32, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(32, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite31(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(33);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(33, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(33, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite32(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(34);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(34, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(34, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite33(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(35);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(35, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(35, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite34(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(36);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(36, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(36, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite35(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(37);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(37, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(37, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite36(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(38);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(38, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(38, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite37(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(39);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(39, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(39, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite38(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(40);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(40, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(40, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite39(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(41);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(41, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(41, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite40(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(42);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(42, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(42, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite41(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(43);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(43, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(43, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite42(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(44);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(44, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(44, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite43(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(45);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(45, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(45, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite44(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(46);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(46, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(46, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite45(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(47);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(47, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(47, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite46(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(48);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(48, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(48, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite47(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(49);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(49, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(49, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite48(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(50);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(50, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(50, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite49(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(51);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(51, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(51, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite50(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(52);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(52, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(52, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite51(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(53);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(53, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(53, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite52(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(54);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(54, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(54, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite53(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(55);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(55, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(55, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite54(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(56);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(56, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(56, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite55(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(57);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(57, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(57, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   private static String stringSite56(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(58);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(58, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(58, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   /**
    * Uses cell 59, the last of the 60 slots in LinkageCell.cells, so a further site needs that
    * array enlarged.
    */
   private static String stringSite57(int id, long siteKey)
   {
      LinkageCell linked = LinkageCell.cells.get(59);
      if(linked == null)
      {
         try
         {
            linked = LinkageCell.store(59, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         }
         catch(LinkageError error)
         {
            linked = LinkageCell.store(59, null, error);
         }
      }
      
      try
      {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, siteKey);
      }
      catch(Throwable throwable)
      {
         throw LinkageCell.pass(throwable);
      }
   }
   
   /**
    * Holds either one lazily computed result or the LinkageError raised while computing it, in a
    * fixed table of 60 slots shared by every site and both bootstrap handles.
    */
   private static final class LinkageCell
   {
      /**
       * Slots 0, 2 to 20 and 22 to 59 belong to the stringSite methods; slot 1 belongs to
       * bootstrapHandle and slot 21 to bootstrapConstantHandle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(60);
      final Object value;
      final LinkageError error;
      
      LinkageCell(Object value, LinkageError error)
      {
         this.value = value;
         this.error = error;
      }
      
      /**
       * compareAndSet keeps only the first cell stored in a slot. A thread that loses the race
       * gets the winner's cell back, so all threads use one call site per slot even if several
       * linked one.
       */
      static LinkageCell store(int cell, Object value, LinkageError error)
      {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }
      
      /**
       * Rethrows the cached error on every call, so a failed link fails each use in the same way.
       */
      Object get()
      {
         if(error != null)
         {
            throw error;
         }
         
         return value;
      }
      
      /**
       * Runs a bootstrap handle and checks its result, which must be a CallSite whose target type
       * equals arguments[2], the requested MethodType.
       */
      static Object link(MethodHandle bootstrap, Object... arguments)
      {
         try
         {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite))
            {
               throw new ClassCastException();
            }
            
            if(!((CallSite)made).getTarget().type().equals(arguments[2]))
            {
               throw new WrongMethodTypeException();
            }
            
            return made;
         }
         catch(Error error)
         {
            // Errors pass through unchanged. Everything else, including the ClassCastException and
            // WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError.
            throw error;
         }
         catch(Throwable thrown)
         {
            throw new BootstrapMethodError(thrown);
         }
      }
      
      /**
       * Invokes a bootstrap that takes a Lookup first and has at least two parameters. Its result
       * goes through an identity handle for the class in arguments[2], which casts it to that
       * class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments)
      {
         try
         {
            if(bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
            {
               throw new BootstrapMethodError();
            }
            
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         }
         catch(Error error)
         {
            throw error;
         }
         catch(Throwable thrown)
         {
            throw new BootstrapMethodError(thrown);
         }
      }
      
      /**
       * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned as
       * is; otherwise the error class follows the exception type: IllegalAccessError,
       * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for anything else.
       */
      static LinkageError failure(ReflectiveOperationException thrown)
      {
         if(thrown.getCause() instanceof LinkageError)
         {
            return (LinkageError)thrown.getCause();
         }
         
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException)
         {
            error = new IllegalAccessError(thrown.getMessage());
         }
         
         if(thrown instanceof NoSuchMethodException)
         {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         
         if(thrown instanceof NoSuchFieldException)
         {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         
         // The new error's cause is the original cause when there is one and otherwise the
         // exception itself, so the stack trace still leads to the failing lookup.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }
      
      /**
       * The same unchecked rethrow as rethrow, used by the stringSite methods to pass on a
       * target's failure unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
      {
         throw (T) thrown;
      }
   }
}
