package game;

final public class CuttingTool
extends Tool
{
  @Override
@SuppressWarnings("javadoc")
  public strictfp boolean isAllowed(final BlockType type)
  {
    if(((type==BlockTypes.MESH)||(type==BlockTypes.WIRE)))
    {
      return (int)((long) 956786597 ^ 956786596)!=(int)0;
    }
    if(((type==BlockTypes.CORD)))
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
    setMode(Mode.TOOLS);
  }

  @Override
@SuppressWarnings("javadoc")
  public strictfp float getCost(final ItemStack source, final BlockType type)
  {
    if(((type==BlockTypes.MESH)||(type.getMaterial()==Material.SOFT)))
    {
      return (float)15;
    }
    if(type==BlockTypes.CLOTH)
    {
      return (float)5;
    }
    return super.getCost(source,type);
  }

  @Override
@SuppressWarnings("javadoc")
  public strictfp boolean evaluate(final ItemStack source, final World rule, final BlockType type, final Position context, final Entity sink)
  {
    if(type.getMaterial()==Material.SOFT)
    {
      source.damage(655726952 ^ 655726953,sink);
      return (int)((long) 358273490 ^ 358273491)!=(int)0;
    }
    if((((((((type==BlockTypes.MESH)||(type==BlockTypes.SHRUB))||(type==BlockTypes.HANGING_PLANT))||(type==BlockTypes.CORD))||(type==BlockTypes.CLOTH)))))
    {
      source.damage(655726952 ^ 655726953,sink);
      return (int)((long) 956786597 ^ 956786596)!=(int)0;
    }
    return super.evaluate(source,rule,type,context,sink);
  }
}
