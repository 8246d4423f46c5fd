/*
 * Defines a small animal entity that breeds on Items.FOLLOW, drops Items.IDLE loot, and, while
 * adult, untamed and on the server, plays a sound and drops Items.AMBIENT each time a random
 * 6000–11999 tick cooldown runs out. Sound names and save-data keys are not literals: each comes
 * from a stringSiteN method, which lazily links a MutableCallSite through method handles, decrypts
 * one DES-encrypted table entry with f(int, long) on first call, then rebinds the site to a
 * constant. The static initializer must run first, since it fills strings, sizes stringCache and
 * creates cipherCache. Linkage caches each resolved handle or call site, or the error from
 * resolving it, in a shared AtomicReferenceArray for reuse.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import game.DamageSource;
import game.Attributes;
import __.MathUtil;
import game.Animal;
import game.Block;
import game.Item;
import game.ItemStack;
import game.Items;
import game.LivingEntity;
import game.LookAroundGoal;
import game.Player;
import game.SwimGoal;
import game.WatchClosestGoal;
import world.BlockPos;

public final class Wanderer extends Animal {

    /**
     * When set, each guarded branch in this class throws a NullPointerException through throw null
     * instead of continuing; no code in this class assigns it.
     */
    public static transient boolean halted;
    /**
     * Encrypted table entries, filled once by the static initializer and read by f(int, long) as
     * one char per byte under ISO-8859-1.
     */
    private static transient String[] strings;
    /**
     * Multiplied by 0.9 each tick on the no-tag path and raised back to at least 1 while airborne
     * before that decay.
     */
    public transient float speed = 1;
    /**
     * Decrypted entries by slot, nine of them, each null until f(int, long) first decodes it.
     */
    private static transient String[] stringCache;
    /**
     * Grows by twice speed each tick on the no-tag path and is never reset in this class.
     */
    public transient float distance;
    /**
     * Kept within 0..1 by the clamp in tickMovement.
     */
    public transient float bobAmount;
    /**
     * Ticks left until the next Items.AMBIENT drop; drawn in 6000–11999 and saved and restored
     * with the entity.
     */
    public transient int cooldown;
    /**
     * Per-thread DES objects keyed by thread id, each an Object[3] of Cipher, SecretKeyFactory and
     * IvParameterSpec, so threads never share one Cipher's init state.
     */
    private static transient Map cipherCache;
    /**
     * Read by canDespawn, getExperiencePoints and tickMovement, and persisted through the
     * save-data methods.
     */
    public transient boolean tamed;
    // per-class key for the encrypted string table
    private static transient long stringKey = Bootstrap2.combine(0x1471bcf34e5815f9L ^ 0xe19281f0d8c528a4L,
            0xb9d442834f79950fL ^ 0xc3dfc81b8ea5a289L, MethodHandles.lookup().lookupClass())
            .update(0x26c3e14ebd904195L ^ 0x26c3932d5b9356ddL);
    /**
     * Copied from distance at the start of each tickMovement before distance changes, so the pair
     * spans one tick.
     */
    public transient float prevDistance;
    /**
     * Copied from bobAmount before it is updated, giving the previous tick's value.
     */
    public transient float prevBob;

    /**
     * Sets the hitbox, draws the first cooldown as nextInt(6000) + 6000, so 6000 to 11999 ticks,
     * and registers eight goals with priorities 0 through 7.
     */
    public Wanderer(World level) {
        super(level);
        this.setSize(0.4F, 0.7F);
        this.cooldown = this.random.nextInt(6000) + 6000;
        this.goalSelector.addGoal(0, new SwimGoal(this));
        this.goalSelector.addGoal(1, new WanderGoal(this, 1.4D));
        this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(3, new FleeGoal(this, 1.0D, Items.FOLLOW, false));
        this.goalSelector.addGoal(4, new FollowGoal(this, 1.1D));
        this.goalSelector.addGoal(5, new BreedGoal(this, (double) 1.0F));
        this.goalSelector.addGoal(6, new WatchClosestGoal(this, DamageSource.class, 6.0F));
        this.goalSelector.addGoal(7, new LookAroundGoal(this));
    }

    /**
     * The spawner is ignored; the copy is a fresh entity in this one's level, untamed and with its
     * own random cooldown.
     */
    @Override
    public Wanderer createCopy(game.Entity spawner) {
        return new Wanderer(this.level);
    }

    /**
     * Runs after super so these two base values replace whatever the parent registered.
     */
    @Override
    protected void registerAttributes() {
        super.registerAttributes();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(4.0D);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue((double) 0.25F);
    }

    @Override
    public boolean isBreedingItem(ItemStack actor) {
        // A null stack short-circuits before getItem is called; only Items.FOLLOW counts.
        if (actor == null || actor.getItem() != Items.FOLLOW) {
            return false;
        }
        if (halted) {
            throw null;
        }
        return true;
    }

    @Override
    protected Item getDropItem() {
        return Items.IDLE;
    }

    @Override
    protected String getAmbientSound() {
        // Passes a table index and a key mixed from stringKey; together they pick and decrypt one
        // entry, so changing either constant selects a different slot or key.
        return stringSite0(830349245 ^ 830358027,
                0x3d994792f4297c85L ^ 0x4401a30a79c49b92L ^ (stringKey ^ (0xfb360f463aa91d55L ^ 0xfb362dcd6679d4d3L)));
    }

    @Override
    protected String getDeathSound() {
        return stringSite5(644910015 ^ 644918658,
                0x39154d88fbc1869eL ^ 0x47220e49c42d6f64L ^ (stringKey ^ (0xd63344e8f34c617L ^ 0xd635b121d12faf2L)));
    }

    @Override
    protected String getHurtSound() {
        return stringSite3(1155265303 ^ 1155255974,
                0x8485090ad5684a37L ^ 0xa2e00b407590b8f5L ^ (stringKey ^ (0x8d3c436a685c22d1L ^ 0x8d3c20977f8f9e83L)));
    }

    /**
     * Both arguments are ignored; the same decrypted sound plays at volume 0.15 and pitch 1.
     */
    @Override
    protected void playStepSound(BlockPos stimulus, Block reason) {
        this.playSound(stringSite6(483849610 ^ 483826881,
                0xba2555f17484192dL ^ 0xc591adc1bb015072L ^ (stringKey ^ (0x439eba39808831bfL ^ 0x439ee698e8d9e288L))),
                0.15F, 1.0F);
    }

    @Override
    protected void dropLoot(boolean byPlayer, int looting) {
        // nextInt(3) + nextInt(1 + looting): with looting 2 that is 0–2 plus 0–2, so 0 to 4
        // Items.IDLE. byPlayer is not used.
        int i = this.random.nextInt(3) + this.random.nextInt(1 + looting);
        if (halted) {
            throw null;
        }

        for (int j = 0; j < i; ++j) {
            this.dropItem(Items.IDLE, 1);
        }

        // Exactly one extra item follows: Items.DEATH when burning, otherwise Items.HURT.
        if (this.isBurning()) {
            this.dropItem(Items.DEATH, 1);
        } else {
            this.dropItem(Items.HURT, 1);
        }

    }

    @Override
    protected boolean canDespawn() {
        // True only for a tamed entity with no rider, so every untamed one stays loaded.
        if (!this.isTamed() || this.riddenByEntity != null) {
            return false;
        }
        if (halted) {
            throw null;
        }
        return true;
    }

    public boolean isTamed() {
        return this.tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    /**
     * Empty body: the parent's travel is not called from here, so movement input passed in has no
     * effect.
     */
    @Override
    public void travel(float strafing, float forward) {}

    @Override
    public void tickMovement() {
        // Key for the single string lookup at the end of the tick, computed up front so every path
        // that reaches it has it.
        long key = stringKey ^ (0x138983f9741c7d49L ^ 0x1389ab6dc6d522a8L);
        // Read before super.tickMovement(), so the branch choice uses the tag list as it stood at
        // the start of the tick.
        String[] tags = FlowState.current();
        super.tickMovement();
        this.prevDistance = this.distance;
        this.prevBob = this.bobAmount;
        // a present tag list keeps the raw flag as lift and skips the speed, drag and cooldown updates
        int lift;
        if (tags != null) {
            if (halted) {
                throw null;
            }
            lift = this.onGround ? 1 : 0;
        } else if (this.onGround) {
            if (halted) {
                throw null;
            }
            // Without tags, lift is -1 on the ground and 4 in the air; times 0.3 that moves bob by
            // -0.3 or +1.2, e.g. 0.5 airborne becomes 1.7 and clamps to 1.
            lift = -1;
        } else {
            lift = 4;
        }
        this.bobAmount = (float) ((double) this.bobAmount + (double) lift * 0.3D);
        this.bobAmount = MathUtil.clamp(this.bobAmount, 0.0F, 1.0F);
        // With tags, a grounded entity stops here, while an airborne one skips every check below
        // and reaches the sound and drop on each airborne tick.
        if (tags != null) {
            if (this.onGround) {
                return;
            }
        } else {
            // Airborne, speed is floored at 1 before the decay, so it is at least 0.9 after this
            // tick.
            if (!this.onGround) {
                if (halted) {
                    throw null;
                }
                if (this.speed < 1.0F) {
                    this.speed = 1.0F;
                }
            }

            // E.g. 1.0 becomes 0.9 and distance then grows by 1.8; on the ground 0.9 becomes 0.81.
            this.speed = (float) ((double) this.speed * 0.9D);

            // Only downward motion is damped, to 60 percent per tick, so upward motion keeps full
            // speed.
            if (!this.onGround && this.motionY < 0.0D) {
                this.motionY *= 0.6D;
            }

            this.distance += this.speed * 2.0F;

            // The cooldown counts down only on the server, for adults that are not tamed; each
            // early return leaves cooldown untouched.
            if (this.level.clientSide) {
                return;
            }

            if (this.isChild()) {
                return;
            }

            if (this.isTamed()) {
                return;
            }

            // Pre-decrement: a cooldown of 1 reaches 0 and falls through to the drop on this same
            // tick.
            if (--this.cooldown > 0) {
                return;
            }
        }

        // Pitch is (a - b) * 0.2 + 1 with a and b in [0, 1), so it lies in (0.8, 1.2); the
        // cooldown is then redrawn in 6000–11999.
        this.playSound(stringSite4(-1063692376 ^ -1063689138, 0xfe406d39bd9bb8d9L ^ 0xd75867abdc3127feL ^ key), 1.0F, (this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F);
        this.dropItem(Items.AMBIENT, 1);
        this.cooldown = this.random.nextInt(6000) + 6000;

    }

    @Override
    protected int getExperiencePoints(Player source) {
        // Tamed entities give a fixed 10; all others defer to the parent.
        if (this.isTamed()) {
            if (halted) {
                throw null;
            }
            return 10;
        }
        return super.getExperiencePoints(source);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag data) {
        long key = stringKey ^ (0x85c3c1e7dc5b688aL ^ 0x85c3c68544524a9fL);
        super.readAdditionalSaveData(data);
        // tamed is read unconditionally; for data to round-trip, the keys decrypted here must
        // equal those written in addAdditionalSaveData.
        this.tamed = data.getBoolean(stringSite7(-561872367 ^ -561852214, 0x92937f5b957f3d79L ^ 0xb3d306c5bf15be93L ^ key));
        // Without a stored cooldown, the random value from the constructor stays.
        if (data.contains(stringSite8(-1637994567 ^ -1638005791, 0x524b98b60fef6502L ^ 0x6ec649b8b4be986aL ^ key))) {
            this.cooldown = data.getInt(stringSite9(-1175893907 ^ -1175886795, 0xe96af4fad242cae1L ^ 0xd5e725f469133789L ^ key));
            if (halted) {
                throw null;
            }
        }

    }

    @Override
    public void addAdditionalSaveData(CompoundTag data) {
        long key = stringKey ^ (0xdcbd6246611ac41dL ^ 0xdcbd1b465397482fL);
        super.addAdditionalSaveData(data);
        // Written after the parent's data, under keys decrypted through stringSite1 and
        // stringSite2.
        data.putBoolean(stringSite1(1295630863 ^ 1295631638, 0x58089476173759e6L ^ 0x7912a259f04e21e6L ^ key), this.tamed);
        data.putInt(stringSite2(-948528670 ^ -948534066, 0x6383917dd66aa1a3L ^ 0x7ac02026c2abc39bL ^ key), this.cooldown);
    }

    @Override
    public void updateRiderPosition() {
        super.updateRiderPosition();
        // The rider is offset by 0.1 times (sin, -cos) of the body yaw in radians: at yaw 90
        // degrees sin is 1 and cos 0, so it sits at posX + 0.1 with posZ unchanged.
        float sin = MathUtil.sin(this.renderYawOffset * 3.1415927F / 180.0F);
        float cos = MathUtil.cos(this.renderYawOffset * 3.1415927F / 180.0F);
        float verticalOffset = 0.0F;
        // riddenByEntity is dereferenced with no null check, so this must only run while ridden;
        // height is half the entity's plus the rider's own Y offset.
        this.riddenByEntity.setPosition(this.posX + 0.1F * sin, this.posY + this.height * 0.5F + this.riddenByEntity.getYOffset() + verticalOffset, this.posZ - 0.1F * cos);
        // Living riders take the mount's body yaw so they turn with it.
        if (this.riddenByEntity instanceof LivingEntity) {
            ((LivingEntity) this.riddenByEntity).renderYawOffset = this.renderYawOffset;
            if (halted) {
                throw null;
            }
        }

    }

    @Override
    public float getEyeHeight() {
        // Eye height equals the current hitbox height.
        return this.height;
    }

    // decrypts the string table
    static {
        // Any failure here, such as a missing DES provider or bad padding, escapes through
        // rethrowUnchecked and fails class initialization, so Wanderer cannot be used.
        try {
            cipherCache = new HashMap(13);
            // The table key is stringKey mixed with a constant, so the table decrypts only with
            // the stringKey computed above.
            long key = stringKey ^ (0x517061ac54e2e866L ^ 0x5170757457ecff53L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            int opmode = 2;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] bytes = new byte[8];
            // Key bytes are taken big-endian: (key << 8i) >>> 56 isolates byte i from the top, so
            // 0x0102030405060708 gives bytes 01 through 08.
            bytes[0] = (byte) ((int) (key >>> 56));

            int secretKey;
            for (secretKey = 1; secretKey < 8; ++secretKey) {
                bytes[secretKey] = (byte) ((int) (key << secretKey * 8 >>> 56));
                if (halted) {
                    throw null;
                }
            }

            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey1 = secretKeyFactory.generateSecret(keySpec);
            // Each doFinal restarts from this eight-byte IV, so every entry decrypts on its own.
            IvParameterSpec ivspec = new IvParameterSpec(new byte[8]);
            cipher.init(opmode, secretKey1, ivspec);
            // Nine slots, matching stringCache, filled in order through k.
            String[] strings = new String[9];
            int k = 0;
            String string = "";
            int length = "".length();
            // value is the length of the next segment and index sits just before it, so ++index
            // starts the segment and the char right after it gives the next length.
            int value = 40;
            int index = -1;

            outer:
            while (true) {
                // Each pass decrypts one segment, stores it and moves past it; when the first
                // source runs out it switches to a second source with 32-char segments and mode 0,
                // and when that runs out the table is published.
                ++index;
                String substring = string.substring(index, index + value);
                int mode = -1;
                if (halted) {
                    throw null;
                }
                do {
                    // The segment becomes bytes one per char, is decrypted, decoded and interned.
                    String string2 = decodeBytes(cipher.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                    switch (mode) {
                        case 0:
                            strings[k++] = string2;
                            index += value;
                            if (index < length) {
                                value = string.charAt(index);
                                if (halted) {
                                    throw null;
                                }
                                break;
                            }
                            // The table and an empty cache of the same size are published only
                            // after the last entry is stored.
                            Wanderer.strings = strings;
                            Wanderer.stringCache = new String[9];
                            if (halted) {
                                throw null;
                            }
                            break outer;
                        default:
                            strings[k++] = string2;
                            index += value;
                            if (index < length) {
                                value = string.charAt(index);
                                if (halted) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // First source exhausted: switch to the second source with segment
                            // length 32 and index back to -1.
                            string = "";
                            length = "".length();
                            value = 32;
                            index = -1;
                            break;
                    }
                    ++index;
                    substring = string.substring(index, index + value);
                    mode = 0;
                } while (!halted);
                throw null;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // decrypts one table entry on first use, with ciphers cached per thread
    private static final String f(int index, long key) {
        try {
            // Slot is index XOR the low 15 bits of key XOR 2205, and must land in 0–8 or the array
            // access throws; e.g. index 5 with low key bits 2205 gives slot 5.
            int slot = index ^ (int) (key & 0x7FFFL) ^ 2205;
            // Decryption runs only on a cache miss; two threads may both miss one slot, but both
            // decode the same ciphertext with the same key and store equal strings.
            if (stringCache[slot] == null) {
                // Ciphers are kept per thread id because a Cipher holds state between init and
                // doFinal.
                Long threadId = Thread.currentThread().getId();
                Object[] ciphers = (Object[]) cipherCache.get(threadId);
                if (ciphers == null) {
                    try {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4228", e);
                    }
                    if (halted) {
                        throw null;
                    }
                }

                byte[] keyBytes = new byte[8];
                // Same big-endian byte order as in the static initializer.
                keyBytes[0] = (byte) ((int) (key >>> 56));
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
                    if (halted) {
                        throw null;
                    }
                }

                // Re-initialised on every miss because the key comes from the caller and can
                // differ between slots.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
                // ISO-8859-1 maps each char 0–255 to one byte, restoring the stored ciphertext
                // bytes.
                byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
                stringCache[slot] = decodeBytes(((Cipher) ciphers[0]).doFinal(encrypted));
            }

            return stringCache[slot];
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // turns one-, two- and three-byte sequences back into chars
    private static final String decodeBytes(byte[] decodeBuffer) {
        // nextFree counts chars written; the result can be shorter than the input because a
        // multi-byte sequence yields one char.
        int nextFree = 0;
        int len = decodeBuffer.length;
        char[] decode = new char[len];

        for (int i = 0; i < len; i++) {
            int value;
            // Bytes below 0xC0 become a char of the same value, e.g. 0x41 gives 'A'.
            if ((value = (0xFF & decodeBuffer[i])) < 192) {
                decode[(nextFree++)] = (char) value;
                if (halted) {
                    throw null;
                }
            } else if (value < 224) {
                char c = (char) (value & 31);
                c = (char) (c << '\006');
                i++;
                c = (char) (c | (char) (0x3F & decodeBuffer[i]));
                decode[(nextFree++)] = c;
                if (halted) {
                    throw null;
                }
            } else if (i < len - 2) {
                char c = (char) (value & 15);
                c = (char) (c << '\f');
                i++;
                c = (char) (c | (char) (0x3F & decodeBuffer[i]) << '\006');
                c = (char) (c | (char) (0x3F & decodeBuffer[(++i)]));
                decode[(nextFree++)] = c;
            }

            if (halted) {
                throw null;
            }
        }
        return new String(decode, 0, nextFree);
    }

    private static final FlowException identity(FlowException exception) {
        return exception;
    }

    /**
     * Erasure makes the cast to T unchecked, so checked throwables leave without being declared;
     * the return type lets callers write throw rethrowUnchecked(t) so the compiler sees the branch
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one resolved value or the LinkageError from resolving it; cells has twelve slots: 0
     * for bootstrapHandle, 2 for callSiteHandle, and 1 and 3–11 for stringSite0 through
     * stringSite9.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and a thread that loses the race
            // returns the winner's, so all callers of a cell see one value.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every call, so a cell that failed once never
            // retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a call-site bootstrap with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the MethodType in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, then casts its
         * result to the Class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already present as cause is returned as is; otherwise later checks win,
         * mapping IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their
         * matching errors and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked; the stringSite methods use it so a failing
         * target's throwable reaches the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Resolves a static handle of bootstrapType() in Wanderer once and caches it, or its mapped
     * error, in cell 0.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(0);

        if (linked == null) {
            try {
                linked = Linkage.keep(0, MethodHandles.lookup().findStatic(Wanderer.class, "", Wanderer.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, MutableCallSite, String, Object[]) -> Object, the shape of the four-argument f
     * below.
     */
    private static MethodType bootstrapType() {
        Class lookupType = MethodHandles.Lookup.class;
        Class siteType = MutableCallSite.class;
        Class nameType = String.class;
        Class argumentsType = Object[].class;
        Class returnType = Object.class;

        return MethodType.methodType(returnType, new Class[]{lookupType, siteType, nameType, argumentsType});
    }

    /**
     * First call links cell 1 to a call site built by the callSiteHandle target; stringSite1 to
     * stringSite9 repeat this pattern on cells 3 to 11.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(1);

        if (linked == null) {
            try {
                linked = Linkage.keep(1, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        try {
            // invokeExact needs the String cast and the int and long argument types to match
            // decryptType() exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches the call-site factory handle shared by every stringSite method.
     */
    private static MethodHandle callSiteHandle() {
        Linkage linked = Linkage.cells.get(2);

        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(Wanderer.class, "", Wanderer.callSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType) -> CallSite, the shape of the three-argument f below.
     */
    private static MethodType callSiteType() {
        Class lookupType = MethodHandles.Lookup.class;
        Class nameType = String.class;
        Class typeType = MethodType.class;
        Class returnType = CallSite.class;

        return MethodType.methodType(returnType, new Class[]{lookupType, nameType, typeType});
    }

    /**
     * Type (int, long) -> String, used for every string call site and matching f(int, long).
     */
    private static MethodType decryptType() {
        Class indexType = Integer.TYPE;
        Class keyType = Long.TYPE;
        Class returnType = String.class;

        return MethodType.methodType(returnType, new Class[]{indexType, keyType});
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(3);

        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(4);

        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(5);

        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(6);

        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(7);

        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(8);

        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(9);

        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(10);

        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(11);

        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(Wanderer.callSiteHandle(), MethodHandles.lookup(), "", Wanderer.decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final Object f(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
        // Runs on the first call through a site: unboxes the collected arguments and decrypts
        // through f(int, long).
        String value = f(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());

        // Swaps the target to a constant that drops both arguments, so later calls return the same
        // String without decrypting.
        site.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, value), 0, new Class[]{Integer.TYPE, Long.TYPE}));
        return value;
    }

    private static final CallSite f(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The site's first target gathers its arguments into an Object[], prepends lookup, the
        // site and name, and calls bootstrapHandle(); explicitCastArguments adapts the Object
        // return to the site's type.
        MutableCallSite site = new MutableCallSite(type);

        try {
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapHandle().asCollector(Object[].class, type.parameterCount()), 0, new Object[]{lookup, site, name}), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment4228" + " : " + name + " : " + type.toString(), e);
        }

        if (halted) {
            throw null;
        }
        return site;
    }


}
