/*
 * Defines a block that hangs off a supporting block and gives off redstone power while its POWERED
 * property is set. Activating it turns power on and schedules a tick that turns it off again.
 * Instances built with enabled set also switch on while arrows touch them, and their tick
 * re-checks for arrows. Its state is a FACING direction, with the support one step opposite
 * FACING, plus POWERED, packed into a 4-bit meta. Property and sound names come from an encrypted
 * string table: each name method links a call site once through Linkage, and the first call of
 * that site decrypts its entry and rebinds the site to return the string directly.
 */
package __;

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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.Material;
import game.StateContainer;
import game.Property;
import property.EnumProperty;
import property.DirectionProperty;
import geometry.BoundingBox;
import property.BooleanProperty;
import game.LivingEntity;
import game.Player;
import game.Direction;
import world.BlockPos;
import game.SoundType;
import game.ArrowEntity;

public abstract class RedstoneWire extends Block {
    /**
     * Assigned only at the end of the static initializer, after the string table is decrypted and
     * published.
     */
    public static transient BooleanProperty POWERED;
    /**
     * Ciphertext of each table entry, indexed like decryptedStrings; both arrays hold four
     * entries.
     */
    private static transient String[] encryptedStrings;
    private static transient String[] decryptedStrings;
    /**
     * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} triple used by
     * decrypt.
     */
    private static transient Map cipherCache;
    /**
     * Class-wide seed from Bootstrap2, tied to this class through its lookup; each method XORs it
     * with its own constant to get the key l it passes to the name lookups.
     */
    private static transient long classKey = Bootstrap2.combine(0xeffd2879f7d85669L ^ 0x84fbe411216866d5L,
            0x2e5c114d3bd62e36L ^ 0x645673fa7c0a61d7L, MethodHandles.lookup().lookupClass())
            .update(0x861cb6fbce703e8eL ^ 0x861c06bf04fb603dL);
    public static transient EnumProperty FACING;
    /**
     * Set per instance by the constructor; turns on arrow detection and the longer 30-tick delay.
     */
    private transient boolean enabled;
    public static transient boolean debugDisabled;

    static {
        try {
            // l is the key for the initial table; its eight bytes, most significant first, become
            // the DES key below.
            long l = classKey ^ (0xf6619e02229a293bL ^ 0xf661f75c64371449L);
            cipherCache = new HashMap<>(13);
            Cipher decryptor;
            Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is the value of Cipher.DECRYPT_MODE.
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Splits l big-endian: byte k is (l << 8k) >>> 56, so for l = 0x0102030405060708 the
            // key bytes run 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                keyBytes[keyIndex] = (byte) (int) (l << keyIndex * 8 >>> 56);
                keyIndex++;
                if (debugDisabled) {
                    throw null;
                }
            }
            // Each doFinal call below returns the cipher to this key and zero IV, so every chunk
            // is decrypted on its own.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are collected in a four-slot array and published as encryptedStrings once
            // all are read.
            String[] strings = new String[4];
            int count = 0;
            String data = "";
            int length = ""
                    .length();
            // The first chunk of the first section has a fixed length of 16; later chunk lengths
            // are read from the char in front of each chunk.
            int chunk = 16;
            int offset = -1;
            // Decrypts the packed string table; each chunk length is stored in front of the chunk.
            outer: while (true) {
                offset++;
                String part = data.substring(offset, offset + chunk);
                // stage -1 marks the first section; once it is used up the loop switches to the
                // second section and sets stage to 0.
                int stage = -1;
                if (debugDisabled) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte for the cipher; decode turns
                    // the plaintext bytes back into text, and intern makes equal entries share one
                    // String.
                    String decoded = decode(decryptor.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        // Second-section entry: store it, then either read the next chunk length
                        // or, at the end, publish the table and build the two properties.
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (debugDisabled) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing happens only after every entry is stored;
                            // decryptedStrings starts empty so decrypt fills it slot by slot on
                            // demand.
                            encryptedStrings = strings;
                            decryptedStrings = new String[4];
                            if (debugDisabled) {
                                throw null;
                            }
                            // The name lookups go through decrypt, which reads encryptedStrings,
                            // so they must run after the table is published above.
                            FACING = DirectionProperty.create(facingName(-719873493 ^ -719857890,
                                    0x11894faea9c61e19L ^ 0x12ecbc340f571c6dL ^ l));
                            POWERED = BooleanProperty.create(poweredName(604693493 ^ 604693166,
                                    0xa89345c0d500f7eL ^ 0x15738eb2fe084167L ^ l));
                            break outer;
                        // First-section entry: store it and go on to the next chunk, or when the
                        // section ends, switch to the second section with an initial chunk length
                        // of 24.
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (debugDisabled) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunk = 24;
                            offset = -1;
                            break;
                    }
                    // Steps past the length char just read (or from -1 to 0 at a section start)
                    // before cutting out the next chunk.
                    offset++;
                    part = data.substring(offset, offset + chunk);
                    stage = 0;
                } while (!debugDisabled);
                throw null;
            }
        } catch (Throwable e) {
            // rethrow passes any failure on unwrapped; thrown from a static initializer, it makes
            // class initialization fail.
            throw rethrow(e);
        }
    }

    /**
     * Returns its argument unchanged, so each catch of FlowException that calls it rethrows that
     * same exception.
     */
    private static strictfp Throwable unwrap(final Throwable e) {
        return e;
    }

    @Override
    public strictfp void tick(final World world, final BlockPos pos, final BlockState state, final Random random) {
        try {
            long l = classKey ^ (0x3eab79f18c893828L ^ 0x3eab5596acd20409L);
            try {
                if (world.isClientSide) {
                    return;
                }
                if (!(Boolean) state.getValue(POWERED)) {
                    return;
                }
                if (debugDisabled) {
                    throw null;
                }
                if (enabled) {
                    if (debugDisabled) {
                        throw null;
                    }
                    // Enabled instances do not time out here: checkForArrows decides from the
                    // arrows present and reschedules itself while triggered.
                    checkForArrows(world, pos, state);
                    if (debugDisabled) {
                        throw null;
                    }
                    return;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            // The unpowered state is stored before notifyNeighbors, so neighbors read the new
            // state when they update.
            world.setBlock(pos, state.setValue(POWERED, Boolean.FALSE));
            notifyNeighbors(world, pos, (Direction) state.getValue(FACING));
            world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    releaseSound(757968569 ^ 757976865, 0xaa8ec2a170e2267dL ^ 0xa53c49bed7d009f6L ^ l),
                    0.3F, 0.5F);
            world.markForRender(pos, pos);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp BlockState getPlacementState(final World world, final BlockPos pos, final Direction facing,
            final float hitX, final float hitY, final float hitZ, final int meta, final LivingEntity placer) {
        try {
            long l = classKey ^ (0x3f21b5950ae1005aL ^ 0x3f219313ff70dbd7L);
            BlockState state;
            try {
                // facing.opposite() is the direction from pos to the block whose face was clicked.
                if (canAttachTo(world, pos, facing.opposite())) {
                    state = getDefaultState().setValue(FACING, facing).setValue(POWERED, Boolean.FALSE);
                    if (debugDisabled) {
                        throw null;
                    }
                    return state;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            state = getDefaultState().setValue(FACING, Direction.DOWN).setValue(POWERED, Boolean.FALSE);
            return state;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Uses rock material, turns on random ticks and defaults to a WEST-facing unpowered state;
     * enabled picks the arrow-sensitive variant.
     */
    protected RedstoneWire(final boolean enabled) {
        super(Material.ROCK);
        this.setDefaultState(this.stateDefinition.any().setValue(FACING, Direction.WEST).setValue(POWERED, Boolean.FALSE));
        this.setRandomTicks(true);
        this.setSoundType(SoundType.DEFAULT);
        this.enabled = enabled;
    }

    @Override
    public strictfp BlockState stateFromMeta(final int meta) {
        try {
            long l = classKey ^ (0x39efc3b620b56177L ^ 0x39efb0ae1cd5323fL);
            Direction facing;
            switch (meta & 7) {
                case 0:
                    facing = Direction.DOWN;
                    if (debugDisabled) {
                        throw null;
                    }
                    break;
                case 1:
                    facing = Direction.UP;
                    if (debugDisabled) {
                        throw null;
                    }
                    break;
                case 2:
                    facing = Direction.NORTH;
                    if (debugDisabled) {
                        throw null;
                    }
                    break;
                case 3:
                    facing = Direction.SOUTH;
                    if (debugDisabled) {
                        throw null;
                    }
                    break;
                case 4:
                    facing = Direction.WEST;
                    if (debugDisabled) {
                        throw null;
                    }
                    break;
                default:
                    facing = Direction.EAST;
                    break;
            }
            BlockState state;
            BooleanProperty powered;
            int poweredBit;
            try {
                state = getDefaultState().setValue(FACING, facing);
                powered = POWERED;
                if ((meta & 8) > 0) {
                    poweredBit = 1;
                    if (debugDisabled) {
                        throw null;
                    }
                } else {
                    poweredBit = 0;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            return state.setValue(powered, Boolean.valueOf(poweredBit != 0));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp int metaFromState(final BlockState state) {
        long l = classKey ^ (0xd56f1db8118c39b4L ^ 0xd56f310719cd21c1L);
        int meta;
        switch ((Direction) state.getValue(FACING)) {
            case DOWN:
                meta = 0;
                break;
            case WEST:
                meta = 4;
                if (debugDisabled) {
                    throw null;
                }
                break;
            case SOUTH:
                meta = 3;
                if (debugDisabled) {
                    throw null;
                }
                break;
            case NORTH:
                meta = 2;
                if (debugDisabled) {
                    throw null;
                }
                break;
            case UP:
                meta = 1;
                if (debugDisabled) {
                    throw null;
                }
                break;
            default:
                meta = 5;
                if (debugDisabled) {
                    throw null;
                }
                break;
        }
        if ((Boolean) state.getValue(POWERED)) {
            meta |= 8;
        }
        return meta;
    }

    @Override
    public strictfp int getStrongPower(final BlockAccess view, final BlockPos pos, final BlockState state,
            final Direction side) {
        try {
            long l = classKey ^ (0x4c3178e3c8165c6fL ^ 0x4c316c978c35f995L);
            int power;
            try {
                if (!(Boolean) state.getValue(POWERED)) {
                    power = 0;
                    if (debugDisabled) {
                        throw null;
                    }
                    return power;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                if (state.getValue(FACING) == side) {
                    power = 15;
                    if (debugDisabled) {
                        throw null;
                    }
                    return power;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            power = 0;
            return power;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp int tickRate(final World world) {
        try {
            long l = classKey ^ (0xd6d3316926d45350L ^ 0xd6d33db55d84ebc3L);
            int rate;
            try {
                if (this.enabled) {
                    rate = 30;
                    if (debugDisabled) {
                        throw null;
                    }
                    return rate;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            rate = 20;
            return rate;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean canProvidePower() {
        return true;
    }

    @Override
    public strictfp void onEntityCollision(final World world, final BlockPos pos, final BlockState state,
            final Entity entity) {
        try {
            long l = classKey ^ (0x5c67faeb45aceef1L ^ 0x5c67c1d825655d79L);
            try {
                if (world.isClientSide) {
                    return;
                }
                if (!this.enabled) {
                    return;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                if (debugDisabled) {
                    throw null;
                }
                if ((Boolean) state.getValue(POWERED)) {
                    return;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                if (debugDisabled) {
                    throw null;
                }
                checkForArrows(world, pos, state);
            } catch (FlowException e) {
                throw unwrap(e);
            }
            if (debugDisabled) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp void animateTick(final World world, final BlockPos pos, final BlockState state,
            final Random random) {}

    @Override
    public strictfp void setItemBounds() {
        float halfWidth = 0.1875F;
        float halfHeight = 0.125F;
        float halfDepth = 0.125F;
        this.setBounds(0.5F - halfWidth, 0.5F - halfHeight, 0.5F - halfDepth, 0.5F + halfWidth, 0.5F + halfHeight,
                0.5F + halfDepth);
    }

    /**
     * Notifies the neighbors of the block itself and then those of the block it rests against, one
     * step opposite FACING.
     */
    private strictfp void notifyNeighbors(final World world, final BlockPos pos, final Direction facing) {
        world.notifyNeighborsOf(pos, this);
        world.notifyNeighborsOf(pos.offset(facing.opposite()), this);
    }

    @Override
    public strictfp void updateBoundsFromWorld(final BlockAccess view, final BlockPos pos) {
        this.updateBounds(view.getBlockState(pos));
    }

    @Override
    public strictfp boolean canPlaceOnSide(final World world, final BlockPos pos, final Direction side) {
        return canAttachTo(world, pos, side.opposite());
    }

    // Decrypts a string of the table with a per-thread DES cipher and caches the result.
    private static strictfp String decrypt(final int id, final long key) {
        try {
            // The slot is id XOR the low 15 bits of key XOR a fixed value, so the same id under a
            // different key reaches a different slot.
            int index = id ^ (int) (key & 0x7FFFL) ^ 15051;
            // Each slot is decrypted when first requested and cached; later calls for it skip all
            // cipher work.
            if (decryptedStrings[index] == null) {
                Object[] ciphers;
                lookup: {
                    try {
                        // Each thread gets its own cipher objects, since a Cipher carries
                        // per-operation state between init and doFinal.
                        Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) cipherCache.get(threadId);
                        if (ciphers != null) {
                            break lookup;
                        }
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4352", e);
                    }
                    if (debugDisabled) {
                        throw null;
                    }
                }
                // Builds the DES key from key most significant byte first, the same split the
                // static initializer uses.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (key >>> 56);
                int keyIndex = 1;
                while (keyIndex < 8) {
                    keyBytes[keyIndex] = (byte) (int) (key << keyIndex * 8 >>> 56);
                    keyIndex++;
                    if (debugDisabled) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
                // ISO-8859-1 turns each stored char back into exactly one byte for the cipher.
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decode(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean canPlaceAt(final World world, final BlockPos pos) {
        try {
            Direction[] directions;
            int length = (directions = Direction.values()).length;
            int i = 0;
            if (debugDisabled) {
                throw null;
            }
            while (true) {
                try {
                    if (i >= length) {
                        return false;
                    }
                } catch (FlowException e) {
                    throw unwrap(e);
                }
                Direction direction = directions[i];
                try {
                    if (canAttachTo(world, pos, direction)) {
                        return true;
                    }
                } catch (FlowException e) {
                    throw unwrap(e);
                }
                i++;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    protected strictfp StateContainer createStateContainer() {
        Property[] properties = new Property[2];
        properties[0] = FACING;
        properties[1] = POWERED;
        return new StateContainer(this, properties);
    }

    /**
     * Looks for arrows inside the box of the current state and, when FlowState gives no tags,
     * powers on while arrows are found and off once they are gone. Example with no tags: one arrow
     * inside an unpowered block gives triggered 1, so it powers on, plays the press sound and
     * schedules a tick; at that tick, if the arrow is gone, triggered is 0, power goes off and no
     * new tick is scheduled.
     */
    private strictfp void checkForArrows(final World world, final BlockPos pos, final BlockState state) {
        try {
            long l = classKey ^ (0xf649c343ef053783L ^ 0xf649f2dbdd5457b7L);
            String[] tags = FlowState.current();
            // updateBounds must run first: the box below is built from the min and max fields it
            // sets for this state.
            this.updateBounds(state);
            // The bound fields are relative to the block, so adding pos gives world coordinates
            // for the entity search.
            List arrows = world.getEntitiesWithin(ArrowEntity.class,
                    new BoundingBox(pos.getX() + minX, pos.getY() + minY, pos.getZ() + minZ,
                    pos.getX() + maxX, pos.getY() + maxY, pos.getZ() + maxZ));
            int triggered;
            try {
                // triggered starts as 1 when the list is empty and 0 when any arrow was found.
                triggered = arrows.isEmpty() ? 1 : 0;
                // Without tags the flag is inverted into "arrows present".
                if (tags == null) {
                    if (triggered == 0) {
                        triggered = 1;
                    } else {
                        if (debugDisabled) {
                            throw null;
                        }
                        triggered = 0;
                        if (debugDisabled) {
                            throw null;
                        }
                    }
                } else if (debugDisabled) {
                    throw null;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            int powered = ((Boolean) state.getValue(POWERED)).booleanValue() ? 1 : 0;
            try {
                // Turns on only when changing from unpowered, so repeated checks while an arrow
                // stays do not replay the sound or notify again.
                if (tags == null && triggered != 0) {
                    if (debugDisabled) {
                        throw null;
                    }
                    if (powered == 0) {
                        if (debugDisabled) {
                            throw null;
                        }
                        world.setBlock(pos, state.setValue(POWERED, Boolean.TRUE));
                        notifyNeighbors(world, pos, (Direction) state.getValue(FACING));
                        world.markForRender(pos, pos);
                        world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                                arrowPressSound(710050189 ^ 710060090, 0x13c2b90496657ce7L ^ 0x380981eba70d4755L ^ l),
                                0.3F, 0.6F);
                        if (debugDisabled) {
                            throw null;
                        }
                    }
                }
                // Turns off only when the state was powered, so an idle block stays silent.
                if (tags == null && triggered == 0) {
                    if (debugDisabled) {
                        throw null;
                    }
                    if (powered != 0) {
                        if (debugDisabled) {
                            throw null;
                        }
                        world.setBlock(pos, state.setValue(POWERED, Boolean.FALSE));
                        notifyNeighbors(world, pos, (Direction) state.getValue(FACING));
                        world.markForRender(pos, pos);
                        world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                                arrowReleaseSound(-788042278 ^ -788067262,
                                0x1db1bc569121e6bfL ^ 0x12032ab624199521L ^ l), 0.3F, 0.5F);
                        if (debugDisabled) {
                            throw null;
                        }
                    }
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                // While triggered, a new tick is queued, so the check repeats every tickRate ticks
                // until triggered drops to 0.
                if (triggered == 0) {
                    return;
                }
                world.scheduleUpdate(pos, this, tickRate(world));
            } catch (FlowException e) {
                throw unwrap(e);
            }
            if (debugDisabled) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Makes a mutable call site whose first target collects the call's arguments into an Object[]
     * and hands them, after the lookup, the site and the name, to the method from resolverHandle.
     * explicitCastArguments adapts its Object result to the site's type, so for an (int,
     * long)String site the first call runs resolve with {id, key}.
     */
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4352").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (debugDisabled) {
            throw null;
        }
        return site;
    }

    /**
     * facing points from pos to the candidate support. Downward the neighbor needs a solid top per
     * World.hasSolidTop; in any other direction its block only needs isSolid.
     */
    protected static strictfp boolean canAttachTo(final World world, final BlockPos pos, final Direction facing) {
        try {
            long l = classKey ^ (0xbc0ed8e0c1aeaf9bL ^ 0xbc0ea2260517e4c5L);
            BlockPos neighbor = pos.offset(facing);
            boolean attachable;
            try {
                if (facing == Direction.DOWN) {
                    attachable = World.hasSolidTop(world, neighbor);
                    if (debugDisabled) {
                        throw null;
                    }
                    return attachable;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            attachable = world.getBlockState(neighbor).getBlock().isSolid();
            return attachable;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean onActivated(final World world, final BlockPos pos, final BlockState state,
            final Player player, final Direction side, final float hitX, final float hitY, final float hitZ) {
        try {
            long l = classKey ^ (0xd3d57793ac8413e0L ^ 0xd3d5107e38958dd9L);
            try {
                if ((Boolean) state.getValue(POWERED)) {
                    return true;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            // The powered state is stored before notifyNeighbors runs, so neighbors see it when
            // they update.
            world.setBlockState(pos, state.setValue(POWERED, Boolean.TRUE), 3);
            world.markForRender(pos, pos);
            world.playSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    pressSound(-1192940995 ^ -1192932443, 0x1b66c12eefa6e87fL ^ 0x14d401bbfcde65ecL ^ l),
                    0.3F, 0.6F);
            notifyNeighbors(world, pos, (Direction) state.getValue(FACING));
            world.scheduleUpdate(pos, this, tickRate(world));
            return true;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean isSignalSource() {
        return false;
    }

    /**
     * Picks one box per facing with thickness depth/16: 2/16 = 0.125 unpowered and 1/16 = 0.0625
     * powered. For DOWN unpowered that gives y from 0.875 to 1.0, with x from 0.3125 to 0.6875 and
     * z from 0.375 to 0.625.
     */
    private strictfp void updateBounds(final BlockState state) {
        try {
            long l = classKey ^ (0xbcf431064d55cfb3L ^ 0xbcf43f31639107b4L);
            Direction facing = (Direction) state.getValue(FACING);
            boolean powered = (Boolean) state.getValue(POWERED);
            float f = 0.25F;
            float f1 = 0.375F;
            int depth;
            try {
                if (powered) {
                    depth = 1;
                    if (debugDisabled) {
                        throw null;
                    }
                } else {
                    depth = 2;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            float thickness = depth / 16.0F;
            float f3 = 0.125F;
            float f4 = 0.1875F;
            try {
                switch (facing) {
                    case DOWN:
                        this.setBounds(0.3125F, 1.0F - thickness, 0.375F, 0.6875F, 1.0F, 0.625F);
                        return;
                    case EAST:
                        this.setBounds(0.3125F, 0.0F, 0.375F, 0.6875F, 0.0F + thickness, 0.625F);
                        break;
                    case WEST:
                        this.setBounds(0.3125F, 0.375F, 1.0F - thickness, 0.6875F, 0.625F, 1.0F);
                        break;
                    case SOUTH:
                        this.setBounds(0.3125F, 0.375F, 0.0F, 0.6875F, 0.625F, thickness);
                        break;
                    case NORTH:
                        this.setBounds(1.0F - thickness, 0.375F, 0.3125F, 1.0F, 0.625F, 0.6875F);
                        break;
                    case UP:
                        this.setBounds(0.0F, 0.375F, 0.3125F, thickness, 0.625F, 0.6875F);
                        break;
                    default:
                        return;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            if (debugDisabled) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Resolves a string call site once and binds it to the decrypted constant.
    private static strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // arguments holds the site's own parameters, id then key, boxed by the collector built in
        // bootstrap.
        String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // From here on the site ignores its int and long arguments and returns the same string, so
        // decrypt runs only on the first call through each site.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    @Override
    public strictfp int getWeakPower(final BlockAccess view, final BlockPos pos, final BlockState state,
            final Direction side) {
        try {
            long l = classKey ^ (0x9141152daff7adb0L ^ 0x91417a0c739d802bL);
            int power;
            try {
                if ((Boolean) state.getValue(POWERED)) {
                    power = 15;
                    if (debugDisabled) {
                        throw null;
                    }
                    return power;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            power = 0;
            return power;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp void onRemoved(final World world, final BlockPos pos, final BlockState state) {
        try {
            long l = classKey ^ (0xca7f70dba76d9bd8L ^ 0xca7f52762657c6f2L);
            try {
                if ((Boolean) state.getValue(POWERED)) {
                    notifyNeighbors(world, pos, (Direction) state.getValue(FACING));
                    if (debugDisabled) {
                        throw null;
                    }
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            super.onRemoved(world, pos, state);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean isOpaque() {
        return false;
    }

    /**
     * Returns true when some side could still hold the block. Otherwise it drops as an item,
     * removes itself and returns false, so callers must stop working with pos.
     */
    private strictfp boolean dropIfUnsupported(final World world, final BlockPos pos, final BlockState state) {
        try {
            long l = classKey ^ (0xb2da8cdd7d1f5d00L ^ 0xb2dadd20acceab49L);
            try {
                if (canPlaceAt(world, pos)) {
                    return true;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            this.dropAsItem(world, pos, state, 0);
            world.removeBlock(pos);
            return false;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp BoundingBox getCollisionBox(final World world, final BlockPos pos, final BlockState state) {
        return null;
    }

    @Override
    public strictfp void onNeighborChanged(final World world, final BlockPos pos, final BlockState state,
            final Block neighbor) {
        try {
            long l = classKey ^ (0xbe7b27f0a523fa0L ^ 0xbe7a9b9c080be8eL);
            try {
                if (!dropIfUnsupported(world, pos, state)) {
                    return;
                }
                if (canAttachTo(world, pos, ((Direction) state.getValue(FACING)).opposite())) {
                    return;
                }
            } catch (FlowException e) {
                throw unwrap(e);
            }
            try {
                if (debugDisabled) {
                    throw null;
                }
                this.dropAsItem(world, pos, state, 0);
                world.removeBlock(pos);
            } catch (FlowException e) {
                throw unwrap(e);
            }
            if (debugDisabled) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decodes one-, two- and three-byte character sequences.
    private static strictfp String decode(final byte[] bytes) {
        int count = 0;
        int length;
        // Output never has more chars than the input has bytes, so an array of the byte count is
        // enough and count trims it.
        char[] chars = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int lead;
            // Bytes below 0xC0 are copied as one char each, including 0x80 to 0xBF.
            if ((lead = 0xFF & bytes[i]) < 192) {
                chars[count++] = (char) lead;
                if (debugDisabled) {
                    throw null;
                }
            } else if (lead < 224) {
                // Two-byte form: five bits from the lead and six from the next byte, so bytes C3
                // A9 give (0x03 << 6) | 0x29 = 0xE9.
                char high = (char) ((char) (lead & 0x1F) << 6);
                i++;
                char value = (char) (high | (char) (bytes[i] & 0x3F));
                chars[count++] = value;
                if (debugDisabled) {
                    throw null;
                }
            } else if (i < length - 2) {
                char high = (char) ((char) (lead & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
                i++;
                char value = (char) (middle | (char) (bytes[i] & 0x3F));
                chars[count++] = value;
            }
            i++;
            if (debugDisabled) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without wrapping; it never
     * returns, and the return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site made on first use, or the LinkageError making it raised, which
     * get then rethrows on every later call. The site is invoked with the exact (int, long)String
     * type that stringSiteType gives it.
     */
    private static String facingName(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class with bootstrapType's signature; a
     * reflective failure is turned into the matching LinkageError by failure and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RedstoneWire.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Every string site has type (int, long)String, matching the id and key the name methods
     * receive.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as facingName, using cell 2.
     */
    private static String poweredName(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as facingName, using cell 3.
     */
    private static String releaseSound(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as facingName, using cell 4.
     */
    private static String arrowPressSound(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as facingName, using cell 5.
     */
    private static String arrowReleaseSound(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 caches the handle that bootstrap binds into each new site; failures are cached just
     * as in bootstrapHandle.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, MethodHandles.lookup().findStatic(RedstoneWire.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(6, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the signature of resolve.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as facingName, using cell 7.
     */
    private static String pressSound(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One-time result of a link step, either a value or an error, shared through eight cells
     * indexed by the callers above.
     */
    private static final class Linkage {
        /**
         * Cells 0, 2, 3, 4, 5 and 7 hold string sites, 1 the bootstrap handle and 6 the resolver
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, so when threads race the first stored result
         * wins and every caller gets that one back, not its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error again on each call, so a failed link fails every later use the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type. Errors pass through; any
         * other throwable is wrapped in BootstrapMethodError.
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
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching Error, anything else
         * becomes IncompatibleClassChangeError, and the original cause, or the exception itself,
         * is attached.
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
         * Same unchecked rethrow as rethrow, used when invoking a linked site fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
