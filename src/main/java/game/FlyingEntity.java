/*
 * Gives an airborne mob its own movement: fall and ladder handling are turned off, and each
 * movement call picks one of three regimes. In water the entity accelerates by 0.02 and keeps 80%
 * of its velocity. In lava it accelerates by 0.02 and keeps half. Otherwise it accelerates through
 * air or over ground, with friction taken from the block below. After the water, lava or air
 * regime runs, the horizontal distance moved since the previous position drives the limb-swing
 * animation.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Mob;
import world.BlockPos;
import __.MathUtil;

public abstract class FlyingEntity extends Mob
{
	/**
	 * Per-class value built once at class load from Bootstrap2 and this class's lookup;
	 * moveWithHeading mixes it into a local key.
	 */
	private static transient long seed = Bootstrap2.combine(0xef5f5974a54f303fL ^ 0xfbdfc74ba58f22ecL,
			0x5a0f74025ef703ddL ^ 0x6e0832c259c34d53L, MethodHandles.lookup().lookupClass())
			.update(0xb512b9146fd3a0e9L ^ 0xb51280d9b75f9d3fL);
	public static transient boolean disabled7;

	/**
	 * Empty body, so a reported fall distance has no effect through this method.
	 */
	@Override
	public strictfp void fall(float distance, float damageMultiplier)
	{
	}

	/**
	 * Reports that this entity is never on a ladder.
	 */
	@Override
	public strictfp boolean isOnLadder()
	{
		return false;
	}

	/**
	 * Empty body, so no fall state is tracked from movement.
	 */
	@Override
	protected strictfp void updateFallState(double y, boolean grounded, Block block, BlockPos pos)
	{
	}

	public FlyingEntity(World world)
	{
		super(world);
	}

	@Override
	public strictfp void moveWithHeading(float strafe, float forward)
	{
		long key = seed ^ (0x576d03676b70766dL ^ 0x576d6e9f06d074b1L);
		String[] flags = FlowState.current();
		try
		{
			moved:
			{
				airMovement:
				{
					halveMotionZ:
					{
						boolean inFluid;
						fluidMovement:
						{
							lavaCheck:
							{
								// Water is tested first; lava is only checked when the entity is
								// not in water.
								inFluid = this.isInWater();
								if(flags != null)
								{
									break fluidMovement;
								}

								if(!inFluid)
								{
									break lavaCheck;
								}

								if(disabled7)
								{
									throw null;
								}

								this.moveFlying(strafe, forward, 0.02F);
								this.moveEntity(this.motionX, this.motionY, this.motionZ);
								// Keeping 0.8 of each component per call makes water motion decay
								// quickly: with no further input, a speed of 1.0 drops to 0.512
								// after three calls.
								this.motionX *= 0.800000011920929D;
								this.motionY *= 0.800000011920929D;
								this.motionZ *= 0.800000011920929D;
								if(flags == null)
								{
									break moved;
								}

								if(disabled7)
								{
									throw null;
								}
							}

							if(flags != null)
							{
								break halveMotionZ;
							}

							if(disabled7)
							{
								throw null;
							}

							// Reached only when the entity is not in water.
							inFluid = this.isInLava();
							if(disabled7)
							{
								throw null;
							}
						}

						if(!inFluid)
						{
							break airMovement;
						}

						this.moveFlying(strafe, forward, 0.02F);
						this.moveEntity(this.motionX, this.motionY, this.motionZ);
						// Lava keeps half of X and Y here; Z is halved just after this block.
						this.motionX *= 0.5D;
						this.motionY *= 0.5D;
						if(disabled7)
						{
							throw null;
						}
					}

					this.motionZ *= 0.5D;
					if(flags == null)
					{
						break moved;
					}
				}

				// Friction of the block below when on the ground
				float friction = 0.91F;
				groundFriction:
				{
					groundCheck:
					{
						if(flags != null)
						{
							break groundCheck;
						}

						if(!this.onGround)
						{
							break groundFriction;
						}

						if(disabled7)
						{
							throw null;
						}

						if(disabled7)
						{
							throw null;
						}
					}

					// Uses the block one below the bounding box's bottom at the floored X and Z,
					// scaling its slipperiness by 0.91; off the ground friction stays 0.91.
					friction = this.world.getBlockState(new BlockPos(MathUtil.floor(this.posX),
							MathUtil.floor(this.getBoundingBox().minY) - 1, MathUtil.floor(this.posZ)))
							.getBlock().slipperiness * 0.91F;
				}

				// Dividing by friction cubed gives less push on slipperier ground: friction 0.91
				// gives 0.91³ ≈ 0.7536 and a scale of about 0.216, so ground acceleration is about
				// 0.0216, while the air always uses 0.02.
				float accelerationScale = 0.16277136F / (friction * friction * friction);
				float acceleration;
				if(this.onGround)
				{
					acceleration = 0.1F * accelerationScale;
					if(disabled7)
					{
						throw null;
					}
				}
				else
				{
					acceleration = 0.02F;
				}

				this.moveFlying(strafe, forward, acceleration);
				// Drag follows the same rule as friction and is applied after moveEntity, so
				// velocity shrinks by it once per call.
				float drag = 0.91F;
				applyDrag:
				{
					groundDrag:
					{
						if(flags != null)
						{
							break applyDrag;
						}

						if(!this.onGround)
						{
							break groundDrag;
						}

						if(disabled7)
						{
							throw null;
						}

						drag = this.world.getBlockState(new BlockPos(MathUtil.floor(this.posX),
								MathUtil.floor(this.getBoundingBox().minY) - 1, MathUtil.floor(this.posZ)))
								.getBlock().slipperiness * 0.91F;
					}

					this.moveEntity(this.motionX, this.motionY, this.motionZ);
					this.motionX *= (double)drag;
					this.motionY *= (double)drag;
				}

				this.motionZ *= (double)drag;
			}

			// Moving 0.1 blocks horizontally gives swing 0.4, and limbSwingAmount moves 40% of the
			// way there, from 0 to 0.16; any move over 0.25 blocks is capped at 1.
			this.prevLimbSwingAmount = this.limbSwingAmount;
			double deltaX = this.posX - this.prevPosX;
			double deltaZ = this.posZ - this.prevPosZ;
			float swing = MathUtil.sqrt(deltaX * deltaX + deltaZ * deltaZ) * 4.0F;
			if(flags != null)
			{
				return;
			}

			if(swing > 1.0F)
			{
				if(disabled7)
				{
					throw null;
				}

				swing = 1.0F;
			}

			this.limbSwingAmount += (swing - this.limbSwingAmount) * 0.4F;
			this.limbSwing += this.limbSwingAmount;
		}
		catch(FlowException exception)
		{
			// Rethrows the same FlowException unchanged.
			throw identity(exception);
		}
	}

	private static strictfp FlowException identity(FlowException exception)
	{
		return exception;
	}
}
