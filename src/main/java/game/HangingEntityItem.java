/*
 * An item that, when used on a block face, places a hanging decoration in the block next to that
 * face. The constructor records which entity class to place. onItemUse checks the face, offsets
 * the position and checks the player's edit permission. It then asks create for a matching entity,
 * spawns it only on the non-remote side of the world and takes one item from the stack. create
 * builds only the two classes it tests for and returns null for any other class.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import world.BlockPos;
import __.ArtworkEntity;

public final class HangingEntityItem extends Item {

  private transient Class target;
  
  private static transient long seed = Bootstrap2.combine(0x5ed9744f9b5d23a4L^0x61fdce1f426b27bdL, 0xdea0dd91dc723754L^0x10952ff6d1d4866dL, MethodHandles.lookup().lookupClass()).update(0x17ca813e7f5da73bL^0x17cafa06f530d6ddL);

  public static transient boolean guard;

  public HangingEntityItem(Class target) {
    this.target = target;

    setGroup(CreativeTab.DECORATIONS);
  }

  private strictfp HangingEntity create(World template, BlockPos name, Direction paramClass){
	  
	  // k is derived from the static seed and is not used further here.
	  long k=seed^(0x216bbf0231c911a5L^0x216beea32237ac54L);
    // Classes are matched by identity, so a subclass of either entity type falls through to null.
    if (this.target == ArtworkEntity.class) {
      return new ArtworkEntity(template, name, paramClass);
    }
    if (this.target == ItemFrameEntity.class) {
      return new ItemFrameEntity(template, name, paramClass);
    }
    return null;
  }

  @Override
public strictfp boolean onItemUse(ItemStack paramTransientState, Player paramThinkExecutor, World template, BlockPos name, Direction paramClass, float paramFloat1, float paramFloat2, float paramFloat3)
  {
	  
	  long k=seed^(0x14979513832d0e6cL^0x1497e2d802976639L);
    String[] strings=FlowState.current();
    // Using the DOWN face always fails. Using the UP face fails only when FlowState.current()
    // returns null.
    if (paramClass == Direction.DOWN || (strings==null&&(paramClass == Direction.UP))) {
      return (int)((long)-709493141 ^ -709493141) != 0;
    }

    // The entity goes in the neighbouring block, not the clicked one. For example, clicking the
    // EAST face of a block places the entity one step east of it.
    name = name.offset(paramClass);
    boolean canEdit = paramThinkExecutor.canEdit(name, paramClass, paramTransientState);
    // When FlowState has a current value, the method returns the permission result and spawns
    // nothing.
    if (strings != null) {
      return canEdit;
    }
    if (!canEdit) {
      return (int)((long)190817064 ^ 190817064) != 0;
    }
    HangingEntity created = create(template, name, paramClass);
    if (created == null) {
      return (int)((long)1875883049 ^ 1875883048) != 0;
    }
    if (!created.isOnValidSurface()) {
      return (int)((long)1875883049 ^ 1875883048) != 0;
    }
    // The item count below is reduced on both sides, but the entity is added to the world only
    // where isRemote is false.
    if (!template.isRemote)
    {
      template.spawnEntity(created);
    }


    paramTransientState.count -= (int)((long)-677582282 ^ -677582281);
    return (int)((long)1875883049 ^ 1875883048) != 0;
  }
}
