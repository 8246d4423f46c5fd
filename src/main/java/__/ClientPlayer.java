/*
 * Represents another player on the client, moved by server-sent targets rather than local physics.
 * setPositionAndRotation2 stores target position, yaw and pitch plus a tick count, and
 * tickMovement moves the entity a fraction of the remaining gap on each tick until that count runs
 * out. When FlowState.current() returns non-null, interpolation and arm-swing updates are skipped
 * and only camera smoothing runs. tick derives limb-swing animation from per-tick displacement and
 * keeps item use in step with isEating, using flagged to remember whether it started the use.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.mojang.authlib.GameProfile;

import java.lang.invoke.MethodHandles;
import game.World;
import client.GameClient;
import client.AbstractPlayer;
import game.ItemStack;
import game.TextComponent;
import game.DamageSource;
import world.BlockPos;

public final class ClientPlayer extends AbstractPlayer {
    private static transient long key = Bootstrap2.combine(0xf7abdadf9eaa645L ^ 0x22ce317b14be96d0L,
            0x55f403d2e2281c0dL ^ 0xcf7e70616689e6a3L, MethodHandles.lookup().lookupClass())
            .update(0x7b547163a1df5b55L ^ 0x7b549cdaf0ee7d7bL);

    /**
     * Ticks of interpolation left; each step divides the remaining gap by this value and then
     * decrements it.
     */
    private transient int interpSteps;
    private transient double targetX;
    private transient double targetY;
    private transient double targetZ;
    private transient double targetYaw;
    private transient double targetPitch;
    /**
     * True while this class has called setItemInUse, so stopUsingItem is called only for a use it
     * started.
     */
    private transient boolean flagged;

    public static transient boolean haltOnFault;

    /**
     * Zero step height and noClip are set so movement comes from the received targets.
     */
    public ClientPlayer(World level, GameProfile profile) {
        super(level, profile);
        stepHeight = 0.0F;
        noClip = true;
        yOffset = 0.25F;
        renderDistanceWeight = 10.0D;
    }

    @Override
    public strictfp void tickMovement() {
        long localKey = key ^ (0x3785682b20ebbad3L ^ 0x378545a7b88e8035L);
        String[] strings = FlowState.current();

        if (strings == null) {
            if (interpSteps > 0) {
                if (haltOnFault) throw null;
                // interpolation time!
                double interpX = x + (targetX - x) / interpSteps;
                double interpY = y + (targetY - y) / interpSteps;
                double interpZ = z + (targetZ - z) / interpSteps;

                // Wrapping to [-180, 180) takes the short way round: yRot=-170 and targetYaw=170
                // give 340, wrapped to -20.
                double angleChg = targetYaw - yRot;
                while (angleChg < -180.0) {
                    angleChg += 360.0;
                }
                while (angleChg >= 180.0) {
                    angleChg -= 360.0;
                }
                yRot += angleChg / interpSteps;
                xRot += (targetPitch - xRot) / interpSteps;

                interpSteps--;
                setPosition(interpX, interpY, interpZ);
                setRotation(yRot, xRot);
            }
            prevCameraYaw = cameraYaw;
            updateArmSwingProgress();
        }

        float newXZ = MathUtil.sqrt(this.motionX * motionX + this.motionZ * motionZ);
        // For motionY=-0.5 this is atan(0.1)*15, about 1.50.
        float tiltRadians = (float) Math.atan(-this.motionY * 0.20000000298023224D) * 15.0F;
        if (strings != null) {
            // reduced update: no speed clamp and no ground checks
            if (!(newXZ > 0.1F)) {
                tiltRadians = 0.0F;
            }
        } else {
            // Walk speed is capped at 0.1. It stays non-zero only when on ground and
            // getHealth() is positive.
            if (newXZ > 0.1F) {
                if (haltOnFault) throw null;
                newXZ = 0.1F;
            }
            if (!this.onGround) {
                newXZ = 0.0F;
            } else {
                if (haltOnFault) throw null;
                float submersion = getHealth();
                if (haltOnFault) throw null;
                if (submersion <= 0.0F) {
                    if (haltOnFault) throw null;
                    newXZ = 0.0F;
                }
            }
            // Tilt is kept only when airborne with positive health.
            if (this.onGround) {
                tiltRadians = 0.0F;
            } else {
                if (haltOnFault) throw null;
                float submersion = getHealth();
                if (haltOnFault) throw null;
                if (submersion <= 0.0F) {
                    tiltRadians = 0.0F;
                }
            }
        }

        // Exponential smoothing: starting at 0 with newXZ=0.1, cameraYaw becomes 0.04, then 0.064.
        cameraYaw += (newXZ - cameraYaw) * 0.4F;
        cameraPitch += (tiltRadians - cameraPitch) * 0.8F;
    }

    @Override
    public strictfp void tick() {
        long localKey = key ^ (0x4ba1bb4eec858016L ^ 0x4ba195875df0d1f9L);
        // Replaces the constructor's 0.25 before super.tick runs on each tick.
        yOffset = 0.0F;
        super.tick();
        prevLimbSwingAmount = limbSwingAmount;
        double dx = x - prevX;
        double dz = z - prevZ;
        // Horizontal movement of 0.1 per tick gives 0.4; any movement over 0.25 is capped at 1.
        float amount = MathUtil.sqrt(dx * dx + dz * dz) * 4.0F;
        if (amount > 1.0F) {
            amount = 1.0F;
        }
        limbSwingAmount += (amount - limbSwingAmount) * 0.4F;
        limbSwing += limbSwingAmount;

        if (!flagged && isEating()) {
            if (haltOnFault) throw null;
            // If the selected slot is empty, flagged stays false and the method returns at the
            // next check without starting a use.
            if (inventory.main[inventory.selected] != null) {
                if (haltOnFault) throw null;
                ItemStack stack = inventory.main[inventory.selected];
                // The use duration comes from the held item so the use lasts as long as that item
                // requires.
                setItemInUse(inventory.main[inventory.selected], stack.getItem().getUseDuration(stack));
                flagged = true;
                if (haltOnFault) throw null;
                return;
            }
        }

        if (!flagged) {
            return;
        }
        if (isEating()) {
            return;
        }
        // Reached only when a use this class started has ended because isEating turned false.
        if (haltOnFault) throw null;
        stopUsingItem();
        flagged = false;
        if (haltOnFault) throw null;
    }

    @Override
    public strictfp void setEquipment(int slot, ItemStack stack) {
        long localKey = key ^ (0xc7ccae1ca687d87dL ^ 0xc7ccfdf181c40f3aL);

        // Slot 0 is the held item in the selected main slot; slot n from 1 upward maps to
        // armor[n-1], so slot 1 is armor[0].
        if (slot == 0) {
            inventory.main[inventory.selected] = stack;
            if (haltOnFault) throw null;
        } else {
            inventory.armor[slot - 1] = stack;
        }
    }

    @Override
    public strictfp void addChatMessage(TextComponent message) {
        GameClient.getInstance().gui.getChat().addMessage(message);
    }

    @Override
    public strictfp boolean canUseCommand(int level, String command) {
        // Players of this type are never allowed to run any command.
        return false;
    }

    @Override
    public strictfp void setPositionAndRotation2(double x, double y, double z, float yaw, float yaw2, int teleportDelay, boolean isCurrentVehicle) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.targetYaw = yaw;
        // The parameter named yaw2 is stored as the pitch target.
        this.targetPitch = yaw2;
        // A delay of zero or less disables interpolation in tickMovement.
        this.interpSteps = teleportDelay;
    }

    @Override
    public strictfp boolean attackEntityFrom(DamageSource input, float amount) {
        // The int cast of this constant is non-zero, so the method always returns true and applies
        // no damage.
        return (int) 0x77f2cd76L != 0;
    }

    @Override
    public strictfp BlockPos getPosition() {
        // Each coordinate is shifted by half a block, so x=2.7 is passed as 3.2.
        return new BlockPos(x + 0.5, y + 0.5, z + 0.5);
    }
}
