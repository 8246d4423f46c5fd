/*
 * A minecart of the default kind that the player can ride. When tick runs with power, it ejects
 * its rider, and when the rolling amplitude equals a set value it also reverses the rolling
 * direction, resets the amplitude, takes 50 damage and marks itself attacked. canInteract mounts
 * the player only on the server and only when no other entity is riding.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class RideableVehicle extends Minecart {

	public static transient boolean disabled;
	
	private static transient long CLASS_KEY = Bootstrap2.combine(0x281297a7c2d6b3c1L ^ 0x96aca688f60bfa8cL,0xf8a411d61a7f9651L ^ 0x90625623088c98a3L, MethodHandles.lookup().lookupClass()).update(0x9f430a618261f553L ^ 0x9f43f7e8ddcc6197L);
	
@Override
public strictfp void tick(int x, int y, int z, boolean powered){if(powered){try{if(rider != null){if(disabled){throw null;}try{rider.mountEntity(null);}catch(FlowException e){throw rethrow(e);}if(disabled){throw null;}}if(getRollingAmplitude() == (int)((long)809177290 ^ 809177290)){try{this.setRollingDirection(-this.getRollingDirection());setRollingAmplitude((int)((long)810602385 ^ 810602395));this.setDamage(50.0F);setBeenAttacked();}catch(FlowException e){throw rethrow(e);}if(disabled){throw null;}}}catch(FlowException e){throw rethrow(e);}}}
	
public RideableVehicle(final World level)
{

	super(level);
}
	
	
@Override
public strictfp Minecart.Kind getKind(){return
	Minecart.Kind.DEFAULT;
	}
	
public RideableVehicle(final World level, final double x, final double y, final double z){super(level, x, y, z);	}
	
/**
 * If FlowState.current() is non-null, the result is just worldObj.isRemote. Otherwise the checks
 * for another riding player, any other rider and a client world each return early, and only a
 * server with no other rider mounts the player.
 */
@Override
public strictfp boolean canInteract(final Player player){String[] strings = FlowState.current();try{if(strings != null){return worldObj.isRemote;}if(rider != null && rider instanceof Player && rider != player){return (int)((long)-881028738 ^ -881028738) != 0;}if(rider != null && rider != player){return (int)((long)-265854198 ^ -265854197) != 0;}if(worldObj.isRemote){return (int)((long)-572659436 ^ -572659436) != 0;}if(disabled){throw null;}player.mountEntity(this);}catch(FlowException e){	throw rethrow(e);}if(disabled){throw null;}return (int)((long)-572659436 ^ -572659436) != 0;}

	private static final strictfp FlowException rethrow(final FlowException e){return e;}
}
