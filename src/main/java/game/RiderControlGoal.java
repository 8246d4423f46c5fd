/*
 * Lets a player riding a living entity steer it, one tick at a time. Each tick turns the mount
 * toward the rider's yaw, eases its speed toward maxSpeed and adds a sine-shaped bonus while a
 * boost started by reset() runs. It then scales the step by the slipperiness of the ground, jumps
 * up single-block rises ahead, and may wear the rider's carrot on a stick before calling travel.
 * shouldExecute gates all of this on a living mount with a Player rider, and start and stop zero
 * the speed between runs.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;
import __.MathUtil;
import __.NodeProcessor;

public final class RiderControlGoal extends Goal {

	/**
	 * The mount being steered; tick reads its rider each call and casts it to Player.
	 */
	private transient LivingEntity entity;
	/**
	 * Cap that currentSpeed eases toward; half of it gates item wear in tick, and 0.3 of it is the
	 * threshold in isStalled.
	 */
	private transient float maxSpeed;
	public static transient boolean disabled;
	/**
	 * Set by reset, cleared by start or once boostTime passes maxBoostTime; while set,
	 * shouldExecute does not require canBeSteered.
	 */
	private transient boolean boosting;
	/**
	 * Starts at 0 after start, grows by 1% of the remaining gap to maxSpeed per tick, and is
	 * zeroed again by stop.
	 */
	private transient float currentSpeed;
	/**
	 * Ticks elapsed in the current boost, reset to 0 by reset and raised once per boosting tick.
	 */
	private transient int boostTime;
	/**
	 * Boost length chosen by reset, between 140 and 980 ticks inclusive.
	 */
	private transient int maxBoostTime;
	private static transient long hashKey = Bootstrap2.combine(0xae472bbd061d8392L ^ 0x4390b468c2c0068L,
			0x8b09f3d982c729cbL ^ 0x992a07bd4248c6c0L, MethodHandles.lookup().lookupClass())
			.update(0x54bea0b0121812daL ^ 0x54be4412d9d659aeL);

	/**
	 * Returns its argument unchanged.
	 */
	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	/**
	 * Reports whether a boost is running.
	 */
	public strictfp boolean isActive() {
		return this.boosting;
	}

	/**
	 * Runs only after shouldExecute returned true, which guarantees the rider is a Player as the
	 * casts below require.
	 */
	@Override
	public strictfp void tick() {
		long key = hashKey ^ (0x3b3e196ebe7505dfL ^ 0x3b3e336f1d39b62eL);
		// a non-null flow state skips the regular steps below
		String[] flow = FlowState.current();
		Player rider = (Player) this.entity.rider;
		Creature creature = (Creature) this.entity;
		// Half the wrapped yaw gap: rider at 30 and mount at 0 give 15, which the clamps below cut
		// to 5.
		float turn = MathUtil.wrapDegrees(rider.yaw - this.entity.yaw) * 0.5F;
		int cmp;
		// limit the turn per tick to 5 degrees
		label1: {
			label2: {
				cmp = turn > 5.0F ? 1 : turn == 5.0F ? 0 : -1;
				if(flow != null) {
					break label1;
				}
				if(cmp <= 0) {
					break label2;
				}
				if(disabled) {
					throw null;
				}
				turn = 5.0F;
			}
			cmp = turn < -5.0F ? -1 : turn == -5.0F ? 0 : 1;
		}
		label3: {
			label4: {
				if(flow != null) {
					break label3;
				}
				if(cmp >= 0) {
					break label4;
				}
				if(disabled) {
					throw null;
				}
				turn = -5.0F;
			}
			// Wrapping keeps the mount's yaw in range after the clamped turn is added.
			this.entity.yaw = MathUtil.wrapDegrees(this.entity.yaw + turn);
			float speed = this.currentSpeed;
			float max = this.maxSpeed;
			cmp = speed < max ? -1 : speed == max ? 0 : 1;
		}
		// speed up slowly towards the maximum speed
		label5: {
			label6: {
				if(flow != null) {
					break label5;
				}
				if(cmp >= 0) {
					break label6;
				}
				if(disabled) {
					throw null;
				}
				// With maxSpeed 0.3 and speed 0, the first tick gives 0.003; the gap shrinks by 1%
				// each tick, so the maximum is only approached.
				this.currentSpeed += (this.maxSpeed - this.currentSpeed) * 0.01F;
				if(disabled) {
					throw null;
				}
			}
			float speed = this.currentSpeed;
			float max = this.maxSpeed;
			cmp = speed > max ? 1 : speed == max ? 0 : -1;
		}
		label7: {
			label8: {
				if(flow != null) {
					break label7;
				}
				if(cmp <= 0) {
					break label8;
				}
				if(disabled) {
					throw null;
				}
				// Any value above maxSpeed is cut back to it.
				this.currentSpeed = this.maxSpeed;
				if(disabled) {
					throw null;
				}
			}
			cmp = MathUtil.floor(this.entity.x);
		}
		// Floored coordinates of the mount's current block, reused for the ground lookup and the
		// jump check.
		int blockX = cmp;
		int blockY = MathUtil.floor(this.entity.y);
		int blockZ = MathUtil.floor(this.entity.z);
		float moveSpeed = this.currentSpeed;
		// count down the boost and add its speed bonus
		label9: {
			label10: {
				RiderControlGoal goal;
				int time;
				label11: {
					int boostValue;
					label12: {
						boostValue = this.boosting ? 1 : 0;
						if(flow != null) {
							break label12;
						}
						if(boostValue == 0) {
							break label9;
						}
						if(disabled) {
							throw null;
						}
						goal = this;
						// Post-increment: the test below sees the old boostTime. With maxBoostTime
						// 140, old values 0 to 140 keep boosting and 141 ends it.
						time = goal.boostTime;
						if(flow != null) {
							break label11;
						}
						if(disabled) {
							throw null;
						}
						boostValue = time;
						goal.boostTime = time + 1;
						if(disabled) {
							throw null;
						}
					}
					if(boostValue <= this.maxBoostTime) {
						break label10;
					}
					goal = this;
					time = 0;
					if(disabled) {
						throw null;
					}
				}
				goal.boosting = time != 0;
			}
			// The bonus follows a half sine over the boost: at boostTime/maxBoostTime = 0.5 the
			// sine is 1 and speed becomes 2.15 times as large, near both ends it is close to 0. It
			// is still added on the tick the boost ends.
			moveSpeed += moveSpeed * 1.15F * MathUtil.sin((float) this.boostTime / this.maxBoostTime * 3.1415927F);
		}
		// Used as is when the mount is airborne.
		float slipperiness = 0.91F;
		label14: {
			LivingEntity ground;
			label15: {
				ground = this.entity;
				if(flow != null) {
					break label15;
				}
				if(!ground.onGround) {
					break label14;
				}
				if(disabled) {
					throw null;
				}
				ground = this.entity;
				if(disabled) {
					throw null;
				}
			}
			// Looks one block below the mount's feet and scales that block's slipperiness by 0.91.
			slipperiness = ground.world.getBlockState(new BlockPos(MathUtil.ceil(blockX),
					MathUtil.ceil(blockY) - 1,
					MathUtil.ceil(blockZ))).getBlock().slipperiness * 0.91F;
		}
		// A slipperiness of 0.6 gives 0.546, whose cube is about 0.16277, so friction is about 1;
		// airborne, 0.91 cubed is 0.7536 and friction drops to about 0.216.
		float friction = 0.16277136F / (slipperiness * slipperiness * slipperiness);
		float sin = MathUtil.sin(creature.yaw * 3.1415927F / 180.0F);
		float cos = MathUtil.cos(creature.yaw * 3.1415927F / 180.0F);
		// Below 1 the divisor is 1, so step = moveSpeed × getMoveSpeed × friction; at 1 or more
		// the two moveSpeed factors cancel and step = getMoveSpeed × friction.
		float step = moveSpeed * (creature.getMoveSpeed() * friction / Math.max(moveSpeed, 1.0F));
		// Yaw 0 gives dx = 0 and dz = step; yaw 90 gives dx = -step and dz near 0.
		float dx = -(step * sin);
		float dz = step * cos;
		// look ahead along the main axis of movement, past the entity's half width
		int cmp2;
		label16: {
			label17: {
				label18: {
					label19: {
						float absX = MathUtil.abs(dx);
						float absZ = MathUtil.abs(dz);
						// Only the dominant axis is kept for the look-ahead; a tie falls to the z
						// branch.
						cmp2 = absX > absZ ? 1 : absX == absZ ? 0 : -1;
						if(flow != null) {
							break label18;
						}
						if(cmp2 <= 0) {
							break label19;
						}
						float offset;
						label21: {
							int sign;
							label22: {
								if(disabled) {
									throw null;
								}
								sign = dx < 0.0F ? -1 : dx == 0.0F ? 0 : 1;
								if(flow != null) {
									break label22;
								}
								label23: {
									if(disabled) {
										throw null;
									}
									if(sign >= 0) {
										break label23;
									}
									if(disabled) {
										throw null;
									}
									// Pushes the probe half the mount's width past its centre in
									// the direction of travel.
									dx -= this.entity.width / 2.0F;
								}
								offset = dx;
								if(flow != null) {
									break label21;
								}
								sign = offset > 0.0F ? 1 : offset == 0.0F ? 0 : -1;
								if(disabled) {
									throw null;
								}
							}
							if(sign > 0) {
								dx += this.entity.width / 2.0F;
							}
							offset = 0.0F;
						}
						// offset is 0 on this path, so the z part of the probe is dropped.
						dz = offset;
						if(flow != null) {
							break label19;
						}
						break label17;
					}
					// When |dx| is not larger, x is dropped and z is extended instead.
					dx = 0.0F;
					cmp2 = dz < 0.0F ? -1 : dz == 0.0F ? 0 : 1;
				}
				label24: {
					label25: {
						if(flow != null) {
							break label24;
						}
						if(cmp2 >= 0) {
							break label25;
						}
						if(disabled) {
							throw null;
						}
						dz -= this.entity.width / 2.0F;
					}
					cmp2 = dz > 0.0F ? 1 : dz == 0.0F ? 0 : -1;
				}
				if(flow != null) {
					break label16;
				}
				if(cmp2 <= 0) {
					break label17;
				}
				if(disabled) {
					throw null;
				}
				dz += this.entity.width / 2.0F;
			}
			cmp2 = MathUtil.floor(this.entity.x + dx);
		}
		int nextX = cmp2;
		int nextZ = MathUtil.floor(this.entity.z + dz);
		// Box sizes for the node queries: width plus one, and mount height plus rider height plus
		// one, each rounded up.
		int sizeX = MathUtil.ceil(this.entity.width + 1.0F);
		int sizeY = MathUtil.ceil(this.entity.height + rider.height + 1.0F);
		int sizeZ = MathUtil.ceil(this.entity.width + 1.0F);
		// jump when the next block is blocked but the space above both blocks is free
		int check;
		label26: {
			label27: {
				label28: {
					int other;
					label29: {
						// The obstacle check runs only when the probed cell differs from the
						// current one in x or z; otherwise control goes straight to the creative
						// test.
						check = blockX;
						other = nextX;
						if(flow != null) {
							break label29;
						}
						if(check != other) {
							break label28;
						}
						if(disabled) {
							throw null;
						}
						check = blockZ;
						if(flow != null) {
							break label26;
						}
						if(disabled) {
							throw null;
						}
						other = nextZ;
						if(disabled) {
							throw null;
						}
					}
					if(check == other) {
						break label27;
					}
				}
				// This is the block in the mount's own cell, not the probed one.
				Block block = this.entity.world.getBlockState(new BlockPos(blockX, blockY, blockZ)).getBlock();
				int canJump;
				label31: {
					label32: {
						label33: {
							label34: {
								// Stairs and slabs give no jump; any other solid block allows one;
								// air allows one only if the block below it is not a stair or
								// slab.
								if(!this.isBlocking(block)) {
									break label32;
								}
								if(block.getMaterial() != Material.AIR) {
									break label34;
								}
								if(disabled) {
									throw null;
								}
								canJump = this.isBlocking(this.entity.world.getBlockState(new BlockPos(blockX,
										blockY - 1, blockZ)).getBlock()) ? 1 : 0;
								if(flow != null) {
									break label33;
								}
								if(disabled) {
									throw null;
								}
								if(canJump == 0) {
									break label32;
								}
								if(disabled) {
									throw null;
								}
							}
							canJump = 1;
						}
						if(disabled) {
							throw null;
						}
						break label31;
					}
					canJump = 0;
				}
				int jumpAllowed = canJump;
				check = jumpAllowed;
				if(flow != null) {
					break label26;
				}
				if(check == 0) {
					break label27;
				}
				if(disabled) {
					throw null;
				}
				// A jump also needs node type 0 at the probed cell and type 1 one level up in both
				// the current and the probed cell.
				check = NodeProcessor.getNodeType(this.entity.world, this.entity, nextX, blockY, nextZ,
						sizeX, sizeY, sizeZ, false, false, true);
				if(flow != null) {
					break label26;
				}
				if(disabled) {
					throw null;
				}
				if(check != 0) {
					break label27;
				}
				if(disabled) {
					throw null;
				}
				check = 1;
				if(flow != null) {
					break label26;
				}
				if(disabled) {
					throw null;
				}
				if(check != NodeProcessor.getNodeType(this.entity.world, this.entity, blockX, blockY + 1, blockZ,
						sizeX, sizeY, sizeZ, false, false, true)) {
					break label27;
				}
				if(disabled) {
					throw null;
				}
				check = 1;
				if(flow != null) {
					break label26;
				}
				if(disabled) {
					throw null;
				}
				if(check != NodeProcessor.getNodeType(this.entity.world, this.entity, nextX, blockY + 1, nextZ,
						sizeX, sizeY, sizeZ, false, false, true)) {
					break label27;
				}
				if(disabled) {
					throw null;
				}
				creature.getJumpControl().jump();
				if(disabled) {
					throw null;
				}
			}
			// Creative riders skip the item wear below.
			check = rider.abilities.creativeMode ? 1 : 0;
		}
		// a random boost wears the rider's steering item
		LivingEntity mover;
		label42: {
			RiderControlGoal goal;
			label43: {
				label44: {
					label45: {
						if(flow != null) {
							break label45;
						}
						if(check != 0) {
							break label44;
						}
						if(disabled) {
							throw null;
						}
						goal = this;
						if(flow != null) {
							break label43;
						}
						if(disabled) {
							throw null;
						}
						float speed = goal.currentSpeed;
						// With maxSpeed 0.3, wear needs a speed of at least 0.15.
						float half = this.maxSpeed * 0.5F;
						check = speed > half ? 1 : speed == half ? 0 : -1;
						if(disabled) {
							throw null;
						}
					}
					if(check < 0) {
						break label44;
					}
					mover = this.entity;
					if(flow != null) {
						break label42;
					}
					if(disabled) {
						throw null;
					}
					// About a 0.6% chance per tick, and only while no boost is running.
					if(!(mover.getRandom().nextFloat() < 0.006F)) {
						break label44;
					}
					if(disabled) {
						throw null;
					}
					goal = this;
					if(flow != null) {
						break label43;
					}
					if(disabled) {
						throw null;
					}
					if(goal.boosting) {
						break label44;
					}
					if(disabled) {
						throw null;
					}
					ItemStack held = rider.getHeldItem();
					if(flow != null) {
						return;
					}
					if(held == null) {
						break label44;
					}
					ItemStack stack;
					label52: {
						if(disabled) {
							throw null;
						}
						stack = held;
						if(flow != null) {
							break label52;
						}
						if(disabled) {
							throw null;
						}
						// Only a held carrot on a stick takes the 1 point of damage.
						if(stack.getItem() != Items.CARROT_ON_A_STICK) {
							break label44;
						}
						if(disabled) {
							throw null;
						}
						held.damage(1, rider);
						if(flow != null) {
							return;
						}
						if(disabled) {
							throw null;
						}
						stack = held;
						if(disabled) {
							throw null;
						}
					}
					// When the damage uses up the stack, the selected hotbar slot gets a fishing
					// rod carrying the old stack's tag.
					if(stack.count == 0) {
						ItemStack replacement = new ItemStack(Items.FISHING_ROD);
						replacement.setTag(held.getTag());
						rider.inventory.mainItems[rider.inventory.selectedSlot] = replacement;
					}
				}
				goal = this;
			}
			mover = goal.entity;
		}
		// Moves forward by moveSpeed with no sideways part; every path through the method reaches
		// this call.
		mover.travel(0.0F, moveSpeed);
	}

	/**
	 * Runs while the mount is alive and ridden by a Player, and either a boost is running or the
	 * mount can be steered.
	 */
	@Override
	public strictfp boolean shouldExecute() {
		long key = hashKey ^ (0x934da2dded5ba1e3L ^ 0x934d93f9fd2f82e8L);
		if(!this.entity.isAlive() || this.entity.rider == null) {
			return false;
		}
		if(disabled) {
			throw null;
		}
		if(!(this.entity.rider instanceof Player)) {
			return false;
		}
		if(disabled) {
			throw null;
		}
		if(!this.boosting) {
			if(disabled) {
				throw null;
			}
			if(!this.entity.canBeSteered()) {
				return false;
			}
			if(disabled) {
				throw null;
			}
		}
		return true;
	}

	/**
	 * Returns false only for stairs and slabs; every other block, air included, counts as
	 * blocking.
	 */
	private strictfp boolean isBlocking(final Block blockState) {
		long key = hashKey ^ (0x160effcd9a3016a6L ^ 0x160ef8f53496e397L);
		if(blockState instanceof StairsBlock || blockState instanceof SlabBlock) {
			return false;
		}
		if(disabled) {
			throw null;
		}
		return true;
	}

	/**
	 * Starts a boost; nextInt(841) gives 0 to 840, so the length is 140 to 980 ticks.
	 */
	public strictfp void reset() {
		this.boosting = true;
		this.boostTime = 0;
		this.maxBoostTime = this.entity.getRandom().nextInt(841) + 140;
	}

	public RiderControlGoal(final LivingEntity entity, final float maxSpeed) {
		this.entity = entity;
		this.maxSpeed = maxSpeed;
		this.setFlags(7);
	}

	/**
	 * Each run starts from rest with no boost.
	 */
	@Override
	public strictfp void start() {
		this.boosting = false;
		this.currentSpeed = 0.0F;
	}

	/**
	 * Only the speed is cleared, so a running boost survives stop.
	 */
	@Override
	public strictfp void stop() {
		this.currentSpeed = 0.0F;
	}

	/**
	 * True only when no boost is running and the speed exceeds 30% of maxSpeed: with maxSpeed 0.3,
	 * above 0.09.
	 */
	public strictfp boolean isStalled() {
		long key = hashKey ^ (0x265dd35299d55c49L ^ 0x265dfe71be66fdbaL);
		boolean stalled;
		if(!this.isActive() && this.currentSpeed > this.maxSpeed * 0.3F) {
			if(disabled) {
				throw null;
			}
			stalled = true;
			return stalled;
		} else {
			stalled = false;
			return stalled;
		}
	}
}
