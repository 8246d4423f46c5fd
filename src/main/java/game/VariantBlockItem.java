/*
 * A block item whose translation key gets a per-variant suffix. The mapper turns a stack into that
 * suffix, and the array constructor builds a mapper that picks a name by the stack's damage value.
 * The main constructor sets max damage to 0 and turns on subtypes, and getMetadata passes the
 * damage through unchanged, so damage values act as variant ids.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Function;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

public class VariantBlockItem extends BlockItem {

  protected transient Function mapper;
  
  private static transient long seed = Bootstrap2.combine(0x31474a752a4ad91dL^0xd49f4915934f896L, 0x48ea499779b77faL^0xa384673d219a6bd7L, MethodHandles.lookup().lookupClass()).update(0xd1ba08a1fe50bbb8L^0xd1ba1f18a5662b4dL);

  protected transient Block other;

  public static transient boolean guard;

  @Override
public strictfp int getMetadata(int index) {
    return index;
  }

  public VariantBlockItem(Block base, Block other, String[] names)
  {
    this(base, other, transientState -> resolve(names, (ItemStack) transientState));
  }

  @Override
public strictfp String getStackTranslationKey(ItemStack transientState)
  {
    // For example, a base key "tile.x" and a mapped name "red" give "tile.x.red".
    return super.getTranslationKey() + "." + (String)this.mapper.apply(transientState);
  }

  private static final strictfp String resolve(String[] names, ItemStack transientState)
  {
	  
	  long k=seed^(0x547ed82e4e17659bL^0x547e89a1a82bf842L);
      String[] strings=FlowState.current();
      
      
    // A null stack throws NullPointerException here, before any lookup.
    int index = ((ItemStack)Objects.requireNonNull(transientState)).getDamage();
    // Out-of-range variants fall back to the first name
    if (strings==null&&((index < 0)||(index >= names.length)))
    {
      index = (int)((long)1034180934 ^ 1034180934);
    }
    // For example, with names {"a","b"} and damage 5, the index is reset to 0 and the result is
    // "a". An empty names array still fails at this lookup.
    return names[index];
  }

  public VariantBlockItem(Block base, Block other, Function mapper)
  {
    super(base);
    // other is stored for subclasses, since the field is protected, and is not read in this class.
    this.other = other;
    this.mapper = mapper;

    setMaxDamage((int)((long)-1435238389 ^ -1435238389));
    setHasSubtypes((int)((long)-1443954427 ^ -1443954428) != 0);
  }
}
