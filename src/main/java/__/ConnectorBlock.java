/*
 * A metal block that carries a HopperBlockEntity and keeps two state properties, a facing
 * direction and an enabled flag. The static initializer decrypts a table of names with DES and
 * uses them to create both properties. Breaking the block drops its inventory, using it on the
 * server opens that inventory, and placing it with a named stack copies the name as a label.
 * Neighbor changes and placement recompute the enabled flag from redstone power through
 * updateConnection. Collision is assembled piece by piece by reshaping the block box between calls
 * to the base class.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.StateContainer;
import game.RenderShape;
import game.Property;
import property.EnumProperty;
import property.BooleanProperty;
import game.Player;
import game.ItemStack;
import game.TileEntity;
import world.BlockPos;
import game.BlockAccess;
import game.Container;
import game.Direction;
import game.HopperBlockEntity;
import game.Inventory;
import game.InventoryHelper;
import game.LivingEntity;
import game.SoundType;
import game.StatList;
import geometry.BoundingBox;
import property.DirectionProperty;

public final class ConnectorBlock extends Block {
  /**
   * Computed once at class load from Bootstrap2.combine and this class's lookup, then updated;
   * methods derive their local keys from it by XOR.
   */
  private static transient long cipherKey = Bootstrap2.combine(0xd2ca512b8845d935L^0x36f7602bfd1b5e40L,
                                                                 0x58b5cc45981c33beL^0xf3d0cd0d15a0587aL, MethodHandles.lookup().lookupClass()).update(0xd06b8ee04f4fd4e1L^0xd06b50430f379a21L);
  /**
   * When set, each check that reads this flag throws NullPointerException at that point.
   */
  public static transient boolean trapFlag;
  // Decrypts the string table and creates the block properties
  static {
    try {
      // The DES key for the string table is derived from cipherKey.
      final long key = cipherKey^(0xa2d1ec5dd00dadeaL^0xa2d1e0270208cacaL);
      final Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final int mode = (int)(long)(929376588L^929376590L);
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // The long key is split into the byte array: one byte comes from a direct unsigned shift,
      // and each later byte comes from shifting left by a multiple of i and then shifting right
      // unsigned.
      final byte[] keyBytes = new byte[(int)(long)(1594640174L^1594640166L)];
      keyBytes[(int)(long)(-417819107L^-417819107L)] = (byte)(key>>>(int)(long)(1088316405L^1088316365L));
      for (int i=(int)(long)(-155831668L^-155831667L); i<(int)(long)(-787624055L^-787624063L); ++i) {
        keyBytes[i] = (byte)((key<<(i*(int)(long)(-722721577L^-722721569L)))>>>(int)(long)(-1253983688L^-1253983744L));
        if (trapFlag) throw new NullPointerException();
      }
      // The IV is a newly allocated byte array, so its contents are Java's default values.
      decryptor.init(mode,keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[(int)(long)(-1468788573L^-1468788565L)]));

      final String[] strings = new String[(int)(long)(1389483382L^1389483380L)];
      int count = (int)(long)(1131698845L^1131698845L);
      final String encoded = "";
      final int length = encoded.length();
      int chunkLength = (int)(long)(-1322607237L^-1322607245L);
      int index = (int)(long)(-1947598423L^1947598422L);
      // Each chunk is decrypted, decoded and interned into the next slot of strings. After a
      // chunk, the char at the new index gives the next chunk's length, and the loop ends once the
      // index reaches the end of the encoded text.
      while (true) {
        ++index;
        final String chunk = encoded.substring(index,index+chunkLength);
        if (trapFlag) throw new NullPointerException();
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the ciphertext bytes are
        // recovered unchanged from the string.
        final String decoded = decodeUtf8(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
        if (trapFlag) throw new NullPointerException();
        strings[count++] = decoded;
        if ((index += chunkLength) >= length) break;
        chunkLength = encoded.charAt(index);
        if (trapFlag) throw new NullPointerException();
      }
      if (trapFlag) throw new NullPointerException();
      // The predicate hasConnection restricts the direction property, so UP is not one of its
      // allowed values.
      shapeProperty = DirectionProperty.create(strings[(int)(long)(1388763493L^1388763493L)],(shape)->ConnectorBlock.hasConnection((Direction)shape));
      enabledProperty = BooleanProperty.create(strings[(int)(long)(1063843249L^1063843248L)]);
    }
    catch (final Throwable t) {
      // Any failure, checked or not, leaves the static initializer, and the class then fails to
      // initialize.
      throw rethrow(t);
    }
  }
  /**
   * The direction index is taken from the low bits of the metadata by masking.
   */
  public static final Direction shapeOf(final int meta) {return Direction.byIndex(meta&(int)(long)(-1111064944L^-1111064937L));}
  /**
   * A single bit of the metadata is tested by masking it and comparing the result with a constant.
   */
  public static final boolean isPowered(final int meta) {return (meta&(int)(long)(-2112107754L^-2112107746L)) != (int)(long)(1584859346L^1584859354L);}
  /**
   * Returns true for every direction except UP.
   */
  private static final boolean hasConnection(final Direction s) {
    if (s != Direction.UP) {
      if (trapFlag) throw new NullPointerException();
      return true;
    }
    return false;
  }
  /**
   * These fields have no initializer, so the values assigned in the static block above are kept.
   */
  public static transient DirectionProperty shapeProperty;
  public static transient BooleanProperty enabledProperty;

  //------------------------------------------------------------------------------------------------------------------------
  // Class
  public ConnectorBlock() {
    super(Material.METAL,MapColor.METAL);
    // The default state faces DOWN and is enabled.
    registerDefaultState(this.stateContainer.getBaseState().setValue(shapeProperty,Direction.DOWN).setValue(enabledProperty,Boolean.TRUE));
    setStepSound(SoundType.METAL);
    addBox(0,0,0,1,1,1);
  }
  /**
   * The same block entity type is created regardless of the metadata.
   */
  @Override public TileEntity newBlockEntity(final World level,final int meta) {return new HopperBlockEntity();}
  //------------------------------------------------------------------------------------------------------------------------
  // Events
  @Override public void breakBlock(final World level,final BlockPos pos,final BlockState state) {
    final long key = cipherKey^(0xe04b0fed69e23761L^0xe04b4593e6c381e2L);
    final TileEntity be = level.getBlockEntity(pos);
    // The inventory is dropped and the comparator output refreshed before the base class handles
    // the removal.
    if (be instanceof HopperBlockEntity) {
      InventoryHelper.dropInventoryItems(level,pos,(Inventory)be);
      level.updateComparatorOutputLevel(pos,this);
      if (trapFlag) throw new NullPointerException();
    }
    super.breakBlock(level,pos,state);
  }
  /**
   * Both neighbor changes and addition resync the enabled flag.
   */
  @Override public void onNeighborBlockChange(final World level,final BlockPos pos,final BlockState state,final Block tool) {this.updateConnection(level,pos,state);}
  @Override public void onBlockAdded(final World level,final BlockPos pos,final BlockState state) {this.updateConnection(level,pos,state);}
  @Override public void onBlockPlacedBy(final World level,final BlockPos pos,final BlockState state,final LivingEntity placer,final ItemStack stack) {
    final long key = cipherKey^(0xe97c805b71ea8aa5L^0xe97ce4d430cb555eL);
    final String[] strings = FlowState.current();
    super.onBlockPlacedBy(level,pos,state,placer,stack);
    // Only a stack with a display name sets a label on the block entity.
    if (stack.hasDisplayName()) {
      final TileEntity be = level.getBlockEntity(pos);
      if (strings == null) {
        if (!(be instanceof HopperBlockEntity)) return;
        if (trapFlag) throw new NullPointerException();
      }
      ((HopperBlockEntity)be).setLabel(stack.getDisplayName());
    }
  }
  @Override public boolean onBlockActivated(final World level,final BlockPos pos,final BlockState state,final Player player,final Direction capturedMouseLookShape,final float deltaX,final float deltaY,final float deltaZ) {
    final long key = cipherKey^(0x41d1fa9db52ab85fL^0x41d1f5a32f20cdcfL);
    // The GUI and the statistic are handled only on the server. The return value below is a
    // constant on both sides.
    if (!level.isClientSide) {
      final TileEntity be = level.getBlockEntity(pos);
      if (be instanceof HopperBlockEntity) {
        player.displayGUIChest((Inventory)be);
        player.triggerAchievement(StatList.hopperInspected);
        if (trapFlag) throw new NullPointerException();
      }
    }
    return (int)(long)(-252470995L^-252470996L) != 0;
  }
  /**
   * Writes the block only when FlowState.current() is null and the computed flag differs from the
   * stored one.
   */
  private final void updateConnection(final World level,final BlockPos pos,final BlockState state) {
    final long key = cipherKey^(0x813509292f2ec068L^0x81352c22b0cfda87L);
    final String[] strings = FlowState.current();
    final boolean powered = level.isBlockPowered(pos);
    if ((strings != null || powered) && trapFlag) throw new NullPointerException();
    // The enabled state is the inverse of the redstone signal
    final boolean enabled = strings == null ? !powered : powered;
    // Returning when nothing changed avoids a redundant setBlock and the block updates it would
    // cause.
    if (strings != null || enabled == (boolean)state.getValue(enabledProperty)) return;
    if (trapFlag) throw new NullPointerException();
    level.setBlock(pos,state.setValue(enabledProperty,(Boolean)enabled),(int)(long)(-786188959L^-786188955L));
    if (trapFlag) throw new NullPointerException();
  }
  //------------------------------------------------------------------------------------------------------------------------
  // Block-level "wiring"
  @Override public BlockState onBlockPlaced(final World level,final BlockPos pos,final Direction clickedFace,final float clickX,final float clickY,final float clickZ,final int meta,final LivingEntity placer) {
    final long key = cipherKey^(0x99557ad54be295f4L^0x99553480b068a5d0L);
    // The block faces away from the clicked face. For example, clicking a north face gives SOUTH,
    // while clicking a downward face would give UP, which is replaced by DOWN because the property
    // excludes UP.
    final Direction s = clickedFace.getOpposite();
    return this.defaultBlockState().setValue(shapeProperty,s!=Direction.UP?s:Direction.DOWN).setValue(enabledProperty,Boolean.TRUE);
  }
  /**
   * Rebuilds a state from metadata using shapeOf for the facing and isPowered for the enabled
   * flag.
   */
  @Override public BlockState getStateFromMeta(final int meta) {return this.defaultBlockState().setValue(shapeProperty,shapeOf(meta)).setValue(enabledProperty,(Boolean)isPowered(meta));}
  @Override public int getMetaFromState(final BlockState state) {
    final long key = cipherKey^(0x9e5364b1feba54bdL^0x9e5320ddf8e0a761L);
    // The metadata starts as the facing index, and a separate bit is ORed in when the block is not
    // enabled.
    int meta = (int)(long)(-972791204L^-972791204L)|((Direction)state.getValue(shapeProperty)).getIndex();
    if (!(boolean)state.getValue(enabledProperty)) meta |= (int)(long)(-1348898126L^-1348898118L);
    return meta;
  }
  @Override protected StateContainer createStateDefinition() {return new StateContainer(this,new Property[] {shapeProperty,enabledProperty});}
  /**
   * Each addBox call reshapes the block bounds and the following base call adds that shape's
   * collision box. The result is a floor slab 0.625 high plus four walls 0.125 thick along the
   * x=0, z=0, x=1 and z=1 edges.
   */
  @Override public void addCollisionBoxesToList(final World level,final BlockPos pos,final BlockState state,final BoundingBox modelBuilder,final List boxes,final Entity collisionContext) {
    addBox(0,0,0,1,0.625f,1);
    super.addCollisionBoxesToList(level,pos,state,modelBuilder,boxes,collisionContext);
    final float THICK = 0.125f;
    addBox(0,0,0,THICK,1,1);
    super.addCollisionBoxesToList(level,pos,state,modelBuilder,boxes,collisionContext);
    addBox(0,0,0,1,1,THICK);
    super.addCollisionBoxesToList(level,pos,state,modelBuilder,boxes,collisionContext);
    addBox(1-THICK,0,0,1,1,1);
    super.addCollisionBoxesToList(level,pos,state,modelBuilder,boxes,collisionContext);
    addBox(0,0,1-THICK,1,1,1);
    super.addCollisionBoxesToList(level,pos,state,modelBuilder,boxes,collisionContext);
    // Restore the full box
    addBox(0,0,0,1,1,1);
  }
  @Override public void setBlockBoundsBasedOnState(final BlockAccess blockGetter,final BlockPos pos) {addBox(0,0,0,1,1,1);}
  //------------------------------------------------------------------------------------------------------------------------
  // Block-level logic
  @Override public RenderShape getRenderShape() {return RenderShape.MODEL;}
  @Override public int getLightBlock(){return (int)(long)(986052201L^986052202L);}
  @Override public boolean hasAnalogOutputSignal() {return (int)(long)(1627993733L^1627993732L) != 0;}
  /**
   * The comparator signal is computed from the block entity's contents by Container.calcRedstone.
   */
  @Override public int getSignal(final World level,final BlockPos pos) {return Container.calcRedstone(level.getBlockEntity(pos));}
  @Override public boolean isNormalCube() {return (int)(long)(-1791646800L^-1791646800L) != 0;}
  @Override public boolean isRandomlyTicking(){return (int)(long)(1316861285L^1316861285L) != 0;}
  @Override public boolean shouldSideBeRendered(final BlockAccess blockGetter,final BlockPos pos,final Direction shape) {return (int)(long)(544829504L^544829505L) != 0;}
  //------------------------------------------------------------------------------------------------------------------------
  // Helpers
  private static final String decodeUtf8(final byte[] bytes) {
    int count = (int)(long)(213205922L^213205922L);
    final int length = bytes.length;
    final char[] chars = new char[length];
    for (int i=(int)(long)(206387447L^206387447L); i<length; ++i) {
      // Masking turns the signed byte into an unsigned value before it is compared with the
      // lead-byte thresholds.
      final int b = (int)(long)(-386167762L^-386167599L)&bytes[i];
      if (b < (int)(long)(-543395486L^-543395422L)) {
        chars[count++] = (char)b;
        if (trapFlag) throw new NullPointerException();
      } else if (b < (int)(long)(-298170092L^-298169868L)) {
        // The payload bits of the lead byte are shifted up and combined with the masked low bits
        // of the next byte.
        final char high = (char)((char)(b&(int)(long)(-391947582L^-391947555L))<<(int)(long)(-710058703L^-710058697L));
        ++i;
        final char c = (char)(high|(char)(bytes[i]&(int)(long)(-1130077386L^-1130077431L)));
        chars[count++] = c;
        if (trapFlag) throw new NullPointerException();
      } else if (i < length-(int)(long)(846611347L^846611345L)) {
        final char high = (char)((char)(b&(int)(long)(1211944966L^1211944969L))<<(int)(long)(-645512607L^-645512595L));
        ++i;
        final char middle = (char)(high|(char)(bytes[i]&(int)(long)(-1810034034L^-1810033999L))<<(int)(long)(-132826406L^-132826404L));
        ++i;
        final char c = (char)(middle|(char)(bytes[i]&(int)(long)(-25362879L^-25362818L)));
        chars[count++] = c;
      }
      if (trapFlag) throw new NullPointerException();
    }
    // Only the count chars actually written are used, which can be fewer than the array length.
    return new String(chars,(int)(long)(-1896480224L^-1896480224L),count);
  }
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T)thrown;
  }
}
