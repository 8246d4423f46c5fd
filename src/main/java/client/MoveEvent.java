/*
 * Carries a movement's three velocity components and offers two ways to turn forward and strafe
 * input plus a yaw into horizontal velocity. moveRelative reads the input and yaw from the
 * GameClient player and writes the result both to the player's motion and to this event. setMotion
 * takes the same inputs as arguments and only updates this event. Both rotate by yaw + 90 degrees
 * and, when forward is non-zero, fold strafe into a 45 degree yaw turn so diagonals are no faster
 * than straight moves.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import mod.core.Event;

public final class MoveEvent
extends Event {
   /**
    * Velocity components are public and also reachable through getters and setters, so handlers
    * may change them either way.
    */
   public transient double velocityX;
   private static transient long lookupKey = Bootstrap2.combine(0x14189c9a4fcfa454L ^ 0x5e31ae0a15840555L,
         0xb86c277aaf8e287bL ^ 0x18f136737f557edaL, MethodHandles.lookup().lookupClass())
         .update(0xec3ff5dfcc939ca8L ^ 0xec3fe57c4b0e90cbL);
   public transient double velocityY;
   public transient double velocityZ;
   public static transient boolean flowGuard;

   public strictfp double getVelocityX() {
      return this.velocityX;
   }

   public strictfp double getVelocityZ() {
      return this.velocityZ;
   }

   public strictfp double getVelocityY() {
      return this.velocityY;
   }

   // Turns the player's movement input into horizontal motion at the given speed,
   // applied to both the player and this event.
   public strictfp void moveRelative(double speed) {
      long derivedKey = lookupKey ^ (0x9dc94f21aa52da7aL ^ 0x9dc917a924f3b7fbL);
      // Forward, strafe and yaw are read from the player at call time; nothing about the input is
      // kept on the event.
      float forward = GameClient.getInstance().player.movementInput.forward;
      String[] state = FlowState.current();
      float strafe = GameClient.getInstance().player.movementInput.strafe;
      float yaw = GameClient.getInstance().player.yaw;
      if (state != null) {
         // with a flow state present the input is used as is, except that a non-positive strafe turns the move backwards
         if (forward != 0.0f && !(strafe >= 0.0f)) {
            forward = -1.0f;
         }
      } else {
         if (flowGuard) throw null;
         // With no input at all the player's horizontal motion is zeroed and the method returns
         // before touching this event, so its X and Z velocity keep whatever they held.
         if (forward == 0.0f) {
            if (strafe == 0.0f) {
               GameClient.getInstance().player.motionX = 0.0;
               GameClient.getInstance().player.motionZ = 0.0;
               return;
            }
         } else {
            // diagonal movement: fold the strafe into the yaw
            if (strafe > 0.0f) {
               // Example: forward 1, strafe 1, yaw 0 becomes yaw -45; the sign flips when moving
               // backwards so the turn still points toward the strafe side.
               yaw += forward > 0.0f ? -45 : 45;
            } else if (strafe < 0.0f) {
               yaw += forward > 0.0f ? 45 : -45;
            }
            strafe = 0.0f;
            // Forward is clamped to plus or minus 1 here, but when forward is zero a pure strafe
            // keeps its raw magnitude.
            if (forward > 0.0f) {
               forward = 1.0f;
            } else if (forward < 0.0f) {
               forward = -1.0f;
            }
         }
      }
      // Example: forward 1, strafe 0, yaw 0, speed 0.2 gives cos 90° = 0 and sin 90° = 1, so X = 0
      // and Z = 0.2; the diagonal case above gives about 0.141 on each axis, keeping the total at
      // 0.2.
      double d4 = forward * speed * Math.cos(Math.toRadians(yaw + 90.0f))
            + strafe * speed * Math.sin(Math.toRadians(yaw + 90.0f));
      double d5 = forward * speed * Math.sin(Math.toRadians(yaw + 90.0f))
            - strafe * speed * Math.cos(Math.toRadians(yaw + 90.0f));
      GameClient.getInstance().player.motionX = d4;
      this.setVelocityX(d4);
      GameClient.getInstance().player.motionZ = d5;
      this.setVelocityZ(d5);
   }

   private static final strictfp FlowException passThrough(FlowException exception) {
      return exception;
   }

   public strictfp void setVelocityY(double velocityY) {
      this.velocityY = velocityY;
   }

   public strictfp void setMotion(double speed, float yaw, double strafe, double forward) {
      long derivedKey = lookupKey ^ (0x5d4a0ef9725f82fL ^ 0x5d4cad1f746f053L);
      float adjustedYaw = yaw;
      // Unlike moveRelative there is no early return: zero forward and strafe run through to a
      // velocity of 0 on both axes.
      if (forward != 0.0) {
         if (strafe > 0.0) {
            if (flowGuard) throw null;
            adjustedYaw += forward > 0.0 ? -45 : 45;
         } else if (strafe < 0.0) {
            if (forward > 0.0) {
               if (flowGuard) throw null;
               adjustedYaw += 45;
            } else {
               adjustedYaw += -45;
            }
         }
         strafe = 0.0;
         if (forward > 0.0) {
            forward = 1.0;
            if (flowGuard) throw null;
         } else if (forward < 0.0) {
            forward = -1.0;
         }
      }
      // Strafe is reduced to its sign, so strafe 0.5 with forward 0 and yaw 0 yields X = speed and
      // Z = 0.
      if (strafe > 0.0) {
         strafe = 1.0;
         if (flowGuard) throw null;
      } else if (strafe < 0.0) {
         strafe = -1.0;
      }
      double cos = Math.cos(Math.toRadians(adjustedYaw + 90.0f));
      double sin = Math.sin(Math.toRadians(adjustedYaw + 90.0f));
      // Only velocityX and velocityZ are written; velocityY and the player's motion stay
      // unchanged.
      this.velocityX = forward * speed * cos + strafe * speed * sin;
      this.velocityZ = forward * speed * sin - strafe * speed * cos;
   }

   public MoveEvent(double velocityX, double velocityY, double velocityZ) {
      this.velocityX = velocityX;
      this.velocityY = velocityY;
      this.velocityZ = velocityZ;
   }

   public strictfp void setVelocityX(double velocityX) {
      this.velocityX = velocityX;
   }

   public strictfp void setVelocityZ(double velocityZ) {
      this.velocityZ = velocityZ;
   }
}
