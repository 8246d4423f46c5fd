package __;

import game.AchievementList;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import worldgen.Statistic;
import game.ItemStack;
import game.Item;
import game.Block;
import game.TextComponent;
import game.TextStyle;
import game.TextFormat;
import client.Translator;
import game.FormattedComponent;

public final class Achievement extends Statistic {
   private transient boolean         resolved;
   public transient Achievement            parent;
   public static transient boolean   broken;
   public transient ItemStack         entryRef;
   private static transient String[] cache;
   private transient StringFormatter formatter;
   private static transient Map      ciphers;
   public transient int              depth;
   private transient String          qualifiedPath;
   private static transient long seed = Bootstrap2.combine(0xc008be0c8f02069bL ^ 0x7acf7b9a10c73009L,
         0x256df9ab6c8272faL ^ 0x1fd5f0a46c473ebcL, MethodHandles.lookup().lookupClass())
         .update(0x431403870adce024L ^ 0x43142db828affa51L);
   public transient int              priority;
   private static transient String[] encrypted;
   
   // Decrypts the string table that decryptString later reads from.
   static {
      try {
         ciphers = new HashMap<>(-686119236 ^ -686119247);
         long l = seed ^ (0x42856c5c17f4e075L ^ 0x4285603a0dda31d2L);
         Cipher cipher = Cipher.getInstance("DES/" + "C" + "B" + "C" + "/" + "P" + "K" + "C" + "S" + "5" + "P" + "a" + "d" + "d" + "i" + "n" + "g");
         int i = -1045207790 ^ -1045207792;
         SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DE" + "S");
         byte[] bs = new byte[8];
         bs[-60993281 ^ -60993281] = (byte) (int) (l >>> (-1612593696 ^ -1612593704));
         for (int pos = 1368927088 ^ 1368927089;
              pos < (1398823462 ^ 1398823470); pos++) {
            bs[pos] = (byte) (int) (l << pos * (-1630527718 ^ -1630527726) >>> (-2124017263 ^ -2124017239));
            if (broken)
               throw null;
         }
         SecretKey secretkey = secretkeyfactory.generateSecret(new DESKeySpec(bs));
         IvParameterSpec ivparameterspec = new IvParameterSpec(new byte[2131905893 ^ 2131905901]);
         cipher.init(i, secretkey, ivparameterspec);
         String[] strings = new String[-1213570740 ^ -1213570737];
         int count = 1483329277 ^ 1483329277;
         String data = "";
         int length = data.length();
         int size = -1792373743 ^ -1792373759;
         int offset = 148481803 ^ -148481804;
         for (;;) {
            offset++;
            String chunk = data.substring(offset, offset + size);
            if (broken)
               throw null;
            String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (broken)
               throw null;
            strings[count++] = value;
            if ((offset += size) >= length)
               break;
            // Each following chunk is prefixed by its length
            size = data.charAt(offset);
            if (broken)
               throw null;
         }
         encrypted = strings;
         cache = new String[-740136684 ^ -740136681];
         if (broken)
            throw null;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   
   @Override
   public strictfp Achievement setOwner(Class classRef) {
      return (Achievement) super.setOwner(classRef);
   }
   
   public Achievement(String id, String name, int i, int y,
         Item chunkCallbacks, Achievement parent) {
      this(id, name, i, y,
            new ItemStack(chunkCallbacks), parent);
   }
   
   private final static strictfp FlowException unwrapException(FlowException exception) {
      return exception;
   }
   
   // Decodes modified UTF-8 style bytes into a string.
   private final static strictfp String bytesToString(byte[] bytes) {
      char[] cs = new char[bytes.length];
      int cc = 820328711 ^ 820328711;
      for (int i = 1252383566 ^ 1252383566; i < cs.length; i++) {
         int lead = bytes[i] & (-1039787908 ^ -1039787901);
         if (lead < (-265920399 ^ -265920335))
            cs[cc++] = (char) lead;
         else if (lead < (871224799 ^ 871224639)) {
            char c = (char) (lead & (1013103339 ^ 1013103348));
            c <<= -2120543903 ^ -2120543897;
            i++;
            c |= (char) (bytes[i] & (-711455062 ^ -711455083));
            cs[cc++] = c;
         } else if (i < cs.length - (1121729345 ^ 1121729347)) {
            char c = (char) (lead & (940666260 ^ 940666267));
            c <<= 802751389 ^ 802751377;
            i++;
            c |= (char) (bytes[i] & (-1774577804 ^ -1774577845)) << (319425998 ^ 319425992);
            i++;
            c |= (char) (bytes[i] & (1209606494 ^ 1209606497));
            cs[cc++] = c;
         }
         if (broken)
            throw null;
      }
      return new String(cs, -2035965541 ^ -2035965541, cc);
   }
   
   // Decrypts one entry of the string table with a per-thread cipher and caches the result.
   private final static strictfp String decryptString(int i, long key) {
      try {
         int index = i ^ (int) (key & (0xff8cc024c9214469L ^ 0xff8cc024c9213b96L)) ^ (974270205 ^ 974282593);
         if (cache[index] == null) {
            Object[] o;
            lookup: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  o = (Object[]) ciphers.get(threadId);
                  if (o != null)
                     break lookup;
                  o = new Object[269505778 ^ 269505777];
                  o[509903664 ^ 509903664] = Cipher.getInstance("DES/" + "C" + "B" + "C"
                        + "/" + "P" + "K" + "C" + "S" + "5" + "Pa" + "ddi" + "ng");
                  o[1860915184 ^ 1860915185] = SecretKeyFactory
                        .getInstance("DE" + "S");
                  o[692355156 ^ 692355158] = new IvParameterSpec(
                        new byte[1026701133 ^ 1026701125]);
                  ciphers.put(threadId, o);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment7942", e);
               }
               if (broken)
                  throw null;
            }
            byte[] bs = new byte[-849571415 ^ -849571423];
            bs[-204681842 ^ -204681842] = (byte) (int) (key >>> (-39645415 ^ -39645407));
            for (int pos = 2005681331 ^ 2005681330;
                 pos < (-603096720 ^ -603096712); pos++) {
               bs[pos] = (byte) (int) (key << pos * (1161712147 ^ 1161712155) >>> (1652833184 ^ 1652833176));
               if (broken)
                  throw null;
            }
            DESKeySpec deskeyspec = new DESKeySpec(bs);
            SecretKeyFactory secretkeyfactory = ((SecretKeyFactory) o[138471626
                  ^ 138471627]);
            SecretKey secretkey = secretkeyfactory.generateSecret(deskeyspec);
            ((Cipher) o[-1934277808 ^ -1934277808]).init((39638399
                                                              ^ 39638397),
                                                             secretkey,
                                                             (((IvParameterSpec)
                                                               o[(-1915632924
                                                                  ^ -1915632922)])
                                                              ));
            byte[] bytes = (encrypted[index].getBytes("ISO-8859-1"));
            byte[] decrypted = (((Cipher) o[1648960748 ^ 1648960748])
                                      .doFinal(bytes));
            cache[index] = bytesToString(decrypted);
         }
         return cache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   
   public strictfp String render() {
      String[] options = FlowState.current();
      if (options == null && formatter != null) {
         if (broken)
            throw null;
         String text = formatter.formatString(Translator.translate(qualifiedPath));
         if (broken)
            throw null;
         return text;
      }
      String text = Translator.translate(qualifiedPath);
      return text;
   }
   
   public strictfp boolean isResolved() {
      return resolved;
   }
   
   public strictfp Achievement markResolved() {
      resolved = (0 ^ 841369721) != (841369721 ^ 841369721);
      return this;
   }
   
   private final static strictfp Object bootstrapConstant
      (MethodHandles.Lookup lookup, MutableCallSite mutableCallSite,
       String string, Object[] parameters) {
      String value
         = decryptString(((Integer) parameters[1104038641 ^ 1104038641]),
                         ((Long) parameters[835071570 ^ 835071571]));
      MethodHandle methodhandle = MethodHandles.constant(String.class, value);
      Class[] var_classes = new Class[2021794139 ^ 2021794137];
      var_classes[2118787016 ^ 2118787016] = int.class;
      var_classes[406192307 ^ 406192306] = long.class;
      mutableCallSite.setTarget((MethodHandles.dropArguments((methodhandle),
                                                             (-1297543456
                                                              ^ -1297543456),
                                                             (var_classes))));
      return value;
   }
   
   @Override
   public strictfp TextComponent describe() {
      long l = (seed ^ 0x3f03f1bfb2711093L ^ 0x3f039d3ff4545236L);
      TextComponent record = super.describe();
      TextStyle writer = record.getStyle();
      if (isResolved()) {
         if (broken)
            throw null;
         writer
            .apply((TextFormat.RESOLVED));
      } else
         writer
            .apply((TextFormat.DEFAULT));
      return record;
   }
   
   public Achievement(String id, String name, int i, int y,
         Block chunkCallbacks, Achievement parent) {
      this(id, name, i, y,
            new ItemStack(chunkCallbacks), parent);
   }
   
   @Override
   public strictfp Achievement register() {
      super.register();
      AchievementList.entries.add(this);
      return this;
   }
   
   private final static strictfp CallSite bootstrap
      (MethodHandles.Lookup lookup, String string, MethodType methodType) {
      MutableCallSite mutableCallSite = new MutableCallSite(methodType);
      try {
         MethodHandle methodhandle
            = bootstrapHandle().asCollector(Object[].class,
                                            methodType.parameterCount());
         Object[] objects = new Object[-2063423319 ^ -2063423318];
         objects[431692195 ^ 431692195] = lookup;
         objects[906845552 ^ 906845553] = mutableCallSite;
         objects[1600841398 ^ 1600841396] = string;
         mutableCallSite.setTarget((MethodHandles.explicitCastArguments
                                       (MethodHandles.insertArguments(methodhandle,
                                                                      -397231108 ^ -397231108,
                                                                      objects),
                                        methodType)));
      } catch (Exception exception) {
         throw new RuntimeException(" /trolmoment7942" + " : " + string
                                          + " : "
                                          + methodType.toString(),
                                    exception);
      }
      if (broken)
         throw null;
      return mutableCallSite;
   }
   
   public strictfp Achievement withFormatter(StringFormatter formatter) {
      this.formatter = formatter;
      return this;
   }
   
   @Override
   public strictfp Achievement hide() {
      hidden
         = (1697835528 ^ 1697835529) != 0;
      return this;
   }
   
   public Achievement(String id, String name, int i, int y,
         ItemStack entryRef, Achievement parent) {
      super(id,
            new FormattedComponent((new StringBuilder(namePrefixSite
                                                         (-487123177 ^ -487106173,
                                                          0x6e29fb5d118763c6L ^ 0x5a60284c082dc65bL
                                                              ^ seed ^ (0xf8b1b539f9120e6dL ^ 0xf8b1c67678e824feL))).append
                                      (name)).toString(),
                                     new Object[859549615 ^ 859549615]));
      long l = seed ^ (0xf8b1b539f9120e6dL ^ 0xf8b1c67678e824feL);
      this.entryRef = entryRef;
      qualifiedPath = ((new StringBuilder(pathPrefixSite(-1833726811 ^ -1833719912, 0x71459ec0986a885cL
                                                                ^ 0x979d2ca96e9486bL ^ l)).append
                              (name)).append
                              (pathSuffixSite(-1400458884 ^ -1400453480, 0xf2cae11251db4e33L
                                                    ^ 0xc3080c661b2c52dfL ^ l)).toString());
      depth = i;
      priority = y;
      if (i < AchievementList.minDepth) {
         AchievementList.minDepth = i;
      }
      if (y < AchievementList.minPriority) {
         AchievementList.minPriority = y;
         if (broken)
            throw null;
      }
      if (i > AchievementList.maxDepth) {
         AchievementList.maxDepth = i;
         if (broken)
            throw null;
      }
      if (y > AchievementList.maxPriority) {
         AchievementList.maxPriority = y;
         if (broken)
            throw null;
      }
      this.parent = parent;
   }
   
   public strictfp boolean isEntry() {
      return (-66741125 ^ -66741126) != 0;
   }
   
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
   
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, MethodHandles.lookup().findStatic(Achievement.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(0, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }
   
   private static MethodType constantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }
   
   private static String namePrefixSite(int index, long key) {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   
   private static MethodHandle siteBootstrapHandle() {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, MethodHandles.lookup().findStatic(Achievement.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }
   
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }
   
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }
   
   private static String pathSuffixSite(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   
   private static String pathPrefixSite(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
   
   // Lazily linked handles and call sites, one cell each.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;
      
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }
      
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }
      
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
      
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
