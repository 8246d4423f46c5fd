/*
 * Defines a block that is placed against one side, keeps that side in its only state property, and
 * turns itself to air once that side loses support. resolveState and stateForMode choose the side
 * when the block is placed. connects judges support, using blocksSide for the DOWN case. The
 * neighbour hooks run isConnectable and updateConnection, which remove the block when the check
 * fails. The static initialiser must set stateProperty before any instance is built or any state
 * is read, and every guarded point throws NullPointerException whenever the shared guardFlag is
 * set.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import game.Direction.Axis;
import world.BlockPos;
import __.HitResult;
import __.Vec3;
import geometry.BoundingBox;
import property.DirectionProperty;

public class ShieldedBlock extends Block {
   /**
    * Seed for the static initialiser. It is XORed with a further constant there to give the eight
    * key bytes, and its textual position makes it initialise before the static block runs.
    */
   private static transient long decodeKey = Bootstrap2.combine(0x538313d1e00b81e3L ^ 0xb808f4c838b9cfb6L, 0x7bab4f4aab5c435aL ^ 0x96698b7cb0cdf111L, MethodHandles.lookup().lookupClass()).update(0x3915153b5f6ff28eL ^ 0x391568a9b05fcfa7L);
   /**
    * Set only by the static initialiser. It allows every direction except UP, because isActive
    * filters UP out.
    */
   public static transient DirectionProperty stateProperty;
   /**
    * Lazily filled cache of sideOrdinals. It stays null until the first getSignal call.
    */
   private transient static int[] statePalette;
   public static transient boolean guardFlag;

   /**
    * The default state faces DOWN, so resolveState and stateForMode fall back to DOWN when they
    * find no other side. The XOR passed to setTickRandomly evaluates to 1, so random ticks are
    * switched on.
    */
   protected ShieldedBlock() {
      super(Material.STONE);
      BlockState blockstate = this.stateContainer.getBaseState().setValue(stateProperty, Direction.DOWN);

      this.setDefaultState(blockstate);
      this.setTickRandomly((0x10e10e6 ^ 0x10e10e7) != 0);
      this.setCreativeTab(CreativeTab.DECORATIONS);
   }

   @Override
   public RenderShape renderShape() {
      return RenderShape.MODEL;
   }

   @Override
   protected StateContainer createStateDefinition() {
      Property[] properties = new Property[1];
      properties[0] = stateProperty;
      StateContainer stateDefinition = new StateContainer(this, properties);
      return stateDefinition;
   }

   /**
    * Reports whether the block at pos can hold this block from below. It returns true for a solid
    * position, a fence, plain or stained glass, or a wall, and false for anything else.
    */
   private boolean blocksSide(World level, BlockPos pos) {
      if (World.isSolidAt(level, pos)) {
         return (-0xa603cb8 ^ 0xa603cb9) != 0;
      } else {
         Block block = level.stateAt(pos).getBlock();

         if (block instanceof FenceBlock || block == Blocks.GLASS) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         if (block == Blocks.WALL) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         if (block == Blocks.STAINED_GLASS) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         return false;
      }
   }

   /**
    * Looks at the neighbour on the side opposite to side. An open-axis side is supported when
    * connectsTo reports that neighbour as attachable. DOWN is supported when blocksSide accepts
    * it. Any other case returns false.
    */
   private boolean connects(World level, BlockPos pos, Direction side) {
      BlockPos opposite = pos.offset(side.getOpposite());
      Axis sideState = side.getSideState();

      if (sideState.isOpen()) {
         if (level.connectsTo(opposite, (-0x5b15e4c ^ 0x5b15e4b) != 0)) {
            return (0x22db732 ^ 0x22db733) != 0;
         }
         if (guardFlag) {
            throw null;
         }
      }
      if (side.equals(Direction.DOWN)) {
         if (guardFlag) {
            throw null;
         }
         if (blocksSide(level, opposite)) {
            return (0x22db732 ^ 0x22db733) != 0;
         }
         if (guardFlag) {
            throw null;
         }
      }
      return (0x5666b49 ^ 0x5666b49) != 0;
   }

   /**
    * Returns true when the block was removed, either here or by isConnectable, and false when it
    * stays. An open-axis side drops once its neighbour stops connecting, and a linked side drops
    * once the neighbour fails blocksSide.
    */
   protected boolean updateConnection(World level, BlockPos pos, BlockState state) {
      if (!isConnectable(level, pos, state)) {
         return (-0x2f807e45 ^ 0x2f807e44) != 0;
      } else {
         Direction side = (Direction)state.getValue(stateProperty);
         Axis sideState = side.getSideState();
         Direction opposite = side.getOpposite();
         boolean disconnect = false;

         if (sideState.isOpen() && !level.connectsTo(pos.offset(opposite), -0x43f41f60 != 0)) {
            if (guardFlag) {
               throw null;
            }
            disconnect = 0x390c70d9 != 0;
            if (guardFlag) {
               throw null;
            }
         } else if (sideState.isLinked() && !blocksSide(level, pos.offset(opposite))) {
            if (guardFlag) {
               throw null;
            }
            disconnect = 0x73506609 != 0;
         }

         if (disconnect) {
            // The connection is cleared before the block becomes air, so the same order is kept in
            // isConnectable.
            setConnection(level, pos, state, 0);
            level.setBlockToAir(pos);
            return (0x4c605431 ^ 0x4c605430) != 0;
         } else {
            return (0x1e621f88 ^ 0x1e621f88) != 0;
         }
      }
   }

   /**
    * The true branch tests the state it was passed, but removal tests the block actually in the
    * world, so a stale state never clears some other block.
    */
   protected boolean isConnectable(World level, BlockPos pos, BlockState state) {
      if (state.getBlock() == this && connects(level, pos, (Direction)state.getValue(stateProperty))) {
         if (guardFlag) {
            throw null;
         }
         return (0x2646dfb ^ 0x2646dfa) != 0;
      } else {
         if (level.stateAt(pos).getBlock() == this) {
            setConnection(level, pos, state, 0);
            level.setBlockToAir(pos);
            if (guardFlag) {
               throw null;
            }
         }

         return false;
      }
   }

   @Override
   public void neighborChanged(World level, BlockPos pos, BlockState state) {
      // Only the side effect counts: if support is gone, isConnectable clears the block, and its
      // boolean result is dropped.
      isConnectable(level, pos, state);
   }

   @Override
   public boolean canSurvive(World level, BlockPos pos) {
      // Tries every allowed side, every direction except UP, and accepts the position as soon as
      // one of them connects. It returns false only when none does.
      Iterator iterator = ShieldedBlock.stateProperty.getAllowedValues().iterator();
      if (guardFlag) {
         throw null;
      }

      Direction side;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         side = (Direction)iterator.next();
      } while(!connects(level, pos, side));

      return (0x22db732 ^ 0x22db733) != 0;
   }

   @Override
   public boolean hasAnalogOutputSignal() {
      return false;
   }

   @Override
   public boolean isSignalSource() {
      return (0x8003330 ^ 0x8003330) != 0;
   }

   // Switch map from side ordinals to the case numbers used in getSignal
   static final int[] sideOrdinals() {
      // Not synchronised. Two threads may each build an array, but the contents come out the same
      // either way.
      if (statePalette != null)
         return statePalette;

      int[] ordinals = new int[Direction.values().length];
      // Each slot sits in its own try, so a missing enum constant leaves its entry at 0, which
      // getSignal sends to the default case.
      try {
         ordinals[Direction.UP.ordinal()] = 1;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         ordinals[Direction.NORTH.ordinal()] = 6;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         ordinals[Direction.WEST.ordinal()] = 3;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         // The assigned values work out as UP 1, DOWN 2, WEST 3, EAST 4, SOUTH 5, NORTH 6.
         ordinals[Direction.EAST.ordinal()] = 0x47669335 ^ 0x47669331;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         ordinals[Direction.DOWN.ordinal()] = -0x4e4b0031 ^ -0x4e4b0033;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }
      try {
         ordinals[Direction.SOUTH.ordinal()] = 0x7fcd42c9 ^ 0x7fcd42cc;
         if (guardFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
         // constant missing at runtime
      }

      statePalette = ordinals;
      return statePalette;
   }

   @Override
   public int getSignal(BlockState state) {
      int i = 0;

      // Traced through sideOrdinals, WEST gives 4, EAST 3, SOUTH 2 and NORTH 1. UP, DOWN and any
      // unmapped direction fall to the default and give 5.
      switch(sideOrdinals()[((Direction)state.getValue(stateProperty)).ordinal()]) {
      case 3:
         i |= 4;
         if (guardFlag) {
            throw null;
         }
         break;
      case 4:
         i |= 3;
         if (guardFlag) {
            throw null;
         }
         break;
      case 5:
         i |= 2;
         if (guardFlag) {
            throw null;
         }
         break;
      case 6:
         i |= 1;
         if (guardFlag) {
            throw null;
         }
         break;
      default:
         i |= 5;
      }

      return i;
   }

   @Override
   public BlockState stateForMode(int mode) {
      BlockState blockstate = defaultState();

      switch(mode) {
      case 1:
         blockstate = blockstate.setValue(stateProperty, Direction.NORTH);
         if (guardFlag) {
            throw null;
         }
         break;
      case 2:
         blockstate = blockstate.setValue(stateProperty, Direction.SOUTH);
         if (guardFlag) {
            throw null;
         }
         break;
      case 3:
         blockstate = blockstate.setValue(stateProperty, Direction.EAST);
         if (guardFlag) {
            throw null;
         }
         break;
      case 4:
         blockstate = blockstate.setValue(stateProperty, Direction.WEST);
         if (guardFlag) {
            throw null;
         }
         break;
      default:
         blockstate = blockstate.setValue(stateProperty, Direction.DOWN);
      }

      return blockstate;
   }

   @Override
   public BlockState resolveState(World level, BlockPos blockPos, Direction side, float lx, float ly, float lz, int n, LivingEntity settings) {
      // The clicked side wins if it is supported. Otherwise the first horizontal direction whose
      // neighbour connects is used, and the default DOWN state is the last resort.
      if (connects(level, blockPos, side)) {
         return defaultState().setValue(stateProperty, side);
      } else {
         Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
         if (guardFlag) {
            throw null;
         }

         Direction s;
         do {
            if (!iterator.hasNext()) {
               return defaultState();
            }

            s = (Direction)iterator.next();
         } while(!level.connectsTo(blockPos.offset(s.getOpposite()), (-0x792171b1 ^ 0x792171b1) != 0));

         return defaultState().setValue(stateProperty, s);
      }
   }

   @Override
   public BoundingBox getTicker(World level, BlockPos blockPos, BlockState blockState) {
      return null;
   }

   @Override
   public HitResult traceHit(World level, BlockPos pos, Vec3 start, Vec3 end) {
      // When FlowState.current() returns non-null, every side branch is skipped except the west
      // test, which still sets bounds for NORTH. The centred bounds then overwrite whatever was
      // set, so the result is always centred.
      String[] guard = FlowState.current();
      Direction side = (Direction)level.stateAt(pos).getValue(stateProperty);
      float f = 0.15F;

      // Narrow the bounds towards the side the block sits on; other sides use centred bounds
      bounds: {
         Direction current = side;
         Direction expected = Direction.NORTH;

         north: {
            northMiss: {
               if (guard != null) {
                  break north;
               }
               if (current != expected) {
                  break northMiss;
               }
               if (guardFlag) {
                  throw null;
               }
               // With f = 0.15 this gives x 0 to 0.3 and z 0.35 to 0.65, a 0.3-wide strip against
               // one face, 0.2 to 0.8 high.
               setBounds(0.0F, 0.2F, 0.5F - f, f * 2.0F, 0.8F, 0.5F + f);
               if (guard == null) {
                  break bounds;
               }
               if (guardFlag) {
                  throw null;
               }
            }
            current = side;
            expected = Direction.SOUTH;
            if (guardFlag) {
               throw null;
            }
         }

         south: {
            southMiss: {
               if (guard != null) {
                  break south;
               }
               if (current != expected) {
                  break southMiss;
               }
               if (guardFlag) {
                  throw null;
               }
               setBounds(1.0F - f * 2.0F, 0.2F, 0.5F - f, 1.0F, 0.8F, 0.5F + f);
               if (guard == null) {
                  break bounds;
               }
               if (guardFlag) {
                  throw null;
               }
            }
            current = side;
            expected = Direction.EAST;
            if (guardFlag) {
               throw null;
            }
         }

         east: {
            eastMiss: {
               if (guard != null) {
                  break east;
               }
               if (current != expected) {
                  break eastMiss;
               }
               if (guardFlag) {
                  throw null;
               }
               setBounds(0.5F - f, 0.2F, 0.0F, 0.5F + f, 0.8F, f * 2.0F);
               if (guard == null) {
                  break bounds;
               }
               if (guardFlag) {
                  throw null;
               }
            }
            current = side;
            expected = Direction.WEST;
            if (guardFlag) {
               throw null;
            }
         }

         west: {
            if (current != expected) {
               break west;
            }
            setBounds(0.5F - f, 0.2F, 1.0F - f * 2.0F, 0.5F + f, 0.8F, 1.0F);
            if (guard == null) {
               break bounds;
            }
            if (guardFlag) {
               throw null;
            }
         }

         // The fallback is a 0.2-square column from 0.4 to 0.6 on x and z, and from 0 to 0.6 high.
         float f1 = 0.1F;
         setBounds(0.5F - f1, 0.0F, 0.5F - f1, 0.5F + f1, 0.6F, 0.5F + f1);
      }

      return super.traceHit(level, pos, start, end);
   }

   @Override
   public void animateTick(World level, BlockPos pos, BlockState state, Random rand) {
      Direction side = (Direction)state.getValue(stateProperty);
      // The particle base sits at the block centre, 0.7 up.
      double d = (double)pos.getX() + 0.5D;
      double d2 = (double)pos.getY() + 0.7D;
      double d3 = (double)pos.getZ() + 0.5D;
      double d4 = 0.22D;
      double d5 = 0.27D;

      // For an open-axis side, smoke and flame move 0.27 along the opposite direction's x and z
      // offsets and 0.22 higher. With an x offset of 1 they land at x + 0.77 and y + 0.92.
      if (side.getSideState().isOpen()) {
         Direction opposite = side.getOpposite();

         level.addParticle(ParticleType.SMOKE, d + d5 * opposite.getOffsetX(), d2 + d4, d3 + d5 * opposite.getOffsetZ(), 0.0D, 0.0D, 0.0D, new int[0]);
         level.addParticle(ParticleType.FLAME, d + d5 * opposite.getOffsetX(), d2 + d4, d3 + d5 * opposite.getOffsetZ(), 0.0D, 0.0D, 0.0D, new int[0]);
         if (guardFlag) {
            throw null;
         }
      } else {
         level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0D, 0.0D, 0.0D, new int[0x1b95bafe ^ 0x1b95bafe]);
         level.addParticle(ParticleType.FLAME, d, d2, d3, 0.0D, 0.0D, 0.0D, new int[0x35bb42d1 ^ 0x35bb42d1]);
      }
   }

   @Override
   public void onChange(World level, BlockPos blockPos, BlockState blockState, Block block) {
      updateConnection(level, blockPos, blockState);
   }

   // Decrypts the property name and creates the side property
   static {
      try {
         // Folding the seed with this constant gives the 64-bit key material. Bytes are taken most
         // significant first, so key byte i is bits 63-8i down to 56-8i.
         long seed = decodeKey ^ (0x3bca730aa0bb7133L ^ 0x3bca38221a3d1fb5L);
         Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8 ^ 0];

         keyBytes[0] = (byte)(seed >>> 56);
         int i = 1;

         while (i < 8) {
            keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            ++i;
            if (guardFlag) {
               throw null;
            }
         }
         // The cipher is DES in CBC mode with PKCS5 padding, and the IV is a fresh byte array. Any
         // failure in this block reaches the catch and fails class initialisation.
         instance.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8 ^ 0]));
         if (guardFlag) {
            throw null;
         }
         String i1 = bytesToString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guardFlag) {
            throw null;
         }
         if (guardFlag) {
            throw null;
         }

         // The decoded, interned string names the property. isActive restricts the property's
         // values.
         stateProperty = DirectionProperty.create(i1, (side) -> {
            return isActive((Direction)side);
         });
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Decodes modified UTF-8 with one-, two- and three-byte sequences
   private static final String bytesToString(final byte[] bytes) {
      int length;
      // Every character uses at least one byte, so an array as long as the input always has room,
      // and only the first i characters are returned.
      char[] chars = new char[length = bytes.length];
      int i = 0;
      int p = 0;

      while (p < length) {
         int i1;

         // Bytes below 0xC0, continuation bytes included, are copied unchanged as one char.
         if ((i1 = 0xFF & bytes[p]) < 0xC0) {
            chars[i++] = (char)i1;
            if (guardFlag) {
               throw null;
            }
         } else if (i1 < 0xE0) {
            // A two-byte sequence keeps 5 bits from the lead byte and 6 from the next. For
            // example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
            char d = (char)((char)(i1 & 0x1F) << 6);
            p++;
            d = (char)(d | (char)(bytes[p] & 0x3F));
            chars[i++] = d;
            if (guardFlag) {
               throw null;
            }
         } else if (p < length - 2) {
            char d = (char)((char)(i1 & 0x0F) << 12);
            p++;
            d = (char)(d | (char)(bytes[p] & 0x3F) << 6);
            p++;
            d = (char)(d | (char)(bytes[p] & 0x3F));
            chars[i++] = d;
         }
         p++;
         if (guardFlag) {
            throw null;
         }
      }

      return new String(chars, 0, i);
   }

   /**
    * Used as the property's value filter, so UP is never a legal side.
    */
   private static boolean isActive(Direction s) {
      if (s != Direction.UP) {
         if (guardFlag) {
            throw null;
         }
         return true;
      }
      return false;
   }

   /**
    * Generics erase the cast, so a checked Throwable leaves without being declared. The
    * RuntimeException return type lets callers write throw sneakyThrow(t) as a statement.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }
}
