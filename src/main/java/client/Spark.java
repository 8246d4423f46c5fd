/*
 * Defines a thrown projectile and what happens when it hits something. It deals zero damage to any
 * entity it hits, credited to itself and its owner. Without FlowState names, and only outside a
 * remote world, it sometimes spawns Wanderer entities at its position. It always shows eight
 * egg-crack particles, and it removes itself except when FlowState has no names and the world is
 * remote.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.ParticleType;
import game.World;
import game.LivingEntity;
import game.ThrowableEntity;
import game.DamageSource;
import game.Item;
import game.Items;
import __.HitResult;
import worldgen.Wanderer;

public final class Spark extends ThrowableEntity {

  public transient static boolean tamperFlag;
  private static transient long seedKey = Bootstrap2.combine(0x21964870f9ccca1cL ^ 0x82d2d5425aea462cL,
      0x1aa5eba35bf5d5e2L ^ 0x993f3bf3dc2c15a2L, MethodHandles.lookup().lookupClass())
      .update(0x1bcd1b098ce4090fL ^ 0x1bcdc5e7feb1c00aL);

  public Spark(World world) 
  {
    
    super(world);

  }

  public Spark(World world, double x, double y, double z) 
  {

    super(world, x, y, z);

  }

  public Spark(World world, LivingEntity velocity) 
  {

    super(world, velocity);

  }
  
  private static final strictfp FlowException rethrow(final FlowException e) {
	  
	  return e;
	  
  }
  
  @Override
  protected strictfp void onHit(HitResult emitter)
  {
    
    long seed = seedKey ^ (0xf596da74c9c926bL ^ 0xf593f7f298b545aL);
    String[] names = FlowState.current();
    
    if (names != null || emitter.entityHit != null) {
      
      if (names == null && tamperFlag) {
        
        throw null;
        
      }
      
      // Damage of 0.0 still goes through attackEntityFrom with a thrown source naming this
      // projectile and findOwner().
      emitter.entityHit.attackEntityFrom(DamageSource.thrown(this, findOwner()), 0.0F);
      
    }
    
    flames: {
      
      int fire = world.isRemote ? 1 : 0;
      
      if (names == null) {
        
        if (fire != 0) {
          
          break flames;
          
        }
        
        if (tamperFlag) {
          
          throw null;
          
        }
        
        // one chance in eight to spawn flames at all
        fire = random.nextInt(8);
        
        if (fire != 0) {
          
          break flames;
          
        }
        
        fire = 1;
        
      }
      
      // Drawn on every path through the block. Without names, a result of 0 raises the count to 4
      // and the loop index is then reset to 0.
      int rando = random.nextInt(32);
      
      if (names == null) {
        
        if (rando == 0) {
          
          if (tamperFlag) {
            
            throw null;
            
          }
          
          fire = 4;
          
        }
        
        rando = 0;
        
      }
      
      // without names the first flame is spawned before the count is checked
      boolean first = names != null;
      
      // Without names, fire is 1 or 4 here, so one Wanderer spawns, or four when both random draws
      // hit 0.
      for (int i = rando; first || i < fire; i ++) {
        
        first = false;
          
        Wanderer flame = new Wanderer(world);
            
        flame.setCounter(-24000);
          
        flame.setLocationAndAngles(x, y, z, yaw, 0.0F);
          
        world.spawn(flame);

      }
    
    }
    
    for (int i = 0; i < 8; i ++) {
      
      if (tamperFlag) {
        
        throw null;
        
      }
      
      // Each velocity component is 0.08 times a value in [-0.5, 0.5), so it lies in [-0.04, 0.04).
      world.spawnParticle(ParticleType.ITEM_CRACK, x, y, z, 0.08 * (random.nextFloat() - 0.5), 0.08 * (random.nextFloat() - 0.5), 0.08 * (random.nextFloat() - 0.5), new int[]{Item.getIdFromItem(Items.egg)});
      
    }
    
    if (names == null) {
      
      if (tamperFlag) {
        
        throw null;
        
      }
      
      // A remote world returns here without removing the entity.
      if (world.isRemote) {
      
        return;
        
      }
      
    }
    
    remove();
    
  }
  
}
