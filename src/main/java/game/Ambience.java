/*
 * Defines an item that stacks to 16; a right-click outside creative mode uses up one item, plays a
 * sound and, on the server only, spawns a CipheredEntity built from the world and player, while in
 * creative mode the click returns at once. The sound's name is not written as text: the static
 * initializer turns the key field into DES key bytes, runs the cipher and decodes its output with
 * bytesToString. The key field must therefore be assigned before that block runs.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Entity;
import __.CipheredEntity;

public final class Ambience extends EnderPearlItem {
	/**
	 * passThrough returns its argument, so throw passThrough(e) rethrows the same FlowException
	 * unchanged.
	 */
	private static final strictfp FlowException passThrough(final FlowException e) { return e; } public Ambience() {
		this.maxStackSize = 16;
		this.setCreativeTab(CreativeTab.MISC);
	} @Override public strictfp ItemStack onItemRightClick(final ItemStack stack, final World worldIn, final Player playerIn) {
 try {       if (!playerIn.capabilities.isCreativeMode)
       {
          --stack.stackSize;
          // Pitch example: nextFloat lies in [0,1), so the divisor runs from 0.8 up to 1.2 and the
          // pitch falls between about 0.33 and 0.5.
          worldIn.playSoundAtEntity((Entity) playerIn, soundName, 0.5F, 0.4F / (random.nextFloat() * 0.4F + 0.8F));

          // Spawning only where isRemote is false keeps a client from adding its own copy of the
          // entity.
          if (!worldIn.isRemote)
             worldIn.spawnEntity(new CipheredEntity(worldIn, playerIn));
       }
       else
          return stack;

       // Reached only on the non-creative path, because the creative branch has already returned.
       playerIn.addStat(StatList.itemUsed[getIdFromItem(this)]);
       return stack;
} catch (final FlowException e) { throw passThrough(e); } } private static final strictfp String bytesToString(byte[] bs) {
	 char[] chars = new char[bs.length];
	 int count = 0;

	 for (int i = 0, length = bs.length; i < length; i++) {
		 int b;
	     // Bytes below 0xC0 become one char each; a two-byte pair such as 0xC3 0xA9 gives (0x03 <<
	     // 6) | 0x29 = 0xE9.
	     if ((b = bs[i] & 0xFF) < 0xC0) {
	         chars[count++] = (char) b;
	      } else if (b < 0xE0) {
	         chars[count++] = (char) (((b & 0x1F) << 6) | (bs[++i] & 0x3F));
	     } else if (i < length - 2) {
	    	 chars[count++] = (char) (((b & 0xF) << 12) | ((bs[++i] & 0x3F) << 6) | (bs[++i] & 0x3F));
	     }
	 }

	 return new String(chars, 0, count);
 }

	/**
	 * key is declared above the static block, and static initializers run in textual order, so the
	 * block reads the assigned value rather than zero.
	 */
	private static transient String soundName; private static transient long key = Bootstrap2.combine(0x7DC512665740817BL ^ 0x55EDC2BA0ED6D9B3L, 0x68EE98AC73954B9CL ^ 0x29057E8B7BB32FA5L, MethodHandles.lookup().lookupClass()).update(0xB82B60F47CB8EEB7L ^ 0xB82BC7ABE9A63120L); public static transient boolean guardFlag;
	private static final strictfp byte[] DES(long key, int opmode) throws Exception {
	  long encrypted = key ^ (0xD02729FB3F144C72L ^ 0xD0277AA56C7C3B88L);
	  Cipher cipherr = Cipher.getInstance("DES/CBC/PKCS5Padding");
	  // the 64-bit value as eight bytes, most significant first
	  byte[] keyBytes = new byte[8];
	  keyBytes[0] = (byte)(encrypted >>> 56);
	  for (int i = 1; i < 8; i++)
		  keyBytes[i] = (byte)(encrypted << i * 8 >>> 56);
     cipherr.init(opmode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
	  return cipherr.doFinal("".getBytes("ISO-8859-1"));
	} private static <T extends Throwable> RuntimeException rethrow(Throwable arg1) throws T { throw (T) arg1; } static { try {
	long key = Ambience.key;
	Ambience.soundName = (bytesToString(DES(key, Cipher.DECRYPT_MODE)).intern());
   } catch (Throwable e) { rethrow(e); } }
}
