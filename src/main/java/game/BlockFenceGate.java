/*
 * Defines a fence gate block whose state combines a horizontal facing with open, powered and
 * in-wall flags. Player clicks toggle the open flag, while neighborChanged follows redstone power
 * and records it in the powered flag so that manual and powered opening can coexist. Facing, open
 * and powered round-trip through metadata bits; in-wall is not stored but recomputed by
 * getActualState from adjacent walls. Collision and render bounds both derive from the facing
 * axis, and an open gate has no collision box. The three boolean properties are built in the
 * static initializer, so they exist before any constructor runs.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.BooleanProperty;
import world.BlockPos;
import geometry.BoundingBox;

public final class BlockFenceGate extends FenceGateBlock {

   public static transient boolean abortFlag;
   /**
    * Assigned only by the static initializer from decrypted names; not final, so they stay null
    * until class initialization completes.
    */
   public static transient BooleanProperty propertyInWall;
   public static transient BooleanProperty propertyPowered;
   public static transient BooleanProperty propertyOpen;
   /**
    * Derived once at class initialization from Bootstrap2.combine and update; the static
    * initializer XORs it with a constant to seed the DES key, and the textual order of static
    * initializers guarantees it is set before that block runs.
    */
   private static transient long key = Bootstrap2.combine(
      0xD5848FEE0D70D433L ^ 0x233D95E0339309EDL, 0x62658629FBCEDBE1L ^ 0x49D1D1CFEC0DB8D3L, MethodHandles.lookup().lookupClass()
   )
      .update(0x57616FA5059494B1L ^ 0x5761D17406DC22F8L);


   public BlockFenceGate(PlanksBlock.WoodType type) {

      super(Material.wood, type.getMapColor());
      // Every new gate starts closed, unpowered and not in a wall, with facing left as the base
      // state supplies it.
      this.setDefaultState(
         this.blockState.getBaseState()
            .withProperty(propertyOpen, Boolean.FALSE)
            .withProperty(propertyPowered, Boolean.FALSE)
            .withProperty(propertyInWall, Boolean.FALSE)
      );
      this.setCreativeTab(CreativeTab.tabRedstone);
   }

   @Override
   public strictfp int getMetaFromState(BlockState state) {

      // Packs the horizontal index into the low bits, then ORs in 4 for open and 8 for powered;
      // for example index 2, open and unpowered gives 6. In-wall is not packed because
      // getActualState rebuilds it.
      int bits = ((Direction)state.getValue(super.defaultValue)).getHorizontalIndex();
      if((Boolean)state.getValue(propertyPowered)) {
         bits |= 8;
      }

      if((Boolean)state.getValue(propertyOpen)) {
         bits |= 4;
      }

      return bits;
   }

   @Override
   public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float hitX, float hitY, float hitZ) {

      BlockState current = state;
      BlockState updated;
      // An open gate simply closes and keeps its facing.
      if((Boolean)current.getValue(propertyOpen)) {
         updated = current.withProperty(propertyOpen, Boolean.FALSE);
         world.setBlockState(pos, updated, 2);
         if(abortFlag) {
            throw null;
         }
      } else {
         Direction playerFacing = Direction.fromAngle(player.rotationYaw);
         // opening from the far side turns the gate towards the player
         if(current.getValue(super.defaultValue) == playerFacing.getOpposite()) {
            current = current.withProperty(super.defaultValue, playerFacing);
         }

         updated = current.withProperty(propertyOpen, Boolean.TRUE);
         world.setBlockState(pos, updated, 2);
      }

      int sound;
      try {
         // The sound id follows the new state: 1003 when the gate ended open, 1006 when it ended
         // closed, the same pair neighborChanged uses.
         if((Boolean)updated.getValue(propertyOpen)) {
            sound = 1003;
            if(abortFlag) {
               throw null;
            }
         } else {
            sound = 1006;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      world.playAuxSFXAtEntity(player, sound, pos, 0);
      return true;
   }

   @Override
   public strictfp boolean canPlaceBlockAt(World world, BlockPos pos) {

      try {
         // Placement needs a block with solid material directly below, then the superclass check;
         // either failing refuses placement.
         if(!world.getBlockState(pos.down()).getBlock().getMaterial().isSolid()) {
            return false;
         }

         if(!super.canPlaceBlockAt(world, pos)) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if(abortFlag) {
         throw null;
      }

      return true;
   }

   @Override
   public strictfp BoundingBox getCollisionBox(World world, BlockPos pos, BlockState state) {

      try {
         // An open gate returns null, so it has no collision box at all.
         if((Boolean)state.getValue(propertyOpen)) {
            return null;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      Direction.Axis axis = ((Direction)state.getValue(super.defaultValue)).getAxis();
      BoundingBox box;
      try {
         // A closed gate collides as a slab 1.5 tall and 0.25 thick, between 0.375 and 0.625
         // across its run; with a Z axis it spans the full X width, otherwise the full Z width. It
         // is taller than the 1.0 used by updateBounds.
         if(axis == Direction.Axis.Z) {
            box = new BoundingBox(pos.getX(), pos.getY(), pos.getZ() + 0.375F, pos.getX() + 1, pos.getY() + 1.5F, pos.getZ() + 0.625F);
            if(abortFlag) {
               throw null;
            }

            return box;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      box = new BoundingBox(pos.getX() + 0.375F, pos.getY(), pos.getZ(), pos.getX() + 0.625F, pos.getY() + 1.5F, pos.getZ() + 1);
      return box;
   }

   @Override
   public strictfp void neighborChanged(World world, BlockPos pos, BlockState state, Block neighbor) {

      // Does nothing while FlowState.current() returns non-null or on the remote side, so only the
      // non-remote world changes gate state here.
      String[] guard = FlowState.current();
      boolean remote = world.isRemote;
      if(guard != null) {
         return;
      }

      if(remote) {
         return;
      }

      boolean powered = world.isBlockPowered(pos);
      if(abortFlag) {
         throw null;
      }

      // With no power, only a neighbor that can provide power leads to further checks; other
      // neighbor changes end here.
      if(!powered) {
         if(!neighbor.canProvidePower()) {
            return;
         }

         if(abortFlag) {
            throw null;
         }
      }

      // Three cases in order: power reaching a closed unpowered gate opens it and marks it
      // powered; power leaving an open powered gate closes it; otherwise only the powered flag is
      // synced. For example, a gate opened by hand (open, unpowered) that then gets power misses
      // the first two cases and just becomes powered, so losing power later closes it.
      if(powered && !((Boolean)state.getValue(propertyOpen)) && !((Boolean)state.getValue(propertyPowered))) {
         world.setBlockState(pos, state.withProperty(propertyOpen, Boolean.TRUE).withProperty(propertyPowered, Boolean.TRUE), 2);
         world.playAuxSFXAtEntity(null, 1003, pos, 0);
         return;
      }

      if(abortFlag) {
         throw null;
      }

      if(!powered && (Boolean)state.getValue(propertyOpen) && (Boolean)state.getValue(propertyPowered)) {
         world.setBlockState(pos, state.withProperty(propertyOpen, Boolean.FALSE).withProperty(propertyPowered, Boolean.FALSE), 2);
         world.playAuxSFXAtEntity(null, 1006, pos, 0);
         return;
      }

      if(abortFlag) {
         throw null;
      }

      // Flag already matches the power level, so no write is needed.
      if(powered == ((Boolean)state.getValue(propertyPowered)).booleanValue()) {
         return;
      }

      if(abortFlag) {
         throw null;
      }

      world.setBlockState(pos, state.withProperty(propertyPowered, Boolean.valueOf(powered)), 2);
      if(abortFlag) {
         throw null;
      }
   }

   @Override
   public strictfp void updateBounds(BlockAccess access, BlockPos pos) {

      // Render bounds mirror the collision slab at full-block height, thin between 0.375 and 0.625
      // across the facing axis.
      Direction.Axis axis = ((Direction)access.getBlockState(pos).getValue(super.defaultValue)).getAxis();

      try {
         if(axis == Direction.Axis.Z) {
            this.setBlockBounds(0.0F, 0.0F, 0.375F, 1.0F, 1.0F, 0.625F);
            if(abortFlag) {
               throw null;
            }

            return;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      this.setBlockBounds(0.375F, 0.0F, 0.0F, 0.625F, 1.0F, 1.0F);
   }

   @Override
   public strictfp boolean shouldSideBeRendered(BlockAccess access, BlockPos pos, Direction side) {
      // Every face is drawn regardless of neighbours.
      return true;
   }

   @Override
   public strictfp boolean isOpaque() {
      return false;
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp BlockState getStateFromMeta(int meta) {

      BlockState state;
      boolean open;
      try {
         // Reverses getMetaFromState: the meta goes to Direction.getHorizontal for facing, bit 4
         // sets open and bit 8 sets powered, and in-wall stays false from the default state; for
         // example meta 6 yields open and unpowered.
         state = this.getDefaultState().withProperty(super.defaultValue, Direction.getHorizontal(meta));
         if((meta & 4) != 0) {
            open = true;
            if(abortFlag) {
               throw null;
            }
         } else {
            open = false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      BlockState withOpen;
      boolean powered;
      try {
         withOpen = state.withProperty(propertyOpen, Boolean.valueOf(open));
         if((meta & 8) != 0) {
            powered = true;
            if(abortFlag) {
               throw null;
            }
         } else {
            powered = false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return withOpen.withProperty(propertyPowered, Boolean.valueOf(powered));
   }

   @Override
   protected strictfp StateContainer createBlockState() {
      // Facing comes from the superclass plus the three flags; any property passed to withProperty
      // on this block must be listed here.
      return new StateContainer(this, new Property[]{super.defaultValue, propertyOpen, propertyPowered, propertyInWall});
   }

   @Override
   public strictfp BlockState getStateForPlacement(World world, BlockPos pos, Direction side, float hitX, float hitY, float hitZ, int meta, LivingEntity placer) {
      // Faces the placer's horizontal facing with all three flags cleared; hit position and meta
      // are ignored.
      return this.getDefaultState().withProperty(super.defaultValue, placer.getHorizontalFacing()).withProperty(propertyOpen, Boolean.FALSE).withProperty(propertyPowered, Boolean.FALSE).withProperty(propertyInWall, Boolean.FALSE);
   }

   @Override
   public strictfp boolean isPassable(BlockAccess access, BlockPos pos) {

      try {
         if((Boolean)access.getBlockState(pos).getValue(propertyOpen)) {
            if(abortFlag) {
               throw null;
            }

            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return true;
   }

   @Override
   public strictfp BlockState getActualState(BlockState state, BlockAccess access, BlockPos pos) {

      // Checks only the two neighbours along the gate's run: west and east for a Z axis, north and
      // south for an X axis. A cobblestone wall on either side sets in-wall; otherwise the state
      // is returned unchanged.
      Direction.Axis axis = ((Direction)state.getValue(super.defaultValue)).getAxis();

      try {
         // the gate sits lower when a wall is beside it
         if(axis == Direction.Axis.Z) {
            if(access.getBlockState(pos.west()).getBlock() == Blocks.cobblestoneWall) {
               return state.withProperty(propertyInWall, Boolean.TRUE);
            }

            if(abortFlag) {
               throw null;
            }

            if(access.getBlockState(pos.east()).getBlock() == Blocks.cobblestoneWall) {
               return state.withProperty(propertyInWall, Boolean.TRUE);
            }

            if(abortFlag) {
               throw null;
            }
         }

         if(axis != Direction.Axis.X) {
            return state;
         }

         if(abortFlag) {
            throw null;
         }

         if(access.getBlockState(pos.north()).getBlock() == Blocks.cobblestoneWall) {
            return state.withProperty(propertyInWall, Boolean.TRUE);
         }

         if(abortFlag) {
            throw null;
         }

         if(access.getBlockState(pos.south()).getBlock() != Blocks.cobblestoneWall) {
            return state;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if(abortFlag) {
         throw null;
      }

      return state.withProperty(propertyInWall, Boolean.TRUE);
   }

   private static final strictfp String decodeUtf8Bytes(byte[] bytes) {
      // Decodes one-, two- and three-byte UTF-8 sequences into chars, copying values below 192
      // as-is. For example bytes 0xC3 0xA9 give ((0xC3 & 31) << 6) | (0xA9 & 63) = 192 | 41 = 233.
      // A lead byte of 224 or more without two following bytes is dropped, so the result, of
      // length pos, can be shorter than the input.
      int pos = 0;
      char[] chars = new char[bytes.length];

      for(int i = 0; i < chars.length; ++i) {
         int b = bytes[i] & 255;
         if(b < 192) {
            chars[pos++] = (char)b;
            if(abortFlag) {
               throw null;
            }
         } else if(b < 224) {
            char c = (char)((b & 31) << 6);
            c = (char)(c | (char)(bytes[++i] & 63));
            chars[pos++] = c;
            if(abortFlag) {
               throw null;
            }
         } else if(i < chars.length - 2) {
            char c = (char)((b & 15) << 12);
            c = (char)(c | (char)((bytes[++i] & 63) << 6));
            c = (char)(c | (char)(bytes[++i] & 63));
            chars[pos++] = c;
         }

         if(abortFlag) {
            throw null;
         }
      }

      return new String(chars, 0, pos);
   }

   /**
    * Returns its argument unchanged so catch blocks can write throw passThrough(e).
    */
   private static final strictfp FlowException passThrough(FlowException e) {
      return e;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // decrypts the property names and creates the properties
   static {
      try {
         long seed = key ^ (0xA559AC681B4218D7L ^ 0xA559B984A489DAC9L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Spreads seed over eight key bytes, most significant first: byte i holds bits 63-8i down
         // to 56-8i.
         keyBytes[0] = (byte)(seed >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            if(abortFlag) {
               throw null;
            }
         }

         // DES in CBC mode with PKCS5 padding; each chunk is decrypted on its own by doFinal,
         // which resets the cipher for the next chunk.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] values = new String[3];
         int count = 0;
         String packed = "";
         int length = "".length();
         // Chunks are length-prefixed: the first is 8 chars, and after each chunk the char at the
         // new index gives the next chunk's length; the loop ends once index reaches length.
         int chunkLength = 8;
         int index = -1;

         while(true) {
            ++index;
            String chunk = packed.substring(index, index + chunkLength);
            if(abortFlag) {
               throw null;
            }

            // ISO-8859-1 maps each char to exactly one byte, so the chunk's chars turn back into
            // the ciphertext bytes.
            String value = decodeUtf8Bytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if(abortFlag) {
               throw null;
            }

            values[count++] = value;
            if((index += chunkLength) >= length) {
               break;
            }

            chunkLength = packed.charAt(index);
            if(abortFlag) {
               throw null;
            }
         }

         if(abortFlag) {
            throw null;
         }

         // Decrypted values are used in reverse order: the third names open, the second powered,
         // the first in-wall.
         propertyOpen = BooleanProperty.create(values[2]);
         propertyPowered = BooleanProperty.create(values[1]);
         propertyInWall = BooleanProperty.create(values[0]);
      } catch (Throwable t) {
         // Any failure is rethrown as is, which makes class initialization fail.
         throw sneakyThrow(t);
      }
   }

}
