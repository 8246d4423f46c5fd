/*
 * Models a thin pane block that joins its horizontal neighbours when they are full blocks, glass
 * or other panes. The four boolean connection properties are not kept in metadata: getActualState,
 * setBoundsBasedOnState and addCollisionBoxes each recompute them by calling canConnectTo on the
 * north, south, west and east neighbours. The shape is a thin centre strip that is stretched
 * toward each connected side, both for the selection bounds and for the collision boxes. Each
 * collision box comes from a setBounds call followed by the superclass collision call. Class
 * loading first computes seed, and then the static block derives a key from it and creates the
 * connection properties.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.BooleanProperty;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;

public class PaneBlock extends Block {
   /**
    * Connection flags, one per horizontal side; they are assigned only by the static block, so
    * they exist before any constructor or state container uses them.
    */
   public transient static BooleanProperty NORTH;
   /**
    * Static switch checked on many paths; when it is true, those paths execute throw null, which
    * raises a NullPointerException.
    */
   public transient static boolean poisoned;
   public transient static BooleanProperty SOUTH;
   /**
    * When false, getItemDropped yields no item.
    */
   private transient boolean dropsItem;
   public transient static BooleanProperty EAST;
   public transient static BooleanProperty WEST;
   /**
    * Declared before the static block, so Java's textual order of static initialisation sets it
    * before the block XORs it into its key.
    */
   private transient static long seed = Bootstrap2.combine(0xc7e84ca60b8fc06fL ^ 0x7d2ba97913ccf3cL, 0xf1de64a4cf58c36fL ^ 0x5f43d0a8d3b7977dL, MethodHandles.lookup().lookupClass()).update(0x3b62a420befb0949L ^ 0x3b62f6cd585b1ebaL);

   /**
    * Returns its argument unchanged, so catch blocks can write throw passThrough(e) and rethrow
    * the same FlowException.
    */
   private static final strictfp FlowException passThrough(FlowException exception) {
      return exception;
   }

   @Override
   protected strictfp StateContainer createStateContainer() {
      // Registers the four connection properties so states can carry them; the array slots are
      // filled by index, not in declaration order.
      Property[] properties = new Property[(int)((long)882767050 ^ 882767054)];
      properties[(int)((long)-1180153815 ^ -1180153815)] = NORTH;
      properties[(int)((long)-712089425 ^ -712089426)] = EAST;
      properties[(int)((long)820712836 ^ 820712838)] = WEST;
      properties[(int)((long)-2050149468 ^ -2050149465)] = SOUTH;
      return new StateContainer(this, properties);
   }

   protected PaneBlock(Material material, boolean dropsItem) {
      super(material);
      // Uses stateContainer right after super(material), so the superclass constructor must have
      // built it; every side starts unconnected, and real connections come later from
      // getActualState.
      this.setDefaultState(this.stateContainer.getBaseState().with(NORTH, false).with(EAST, false).with(SOUTH, false).with(WEST, false));
      this.dropsItem = dropsItem;
      this.setCreativeTab(CreativeTab.DECORATIONS);
   }

   @Override
   public strictfp void setBoundsForItemRender() {
      // The item icon uses the full unit cube rather than a thin strip.
      this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
   }

   @Override
   public strictfp int getMetaFromState(BlockState state) {
      // Always 0, because the connection flags depend only on the neighbours and are rebuilt by
      // getActualState.
      return 0;
   }

   @Override
   protected strictfp boolean canSilkHarvest() {
      return true;
   }

   @Override
   public strictfp boolean isOpaqueCube() {
      return false;
   }

   @Override
   public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
      try {
         // A null result means this pane drops nothing; otherwise the superclass chooses the item.
         if (!this.dropsItem) {
            if (poisoned) {
               throw null;
            }
            return null;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return super.getItemDropped(state, random, fortune);
   }

   @Override
   public strictfp boolean shouldSideBeRendered(BlockAccess world, BlockPos pos, Direction side) {
      long key = seed ^ (0xe875ae4f01212b95L ^ 0xe875c1cbf5729b83L);

      try {
         // Returns false when the block at pos is this same block, before the superclass is
         // consulted.
         if (world.getBlockState(pos).getBlock() == this) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (!super.shouldSideBeRendered(world, pos, side)) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if (poisoned) {
         throw null;
      }
      return true;
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp void setBoundsBasedOnState(BlockAccess world, BlockPos pos) {
      long key = seed ^ (0xf3032dc21976b160L ^ 0xf30362eac892b282L);
      // Starts as a thin centre column that spans 0.4375 to 0.5625 on both X and Z.
      float minX = 0.4375F;
      float maxX = 0.5625F;
      float minZ = 0.4375F;
      float maxZ = 0.5625F;
      boolean north = this.canConnectTo(world.getBlockState(pos.north()).getBlock());
      boolean south = this.canConnectTo(world.getBlockState(pos.south()).getBlock());
      boolean west = this.canConnectTo(world.getBlockState(pos.west()).getBlock());
      boolean east = this.canConnectTo(world.getBlockState(pos.east()).getBlock());

      try {
         // A pane joined on both west and east spans the whole X axis.
         if (west && east) {
            minX = 0.0F;
            maxX = 1.0F;
         } else {
            if (poisoned) {
               throw null;
            }
            // A pane with no connection at all is widened to the full width on both axes, so it
            // forms a cross.
            if (!west && !east && !north && !south) {
               minX = 0.0F;
               maxX = 1.0F;
            } else if (west) {
               minX = 0.0F;
            } else if (east) {
               maxX = 1.0F;
            }
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         // The Z axis repeats the X logic, with north taking the role of west and south the role
         // of east.
         if (north && south) {
            minZ = 0.0F;
            maxZ = 1.0F;
         } else {
            if (poisoned) {
               throw null;
            }
            if (!west && !east && !north && !south) {
               minZ = 0.0F;
               maxZ = 1.0F;
            } else if (north) {
               minZ = 0.0F;
            } else if (south) {
               maxZ = 1.0F;
            }
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      // Height always spans 0 to 1. Example: with west and east joined and no north or south, the
      // bounds are X 0 to 1 and Z 0.4375 to 0.5625.
      this.setBounds(minX, 0.0F, minZ, maxX, 1.0F, maxZ);
   }

   @Override
   public strictfp RenderLayer getRenderLayer() {
      return RenderLayer.CUTOUT_MIPPED;
   }

   @Override
   public strictfp BlockState getActualState(BlockState state, BlockAccess world, BlockPos pos) {
      try {
         // Builds a new state from the current neighbours on each call and writes nothing back.
         return state.with(NORTH, this.canConnectTo(world.getBlockState(pos.north()).getBlock()))
            .with(SOUTH, this.canConnectTo(world.getBlockState(pos.south()).getBlock()))
            .with(WEST, this.canConnectTo(world.getBlockState(pos.west()).getBlock()))
            .with(EAST, this.canConnectTo(world.getBlockState(pos.east()).getBlock()));
      } catch (FlowException e) {
         throw passThrough(e);
      }
   }

   // Full blocks, panes and the glass blocks count as neighbours to connect to.
   public final strictfp boolean canConnectTo(Block block) {
      long key = seed ^ (0xf708eb41edccf826L ^ 0xf708b4249ba51545L);

      try {
         // block must be non-null, because isFullBlock is called on it before any other test.
         if (block.isFullBlock() || block == this) {
            return true;
         }
         if (poisoned) {
            throw null;
         }
         // The instanceof test also matches this block, so the earlier block == this check only
         // ends the test sooner.
         if (block == Blocks.GLASS || block == Blocks.STAINED_GLASS || block == Blocks.STAINED_GLASS_PANE || block instanceof PaneBlock) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return false;
   }

   @Override
   public strictfp void addCollisionBoxes(World world, BlockPos pos, BlockState state, BoundingBox mask, List list, Entity entity) {
      long key = seed ^ (0x3bc8d159bceb919dL ^ 0x3bc8ce76fa0c945eL);
      String[] markers = FlowState.current();
      // The same four neighbour tests as in setBoundsBasedOnState, so the collision shape and the
      // selection bounds agree on connections.
      boolean north = this.canConnectTo(world.getBlockState(pos.north()).getBlock());
      boolean south = this.canConnectTo(world.getBlockState(pos.south()).getBlock());
      boolean west = this.canConnectTo(world.getBlockState(pos.west()).getBlock());
      boolean east = this.canConnectTo(world.getBlockState(pos.east()).getBlock());

      // With the marker array present, only the west flag is consulted.
      if (markers != null) {
         try {
            // When west is false, no box is added on this path.
            if (!west) {
               return;
            }
            this.setBounds(0.4375F, 0.0F, 0.5F, 0.5625F, 1.0F, 1.0F);
            super.addCollisionBoxes(world, pos, state, mask, list, entity);
            if (poisoned) {
               throw null;
            }
            this.setBounds(0.4375F, 0.0F, 0.0F, 0.5625F, 1.0F, 1.0F);
            super.addCollisionBoxes(world, pos, state, mask, list, entity);
            if (poisoned) {
               throw null;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }
         return;
      }

      if (poisoned) {
         throw null;
      }

      try {
         // If exactly one of west and east connects, only a half-length arm from the centre toward
         // that side is added; if both connect, or the pane has no connection at all, the else
         // branch adds one full-length strip along X.
         if ((!west || !east) && (west || east || north || south)) {
            if (west) {
               this.setBounds(0.0F, 0.0F, 0.4375F, 0.5F, 1.0F, 0.5625F);
               super.addCollisionBoxes(world, pos, state, mask, list, entity);
            } else if (east) {
               this.setBounds(0.5F, 0.0F, 0.4375F, 1.0F, 1.0F, 0.5625F);
               super.addCollisionBoxes(world, pos, state, mask, list, entity);
            }
         } else {
            // Example: an isolated pane gets this full X strip plus the full Z strip below, giving
            // two crossing boxes.
            this.setBounds(0.0F, 0.0F, 0.4375F, 1.0F, 1.0F, 0.5625F);
            super.addCollisionBoxes(world, pos, state, mask, list, entity);
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         // The same rule on the Z axis, with the north arm ending at 0.5 and the south arm
         // starting at 0.5.
         if ((!north || !south) && (west || east || north || south)) {
            if (north) {
               this.setBounds(0.4375F, 0.0F, 0.0F, 0.5625F, 1.0F, 0.5F);
               super.addCollisionBoxes(world, pos, state, mask, list, entity);
            } else if (south) {
               this.setBounds(0.4375F, 0.0F, 0.5F, 0.5625F, 1.0F, 1.0F);
               super.addCollisionBoxes(world, pos, state, mask, list, entity);
            }
         } else {
            // Each setBounds is placed before its super.addCollisionBoxes call, so the order of
            // each pair must be kept. The bounds stay at the last box set.
            this.setBounds(0.4375F, 0.0F, 0.0F, 0.5625F, 1.0F, 1.0F);
            super.addCollisionBoxes(world, pos, state, mask, list, entity);
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
   }

   // Decrypts the string table and creates the connection properties from it.
   static {
      try {
         long key = seed ^ (0xc4629dbbccb58052L ^ 0xc462b9bb7223490cL);
         Cipher cipher = Cipher.getInstance("");
         int mode = (int)((long)-296407965 ^ -296407967);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The key bytes are cut from the long key: the first byte comes from a single shift, and
         // the loop fills the rest by shifting key left by a per-index amount and then right by a
         // fixed amount.
         byte[] keyBytes = new byte[(int)((long)1658935695 ^ 1658935687)];
         keyBytes[(int)((long)1472723392 ^ 1472723392)] = (byte)(int)(key >>> (int)((long)668166563 ^ 668166555));
         int index = (int)((long)-737772139 ^ -737772140);

         while(index < (int)((long)-1360755321 ^ -1360755313)) {
            keyBytes[index] = (byte)(int)(key << index * (int)((long)-1868225283 ^ -1868225291) >>> (int)((long)-942147780 ^ -942147836));
            ++index;
            if (poisoned) {
               throw null;
            }
         }

         // Initialises the cipher with the DES key built from keyBytes and an all-zero IV.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)2142852954 ^ 2142852946)]));
         // Receives the decrypted strings in order; count is the next free slot.
         String[] decoded = new String[(int)((long)1189730065 ^ 1189730069)];
         int count = (int)((long)557570923 ^ 557570923);
         String data = "";
         int length = data.length();
         int chunkLength = (int)((long)-1221628763 ^ -1221628755);
         // offset is advanced before each substring, so it is held one position before the chunk's
         // start.
         int offset = (int)((long)891439819 ^ -891439820);

         outer:
         while(true) {
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = (int)((long)1483464070 ^ -1483464071);
            if (poisoned) {
               throw null;
            }

            do {
               // Each chunk is decrypted with doFinal, turned into a string by bytesToString and
               // interned. The char that follows a chunk gives the next chunk's length, which
               // makes the data length-prefixed.
               String value = bytesToString(cipher.doFinal(chunk.getBytes(""))).intern();
               switch(stage) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (poisoned) {
                        throw null;
                     }
                     break;
                  }

                  String[] values = decoded;
                  if (poisoned) {
                     throw null;
                  }
                  // After the last chunk, the four properties are created from fixed slots of the
                  // decoded array, and the loop is left.
                  NORTH = BooleanProperty.create(values[(int)((long)910751831 ^ 910751829)]);
                  EAST = BooleanProperty.create(values[(int)((long)1981578455 ^ 1981578455)]);
                  SOUTH = BooleanProperty.create(values[(int)((long)-1703462795 ^ -1703462796)]);
                  WEST = BooleanProperty.create(values[(int)((long)-284529980 ^ -284529977)]);
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < length) {
                     chunkLength = data.charAt(offset);
                     if (poisoned) {
                        throw null;
                     }
                     continue outer;
                  }

                  // When the first data string is used up, the default stage switches to a second
                  // string and resets length, chunkLength and offset before decoding goes on.
                  data = "";
                  length = data.length();
                  chunkLength = (int)((long)400593265 ^ 400593273);
                  offset = (int)((long)-2017046236 ^ 2017046235);
                  break;
               }

               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               stage = (int)((long)648712849 ^ 648712849);
            } while(!poisoned);

            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = (int)((long)1703622829 ^ 1703622829);
      int length = bytes.length;
      char[] chars = new char[length];
      int index = (int)((long)-506160333 ^ -506160333);

      while(index < length) {
         // The masked lead byte chooses a one-, two- or three-char sequence.
         int value = (int)((long)-1338779805 ^ -1338779748) & bytes[index];
         if (value < (int)((long)175753761 ^ 175753953)) {
            chars[count++] = (char)value;
            if (poisoned) {
               throw null;
            }
         } else if (value < (int)((long)1192089366 ^ 1192089590)) {
            char high = (char)((char)(value & (int)((long)-2047762720 ^ -2047762689)) << (int)((long)1730116756 ^ 1730116754));
            ++index;
            chars[count++] = (char)(high | (char)(bytes[index] & (int)((long)1480591977 ^ 1480591958)));
            if (poisoned) {
               throw null;
            }
         } else if (index < length - (int)((long)1246439218 ^ 1246439216)) {
            char high = (char)((char)(value & (int)((long)-1602563488 ^ -1602563473)) << (int)((long)-1054975953 ^ -1054975965));
            ++index;
            char middle = (char)(high | (char)(bytes[index] & (int)((long)-1151864017 ^ -1151864048)) << (int)((long)-1006017549 ^ -1006017547));
            ++index;
            chars[count++] = (char)(middle | (char)(bytes[index] & (int)((long)1287322364 ^ 1287322307)));
         }

         ++index;
         if (poisoned) {
            throw null;
         }
      }

      // chars may be longer than needed, because several bytes can form one char, so only the
      // first count entries become the string.
      return new String(chars, (int)((long)2019267664 ^ 2019267664), count);
   }

   /**
    * The unchecked cast lets the static block rethrow any Throwable, checked ones included,
    * without declaring it; no value is ever returned.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
