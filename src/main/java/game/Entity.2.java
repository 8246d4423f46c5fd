package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

/**
 * Обыкновенный класс представляющий собой любую сущность.
 */
public abstract class Entity extends BaseEntity {
    /**
     * This grows by the smoothed speed on each tick that reaches the end of moveWithInput. This
     * method never reduces it.
     */
    public transient float distanceWalked;
    /**
     * Smoothed step speed. Each tick it moves 40% toward the capped step speed, which lies between
     * 0 and 1, so it stays in that range once it starts there.
     */
    public transient float speed;
    private transient int counter;
    protected transient double storedValue;
    /**
     * The input factor used when not on the ground and not in water or lava, in place of the
     * friction-derived ground factor.
     */
    public transient float airMoveFactor;
    /**
     * Checked throughout moveWithInput. When it is true, the next check runs throw null, which
     * raises a NullPointerException and leaves the tick with whatever motion and position changes
     * were already applied.
     */
    public static transient boolean disabled;
    private static transient long lookupKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    /**
     * Holds the value speed had before the latest update. It is set on every normal tick,
     * including when the entity cannot move.
     */
    public transient float prevSpeed;

    /**
     * Moves the entity for one tick from strafe and forward input, applying water, lava,
     * ladder and ground physics, then updates the walked distance.
     */
    public strictfp void moveWithInput(final float strafe, final float forward) {
        long key = lookupKey ^ (0xdb23be002b800a6bL ^ 0xdb23bf5333de211cL);
        // The branches taken when this is non-null lead along alternate paths.
        String[] strings = FlowState.current();
        // Holds posY from before a fluid move, for the step-up check. It is later reused for the X
        // distance moved this tick.
        double saved;
        Entity self;
        // The nested labels only route control. Breaking a label resumes just after its closing
        // brace, so every physics branch ends by breaking out to physicsDone and reaching the
        // prevSpeed copy and speed update at the bottom.
        computeSpeed: {
            Entity entity;
            computeDelta: {
                Entity mover;
                Entity source;
                setPrevSpeed: {
                    physicsDone: {
                        FlowException flyingError;
                        FlowException finalError;
                        flyingFailed: {
                            FlowException castError;
                            castFailed: {
                                FlowException instanceError;
                                instanceFailed: {
                                    FlowException selfError;
                                    selfFailed: {
                                        FlowException waterError;
                                        waterFailed: {
                                            FlowException initialError;
                                            initialFailed: {
                                                try {
                                                    entity = this;
                                                    if (strings != null) {
                                                        // A non-null flag list skips all physics and the
                                                        // prevSpeed copy. The tail of the method then
                                                        // returns before speed or distanceWalked change.
                                                        break computeDelta;
                                                    }
                                                    // An entity that cannot move gets no physics this
                                                    // tick. It still records prevSpeed and updates its
                                                    // walked speed from any position change since
                                                    // prevPosX and prevPosZ.
                                                    if (!entity.canMove()) {
                                                        break physicsDone;
                                                    }
                                                } catch (FlowException caught) {
                                                    // A failure in a step is passed through wrap and
                                                    // carried outward by breaking to the matching label.
                                                    // The chain near the end of the method wraps it
                                                    // again at each level.
                                                    try {
                                                        throw wrap(caught);
                                                    } catch (FlowException wrapped) {
                                                        initialError = wrapped;
                                                        break initialFailed;
                                                    }
                                                }
                                                Entity current;
                                                waterPhysicsReady: {
                                                    waterPhysics: {
                                                        boolean inFluid;
                                                        lavaChecked: {
                                                            try {
                                                                // Same disabled guard as throughout the method:
                                                                // throw null raises a NullPointerException.
                                                                if (disabled) {
                                                                    throw null;
                                                                }
                                                                // Water takes priority over lava. Lava is only
                                                                // checked when the entity is not in water, or when
                                                                // it is a player who is flying.
                                                                inFluid = isInWater();
                                                                if (strings != null) {
                                                                    break lavaChecked;
                                                                }
                                                            } catch (FlowException caught) {
                                                                initialError = caught;
                                                                break initialFailed;
                                                            }
                                                            checkLava: {
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    if (!inFluid) {
                                                                        break checkLava;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    waterError = caught;
                                                                    break waterFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    current = this;
                                                                    if (strings != null) {
                                                                        break waterPhysicsReady;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    selfError = caught;
                                                                    break selfFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    // Any non-player in water goes straight to the water
                                                                    // branch. Breaking waterPhysics lands just before
                                                                    // the water physics.
                                                                    if (!(current instanceof Player)) {
                                                                        break waterPhysics;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    instanceError = caught;
                                                                    break instanceFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    current = (Player) this;
                                                                    if (strings != null) {
                                                                        break waterPhysicsReady;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    castError = caught;
                                                                    break castFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    // A flying player in water is not given water
                                                                    // physics. It falls through to the lava check, and
                                                                    // if it is not in lava either, to ground physics.
                                                                    if (!((Player) current).abilities.flying) {
                                                                        break waterPhysics;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    flyingError = caught;
                                                                    break flyingFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    finalError = caught;
                                                                    throw wrap(finalError);
                                                                }
                                                            }
                                                            try {
                                                                // inFluid is reused for the lava result. From here
                                                                // on it means in lava, not in water.
                                                                inFluid = isInLava();
                                                            } catch (FlowException caught) {
                                                                finalError = caught;
                                                                throw wrap(finalError);
                                                            }
                                                            if (disabled) {
                                                                throw null;
                                                            }
                                                        }
                                                        Entity living;
                                                        lavaPhysicsReady: {
                                                            lavaPhysics: {
                                                                groundPhysics: {
                                                                    lavaPlayerChecked: {
                                                                        FlowException lavaCheckError;
                                                                        FlowException lavaCastError;
                                                                        lavaCheckFailed: {
                                                                            try {
                                                                                // In the normal path, not being in lava means ground
                                                                                // physics.
                                                                                if (strings != null) {
                                                                                    break lavaPlayerChecked;
                                                                                }
                                                                                if (!inFluid) {
                                                                                    break groundPhysics;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                try {
                                                                                    throw wrap(caught);
                                                                                } catch (FlowException wrapped) {
                                                                                    lavaCheckError = wrapped;
                                                                                    break lavaCheckFailed;
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                living = this;
                                                                                if (strings != null) {
                                                                                    break lavaPhysicsReady;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                lavaCheckError = caught;
                                                                                break lavaCheckFailed;
                                                                            }
                                                                            try {
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                // Non-players in lava always take the lava branch.
                                                                                // Players take it only when not flying; a flying
                                                                                // player goes on to ground physics.
                                                                                inFluid = living instanceof Player;
                                                                            } catch (FlowException caught) {
                                                                                lavaCastError = caught;
                                                                                throw wrap(lavaCastError);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                            break lavaPlayerChecked;
                                                                        }
                                                                        try {
                                                                            throw wrap(lavaCheckError);
                                                                        } catch (FlowException caught) {
                                                                            lavaCastError = caught;
                                                                        }
                                                                        throw wrap(lavaCastError);
                                                                    }
                                                                    FlowException flyingCheckError;
                                                                    try {
                                                                        if (!inFluid) {
                                                                            break lavaPhysics;
                                                                        }
                                                                        // Only a player reaches this cast, because inFluid
                                                                        // was set true only for a Player.
                                                                        living = (Player) this;
                                                                        if (strings != null) {
                                                                            break lavaPhysicsReady;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        try {
                                                                            throw wrap(caught);
                                                                        } catch (FlowException wrapped) {
                                                                            flyingCheckError = wrapped;
                                                                            throw wrap(flyingCheckError);
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        if (!((Player) living).abilities.flying) {
                                                                            break lavaPhysics;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        flyingCheckError = caught;
                                                                        throw wrap(flyingCheckError);
                                                                    }
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                }
                                                                // This is the friction used while airborne. On the
                                                                // ground it is replaced by the slipperiness of the
                                                                // block below, times 0.91.
                                                                float friction = 0.91F;
                                                                frictionDone: {
                                                                    Entity subject;
                                                                    frictionSubject: {
                                                                        FlowException frictionError;
                                                                        try {
                                                                            subject = this;
                                                                            if (strings != null) {
                                                                                break frictionSubject;
                                                                            }
                                                                            // Off the ground, the air friction of 0.91 is kept.
                                                                            if (!subject.onGround) {
                                                                                break frictionDone;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            try {
                                                                                throw wrap(caught);
                                                                            } catch (FlowException wrapped) {
                                                                                frictionError = wrapped;
                                                                                throw wrap(frictionError);
                                                                            }
                                                                        }
                                                                        try {
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            frictionError = caught;
                                                                            throw wrap(frictionError);
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    // This samples the block one below the floored
                                                                    // bottom of the bounding box. Standing with minY at
                                                                    // 64.0 reads the block at y 63. Standing with minY
                                                                    // at 64.5 also reads y 63.
                                                                    friction = subject.world.getBlockState(new BlockPos(MathUtil.floor(posX),
                                                                            MathUtil.floor(getBoundingBox().minY) - 1,
                                                                            MathUtil.floor(posZ)))
                                                                            .getBlock().slipperiness * 0.91F;
                                                                }
                                                                // Ground acceleration scales inversely with the cube
                                                                // of friction. With friction 0.546 (slipperiness 0.6
                                                                // times 0.91), 0.546 cubed is about 0.16277, so the
                                                                // factor is about 1.0. With slipperiness 0.98 the
                                                                // friction is about 0.892 and the factor about 0.23.
                                                                // In air, with friction 0.91, the factor is about
                                                                // 0.216 but goes unused.
                                                                float accelFactor = 0.16277136F / (friction * friction * friction);
                                                                float moveFactor;
                                                                factorChosen: {
                                                                    Entity subject;
                                                                    airFactorReady: {
                                                                        airFactor: {
                                                                            try {
                                                                                subject = this;
                                                                                if (strings != null) {
                                                                                    break airFactorReady;
                                                                                }
                                                                                if (!subject.onGround) {
                                                                                    break airFactor;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                            // On the ground, input strength is move speed times
                                                                            // the friction-derived factor. In air, airMoveFactor
                                                                            // is used as it stands.
                                                                            moveFactor = getMoveSpeed() * accelFactor;
                                                                            try {
                                                                                if (strings == null) {
                                                                                    break factorChosen;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    moveFactor = subject.airMoveFactor;
                                                                }
                                                                // Input is applied before the move, so this tick's
                                                                // acceleration already counts in this tick's
                                                                // moveEntity.
                                                                moveRelative(strafe, forward, moveFactor);
                                                                // This is the horizontal drag applied after the
                                                                // move. It is 0.91 in air; on the ground it is
                                                                // recomputed from the same block below as friction
                                                                // was.
                                                                float slipFactor = 0.91F;
                                                                int condition;
                                                                ladderChecked: {
                                                                    checkLadder: {
                                                                        try {
                                                                            condition = this.onGround ? 1 : 0;
                                                                            if (strings != null) {
                                                                                break ladderChecked;
                                                                            }
                                                                            if (condition == 0) {
                                                                                break checkLadder;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            throw wrap(caught);
                                                                        }
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        slipFactor = world.getBlockState(new BlockPos(MathUtil.floor(posX),
                                                                                MathUtil.floor(getBoundingBox().minY) - 1,
                                                                                MathUtil.floor(posZ)))
                                                                                .getBlock().slipperiness
                                                                                * 0.91F;
                                                                    }
                                                                    // From here on, condition means on a ladder rather
                                                                    // than on the ground.
                                                                    condition = isOnLadder() ? 1 : 0;
                                                                }
                                                                afterMove: {
                                                                    applyMove: {
                                                                        try {
                                                                            if (strings != null) {
                                                                                break afterMove;
                                                                            }
                                                                            if (condition == 0) {
                                                                                break applyMove;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            throw wrap(caught);
                                                                        }
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        // On a ladder, horizontal motion is clamped to
                                                                        // ±0.15, fall distance is cleared, and downward
                                                                        // speed is capped at 0.15 per tick, all before the
                                                                        // move.
                                                                        float ladderLimit = 0.15F;
                                                                        int state;
                                                                        sneakChecked: {
                                                                            checkSneak: {
                                                                                FlowException ladderError;
                                                                                try {
                                                                                    motionX = MathUtil.clamp(motionX,
                                                                                            -ladderLimit, ladderLimit);
                                                                                    motionZ = MathUtil.clamp(motionZ,
                                                                                            -ladderLimit, ladderLimit);
                                                                                    fallDistance = 0.0F;
                                                                                    double currentMotionY = this.motionY;
                                                                                    // This gives the sign of motionY compared with
                                                                                    // -0.15. The result is -1 only when the entity is
                                                                                    // falling faster than the ladder allows.
                                                                                    state = currentMotionY < -0.15 ? -1
                                                                                            : currentMotionY == -0.15 ? 0 : 1;
                                                                                    if (strings != null) {
                                                                                        break sneakChecked;
                                                                                    }
                                                                                    if (state >= 0) {
                                                                                        break checkSneak;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    try {
                                                                                        throw wrap(caught);
                                                                                    } catch (FlowException wrapped) {
                                                                                        ladderError = wrapped;
                                                                                        throw wrap(ladderError);
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    // For example, a motionY of -0.4 becomes -0.15,
                                                                                    // while -0.1 is left as it is.
                                                                                    this.motionY = -0.15;
                                                                                } catch (FlowException caught) {
                                                                                    ladderError = caught;
                                                                                    throw wrap(ladderError);
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                            // From here on, state means sneaking.
                                                                            state = isSneaking() ? 1 : 0;
                                                                        }
                                                                        stopChecked: {
                                                                            noStop: {
                                                                                sneakPlayerChecked: {
                                                                                    FlowException sneakError;
                                                                                    try {
                                                                                        if (strings != null) {
                                                                                            break sneakPlayerChecked;
                                                                                        }
                                                                                        if (state == 0) {
                                                                                            break noStop;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        try {
                                                                                            throw wrap(caught);
                                                                                        } catch (FlowException wrapped) {
                                                                                            sneakError = wrapped;
                                                                                            throw wrap(sneakError);
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        // Only a sneaking player can stop on a ladder. Other
                                                                                        // sneaking entities end with state 0.
                                                                                        state = this instanceof Player ? 1 : 0;
                                                                                    } catch (FlowException caught) {
                                                                                        sneakError = caught;
                                                                                        throw wrap(sneakError);
                                                                                    }
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                }
                                                                                playerChecked: {
                                                                                    try {
                                                                                        if (strings != null) {
                                                                                            break playerChecked;
                                                                                        }
                                                                                        if (state == 0) {
                                                                                            break noStop;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        throw wrap(caught);
                                                                                    }
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    state = 1;
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                break stopChecked;
                                                                            }
                                                                            state = 0;
                                                                        }
                                                                        // This is 1 only for a sneaking player on a ladder.
                                                                        int stopOnLadder = state;
                                                                        FlowException stopError;
                                                                        FlowException lastError;
                                                                        stopFailed: {
                                                                            FlowException pendingError;
                                                                            motionCheckFailed: {
                                                                                try {
                                                                                    condition = stopOnLadder;
                                                                                    if (strings != null) {
                                                                                        break afterMove;
                                                                                    }
                                                                                    if (condition == 0) {
                                                                                        break applyMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    try {
                                                                                        throw wrap(caught);
                                                                                    } catch (FlowException wrapped) {
                                                                                        pendingError = wrapped;
                                                                                        break motionCheckFailed;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    double currentMotionY = this.motionY;
                                                                                    // This is the sign of motionY. Only a downward value
                                                                                    // is set to zero, so a sneaking player on a ladder
                                                                                    // still keeps any upward motion.
                                                                                    condition = currentMotionY < 0.0 ? -1
                                                                                            : currentMotionY == 0.0 ? 0 : 1;
                                                                                    if (strings != null) {
                                                                                        break afterMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    pendingError = caught;
                                                                                    break motionCheckFailed;
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    if (condition >= 0) {
                                                                                        break applyMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    stopError = caught;
                                                                                    break stopFailed;
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    this.motionY = 0.0;
                                                                                } catch (FlowException caught) {
                                                                                    lastError = caught;
                                                                                    throw wrap(lastError);
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                break applyMove;
                                                                            }
                                                                            try {
                                                                                throw wrap(pendingError);
                                                                            } catch (FlowException caught) {
                                                                                stopError = caught;
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw wrap(stopError);
                                                                        } catch (FlowException caught) {
                                                                            lastError = caught;
                                                                        }
                                                                        throw wrap(lastError);
                                                                    }
                                                                    // This single move serves ground, air and ladder
                                                                    // physics. It uses the motion left after input and
                                                                    // the ladder limits.
                                                                    moveEntity(motionX,
                                                                            this.motionY, motionZ);
                                                                    // From here on, condition means the move just made
                                                                    // collided horizontally.
                                                                    condition = collidedHorizontally ? 1 : 0;
                                                                }
                                                                gravityDone: {
                                                                    Entity subject;
                                                                    gravityReady: {
                                                                        remoteChecked: {
                                                                            checkRemote: {
                                                                                FlowException climbError;
                                                                                FlowException climbFinalError;
                                                                                climbFailed: {
                                                                                    FlowException climbCheckError;
                                                                                    climbCheckFailed: {
                                                                                        try {
                                                                                            if (strings != null) {
                                                                                                break remoteChecked;
                                                                                            }
                                                                                            if (condition == 0) {
                                                                                                break checkRemote;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            try {
                                                                                                throw wrap(caught);
                                                                                            } catch (FlowException wrapped) {
                                                                                                climbCheckError = wrapped;
                                                                                                break climbCheckFailed;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            // Pushing into a wall while on a ladder sets an
                                                                                            // upward speed of 0.2, replacing any downward speed.
                                                                                            // Gravity and drag below still apply in the same
                                                                                            // tick. On the server, 0.2 becomes 0.12 and then
                                                                                            // about 0.1176.
                                                                                            condition = isOnLadder() ? 1 : 0;
                                                                                            if (strings != null) {
                                                                                                break remoteChecked;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            climbCheckError = caught;
                                                                                            break climbCheckFailed;
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            if (condition == 0) {
                                                                                                break checkRemote;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            climbError = caught;
                                                                                            break climbFailed;
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            this.motionY = 0.2;
                                                                                        } catch (FlowException caught) {
                                                                                            climbFinalError = caught;
                                                                                            throw wrap(climbFinalError);
                                                                                        }
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        break checkRemote;
                                                                                    }
                                                                                    try {
                                                                                        throw wrap(climbCheckError);
                                                                                    } catch (FlowException caught) {
                                                                                        climbError = caught;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    throw wrap(climbError);
                                                                                } catch (FlowException caught) {
                                                                                    climbFinalError = caught;
                                                                                }
                                                                                throw wrap(climbFinalError);
                                                                            }
                                                                            try {
                                                                                subject = this;
                                                                                if (strings != null) {
                                                                                    break gravityReady;
                                                                                }
                                                                                // The server always applies normal gravity. The
                                                                                // client first checks that the column under the
                                                                                // entity is loaded.
                                                                                condition = subject.world.isRemote
                                                                                        ? 1 : 0;
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        gravity: {
                                                                            Entity other;
                                                                            resetMotion: {
                                                                                int loadState;
                                                                                heightChecked: {
                                                                                    FlowException chunkError;
                                                                                    FlowException heightError;
                                                                                    chunkFailed: {
                                                                                        FlowException chunkCheckError;
                                                                                        chunkCheckFailed: {
                                                                                            FlowException selfCheckError;
                                                                                            selfCheckFailed: {
                                                                                                FlowException loadError;
                                                                                                loadCheckFailed: {
                                                                                                    try {
                                                                                                        if (condition == 0) {
                                                                                                            break gravity;
                                                                                                        }
                                                                                                        // The block is tested at y 0 with the cast X and Z,
                                                                                                        // so only the column matters, not the entity's
                                                                                                        // height.
                                                                                                        loadState = world.isBlockLoaded(new BlockPos((int) posX,
                                                                                                                0,
                                                                                                                (int) posZ)) ? 1 : 0;
                                                                                                        if (strings != null) {
                                                                                                            break heightChecked;
                                                                                                        }
                                                                                                    } catch (FlowException caught) {
                                                                                                        try {
                                                                                                            throw wrap(caught);
                                                                                                        } catch (FlowException wrapped) {
                                                                                                            loadError = wrapped;
                                                                                                            break loadCheckFailed;
                                                                                                        }
                                                                                                    }
                                                                                                    unloaded: {
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            if (loadState == 0) {
                                                                                                                break unloaded;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            loadError = caught;
                                                                                                            break loadCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            subject = this;
                                                                                                            if (strings != null) {
                                                                                                                break gravityReady;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            selfCheckError = caught;
                                                                                                            break selfCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            // On the client, normal gravity applies only when
                                                                                                            // both the block and its chunk report loaded.
                                                                                                            if (subject.world.getChunk(new BlockPos((int) posX,
                                                                                                                    0,
                                                                                                                    (int) posZ))
                                                                                                                    .isLoaded()) {
                                                                                                                break gravity;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkCheckError = caught;
                                                                                                            break chunkCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkError = caught;
                                                                                                            break chunkFailed;
                                                                                                        }
                                                                                                    }
                                                                                                    // When the column is not loaded on the client,
                                                                                                    // normal gravity is not applied. Above y 0 the
                                                                                                    // entity sinks at a fixed -0.1, which drag below
                                                                                                    // turns into -0.098. At or below y 0 its vertical
                                                                                                    // motion is set to 0.
                                                                                                    try {
                                                                                                        try {
                                                                                                            other = this;
                                                                                                            if (strings != null) {
                                                                                                                break resetMotion;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkError = caught;
                                                                                                            break chunkFailed;
                                                                                                        }
                                                                                                        if (disabled) {
                                                                                                            throw null;
                                                                                                        }
                                                                                                        double heightValue = other.posY;
                                                                                                        loadState = heightValue > 0.0 ? 1
                                                                                                                : heightValue == 0.0 ? 0 : -1;
                                                                                                    } catch (FlowException caught) {
                                                                                                        heightError = caught;
                                                                                                        throw wrap(heightError);
                                                                                                    }
                                                                                                    if (disabled) {
                                                                                                        throw null;
                                                                                                    }
                                                                                                    break heightChecked;
                                                                                                }
                                                                                                try {
                                                                                                    throw wrap(loadError);
                                                                                                } catch (FlowException caught) {
                                                                                                    selfCheckError = caught;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                throw wrap(selfCheckError);
                                                                                            } catch (FlowException caught) {
                                                                                                chunkCheckError = caught;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            throw wrap(chunkCheckError);
                                                                                        } catch (FlowException caught) {
                                                                                            chunkError = caught;
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        throw wrap(chunkError);
                                                                                    } catch (FlowException caught) {
                                                                                        heightError = caught;
                                                                                    }
                                                                                    throw wrap(heightError);
                                                                                }
                                                                                notAbove: {
                                                                                    FlowException descentError;
                                                                                    try {
                                                                                        // loadState now holds the sign of posY, not the
                                                                                        // loaded result.
                                                                                        if (loadState <= 0) {
                                                                                            break notAbove;
                                                                                        }
                                                                                        this.motionY = -0.1;
                                                                                        if (strings == null) {
                                                                                            break gravityDone;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        try {
                                                                                            throw wrap(caught);
                                                                                        } catch (FlowException wrapped) {
                                                                                            descentError = wrapped;
                                                                                            throw wrap(descentError);
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        break notAbove;
                                                                                    } catch (FlowException caught) {
                                                                                        descentError = caught;
                                                                                    }
                                                                                    throw wrap(descentError);
                                                                                }
                                                                                other = this;
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                            try {
                                                                                // At or below y 0 in an unloaded column on the
                                                                                // client, vertical motion is zeroed. Drag below then
                                                                                // leaves it at 0.
                                                                                other.motionY = 0.0;
                                                                                if (strings == null) {
                                                                                    break gravityDone;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    // Normal gravity is 0.08 per tick, taken before
                                                                    // drag.
                                                                    subject.motionY -= 0.08;
                                                                }
                                                                try {
                                                                    // Drag applies on every ground, air and ladder path,
                                                                    // including after the fixed descent. Vertical drag
                                                                    // is the float 0.98 widened to double. For example,
                                                                    // from rest in air motionY becomes -0.08 and then
                                                                    // -0.0784. A horizontal 0.5 becomes 0.455.
                                                                    this.motionY *= 0.9800000190734863;
                                                                    motionX *= (double) slipFactor;
                                                                    motionZ *= (double) slipFactor;
                                                                    if (strings == null) {
                                                                        break physicsDone;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    throw wrap(caught);
                                                                }
                                                            }
                                                            living = this;
                                                            if (disabled) {
                                                                throw null;
                                                            }
                                                        }
                                                        // This is the height before the lava move. The
                                                        // step-up check uses it to measure how far the move
                                                        // actually raised the entity.
                                                        saved = living.posY;
                                                        FlowException lavaError;
                                                        FlowException lavaFinalError;
                                                        lavaJumpFailed: {
                                                            FlowException offsetError;
                                                            lavaOffsetFailed: {
                                                                FlowException moveError;
                                                                lavaMoveFailed: {
                                                                    try {
                                                                        // In lava, input is a fixed 0.02. After the move all
                                                                        // motion is halved and 0.02 is subtracted, so over
                                                                        // repeated ticks motionY approaches -0.04.
                                                                        moveRelative(strafe, forward, 0.02F);
                                                                        moveEntity(motionX,
                                                                                this.motionY, motionZ);
                                                                        motionX *= 0.5;
                                                                        this.motionY *= 0.5;
                                                                        motionZ *= 0.5;
                                                                        this.motionY -= 0.02;
                                                                        self = this;
                                                                        if (strings != null) {
                                                                            break computeSpeed;
                                                                        }
                                                                        // A step out of lava is only tried when the move was
                                                                        // blocked sideways.
                                                                        if (!self.collidedHorizontally) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        try {
                                                                            throw wrap(caught);
                                                                        } catch (FlowException wrapped) {
                                                                            moveError = wrapped;
                                                                            break lavaMoveFailed;
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        mover = this;
                                                                        source = this;
                                                                        if (strings != null) {
                                                                            break setPrevSpeed;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        moveError = caught;
                                                                        break lavaMoveFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        // This checks whether the entity could move by its
                                                                        // current horizontal motion and a vertical amount of
                                                                        // motionY + 0.6, minus how far this tick's move
                                                                        // raised it. For example, a rise of 0.1 with motionY
                                                                        // at -0.05 tests a move of 0.45 upward.
                                                                        if (!mover.canMoveToOffset(source.motionX,
                                                                                this.motionY
                                                                                + 0.6000000238418579
                                                                                - this.posY
                                                                                + saved, motionZ)) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        offsetError = caught;
                                                                        break lavaOffsetFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        // The step-out boost replaces vertical motion with
                                                                        // 0.3 (the float 0.3 widened to double).
                                                                        this.motionY = 0.30000001192092896;
                                                                        if (strings == null) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        lavaError = caught;
                                                                        break lavaJumpFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        break waterPhysics;
                                                                    } catch (FlowException caught) {
                                                                        lavaFinalError = caught;
                                                                        throw wrap(lavaFinalError);
                                                                    }
                                                                }
                                                                try {
                                                                    throw wrap(moveError);
                                                                } catch (FlowException caught) {
                                                                    offsetError = caught;
                                                                }
                                                            }
                                                            try {
                                                                throw wrap(offsetError);
                                                            } catch (FlowException caught) {
                                                                lavaError = caught;
                                                            }
                                                        }
                                                        try {
                                                            throw wrap(lavaError);
                                                        } catch (FlowException caught) {
                                                            lavaFinalError = caught;
                                                        }
                                                        throw wrap(lavaFinalError);
                                                    }
                                                    current = this;
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                }
                                                // This is the height before the water move, used by
                                                // the same step-up check as in lava.
                                                saved = current.posY;
                                                float waterFriction = 0.8F;
                                                float waterSpeed = 0.02F;
                                                // The raw modifier may exceed 3 or be zero or
                                                // negative. It is capped here, halved off the
                                                // ground, and only applied when it is above zero.
                                                float speedModifier = MovementHelper.getWaterSpeedModifier((BaseEntity) this);
                                                int waterState;
                                                groundChecked: {
                                                    capModifier: {
                                                        try {
                                                            // This is the sign of the modifier compared with 3.
                                                            // Only values above 3 are capped.
                                                            waterState = speedModifier > 3.0F ? 1 : speedModifier == 3.0F ? 0 : -1;
                                                            if (strings != null) {
                                                                break groundChecked;
                                                            }
                                                            if (waterState <= 0) {
                                                                break capModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        speedModifier = 3.0F;
                                                    }
                                                    // From here on, waterState means on the ground.
                                                    waterState = this.onGround ? 1 : 0;
                                                }
                                                halvedChecked: {
                                                    halveModifier: {
                                                        try {
                                                            if (strings != null) {
                                                                break halvedChecked;
                                                            }
                                                            // Zero means off the ground, which halves the
                                                            // modifier.
                                                            if (waterState != 0) {
                                                                break halveModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // Halving comes after the cap of 3, so an entity off
                                                        // the ground gets a modifier of at most 1.5.
                                                        speedModifier *= 0.5F;
                                                    }
                                                    // From here on, waterState is the sign of the final
                                                    // modifier.
                                                    waterState = speedModifier > 0.0F ? 1 : speedModifier == 0.0F ? 0 : -1;
                                                }
                                                waterMoved: {
                                                    blendModifier: {
                                                        try {
                                                            if (strings != null) {
                                                                break waterMoved;
                                                            }
                                                            if (waterState <= 0) {
                                                                break blendModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // This blends drag from 0.8 toward 0.546, and input
                                                        // strength from 0.02 toward getMoveSpeed(), in
                                                        // proportion to modifier / 3. With a modifier of 3
                                                        // on the ground, drag is 0.546 and input equals
                                                        // getMoveSpeed(). With 1.5, drag is 0.8 - 0.254 *
                                                        // 0.5 = 0.673. A modifier of zero or below leaves
                                                        // both base values unchanged.
                                                        waterFriction += (0.54600006F - waterFriction) * speedModifier / 3.0F;
                                                        waterSpeed += (getMoveSpeed() * 1.0F - waterSpeed) * speedModifier / 3.0F;
                                                    }
                                                    try {
                                                        // The blended input strength is applied before the
                                                        // move.
                                                        moveRelative(strafe, forward, waterSpeed);
                                                        moveEntity(motionX, this.motionY,
                                                                motionZ);
                                                        motionX *= (double) waterFriction;
                                                        // Vertical drag of 0.8 and sinking of 0.02 do not
                                                        // depend on the modifier. Over repeated ticks,
                                                        // motionY approaches -0.1.
                                                        this.motionY *= 0.800000011920929;
                                                        motionZ *= (double) waterFriction;
                                                        this.motionY -= 0.02;
                                                        self = this;
                                                        if (strings != null) {
                                                            break computeSpeed;
                                                        }
                                                        // From here on, waterState means the water move
                                                        // collided horizontally.
                                                        waterState = self.collidedHorizontally ? 1 : 0;
                                                    } catch (FlowException caught) {
                                                        throw wrap(caught);
                                                    }
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                }
                                                FlowException waterJumpError;
                                                FlowException waterFinalError;
                                                waterJumpFailed: {
                                                    try {
                                                        // Without a sideways collision, there is no step-up
                                                        // attempt out of water.
                                                        if (waterState == 0) {
                                                            break physicsDone;
                                                        }
                                                        mover = this;
                                                        source = this;
                                                        if (strings != null) {
                                                            break setPrevSpeed;
                                                        }
                                                    } catch (FlowException caught) {
                                                        try {
                                                            throw wrap(caught);
                                                        } catch (FlowException wrapped) {
                                                            waterJumpError = wrapped;
                                                            break waterJumpFailed;
                                                        }
                                                    }
                                                    try {
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        if (!mover.canMoveToOffset(source.motionX,
                                                                this.motionY + 0.6000000238418579
                                                                - this.posY + saved,
                                                                motionZ)) {
                                                            break physicsDone;
                                                        }
                                                    } catch (FlowException caught) {
                                                        waterJumpError = caught;
                                                        break waterJumpFailed;
                                                    }
                                                    try {
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // This is the same 0.3 boost as for stepping out of
                                                        // lava.
                                                        this.motionY = 0.30000001192092896;
                                                    } catch (FlowException caught) {
                                                        waterFinalError = caught;
                                                        throw wrap(waterFinalError);
                                                    }
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                    break physicsDone;
                                                }
                                                try {
                                                    throw wrap(waterJumpError);
                                                } catch (FlowException caught) {
                                                    waterFinalError = caught;
                                                }
                                                throw wrap(waterFinalError);
                                            }
                                            // Any failure caught above ends up here and is passed
                                            // through wrap once more at each enclosing level
                                            // before leaving the method. For example, an error
                                            // caught at the first canMove check goes through wrap
                                            // there, then again here and in each of the six steps
                                            // that follow.
                                            try {
                                                throw wrap(initialError);
                                            } catch (FlowException caught) {
                                                waterError = caught;
                                            }
                                        }
                                        try {
                                            throw wrap(waterError);
                                        } catch (FlowException caught) {
                                            selfError = caught;
                                        }
                                    }
                                    try {
                                        throw wrap(selfError);
                                    } catch (FlowException caught) {
                                        instanceError = caught;
                                    }
                                }
                                try {
                                    throw wrap(instanceError);
                                } catch (FlowException caught) {
                                    castError = caught;
                                }
                            }
                            try {
                                throw wrap(castError);
                            } catch (FlowException caught) {
                                flyingError = caught;
                            }
                        }
                        try {
                            throw wrap(flyingError);
                        } catch (FlowException caught) {
                            finalError = caught;
                        }
                        throw wrap(finalError);
                    }
                    // Every normal physics branch ends here.
                    mover = this;
                    source = this;
                }
                // This copy is taken before speed is updated below, so prevSpeed keeps last tick's
                // value. It runs after every normal branch, including when canMove was false.
                mover.prevSpeed = source.speed;
                entity = this;
            }
            // saved no longer holds posY. From here it holds the X distance moved since prevPosX.
            saved = entity.posX - prevPosX;
            self = this;
        }
        double deltaZ = self.posZ - prevPosZ;
        // This is the horizontal distance moved this tick, times 4. For example, 0.1 along X gives
        // 0.4. The cap of 1 is reached at 0.25 blocks per tick.
        float stepSpeed = MathUtil.sqrt(saved * saved + deltaZ * deltaZ) * 4.0F;
        speedCapped: {
            try {
                if (strings != null) {
                    // The non-null path ends here, with speed and distanceWalked left unchanged.
                    return;
                }
                if (!(stepSpeed > 1.0F)) {
                    break speedCapped;
                }
            } catch (FlowException caught) {
                throw wrap(caught);
            }
            if (disabled) {
                throw null;
            }
            stepSpeed = 1.0F;
        }
        // speed moves 40% of the way toward stepSpeed. From 0 with stepSpeed 0.4, it becomes 0.16.
        // distanceWalked then grows by that smoothed value, not by the raw distance.
        speed += (stepSpeed - speed) * 0.4F;
        distanceWalked += speed;
    }
}
