/*
 * A one-slot inventory. Each indexed accessor ignores its index and works on the single array
 * element, and getSize reports 1. removeStack and decreaseStack both empty the slot and return
 * what it held. The inventory name is produced once in the static initializer from a key derived
 * from seed and cached in key, which getName returns. Because hasCustomName is false,
 * getDisplayName wraps that name in a FormattedComponent. Usability and slot validity always
 * report true, fields read 0, and setField, markDirty and the open and close hooks do nothing.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class SingleSlotInventory implements Inventory {

  
  private static transient long seed = Bootstrap2.combine(0x192b97ce9328eba5L^0x43ccb7fccbe4072aL, 0x20467c9e0d37ddb1L^0xbd2be78a4ff27317L, MethodHandles.lookup().lookupClass()).update(0xa5d23f55d955a72bL^0xa5d2a1cb15e201aaL);
  private static transient String key;

  public static transient boolean guard = (int)((long)1590040931 ^ 1590040931) != 0;

  /**
   * The array has exactly one element, so callers may pass any index without going out of bounds.
   */
  private transient ItemStack[] slots = new ItemStack[(int)((long)518478438 ^ 518478439)];

  @Override
public strictfp ItemStack getStack(int index) {
    
	  
	return this.slots[(int)((long)-1009213264 ^ -1009213264)];
    
  }

  @Override
public strictfp void setStack(int index, ItemStack entry) {
    this.slots[(int)((long)983702610 ^ 983702610)] = entry;
  }

  @Override
public strictfp ItemStack removeStack(int index) {
	  
	  long k=seed ^ (0xb84a4fd7df6e4ebaL^0xb84a114d5ec30c6dL);
      String[] strings=FlowState.current();
      
      
      
    ItemStack old = this.slots[(int)((long)-1245557526 ^ -1245557526)];
    if ((strings==null&&(old == null) ) )
    {
      return null;
    }

    ItemStack transientState = old;
    this.slots[(int)((long)-268356390 ^ -268356390)] = null;
    return transientState;
  }

  @Override
public strictfp int getSize() {
    return (int)((long)-336564367 ^ -336564368);
  }

  @Override
public strictfp String getName()
  {
    long k=seed ^ (0x3d8a0256c1b480abL^0x3d8a7fd064ee8013L);
    return key;
  }

  @Override
public strictfp void clear()
  {
	  long k=seed^(0xeba69e51587cc8cL^0xeba79146df29e56L);
	  
      String[] strings=FlowState.current();
	  
    for (int i = (int)((long)667564510 ^ 667564510); strings != null || i < this.slots.length; i++)
    {
      this.slots[i] = null;
    }
  }

  @Override
public strictfp TextComponent getDisplayName() {
	  
	  long k=seed^(0x993d12474d717e1dL^0x993d57925c35c07eL);
	  
    if (hasCustomName()) {
      return new PlainTextComponent(getName());
    }

    return new FormattedComponent(getName(), new Object[(int)((long)560584535 ^ 560584535)]);
  }

  @Override
public strictfp void openInventory(Player visitor)
  {
  }

  /**
   * The requested amount is ignored, and the whole stack is removed just as in removeStack.
   */
  @Override
public strictfp ItemStack decreaseStack(int index1, int index2) {
    
	  
	  long k=seed^(0xee6ecdd090f3c8aaL^0xee6ebc1bcb27af28L);
      String[] strings=FlowState.current();
	  
	  
	  
    ItemStack old = this.slots[(int)((long)96377814 ^ 96377814)];
    if ((strings==null&&(old == null) ))
    {
      return null;
    }
    
    ItemStack transientState = old;
    this.slots[(int)((long)-188298166 ^ -188298166)] = null;
    return transientState;
  }

  @Override
public strictfp int getField(int index) {
    return (int)((long)-1567266204 ^ -1567266204);
  }

  @Override
public strictfp int getMaxStackSize() {
    return (int)((long)2108478658 ^ 2108478594);
  }

  @Override
public strictfp boolean isUsableByPlayer(Player visitor)
  {
    return (int)((long)1829175839 ^ 1829175838) != 0;
  }

  @Override
public strictfp boolean isValidForSlot(int index, ItemStack entry)
  {
    return (int)((long)-434154234 ^ -434154235) != 0;
  }

  @Override
public strictfp int getFieldCount()
  {
    return (int)((long)-613688096 ^ -613688096);
  }

  @Override
public strictfp void setField(int slot, int capacity)
  {
  }

  @Override
public strictfp boolean hasCustomName()
  {
    return (int)((long)1642022330 ^ 1642022330) != 0;
  }

  @Override
public strictfp void closeInventory(Player visitor)
  {
  }

  @Override
public strictfp void markDirty()
  {
  }
  
  // Decrypts the name returned by getName
  static{
	  
	  // The static initializer runs after seed is initialised because it comes later in the class
	  // text, and the key bytes depend on k. Moving this block above seed would change the derived
	  // key.
	  long k=seed^(0x356782901127248aL^0x3567c20069d6c189L);
	  
	  Cipher cipher;
	  
		try{
			cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode=Cipher.DECRYPT_MODE;
		      SecretKeyFactory factory=SecretKeyFactory.getInstance("DES");
		      // DES needs an 8-byte key. Byte 0 and the following bytes are taken from different
		      // bit ranges of k.
		      byte[] keyArray=new byte[(int)((long)448660928 ^ 448660936)];
		      keyArray[(int)((long)-1981873348 ^ -1981873348)]=(byte)(k>>>(int)((long)150318960 ^ 150318920));
		      for(int i=(int)((long)1890278111 ^ 1890278110);i<(int)((long)1729301748 ^ 1729301756);i++){
		    	  keyArray[i]=(byte)(k<<(i<<(int)((long)-94837868 ^ -94837865))>>>(int)((long)-38503651 ^ -38503643));
		      }
		      DESKeySpec keySpec=new DESKeySpec(keyArray);
		      Key cipherkey=factory.generateSecret(keySpec);

		      IvParameterSpec parameterSpec=new IvParameterSpec(new byte[(int)((long)1357823636 ^ 1357823644)]);

		      cipher.init(mode, cipherkey, parameterSpec);
		      mode=(int)((long)-1224316760 ^ -1224316760) ^(int)((long)235248101 ^ 235248101);
		      byte[] bytes=cipher.doFinal("".getBytes("ISO-8859-1"));
		      key=bytesToString(bytes).intern();

		}catch(Throwable e){throw rethrow(e);}
  }
  
  // Decodes one-, two- and three-byte character sequences
  private static final strictfp String bytesToString(byte[] bytes)
  {
    // offset counts the characters actually written. Multi-byte sequences use up several bytes for
    // one char, so the result can be shorter than the input.
    int offset = 0;
    char[] chars = new char[bytes.length];
    for (int i = (int)((long)-1515201380 ^ -1515201380); i < chars.length; i++)
    {
      int c;
      if ((c = bytes[i] & (int)((long)-450485371 ^ -450485382)) < (int)((long)1858614904 ^ 1858614968))
      {
        chars[(offset++)] = (char)c;
      }
      else if (c < (int)((long)-1558996664 ^ -1558996568))
      {
        // This two-byte branch consumes the next byte through ++i and combines its low bits with
        // the lead byte's low bits.
        c = chars[(offset++)] = (char)((char)(c & (int)((long)-941133688 ^ -941133673)) << (int)((long)1992241411 ^ 1992241413) | (char)(bytes[(++i)] & (int)((long)1272020352 ^ 1272020415)));
      }
      else
      {
        // The three-byte form is decoded only when two more bytes follow the lead byte. Otherwise
        // the lead byte is skipped and nothing is written.
        if (i < chars.length - (int)((long)1611643352 ^ 1611643354))
        {
          c = chars[(offset++)] = (char)((char)(c & (int)((long)1076455498 ^ 1076455493)) << (int)((long)1288094080 ^ 1288094092) | (char)(bytes[(++i)] & (int)((long)1671053257 ^ 1671053302)) << (int)((long)1302928902 ^ 1302928896) | (char)(bytes[(++i)] & (int)((long)-1547506728 ^ -1547506713)));
        }
      }
    }

    // Only the first offset chars are used, so the unused tail of the array is dropped.
    return new String(chars, (int)((long)-1765022342 ^ -1765022342), offset);
  }
  
  /**
   * The cast to T is erased at runtime, so a checked exception is rethrown without being declared.
   * Callers write throw rethrow(e) so the compiler sees the method end in a throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
  }
}
