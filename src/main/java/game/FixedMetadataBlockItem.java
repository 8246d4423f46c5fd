/*
 * Block item whose getMetadata ignores its argument and always returns one constant.
 */
package game;

public final class FixedMetadataBlockItem extends BlockItem {

  public FixedMetadataBlockItem(Block owner) {
    super(owner);
  }

  public static transient boolean fixedFlag;

  @Override
  public strictfp int getMetadata(int meta) {
    return -1806069617 ^ -1806069624;
  }

}
