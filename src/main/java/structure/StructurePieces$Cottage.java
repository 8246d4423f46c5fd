package structure;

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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Blocks;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import __.BoundingBox;

public final class StructurePieces$Cottage extends StructurePieces$Piece
{
  public static transient boolean guard;
  private static transient Map threadCiphers;
  private static transient String[] decryptedStrings;
  private static transient String[] encryptedStrings;
  private transient boolean hasSecondary;
  private transient boolean hasPrimary;
  private static transient long seed = Bootstrap2.combine(0x2914da9c0c74b47L, 0xfadf8ae6163d5bb4L, MethodHandles.lookup().lookupClass()).update(0x3c6f0029b5eL);
  
  private static final strictfp FlowException wrapError(final FlowException error) {
    return error;
  }
  
  private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
    final String string = decryptString((int)args[0], (long)args[1]);
    final MethodHandle constant = MethodHandles.constant(String.class, (Object)string);
    final Class[] array = new Class[2];
    array[0] = Integer.TYPE;
    array[1] = Long.TYPE;
    site.setTarget(MethodHandles.dropArguments(constant, 0, array));
    return string;
  }
  
  // Decrypts one entry of the string table with a per-thread DES cipher and caches it
  private static final strictfp String decryptString(final int index, final long key) {
    try {
      final int slot = index ^ (int)(key & 0x7FFFL) ^ 10148;
      if (StructurePieces$Cottage.decryptedStrings[slot] == null) {
        Object[] cache;
        lookup: {
          try {
            final long threadId = Thread.currentThread().getId();
            cache = (Object[])StructurePieces$Cottage.threadCiphers.get(threadId);
            if (cache != null) {
              break lookup;
            }
            cache = new Object[3];
            cache[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cache[1] = SecretKeyFactory.getInstance("DES");
            cache[2] = new IvParameterSpec(new byte[8]);
            StructurePieces$Cottage.threadCiphers.put(threadId, cache);
          }
          catch (Exception ex) {
            throw new RuntimeException(" /trolmoment3204$trolmoment2693", (Throwable)ex);
          }
          if (guard) {
            throw null;
          }
        }
        final byte[] array = new byte[8];
        array[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; ++i) {
          array[i] = (byte)(key << i * 8 >>> 56);
          if (guard) {
            throw null;
          }
        }
        final DESKeySpec desKeySpec = new DESKeySpec(array);
        ((Cipher)cache[0]).init(2, ((SecretKeyFactory)cache[1]).generateSecret(desKeySpec), (IvParameterSpec)cache[2]);
        StructurePieces$Cottage.decryptedStrings[slot] = decodeModifiedUtf8(((Cipher)cache[0]).doFinal(StructurePieces$Cottage.encryptedStrings[slot].getBytes("ISO-8859-1")));
      }
      return StructurePieces$Cottage.decryptedStrings[slot];
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  public StructurePieces$Cottage() {
  }
  
  @Override
  protected strictfp void readData(final CompoundTag tag) {
    final long key = StructurePieces$Cottage.seed ^ 0x5a160a998afbL;
    super.readData(tag);
    this.hasPrimary = tag.getBoolean(firstString(27419, 0x4041111102a2d239L ^ key));
    this.hasSecondary = tag.getBoolean(secondString(5570, 0x3451bb32f5b5ace3L ^ key));
  }
  
  private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
    final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
    try {
      final MethodHandle collector = constantHandle().asCollector(Object[].class, methodType.parameterCount());
      final Object[] args = new Object[3];
      args[0] = lookup;
      args[1] = mutableCallSite;
      args[2] = s;
      mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 0, args), methodType));
    }
    catch (Exception ex) {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment3204$trolmoment2693").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
    }
    if (guard) {
      throw null;
    }
    return mutableCallSite;
  }
  
  @Override
  public strictfp void addChildren(final StructurePiece component, final List list, final Random random) {
    final long key = StructurePieces$Cottage.seed ^ 0x211ede5e2bdfL;
    try {
      this.addForward((StructurePieces$Start)component, list, random, 1, 1);
      if (this.hasPrimary) {
        this.addLeft((StructurePieces$Start)component, list, random, 1, 2);
        if (guard) {
          throw null;
        }
      }
      if (this.hasSecondary) {
        this.addRight((StructurePieces$Start)component, list, random, 1, 2);
        if (guard) {
          throw null;
        }
      }
    }
    catch (FlowException error) {
      throw wrapError(error);
    }
  }
  
  @Override
  protected strictfp void writeData(final CompoundTag tag) {
    final long key = StructurePieces$Cottage.seed ^ 0xc329baf0c4L;
    super.writeData(tag);
    tag.setBoolean(firstStringAlt(29100, 0x5e91f375cb1732b3L ^ key), this.hasPrimary);
    tag.setBoolean(fourthString(13128, 0x1cf32bee02597054L ^ key), this.hasSecondary);
  }
  
  @Override
  public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
    final long key = StructurePieces$Cottage.seed ^ 0x2b853dbbe930L;
    // A non-null flow state skips all placement and returns the blocked check
    final String[] state = FlowState.current();
    boolean flag = this.isBlocked(world, box);
    if (state == null) {
      if (flag) {
        if (guard) {
          throw null;
        }
        return false;
      }
      this.fillRandomized(world, box, 0, 0, 0, 4, 4, 6, true, random, StructurePieces.stoneSelector());
      this.placeDoor(world, random, box, this.kind, 1, 1, 0);
      this.placeDoor(world, random, box, StructurePieces$Piece$Entrance.OPENING, 1, 1, 6);
      this.placeRandomly(world, box, random, 0.1f, 1, 2, 1, Blocks.TORCH.getDefaultState());
      this.placeRandomly(world, box, random, 0.1f, 3, 2, 1, Blocks.TORCH.getDefaultState());
      this.placeRandomly(world, box, random, 0.1f, 1, 2, 5, Blocks.TORCH.getDefaultState());
      this.placeRandomly(world, box, random, 0.1f, 3, 2, 5, Blocks.TORCH.getDefaultState());
      flag = this.hasPrimary;
    }
    if (state == null) {
      if (flag) {
        if (guard) {
          throw null;
        }
        this.fill(world, box, 0, 1, 2, 0, 3, 4, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), false);
        if (guard) {
          throw null;
        }
      }
      flag = this.hasSecondary;
    }
    if (state != null) {
      return flag;
    }
    if (!flag) {
      return true;
    }
    if (guard) {
      throw null;
    }
    this.fill(world, box, 4, 1, 2, 4, 3, 4, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), false);
    if (guard) {
      throw null;
    }
    return true;
  }
  
  public static final strictfp StructurePieces$Cottage create(final List list, final Random random, final int x, final int y, final int z, final Direction facing, final int componentType) {
    final long key = StructurePieces$Cottage.seed ^ 0x71b5519a7e33L;
    final BoundingBox box = BoundingBox.oriented(x, y, z, -1, -1, 0, 5, 5, 7, facing);
    if (canPlace(box) && StructurePiece.findIntersecting(list, box) == null) {
      if (guard) {
        throw null;
      }
      final StructurePieces$Cottage piece = new StructurePieces$Cottage(componentType, random, box, facing);
      if (guard) {
        throw null;
      }
      return piece;
    }
    return null;
  }
  
  public StructurePieces$Cottage(final int componentType, final Random random, final BoundingBox boundingBox, final Direction facing) {
    super(componentType);
    final long key = StructurePieces$Cottage.seed ^ 0x401fd60fafaeL;
    this.facing = facing;
    this.kind = this.getRandomDoor(random);
    this.boundingBox = boundingBox;
    final boolean primary = (random.nextInt(2) == 0);
    if (primary && guard) {
      throw null;
    }
    this.hasPrimary = primary;
    final boolean secondary = (random.nextInt(2) == 0);
    if (secondary && guard) {
      throw null;
    }
    this.hasSecondary = secondary;
  }
  
  private static final strictfp String decodeModifiedUtf8(final byte[] array) {
    int n = 0;
    final int length = array.length;
    final char[] array2 = new char[length];
    int i = 0;
    while (i < length) {
      final int n2 = 0xFF & array[i];
      if (n2 < 192) {
        array2[n++] = (char)n2;
      }
      else if (n2 < 224) {
        array2[n++] = (char)((n2 & 0x1F) << 6 | (array[++i] & 0x3F));
      }
      else if (i < length - 2) {
        array2[n++] = (char)((n2 & 0xF) << 12 | (array[++i] & 0x3F) << 6 | (array[++i] & 0x3F));
      }
      ++i;
      if (guard) {
        throw null;
      }
    }
    return new String(array2, 0, n);
  }
  
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
    throw (T)t;
  }
  
  private static String firstString(final int index, final long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StructurePieces$Cottage.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      }
      catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    final Class[] array = new Class[3];
    array[0] = MethodHandles.Lookup.class;
    array[1] = String.class;
    array[2] = MethodType.class;
    return MethodType.methodType((Class)CallSite.class, (Class[])array);
  }
  
  private static MethodType stringSiteType() {
    final Class[] array = new Class[2];
    array[0] = int.class;
    array[1] = long.class;
    return MethodType.methodType(String.class, array);
  }
  
  private static String secondString(final int index, final long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static MethodHandle constantHandle() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, MethodHandles.lookup().findStatic(StructurePieces$Cottage.class, "", constantType()), null);
      }
      catch (ReflectiveOperationException error) {
        linked = Linkage.keep(3, null, Linkage.failure(error));
      }
      catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  private static MethodType constantType() {
    final Class[] array = new Class[4];
    array[0] = MethodHandles.Lookup.class;
    array[1] = MutableCallSite.class;
    array[2] = String.class;
    array[3] = Object[].class;
    return MethodType.methodType(Object.class, array);
  }
  
  private static String firstStringAlt(final int index, final long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  private static String fourthString(final int index, final long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  // Links each call site once and keeps either the result or the linkage error
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
        if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
  
  // Decrypts the string table, stored as length-prefixed chunks
  static {
    threadCiphers = new HashMap(13);
    try {
      final long key = StructurePieces$Cottage.seed ^ 0x39f5278786eaL;
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
        if (guard) {
          throw null;
        }
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      final String[] strings = new String[4];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 16;
      int offset = -1;
    chunks:
      while (true) {
        ++offset;
        String chunk = data.substring(offset, offset + chunkLength);
        int block = -1;
        if (guard) {
          throw null;
        }
        do {
          final String decoded = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
          switch (block) {
            case 0: {
              strings[count++] = decoded;
              if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                if (guard) {
                  throw null;
                }
                break;
              }
              StructurePieces$Cottage.encryptedStrings = strings;
              StructurePieces$Cottage.decryptedStrings = new String[4];
              if (guard) {
                throw null;
              }
              break chunks;
            }
            default: {
              strings[count++] = decoded;
              if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                if (guard) {
                  throw null;
                }
                continue chunks;
              }
              data = "";
              dataLength = "".length();
              chunkLength = 16;
              offset = -1;
              break;
            }
          }
          ++offset;
          chunk = data.substring(offset, offset + chunkLength);
          block = 0;
        } while (!guard);
        throw null;
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
}
