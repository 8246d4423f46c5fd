/*
 * Implements a grazing animal whose shorn flag (bit 4) and colour kind (low four bits) share the
 * synced byte in data slot 16, which save and load copy to and from the tag. Shearing drops one to
 * three wool items of its colour, grazing clears the flag, and a child's colour comes from a
 * crafting lookup over both parents' dyes in a two-slot grid. A countdown set by the grass-eating
 * goal or status 10 drives the animation weight and head angle. Sound names and save keys come
 * from per-slot accessors that link a call site once, cache it atomically, then serve a string
 * decrypted on first use from the table the static initializer fills.
 */
package mod;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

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
import game.BlockState;
import tag.CompoundTag;
import game.Entity;
import game.Player;
import game.Animal;
import game.Blocks;
import game.ChaseGoal;
import game.CraftingGrid;
import game.DyeColor;
import game.FollowAdultTask;
import game.GrassEatingGoal;
import game.Item;
import game.ItemEntity;
import game.ItemStack;
import game.Items;
import game.LocalDifficulty;
import game.LookAroundGoal;
import game.MateTask;
import game.PanicTask;
import game.RandomTicker;
import game.RecipeRegistry;
import game.SpawnData;
import game.SwimGoal;
import __.Tracker;
import __.MathUtil;
import __.Navigation;
import game.DamageSource;
import game.Attributes;
import world.BlockPos;

public final class Creature extends Animal {

    /**
     * Two-slot grid, one slot per parent, handed to the recipe registry in breedKind; the
     * constructor puts a dye stack in each slot so breedKind only has to change their damage
     * values.
     */
    private transient CraftingGrid brain = new CraftingGrid(new Creature$1(this), 2, 1);

    /**
     * Plaintext cache with the same indexes as encryptedStrings17; decrypt fills an entry the
     * first time its index is asked for and returns the cached one afterwards.
     */
    private static transient String[] decryptedStrings;

    /**
     * Maps each colour to an RGB triple in 0..1, filled once by the static initializer and read
     * through weightsFor; the raw type means the float[] values must be cast on the way out.
     */
    private static transient Map weights;

    /**
     * Grazing animation countdown: set from the grass-eating goal on each AI update, set to 40 by
     * status 10, and lowered by one per client movement tick but never below zero; getTickFactor
     * and getWalkAngle turn it into animation values.
     */
    private transient int ticks;

    /**
     * Per-class value built from constants and this class; several methods XOR it with a constant
     * pair to form the long key they hand to the string sites, and the static initializer derives
     * its DES key from it the same way.
     */
    private static transient long identity = Bootstrap2.combine(0xd150dbd3396b8b74L ^ 0x4449690836f41e4aL,
            0xab69debe03875566L ^ 0xf286ab8c888d2aeeL, MethodHandles.lookup().lookupClass())
            .update(0x44d45cec2dca377aL ^ 0x44d4ac17208e9e0dL);

    /**
     * Cipher objects for decrypt keyed by thread id, so each thread initialises and runs its own
     * Cipher instead of re-initialising one another thread is using.
     */
    private static transient Map cipherCache8 = new HashMap<>(13);

    /**
     * Ciphertext table built by the static initializer; decrypt reads entry i and stores its
     * plaintext at index i of decryptedStrings.
     */
    private static transient String[] encryptedStrings17;

    /**
     * Grass-eating goal, registered at priority 5 in the constructor and also polled by
     * updateAITasks for the animation countdown.
     */
    private transient GrassEatingGoal sensor = new GrassEatingGoal(this);

    public static transient boolean neverSet;

    // decodes the string table, then fills the colour weights per kind
    static {
        try {
            // Key material for the table: the class identity XOR a constant; its eight bytes, most
            // significant first, become the DES key.
            long guard = identity ^ (0xba0c7a5c0aa468dL ^ 0xba0c96c5eeb9519L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Byte i is taken by shifting guard left 8i bits and then unsigned right 56, which
            // isolates bits 63-8i down to 56-8i; for guard 0x0102030405060708 the array becomes
            // 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (guard >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (guard << index * 8 >>> 56);
                index++;
                if (neverSet) {
                    throw null;
                }
            }
            // doFinal resets the cipher after each call, so every chunk below is decrypted on its
            // own with the same key and IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Output table; count is the next free slot and rises by one per decrypted chunk.
            String[] array = new String[8];
            int count = 0;
            String sourceKey = "";
            int chunkLength = sourceKey.length();
            // Length of the next chunk; it starts at 16, and after each chunk the character that
            // follows it supplies the next length.
            int charShit = 16;
            int offset = -1;
            chunks:
            while (true) {
                offset++;
                // A chunk runs from offset for charShit characters; offset was -1 so the increment
                // above starts the first chunk at 0.
                String string_0 = sourceKey.substring(offset, offset + charShit);
                int part = -1;
                if (neverSet) {
                    throw null;
                }
                do {
                    // Each char becomes one byte through ISO-8859-1, the bytes are decrypted,
                    // toStringFromBytes turns them back into text, and intern shares the result
                    // with equal string literals.
                    String decoded = toStringFromBytes(cipher.doFinal(string_0.getBytes("ISO-8859-1"))).intern();
                    // part is -1 while chunks come from the first source and 0 once the loop has
                    // switched to the second, so the default branch handles the first source and
                    // case 0 the second.
                    switch (part) {
                        case 0: {
                            array[count++] = decoded;
                            // offset now points at the length character after the chunk; if it
                            // lies inside the source its char value becomes the next chunk length,
                            // e.g. a chunk at 0..15 moves offset to 16, and a value of 8 there
                            // makes the next chunk 17..24.
                            if ((offset += charShit) < chunkLength) {
                                charShit = sourceKey.charAt(offset);
                                if (neverSet) {
                                    throw null;
                                }
                                break;
                            }
                            // Second source exhausted: the table is published and the plaintext
                            // cache is sized to the same eight slots before the colour weights are
                            // filled.
                            encryptedStrings17 = array;
                            decryptedStrings = new String[8];
                            if (neverSet) {
                                throw null;
                            }
                            // An EnumMap keeps lookups array-backed by ordinal; every one of the
                            // sixteen colours gets an entry, so weightsFor finds a triple for
                            // each.
                            weights = Maps.<DyeColor, float[]>newEnumMap(DyeColor.class);
                            weights.put(DyeColor.WHITE, new float[]{1, 1, 1});
                            weights.put(DyeColor.ORANGE, new float[]{.85f, .5f, .2f});
                            weights.put(DyeColor.MAGENTA, new float[]{.7f, .3f, .85f});
                            weights.put(DyeColor.LIGHT_BLUE, new float[]{.4f, .6f, .85f});
                            weights.put(DyeColor.YELLOW, new float[]{.9f, .9f, .2f});
                            weights.put(DyeColor.LIME, new float[]{.5f, .8f, .1f});
                            weights.put(DyeColor.PINK, new float[]{.95f, .5f, .65f});
                            weights.put(DyeColor.GRAY, new float[]{.3f, .3f, .3f});
                            weights.put(DyeColor.LIGHT_GRAY, new float[]{.6f, .6f, .6f});
                            weights.put(DyeColor.CYAN, new float[]{.3f, .5f, .6f});
                            weights.put(DyeColor.PURPLE, new float[]{.5f, .25f, .7f});
                            weights.put(DyeColor.BLUE, new float[]{.2f, .3f, .7f});
                            weights.put(DyeColor.BROWN, new float[]{.4f, .3f, .2f});
                            weights.put(DyeColor.GREEN, new float[]{.4f, .5f, .2f});
                            weights.put(DyeColor.RED, new float[]{.6f, .2f, .2f});
                            weights.put(DyeColor.BLACK, new float[]{.1f, .1f, .1f});
                            break chunks;
                        }
                        default:
                            array[count++] = decoded;
                            // Same length step as case 0, but on success the outer loop starts the
                            // next chunk of the first source directly.
                            if ((offset += charShit) < chunkLength) {
                                charShit = sourceKey.charAt(offset);
                                if (neverSet) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            // First source exhausted: switch to the second one, whose first chunk
                            // is 24 characters, and reset offset to -1 so the increment below
                            // lands on 0.
                            sourceKey = "";
                            chunkLength = "".length();
                            charShit = 24;
                            offset = -1;
                            break;
                    }
                    offset++;
                    string_0 = sourceKey.substring(offset, offset + charShit);
                    part = 0;
                } while (!neverSet);
                throw null;
            }
        } catch (Throwable t) {
            // wrap rethrows the original throwable unchanged, so a cipher or encoding failure ends
            // class initialisation with that same error.
            throw wrap(t);
        }
    }

    @Override
    protected strictfp void updateAITasks() {
        // The goal's scan result becomes the animation countdown before the base class runs the
        // goals for this tick.
        ticks = sensor.scan();
        super.updateAITasks();
    }

    /**
     * Resolves one string on the first call through a site: the int hash and long key arrive in
     * extraArgs, the string is decrypted, and the site is retargeted to a constant handle that
     * drops its int and long arguments, so later calls return the string without decrypting again.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite callSite, final String stringHash, final Object[] extraArgs) {
        int invokeHash = (Integer) extraArgs[0];
        long invokeKey = (Long) extraArgs[1];
        String invokeString = decrypt(invokeHash, invokeKey);
        MethodHandle mh = MethodHandles.constant(String.class, invokeString);
        mh = MethodHandles.dropArguments(mh, 0, new Class[]{int.class, long.class});
        callSite.setTarget(mh);
        return invokeString;
    }

    /**
     * Shearing: with shears, an unshorn adult gets its flag set and, on the server only, drops one
     * to three wool items of its colour; the shears lose one durability and a sound plays, and in
     * every case the base interaction runs at the end.
     */
    @Override
    public strictfp boolean interact(final Player target) {
        long guard = identity ^ (0x6dac6c305eb97cc9L ^ 0x6dac2d4e14d63db7L);
        // When markers is non-null the method returns the flag or child state early instead of
        // shearing, and the empty-hand shortcut is skipped.
        String[] markers = FlowState.current();
        ItemStack held = target.inventory.getSelectedStack();
        try {
            // With no markers, an empty hand goes straight to the base interaction, so held is
            // non-null from here on.
            if (markers == null) {
                if (held == null) {
                    return super.interact(target);
                }
                if (neverSet) {
                    throw null;
                }
            }
            if (held.getItem() == Items.SHEARS) {
                boolean flag = isFlagSet();
                if (markers != null) {
                    return flag;
                }
                if (neverSet) {
                    throw null;
                }
                if (!flag) {
                    if (neverSet) {
                        throw null;
                    }
                    boolean angry = isChild();
                    if (markers != null) {
                        return angry;
                    }
                    if (neverSet) {
                        throw null;
                    }
                    if (!angry) {
                        if (neverSet) {
                            throw null;
                        }
                        if (markers == null) {
                            if (neverSet) {
                                throw null;
                            }
                            if (!level.isClientSide) {
                                if (neverSet) {
                                    throw null;
                                }
                                setFlag(true);
                                // 1 + nextInt(3) gives 1, 2 or 3 drops.
                                int rand = 1 + sensorRandom.nextInt(3);
                                for (int i = 0; i < rand; i++) {
                                    // The wool's damage value is the colour id, so each drop
                                    // carries this creature's colour; the 1.0F lifts its spawn
                                    // point.
                                    ItemEntity p = this.dropItem(new ItemStack(Item.fromBlock(Blocks.WOOL), 1,
                                            this.getKind().getId()), 1.0F);
                                    // The X push lies in [0, 0.05); Y and Z use the difference of
                                    // two floats scaled by 0.1, so they lie in (-0.1, 0.1) and
                                    // scatter both ways.
                                    p.motionX += (double) (sensorRandom.nextFloat() * 0.05F);
                                    p.motionY += (double) ((sensorRandom.nextFloat() - sensorRandom.nextFloat()) * 0.1F);
                                    p.motionZ += (double) ((sensorRandom.nextFloat() - sensorRandom.nextFloat()) * 0.1F);
                                }
                            }
                            // Runs on both sides, unlike the drops above, so shears wear on the
                            // client too.
                            held.damageItem(1, target);
                        }
                        // The sound name comes from cell 0's site, keyed by constants XOR guard.
                        playSound(interactSoundSite(-80235598 ^ -80240645,
                                0x56e07a0defdc7119L ^ 0x5d013a36675f6026L ^ guard), 1.0F, 1.0F);
                    }
                }
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        return super.interact(target);
    }

    @Override
    protected strictfp String getAmbientSound() {
        // Name comes from cell 2's site; the long argument is a constant XOR a value derived from
        // identity.
        return ambientSoundSite(-1962705379 ^ -1962714164,
                0xb98276276972f702L ^ 0x9713d1661328dbf8L ^ (identity ^ (0xf399e9bd621832eaL ^ 0xf399fff64b91c7ccL)));
    }

    /**
     * Sets a 0.9 by 1.3 hitbox, lets navigation float on water, registers nine goals at priorities
     * 0 to 8, and seeds both grid slots with a dye stack of damage 0 for breedKind to overwrite.
     */
    public Creature(final World level) {
        super(level);

        this.setSize(0.9f, 1.3f);
        ((Navigation) this.getNavigation()).setCanFloat(true);

        goalSelector.addGoal(0, new SwimGoal(this));
        goalSelector.addGoal(1, new PanicTask(this, 1.25));
        goalSelector.addGoal(2, new MateTask(this, 1.0));
        goalSelector.addGoal(3, new Tracker(this, 1.1, Items.WHEAT, false));
        goalSelector.addGoal(4, new FollowAdultTask(this, 1.1));
        goalSelector.addGoal(5, sensor);
        goalSelector.addGoal(6, new RandomTicker(this, 1.0));
        goalSelector.addGoal(7, new ChaseGoal(this, Player.class, 6.0f));
        goalSelector.addGoal(8, new LookAroundGoal(this));
        // Both slots must hold a stack before breedKind calls getStackInSlot and setItemDamage on
        // them.
        brain.setInventorySlotContents(0, new ItemStack(Items.DYE, 1, 0));
        brain.setInventorySlotContents(1, new ItemStack(Items.DYE, 1, 0));
    }

    /**
     * Puts both parents' colour codes into the grid as dye damage values and asks the recipe
     * registry for a match; a dye result's metadata becomes the child colour, otherwise one
     * parent's colour is chosen with even odds.
     */
    private strictfp DyeColor breedKind(final Entity parent1, final Entity parent2) {
        long guard = identity ^ (0xe82e2c85e2d211ffL ^ 0xe82e5df0ec2f0715L);
        // Both parents must be Creature instances or the cast throws ClassCastException.
        int kind1 = ((Creature) parent1).getKind().getCode();
        int kind2 = ((Creature) parent2).getKind().getCode();
        // Slot 0 stands for parent1 and slot 1 for parent2; the stacks are reused between calls,
        // so the last breeding's values stay in the grid.
        this.brain.getStackInSlot(0).setItemDamage(kind1);
        this.brain.getStackInSlot(1).setItemDamage(kind2);

        // The match is looked up in parent1's level; a null or non-dye result falls through to the
        // random pick.
        ItemStack decision = RecipeRegistry.getInstance().findMatchingRecipe(brain, ((Creature) parent1).level);
        try {
            if (decision != null && decision.getItem() == Items.DYE) {
                if (neverSet) {
                    throw null;
                }
                int result = decision.getMetadata();
                if (neverSet) {
                    throw null;
                }
                return DyeColor.fromId(result);
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        int interim;
        try {
            // The level's random decides which parent's colour passes on: true picks parent1,
            // false parent2.
            if (this.level.random.nextBoolean()) {
                interim = kind1;
                if (neverSet) {
                    throw null;
                }
            } else {
                interim = kind2;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        return DyeColor.fromId(interim);
    }

    public static final strictfp float[] weightsFor(final DyeColor kind) {
        // Returns the stored array itself, so a caller that writes into it changes the weights for
        // every creature; a colour without an entry gives null.
        return (float[]) weights.get(kind);
    }

    /**
     * Returns its argument so a catch block can write throw passThrough(e) and rethrow the same
     * exception.
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    // bit 4 of data slot 16 holds the flag
    public strictfp void setFlag(final boolean b) {
        long guard = identity ^ (0x50c5bcce3adde22aL ^ 0x50c5b9451812f6c4L);
        // Read-modify-write keeps the kind bits in the low nibble untouched.
        byte bits = entityData.get(16);
        try {
            if (b) {
                // OR with 16 sets bit 4; e.g. 0x03 becomes 0x13.
                entityData.set(16, Byte.valueOf((byte) (bits | 16)));
                if (neverSet) {
                    throw null;
                }
                return;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        // -17 is the complement of 16, so the AND clears only bit 4; e.g. 0x13 becomes 0x03.
        entityData.set(16, Byte.valueOf((byte) (bits & -17)));
    }

    /**
     * Grazing regrows the wool by clearing the shorn flag; a child also advances by 60.
     */
    @Override
    public strictfp void eatGrassBonus() {
        long guard = identity ^ (0x6f46586bb548c20aL ^ 0x6f467bbcafa28810L);
        try {
            this.setFlag(false);
            // Adults return here, after the flag is cleared.
            if (!isChild()) {
                return;
            }
            this.advance(60);
        } catch (FlowException e) {
            throw passThrough(e);
        }
        if (neverSet) {
            throw null;
        }
    }

    // the low four bits of data slot 16 hold the kind
    public strictfp void setKindBits(final DyeColor kind) {
        byte bits = entityData.get(16);
        // AND 240 keeps the flag nibble and AND 15 trims the id to 0..15; e.g. bits 0x13 with id
        // 14 gives 0x1E.
        entityData.set(16, Byte.valueOf((byte) (bits & 240 | kind.getId() & 15)));
    }

    @Override
    protected strictfp void defineAttributes() {
        super.defineAttributes();
        // Max health 8; the speed literal is 0.23f widened to double.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(8.0);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23000000417232513);
    }

    /**
     * Makes a mutable call site whose first target gathers the call's arguments into an Object[]
     * and forwards them, with the lookup, the site and the name, to bootstrapConstant; that method
     * then retargets the site to a constant, so the gathering runs only on the first call.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String invokedName,
            final MethodType invokedType) {
        MutableCallSite site = new MutableCallSite(invokedType);
        try {
            MethodHandle bootstrapMethod = constantBootstrapHandle().asCollector(Object[].class,
                    invokedType.parameterCount());
            // The three leading values fill bootstrapConstant's first three parameters, leaving
            // only the collected array to come from the call.
            bootstrapMethod = MethodHandles.insertArguments(bootstrapMethod, 0, new Object[]{lookup, site, invokedName});
            // explicitCastArguments gives the handle exactly the site's type, which setTarget
            // requires.
            bootstrapMethod = MethodHandles.explicitCastArguments(bootstrapMethod, invokedType);
            site.setTarget(bootstrapMethod);
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment4835" + " : " + invokedName + " : " + invokedType.toString(), e);
        }
        if (neverSet) {
            throw null;
        }
        return site;
    }

    public strictfp boolean isFlagSet() {
        long guard = identity ^ (0x357a1a09dac6c368L ^ 0x357a78ac72cae74aL);
        try {
            // Tests bit 4 of slot 16; the low kind bits do not affect the result.
            if ((entityData.get(16) & 16) != 0) {
                return true;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        return false;
    }

    public strictfp DyeColor getKind() {
        // The low nibble gives 0..15; e.g. 0x1E gives index 14.
        return DyeColor.fromIndex(entityData.get(16) & 15);
    }

    /**
     * Maps hash and key to a table index, decrypts that entry once with a DES key taken from the
     * eight bytes of key, and returns the cached plaintext afterwards.
     */
    private static final strictfp String decrypt(final int hash, final long key) {
        try {
            // The index is hash XOR the masked low bits of key XOR a constant; an index outside
            // the table throws, and wrap rethrows that exception.
            int index = hash ^ (int) (key & (0xe348ba39c3f81279L ^ 0xe348ba39c3f86d86L)) ^ (-587415061 ^ -587427937);
            if (decryptedStrings[index] == null) {
                Object[] cipherStuff;
                cached: {
                    try {
                        // Each thread gets its own Cipher, factory and IV on first use and reuses
                        // them afterwards, since a Cipher is re-initialised on every decrypt.
                        Long threadID = Thread.currentThread().getId();
                        cipherStuff = (Object[]) cipherCache8.get(threadID);
                        if (cipherStuff != null) {
                            break cached;
                        }
                        cipherStuff = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"),
                                SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                        cipherCache8.put(threadID, cipherStuff);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4835", e);
                    }
                    if (neverSet) {
                        throw null;
                    }
                }
                // Same byte extraction as the static initializer: byte x is bits 63-8x down to
                // 56-8x of key.
                byte[] keyGen = new byte[8];
                keyGen[0] = (byte) (key >>> 56);
                for (int x = 1; x < 8; x++) {
                    keyGen[x] = (byte) (key << 8 * x >>> 56);
                    if (neverSet) {
                        throw null;
                    }
                }

                DESKeySpec desKeySpec = new DESKeySpec(keyGen);
                SecretKey secretKey = ((SecretKeyFactory) cipherStuff[1]).generateSecret(desKeySpec);
                ((Cipher) cipherStuff[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherStuff[2]);

                // ISO-8859-1 maps each char 0..255 back to one byte, restoring the raw ciphertext.
                byte[] blah = encryptedStrings17[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = toStringFromBytes(((Cipher) cipherStuff[0]).doFinal(blah));
            }
            return decryptedStrings[index];
        } catch (Throwable t) {
            throw wrap(t);
        }
    }

    @Override
    public strictfp void handleStatus(final byte status) {
        long guard = identity ^ (0xc8eea38f678dd5a3L ^ 0xc8eed150c92f5ca2L);
        try {
            // Status 10 starts the 40-tick grazing animation on this side; other statuses go to
            // the base handler.
            if (status == 10) {
                ticks = 40;
                if (neverSet) {
                    throw null;
                }
                return;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        super.handleStatus(status);
    }

    @Override
    protected strictfp String getHurtSound() {
        // Name comes from cell 4's site, keyed by a constant XOR a value derived from identity.
        return hurtSoundSite(639084876 ^ 639082105,
                0x67e0cbcda9ca6a6bL ^ 0x72b97d2bc6552117L ^ (identity ^ (0x7556ab169442be49L ^ 0x7556f08a733dbe0cL)));
    }

    @Override
    protected strictfp void playStepSound(final BlockPos pos, final BlockState state) {
        // Plays the step sound from cell 5's site at 0.15 and 1.0, quieter than the shearing
        // sound.
        playSound(stepSoundSite(-699670698 ^ -699676324,
                0x69bff527bd589a27L ^ 0x47be9a8bdef0ead6L ^ (identity ^ (0x941afdaf3c8c816bL ^ 0x941ad819ef729b9fL))),
                0.15F, 1.0F);
    }

    @Override
    public strictfp SpawnData onInitialSpawn(final LocalDifficulty damageSource, final SpawnData damage) {
        // Base spawn setup runs first, then the colour is rolled with the level's random; the base
        // result is returned unchanged.
        SpawnData hurtResult = super.onInitialSpawn(damageSource, damage);
        this.setKindBits(randomKind(this.level.random));
        return hurtResult;
    }

    @Override
    public strictfp void tickMovement() {
        long guard = identity ^ (0x61f08b1285c59a54L ^ 0x61f0da918ca30c76L);
        try {
            // Only the client counts the animation down, one per tick, floored at zero, before the
            // base movement runs.
            if (level.isClientSide) {
                ticks = Math.max(0, ticks - 1);
                if (neverSet) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        super.tickMovement();
    }

    @Override
    public strictfp Creature createCopy(final Entity otherParent) {
        // otherParent must be a Creature; the child is built in this parent's level and its colour
        // is chosen by breedKind from both parents.
        Creature creature = (Creature) otherParent;
        Creature crx = new Creature(level);
        crx.setKindBits(this.breedKind(this, creature));
        return crx;
    }

    // decodes the modified UTF-8 produced by the string table
    private static final strictfp String toStringFromBytes(final byte[] s) {
        int count = 0;
        int length;
        // The char array is sized to the byte count, since each char takes at least one byte.
        char[] arr = new char[length = s.length];
        int x = 0;
        while (x < length) {
            int value;
            // A byte under 0xC0 is a single-byte char and is copied as is.
            if ((value = 255 & s[x]) < 192) {
                arr[count++] = (char) value;
                if (neverSet) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                x++;
                char joined = (char) (high | (char) (s[x] & 63));
                arr[count++] = joined;
                if (neverSet) {
                    throw null;
                }
            } else if (x < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                x++;
                char middle = (char) (high | (char) (s[x] & 63) << 6);
                x++;
                char joined = (char) (middle | (char) (s[x] & 63));
                arr[count++] = joined;
            }
            x++;
            if (neverSet) {
                throw null;
            }
        }
        // count can be less than length, so only the filled prefix becomes the string.
        return new String(arr, 0, count);
    }

    @Override
    public strictfp float getScale() {
        // Scale follows the current height at 95 percent.
        return 0.95f * height;
    }

    @Override
    public strictfp void readAdditionalSaveData(final CompoundTag tag) {
        long guard = identity ^ (0xf9bc17efe4a3890bL ^ 0xf9bc699ac70562ddL);
        super.readAdditionalSaveData(tag);
        // Restores the flag and the kind under key names from cells 6 and 7; each setter touches
        // only its own bits, so their order does not matter.
        this.setFlag(tag.getBoolean(loadFlagKeySite(373219889 ^ 373197669,
                0x147355ea33469f6eL ^ 0x724a17a2b76f61e6L ^ guard)));
        // The stored byte is the colour id written by addAdditionalSaveData; fromIndex turns it
        // back into a colour.
        this.setKindBits(DyeColor.fromIndex(tag.getByte(loadKindKeySite(1114001621 ^ 1113987480,
                0x2246f9940a36cc3cL ^ 0x343ad7d3d8c092acL ^ guard))));
    }

    public static final strictfp DyeColor randomKind(final Random random) {
        long guard = identity ^ (0xf1749745bfef312dL ^ 0xf174dfa8a1a52c7eL);

        // Roll 0..99: 0-4 black, 5-9 gray, 10-14 light gray, 15-17 brown (5, 5, 5 and 3 percent);
        // the other 82 rolls draw again and get pink with odds 1 in 500, else white.
        int theRNG = random.nextInt(100);
        try {
            if (theRNG < 5) {
                if (neverSet) {
                    throw null;
                }
                return DyeColor.BLACK;
            }
            if (theRNG < 10) {
                if (neverSet) {
                    throw null;
                }
                return DyeColor.GRAY;
            }
            if (theRNG < 15) {
                if (neverSet) {
                    throw null;
                }
                return DyeColor.LIGHT_GRAY;
            }
            if (theRNG < 18) {
                if (neverSet) {
                    throw null;
                }
                return DyeColor.BROWN;
            }
            if (random.nextInt(500) == 0) {
                if (neverSet) {
                    throw null;
                }
                return DyeColor.PINK;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }

        return DyeColor.WHITE;
    }

    @Override
    protected strictfp Item getDropItem() {
        // Wool with no damage value here, unlike the coloured wool in dropLoot.
        return Item.fromBlock(Blocks.WOOL);
    }

    /**
     * Turns the countdown into an animation weight: 0 when idle, easing in over ticks 40 to 37,
     * full from 36 to 4, and easing out over ticks 3 to 1.
     */
    public strictfp float getTickFactor(final float tickDelta) {
        long guard = identity ^ (0xc4f3074f0b4d5179L ^ 0xc4f37dc1d76ef931L);
        try {
            if (ticks <= 0) {
                if (neverSet) {
                    throw null;
                }
                return 0.0f;
            }
            // The middle of the countdown holds full weight.
            if (ticks >= 4 && ticks <= 36) {
                if (neverSet) {
                    throw null;
                }
                return 1.0f;
            }
            if (ticks < 4) {
                if (neverSet) {
                    throw null;
                }
                // Ease-out: ticks 2 with tickDelta 0 gives 0.5, reaching 0 as the countdown ends.
                return (ticks - tickDelta) / 4.0f;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }

        // Ease-in for ticks 37 to 40: ticks 40 gives 0 and ticks 37 gives 0.75 when tickDelta is
        // 0.
        return -(ticks - 40 - tickDelta) / 4.0f;
    }

    @Override
    protected strictfp void defineData() {
        super.defineData();

        //set default flag data
        entityData.define(16, Byte.valueOf((byte) 0));
    }

    /**
     * Writes the flag and the kind id under key names from cells 8 and 9; readAdditionalSaveData
     * reads the same values back.
     */
    @Override
    public strictfp void addAdditionalSaveData(final CompoundTag tag) {
        long guard = identity ^ (0x851d88e717f7b560L ^ 0x851d88f09ed5f091L);
        super.addAdditionalSaveData(tag);
        tag.putBoolean(saveFlagKeySite(1729301546 ^ 1729319242,
                0xbddd8160fa09f66fL ^ 0xc9a803f9da1112f7L ^ guard), isFlagSet());
        tag.putByte(saveKindKeySite(-1013700446 ^ -1013693483,
                0x745361c14e3a9defL ^ 0x47b6831c0f1ecf67L ^ guard), (byte) getKind().getId());
    }

    @Override
    protected strictfp String getDeathSound() {
        // Name comes from cell 10's site, keyed by a constant XOR a value derived from identity.
        return deathSoundSite(947292552 ^ 947306173,
                0x6febeee85b8220d8L ^ 0x7ab219787f1e1e70L ^ (identity ^ (0x2c156d1189ee1220L ^ 0x2c1577fb259267b1L)));
    }

    /**
     * Head angle in radians: while ticks is 5..36 it sways around pi/5 with amplitude about 0.22,
     * for other positive ticks it stays at pi/5, and when idle it is the pitch converted from
     * degrees by dividing by 180/pi.
     */
    public strictfp float getWalkAngle(final float tickDelta) {
        long guard = identity ^ (0xb3fe9d1a786a390cL ^ 0xb3fee3d35c6dec7cL);
        try {
            if (ticks > 4 && ticks <= 36) {
                if (neverSet) {
                    throw null;
                }
                // ticks - 4 - tickDelta runs from 32 down to 0 over the sway, and scaling by
                // 28.7/32 sets how fast the sine turns.
                return 0.62831855f + 0.2199115f * MathUtil.sin((ticks - 4 - tickDelta) / 32.0f * 28.7f);
            }
            if (ticks > 0) {
                if (neverSet) {
                    throw null;
                }
                return 0.62831855f;
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        return rotationPitch / 57.295776f;
    }

    /**
     * An unshorn creature first drops one wool of its colour, then 1 to 2 plus 0..looting meat
     * items, cooked while burning; e.g. looting 2 gives 1 to 4.
     */
    @Override
    protected strictfp void dropLoot(final boolean recentlyHit, final int looting) {
        long guard = identity ^ (0x6797a09442ea8bc6L ^ 0x6797d3b8c197e873L);
        try {
            if (!isFlagSet()) {
                this.dropItem(new ItemStack(Item.fromBlock(Blocks.WOOL), 1, this.getKind().getId()), 0.0F);
                if (neverSet) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
        int count = sensorRandom.nextInt(2) + 1 + sensorRandom.nextInt(1 + looting);
        if (neverSet) {
            throw null;
        }
        try {
            for (int dropped = 0; dropped < count; dropped++) {
                // Burning is checked per item, so the choice follows the state at each drop.
                if (isBurning()) {
                    dropItem(Items.COOKED_MUTTON, 1);
                    if (neverSet) {
                        throw null;
                    }
                } else {
                    dropItem(Items.MUTTON, 1);
                }
            }
        } catch (FlowException e) {
            throw passThrough(e);
        }
    }

    /**
     * The generic cast lets any throwable, checked ones included, be thrown without a throws
     * clause; the return type only lets callers write throw wrap(t).
     */
    private static <T extends Throwable> RuntimeException wrap(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked site or the error from linking it; the first caller builds it and
     * later calls reuse it, so a failed link fails every later call with the same error.
     */
    private static String interactSoundSite(int hash, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which the casts and the int and
            // long parameters supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for the static bootstrap with bootstrapType's signature; a
     * reflective failure is stored as the matching linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Creature.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, the usual shape of a call-site bootstrap returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType siteType() {
        // Each string site has type (int, long) String, matching the accessors' hash and key
        // parameters.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String ambientSoundSite(int hash, long key) {
        // Cell 2 caches the ambient sound site the same way cell 0 does.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle constantBootstrapHandle() {
        // Cell 3 caches the handle for bootstrapConstant, which bootstrap uses as each site's
        // first target.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Creature.class, "", constantBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType constantBootstrapType() {
        // Lookup, site, name and the collected call arguments, returning the resolved value.
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String hurtSoundSite(int hash, long key) {
        // Cell 4 caches the hurt sound site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stepSoundSite(int hash, long key) {
        // Cell 5 caches the step sound site.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadFlagKeySite(int hash, long key) {
        // Cell 6 caches the site for the flag key read on load.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadKindKeySite(int hash, long key) {
        // Cell 7 caches the site for the kind key read on load.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saveFlagKeySite(int hash, long key) {
        // Cell 8 caches the site for the flag key written on save.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saveKindKeySite(int hash, long key) {
        // Cell 9 caches the site for the kind key written on save.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String deathSoundSite(int hash, long key) {
        // Cell 10, the last of the eleven, caches the death sound site.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable cell entry holding either the linked value or the error from linking it, shared
     * between threads through the eleven-slot atomic array.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; a thread that loses the race returns the
            // winner's entry, so all threads see one result per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored link failure is rethrown on every use of the cell.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap and checks that it returned a CallSite whose target type equals the
         * requested type in arguments[2]; Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first, runs it, and passes the result through
         * an identity handle of the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a linkage error: a LinkageError cause is returned as is;
         * illegal access, missing method and missing field map to their errors, and any other
         * becomes IncompatibleClassChangeError with the cause attached.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as wrap, used after a failed site call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
