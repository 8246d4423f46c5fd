/*
 * Turns a speed and directional input into horizontal velocity on a `MoveEvent`. The double-typed
 * overload reduces the inputs to their signs and turns a diagonal input into a yaw offset, so a
 * diagonal move has the same speed as a straight one. The float-typed overload takes the yaw and
 * input from the player of the shared `GameClient` and passes them to the double-typed overload.
 */
package __;

import client.GameClient;
import client.MoveEvent;

public final class Rotator {
	private static transient GameClient game;

	static {
		// The client instance is fetched once, when the class is loaded.
		game = GameClient.getInstance();
	}

	public static final strictfp void setSpeed(final MoveEvent motion, final double speed, final float yaw, final double strafe, final double forward) {
		double moveForward = forward;
		double moveStrafe = strafe;
		float moveYaw = yaw;

		// Diagonal input turns the yaw by 45 degrees and moves straight along it
		if ( moveForward != 0.0 ) {
			// With forward 1 and strafe 1, the yaw turns by -45; with forward -1 and strafe 1, it
			// turns by +45.
			if ( moveStrafe > 0.0 )
				moveYaw += moveForward > 0.0 ? -45 : 45;
			else if ( moveStrafe < 0.0 )
				moveYaw += moveForward > 0.0 ? 45 : -45;

			// Strafe is cleared once it is folded into the yaw, so a diagonal keeps a size of
			// `speed` rather than about 1.41 times it.
			moveStrafe = 0.0;

			if ( moveForward > 0.0 )
				moveForward = 1.0;
			else if ( moveForward < 0.0 )
				moveForward = -1.0;
		}

		if ( moveStrafe > 0.0 )
			moveStrafe = 1.0;
		else if ( moveStrafe < 0.0 )
			moveStrafe = -1.0;

		// With the 90-degree offset, yaw 0 gives cos 0 and sin 1, so forward 1 sets `velocityX` to
		// 0 and `velocityZ` to `speed`.
		double cos = Math.cos(Math.toRadians(moveYaw + 90.0F));
		double sin = Math.sin(Math.toRadians(moveYaw + 90.0F));
		motion.velocityX = moveForward * speed * cos + moveStrafe * speed * sin;
		motion.velocityZ = moveForward * speed * sin - moveStrafe * speed * cos;
	}

	// Uses the player's own yaw and movement input; the given angle and inputs are ignored
	public static final strictfp void setSpeed(final MoveEvent motion, final double speed, final float yaw, final float strafe, final float forward) {
		setSpeed(motion, speed, game.player.yaw,
				(double) game.player.movementInput.strafe,
				(double) game.player.movementInput.forward);
	}
}
