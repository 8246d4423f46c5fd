/*
 * Defines a thin floor-covering block, 1/16 of a block tall, whose single property takes DyeColor
 * values, so each color maps to a metadata value and back. It can be placed, and can stay, only
 * where the block below isn't air. A neighbor change rechecks this and drops the block as an item
 * once that support is gone. The property's name comes from DES output decoded in the static
 * initializer, which must run after key is assigned. The constructor relies on material already
 * being set, and class initialization guarantees that before any instance exists.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import world.BlockPos;

public final class Lamp extends Block 
{

   protected Lamp()
   {
      super(Material.DECORATION);
      // Every new state starts with DyeColor.DEFAULT as its color.
      this.setDefaultState(blockState.getBaseState().withProperty(material, DyeColor.DEFAULT));
      // (float)0.0625 equals 1/16, the same height setBoundsForMeta sets right after.
      this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, (float)0.0625, 1.0F);
      this.setTickRandomly(true);
      this.setCreativeTab(CreativeTab.DECORATIONS);
      this.setBoundsForMeta(0);
   }

   /**
    * The meta argument is ignored, so every color gets the same slab-shaped bounds; item rendering
    * and per-position bounds both come here with 0.
    */
   protected strictfp void setBoundsForMeta(final int meta)
   {
      this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 1 / 16.0F, 1.0F);
   }

   @Override
   protected strictfp StateContainer createBlockState()
   {
      // material is the only property, so a state is fully described by its color.
      return new StateContainer(this, new Property[] {material});
   }

   private static final strictfp FlowException passThrough(FlowException e) {return e;}@Override
   public strictfp boolean canPlaceBlockAt(final World loc, final BlockPos access)
   {
      // Both checks must pass; canStay adds the rule that the block directly below is not air.
      try {return super.canPlaceBlockAt(loc, access) && this.canStay(loc, access);}catch (FlowException e) {throw passThrough(e);}
   }

   /**
    * Returns true when the block may stay; otherwise it drops itself as an item using the given
    * state, clears its position to air and returns false.
    */
   private strictfp boolean checkAndDrop(final World loc, final BlockPos access, final BlockState soldState)
   {
	   try 
	   {
		   if(this.canStay(loc, access)) return true;
		   else
		   {
			   this.dropBlockAsItem(loc, access, soldState, 0);
			   loc.setBlockToAir(access);
		   }
		   return false;
	   }catch(FlowException e) 
	   {
		   throw passThrough(e);
	   }
   }

   @Override
   public strictfp void onNeighborBlockChange(final World loc, final BlockPos access, final BlockState soldState, final Block fromId)
   {
      // The boolean result is ignored here; only the drop-and-clear side effect matters.
      this.checkAndDrop(loc, access, soldState);
   }

   private strictfp boolean canStay(final World loc, final BlockPos access)
   {
      try 
	   {
	   // Only air below fails; any other block counts as support.
	   return loc.isAirBlock(access.down()) != true;
	   }
	   catch(FlowException e) 
	   {
		   throw passThrough(e);
	   }

   }

   @Override
   public strictfp void setItemRenderBounds()
   {
      this.setBoundsForMeta(0);
   }

   @Override
   public strictfp void setBoundsBasedOnState(final BlockAccess access, final BlockPos loc)
   {
      this.setBoundsForMeta(0);
   }

   @Override
   public strictfp boolean isOpaqueCube()
   {
      return false;
   }

   @Override
   public strictfp boolean isFullCube()
   {
      return false;
   }

   @Override
   public strictfp boolean shouldSideBeRendered(final BlockAccess access, final BlockPos loc, final Direction side)
   {
      try 
      {
         // The top face is drawn in every case; the other faces follow the superclass rule.
         if(side == Direction.UP) return true;
         else if(super.shouldSideBeRendered(access, loc, side)) return true;
         return false;
      }catch(FlowException e) 
      {
         throw passThrough(e);
      }
   }
   
   @Override
   public strictfp BlockState getStateFromMeta(final int meta)
   {
      // Metadata and color are mapped through DyeColor in both directions, so getMetaFromState
      // reads back the value this method was given.
      return getDefaultState().withProperty(material, DyeColor.byMetadata(meta));
   }

   @Override
   public strictfp int getMetaFromState(final BlockState state)
   {
      return ((DyeColor) state.getValue(material)).getMetadata();
   }

   @Override
   public strictfp int damageDropped(final BlockState state)
   {
      // Returning the color's metadata as the drop's damage value keeps the color on the dropped
      // item.
      return ((DyeColor) state.getValue(material)).getMetadata();
   }

   @Override
   public strictfp void getSubBlocks(final Item item, final CreativeTab group, final List list)
   {
      // Lists metadata 0 to 15, one single-item stack per value, for the creative tab.
      for(int meta = 0, count = 16; meta < count; meta++)
         list.add(new ItemStack(item, 1, meta));
   }

   @Override
   public strictfp MapColor getMapColor(final BlockState state)
   {
      return ((DyeColor) state.getValue(material)).getMapColor();
   }

   private static final strictfp String bytesToString(byte[] bs) {
	  char[] chars = new char[bs.length];
	  int count = 0;
	  for(int i = 0, length = bs.length; i < length; i++) {
		  int b;
		  // Same decoding as above: one byte below 192, two bytes below 224, otherwise three if
		  // two bytes remain, else the lead byte is skipped.
		  if((b = (bs[i] & 255)) < 192) chars[count++] = (char) b;
		  else if(b < 224) chars[count++] = (char) (((b & 31) << 6) | (bs[++i] & 63));
		  else if(i < length - 2) chars[count++] = (char) (((b & 15) << 12) | ((bs[++i] & 63) << 6) | (bs[++i] & 63));
	  }

	  return new String(chars, 0, count);
   }



   public static transient boolean checkFlag;

/**
 * Declared before the static block so that block reads the assigned key, not zero.
 */
private static transient long key = Bootstrap2.combine(0x3A117D8CB5BBEEF7L ^ 0xABBB3E979D7BA42BL, 0x5034150E11635714L ^ 0x3163E75CC15EE3FEL, MethodHandles.lookup().lookupClass()).update(0xA4C38E16DB4A0736L ^ 0xA4C39F593940E969L);

public static transient EnumProperty material;

static {
   try {
  	 long key = Lamp.key;
  	 // The decoded text becomes the property's name, interned so equal names share one String
  	 // instance.
  	 String container = bytesToString(DES(key, Cipher.DECRYPT_MODE)).intern();
  	 String modName = container;
     material = EnumProperty.create(modName, DyeColor.class);
   }
   catch (Throwable e) {
     // rethrow lets any checked exception leave class initialization as it is.
     throw rethrow(e);
   }
}

	private static final strictfp byte[] DES(long key, int opmode) throws Exception {
		  // The key is XORed with a fixed mask before it is split into eight key bytes below.
		  long encrypted = key ^ (0xE7AE5542FDE63728L ^ 0xE7AE2B9A3AA8316BL);
		  Cipher cipherr = Cipher.getInstance("DES/CBC/PKCS5Padding");
		  // the 64-bit value as eight bytes, most significant first
		  byte[] keyBytes = new byte[8];
		  keyBytes[0] = (byte)(encrypted >>> 56);
		  for (int i = 1; i < 8; i++)
			  keyBytes[i] = (byte)(encrypted << i * 8 >>> 56);
         cipherr.init(opmode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
		  return cipherr.doFinal("".getBytes("ISO-8859-1"));
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable arg1) throws T { throw (T) arg1; }
}
