/*
 * Moves one block a single step along a facing, advancing a progress value each tick from 0 to 1.
 * While extending, it pushes the entities in the swept box, and on completion it writes the
 * carried block state back into the world. Renderers read the interpolated progress and per-axis
 * offsets, and update and finish both lead to the same final placement. readFromNbt and writeToNbt
 * store the block id, metadata, facing index, progress and extending flag under key names produced
 * at run time. Each name comes from a site$N method that links a call site once and then returns a
 * constant built from two layers of DES decryption over a static string table.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import geometry.BoundingBox;
import __.Entity;

public final class TextDecoder extends TileEntity
        implements Tickable {

    /**
     * Block state carried by the move; it is written back at pos when the move completes, and its
     * block decides whether pushed entities get the slime treatment.
     */
    private transient BlockState movedState;
    private transient Direction facing;
    /**
     * Current tick's progress in [0, 1]; update clamps it at 1. lastProgress holds the previous
     * tick's value, so getProgress can interpolate between the two.
     */
    private transient float progress;
    private transient float lastProgress;
    /**
     * Chooses the sign of the render offsets and whether entities are pushed on every tick or only
     * at the end.
     */
    private transient boolean extending;
    private transient boolean renderHead;
    /**
     * Scratch list that is filled from the box query and cleared once every entity has been
     * handled on the normal path of updatePushedEntities.
     */
    private transient List pushedEntities = Lists.newArrayList();
    /**
     * Lazily filled plaintext cache with one slot for each entry in encodedStrings, which has 10
     * slots; a null slot means the string has not been decoded yet.
     */
    private static transient String[] decodedStrings;
    private static transient String[] encodedStrings;
    /**
     * Computed once at class initialisation from constants and this class, and XORed into every
     * derived key, so any change here changes every string key and index.
     */
    private static transient long seed = Bootstrap2.combine(0xd890ac4fbf7a925bL
                    ^ 0xea8f0e5df564034fL, 0x584e7230d4ffef3eL
                    ^ 0xc4ffa7d88df9f726L, MethodHandles.lookup().lookupClass())
            .update(0x47292e96b42b7edaL
                    ^ 0x4729e54af9318c56L);
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so decodeString
     * never shares one stateful Cipher between threads.
     */
    private static transient Map cipherCache12;
    /**
     * When true, bootstrap55 throws NullPointerException after building its call site.
     */
    public static transient boolean disabled32;

    public TextDecoder() {
    }

    /**
     * Linear interpolation in which partialTicks is capped at 1 but not floored. Example:
     * lastProgress 0.5, progress 1.0 and partialTicks 0.4 give 0.5 + 0.5 * 0.4 = 0.7; partialTicks
     * 1.5 is capped and gives 1.0.
     */
    public strictfp float getProgress(float partialTicks) {
        return lastProgress
                + (progress - lastProgress)
                        * (partialTicks > 1.0F ? 1.0F
                                : partialTicks);
    }

    public strictfp boolean shouldRenderHead() {
        return renderHead;
    }

    /**
     * Both branches approach 0 as progress reaches 1. Example with a step of 1 on X and
     * interpolated progress 0.5: extending gives (0.5 - 1) * 1 = -0.5, and retracting gives (1 -
     * 0.5) * 1 = 0.5.
     */
    public strictfp float getOffsetX(float partialTicks) {
        return extending
                ? (getProgress(partialTicks) - 1.0F)
                        * facing.getStepX()
                : (1.0F - getProgress(partialTicks))
                        * facing.getStepX();
    }

    /**
     * Same rule as getOffsetX, using the facing's Y step.
     */
    public strictfp float getOffsetY(float partialTicks) {
        return extending
                ? (getProgress(partialTicks) - 1.0F)
                        * facing.getStepY()
                : (1.0F - getProgress(partialTicks))
                        * facing.getStepY();
    }

    /**
     * Same rule as getOffsetX, using the facing's Z step.
     */
    public strictfp float getOffsetZ(float partialTicks) {
        return extending
                ? (getProgress(partialTicks) - 1.0F)
                        * facing.getStepZ()
                : (1.0F - getProgress(partialTicks))
                        * facing.getStepZ();
    }

    public strictfp BlockState getMovedState() {
        return movedState;
    }

    public strictfp Direction getFacing() {
        return facing;
    }

    public strictfp boolean isExtending() {
        return extending;
    }

    /**
     * Always reports metadata 0, whatever movedState holds.
     */
    @Override
    public strictfp int getMetadata() {
        return 0;
    }

    /**
     * progress and lastProgress keep their default of 0, so the first update raises progress to
     * 0.5.
     */
    public TextDecoder(BlockState movedState,
            Direction facing,
            boolean extending, boolean renderHead) {
        this.movedState = movedState;
        this.facing = facing;
        this.extending = extending;
        this.renderHead = renderHead;
    }

    @Override
    public strictfp void readFromNbt(CompoundTag tag) {
        // Per-method key from seed; each site$N call gets an int index and a long built from it,
        // and decodeString uses that long both to pick the table slot and as the DES key.
        long key = seed ^ (0x17583b44e8b05445L ^ 0x175821f6bd307a8eL);
        super.readFromNbt(tag);
        // Block id and metadata are read as two separate ints, matching the first two setInt calls
        // in writeToNbt; the id selects the block and the metadata selects its state.
        this.movedState = Block
                .byId(tag
                        .getInt(site$1((int) ((long) -609723088 ^ -609744272),
                                0x8dec91a7e05e91eeL ^ 0xed9f9cc0ae9baf47L ^ key)))
                .getStateFromMeta(tag
                        .getInt(site$0((int) ((long) 538043540 ^ 538027701),
                                0xf9328288cce41074L ^ 0xec839182e76fbbb5L ^ key)));
        this.facing = Direction
                .byIndex(tag
                        .getInt(site$2((int) ((long) -1301309729 ^ -1301306612),
                                0x1d86feaf13b6239fL ^ 0x788f585fbb88ffa6L ^ key)));
        // Both fields are set to the stored value so the first interpolation after loading does
        // not jump; writeToNbt saves lastProgress.
        this.lastProgress = this.progress = tag.getFloat(site$3((int) ((long) 2130569839 ^ 2130551995),
                0xa9968422854bb4a5L ^ 0xbbb08429ec9a139aL ^ key));
        this.extending = tag.getBoolean(site$4((int) ((long) 221238052 ^ 221248930),
                0x9c45b7834f4300a3L ^ 0x87f6b4a3d80647c8L ^ key));
    }

    @Override
    public strictfp void update() {
        // The copy happens first, so the finishing branch runs on the tick after progress reached
        // 1. Trace from 0: tick 1 sets progress 0.5 and pushes with scale 0.5 - 0 + 0.0625 =
        // 0.5625; tick 2 sets 1.0 and pushes 0.5625 again; tick 3 sees lastProgress 1 and
        // finishes.
        this.lastProgress = this.progress;
        if (this.lastProgress >= 1.0F) {
            // A last push with the box at full progress and a fixed 0.25 scale, done before the
            // block entity is removed.
            this.updatePushedEntities(1.0F, 0.25F);
            this.world.removeBlockEntity(this.pos);
            this.invalidate();
            // The moved state is placed only if the position still holds the moving block; if
            // something else replaced it, that block is left alone.
            if (this.world
                    .getBlockState(this.pos)
                    .getBlock() == Blocks
                            .movingBlock) {
                this.world.setBlockState(
                        this.pos, this.movedState, 3);
                // Neighbours are told about the moved block so they react to its arrival.
                this.world.notifyNeighbors(this.pos,
                        this.movedState.getBlock());
            }

        } else {
            // Progress rises 0.5 per tick and is clamped at 1, so a move takes two ticks plus the
            // finishing tick.
            this.progress += 0.5F;
            if (this.progress >= 1.0F) {
                this.progress = 1.0F;
            }

            // Retracting moves push nothing while in motion; they push only once, in the finishing
            // branch.
            if (this.extending) {
                this.updatePushedEntities(this.progress,
                        this.progress - this.lastProgress + 0.0625F);
            }
        }

    }

    /**
     * Completes the move at once: it does nothing if the move is already done or there is no
     * world. Otherwise it places the block as update's finishing branch does, but without the
     * final entity push.
     */
    public strictfp void finish() {
        if (this.lastProgress < 1.0F
                && this.world != null) {
            this.progress = 1.0F;
            this.lastProgress = 1.0F;
            this.world.removeBlockEntity(this.pos);
            this.invalidate();
            if (this.world
                    .getBlockState(this.pos)
                    .getBlock() == Blocks
                            .movingBlock) {
                this.world.setBlockState(
                        this.pos, this.movedState, 3);
                this.world.notifyNeighbors(this.pos,
                        this.movedState.getBlock());
            }

        }
    }

    private strictfp void updatePushedEntities(float boxProgress,
            float moveScale) {
        // The box offset on the normal path: extending uses 1 - boxProgress and every other case
        // uses boxProgress - 1. Example with boxProgress 0.5: extending gives 0.5, retracting
        // gives -0.5; a non-null flow state always takes the minus-one form.
        float offset = boxProgress;
        // a non-null flow state switches to the alternate path below
        String[] flowState = FlowState.current();
        if (flowState == null && this.extending) {
            offset = 1.0F - boxProgress;
        } else {
            --offset;
        }

        BoundingBox box = Blocks.movingBlock
                .getBoundingBox(
                        this.world, this.pos,
                        this.movedState, offset,
                        this.facing);
        // A null box means there is nothing to push.
        if (box != null) {
            List entities = this.world.getEntitiesInBox(null,
                    box);
            boolean empty = entities.isEmpty();
            // On the normal path it returns when no entity was found, and otherwise appends the
            // found entities; on the other path the found entities are not added, and only the
            // list as it stands is walked.
            if (flowState == null) {
                if (empty) {
                    return;
                }
                this.pushedEntities.addAll(entities);
            }

            Iterator iterator = this.pushedEntities.iterator();
            // Two-state loop: checkNext true means test hasNext, where a further element clears
            // the flag and loops back to fetch it; on the normal path an exhausted iterator clears
            // the list and returns.
            boolean checkNext = flowState == null;
            while (true) {
                Object next;
                if (checkNext) {
                    if (iterator.hasNext()) {
                        checkNext = false;
                        continue;
                    }
                    next = this.pushedEntities;
                    if (flowState == null) {
                        ((List) next).clear();
                        return;
                    }
                } else {
                    next = iterator.next();
                }

                Entity entity = (Entity) next;
                if (flowState == null) {
                    // A slime block moving outward sets the velocity component on the facing's
                    // axis to that axis step (for example +1 on X when facing +X). These entities
                    // skip the move call below.
                    if (this.movedState.getBlock() == Blocks.slimeBlock
                            && this.extending) {
                        switch (this.facing.getAxis()) {
                        case X:
                            entity.motionX = this.facing
                                    .getStepX();
                            break;
                        case Y:
                            entity.motionY = this.facing
                                    .getStepY();
                            break;
                        case Z:
                            entity.motionZ = this.facing
                                    .getStepZ();
                            break;
                        default:
                            break;
                        }
                        checkNext = true;
                        continue;
                    }
                } else if (this.extending) {
                    entity.motionX = this.facing.getStepX();
                    entity.motionY = this.facing.getStepY();
                    entity.motionZ = this.facing.getStepZ();
                }

                // Shifts the entity by moveScale along the facing. Example: scale 0.5625 with X
                // step 1 moves it by (0.5625, 0, 0).
                entity.move(
                        moveScale * this.facing.getStepX(),
                        moveScale * this.facing.getStepY(),
                        moveScale * this.facing.getStepZ());
                // Returns to the hasNext test for the next entity.
                checkNext = true;
            }
        }

    }

    @Override
    public strictfp void writeToNbt(CompoundTag tag) {
        // Per-method key for the write path, derived from seed like the one in readFromNbt.
        long key = seed ^ (0x31e8c9ff4e2a3ad1L ^ 0x31e8d991f4639ebfL);
        super.writeToNbt(tag);
        // Each site here must resolve to the same name as the matching read in readFromNbt, or a
        // saved field will not be found when the tile is loaded.
        tag.setInt(site$5((int) ((long) -932881733 ^ -932890039),
                0x6043d73567c256baL ^ 0x7090f8a9f8d0d503L ^ key),
                Block.getId(this.movedState
                        .getBlock()));
        tag
                .setInt(site$6((int) ((long) -204871958 ^ -204868268),
                        0xbdee2a128a8f56b1L ^ 0x96275172c400a642L ^ key),
                        this.movedState.getBlock()
                                .getMetaFromState(this.movedState));
        tag.setInt(site$7((int) ((long) 1510122688 ^ 1510120167),
                0x74cef574cff3888fL ^ 0x761bc002db7bd5e2L ^ key),
                this.facing.getIndex());
        // Stores lastProgress, which readFromNbt loads into both progress fields.
        tag.setFloat(site$8((int) ((long) 55411363 ^ 55428651),
                0xda5f1751328cb93fL ^ 0xd9f7e95d939f1efeL ^ key),
                this.lastProgress);
        tag.setBoolean(site$9((int) ((long) -1782332749 ^ -1782324665),
                0xb9d56cd318d8d4c6L ^ 0xb169c9d729bd9776L ^ key),
                this.extending);
    }

    /**
     * Builds a MutableCallSite whose target is the static method found by handle$1. Any exception
     * during the build is wrapped in a RuntimeException whose message includes the name and the
     * type.
     */
    private static CallSite bootstrap55(
            MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite ms = new MutableCallSite(type);
        try {

            java.lang.invoke.MethodHandle mh = TextDecoder.handle$1();

            // Packs the call's own arguments into one Object[]; for an (int, long) String call,
            // data becomes {id, key} as an Integer and a Long.
            mh = mh.asCollector(Object[].class, type.parameterCount());

            // Binds lookup, the site and the name as the first three arguments, so only the
            // collected array remains.
            mh = MethodHandles.insertArguments(mh, 0, new Object[] {
                    lookup,
                    ms,
                    name
            });

            // Adapts the Object result and the boxed parameters to the exact requested type, so
            // invokeExact from site$N matches it.
            mh = MethodHandles.explicitCastArguments(mh, type);

            ms.setTarget(mh);
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment6233" + " : "
                    + name + " : " + type.toString(), e);
        }
        if (disabled32) {
            throw new java.lang.NullPointerException();
        }
        return ms;
    }

    /**
     * On its first call it decodes the string, then retargets the site to a constant returning
     * that string while ignoring its (int, long) arguments. Later calls therefore skip decoding.
     */
    private static final Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite ms, String name,
            Object[] data) {
        int info = ((Integer) data[0]).intValue();
        long info2 = ((Long) data[1]).longValue();
        String result = TextDecoder.decodeString(info, info2);
        java.lang.invoke.MethodHandle mh = MethodHandles.constant(String.class, result);
        mh = MethodHandles
                .dropArguments(mh, 0,
                        new Class[] {
                                int.class,
                                long.class });
        ms.setTarget(mh);
        return result;
    }

    /**
     * Caches one link result per cell: a value or a LinkageError. Cells 0, 2-5 and 7-11 hold call
     * sites for site$0 to site$9, and cells 1 and 6 hold the handles from handle$0 and handle$1.
     */
    private static final class CallSiteLink {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(
                12);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so among racing threads the first result
         * wins and every caller reads back the same link or error.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every use, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2]. Errors pass through; other throwables become BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type()
                        .equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, then converts
         * its result to the class in args[2] through an identity handle.
         */
        static Object constant(java.lang.invoke.MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new java.lang.BootstrapMethodError(failure);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise it maps to IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError as the default, and the original
         * failure or its cause attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError mapped = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                mapped = new java.lang.IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                mapped = new java.lang.NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                mapped = new java.lang.NoSuchFieldError(exception.getMessage());
            mapped.initCause(exception.getCause() == null ? exception : exception.getCause());
            return mapped;
        }

        /**
         * The unchecked cast lets a checked Throwable be thrown without a throws clause; the
         * return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    /**
     * Links cell 0 on first use through the bootstrap from handle$0 with type$1, then calls the
     * site's target. invokeExact needs exactly (int, long) and a String cast, or it throws
     * WrongMethodTypeException.
     */
    private static String site$0(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(0);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(0, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(0, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class with the type$0 shape and caches it in cell 1;
     * reflective failures are stored as mapped LinkageErrors.
     */
    private static java.lang.invoke.MethodHandle handle$0() {
        CallSiteLink slot = CallSiteLink.cells.get(1);
        if (slot == null) {
            try {
                java.lang.invoke.MethodHandle handle = MethodHandles.lookup().findStatic(TextDecoder.class, "",
                        type$0());
                slot = CallSiteLink.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                slot = CallSiteLink.keep(1, null, CallSiteLink.failure(failure));
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) slot.get();
    }

    /**
     * The standard bootstrap method shape: Lookup, name and MethodType in, CallSite out.
     */
    private static MethodType type$0() {
        return MethodType
                .methodType(java.lang.invoke.CallSite.class, new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class });
    }

    /**
     * Shape shared by every site$N target: (int, long) to String.
     */
    private static MethodType type$1() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class });
    }

    /**
     * Same linking as site$0, using cell 2.
     */
    private static String site$1(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(2);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(2, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(2, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 3.
     */
    private static String site$2(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(3);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(3, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 4.
     */
    private static String site$3(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(4);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(4, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(4, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 5.
     */
    private static String site$4(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(5);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(5, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(5, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Finds the static method with the type$2 shape, which bootstrapString's parameters match, and
     * caches it in cell 6.
     */
    private static java.lang.invoke.MethodHandle handle$1() {
        CallSiteLink slot = CallSiteLink.cells.get(6);
        if (slot == null) {
            try {
                java.lang.invoke.MethodHandle handle = MethodHandles.lookup().findStatic(TextDecoder.class, "",
                        type$2());
                slot = CallSiteLink.keep(6, handle, null);
            } catch (ReflectiveOperationException failure) {
                slot = CallSiteLink.keep(6, null, CallSiteLink.failure(failure));
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(6, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) slot.get();
    }

    /**
     * Lookup, call site, name and collected argument array, matching what bootstrap55 binds.
     */
    private static MethodType type$2() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                MutableCallSite.class,
                String.class,
                Object[].class });
    }

    /**
     * Same linking as site$0, using cell 7.
     */
    private static String site$5(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(7);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(7, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(7, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 8.
     */
    private static String site$6(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(8);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(8, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(8, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 9.
     */
    private static String site$7(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(9);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(9, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(9, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 10.
     */
    private static String site$8(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(10);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(10, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(10, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 11.
     */
    private static String site$9(int id, long key) {
        CallSiteLink slot = CallSiteLink.cells.get(11);
        java.lang.invoke.MethodHandle handle;
        if (slot == null) {
            try {
                handle = handle$0();
                slot = CallSiteLink.keep(11, CallSiteLink.site(handle, MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError failure) {
                slot = CallSiteLink.keep(11, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    static {
        // First decryption layer: DES/CBC with PKCS5 padding and a zero IV, keyed from seed. The
        // output is the ciphertext that decodeString later decrypts a second time with a key for
        // each string.
        try {
            cipherCache12 = new HashMap(13);
            long k = seed ^ (0x98fa3d72aa251905L
                    ^ 0x98fa724e30df40c2L);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int m = Cipher.DECRYPT_MODE;
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");

            // Packs k big-endian into eight bytes: (k << 8i) >>> 56 takes byte i. Example: k =
            // 0x0102030405060708 gives bytes 01 to 08.
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (k << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(key);
            SecretKey sk = kf.generateSecret(spec);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            c.init(m, sk, iv);
            // each chunk holds length-prefixed encrypted blocks
            String[] encoded = new String[10];
            String decoded;
            int eI = 0;
            String encodedChunk = "";
            int length = encodedChunk.length();
            // The first block's length is given here; every later block is preceded by one char
            // whose code is its length. Trace: offset goes from -1 to 0, the block is [0, 16),
            // offset becomes 16, and if text remains, charAt(16) sets the next length and the next
            // block starts at 17.
            int blockSize = 16;
            int offset = -1;
            byte[] dBytes;
            while (true) {
                offset++;
                String encodedSubstring = encodedChunk.substring(offset, offset + blockSize);
                // ISO-8859-1 maps each char 0-255 to exactly one byte, so the chars are turned
                // back into raw ciphertext bytes.
                dBytes = encodedSubstring.getBytes("ISO-8859-1");
                decoded = decodeUtf(c.doFinal(dBytes));
                decoded = decoded.intern();
                encoded[eI++] = decoded;
                if ((offset += blockSize) < length)
                    blockSize = encodedChunk.charAt(offset);
                else
                    break;
            }
            encodedChunk = "";
            length = encodedChunk.length();
            // The second chunk uses the same layout, with 32 as its first block length, and
            // continues filling the same array.
            blockSize = 32;
            offset = -1;
            while (true) {
                offset++;
                String encodedSubStr = encodedChunk.substring(offset, offset + blockSize);
                dBytes = encodedSubStr.getBytes("ISO-8859-1");
                decoded = decodeUtf(c.doFinal(dBytes));
                decoded = decoded.intern();
                encoded[eI++] = decoded;
                if ((offset += blockSize) < length)
                    blockSize = encodedChunk.charAt(offset);
                else
                    break;
            }
            // decodedStrings starts as all nulls and is filled on demand by decodeString.
            encodedStrings = encoded;
            decodedStrings = new String[10];
        } catch (Throwable thrown) {
            // Rethrows the original failure unchanged, so class initialisation fails with it.
            throw rethrow$(thrown);
        }

    }

    /**
     * The slot index comes from XORing info with the masked low bits of info2 and a constant;
     * info2 also serves as the DES key, so both values must come from the same site$N call.
     */
    private static final String decodeString(int info, long info2) {
        try {
            int i = info;
            int dataIndex = (int) (info2
                    & (0x4b837cad6ec0bbcbL
                            ^ 0x4b837cad6ec0c434L));
            int stringI = i ^ dataIndex
                    ^ (int) ((long) -2001902728 ^ -2001910585);
            String result = decodedStrings[stringI];
            // Decoded at most once per slot and returned from the cache afterwards.
            if (result == null) {
                Object[] cipherObjects;
                try {
                    // Cipher objects are kept per thread id and created on that thread's first
                    // miss.
                    Long tid = Thread.currentThread()
                            .getId();
                    cipherObjects = (Object[]) cipherCache12
                            .get(tid);
                    if (cipherObjects == null) {
                        cipherObjects = new Object[3];
                        cipherObjects[0] = Cipher
                                .getInstance("DES/CBC/PKCS5Padding");
                        cipherObjects[1] = SecretKeyFactory
                                .getInstance("DES");
                        cipherObjects[2] = new IvParameterSpec(
                                new byte[8]);
                        cipherCache12.put(tid,
                                cipherObjects);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment6233", ex);
                }
                // Same big-endian packing as the static initialiser, applied to info2.
                byte[] key = new byte[8];
                key[0] = (byte) (info2 >>> 56);
                for (int i2 = 1; i2 < 8; i2++) {
                    key[i2] = (byte) (info2 << (i2 * 8) >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(key);
                SecretKeyFactory kf = (SecretKeyFactory) cipherObjects[1];
                SecretKey sk = kf.generateSecret(spec);
                ((Cipher) cipherObjects[0]).init(
                        Cipher.DECRYPT_MODE, sk,
                        (IvParameterSpec) cipherObjects[2]);
                // Encoded with ISO-8859-1 to recover the exact bytes produced by the first layer.
                byte[] dBytes = encodedStrings[stringI]
                        .getBytes("ISO-8859-1");
                result = decodeUtf(
                        ((Cipher) cipherObjects[0])
                                .doFinal(dBytes));
                decodedStrings[stringI] = result;
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Decodes 1-, 2- and 3-byte sequences in UTF-8 style: a byte below 192 is copied as a char.
     * Examples: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9, and E2 82 AC gives 0x2000 | 0x80 | 0x2C =
     * 0x20AC. A three-byte lead with fewer than two bytes after it is dropped.
     */
    private static final String decodeUtf(byte[] data) {
        char[] chars = new char[data.length];
        int charI = 0;
        for (int i = 0, hex2; i < data.length; i++) {
            if ((hex2 = 0xff & data[i]) < 192) {
                chars[charI++] = (char) hex2;
            } else if (hex2 < 224) {
                char hex3 = (char) ((char) (hex2 & 0x1f) << 6);
                i++;
                char retVal = hex3 |= (char) (0x3f & data[i]);

                chars[charI++] = retVal;
            } else if (i < data.length - 2) {
                char hex4 = (char) ((char) (hex2 & 0x0f) << 12);
                char hex5 = (char) ((char) (0x3f
                        & data[i + 1]) << 6);
                char retVal = hex4 |= hex5;
                retVal = hex4 |= (char) (0x3f
                        & data[i + 2]);
                chars[charI++] = retVal;

                i += 2;
            }
        }
        // data.length is an upper bound on the char count; only the charI chars actually written
        // are kept.
        return new String(
                chars, 0, charI);
    }

    /**
     * Same unchecked-throw method as CallSiteLink.pass, used so checked failures leave unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

}
