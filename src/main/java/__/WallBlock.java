/*
 * A piston-like block that pushes and pulls neighbouring blocks. It checks for solid faces around
 * itself and above, queues block event 0 or 1 through setWallState, and handles them in
 * eventReceived, which calls updateShape to turn blocks into moving-piston entries. The facing
 * side and the extended flag live in SIDE and UP and are packed into meta: the low three bits hold
 * the side and bit 8 holds UP. The static initializer decrypts a DES string table and creates both
 * properties. Sound and property names come from call sites that are linked lazily, whose handles
 * or link errors are kept in BootstrapLinker cells.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.StateContainer;
import game.Property;
import property.EnumProperty;
import property.BooleanProperty;
import game.ItemStack;
import game.BlockAccess;
import game.Direction;
import world.BlockPos;
import game.BlockEntityProvider;
import game.CreativeTab;
import game.LivingEntity;
import game.MovingPistonBlock;
import game.PistonBlockEntity;
import game.PistonHeadBlock;
import game.PistonStructureHelper;
import game.TileEntity;
import geometry.BoundingBox;
import property.DirectionProperty;

public final
class WallBlock extends Block
{
 /**
  * Chooses the STICKY head type on extend and retract, and turns on the pull-back of the block two
  * steps ahead when retracting.
  */
 private transient boolean tall;

 /**
  * Encrypted entries filled in by the static initializer; decrypt reads one by slot.
  */
 private static transient String[] strings;

 /**
  * Handles queued events: type 0 extends and type 1 retracts. Returns false to drop an event that
  * no longer matches the surroundings.
  */
 @Override
 public boolean eventReceived(World world, BlockPos pos, BlockState state, int type, int data)
 {
  // Per-method seed derived from the class key; it is passed with each string index so decrypt can
  // find the slot and rebuild the DES key.
  final long seed = key ^ (0x118351d3c85aac9L ^ 0x11854c2f9adc70dL);
  final Direction side = (Direction) state.get(SIDE);
  // On the server the connection is checked again, because the world may have changed since
  // setWallState queued the event.
  if (!world.isRemote)
  {
   final boolean connection = hasConnection(world, pos, side);
   // A retract while still connected only restores UP, and an extend with no connection is
   // dropped.
   if (connection && type == 1)
   {
    world.setBlockState(pos, state.with(UP, true), 2);
    return false;
   }
   else if (!connection && type == 0)
   {
    return false;
   }
  }
  // UP is set and the sound played only when updateShape managed to push the structure.
  if (type == 0)
  {
   if (updateShape(world, pos, side, true))
   {
    world.setBlockState(pos, state.with(UP, true), 2);
    world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, siteString2(-1128596942 ^ -1128617578, 0x2b6139ae63d6282aL ^ 0x76329f40d90d93b9L ^ seed), 0.5f, world.rand.nextFloat() * 0.25f + 0.6f);
    return true;
   }
   return false;
  }
  else if (type == 1)
  {
   // A moving-piston entity directly in front is reset at its boundary before this block is
   // replaced.
   final TileEntity entity = world.getTileEntity(pos.offset(side));
   if (entity instanceof PistonBlockEntity)
   {
    final PistonBlockEntity tile = (PistonBlockEntity) entity;
    tile.resetBoundary();
   }
   // The block's own position becomes a moving piston facing the same side, with the head type
   // chosen by tall; its entity is built from the state that data decodes to.
   world.setBlockState(pos, Blocks.MOVING_PISTON.getDefaultState().with(MovingPistonBlock.FACING, side).with(MovingPistonBlock.TYPE, tall ? PistonHeadBlock.Type.STICKY : PistonHeadBlock.Type.DEFAULT), 3);
   world.setTileEntity(pos, MovingPistonBlock.newTileEntity(getStateFromMeta(data), side, false, true));
   if (tall)
   {
    // The position two steps along the facing, e.g. EAST from (5,64,5) gives (7,64,5).
    final BlockPos pos1 = pos.offset(side.getFrontOffsetX() * 2, side.getFrontOffsetY() * 2, side.getFrontOffsetZ() * 2);
    final Block block = world.getBlockState(pos1).getBlock();
    boolean flag = false;
    if (block == Blocks.MOVING_PISTON)
    {
     final TileEntity entity1 = world.getTileEntity(pos1);
     if (entity1 instanceof PistonBlockEntity)
     {
      final PistonBlockEntity tile = (PistonBlockEntity) entity1;
      if (tile.getSide() == side)
      {
       // A still-moving block facing the same way is stopped at its boundary instead of being
       // pulled again.
       if (tile.isBoundary())
       {
        tile.resetBoundary();
        flag = true;
       }
      }
     }
    }
    // Otherwise a solid block is pulled back only if canConnectTo accepts it from the opposite
    // side, and it has light value 0 or is a fence or fence gate.
    if (!flag && block.getMaterial() != Material.AIR)
    {
     if (canConnectTo(block, world, pos1, side.getOpposite(), false))
     {
      if (block.getLightValue() == 0 || block == Blocks.FENCE || block == Blocks.FENCE_GATE)
      {
       updateShape(world, pos, side, false);
      }
     }
    }
   }
   else
   {
    // Without tall nothing is pulled; neighbours in front are only told of the change.
    world.notifyNeighborsOfStateChange(pos.offset(side));
   }
   world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, siteString3(1783075465 ^ 1783101214, 0xb9e9c8283300516dL ^ 0x89841b898c485ccfL ^ seed), 0.5f, world.rand.nextFloat() * 0.15f + 0.6f);
   return true;
  }
  return true;
 }

 /**
  * True when any neighbour other than the front shows a solid face towards it, when its own bottom
  * face is solid, or when any neighbour of the block above (other than below it) is solid.
  */
 private
 boolean hasConnection(World world, BlockPos pos, Direction side)
 {
  for (final Direction neighbor : Direction.values())
  {
   if (neighbor != side)
   {
    if (world.isSideSolid(pos.offset(neighbor), neighbor))
    {
     return true;
    }
   }
  }
  if (world.isSideSolid(pos, Direction.DOWN))
  {
   return true;
  }
  // The second scan is centred one block up, so a solid face next to the block above also counts.
  pos = pos.up();
  for (final Direction neighbor : Direction.values())
  {
   if (neighbor != Direction.DOWN)
   {
    if (world.isSideSolid(pos.offset(neighbor), neighbor))
    {
     return true;
    }
   }
  }
  return false;
 }

 /**
  * Pushes the structure along side when extending, or pulls it back along the opposite side
  * otherwise. Returns false and changes nothing when the helper says it cannot move.
  */
 private
 boolean updateShape(World world, BlockPos pos, Direction side, boolean extending)
 {
  // When pulling, the block in front is notified first, before the helper scans the structure.
  if (!extending)
  {
   world.notifyNeighborsOfStateChange(pos.offset(side));
  }
  final PistonStructureHelper builder = new PistonStructureHelper(world, pos, side, extending);
  final List toMove = builder.getBlocksToMove();
  final List toDestroy = builder.getBlocksToDestroy();
  if (!builder.isPost())
  {
   return false;
  }
  // index counts down as blocks are stored and is back to zero after both loops. For example, with
  // 2 blocks to move and 1 to destroy it starts at 3: the destroy loop writes blocks[2] and the
  // move loop writes blocks[1] and then blocks[0].
  int index = toMove.size() + toDestroy.size();
  final Block[] blocks = new Block[index];
  final Direction direction = extending ? side : side.getOpposite();
  for (int i = toDestroy.size() - 1; i >= 0; i--)
  {
   final BlockPos destroyPos = (BlockPos) toDestroy.get(i);
   final Block block = world.getBlockState(destroyPos).getBlock();
   block.dropBlockAsItem(world, destroyPos, world.getBlockState(destroyPos), 0);
   world.notifyNeighborsOfStateChange(destroyPos);
   index--;
   blocks[index] = block;
  }
  for (int i = toMove.size() - 1; i >= 0; i--)
  {
   BlockPos movePos = (BlockPos) toMove.get(i);
   final BlockState moveState = world.getBlockState(movePos);
   final Block block = moveState.getBlock();
   block.getMetaFromState(moveState);
   world.notifyNeighborsOfStateChange(movePos);
   // Each moved block is re-placed one step along the travel direction as a moving piston that
   // carries its old state.
   movePos = movePos.offset(direction);
   world.setBlockState(movePos, Blocks.MOVING_PISTON.getDefaultState().with(SIDE, side), 4);
   world.setTileEntity(movePos, MovingPistonBlock.newTileEntity(moveState, side, extending, false));
   index--;
   blocks[index] = block;
  }
  final BlockPos headPos = pos.offset(side);
  // When extending, the head is placed in front as a moving piston holding a WALL_TOP state of the
  // matching type.
  if (extending)
  {
   final PistonHeadBlock.Type variant = tall ? PistonHeadBlock.Type.STICKY : PistonHeadBlock.Type.DEFAULT;
   final BlockState headState = Blocks.WALL_TOP.getDefaultState().with(PistonHeadBlock.PART, side).with(PistonHeadBlock.TYPE, variant);
   world.setBlockState(headPos, Blocks.MOVING_PISTON.getDefaultState().with(MovingPistonBlock.FACING, side).with(MovingPistonBlock.TYPE, tall ? PistonHeadBlock.Type.STICKY : PistonHeadBlock.Type.DEFAULT), 4);
   world.setTileEntity(headPos, MovingPistonBlock.newTileEntity(headState, side, true, false));
  }
  // These loops count index back up from zero, so in the example above they read blocks[0],
  // blocks[1] and blocks[2] in that order.
  for (int i = toDestroy.size() - 1; i >= 0; i--)
  {
   world.notifyNeighbors((BlockPos) toDestroy.get(i), blocks[index++]);
  }
  for (int i = toMove.size() - 1; i >= 0; i--)
  {
   world.notifyNeighbors((BlockPos) toMove.get(i), blocks[index++]);
  }
  if (extending)
  {
   world.notifyNeighbors(headPos, Blocks.WALL_TOP);
   world.notifyNeighbors(pos, this);
  }
  return true;
 }

 @Override
 public
 boolean isOpaqueCube()
 {
  return false;
 }

 /**
  * Compares the connection with UP and queues an event carrying the side's meta. The extend event
  * is queued only if the helper says the push can happen; the retract clears UP at once and then
  * queues the event.
  */
 private
 void setWallState(World world, BlockPos pos, BlockState state)
 {
  Direction side = (Direction) state.get(SIDE);
  boolean flag = hasConnection(world, pos, side);
  if (flag && !(Boolean) state.get(UP))
  {
   if (new PistonStructureHelper(world, pos, side, true).isPost())
   {
    world.addBlockEvent(pos, this, 0, side.getMeta());
   }
  }
  else if (!flag && (Boolean) state.get(UP))
  {
   world.setBlockState(pos, state.with(UP, false), 2);
   world.addBlockEvent(pos, this, 1, side.getMeta());
  }
 }

 @Override
 public
 void onNeighborChange(World world, BlockPos pos, BlockState state, Block neighbor)
 {
  if (world.isRemote)
  {
   return;
  }
  setWallState(world, pos, state);
 }

 /**
  * Skipped when a tile entity already sits at pos.
  */
 @Override
 public
 void onBlockAdded(final World world, final BlockPos pos, final BlockState state)
 {
  if (!world.isRemote && world.getTileEntity(pos) == null)
  {
   setWallState(world, pos, state);
  }
 }

 @Override
 public
 void onBlockPlacedBy(final World world, final BlockPos pos, final BlockState state, final LivingEntity placer, final ItemStack stack)
 {
  // The facing is taken from the placer on both client and server; only the server goes on to
  // check for a connection.
  world.setBlockState(pos, state.with(SIDE, getWallSide(world, pos, placer)), 2);
  if (world.isRemote)
  {
   return;
  }
  setWallState(world, pos, state);
 }

 @Override
 public
 void setFullBounds()
 {
  setBlockBounds(0, 0, 0, 1, 1, 1);
 }

 /**
  * Decides whether a block at pos may be moved. It rejects air, positions outside the world border
  * or the height range, and a move down at y 0 or up at the top row.
  */
 public static
 boolean canConnectTo(final Block block, final World world, final BlockPos pos, final Direction thatSide, final boolean thatUp)
 {
  if (block == Blocks.AIR)
  {
   return false;
  }
  if (!world.getWorldBorder().fits(pos))
  {
   return false;
  }
  if (pos.getY() < 0)
  {
   return false;
  }
  if (thatSide == Direction.DOWN && pos.getY() == 0)
  {
   return false;
  }
  if (pos.getY() > world.getHeight() - 1)
  {
   return false;
  }
  if (thatSide == Direction.UP && pos.getY() == world.getHeight() - 1)
  {
   return false;
  }
  // A fence or fence gate is rejected when its UP value is true; any other block is checked by
  // hardness and light value instead.
  if (block == Blocks.FENCE || block == Blocks.FENCE_GATE)
  {
   if ((Boolean) world.getBlockState(pos).get(UP))
   {
    return false;
   }
  }
  else
  {
   // Hardness -1 is rejected, light value 2 is rejected, and light value 1 is allowed only when
   // thatUp is true.
   if (block.getBlockHardness(world, pos) == -1.0F)
   {
    return false;
   }
   if (block.getLightValue() == 2)
   {
    return false;
   }
   if (block.getLightValue() == 1)
   {
    return thatUp;
   }
  }
  // Blocks that provide a block entity are never movable.
  return !(block instanceof BlockEntityProvider);
 }

 /**
  * When extended, a quarter of the cube is cut off on the facing side, e.g. EAST gives max x 0.75
  * and DOWN gives min y 0.25; otherwise the full cube is used.
  */
 @Override
 public strictfp
 void setBlockBoundsBasedOnState(final BlockAccess world, final BlockPos pos)
 {
  final BlockState state = world.getBlockState(pos);
  if (state.getBlock() == this && (Boolean) state.get(UP))
  {
   final float max = 0.25f;
   final Direction side = (Direction) state.get(SIDE);
   // A null side returns without setting bounds, so the previous bounds stay in place.
   if (side == null) return;
   switch (side)
   {
   case DOWN:
    setBlockBounds(0, max, 0, 1, 1, 1);
    break;
   case NORTH:
    setBlockBounds(0, 0, max, 1, 1, 1);
    break;
   case SOUTH:
    setBlockBounds(0, 0, 0, 1, 1, 1 - max);
    break;
   case UP:
    setBlockBounds(0, 0, 0, 1, 1 - max, 1);
    break;
   case WEST:
    setBlockBounds(max, 0, 0, 1, 1, 1);
    break;
   case EAST:
    setBlockBounds(0, 0, 0, 1 - max, 1, 1);
    break;
   }
  }
  else
  {
   setBlockBounds(0, 0, 0, 1, 1, 1);
  }
 }

 /**
  * Collision boxes always use the full cube, whatever the extended state.
  */
 @Override
 public strictfp
 void addCollisionBoxes(final World world, final BlockPos pos, final BlockState state, final BoundingBox mask, final List box, final Entity entity)
 {
  setBlockBounds(0, 0, 0, 1, 1, 1);
  super.addCollisionBoxes(world, pos, state, mask, box, entity);
 }

 /**
  * Bounds are refreshed from the current state before the parent builds the shape.
  */
 @Override
 public
 BoundingBox getCollisionShape(final World world, final BlockPos pos, final BlockState state)
 {
  setBlockBoundsBasedOnState(world, pos);
  return super.getCollisionShape(world, pos, state);
 }

 /**
  * Extended flag, stored in meta bit 8.
  */
 public static transient BooleanProperty UP;

 /**
  * A new block faces according to getWallSide and starts retracted.
  */
 @Override
 public
 BlockState getStateForPlacement(final World world, final BlockPos pos, final Direction sideIgnored, final
 float offsetX, final float offsetY, final float offsetZ, final int meta, final LivingEntity entity)
 {
  return getDefaultState()
   .with(SIDE, getWallSide(world, pos, entity))
   .with(UP, false);
 }

 @Override
 public
 BlockState getStateForPlacement(final BlockState forHeldItemIgnored)
 {
  return getDefaultState().with(SIDE, Direction.UP);
 }

 @Override
 protected
 StateContainer createBlockState()
 {
  return new StateContainer(this, new Property[]{SIDE, UP});
 }

 /**
  * For example, meta 11 (0b1011) gives the side with meta 3 and UP true; meta 6 or 7 gives a null
  * side.
  */
 @Override
 public
 BlockState getStateFromMeta(int meta)
 {
  return getDefaultState()
   .with(SIDE, getWallSideFromMeta(meta))
   .with(UP, (meta & 0b1000) > 0);
 }

 /**
  * The inverse of getStateFromMeta: the side meta ORed with 8 when extended.
  */
 @Override
 public
 int getMetaFromState(BlockState state)
 {
  int meta = 0;
  meta |= ((Direction) state.get(SIDE)).getMeta();
  if ((Boolean) state.get(UP))
  {
   meta |= 0b1000;
  }
  return meta;
 }

 @Override
 public
 boolean isTall()
 {
  return false;
 }

 /**
  * Facing side, stored in the low three bits of meta.
  */
 public static transient EnumProperty SIDE;

 /**
  * Base value that every seed is XORed from, computed once when the class loads.
  */
 private static transient long key = Bootstrap2.combine(0x566ab50b8b284127L ^ 0x390d966112c0063bL, 0xc97e19b01d2f247aL ^ 0x7177585d99f06c04L, MethodHandles.lookup().lookupClass()).update(0xfbad50fcbad84894L ^ 0xfbadf6af40c8dfe5L);

 /**
  * Decrypted strings, filled in per slot on first use.
  */
 private static transient String[] cache;

 /**
  * Maps a thread id to that thread's cipher, key factory and IV.
  */
 private static transient Map cipherCache;

 // decrypts the string table in two passes, then creates the block properties
 static
 {
  try
  {
   // The key bytes are cut from this seed by shifts, one byte at a time.
   final long seed = key ^ (0x54a2c45b882cd24aL ^ 0x54a2917cd6a2f8faL);
   cipherCache = new HashMap<>(-716081766 ^ -716081769);
   final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
   final int mode = 1679471749 ^ 1679471751;
   final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
   final byte[] keyBytes = new byte[-1337325619 ^ -1337325627];
   keyBytes[895954713 ^ 895954713] = (byte) (seed >>> (799202913 ^ 799202905));
   for (int i = -708481316 ^ -708481315; i < (-1892213564 ^ -1892213556); i++)
   {
    keyBytes[i] = (byte) (seed << i * (1701401537 ^ 1701401545) >>> (-1261173996 ^ -1261173972));
   }
   cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[225733946 ^ 225733938]));
   final String[] decoded = new String[1308477794 ^ 1308477798];
   int count = -1983021163 ^ -1983021163;
   String data = "";
   int length = "".length();
   int chunk = 20415662 ^ 20415678;
   int offset = -440685288 ^ 440685287;
   int pass = -1552908874 ^ 1552908873;
   // Each pass reads chunks: offset is advanced past a length character, that many characters are
   // decrypted and interned, and the next length is read at the chunk's end.
   while (true)
   {
    offset++;
    final String part = data.substring(offset, offset + chunk);
    decoded[count++] = decode(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
    if ((offset += chunk) < length)
    {
     chunk = data.charAt(offset);
     continue;
    }
    // The first pass resets the input and continues; the second pass ends the loop because pass is
    // then 0.
    if (pass == 0)
    {
     break;
    }
    data = "";
    length = "".length();
    chunk = 1512581338 ^ 1512581370;
    offset = -407729074 ^ 407729073;
    pass = -2130592236 ^ -2130592236;
   }
   strings = decoded;
   cache = new String[1716834719 ^ 1716834715];
   // Property names are fetched through the call sites, so strings and cache must be set before
   // this point.
   SIDE = DirectionProperty.create(siteString0(1084787216 ^ 1084791600, 0x70bd216aa3bdc665L ^ 0x1fed970b168e7807L ^ seed));
   UP = BooleanProperty.create(siteString1(1577440775 ^ 1577445310, 0x4db913c97759941eL ^ 0x5f9f5a1825160ae7L ^ seed));
  }
  catch (final Throwable thrown)
  {
   // Any failure is rethrown unchecked, which makes class initialization fail.
   throw rethrow(thrown);
  }
 }

 /**
  * Picks the facing for a placed block. Within 2 blocks horizontally, an eye more than 2 above the
  * block gives UP and an eye below it gives DOWN. For example, an eye at 65.62 over a block at y
  * 63 gives 2.62, so UP. Otherwise the result is the opposite of the entity's horizontal facing.
  */
 public static
 Direction getWallSide(final World world, final BlockPos pos, final LivingEntity entity)
 {
  if (MathUtil.abs((float) entity.posX - pos.getX()) < 2.0F && MathUtil.abs((float) entity.posZ - pos.getZ()) < 2.0F)
  {
   final double eyeY = entity.posY + entity.getEyeHeight();
   if (eyeY - pos.getY() > 2.0)
   {
    return Direction.UP;
   }
   if (pos.getY() - eyeY > 0.0)
   {
    return Direction.DOWN;
   }
  }
  return entity.getHorizontalFacing().getOpposite();
 }

 /**
  * Defaults to facing NORTH and retracted.
  */
 public
 WallBlock(final boolean tall)
 {
  super(Material.MISC);
  this.setDefaultState(this.blockState.getBaseState().with(SIDE, Direction.NORTH).with(UP, Boolean.valueOf(false)));
  setHardness(0.5f);
  setSoundType(PISTON_SOUND);
  this.tall = tall;
  setCreativeTab(CreativeTab.REDSTONE);
 }

 /**
  * Only the low three bits are read; values above 5 give null.
  */
 public static
 Direction getWallSideFromMeta(int meta)
 {
  if ((meta &= 0b111) > 5)
  {
   return null;
  }
  return Direction.fromMeta(meta);
 }

 // decrypts one entry of the string table, with cipher objects kept per thread
 private static
 String decrypt(final int index, final long seed)
 {
  try
  {
   // The slot is the index mixed with low bits of the seed, so the same index with a different
   // seed picks a different entry.
   final int slot = index ^ (int) (seed & (0x6af239afafe6684bL ^ 0x6af239afafe617b4L)) ^ (-726027481 ^ -726039930);
   if (cache[slot] == null)
   {
    Object[] ciphers;
    try
    {
     final Long thread = Thread.currentThread().getId();
     ciphers = (Object[]) cipherCache.get(thread);
     // The cipher objects are created once per thread and reused on later calls.
     if (ciphers == null)
     {
      ciphers = new Object[1175956169 ^ 1175956170];
      ciphers[42133324 ^ 42133324] = Cipher.getInstance("DES/CBC/PKCS5Padding");
      ciphers[-362505451 ^ -362505452] = SecretKeyFactory.getInstance("DES");
      ciphers[-776594410 ^ -776594412] = new IvParameterSpec(new byte[936086178 ^ 936086186]);
      cipherCache.put(thread, ciphers);
     }
    }
    catch (final Exception e)
    {
     throw new RuntimeException(" /trolmoment730", e);
    }
    // The key is rebuilt from the seed on each cache miss, the same way the static initializer
    // builds it.
    final byte[] keyBytes = new byte[75526736 ^ 75526744];
    keyBytes[-1746839330 ^ -1746839330] = (byte) (seed >>> (1024120682 ^ 1024120658));
    for (int i = -1967291326 ^ -1967291325; i < (-1672852982 ^ -1672852990); i++)
    {
     keyBytes[i] = (byte) (seed << i * (1092332218 ^ 1092332210) >>> (-161535156 ^ -161535116));
    }
    final DESKeySpec spec = new DESKeySpec(keyBytes);
    final SecretKey secret = ((SecretKeyFactory) ciphers[-171147294 ^ -171147293]).generateSecret(spec);
    ((Cipher) ciphers[-1150276627 ^ -1150276627]).init(1723178327 ^ 1723178325, secret, (IvParameterSpec) ciphers[-645523721 ^ -645523723]);
    final byte[] bytes = strings[slot].getBytes("ISO-8859-1");
    // The decoded value is stored, so later calls with the same slot skip the cipher.
    cache[slot] = decode(((Cipher) ciphers[-1495744208 ^ -1495744208]).doFinal(bytes));
   }
   return cache[slot];
  }
  catch (final Throwable thrown)
  {
   throw rethrow(thrown);
  }
 }

 // reads modified UTF-8
 private static
 String decode(final byte[] bytes)
 {
  int count = 408536660 ^ 408536660;
  int length;
  final char[] chars = new char[length = bytes.length];
  int i = -662826126 ^ -662826126;
  while (i < length)
  {
   int value;
   // A byte below the first bound is one char; one below the second bound takes one more byte;
   // otherwise the char takes two more bytes, or the byte is skipped if too few bytes remain.
   if ((value = (-1770037832 ^ -1770037945) & bytes[i]) < (-57206095 ^ -57206159))
   {
    chars[count++] = (char) value;
   }
   else if (value < (-643548857 ^ -643548761))
   {
    final char high = (char) ((char) (value & (1161952477 ^ 1161952450)) << (1471251134 ^ 1471251128));
    i++;
    final char combined = (char) (high | (char) (bytes[i] & (613754778 ^ 613754789)));
    chars[count++] = combined;
   }
   else if (i < length - (-1153647724 ^ -1153647722))
   {
    final char high = (char) ((char) (value & (10122877 ^ 10122866)) << (-1682886066 ^ -1682886078));
    i++;
    final char middle = (char) (high | (char) (bytes[i] & (-101914639 ^ -101914674)) << (2046065690 ^ 2046065692));
    i++;
    final char combined = (char) (middle | (char) (bytes[i] & (-1663352829 ^ -1663352772)));
    chars[count++] = combined;
   }
   i++;
  }
  // Only the count chars actually written are returned, since a multi-byte char uses fewer slots
  // than bytes.
  return new String(chars, 228686246 ^ 228686246, count);
 }

 /**
  * Makes a mutable call site whose first target collects the call's arguments into an Object[],
  * with lookup, site and name inserted ahead, and casts it back to the site's type.
  */
 private static
 CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
 {
  final MutableCallSite site = new MutableCallSite(type);
  try
  {
   final MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
   final Object[] prefix = new Object[-1534522643 ^ -1534522642];
   prefix[2044246525 ^ 2044246525] = lookup;
   prefix[961993455 ^ 961993454] = site;
   prefix[-1932084353 ^ -1932084355] = name;
   site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 28317819 ^ 28317819, prefix), type));
  }
  catch (final Exception e)
  {
   throw new RuntimeException(new StringBuilder().append(" /trolmoment730").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
  }
  return site;
 }

 // binds the call site to the decrypted string as a constant
 private static
 Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments)
 {
  // The first argument is the string index and the second is the seed.
  final String value = decrypt(((Integer) arguments[1684224583 ^ 1684224583]).intValue(), ((Long) arguments[1306829983 ^ 1306829982]).longValue());
  final MethodHandle handle = MethodHandles.constant(String.class, value);
  final Class[] types = new Class[112252255 ^ 112252253];
  types[-497311721 ^ -497311721] = int.class;
  types[-648876192 ^ -648876191] = long.class;
  // The site is relinked to a constant that ignores its int and long arguments, so later calls
  // through this site return the string without decrypting.
  site.setTarget(MethodHandles.dropArguments(handle, -1682274670 ^ -1682274670, types));
  return value;
 }

 /**
  * Throws any throwable unchecked and never returns; the RuntimeException return type lets callers
  * write throw rethrow(x).
  */
 private static
 <T extends Throwable> RuntimeException rethrow(final Throwable thrown)
  throws T
 {
  throw (T) thrown;
 }

 /**
  * Links its call site on first use in cell 0, or stores the link error so every later call
  * rethrows it, and then invokes the target with the index and seed.
  */
 private static
 String siteString0(final int index, final long seed)
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(0);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(0, null, error);
   }
  }
  try
  {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
  }
  catch (final Throwable thrown)
  {
   throw BootstrapLinker.pass(thrown);
  }
 }

 /**
  * Cached handle to a static method of this class with bootstrapType's signature, kept in cell 1.
  */
 private static
 MethodHandle bootstrapHandle()
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(1);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(WallBlock.class, "", bootstrapType()), null);
   }
   catch (final ReflectiveOperationException error)
   {
    linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(1, null, error);
   }
  }
  return (MethodHandle) linked.get();
 }

 private static
 MethodType bootstrapType()
 {
  final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
  return MethodType.methodType(CallSite.class, parameters);
 }

 /**
  * The (int, long) to String type that each string site must match exactly.
  */
 private static
 MethodType stringSiteType()
 {
  final Class<?>[] parameters = {int.class, long.class};
  return MethodType.methodType(String.class, parameters);
 }

 /**
  * Same as siteString0 but uses its own cell 2, so it has a separate site and constant.
  */
 private static
 String siteString1(final int index, final long seed)
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(2);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(2, null, error);
   }
  }
  try
  {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
  }
  catch (final Throwable thrown)
  {
   throw BootstrapLinker.pass(thrown);
  }
 }

 /**
  * Same pattern, with cell 3.
  */
 private static
 String siteString2(final int index, final long seed)
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(3);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(3, null, error);
   }
  }
  try
  {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
  }
  catch (final Throwable thrown)
  {
   throw BootstrapLinker.pass(thrown);
  }
 }

 /**
  * Same pattern, with cell 4.
  */
 private static
 String siteString3(final int index, final long seed)
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(4);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(4, null, error);
   }
  }
  try
  {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
  }
  catch (final Throwable thrown)
  {
   throw BootstrapLinker.pass(thrown);
  }
 }

 /**
  * Cached handle to a static method with resolverType's signature, kept in cell 5.
  */
 private static
 MethodHandle resolverHandle()
 {
  BootstrapLinker linked = BootstrapLinker.cells.get(5);
  if (linked == null)
  {
   try
   {
    linked = BootstrapLinker.keep(5, MethodHandles.lookup().findStatic(WallBlock.class, "", resolverType()), null);
   }
   catch (final ReflectiveOperationException error)
   {
    linked = BootstrapLinker.keep(5, null, BootstrapLinker.failure(error));
   }
   catch (final LinkageError error)
   {
    linked = BootstrapLinker.keep(5, null, error);
   }
  }
  return (MethodHandle) linked.get();
 }

 private static
 MethodType resolverType()
 {
  // This parameter list matches resolveString's signature.
  final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
  return MethodType.methodType(Object.class, parameters);
 }

 // caches each linked call site or handle, or the error its linking gave
 private static final
 class BootstrapLinker
 {
  /**
   * Six slots: four string sites, plus the bootstrap handle and the resolver handle.
   */
  private static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(6);

  /**
   * compareAndSet keeps the first stored value when two threads race, and both threads return that
   * winner.
   */
  private static BootstrapLinker keep(final int index, final Object value, final LinkageError failure)
  {
   BootstrapLinker.cells.compareAndSet(index, null, new BootstrapLinker(value, failure));
   return BootstrapLinker.cells.get(index);
  }

  private final Object value;

  private final LinkageError _error;

  private
  BootstrapLinker(final Object value, final LinkageError error)
  {
   this.value = value;
   this._error = error;
  }

  /**
   * Replays a stored link error instead of returning a value.
   */
  private
  Object get()
   throws LinkageError
  {
   if (this._error != null)
   {
    throw this._error;
   }
   return this.value;
  }

  /**
   * Runs a bootstrap handle and checks that it returned a CallSite whose target type equals
   * arguments[2]. Errors pass through unchanged and other throwables are wrapped in
   * BootstrapMethodError.
   */
  private static
  Object site(final MethodHandle site, final Object... arguments)
  {
   try
   {
    final Object result = site.invokeWithArguments(arguments);
    if (!(result instanceof CallSite))
    {
     throw new ClassCastException();
    }
    if (!((CallSite) result).getTarget().type().equals(arguments[2]))
    {
     throw new WrongMethodTypeException();
    }
    return result;
   }
   catch (final Error throwable)
   {
    throw throwable;
   }
   catch (final Throwable throwable)
   {
    throw new BootstrapMethodError(throwable);
   }
  }

  /**
   * Requires a handle with at least two parameters and a Lookup first. The result is cast to the
   * Class given in arguments[2].
   */
  private static
  Object constant(final MethodHandle constant, final Object... arguments)
  {
   try
   {
    if (constant.type().parameterCount() < 2 || constant.type().parameterType(0) != MethodHandles.Lookup.class)
    {
     throw new BootstrapMethodError();
    }
    final Class type = (Class) arguments[2];
    final Object value = constant.invokeWithArguments(arguments);
    return MethodHandles.identity(type).invoke(value);
   }
   catch (final Error throwable)
   {
    throw throwable;
   }
   catch (final Throwable throwable)
   {
    throw new BootstrapMethodError(throwable);
   }
  }

  /**
   * Turns a reflective failure into the matching LinkageError subtype, or returns the cause if it
   * already is one; the cause is kept for tracing.
   */
  private static
  LinkageError failure(final ReflectiveOperationException failure)
  {
   if (failure.getCause() instanceof LinkageError)
   {
    return (LinkageError) failure.getCause();
   }
   LinkageError wrapper = new IncompatibleClassChangeError(failure.getMessage());
   if (failure instanceof IllegalAccessException)
   {
    wrapper = new IllegalAccessError(failure.getMessage());
   }
   if (failure instanceof NoSuchMethodException)
   {
    wrapper = new NoSuchMethodError(failure.getMessage());
   }
   if (failure instanceof NoSuchFieldException)
   {
    wrapper = new NoSuchFieldError(failure.getMessage());
   }
   wrapper.initCause(failure.getCause() == null ? failure : failure.getCause());
   return wrapper;
  }

  /**
   * Throws its argument unchecked so that link errors and call failures pass through the site
   * helpers as they are.
   */
  private static
  <T extends Throwable> RuntimeException pass(final Throwable throwable)
   throws T
  {
   throw (T) throwable;
  }
 }
}
