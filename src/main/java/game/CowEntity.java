/*
 * Defines a cow animal whose constructor sets its size, swimming and an ordered list of AI tasks,
 * and whose overrides supply its sound strings, drops, attributes, bucket milking and breeding
 * copies. The sound strings come from an encrypted table. The static initializer runs a first DES
 * pass over a packed string to fill that table. Each sound getter then passes an int and a long
 * through a lazily linked call site. On its first call, that site decrypts one indexed entry with
 * a key built from the long and swaps itself to a constant handle. LinkageCell keeps those call
 * sites and bootstrap handles in a shared atomic array whose slots are set at most once.
 */
package game;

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
import world.BlockPos;
import __.Navigation;
import __.Tracker;

public class CowEntity extends Animal
{ 
	
  /**
   * Table produced by the static initializer's first DES pass; decrypt runs a second DES pass over
   * one entry, selected by its computed index.
   */
  private static transient String[] encodedStrings3;
  
  /**
   * Maps a thread id to an Object[] of Cipher, SecretKeyFactory and IV, so each thread
   * reinitializes its own Cipher instead of sharing one whose init/doFinal state would interleave.
   */
  private static transient Map threadCipherCache = null;
  
  /**
   * Memo of fully decrypted strings by index; a null entry means that index has not been decrypted
   * yet.
   */
  private static transient String[] decodedStrings5;
  
  /**
   * Derived once at class load from Bootstrap2 and this class; it feeds both the table key and the
   * long argument of every linkedString call, so changing it changes every derived key.
   */
  private static transient long keySeed = Bootstrap2.combine(0xf61ca4c8c63dbc59L ^ 0xfe5035a93a79c77eL,
      0x137cbceb81062552L ^ 0xbd6140c35a952c70L, MethodHandles.lookup().lookupClass())
      .update(0xffa7babbc6197ea1L ^ 0xffa7f168fc56de22L);
  
  public static transient boolean neverSet;
  
  // Decrypts the string table with a DES key derived from keySeed.
  static {
    try {
      threadCipherCache = new HashMap<>((int) ((long) 1894076507 ^ 1894076502));
      
      // The first-pass key seed is keySeed mixed with a constant.
      long seed = keySeed ^ (0x19bb75306845f006L ^ 0x19bb691dfd5af6afL);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int cipherMode = (int) ((long) -957771295 ^ -957771293);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // Spreads the 64-bit seed across the DES key bytes, one byte per index, using a shift for
      // the first byte and a left-then-right shift for each later one.
      byte[] keyBytes = new byte[(int) ((long) -1347806009 ^ -1347806001)];
      keyBytes[(int) ((long) -858109188 ^ -858109188)] = (byte) (seed >>> (int) ((long) -196880104 ^ -196880096));
      int k = (int) ((long) -1337304449 ^ -1337304450);
      while (k < (int) ((long) 474628709 ^ 474628717)) {
        keyBytes[k] = (byte) (seed << k * (int) ((long) -76909818 ^ -76909810)
            >>> (int) ((long) -2008238392 ^ -2008238352));
        k++;
        if (neverSet) throw null;
      }
      cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[(int) ((long) 69279101 ^ 69279093)]));
      
      String[] encodedStrings1 = new String[(int) ((long) 1682952733 ^ 1682952729)];
      int count = (int) ((long) -1488159751 ^ -1488159751);
      
      // The packed string is a run of length-prefixed chunks: the char at the current position
      // gives the next chunk's length, and stringStart is advanced past that char before the
      // substring is taken.
      String unclassifiedString = "";
      int strlen = "".length();
      int chunkLength = (int) ((long) -1134909462 ^ -1134909494);
      int stringStart = (int) ((long) -165675195 ^ 165675194);
      outer: while (true)
	{
          stringStart++;
          String chunk = unclassifiedString.substring(stringStart, stringStart + chunkLength);
          int mod2 = (int) ((long) 172997630 ^ -172997631);
          if (neverSet) throw null;
	  do
	    {
              String decodedString = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
              
              // The default branch walks the first packed string; when it runs out, the variables
              // are reset to the next packed string and mod2 is set so case 0 finishes the walk
              // and publishes the table.
              switch (mod2)
		{
                  case 0: 
                    encodedStrings1[(count++)] = decodedString;
                    if ((stringStart += chunkLength) < strlen) {
                      chunkLength = unclassifiedString.charAt(stringStart);
                      if (neverSet) throw null;
                      break;
                    }
                    // The table is published only after every chunk has been read, and the memo
                    // array starts empty so decrypt fills it lazily.
                    encodedStrings3 = encodedStrings1;
                    decodedStrings5 = new String[(int) ((long) -1471758397 ^ -1471758393)];
                    if (neverSet) throw null;
                    break outer;
                    
                  default: 
                    encodedStrings1[(count++)] = decodedString;
                    if ((stringStart += chunkLength) < strlen) {
                      chunkLength = unclassifiedString.charAt(stringStart);
                      if (neverSet) throw null;
                      continue outer;
                    }
                    
                    unclassifiedString = "";
                    strlen = "".length();
                    chunkLength = (int) ((long) 1212921887 ^ 1212921919);
                    stringStart = (int) ((long) 1261984334 ^ -1261984335);
                    break;
		}
              
              stringStart++;
              chunk = unclassifiedString.substring(stringStart, stringStart + chunkLength);
              mod2 = (int) ((long) -808121025 ^ -808121025);
	    } while (!neverSet);
	  throw null;
	}
    } catch (Throwable ex) {
      // rethrow lets checked exceptions from the crypto calls leave the static block undeclared;
      // the JVM then reports the class as failing to initialize.
      throw rethrow(ex);
    }
  }
  
  /**
   * Returns its argument unchanged so a caller can write throw passThrough(problem) and rethrow a
   * FlowException as is.
   */
  private static final strictfp FlowException passThrough(final FlowException problem)
  {
    return problem;
  }
  
  // Decrypts and caches the string whose index is encoded in the two arguments.
  private static final strictfp String decrypt(int p1, long p2)
  {
    try {
      // The table index depends on both arguments: p1 XORed with the low bits of p2 and a
      // constant, so callers must pass the matching int/long pair.
      int i = p1 ^ (int) (p2 & (0xad52962793b6e7d2L ^ 0xad52962793b6982dL))
          ^ (int) ((long) -1662570649 ^ -1662557638);
      if (decodedStrings5[i] == null) {
        Object[] caches;
        cached: {
          try {
            // The cache entry is created on a thread's first call; later calls on that thread
            // reuse its Cipher, factory and IV.
            Long threadId = Thread.currentThread().getId();
            caches = (Object[])threadCipherCache.get(threadId);
            if (caches != null) break cached;
            caches = new Object[(int) ((long) -1617409347 ^ -1617409346)];
            caches[(int) ((long) -1322160066 ^ -1322160066)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            caches[(int) ((long) 325956480 ^ 325956481)] = SecretKeyFactory.getInstance("DES");
            caches[(int) ((long) -1461495145 ^ -1461495147)] = new IvParameterSpec(new byte[(int) ((long) -1378057783
                ^ -1378057791)]);
            threadCipherCache.put(threadId, caches);
          }
          catch (Exception e) {
            throw new RuntimeException(" /trolmoment4627", e);
          }
          if (neverSet) throw null;
        }
        // Builds the per-string DES key from p2 the same way the static initializer builds its key
        // from the seed.
        byte[] keyBytes = new byte[(int) ((long) 1806032343 ^ 1806032351)];
        keyBytes[(int) ((long) 1422519034 ^ 1422519034)] = (byte) (p2 >>> (int) ((long) 62753439 ^ 62753447));
        int k = (int) ((long) -1668084714 ^ -1668084713);
        while (k < (int) ((long) 218306361 ^ 218306353)) {
          keyBytes[k] = (byte) (p2 << k * (int) ((long) -1489581679 ^ -1489581671)
              >>> (int) ((long) 1230426525 ^ 1230426533));
          k++;
          if (neverSet) throw null;
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey key = ((SecretKeyFactory)caches[(int) ((long) -730187252 ^ -730187251)]).generateSecret(keySpec);
        ((Cipher)caches[(int) ((long) 453937923 ^ 453937923)]).init((int) ((long) -408666629 ^ -408666631), key,
            (IvParameterSpec)caches[(int) ((long) -2071636753 ^ -2071636755)]);
        // ISO-8859-1 maps each char 0-255 to exactly one byte, so the stored chars round-trip to
        // the ciphertext bytes.
        byte[] bytes = encodedStrings3[i].getBytes("ISO-8859-1");
        decodedStrings5[i] = decodeBytes(((Cipher)caches[(int) ((long) -699510544 ^ -699510544)]).doFinal(bytes));
      }
      return decodedStrings5[i];
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  
  // Decodes modified UTF-8 bytes into a string.
  private static final strictfp String decodeBytes(byte[] bytes)
  {
    int idx = (int) ((long) 1085547145 ^ 1085547145);
    int length;
    // The char buffer is sized to the byte count because each char takes at least one byte; idx
    // counts the chars actually written.
    char[] block = new char[length = bytes.length];
    int i = (int) ((long) -1929733786 ^ -1929733786);
    while (i < length)
    {
      int value;
      // The byte is masked to an unsigned value, and its range then decides whether it is a
      // single-byte char or the lead of a two- or three-byte sequence.
      if ((value = (int) ((long) 1385545651 ^ 1385545548) & bytes[i]) < (int) ((long) -2145453730 ^ -2145453666)) {
        block[(idx++)] = (char) value;
        if (neverSet) throw null;
      } else if (value < (int) ((long) -796383798 ^ -796383958)) {
        // Two-byte form: the low bits of the lead byte become the high part of the char, and the
        // next byte supplies the low bits.
        char buf = (char) ((char) (value & (int) ((long) -1510189796 ^ -1510189821))
            << (int) ((long) -926887403 ^ -926887405));
        i++;
        buf = (char) (buf | (char) (bytes[i] & (int) ((long) 1982105127 ^ 1982105112)));
        block[(idx++)] = buf;
        // A three-byte lead is decoded only when enough bytes remain after it; otherwise that byte
        // yields no char.
        if (neverSet) throw null; } else if (i < length - (int) ((long) -1758724577 ^ -1758724579)) {
        char buf = (char) ((char) (value & (int) ((long) -465935508 ^ -465935517))
            << (int) ((long) -740136865 ^ -740136877));
        i++;
        buf = (char) (buf | (char) (bytes[i] & (int) ((long) -1478319778 ^ -1478319775))
            << (int) ((long) -1778130197 ^ -1778130195));
        i++;
        buf = (char) (buf | (char) (bytes[i] & (int) ((long) -222185325 ^ -222185300)));
        block[(idx++)] = buf;
      }
      i++;
      if (neverSet) throw null;
    }
    
    // Only the first idx chars are used, since multi-byte sequences leave the tail of the buffer
    // unused.
    return new String(block, (int) ((long) 1801945531 ^ 1801945531), idx);
  }
  
  /**
   * Creates a mutable call site whose target collects the call's arguments into an Object[],
   * prepends caller, site and name, and casts the whole handle to the requested type. The first
   * call on the site therefore runs the handle from bootstrapHandle, which can retarget the same
   * site.
   */
  private static final strictfp CallSite bootstrap31(MethodHandles.Lookup caller, String name, MethodType type)
  {
    MutableCallSite site = new MutableCallSite(type);
    try {
      MethodHandle target = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
      
      target = MethodHandles.insertArguments(target, (int) ((long) -1708389360 ^ -1708389360), new Object[] { caller, site, name });
      target = MethodHandles.explicitCastArguments(target, type);
      site.setTarget(target); } catch (Exception e) { throw new RuntimeException(" /trolmoment4627" + " : " + name + " : " + type.toString(), e);
    }
    if (neverSet) throw null;
    return site;
  }
  
  private static final strictfp Object constantBootstrap(MethodHandles.Lookup caller, MutableCallSite callSite, String name, Object[] args)
  {
    // Decrypts once, then replaces the site's target with a constant handle that drops the int and
    // long arguments, so later calls through the site return the cached string without decrypting.
    String object = decrypt(((Integer)args[(int) ((long) 1361485073 ^ 1361485073)]).intValue(), ((Long)args[(int) ((long) -1745672414 ^ -1745672413)]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, object);
    handle = MethodHandles.dropArguments(handle, (int) ((long) -242090243 ^ -242090243), new Class[] { Integer.TYPE, Long.TYPE });
    callSite.setTarget(handle);
    return object;
  }
  
  public CowEntity(World world)
  {
    super(world);
    
    setSize(0.9F, 1.3F);
    ((Navigation)getNavigator()).setCanSwim(true);
    // Tasks are registered with a priority value first, in this order: swimming, panic at speed
    // 2.0, mating, a Tracker tied to wheat, following adults, random ticking, a ChaseGoal on
    // Player within 6.0, and looking around.
    tasks.addTask((int) ((long) 1658635746 ^ 1658635746), new SwimGoal(this));
    tasks.addTask((int) ((long) 976592923 ^ 976592922), new PanicTask(this, 2.0D));
    
    tasks.addTask((int) ((long) -418216967 ^ -418216965), new MateTask(this, 1.0D));
    
    tasks.addTask((int) ((long) -104840125 ^ -104840128), new Tracker(this, 1.25D, Items.WHEAT, (int) ((long) 2114833246 ^ 2114833246) != 0));
    tasks.addTask((int) ((long) -1649878227 ^ -1649878231), new FollowAdultTask(this, 1.25D));
    tasks.addTask((int) ((long) -816987924 ^ -816987927), new RandomTicker(this, 1.0D));
    tasks.addTask((int) ((long) 874194466 ^ 874194468), new ChaseGoal(this, Player.class, 6.0F));
    tasks.addTask((int) ((long) 1248722322 ^ 1248722325), new LookAroundGoal(this));
  }
  
  @Override
  protected strictfp void playStepSound(BlockPos mcState, Block bodyScale)
  {
    playSound(linkedString1((int) ((long) 468872217 ^ 468849325),
        0xdfd060d4338454c2L ^ 0xc89519c9b8c4cfa0L ^ (keySeed ^ (0xb37d95454ec068f9L ^ 0xb37dd64e4e6fd5ceL))), 0.15F, 1.0F);
  }
  
  @Override
  protected strictfp String getLivingSound()
  {
    return linkedString0((int) ((long) 397487617 ^ 397498833),
        0xa6446706f361a2fL ^ 0x6d19062d4985129aL ^ (keySeed ^ (0x9f7682fbe2c9cc06L ^ 0x9f76bfdad6e76b80L)));
  }
  
  @Override
  protected strictfp String getHurtSound()
  {
    return linkedString2((int) ((long) 1102520231 ^ 1102537297),
        0xfe04cd2bb51f6799L ^ 0xf0d4fe59a4369068L ^ (keySeed ^ (0x9abeb9f03c1fd14dL ^ 0x9abec906c6c783a8L)));
  }
  
  @Override
  protected strictfp Item getDropItem()
  {
    return Items.LEATHER;
  }
  
  @Override
  public strictfp float getEyeHeight()
  {
    // Eye height equals the full entity height.
    return height;
  }
  
  @Override
  protected strictfp float getSoundVolume()
  {
    return 0.4F;
  }
  
  // Trades an empty bucket for a milk bucket; anything else goes to the base class.
  @Override
  public strictfp boolean interact(Player human)
  {
    long wh = keySeed ^ (0xa1281b18dd6f901L ^ 0xa12a67214e81fbcL);
    String[] ab = FlowState.current();
    ItemStack ia = human.inventory.getCurrentItem();
    boolean bl;
    handled: {
      try {
        if (ab == null) {
          if (ia == null) break handled;
          if (neverSet) throw null;
        }
        if (ia.getItem() != Items.BUCKET) break handled;
        bl = human.capabilities.isCreativeMode;
        if (ab != null) return bl;
        if (neverSet) throw null;
        if (bl) break handled;
        if (neverSet) throw null;
        bl = isChild();
        if (ab != null) return bl;
        if (neverSet) throw null;
        if (bl) break handled;
        int stackSize;
        filled: {
          if (neverSet) throw null;
          // stackSize keeps the size before the decrement
          ia.stackSize = (stackSize = ia.stackSize) - (int) ((long) 883583517 ^ 883583516);
          if (ab != null) break filled;
          if (neverSet) throw null;
          // When the size before the decrement matches the compared count, the held slot is
          // overwritten with a milk bucket directly, and no inventory insertion is tried.
          if (stackSize == (int) ((long) 971634650 ^ 971634651)) {
            if (neverSet) throw null;
            human.inventory.setInventorySlotContents(human.inventory.currentItem, new ItemStack(Items.MILK_BUCKET));
            if (ab == null) return true;
            if (neverSet) throw null;
          }
          // stackSize is reused as a 1/0 flag for whether the milk bucket fit into the inventory.
          stackSize = human.inventory.addItemStackToInventory(new ItemStack(Items.MILK_BUCKET)) ? 1 : 0;
          if (neverSet) throw null;
        }
        if (ab != null) return stackSize != 0;
        if (stackSize != 0) return true;
        if (neverSet) throw null;
        // If the inventory had no room, the milk bucket is dropped at the player instead, so it is
        // never lost.
        human.dropPlayerItem(new ItemStack(Items.MILK_BUCKET, (int) ((long) 275528279 ^ 275528278), (int) ((long) 1049219394 ^ 1049219394)), (int) ((long) -27121070 ^ -27121070) != 0);
        if (neverSet) throw null;
        return true;
      } catch (FlowException problem) {
        throw passThrough(problem);
      }
    }
    return super.interact(human);
  }
  
  @Override
  protected strictfp void dropFewItems(boolean hasHappy, int rank)
  {
    // Leather count is the sum of two random draws; the second draw's bound is a constant plus
    // rank, so a rank of 2 widens that bound by 2.
    int nExec = rand.nextInt((int) ((long) -1433534341 ^ -1433534344)) + rand.nextInt((int) ((long) 2030626889 ^ 2030626888) + rank);
    if (neverSet) throw null;
    for (int i = (int) ((long) -1820564345 ^ -1820564345); i < nExec; i++) {
      dropItem(Items.LEATHER, (int) ((long) 1126002808 ^ 1126002809));
    }
    
    // Meat count adds a fixed offset to two random draws, with rank widening the second bound as
    // above. Each piece is cooked beef while the cow is burning, raw beef otherwise.
    nExec = rand.nextInt((int) ((long) -563777270 ^ -563777271)) + (int) ((long) -1014639276 ^ -1014639275) + rand.nextInt((int) ((long) -2053032843 ^ -2053032844) + rank);
    if (neverSet) throw null;
    try {
      for (int i = (int) ((long) 293226620 ^ 293226620); i < nExec; i++) {
        if (isBurning()) {
          dropItem(Items.COOKED_BEEF, (int) ((long) 571469473 ^ 571469472));
          if (neverSet) throw null;
        }
        else {
          dropItem(Items.BEEF, (int) ((long) -87433780 ^ -87433779));
        }
      }
    } catch (FlowException problem) {
      throw passThrough(problem);
    }
  }
  
  @Override
  public strictfp CowEntity createCopy(Entity ageable)
  {
    // Ignores the partner entity and returns a fresh cow in this cow's world.
    return new CowEntity(worldObj);
  }
  
  @Override
  protected strictfp String getDeathSound()
  {
    return linkedString3((int) ((long) -1472825642 ^ -1472833322),
        0xe6e6038ae1826412L ^ 0xc2aea74f88dbc0a0L ^ (keySeed ^ (0xd85179c1094f8256L ^ 0xd851059676625004L)));
  }
  
  @Override
  protected strictfp void applyEntityAttributes()
  {
    // super runs first, so the base values below are set after whatever it assigns.
    super.applyEntityAttributes();
    getEntityAttribute(Attributes.MAX_HEALTH).setBaseValue(10.0D);
    getEntityAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.20000000298023224D);
  }
  
  /**
   * Throws any Throwable without declaring it: the cast to T is unchecked after erasure. The
   * RuntimeException return type lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /**
   * Links slot 0 on first use by invoking the bootstrap with a lookup, an empty name and the
   * (int,long)String type. A LinkageError is stored too, so every later call rethrows the same
   * error instead of relinking.
   */
  private static String linkedString0(int arg0, long arg1) {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(0);
    if (cell == null)
      try {
        cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringMethodType()), null);
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(0, null, error);
      }
    try {
      // invokeExact needs the exact (int,long)String signature, which is why the site is built
      // with stringMethodType.
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable problem) {
      throw LinkageCell.pass(problem);
    }
  }
  
  /**
   * Same scheme as linkedString0, but on slot 3; each getter has its own slot and so its own
   * cached constant.
   */
  private static String linkedString1(int arg0, long arg1) {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(3);
    if (cell == null)
      try {
        cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringMethodType()), null);
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(3, null, error);
      }
    try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable problem) {
      throw LinkageCell.pass(problem);
    }
  }
  
  /**
   * Same scheme on slot 4.
   */
  private static String linkedString2(int arg0, long arg1) {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(4);
    if (cell == null)
      try {
        cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringMethodType()), null);
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(4, null, error);
      }
    try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable problem) {
      throw LinkageCell.pass(problem);
    }
  }
  
  /**
   * Same scheme on slot 5.
   */
  private static String linkedString3(int arg0, long arg1) {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(5);
    if (cell == null)
      try {
        cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringMethodType()), null);
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(5, null, error);
      }
    try {
      return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable problem) {
      throw LinkageCell.pass(problem);
    }
  }
  
  /**
   * Resolves the call-site bootstrap handle into slot 1; reflective failures are turned into
   * LinkageErrors through failure, so callers see linkage-style errors.
   */
  private static MethodHandle bootstrapHandle0() {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(1);
    if (cell == null)
      try {
        cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CowEntity.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException reflective) {
        cell = LinkageCell.keep(1, null, LinkageCell.failure(reflective));
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(1, null, error);
      }
    return (MethodHandle)cell.get();
  }
  
  /**
   * Resolves the handle with the constantBootstrap signature into slot 2; bootstrap31 wraps it as
   * the first target of each call site.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell cell = (LinkageCell)LinkageCell.cells.get(2);
    if (cell == null)
      try {
        cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(CowEntity.class, "", constantBootstrapType()), null);
      }
      catch (ReflectiveOperationException reflective) {
        cell = LinkageCell.keep(2, null, LinkageCell.failure(reflective));
      }
      catch (LinkageError error) {
        cell = LinkageCell.keep(2, null, error);
      }
    return (MethodHandle)cell.get();
  }
  
  private static MethodType stringMethodType() {
    return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
  }
  
  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }
  
  private static MethodType constantBootstrapType() {
    return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
  }
  
  /**
   * Holds a resolved value or the LinkageError from resolving it. Slots 0, 3, 4 and 5 hold call
   * sites, and slots 1 and 2 hold method handles.
   */
  private static final class LinkageCell {
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;
    
    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static LinkageCell keep(int chain, Object value, LinkageError error) {
      // compareAndSet only fills an empty slot, so racing first callers all end up returning
      // whichever cell won.
      cells.compareAndSet(chain, null, new LinkageCell(value, error));
      return (LinkageCell)cells.get(chain);
    }
    
    /**
     * A stored error is rethrown on every access, so a failed resolution never yields a value.
     */
    Object get() {
      if (error != null)
        throw error;
      return value;
    }
    
    /**
     * Invokes the bootstrap and checks that it returned a CallSite whose target type equals
     * arguments[2], the requested MethodType. Errors pass through, and other throwables are
     * wrapped in BootstrapMethodError, as the JVM reports invokedynamic bootstrap failures.
     */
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
      catch (Throwable problem) {
        throw new BootstrapMethodError(problem);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap with at least two parameters and a Lookup first. The result is
        // passed through an identity handle of the type in arguments[2] to convert it.
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        Object value = bootstrap.invokeWithArguments(arguments);
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(value);
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable problem) {
        throw new BootstrapMethodError(problem);
      }
    }
    
    /**
     * Prefers a LinkageError already present as the cause. Otherwise it maps the exception kind to
     * the matching Error, defaulting to IncompatibleClassChangeError, and keeps the original cause
     * or the exception itself as the cause.
     */
    static LinkageError failure(ReflectiveOperationException reflective) {
      if ((reflective.getCause() instanceof LinkageError)) {
        return (LinkageError)reflective.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
      if ((reflective instanceof IllegalAccessException)) {
        error = new IllegalAccessError(reflective.getMessage());
      }
      if ((reflective instanceof NoSuchMethodException)) {
        error = new NoSuchMethodError(reflective.getMessage());
      }
      if ((reflective instanceof NoSuchFieldException)) {
        error = new NoSuchFieldError(reflective.getMessage());
      }
      error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
      return error;
    }
    
    /**
     * Same unchecked rethrow as the outer rethrow, used to pass call-site failures through
     * unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
      throw (T) problem;
    }
  }
}
