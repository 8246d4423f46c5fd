/*
 * Implements a mob's grass-eating goal. shouldExecute rolls a random chance and checks for tall
 * grass at the owner's block or a grass block beneath it. start arms a 40-tick counter, and tick
 * acts once when the counter reaches 4: it removes the tall grass or turns the grass below to
 * dirt, then calls onEaten. Those block changes are gated by game rules whose names come from
 * decrypt through lazily linked call sites. The static part derives keys from seed, DES-decrypts a
 * packed string table, and caches method handles and call sites in LinkageCell.cells.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.Blocks;
import game.Goal;
import world.BlockPos;
import game.TallGrassBlock;
import game.BlockStatePredicate;

public final class TargetGoal extends Goal {
    /**
     * Ticks left in the current eating run. start sets it to 40 and each tick lowers it by one,
     * never below 0, so the action at 4 happens on the 36th tick after start.
     */
    transient int counter;
    private transient Mob owner;
    /**
     * Holds the owner's world, taken once at construction, so later world changes on the owner are
     * not seen here.
     */
    private transient World navigator;

    public TargetGoal(Mob owner) {
        this.owner = owner;
        this.navigator = owner.world;
        // The value 7 sets the three lowest mutex bits at once.
        this.setMutexBits(7);
    }

    @Override
    public boolean shouldExecute() {
        long key = seed ^ (0xd070cd5162966306L ^ 0xd070b8a034371d70L);
        Random random = this.owner.getRandom();
        int chance;

        // Children roll nextInt(50) and adults nextInt(1000), and only a 0 passes, so the goal
        // starts with odds of 1 in 50 or 1 in 1000 per check.
        if (this.owner.isChild()) {
            chance = 50;
            if (disabled) {
                throw null;
            }
        } else {
            chance = 1000;
        }

        if (random.nextInt(chance) != 0) {
            return false;
        } else {
            // This is the block the owner's position falls in; the grass block to eat is the one
            // below it.
            BlockPos hitPos = new BlockPos(owner.posX, owner.posY, owner.posZ);

            // The filter matches only tall grass whose TYPE is GRASS; failing that, a plain grass
            // block directly underneath also qualifies.
            if (filter.apply(navigator.getBlockState(hitPos))) {
                return true;
            } else if (navigator.getBlockState(hitPos.down()).getBlock() == Blocks.GRASS) {
                return true;
            } else {
                if (disabled) {
                    throw null;
                }
                return false;
            }
        }
    }

    @Override
    public void start() {
        this.counter = 40;
        // The world is handed status byte 10 for the owner as the run begins.
        this.navigator.setEntityState(this.owner, (byte) 10);
        // Clearing the path keeps the owner still while the counter runs down.
        this.owner.getNavigator().clearPath();
    }

    @Override
    public void tick() {
        // The key is mixed into the arguments of site0 and site1 below, so it must be derived from
        // seed exactly as written.
        long key = seed ^ (0x828b0f31a6e9d882L ^ 0x828b61e54370360eL);
        String[] flags = FlowState.current();
        // Math.max keeps the counter at 0 if tick is called after the run has ended, so counter ==
        // 4 cannot fire twice.
        this.counter = Math.max(0, this.counter - 1);

        // Nothing happens on any other tick; the whole effect is concentrated at the single tick
        // where the counter equals 4.
        if (this.counter == 4) {
            BlockPos hitPos = new BlockPos(owner.posX, owner.posY, owner.posZ);
            boolean add = filter.apply(this.navigator.getBlockState(hitPos));

            // With flags present both branches run and the rule and block checks are skipped
            if (flags != null || add) {
                if (flags == null) {
                    if (disabled) {
                        throw null;
                    }
                    if (disabled) {
                        throw null;
                    }
                    // The tall-grass match is replaced by a game-rule boolean, so the block is
                    // only removed when that rule is on, while onEaten still runs either way.
                    add = this.navigator.getGameRules()
                            .getBoolean(site0(11366, 0xb459fc8d9514a2b9L ^ 0xc02f565a2d7ff289L ^ key));
                    if (disabled) {
                        throw null;
                    }
                }

                if (add) {
                    this.navigator.destroyBlock(hitPos, false);
                    if (disabled) {
                        throw null;
                    }
                }

                // onEaten runs even when the rule blocked removal; the return below stops the
                // grass-below path from running too.
                this.owner.onEaten();
                if (flags == null) {
                    return;
                }
            }

            // Second case: the owner was not standing in matching tall grass, so the block
            // underneath is examined.
            BlockPos goalHitPos = hitPos.down();

            if (flags == null) {
                // Only a grass block underneath can be eaten; anything else ends the tick with no
                // effect.
                if (navigator.getBlockState(goalHitPos).getBlock() != Blocks.GRASS) {
                    return;
                }
                if (disabled) {
                    throw null;
                }
                if (disabled) {
                    throw null;
                }
                if (disabled) {
                    throw null;
                }
            }

            // A second rule lookup through site1 gates turning grass into dirt; its name is
            // resolved independently of the one used by site0.
            if (this.navigator.getGameRules().getBoolean(site1(26756, 0x16aa32b877e04688L ^ 0x416d6709e577525bL ^ key))) {
                // The grass block's id is passed explicitly, so the event still refers to grass
                // even though the block becomes dirt on the next line.
                navigator.playEvent(2001, goalHitPos, Block.getIdFromBlock(Blocks.GRASS));
                // The block below becomes the default dirt state, with 2 as the update flags.
                this.navigator.setBlockState(goalHitPos, Blocks.DIRT.getDefaultState(), 2);
                if (disabled) {
                    throw null;
                }
            }

            // Reached after the grass-below path, whether or not the rule allowed the dirt change.
            this.owner.onEaten();
        }
    }

    @Override
    public void reset() {
        // Zeroing the counter makes shouldContinue return false at once.
        this.counter = 0;
    }

    /**
     * Returns a value between 0 and 40 for callers outside this class.
     */
    public int getCounter() {
        return this.counter;
    }

    @Override
    public boolean shouldContinue() {
        long key = seed ^ (0xbdd79a71a0dc56L ^ 0xbdbf6b3e6d5737L);
        // Because tick floors the counter at 0, the goal runs for at most 40 ticks after start.
        return this.counter > 0;
    }

    /**
     * Every key in this class is derived from seed by XOR with constants, so this value must be
     * set before the static block below runs, which field order guarantees.
     */
    private static transient long seed = Bootstrap2.combine(0x65b9d238608e1684L ^ 0xebd573a7e446df69L,
            0xeaa3ba038d83cd4dL ^ 0x38994dfb421d8565L, MethodHandles.lookup().lookupClass())
            .update(0x6e3942b9c087305fL ^ 0x6e39b5bb906347abL);
    /**
     * Set at the end of the static block; it stays null if initialisation throws before reaching
     * that point.
     */
    private static transient Predicate filter;
    public static transient boolean disabled = false;
    /**
     * Maps a boxed thread id to an Object[3] of cipher, key factory and IV, so each thread reuses
     * its own DES objects in decrypt.
     */
    private static transient Map cipherCache = new HashMap(13);

    /**
     * Two slots holding the output of the static block's first decryption pass; decrypt decrypts
     * these again with a per-call key.
     */
    private static transient String[] encryptedStrings;
    /**
     * Same length as encryptedStrings; each slot is filled lazily by decrypt and returned from
     * then on.
     */
    private static transient String[] decryptedStrings;

    static {
        try {
            long seed1 = seed ^ (0xd4e57a64eeb2fbd2L ^ 0xd4e5143d2fb76626L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] data = new byte[8];

            // The key bytes are seed1 in big-endian order: byte 0 is the top 8 bits, and byte i is
            // taken by shifting left 8*i and then unsigned-right 56.
            data[0] = (byte) (seed1 >>> 56);

            for (int i = 1; i < 8; i++) {
                data[i] = (byte) ((seed1 << i * 8) >>> 56);
                if (disabled) {
                    throw null;
                }
            }

            DESKeySpec spec = new DESKeySpec(data);
            SecretKey key = factory.generateSecret(spec);

            // The zero-filled 8-byte IV matches the one decrypt builds, so both passes use the
            // same CBC setup.
            cipher.init(mode, key, new IvParameterSpec(new byte[8]));

            String result[] = new String[2];
            int position = 0;
            String base = "";
            int length = base.length();
            int chunk = 32;
            // Starting at -1 lets the offset++ at the top of the loop land on 0 for the first
            // chunk and skip the length character for every later chunk.
            int offset = -1;

            while (true) {
                offset++;
                // Chunk layout: the first chunk is 32 chars, then each chunk is preceded by one
                // char giving its length; with a next length L at index 32, the second chunk is
                // substring(33, 33 + L).
                String part = base.substring(offset, offset + chunk);
                int spare = -1;
                if (disabled) {
                    throw null;
                }
                // ISO-8859-1 maps each char from 0 to 255 to one byte, turning the chunk back into
                // raw ciphertext before DES and unpackChars.
                String decrypted = TargetGoal.unpackChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (disabled) {
                    throw null;
                }
                result[position++] = decrypted;

                // The loop ends once the offset passes the end of base; result has room for two
                // chunks.
                if ((offset += chunk) >= length) {
                    break;
                }

                chunk = base.charAt(offset);
                if (disabled) {
                    throw null;
                }
            }

            TargetGoal.encryptedStrings = result;
            TargetGoal.decryptedStrings = new String[2];

            if (disabled) {
                throw null;
            }

            // Matches tall-grass states whose TYPE property equals GRASS, as used by shouldExecute
            // and tick.
            filter = BlockStatePredicate.forBlock(Blocks.TALL_GRASS)
                    .where(TallGrassBlock.TYPE, Predicates.equalTo(TallGrassBlock.GrassType.GRASS));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the initializer as itself rather than wrapped
            // in a declared type.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a MutableCallSite of type t whose target gathers all call arguments into an Object[].
     * It prepends the lookup, the site itself and the name, then casts to t, so the handle from
     * handle0 receives arguments in type0's order and can later retarget the site.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        MutableCallSite s = new MutableCallSite(t);

        try {
            MethodHandle m = TargetGoal.handle0().asCollector(Object[].class, t.parameterCount());

            m = MethodHandles.insertArguments(m, 0, new Object[]{l, s, n});
            m = MethodHandles.explicitCastArguments(m, t);
            s.setTarget(m);
        } catch (Exception e) {
            // The message carries the name and type so a failed link can be traced to its call.
            throw new RuntimeException(" /trolmoment6135" + " : " + n + " : " + t.toString(), e);
        }

        if (disabled) {
            throw null;
        }

        return s;
    }

    /**
     * Decodes a UTF-8-style byte form: codes below 192 give one char, codes 192 to 223 join with
     * one more byte, and higher codes join with two more bytes when at least two remain. For
     * example, 0xC3 0xA9 gives (3 << 6) | 41 = 233. A lead byte near the end without two following
     * bytes adds no char.
     */
    private static final strictfp String unpackChars(byte[] packedChars) {
        int i = 0;
        int length = packedChars.length;
        char[] chars = new char[length];

        for (int j = 0; j < length; j++) {
            int code = 255 & packedChars[j];

            if (code < 192) {
                chars[i++] = (char) code;
                if (disabled) {
                    throw null;
                }
            } else if (code < 224) {
                chars[i++] = (char) (((code & 31) << 6) | packedChars[++j] & 63);
                if (disabled) {
                    throw null;
                }
            } else if (j < length - 2) {
                char c = (char) (((code & 15) << 12) | (packedChars[++j] & 63) << 6);
                chars[i++] = (char) (c | packedChars[++j] & 63);
            }

            if (disabled) {
                throw null;
            }
        }

        return new String(chars, 0, i);
    }

    private static final strictfp FlowException passThrough(FlowException t) {
        return t;
    }

    /**
     * The unchecked cast to T lets a checked throwable escape undeclared; the RuntimeException
     * return type lets callers write throw rethrow(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts the string for the slot derived from index and key, caching ciphers per thread
    private static final strictfp String decrypt(final int index, final long key) {
        try {
            // Slot must come out as 0 or 1, or the array access throws; for instance, if index ^
            // (key & 0x7FFF) were 6058, slot would be 6058 ^ 6059 = 1.
            int slot = index ^ (int) (key & 0x7FFFL) ^ 6059;

            if (decryptedStrings[slot] == null) {
                Object[] state;
                lookup: {
                    try {
                        // The boxed thread id is the map key, so each thread builds its cipher
                        // objects once and reuses them on later calls.
                        Long thread = Thread.currentThread().getId();
                        state = (Object[]) cipherCache.get(thread);
                        if (state != null) {
                            break lookup;
                        }
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(thread, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment6135", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }

                byte[] data = new byte[8];
                // Unlike the static block, all 64 bits of the caller's key form the DES key,
                // packed big-endian in the same way.
                data[0] = (byte) (key >>> 56);

                for (int i = 1; i < 8; i++) {
                    data[i] = (byte) ((key << i * 8) >>> 56);
                    if (disabled) {
                        throw null;
                    }
                }

                DESKeySpec spec = new DESKeySpec(data);
                SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
                ((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
                byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                // Once stored, the slot is returned directly on later calls and the cipher is not
                // touched again.
                decryptedStrings[slot] = unpackChars(((Cipher) state[0]).doFinal(bytes));
            }

            return decryptedStrings[slot];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Called through a bootstrapped site with args[0] as an int index and args[1] as a long key.
     * It decrypts once, then retargets the site to a constant handle that drops the (int, long)
     * arguments, so later calls return the same string without calling link again.
     */
    private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        String value = decrypt(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[2];

        types[0] = int.class;
        types[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return value;
    }

    /**
     * Holds either a resolved value or the LinkageError from trying to resolve it. The four cells
     * slots are 0 for handle0, 1 for site0's call site, 2 for handle1 and 3 for site1's call site.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int n, Object value, LinkageError error) {
            // Only the first cell stored for a slot is kept; a racing thread's cell is discarded
            // and it reads back the stored one, so all threads see one outcome.
            cells.compareAndSet(n, null, new LinkageCell(value, error));
            return (LinkageCell) cells.get(n);
        }

        /**
         * A stored error is thrown again on every get, so a failed resolution stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged, and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite cs = (CallSite) result;

                    if (!cs.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, and casts its
         * result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bsm.invokeWithArguments(args);

                    return MethodHandles.identity((Class) args[2]).invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, else IncompatibleClassChangeError. A LinkageError
         * already set as the cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                Object err = new IncompatibleClassChangeError(cause.getMessage());

                if (cause instanceof IllegalAccessException) {
                    err = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(cause.getMessage());
                }

                ((LinkageError) err).initCause(cause.getCause() == null ? cause : cause.getCause());
                return (LinkageError) err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves a static method of TargetGoal with type0's shape once and caches the handle or the
     * failure in slot 0.
     */
    private static MethodHandle handle0() {
        LinkageCell out = (LinkageCell) LinkageCell.cells.get(0);

        if (out == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(TargetGoal.class, "", TargetGoal.type0());

                out = LinkageCell.keep(0, value, null);
            } catch (ReflectiveOperationException error) {
                out = LinkageCell.keep(0, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                out = LinkageCell.keep(0, null, error);
            }
        }

        return (MethodHandle) out.get();
    }

    /**
     * Object(Lookup, MutableCallSite, String, Object[]) is the shape that bootstrap prepares its
     * arguments for.
     */
    private static MethodType type0() {
        Class[] data = new Class[4];

        data[0] = MethodHandles.Lookup.class;
        data[1] = MutableCallSite.class;
        data[2] = String.class;
        data[3] = Object[].class;
        return MethodType.methodType(Object.class, data);
    }

    /**
     * Links a call site once through handle1's bootstrap with type2 and caches it in slot 1. The
     * primitive arguments and the String cast give invokeExact exactly the (int, long) to String
     * descriptor, so changing either throws WrongMethodTypeException.
     */
    private static String site0(int arg0, long arg1) {
        LinkageCell out = (LinkageCell) LinkageCell.cells.get(1);

        if (out == null) {
            try {
                Object value = LinkageCell.site(TargetGoal.handle1(), MethodHandles.lookup(), "", TargetGoal.type2());

                out = LinkageCell.keep(1, value, null);
            } catch (LinkageError error) {
                out = LinkageCell.keep(1, null, error);
            }
        }

        try {
            return (String) ((CallSite) out.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 2, using type1, the (Lookup, String,
     * MethodType) to CallSite shape that bootstrap itself has.
     */
    private static MethodHandle handle1() {
        LinkageCell out = (LinkageCell) LinkageCell.cells.get(2);

        if (out == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(TargetGoal.class, "", TargetGoal.type1());

                out = LinkageCell.keep(2, value, null);
            } catch (ReflectiveOperationException error) {
                out = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                out = LinkageCell.keep(2, null, error);
            }
        }

        return (MethodHandle) out.get();
    }

    private static MethodType type1() {
        Class[] arr = new Class[3];

        arr[0] = MethodHandles.Lookup.class;
        arr[1] = String.class;
        arr[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, arr);
    }

    /**
     * (int, long) to String is the call shape used by site0, site1 and the constant target that
     * link installs.
     */
    private static MethodType type2() {
        Class[] parameters = new Class[2];

        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like site0 but keeps its own call site in slot 3, so the string it returns is cached
     * separately from site0's.
     */
    private static String site1(int arg0, long arg1) {
        LinkageCell out = (LinkageCell) LinkageCell.cells.get(3);

        if (out == null) {
            try {
                Object value = LinkageCell.site(TargetGoal.handle1(), MethodHandles.lookup(), "", TargetGoal.type2());

                out = LinkageCell.keep(3, value, null);
            } catch (LinkageError error) {
                out = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) out.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
