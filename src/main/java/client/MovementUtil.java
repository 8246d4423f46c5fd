/*
 * Static helpers read the shared client's player and return movement data or write new velocities
 * to it. isMoving and the speed and jump getters read the player's current input and potion
 * effects. Both setMotion overloads and both setEventMotion overloads turn a speed, yaw and input
 * pair into X/Z velocity, written to the player or to a MoveEvent. The short overloads pass the
 * player's own yaw and input to the full ones. Every method goes through mc.player, so each one
 * assumes a player is present.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Potion;

public final class MovementUtil {

    protected static transient GameClient mc;
    public static transient boolean killSwitch;

    private static transient long key = Bootstrap2.combine(0x7a9ea830045c9474L ^ 0xad8ffaca1c9189c1L, 0xce21106a13e69011L ^ 0xb897f5cf93b8fd44L, MethodHandles.lookup().lookupClass()).update(0x442febbaf51e618aL ^ 0x442f3b80d4b9b0dfL);

    static {
        // The static initializer runs after the field initializers above, so mc is set once, when
        // the class loads, and is shared by every method.
        mc = GameClient.getInstance();
    }

    public static final strictfp boolean isGroundBelow(final double depth) {
        long mk = key ^ (0x24cf61fecdaced4aL ^ 0x24cf430a270d588dL);
        try {
            // Moves a copy of the player's box down by depth and asks the world for colliding
            // boxes. An empty list means nothing solid lies within depth below, so the result is
            // false.
            if (mc.world.getCollidingBoxes(mc.player, mc.player.getBoundingBox().offset(0.0d, -depth, 0.0d)).isEmpty()) {
                if (killSwitch) throw null;
                return false;
            }
        } catch (FlowException thr) {
            throw passThrough(thr);
        }
        return true;
    }

    public static final strictfp double getBaseSpeed() {
        long mk = key ^ (0xd4a3d5e35ed63341L ^ 0xd4a3d024ac9e54d7L);
        // With Speed amplifier 1 the result is 0.2875 * (1 + 0.2 * 2) = 0.4025. Without the
        // effect, 0.2875 is returned unchanged.
        double sp = 0.2875d;
        if (mc.player.isPotionActive(Potion.SPEED)) {
            sp = (double) (sp * (1.0d + (0.2d * (1 + mc.player.getActivePotionEffect(Potion.SPEED).getAmplifier()))));
        }
        return (double) sp;
    }

    public static final strictfp void setMotion(final double speed, final float baseYaw, final double strafe, final double forward) {
        long mk = key ^ (0x75a9c4736f7e6b1aL ^ 0x75a9d0e7a92527b8L);
        float yaw = baseYaw;
        double sidemove = strafe;
        double forwardmove = forward;
        // Diagonal input becomes a 45 degree turn of yaw with pure forward or back motion. For
        // example, yaw 0 with forward 1 and strafe 1 becomes yaw -45, forward 1 and strafe 0. The
        // horizontal speed therefore stays at speed and never grows to about 1.41 times speed.
        if (forwardmove != 0.0d) {
            if (sidemove > 0.0d) {
                if (killSwitch) throw null;
                yaw = (float) (yaw + (forwardmove > 0.0d ? -45 : 45));
                if (killSwitch) throw null;
            } else if (sidemove < 0.0d) {
                yaw = (float) (yaw + (forwardmove > 0.0d ? 45 : -45));
            }
            sidemove = 0.0d;
            if (forwardmove > 0.0d) {
                forwardmove = 1.0d;
                if (killSwitch) throw null;
            } else if (forwardmove < 0.0d) {
                forwardmove = -1.0d;
            }
        }
        // This is only reached with a non-zero strafe when forward is 0, and it clamps the strafe
        // to a unit sign.
        if (sidemove > 0.0d) {
            sidemove = 1.0d;
            if (killSwitch) throw null;
        } else if (sidemove < 0.0d) {
            sidemove = -1.0d;
        }
        // Adding 90 degrees to yaw makes yaw 0 point along +Z. Then n = 0 and n2 = 1, so full
        // forward gives motionX 0 and motionZ equal to speed.
        double n = (double) Math.cos(Math.toRadians(yaw + 90.0F));
        double n2 = (double) Math.sin(Math.toRadians(yaw + 90.0F));
        mc.player.motionX = (double) ((forwardmove * speed * n) + (sidemove * speed * n2));
        mc.player.motionZ = (double) ((forwardmove * speed * n2) - (sidemove * speed * n));
    }

    public static final strictfp double getJumpMotion() {
        long mk = key ^ (0xf397f084f682b1acL ^ 0xf397f1bd3514fc2dL);
        try {
            if (mc.player.isPotionActive(Potion.JUMP_BOOST)) {
                // Each Jump Boost level adds 0.1 in double precision. Amplifier 0 gives about
                // 0.52.
                return (double) (0.419999986886978d + (0.1d * (1 + mc.player.getActivePotionEffect(Potion.JUMP_BOOST).getAmplifier())));
            }
            return 0.419999986886978d;
        } catch (FlowException thr) {
            throw passThrough(thr);
        }
    }

    public static final strictfp void setEventMotion(final MoveEvent event, final double speed) {
        setEventMotion(event, speed, mc.player.rotationYaw, mc.player.movementInput.moveStrafe, mc.player.movementInput.moveForward);
    }

    public static final strictfp void setMotion(final double speed) {
        setMotion(speed, mc.player.rotationYaw, mc.player.movementInput.moveStrafe, mc.player.movementInput.moveForward);
    }

    /**
     * Returns the same exception, so each catch block rethrows it unchanged.
     */
    private static final strictfp FlowException passThrough(final FlowException obj) {
        return obj;
    }

    public static final strictfp boolean isMoving() {
        long mk = key ^ (0x8fb022985242f943L ^ 0x8fb0422fcbb737afL);
        try {
            // Reads the raw input values only, so the player counts as moving whenever a key is
            // held, even if the player is blocked.
            if (mc.player.movementInput.moveForward != 0.0f || mc.player.movementInput.moveStrafe != 0.0f) {
                return true;
            }
        } catch (FlowException thr) {
            throw passThrough(thr);
        }
        if (killSwitch) throw null;
        return false;
    }

    public static final strictfp double getWalkSpeed() {
        long mk = key ^ (0x87f0141244ce5987L ^ 0x87f041beab19a13aL);
        try {
            if (mc.player.isSprinting()) {
                if (killSwitch) throw null;
                return 0.28700000047683716d;
            }
            return 0.22300000488758087d;
        } catch (FlowException thr) {
            throw passThrough(thr);
        }
    }

    public static final strictfp double applyJumpBoost(final double value) {
        long mk = key ^ (0xd2465d12de30896bL ^ 0xd2463713b5a5770aL);
        double dd = value;
        if (mc.player.isPotionActive(Potion.JUMP_BOOST)) {
            // The boost is computed in float (0.1f), so it can differ slightly from the double 0.1
            // used by getJumpMotion for the same amplifier.
            dd += ((double) (((float) (1 + mc.player.getActivePotionEffect(Potion.JUMP_BOOST).getAmplifier())) * 0.1f));
        }
        return (double) dd;
    }

    public static final strictfp void setEventMotion(final MoveEvent event, final double speed, final float baseYaw, final double strafe, final double forward) {
        long mk = key ^ (0x30c7c93d3d1a6db3L ^ 0x30c79a88a6233745L);
        // If FlowState.current() returns null, the same yaw rotation and unit clamping as in
        // setMotion are applied. Otherwise the raw yaw and input are used.
        final String[] flags = FlowState.current();
        float yaw = baseYaw;
        double sidemove = strafe;
        double forwardmove = forward;
        if (flags == null) {
            if (forwardmove != 0.0d) {
                if (killSwitch) throw null;
                if (sidemove > 0.0d) {
                    if (killSwitch) throw null;
                    yaw = (float) (yaw + (forwardmove > 0.0d ? -45 : 45));
                } else if (sidemove < 0.0d) {
                    if (killSwitch) throw null;
                    yaw = (float) (yaw + (forwardmove > 0.0d ? 45 : -45));
                }
                sidemove = 0.0d;
                if (forwardmove > 0.0d) {
                    if (killSwitch) throw null;
                    forwardmove = 1.0d;
                } else if (forwardmove < 0.0d) {
                    if (killSwitch) throw null;
                    forwardmove = -1.0d;
                }
            }
            if (sidemove > 0.0d) {
                if (killSwitch) throw null;
                sidemove = 1.0d;
            } else {
                if (killSwitch) throw null;
                if (sidemove < 0.0d) {
                    sidemove = -1.0d;
                }
            }
        } else if (forwardmove < 0.0d) {
            // with flags present the yaw and forward values are left as given; only backward movement forces the strafe
            sidemove = -1.0d;
        }
        double n = (double) Math.cos(Math.toRadians(yaw + 90.0F));
        double n2 = (double) Math.sin(Math.toRadians(yaw + 90.0F));
        // Same projection as setMotion, but the result goes into the event's velocity and the
        // player's motion fields are left unchanged.
        event.velocityX = (double) ((forwardmove * speed * n) + (sidemove * speed * n2));
        event.velocityZ = (double) ((forwardmove * speed * n2) - (sidemove * speed * n));
    }

    public strictfp double getDistanceFromPrevious() {
        // Gives the horizontal distance from prevPos and ignores Y. This is the only instance
        // method, so it needs a MovementUtil object.
        return Math.sqrt(Math.pow(mc.player.posX - mc.player.prevPosX, 2.0d) + Math.pow(mc.player.posZ - mc.player.prevPosZ, 2.0d));
    }

    public static final strictfp double getDistanceFromLastTick() {
        // Like getDistanceFromPrevious, but measured from lastTickPos, and Math.hypot computes the
        // same horizontal length.
        return Math.hypot(mc.player.posX - mc.player.lastTickPosX, mc.player.posZ - mc.player.lastTickPosZ);
    }
}
