package game;

import common.Bootstrap2;
import java.lang.invoke.MethodHandles;

public abstract class LivingEntity extends Entity {

    protected transient double targetX;
    protected transient double targetY;
    protected transient double targetZ;
    protected transient double targetYawRaw;
    protected transient double targetPitch;
    protected transient int interpSteps;

    protected transient boolean moving;
    private transient int hurtTimer;
    private transient int attackTimer;
    private transient float speed;
    public transient float motionX;
    protected transient float motionY;
    protected transient float jumpHeight;
    protected transient float ascentSpeed;
    public transient float motionZ;
    private transient boolean dirty;
    public transient boolean onGround;

    // When set, the guarded code paths throw
    public static transient boolean disabled;

    private static transient long cipherCache = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL, 0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass()).update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);

    public strictfp boolean isOnLadder() {
        long l = cipherCache ^ (0x442a077d463bbdeeL ^ 0x442a3976a3cfd864L);
        int x = MathHelper.floor(this.posX);
        int y = MathHelper.floor(this.getPitchPos().y);
        int z = MathHelper.floor(this.posZ);
        Material material = this.world.getBlockState(new BlockPos(x, y, z)).getMaterial();
        // Any material other than air or water ends the check right here, without consulting
        // Climbable.
        if (material != Materials.AIR) {
            if (material != Materials.WATER) {
                return ((int) ((long) (0x31673339) ^ 0x31673339)) != 0;
            }
            if (disabled) {
                throw null;
            }
        }
        if (this instanceof Climbable) {
            if (disabled) {
                throw null;
            }
            if (((Climbable) this).canClimb()) {
                return ((int) ((long) (0x31673339) ^ 0x31673339)) != 0;
            }
            if (disabled) {
                throw null;
            }
        }

        return ((int) ((long) (0xe6bfd43d) ^ 0xaa9ac173)) != 0;
    }

    protected strictfp void registerAttributes() {
        this.getDataWatcher().register(DataKeys.FLAGS);
        this.getDataWatcher().register(DataKeys.AIR_SUPPLY);
        this.getDataWatcher().register(DataKeys.NAME);
    }

    protected strictfp void applyStackEffect(ItemStack stack) {
        long l = cipherCache ^ (0xe4d1f0fcf3b5b42aL ^ 0xe4d1d9600ac5a7e5L);
        // dirty is set on both sides, but only the server applies the effect.
        this.dirty = ((int) ((long) (0x8ee9b243) ^ 0x8ee9b242)) != 0;
        if (this.world.isClientSide) {
            return;
        }
        // The handler table is indexed by the stack id, so the id must lie within handlers.
        EquipmentSlot.handlers[stack.getId()].handle(this, this.getDataWatcher(), stack.getLevel());
        if (disabled) {
            throw null;
        }
    }

    @Override
    public strictfp void travel(float f, float f1) {
        long l = cipherCache ^ (0x1f7dd977b9d760afL ^ 0x1f7d84bb1cfd5e1fL);
        super.travel(f, f1);
        ItemStack stack = this.getStackInSlot(EquipmentSlot.MAINHAND);
        float f2;
        if (stack != null) {
            f2 = stack.getLevel() + ((int) ((long) (0x98411e9b) ^ 0x98411e9a));
            if (disabled) {
                throw null;
            }
        } else f2 = 0.0f;
        float f3 = f2;
        // The fall is reduced by 3 and by the main-hand bonus before scaling. For example, f = 5
        // with an empty hand and f1 = 1 gives distance 2, and anything at or below the threshold
        // does nothing.
        int distance = MathHelper.ceil((f - 3.0f - f3) * f1);
        if (distance > 0) {
            this.playSound(this.getSoundName(distance), 1.0f, 1.0f);
            this.damageItem(DamageCause.MAGIC, distance);
            int x = MathHelper.floor(this.posX);
            // Samples the block just below the feet, not the block the entity stands inside.
            int y = MathHelper.floor(this.posY - 0.20000000298023224D);
            int z = MathHelper.floor(this.posZ);
            Material material = this.world.getBlockState(new BlockPos(x, y, z)).getMaterial();
            if (material.getId() != Fluid.NONE) {
                Material.Props props = material.props;
                this.playSound(props.getSound(), props.getVolume() * 0.5F, props.getPitch() * 0.75F);
            }
        }
    }

    protected strictfp float applyResistance(DamageCause cause, float f) {
        float fResult = f;
        long l = cipherCache ^ (0xc08b74dadc886400L ^ 0xc08b2e0a929d548aL);
        // Void damage skips both reductions and is returned unscaled.
        if (cause.isVoid()) {
            return fResult;
        }
        if (this.hasItemInSlot(EquipmentSlot.OFFHAND) && cause != DamageCause.VOID) {

            fResult = fResult * ((int) ((long) (-1210646616) ^ -1210646607) - (this.getStackInSlot(EquipmentSlot.OFFHAND).getLevel() + ((int) ((long) (0xf5ad84b9) ^ 0xf5ad84b8))) * ((int) ((long) (0x44a4d659) ^ 0x44a4d65c))) / 25.0f;
            if (disabled) {
                throw null;
            }
        }
        // Off-hand reduction can reach zero or below. That result becomes 0, and armor is not
        // applied to it.
        if (fResult <= 0.0f) {
            return 0.0f;
        }
        // The protection level is capped before scaling, which keeps the factor from going
        // negative.
        int level = Armor.getProtection(this.getArmorValue(), cause);
        if (level > ((int) ((long) (1728023690) ^ 1728023710))) {
            level = ((int) ((long) (-1057598573) ^ -1057598585));
        }
        if (level > 0) {
            fResult = fResult * ((int) ((long) (203465721) ^ 203465696) - level) / 25.0f;
        }
        return fResult;
    }

    @Override
    protected strictfp void updateMovement(double d, boolean z, Material material, BlockPos pos) {
        long l = cipherCache ^ (0xee4c3011d12314ccL ^ 0xee4c35ea97f4c1ccL);
        if (!this.isSubmerged()) {
            this.updateWater();
            if (disabled) {
                throw null;
            }
        }
        // The ServerWorld cast below relies on this server-side check.
        if (!this.world.isClientSide && this.fallDistance > 3.0F) {
            if (disabled) {
                throw null;
            }
            if (z) {
                if (disabled) {
                    throw null;
                }
                BlockState state = this.world.getBlockState(pos);
                Material mat = state.getMaterial();
                // Only the distance beyond 3 counts. For example, fallDistance 10 gives f = 7, d1
                // = 0.2 + 7/15 ≈ 0.667, and 100 particles.
                float f = MathHelper.ceil(this.fallDistance - 3.0F);
                if (mat.getId() != Fluid.NONE) {
                    double d1 = Math.min(0.2F + f / 15.0F, 10.0F);
                    // Capping at 2.5 limits the burst to 375 particles. This cap is reached once f
                    // is 35 or more.
                    if (d1 > 2.5D) d1 = 2.5D;
                    int i = (int) (150.0D * d1);
                    ((ServerWorld)this.world).spawnParticles(Effect.CLOUD, this.posX, this.posY, this.posZ, i, 0.0D, 0.0D, 0.0D, 0.15000000596046448D, Material.getStateId(state));
                }
            }
        }
        // fallDistance is read above, before the superclass update runs.
        super.updateMovement(d, z, material, pos);
    }

    // Decodes a UTF-8 style byte sequence into a string
    private static strictfp String decodeString(byte[] bs) {
        int i = ((int) ((long) (0xa4116ca0) ^ 0xa4116ca0));
        // A byte sequence never decodes to more chars than it has bytes, so this array is always
        // big enough. Only the first i entries are returned.
        char[] cs = new char[bs.length];
        int n = ((int) ((long) (0xf9daae20) ^ 0xf9daae20));
        while (n < cs.length) {
            int n2;
            if ((n2 = ((int) ((long) (-361926638) ^ -361926419)) & bs[n]) < ((int) ((long) (170418712) ^ 170418904))) {
                cs[i++] = (char) n2;
                if (disabled) {
                    throw null;
                }
            } else if (n2 < ((int) ((long) (455100383) ^ 455100223))) {
                char cArr = (char) (((char) (n2 & ((int) ((long) (474063346) ^ 474063341)))) << ((int) ((long) (0x1bba308b) ^ 0x1bba308d)));
                n++;
                char cArr2 = (char) (cArr | ((char) (bs[n] & ((int) ((long) (330227599) ^ 330227632)))));
                cs[i++] = cArr2;
                if (disabled) {
                    throw null;
                }
            } else if (n < bs.length - ((int) ((long) (0x318e7e20) ^ 0x318e7e22))) {
                char cArr = (char) (((char) (n2 & ((int) ((long) (0x7a1090c6) ^ 0x7a1090c9)))) << ((int) ((long) (0xba813a27) ^ 0xba813a2b)));
                n++;
                char cArr3 = (char) (cArr | (((char) (bs[n] & ((int) ((long) (-595425027) ^ -595425086)))) << ((int) ((long) (0xcd880267) ^ 0xcd880261))));
                n++;
                char cArr4 = (char) (cArr3 | ((char) (bs[n] & ((int) ((long) (-151795800) ^ -151795817)))));
                cs[i++] = cArr4;
            }
            n++;
            if (disabled) {
                throw null;
            }
        }
        return new String(cs, ((int) ((long) (0x1e183f3c) ^ 0x1e183f3c)), i);
    }

    public strictfp void setSpeed(float speed) {
        float speedLocal = speed;
        long l = cipherCache ^ (0x5e3543de4507da65L ^ 0x5e352d358c07ddcdL);
        // Negative speeds become 0. NaN passes this test unchanged.
        if (speedLocal < 0.0f) {
            speedLocal = 0.0f;
        }
        this.speed = speedLocal;
    }

    protected strictfp void updateSpeed() {
        long l = cipherCache ^ (0xf500ab334e7f6abcL ^ 0xf500f8cb9334831eL);
        // Vertical velocity is replaced, not added to. Horizontal velocity gets a 0.2 push along
        // the facing only while moving.
        this.velocityY = this.getPitchValue();
        if (this.hasItemInSlot(EquipmentSlot.MAINHAND)) {
            this.velocityY = this.velocityY + (double) ((this.getStackInSlot(EquipmentSlot.MAINHAND).getLevel() + ((int) ((long) (0x31026109) ^ 0x31026108))) * 0.1F);
            if (disabled) {
                throw null;
            }
        }
        if (this.isMoving()) {
            // Converts degrees to radians for cos and sin.
            float f = this.yaw * 0.017453292F;
            this.velocityX = this.velocityX - (double) (MathHelper.cos(f) * 0.2F);
            this.velocityZ = this.velocityZ + (double) (MathHelper.sin(f) * 0.2F);
        }
        this.jumping = ((int) ((long) (0xe6391128) ^ 0xe6391129)) != 0;
    }

    protected strictfp String getSoundName(int i) {
        long l = cipherCache ^ (0xe108dff8a97a85c4L ^ 0xe108e24527b71cf1L);
        String s;
        if (i > ((int) ((long) (-750433432) ^ -750433428))) {
            s = largeFallSound((int) ((long) (-387359385) ^ -387352420), 0x4433449366db59ecL ^ 0xe0d4409553e6764L ^ l);
            if (disabled) {
                throw null;
            }
        } else s = smallFallSound((int) ((long) (1858392903) ^ 1858371668), 0xc1ec5eda37c34c4cL ^ 0xc0b521f02fd78420L ^ l);
        return s;
    }

    public strictfp void tickMovement() {
        long l = cipherCache ^ (0x9eac6671d81f0b39L ^ 0x9eac7d66a85ec0cdL);
        if (this.attackTimer > 0) {
            this.attackTimer -= ((int) ((long) (0xd114d1c7) ^ 0xd114d1c6));
            if (disabled) {
                throw null;
            }
        }
        if (this.interpSteps > 0) {
            // Each interpolation tick covers 1/interpSteps of the remaining gap, so the last step
            // lands exactly on the target. With 4 steps and a target 8 ahead, the entity moves 2
            // and 3 steps remain.
            double d = this.posX + (this.targetX - this.posX) / this.interpSteps;
            double d1 = this.posY + (this.targetY - this.posY) / this.interpSteps;
            double d2 = this.posZ + (this.targetZ - this.posZ) / this.interpSteps;
            // Wrapping the yaw difference makes the turn take the short way. Going from 170 to
            // -170 gives +20 rather than -340.
            double yawDelta = MathHelper.wrapDegrees(this.targetYawRaw - this.yaw);
            this.yaw = (float) (this.yaw + yawDelta / this.interpSteps);
            this.pitch = (float) (this.pitch + (this.targetPitch - this.pitch) / this.interpSteps);
            this.interpSteps -= ((int) ((long) (0x25e90f83) ^ 0x25e90f82));
            this.setPosition(d, d1, d2);
            this.setRotation(this.yaw, this.pitch);
            if (disabled) {
                throw null;
            }
        } else if (!this.isInWater()) {
            this.velocityX = this.velocityX * 0.98D;
            this.velocityY = this.velocityY * 0.98D;
            this.velocityZ = this.velocityZ * 0.98D;
            if (disabled) {
                throw null;
            }
        }
        // Components smaller than 0.005 snap to zero, which stops endless creeping after repeated
        // 0.98 damping.
        if (Math.abs(this.velocityX) < 0.005D) {
            this.velocityX = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        if (Math.abs(this.velocityY) < 0.005D) {
            this.velocityY = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        if (Math.abs(this.velocityZ) < 0.005D) {
            this.velocityZ = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        // Every push must be matched by a pop. The friction section is pushed and popped inside
        // this one.
        this.world.profiler.push(tickSection((int) ((long) (42971224) ^ 42976367), 0x136ae208a7a1a8feL ^ 0x5bbe5b6113b9569L ^ l));
        if (this.isRiding()) {
            // A riding entity loses its own motion and its moving flag each tick, so the jump
            // section below does nothing for it.
            this.moving = ((int) ((long) (0xe8ca61f9) ^ 0xe8ca61f9)) != 0;
            this.motionX = 0.0F;
            this.motionZ = 0.0F;
            this.motionY = 0.0F;
            if (disabled) {
                throw null;
            }
        } else if (this.isInWater()) {
            this.world.profiler.push(frictionSection((int) ((long) (521448958) ^ 521449053), 0x8b41c1c034c70093L ^ 0xc86787ade12dca80L ^ l));
            this.applyFriction();
            this.world.profiler.pop();
            if (disabled) {
                throw null;
            }
        }
        this.world.profiler.pop();
        this.world.profiler.push(jumpSection((int) ((long) (-1391867430) ^ -1391872426), 0x76be8de24cb5cb4L ^ 0x6959215e491ea9dL ^ l));
        if (this.moving) {
            if (!this.isSubmerged()) {
                if (this.canAttack()) {
                    this.attack();
                    if (disabled) {
                        throw null;
                    }
                } else if (this.hasTarget && this.attackTimer == 0) {
                    if (disabled) {
                        throw null;
                    }
                    this.updateSpeed();
                    this.attackTimer = ((int) ((long) (1040348329) ^ 1040348323));
                    if (disabled) {
                        throw null;
                    }
                }
            } else {
                if (disabled) {
                    throw null;
                }
                this.jump();
                if (disabled) {
                    throw null;
                }
            }
        } else {
            // Stopping clears the timer, so the next move can act on its first tick.
            this.attackTimer = ((int) ((long) (0x75afb932) ^ 0x75afb932));
        }
        this.world.profiler.pop();
        this.world.profiler.push(travelSection((int) ((long) (-1130621042) ^ -1130605245), 0xc501bd235209b9a6L ^ 0xd13cdc479fc532ddL ^ l));
        this.motionX = this.motionX * 0.98F;
        this.motionZ = this.motionZ * 0.98F;
        this.motionY = this.motionY * 0.9F;
        this.moveFlying(this.motionX, this.motionZ);
        this.world.profiler.pop();
        this.world.profiler.push(fallSection((int) ((long) (337579266) ^ 337608175), 0x4c3493bfaf0bf54cL ^ 0x40a51ea0f6bacc18L ^ l));
        if (!this.world.isClientSide) {
            this.updateFallDistance();
            if (disabled) {
                throw null;
            }
        }
        this.world.profiler.pop();
    }

}
