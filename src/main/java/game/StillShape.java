/*
 * Implements a still liquid block that turns into its flowing form when a neighbour changes and,
 * for lava, may set fire to burnable blocks on random ticks. onNeighborChange gives checkForMixing
 * the first chance to handle a change. Otherwise it calls resolve, which swaps in the flowing
 * block with the same LEVEL and schedules its tick. updateTick reads a boolean game rule named by
 * label, which the static initializer sets once. It then either takes a random walk or tries
 * random nearby cells, using matchesAt and matchesAny for the burnability tests.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class StillShape extends LiquidBlock
{
    public static transient boolean abortFlag;
    /**
     * Seed mixed with the class's own lookup; the static initializer derives the cipher key bytes
     * from it.
     */
    private static transient long key34;
    /**
     * Game rule name read in updateTick, assigned once during class initialization.
     */
    private static transient String label;
    
    // Decrypts the settings key checked in scatter.
    static {
        key34 = Bootstrap2.combine(0xC255499783AFA2D4L ^ 0x6D06967686F5EE1BL, 0x7E0369724C10060EL ^ 0xD68EBB1943C0FB0CL, MethodHandles.lookup().lookupClass()).update(0x4718F40E63A3E962L ^ 0x471836A0A1701EDBL);
        try {
            final long update = StillShape.key34 ^ (0xCA13464E3D2DBB32L ^ 0xCA136349B51F9E57L);
            final Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n = (int)(-1704675598L ^ -1704675600L);
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // Key bytes are cut from update: the first from its top bits, and each later one by
            // shifting update left before taking its top bits.
            final byte[] array = new byte[(int)(778600424L ^ 778600416L)];
            array[(int)(-360286765L ^ -360286765L)] = (byte)(update >>> (int)(1916898061L ^ 1916898101L));
            for (int i = (int)(-2074066749L ^ -2074066750L); i < (int)(-1237843438L ^ -1237843430L); ++i) {
                array[i] = (byte)(update << i * (int)(-168978809L ^ -168978801L) >>> (int)(1870923204L ^ 1870923260L));
                if (StillShape.abortFlag) {
                    throw null;
                }
            }
            cipher.init(n, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int)(648253914L ^ 648253906L)]));
            if (StillShape.abortFlag) {
                throw null;
            }
            // The decoded text is interned, so equal rule names share one String instance.
            final String decoded = unpackBytes(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (StillShape.abortFlag) {
                throw null;
            }
            StillShape.label = decoded;
            if (StillShape.abortFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, escapes class initialization through rethrow, so later
            // uses of the class fail.
            throw rethrow(t);
        }
    }
    
    // Decodes modified UTF-8 bytes.
    private static final strictfp String unpackBytes(final byte[] array) {
        int n = (int)(-1973344103L ^ -1973344103L);
        // The output can be no longer than the input, since every char consumes at least one byte;
        // n counts the chars actually written.
        final char[] array2 = new char[array.length];
        for (int i = (int)(-1837290081L ^ -1837290081L); i < array.length; ++i) {
            final int n2;
            // Each byte is masked, then compared against two bounds to choose a one-, two- or
            // three-byte form.
            if ((n2 = ((int)(-1620633266L ^ -1620633167L) & array[i])) < (int)(-1096884457L ^ -1096884265L)) {
                array2[n++] = (char)n2;
                if (StillShape.abortFlag) {
                    throw null;
                }
            }
            else if (n2 < (int)(-1213628879L ^ -1213628719L)) {
                // The two-byte form also consumes the next byte, advancing i inside the
                // expression.
                array2[n++] = (char)((char)((char)(n2 & (int)(-242245431L ^ -242245418L)) << (int)(-1838427735L ^ -1838427729L)) | (char)(array[++i] & (int)(251571487L ^ 251571488L)));
                if (StillShape.abortFlag) {
                    throw null;
                }
            }
            else if (i < array.length - (int)(-71511377L ^ -71511379L)) {
                // The three-byte form runs only while enough bytes remain after i; otherwise the
                // lead byte is dropped and nothing is written for it.
                array2[n++] = (char)((char)((char)((char)(n2 & (int)(-1306201829L ^ -1306201836L)) << (int)(752606273L ^ 752606285L)) | (char)(array[++i] & (int)(-1048579006L ^ -1048578947L)) << (int)(-1967556881L ^ -1967556887L)) | (char)(array[++i] & (int)(-709796308L ^ -709796333L)));
            }
            if (StillShape.abortFlag) {
                throw null;
            }
        }
        // Only the first n chars form the string.
        return new String(array2, (int)(1081888554L ^ 1081888554L), n);
    }
    
    /**
     * The generic throws clause lets a checked Throwable leave without being declared. The method
     * never returns normally; its RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private strictfp boolean matchesAt(final World level, final BlockPos vec) {
        // True when the material of the block at that position is burnable.
        return level.getBlockState(vec).getBlock().getMaterial().isBurnable();
    }
    
    /**
     * The random-tick setting is made for every material, then overridden for lava, the only
     * material whose updateTick does any work.
     */
    protected StillShape(final Material mode) {
        super(mode);
        this.setTickRandomly((int)(-1412596778L ^ -1412596778L) != 0);
        if (mode == Material.LAVA) {
            this.setTickRandomly((int)(-2026011658L ^ -2026011657L) != 0);
        }
    }
    
    @Override
    public strictfp void onNeighborChange(final World level, final BlockPos vec, final BlockState properties, final Block cursor) {
        try {
            // When checkForMixing reports that it handled the change, resolve is skipped and the
            // block is left as it is.
            if (this.checkForMixing(level, vec, properties)) {
                return;
            }
            this.resolve(level, vec, properties);
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
        if (StillShape.abortFlag) {
            throw null;
        }
    }
    
    protected strictfp boolean matchesAny(final World level, final BlockPos vec) {
        if (StillShape.abortFlag) {
            throw null;
        }
        // Checks the neighbour in each Direction and stops at the first burnable one.
        for (final Direction direction : Direction.values()) {
            if (this.matchesAt(level, vec.offset(direction))) {
                return (int)(1678000457L ^ 1678000456L) != 0;
            }
        }
        return (int)(-1179494363L ^ -1179494363L) != 0;
    }
    
    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }
    
    private strictfp void resolve(final World level, final BlockPos vec, final BlockState properties) {
        // Swaps in the flowing block of this material, carrying over LEVEL so the liquid keeps its
        // level, then schedules that block's tick after tickRate.
        final Block key = getFlowingBlock(this.material);
        level.setBlockState(vec, key.getDefaultState().withProperty(LEVEL, (Integer)properties.get(LEVEL)), (int)(-254177967L ^ -254177965L));
        level.scheduleUpdate(vec, key, this.tickRate(level));
    }
    
    @Override
    public strictfp void updateTick(final World level, final BlockPos vec, final BlockState properties, final Random random) {
        final String[] checks = FlowState.current();
        try {
            if (this.material != Material.LAVA) {
                return;
            }
            // count starts as 1 or 0 from the game rule; with checks null, a false rule ends the
            // tick here.
            int count = level.getGameRules().getBoolean(StillShape.label) ? 1 : 0;
            if (checks == null) {
                if (StillShape.abortFlag) {
                    throw null;
                }
                if (count == 0) {
                    return;
                }
                if (StillShape.abortFlag) {
                    throw null;
                }
                // count is then redrawn as a random number of steps; zero skips the walk and falls
                // through to the second loop.
                count = random.nextInt((int)(1426765579L ^ 1426765576L));
                if (StillShape.abortFlag) {
                    throw null;
                }
            }
            int start = count;
            if (checks == null) {
                if (count > 0) {
                    if (StillShape.abortFlag) {
                        throw null;
                    }
                    // Walks upward from the cell, one random step at a time.
                    BlockPos offsetResurrect = vec;
                    for (int i = (int)(687298346L ^ 687298346L); i < count; ++i) {
                        // Each step adds random x and z offsets and a fixed y offset to the
                        // previous position, so the steps accumulate.
                        offsetResurrect = offsetResurrect.offset(random.nextInt((int)(-113915805L ^ -113915808L)) - (int)(829456366L ^ 829456367L), (int)(-74486267L ^ -74486268L), random.nextInt((int)(-636301145L ^ -636301148L)) - (int)(711310187L ^ 711310186L));
                        final Block status = level.getBlockState(offsetResurrect).getBlock();
                        // Air with a burnable neighbour gets fire and ends the tick, and a solid
                        // block stops the walk; any other block lets the walk continue.
                        if (status.material == Material.AIR) {
                            final boolean matchesAny = this.matchesAny(level, offsetResurrect);
                            if (StillShape.abortFlag) {
                                throw null;
                            }
                            if (matchesAny) {
                                if (StillShape.abortFlag) {
                                    throw null;
                                }
                                level.place(offsetResurrect, Blocks.FIRE.getDefaultState());
                                if (StillShape.abortFlag) {
                                    throw null;
                                }
                                return;
                            }
                        }
                        else if (status.material.isSolid()) {
                            return;
                        }
                    }
                    // Once a walk has run, the second loop is skipped even if no fire was placed.
                    return;
                }
                // Reached only when count drew zero; the second loop then runs its full range from
                // 0.
                start = 0;
                if (StillShape.abortFlag) {
                    throw null;
                }
            }
            // When checks is non-null, skipBoundCheck forces one pass even if start is already
            // past the bound; the flag is cleared at the top of that pass.
            boolean skipBoundCheck = checks != null;
            for (int j = start; skipBoundCheck || j < (int)(1004884849L ^ 1004884850L); ++j) {
                skipBoundCheck = false;
                final BlockPos offsetResurrect2 = vec.offset(random.nextInt((int)(498774679L ^ 498774676L)) - (int)(-807109000L ^ -807108999L), (int)(-374839756L ^ -374839756L), random.nextInt((int)(374394724L ^ 374394727L)) - (int)(-1927958533L ^ -1927958534L));
                // A cell qualifies when the block above it is air and the cell itself is burnable;
                // fire goes into that space above.
                boolean b2 = level.isAirBlock(offsetResurrect2.up());
                if (checks == null && b2) {
                    b2 = this.matchesAt(level, offsetResurrect2);
                    if (StillShape.abortFlag) {
                        throw null;
                    }
                }
                // With checks non-null, the burnability test and the placement are both skipped,
                // so this pass sets no fire.
                if (checks == null && b2) {
                    if (StillShape.abortFlag) {
                        throw null;
                    }
                    level.place(offsetResurrect2.up(), Blocks.FIRE.getDefaultState());
                    if (StillShape.abortFlag) {
                        throw null;
                    }
                }
            }
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
    }
}
