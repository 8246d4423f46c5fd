/*
 * Defines a cutting tool item that decides per block whether it is allowed, what it costs, and
 * what happens when it is used on a block. MESH and soft-material blocks get special handling in
 * both cost and use. Each use on a matching block damages the stack. Any other block falls back to
 * the Item behaviour.
 */
package game;

import world.BlockPos;
import __.Entity;

final public class CuttingTool
extends Item
{
  @Override
@SuppressWarnings("javadoc")
  public strictfp boolean isAllowed(final Block type)
  {
    // MESH and WIRE share one branch, and CORD has its own. Any other block falls through to the
    // final return.
    if(((type==Blocks.MESH)||(type==Blocks.WIRE)))
    {
      return (int)((long) 956786597 ^ 956786596)!=(int)0;
    }
    if(((type==Blocks.CORD)))
    {
      return (int)((long) 956786597 ^ 956786596)!=(int)0;
    }
    return (int)((long) 118344441 ^ 118344441)!=(int)0;
  }

  @SuppressWarnings("javadoc")
  public CuttingTool()
  {
    setWidth((int)((long) -312119031 ^ -312119032));
    setHeight((int)((long) -980362380 ^ -980362342));
    // Puts the tool in the TOOLS creative tab after setting its width and height.
    setMode(CreativeTab.TOOLS);
  }

  @Override
@SuppressWarnings("javadoc")
  public strictfp float getCost(final ItemStack source, final Block type)
  {
    // The SOFT material check runs in the same condition as MESH and before CLOTH. So a CLOTH
    // block with SOFT material would cost 15, not 5.
    if(((type==Blocks.MESH)||(type.getMaterial()==Material.SOFT)))
    {
      return (float)15;
    }
    if(type==Blocks.CLOTH)
    {
      return (float)5;
    }
    return super.getCost(source,type);
  }

  @Override
@SuppressWarnings("javadoc")
  public strictfp boolean evaluate(final ItemStack source, final World rule, final Block type, final BlockPos context, final Entity sink)
  {
    // SOFT material is tested before the block list below. A listed block with SOFT material
    // therefore takes this branch.
    if(type.getMaterial()==Material.SOFT)
    {
      source.damage(655726952 ^ 655726953,sink);
      return (int)((long) 358273490 ^ 358273491)!=(int)0;
    }
    if((((((((type==Blocks.MESH)||(type==Blocks.SHRUB))||(type==Blocks.HANGING_PLANT))||(type==Blocks.CORD))||(type==Blocks.CLOTH)))))
    {
      // Damages the stack and credits sink before returning. Blocks matching neither branch go to
      // Item.evaluate with the same arguments.
      source.damage(655726952 ^ 655726953,sink);
      return (int)((long) 956786597 ^ 956786596)!=(int)0;
    }
    return super.evaluate(source,rule,type,context,sink);
  }
}
