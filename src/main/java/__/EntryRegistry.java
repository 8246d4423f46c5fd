/*
 * Keeps Entry objects in a HashMap keyed by the string form of each entry's id, and writes the
 * whole collection as pretty-printed JSON to one file after every put or remove. The constructor
 * builds a Gson with EntryAdapter registered for the Entry hierarchy, so save serializes each
 * value through Entry.writeTo. If a write fails during put or remove, a warning is logged and the
 * in-memory change stays. Lookups through get first run removeInvalid over the map. Warning texts
 * are held encrypted and decrypted on first use through a cached call site per message.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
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
import app.Entry;

public class EntryRegistry {
   /**
    * Only stored and reported by setEnabled and isEnabled; nothing in this class checks it before
    * put, get or save.
    */
   private transient boolean enabled = true;
   private transient File file;
   /**
    * Maps keyOf(id), which is id.toString(), to the entry. Putting an entry whose key already
    * exists replaces the earlier one.
    */
   private transient Map entries = Maps.newHashMap();
   protected transient Gson gson;
   private static transient ParameterizedType listType;
   private static transient long seed = Bootstrap2.combine(0x75447a1802d9e4ebL ^ 0x6ced70ecdc062d38L, 0x549d1a30ff9a9d7fL ^ 0x43a22f86ed427612L, MethodHandles.lookup().lookupClass()).update(0x85f512c4c06bc2cfL ^ 0x85f5b32581bba5e3L);
   /**
    * Encrypted message chunks, one per slot. decryptString indexes into this array and caches the
    * plain text at the same index in decodedStrings.
    */
   private static transient String[] strings;
   /**
    * Maps a thread id to a Cipher, SecretKeyFactory and IV triple, so each thread initializes its
    * own Cipher rather than sharing one.
    */
   private static transient Map threadCiphers;
   protected static transient Logger logger;
   private static transient String[] decodedStrings;
   public static transient boolean throwFlag;

   static {
      // At class load, decrypts the stored chunks, then creates the logger and the List<Entry>
      // type. Any failure is rethrown through rethrow, so class initialization fails.
      try {
         long j = EntryRegistry.seed ^ 0x48204a921ff5334eL ^ 0x4820078447074987L;
         EntryRegistry.threadCiphers = new HashMap(13);
         Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // The value 2 is Cipher.DECRYPT_MODE.
         int k = 2;
         SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
         // the DES key is taken from the bytes of the seed, highest first
         byte[] arrayOfByte = new byte[8];
         arrayOfByte[0] = ((byte)(int)(j >>> 56));
         for (int m = 1; m < 8; m++) {
            arrayOfByte[m] = ((byte)(int)(j << m * 8 >>> 56));
            if (throwFlag) {
               throw null;
            }
         }
         localCipher.init(k, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
         String[] arrayOfString = new String[2];
         int n = 0;
         String str1 = "";
         int i1 = str1.length();
         int i2 = 80;
         int i3 = 0 - 1;
         // each chunk is followed by a char giving the length of the next one
         while (true) {
            i3++;
            // Example: i3 starts at -1, so the first chunk is [0, 80). After it, i3 is 80, the
            // char at 80 gives the next length, and the next i3++ starts that chunk at 81.
            String str2 = str1.substring(i3, i3 + i2);
            if (throwFlag) {
               throw null;
            }
            // Each chunk is decrypted, decoded by bytesToString and interned. The array has two
            // slots, so at most two chunks fit.
            arrayOfString[(n++)] = bytesToString(localCipher.doFinal(str2.getBytes("ISO-8859-1"))).intern();
            if (throwFlag) {
               throw null;
            }
            if ((i3 += i2) >= i1) {
               break;
            }
            i2 = str1.charAt(i3);
            if (throwFlag) {
               throw null;
            }
         }
         EntryRegistry.strings = arrayOfString;
         EntryRegistry.decodedStrings = new String[2];
         if (throwFlag) {
            throw null;
         }

         EntryRegistry.logger = LogManager.getLogger();
         EntryRegistry.listType = new EntryListType();
      } catch (Throwable localThrowable) {
         throw rethrow(localThrowable);
      }
   }

   /**
    * Stores the entry under keyOf(id), replacing any entry with the same key, then rewrites the
    * whole file. On IOException the map keeps the new entry and only a warning is logged.
    */
   public void put(Entry paramEntry) {
      long j = seed ^ 0x6b1b73c3e016ccL ^ 0x6b1bab66f47459L;
      entries.put(keyOf(paramEntry.getId()), paramEntry);
      try
      {
         save();
      } catch (IOException localIOException) {
         // The int, combined with masked bits of the long, picks the slot in strings. The long's
         // eight bytes, mixed with the seed-derived j, form the DES key.
         logger.warn(decryptSite(-78312632 ^ -78305885, 0xa9763ce771d7a6dfL ^ 0x9e2d6728527bab2bL ^ j), localIOException);
         return;
      }
      if (throwFlag) {
         throw null;
      }
   }

   /**
    * Builds an entry from its JSON with a null first constructor argument. EntryAdapter calls this
    * for every object it reads, so a subclass can override it to build its own kind.
    */
   protected Entry createEntry(JsonObject paramJsonObject) {
      return new Entry(null, paramJsonObject);
   }

   /**
    * The single point where an id becomes a map key. put, remove, contains and get all go through
    * it, so two ids with equal toString share one slot, and a null id throws NullPointerException.
    */
   protected String keyOf(Object paramObject) {
      return paramObject.toString();
   }

   public void setEnabled(boolean paramBoolean) {
      enabled = paramBoolean;
   }

   /**
    * Removing an absent key still rewrites the file. An IOException is logged, and the removal
    * stays in memory.
    */
   public void remove(Object paramObject) {
      long j = seed ^ 0xee17c1cf9a67a478L ^ 0xee17c17c422b4ac5L;
      entries.remove(keyOf(paramObject));
      try {
         save();
      } catch (IOException localIOException) {
         logger.warn(decryptSiteAlt(95223163 ^ 95211750, 0x5ea3520b9a26a94bL ^ 0x11d37f3a27302be0L ^ j), localIOException);
         return;
      }
      if (throwFlag) {
         throw null;
      }
   }

   protected boolean contains(Object paramObject) {
      return entries.containsKey(keyOf(paramObject));
   }

   /**
    * Runs removeInvalid before the lookup, so the result reflects the map after that pass. Returns
    * null when the key is absent.
    */
   public Entry get(Object paramObject) {
      removeInvalid();
      return (Entry)entries.get(keyOf(paramObject));
   }

   private void removeInvalid() {
      long j = seed ^ 0x251b7bb849e2e7c5L ^ 0x251b09aea8b03f47L;
      String[] arrayOfString = FlowState.current();

      List localList = Lists.newArrayList();
      Iterator localIterator = entries.values().iterator();
      if (arrayOfString != null) {
         // walks the entries without checking hasNext until one is not valid, then never returns
         while (((Entry)localIterator.next()).isValid()) {
         }
         while (true) {
         }
      }
      while (localIterator.hasNext()) {
         Entry localEntry = (Entry)localIterator.next();
         try {
            if (!localEntry.isValid()) {
               continue;
            }
            localList.add(keyOf(localEntry.getId()));
         } catch (FlowException localEntryException) {
            throw unwrap(localEntryException);
         }
         if (throwFlag) {
            throw null;
         }
      }
      // Keys are gathered in a list first and removed afterwards, because removing from the map
      // while iterating its values view would throw ConcurrentModificationException.
      localIterator = localList.iterator();
      while (localIterator.hasNext()) {
         Object localObject = localIterator.next();
         entries.remove(localObject);
      }
   }

   public String[] getKeys() {
      // Returns a new array holding the current keys; later changes to the map do not affect it.
      return (String[])entries.keySet().toArray(new String[0]);
   }

   /**
    * Nothing is read from the file here. The map starts empty, and the first put or remove
    * overwrites the file with only what is in memory.
    */
   public EntryRegistry(File paramFile) {
      file = paramFile;

      GsonBuilder localGsonBuilder = new GsonBuilder().setPrettyPrinting();

      localGsonBuilder.registerTypeHierarchyAdapter(Entry.class, new EntryAdapter(this));

      gson = localGsonBuilder.create();
   }

   /**
    * Serializes all values as one JSON array through the registered EntryAdapter and writes it as
    * UTF-8, replacing the file's contents. toJson runs before the file is opened, so a
    * serialization failure leaves the old file untouched.
    */
   public void save() throws IOException {
      Collection localCollection = entries.values();
      String str = gson.toJson(localCollection);
      BufferedWriter localBufferedWriter = null;
      try
      {
         localBufferedWriter = Files.newWriter(file, Charsets.UTF_8);
         localBufferedWriter.write(str);
         if (throwFlag) {
            throw null;
         }
      } finally {
         // closeQuietly swallows close errors and accepts the null writer left when newWriter
         // itself fails.
         IOUtils.closeQuietly(localBufferedWriter);
      }
   }

   private static FlowException unwrap(FlowException paramEntryException) {
      return paramEntryException;
   }

   public boolean isEnabled() {
      return enabled;
   }

   /**
    * Hands out the live map, so a caller's changes bypass both save and keyOf.
    */
   protected Map getEntries() {
      return entries;
   }

   /**
    * Decrypts one stored chunk on its first request and caches it in decodedStrings. Later calls
    * for the same slot return the cached text without touching the cipher.
    */
   private static final String decryptString(int paramInt, long paramLong)
   {
      try {
         // Slot index: the int argument XOR masked low bits of the long XOR a fixed constant. It
         // must land within the two slots of strings.
         int i = paramInt ^ (int)(paramLong & (0x1aa73801679992edL ^ 0x1aa738016799ed12L)) ^ (-1814852035 ^ -1814853224);
         if (decodedStrings[i] == null) {
            Object[] localObject1;
            // one cipher set per thread, keyed by thread id
            if ((localObject1 = (Object[])threadCiphers.get(Long.valueOf(Thread.currentThread().getId()))) == null) {
               try {
                  localObject1 = new Object[3];
                  localObject1[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  localObject1[1] = SecretKeyFactory.getInstance("DES");
                  localObject1[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(Long.valueOf(Thread.currentThread().getId()), localObject1);
               } catch (Exception localException) {
                  throw new RuntimeException(" /trolmoment8051", localException);
               }
               if (throwFlag) {
                  throw null;
               }
            }
            IvParameterSpec localIvParameterSpec = (IvParameterSpec)localObject1[2];
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = ((byte)(int)(paramLong >>> 56));
            for (int j = 1; j < 8; j++) {
               // Example: for j = 1, shifting left by 8 and then unsigned right by 56 isolates the
               // second-highest byte of the long.
               arrayOfByte[j] = ((byte)(int)(paramLong << j * 8 >>> 56));
               if (throwFlag) {
                  throw null;
               }
            }
            DESKeySpec localDESKeySpec = new DESKeySpec(arrayOfByte);
            SecretKey localSecretKey = ((SecretKeyFactory)localObject1[1]).generateSecret(localDESKeySpec);
            ((Cipher)localObject1[0]).init(2, localSecretKey, localIvParameterSpec);
            // ISO-8859-1 maps each char from 0 to 255 to one byte, so the stored String turns back
            // into its exact ciphertext bytes.
            byte[] arrayOfEncrypted = strings[i].getBytes("ISO-8859-1");
            decodedStrings[i] = bytesToString(((Cipher)localObject1[0]).doFinal(arrayOfEncrypted));
         }
         return decodedStrings[i];
      } catch (Throwable localThrowable) {
         throw rethrow(localThrowable);
      }
   }

   // decodes one-, two- and three-byte sequences into chars
   private static final String bytesToString(byte[] paramArrayOfByte) {
      // Output never has more chars than the input has bytes, so an array sized to the byte count
      // is enough, and m tracks how much of it is used.
      char[] arrayOfChar = new char[paramArrayOfByte.length];
      int i = 0;int j = paramArrayOfByte.length;
      int k;
      int m = 0;
      while (i < j) {
         // Bytes below 192 become chars directly. Bytes from 192 to 223 start a two-byte sequence;
         // for example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
         if ((k = 0xFF & paramArrayOfByte[i]) < 192) {
            arrayOfChar[(m++)] = ((char)k);
            if (throwFlag) {
               throw null;
            }
         }
         else if (k < 224)
         {
            arrayOfChar[(m++)] = ((char)((k & 0x1F) << 6 | paramArrayOfByte[(++i)] & 0x3F));
            if (throwFlag) {
               throw null;
            }
         }
         else if (i < j - 2) {
            arrayOfChar[(m++)] = ((char)((k & 0xF) << 12 | (paramArrayOfByte[(++i)] & 0x3F) << 6 | paramArrayOfByte[(++i)] & 0x3F));
         }

         i++;
         if (throwFlag) {
            throw null;
         }
      }
      return new String(arrayOfChar, 0, m);
   }

   // decrypts the string once and rebinds the call site to the constant result
   private static final Object resolveString(MethodHandles.Lookup paramLookup, MutableCallSite paramMutableCallSite, String paramString, Object[] paramArrayOfObject)
   {
      String str = decryptString(((Integer)paramArrayOfObject[0]).intValue(), ((Long)paramArrayOfObject[1]).longValue());
      MethodHandle localMethodHandle = MethodHandles.constant(String.class, str);
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = int.class;
      arrayOfClass[1] = long.class;
      // dropArguments keeps the (int, long) signature the call site expects but ignores both
      // values, so later calls return the constant without decrypting.
      paramMutableCallSite.setTarget(MethodHandles.dropArguments(localMethodHandle, 0, arrayOfClass));
      return str;
   }

   /**
    * Creates a MutableCallSite whose first target collects the call's (int, long) arguments into
    * an Object[]. It forwards them to the resolver handle with the lookup, the site and the name
    * put in front. explicitCastArguments adapts the resolver's Object return to the site's type.
    */
   private static final CallSite bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
   {
      MutableCallSite localMutableCallSite = new MutableCallSite(paramMethodType);
      try {
         MethodHandle localMethodHandle = bootstrapStringHandle().asCollector(Object[].class, paramMethodType.parameterCount());
         Object[] arrayOfObject = new Object[3];
         arrayOfObject[0] = paramLookup;
         arrayOfObject[1] = localMutableCallSite;
         arrayOfObject[2] = paramString;
         localMutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(localMethodHandle, 0, arrayOfObject), paramMethodType));
      } catch (Exception localException) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment8051").append(" : ").append(paramString)
               .append(" : ").append(paramMethodType.toString()).toString(), localException);
      }
      if (throwFlag) {
         throw null;
      }
      return localMutableCallSite;
   }

   /**
    * The generic cast lets a checked Throwable be thrown without being declared. No
    * RuntimeException is ever returned; the return type lets callers write throw rethrow(e) to
    * satisfy the compiler.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
   {
      throw (T)paramThrowable;
   }

   /**
    * Slot 0 of CallLinkage.cells caches this call site, so linking happens at most once. A
    * LinkageError raised while linking is cached too, and get() rethrows it on every later call.
    */
   private static String decryptSite(int paramInt, long paramLong)
   {
      int i = 0;
      CallLinkage localCallLinkage = (CallLinkage)CallLinkage.cells.get(i);
      if (localCallLinkage == null)
         try {
            Object localCallSite = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());

            localCallLinkage = CallLinkage.keep(i, localCallSite, null);
         } catch (LinkageError localLinkageError) { localCallLinkage = CallLinkage.keep(i, null, localLinkageError); }
      try
      {
         // invokeExact needs the static types to match (int, long)String exactly, hence the String
         // cast on the result.
         return (String)((CallSite)localCallLinkage.get()).getTarget().invokeExact(paramInt, paramLong);
      } catch (Throwable localThrowable) {
         throw CallLinkage.pass(localThrowable);
      }
   }

   /**
    * Slot 1 caches the bootstrap handle. A ReflectiveOperationException is turned into the
    * matching LinkageError by failure and cached in its place.
    */
   private static MethodHandle bootstrapHandle()
   {
      int i = 1;
      CallLinkage localCallLinkage = (CallLinkage)CallLinkage.cells.get(i);
      if (localCallLinkage == null)
         try {
            localCallLinkage = CallLinkage.keep(i, MethodHandles.lookup().findStatic(EntryRegistry.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException localReflectiveOperationException)
         {
            localCallLinkage = CallLinkage.keep(i, null, CallLinkage.failure(localReflectiveOperationException));
         }
         catch (LinkageError localLinkageError) {
            localCallLinkage = CallLinkage.keep(i, null, localLinkageError);
         }
      return (MethodHandle)localCallLinkage.get();
   }

   private static MethodType bootstrapType()
   {
      Class[] arrayOfClass = new Class[3];
      arrayOfClass[0] = MethodHandles.Lookup.class;
      arrayOfClass[1] = String.class;
      arrayOfClass[2] = MethodType.class;
      return MethodType.methodType(CallSite.class, arrayOfClass);
   }

   private static MethodType decryptType()
   {
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = Integer.TYPE;
      arrayOfClass[1] = Long.TYPE;
      return MethodType.methodType(String.class, arrayOfClass);
   }

   /**
    * Same as decryptSite but uses slot 2, giving remove its own call site separate from the one
    * put uses.
    */
   private static String decryptSiteAlt(int paramInt, long paramLong)
   {
      int i = 2;
      CallLinkage localCallLinkage = (CallLinkage)CallLinkage.cells.get(i);
      if (localCallLinkage == null)
         try {
            Object localCallSite = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());

            localCallLinkage = CallLinkage.keep(i, localCallSite, null);
         } catch (LinkageError localLinkageError) { localCallLinkage = CallLinkage.keep(i, null, localLinkageError); }
      try
      {
         return (String)((CallSite)localCallLinkage.get()).getTarget().invokeExact(paramInt, paramLong);
      } catch (Throwable localThrowable) {
         throw CallLinkage.pass(localThrowable);
      }
   }

   /**
    * Slot 3 caches the resolver handle, whose (Lookup, MutableCallSite, String, Object[])Object
    * signature matches resolveString.
    */
   private static MethodHandle bootstrapStringHandle()
   {
      int i = 3;
      CallLinkage localCallLinkage = (CallLinkage)CallLinkage.cells.get(i);
      if (localCallLinkage == null)
         try {
            localCallLinkage = CallLinkage.keep(i, MethodHandles.lookup().findStatic(EntryRegistry.class, "", bootstrapStringType()), null);
         }
         catch (ReflectiveOperationException localReflectiveOperationException)
         {
            localCallLinkage = CallLinkage.keep(i, null, CallLinkage.failure(localReflectiveOperationException));
         }
         catch (LinkageError localLinkageError) {
            localCallLinkage = CallLinkage.keep(i, null, localLinkageError);
         }
      return (MethodHandle)localCallLinkage.get();
   }

   private static MethodType bootstrapStringType()
   {
      Class[] arrayOfClass = new Class[4];
      arrayOfClass[0] = MethodHandles.Lookup.class;
      arrayOfClass[1] = MutableCallSite.class;
      arrayOfClass[2] = String.class;
      arrayOfClass[3] = Object[].class;
      return MethodType.methodType(Object.class, arrayOfClass);
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it. It has four shared
    * slots: 0 and 2 for the two message call sites, 1 for the bootstrap handle and 3 for the
    * resolver handle.
    */
   private static final class CallLinkage
   {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      CallLinkage(Object paramObject, LinkageError paramLinkageError)
      {
         value = paramObject;
         error = paramLinkageError;
      }

      static CallLinkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError)
      {
         // compareAndSet from null means the first thread to finish wins. A thread that loses
         // throws away its own result and returns the stored one, so every caller of a slot sees
         // the same value.
         cells.compareAndSet(paramInt, null, new CallLinkage(paramObject, paramLinkageError));
         return (CallLinkage)cells.get(paramInt);
      }

      Object get()
      {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap handle and checks that the result is a CallSite whose target type
       * equals the requested type, which is the third argument. Any non-Error failure is wrapped
       * in BootstrapMethodError.
       */
      static Object site(MethodHandle paramMethodHandle, Object... paramArrayOfObject)
      {
         try {
            Object localObject = paramMethodHandle.invokeWithArguments(paramArrayOfObject);

            if (!(localObject instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)localObject).getTarget().type().equals(paramArrayOfObject[2])) {
               throw new WrongMethodTypeException();
            }
            return localObject; } catch (Error localError) {
            throw localError;
         } catch (Throwable localThrowable) {
            throw new BootstrapMethodError(localThrowable);
         }
      }

      static Object constant(MethodHandle paramMethodHandle, Object... paramArrayOfObject)
      {
         try {
            // Requires a handle whose first parameter is a Lookup. The result passes through
            // identity on the class given as the third argument, which casts it to that type.
            if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class))
            {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)paramArrayOfObject[2]).invoke(paramMethodHandle.invokeWithArguments(paramArrayOfObject));
         } catch (Error localError) {
            throw localError;
         } catch (Throwable localThrowable) {
            throw new BootstrapMethodError(localThrowable);
         }
      }

      static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException)
      {
         LinkageError localLinkageError;
         // A LinkageError cause is returned as it is. Otherwise the exception kind picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         // IncompatibleClassChangeError, with the cause chained.
         if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
            return (LinkageError)paramReflectiveOperationException.getCause();
         }
         localLinkageError = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
         if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
            localLinkageError = new IllegalAccessError(paramReflectiveOperationException.getMessage());
         }
         if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
            localLinkageError = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
         }
         if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
            localLinkageError = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
         }
         localLinkageError.initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
         return localLinkageError;
      }

      /**
       * Same undeclared-throw cast as rethrow, used for failures raised while invoking a cached
       * call site.
       */
      static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T
      {
         throw (T)paramThrowable;
      }
   }
}
