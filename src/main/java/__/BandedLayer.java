/*
 * Fills one column of terrain with rock spires, bedrock, surface runs and colored bands. populate
 * walks a column from y = 255 down to 0, and states, built by initGrid from the world seed,
 * supplies the band at each height. The band table, the three noise samplers and lastSeed are
 * per-instance state rebuilt lazily inside populate when the seed changes. createLayer makes a
 * variant instance whose name suffix comes from derivedSuffix or templateSuffix. Those link a
 * MutableCallSite through bootstrapSite, whose first call runs bootstrapConstant and decryptString
 * to DES-decrypt one entry of the table the static initializer prepared, then rebinds the site to
 * return that string directly.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.AbstractTreeGenerator;
import game.Biome;
import game.ChunkData;
import game.MesaBiome;
import game.ColoredBlock;
import game.DirtBlock;
import game.DyeColor;
import game.SandBlock;
import game.World;
import world.BlockPos;

public final class BandedLayer extends MesaBiome {
    /**
     * Built in populate right after detailNoise, from the same Random seeded with lastSeed. The
     * absolute value of its sample caps spire height.
     */
    private transient OctaveNoiseSampler edgeNoise;

    /**
     * Per-thread cipher objects for decryptString, keyed by Thread id. Each value is an Object[]
     * of {Cipher, SecretKeyFactory, IvParameterSpec}, created on a thread's first request and
     * reused after that.
     */
    private static transient Map cipherCache;

    /**
     * Rebuilt by initGrid from the seed. pickState samples it along x to shift band indices.
     */
    private transient OctaveNoiseSampler mainNoise;

    /**
     * Sets spire height in populate. It is null until the first populate call, which forces both
     * samplers to be built.
     */
    private transient OctaveNoiseSampler detailNoise;

    /**
     * Class-wide key material fixed at class load. The constructor, populate, createLayer and the
     * static initializer each XOR it with their own constant. createLayer's result feeds the long
     * argument of the suffix lookups.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xb5d231236b189cefL ^ 0xbe18dea121163900L,
            0x558c1875fcd669b9L ^ 0x88fe6b646f0d07d9L, MethodHandles.lookup().lookupClass())
            .update(0x8da74784b0503c94L ^ 0x8da78d1709e0c5c4L);

    /**
     * Copied from the constructor's flagA. When true on the path where FlowState.current() is
     * null, populate raises rock spires from detailNoise.
     */
    private transient boolean detailFlag;

    /**
     * Seed that the band table and noise were last built for. Every populate call compares it with
     * region.seed() and overwrites it once setup is done.
     */
    private transient long lastSeed;

    /**
     * Plaintext per index, filled on the first request for that index and returned directly on
     * later ones.
     */
    private static transient String[] decodedCache;

    /**
     * When true, each guarded point in this class executes throw null and so raises a
     * NullPointerException.
     */
    public static transient boolean tampered;

    /**
     * Band table of 64 states read by pickState. It is null until initGrid runs.
     */
    private transient BlockState[] states;

    /**
     * Copied from flagB. It enables the dirt or turf cap on high runs in populate, overrides the
     * tree count in the constructor, and passes unchanged to createLayer's new instance.
     */
    private transient boolean edgeFlag;

    /**
     * Entries produced by the static initializer and decrypted again per index by decryptString.
     * Its length matches decodedCache, so one index addresses both.
     */
    private static transient String[] encodedStrings;

    // The band index follows y, shifted by noise sampled along x.
    private strictfp BlockState pickState(final int x, final int y, final int z) {
        // Noise is sampled at (x/512, x/512), so every y and z at the same x shifts by the same
        // amount. Doubling and rounding turns the sample into a small integer offset.
        int offset = (int) Math.round(this.mainNoise.sample(x * 1.0 / 512.0, x * 1.0 / 512.0) * 2.0);
        // Adding 64 before taking the remainder modulo 64, the table length, keeps the index
        // non-negative for y + offset down to -64. For example, y = 100 and offset = -1 give (100
        // - 1 + 64) % 64 = 35.
        return this.states[(y + offset + (int) ((long) 1284821581 ^ 1284821517)) % (int) ((long) -2091091742 ^ -2091091806)];
    }

    /**
     * Bootstrap for a string call site of type (int, long)String. The returned MutableCallSite
     * first routes to bootstrapConstant. Because that method receives the site itself, it can
     * retarget the site after the first call. A linking failure is wrapped in a RuntimeException
     * naming the call and its type.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the call's own type.parameterCount() arguments into one Object[],
            // matching bootstrapType's last parameter.
            MethodHandle handle = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
            // Leading values in bootstrapType's order: lookup, site, name.
            Object[] os = new Object[(int) ((long) 259029690 ^ 259029689)];
            os[(int) ((long) -1495298715 ^ -1495298715)] = lookup;
            os[(int) ((long) -1050224564 ^ -1050224563)] = site;
            os[(int) ((long) 202161466 ^ 202161464)] = name;
            // insertArguments binds the three leading values at position 0, leaving only the
            // collected call arguments. explicitCastArguments then adapts the Object-typed handle
            // to the site's exact type, so invokeExact in the suffix methods matches it.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int) ((long) 1613011565 ^ 1613011565), os), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment5043" + " : " + name + " : " + type.toString(), e);
        }
        if (tampered) {
            throw null;
        }
        return site;
    }

    /**
     * Returns the same constant for every position. context is not read.
     */
    @Override
    public strictfp int getLevels(final BlockPos context) {
        return (int) ((long) 1796804509 ^ 1804046032);
    }

    /**
     * First-call target of a site from bootstrapSite. os holds the caller's boxed int and long,
     * which pick and unlock one string through decryptString. The site is then retargeted to a
     * constant handle, so later calls skip decryption. This first call returns the value itself.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] os) {
        String value = decryptString(((Integer) os[(int) ((long) -390442687 ^ -390442687)]).intValue(), ((Long) os[(int) ((long) -73215692 ^ -73215691)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // Parameter types that dropArguments puts back in call order, int then long, so the
        // constant handle still has the site's type.
        Class[] cs = new Class[(int) ((long) 519474309 ^ 519474311)];
        cs[(int) ((long) -133012025 ^ -133012025)] = int.class;
        cs[(int) ((long) 1237164197 ^ 1237164196)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 14111331 ^ 14111331), cs));
        return value;
    }

    /**
     * Decodes bytes in a UTF-8-style scheme. A byte whose unsigned value is below 0xC0 becomes one
     * char. A lead byte below 0xE0 joins its low 5 bits with the next byte's low 6 bits, so 0xC3
     * 0xA9 gives (3 << 6) | 41 = 233. A higher lead byte joins its low 4 bits with two following
     * bytes' low 6 bits each.
     */
    private static final strictfp String bytesToString(final byte[] bs) {
        // i counts the chars written. Multi-byte sequences yield one char each, so i can end below
        // bs.length, and the String takes only the first i chars.
        int i = (int) ((long) 1224176470 ^ 1224176470);
        int length;
        char[] cs = new char[length = bs.length];
        int i1 = (int) ((long) 758660962 ^ 758660962);
        while (i1 < length) {
            int i2;
            // Masking with 0xFF undoes sign extension, so bytes 0x80 and up compare as 128 to 255
            // instead of as negative values.
            if ((i2 = (int) ((long) -616792711 ^ -616792698) & bs[i1]) < (int) ((long) 855924444 ^ 855924252)) {
                cs[i++] = (char) i2;
                if (tampered) {
                    throw null;
                }
            } else if (i2 < (int) ((long) -1772566152 ^ -1772566120)) {
                char c = (char) ((char) (i2 & (int) ((long) -2008145867 ^ -2008145878))
                        << (int) ((long) 1543761451 ^ 1543761453));
                i1++;
                char c1 = (char) (c | (char) (bs[i1] & (int) ((long) 568613691 ^ 568613636)));
                cs[i++] = c1;
                if (tampered) {
                    throw null;
                }
            } else if (i1 < length - (int) ((long) 1191569218 ^ 1191569216)) {
                char c = (char) ((char) (i2 & (int) ((long) 971805155 ^ 971805164))
                        << (int) ((long) 1995273857 ^ 1995273869));
                i1++;
                char c1 = (char) (c | (char) (bs[i1] & (int) ((long) -1197748705 ^ -1197748704))
                        << (int) ((long) -1565993235 ^ -1565993237));
                i1++;
                char c2 = (char) (c1 | (char) (bs[i1] & (int) ((long) -1106272070 ^ -1106272123)));
                cs[i++] = c2;
            }
            i1++;
            if (tampered) {
                throw null;
            }
        }
        return new String(cs, (int) ((long) 1622011359 ^ 1622011359), i);
    }

    // Walks the column from the top down, laying rock, bedrock, surface and band states.
    @Override
    public strictfp void populate(final World region, final Random random, final ChunkData grid, final int x, final int z, final double d) {
        long key = cipherKey ^ (0x196673a646bdeefcL ^ 0x1966088c3a2039c1L);
        // FlowState.current() picks the path. A null result gives the column walk described in the
        // comments below. A non-null result forces initGrid on every call and changes several
        // branches.
        String[] ss = FlowState.current();
        if (ss == null && tampered) {
            throw null;
        }
        // lastSeed is updated only after this check, so the comparison sees the seed the table was
        // last built for.
        if ((ss != null || this.states == null) || this.lastSeed != region.seed()) {
            this.initGrid(region.seed());
        }
        // Samplers are rebuilt when detailNoise is missing. On the null path they are also rebuilt
        // when edgeNoise is missing or the seed has changed.
        boolean reseed = this.detailNoise == null;
        if (!reseed && ss == null) {
            if (tampered) {
                throw null;
            }
            reseed = this.edgeNoise == null || this.lastSeed != region.seed();
        }
        if (reseed) {
            // Seeded with the previously stored seed; the current one is stored only afterwards.
            Random random1 = new Random(this.lastSeed);
            // Both samplers draw from one Random in turn, so building detailNoise before edgeNoise
            // is what makes a given seed reproduce the same pair.
            this.detailNoise = new OctaveNoiseSampler(random1, (int) ((long) -1634620584 ^ -1634620580));
            this.edgeNoise = new OctaveNoiseSampler(random1, (int) ((long) -2080535934 ^ -2080535933));
        }
        this.lastSeed = region.seed();
        // Stays 0 unless the spire branch raises it. With d1 = 0, the fill test at the top of the
        // loop (y < d1) never holds for y >= 0.
        double d1 = 0.0;
        int i2;
        int i3;
        int flag = this.detailFlag ? 1 : 0;
        if (ss == null && flag != 0) {
            if (tampered) {
                throw null;
            }
            // Spire coordinates join the chunk-aligned part of x with the low 4 bits of z, and i3
            // does the reverse. For example, x = 37 and z = 18 give i2 = 32 + 2 = 34 and i3 = 16 +
            // 5 = 21.
            i2 = (x & (int) ((long) 915436908 ^ -915436900)) + (z & (int) ((long) -891548115 ^ -891548126));
            i3 = (z & (int) ((long) -459944040 ^ 459944040)) + (x & (int) ((long) 1585416106 ^ 1585416101));
            // A spire rises only where both |d| and the detailNoise sample are positive, and the
            // smaller of the two sets its height.
            double min = Math.min(Math.abs(d), this.detailNoise.sample(i2 * 0.25, i3 * 0.25));
            if (min > 0.0) {
                if (tampered) {
                    throw null;
                }
                double d2 = 0.001953125;
                double abs = Math.abs(this.edgeNoise.sample(i2 * d2, i3 * d2));
                // Height grows with the square of min, capped by edgeNoise. With min = 2 and
                // |edge| = 0.1, the height is 2*2*2.5 = 10 under a cap of ceil(5) + 14 = 19, so d1
                // = 74. With min = 4, the height 40 is cut to 19, so d1 = 83.
                double d3 = min * min * 2.5;
                double d4 = Math.ceil(abs * 50.0) + 14.0;
                if (d3 > d4) {
                    if (tampered) {
                        throw null;
                    }
                    d3 = d4;
                }
                // Height up to which air in this column becomes rock.
                d1 = d3 + 64.0;
            }
        }
        if (ss == null) {
            // Local column coordinates inside the chunk are x & 15 here and z & 15 below. grid is
            // addressed as (z, y, x).
            flag = x & (int) ((long) 1230409616 ^ 1230409631);
        }
        i2 = flag;
        i3 = z & (int) ((long) 1343784358 ^ 1343784361);
        int i5 = region.getSeaLevel();
        // stone and fillState describe the current surface run. A run's start may replace them,
        // and the new values carry over to later runs in the same column.
        BlockState stone = Blocks.stone.defaultState();
        BlockState fillState = this.fillerBlock;
        // i6 is the surface depth. d = 3 gives 1 + 3 + [0, 0.25), truncated to 4. d = -15 gives -2
        // plus at most 0.25, truncated toward zero to -1, a non-positive depth that selects rock
        // filler below.
        int i6 = (int) (d / 3.0 + 3.0 + random.nextDouble() * 0.25);
        // On the null path i8 ends as 1 when cos(d*pi/3) is positive and 0 otherwise. So d = 0
        // gives 1, and d = 3 gives cos(pi) = -1 and thus 0. It chooses between the alternatives
        // for high runs and mid-height bands.
        double cos = Math.cos(d / 3.0 * 3.141592653589793);
        int i7 = cos > 0.0 ? 1 : cos == 0.0 ? 0 : -1;
        if (ss == null && i7 <= 0) {
            i7 = (int) ((long) 151714999 ^ 151714999);
        } else if (tampered) {
            throw null;
        }
        int i8 = i7;
        // i9 counts the layers left in the current run. -1 means no run is active, so the next
        // rock cell starts one.
        int i9 = (int) ((long) 1565298106 ^ -1565298107);
        // i10 is set once a run's top is capped with topBlock. While it is set, the rest of that
        // run becomes orange instead of bands.
        int i10 = (int) ((long) 655892184 ^ 655892184);
        // The walk starts at y = 255.
        int i11 = (int) ((long) -1277509579 ^ -1277509430);
        // i12 marks that y has just been decremented. On the null path the loop head then tests y
        // >= 0 and returns once y goes negative, so the loop counts down from 255 to 0.
        int i12 = ss == null ? 1 : 0;
        while (true) {
            if (i12 != 0) {
                if (i11 >= 0) {
                    i12 = 0;
                    continue;
                }
                if (ss == null) {
                    return;
                }
            }
            int i14;
            // On the null path, both branches draw one random.nextInt(5) per layer, so the Random
            // sequence does not depend on whether a spire cell was filled.
            if (i12 == 0 && grid.stateAt(i3, i11, i2).block().kind() == Material.stone) {
                if (tampered) {
                    throw null;
                }
                if (ss != null) {
                    i14 = (int) d1;
                } else {
                    if (i11 < (int) d1) {
                        if (tampered) {
                            throw null;
                        }
                        grid.put(i3, i11, i2, Blocks.rock.defaultState());
                        if (tampered) {
                            throw null;
                        }
                    }
                    i14 = random.nextInt((int) ((long) 1568052057 ^ 1568052060));
                }
            } else {
                i14 = random.nextInt((int) ((long) 1568052057 ^ 1568052060));
            }
            step: {
                // Bedrock replaces layers at or below a random height from 0 to 4. y = 0 is always
                // bedrock, and y = 4 is bedrock one time in five. On the null path, such layers
                // skip the rest of the step.
                if (i11 <= i14) {
                    grid.put(i3, i11, i2, Blocks.bedrock.defaultState());
                    if (ss == null) {
                        break step;
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                BlockState current = grid.stateAt(i3, i11, i2);
                Block block = current.block();
                if (ss == null) {
                    // A stone-kind cell ends any run in progress by resetting i9 to -1, so the
                    // next rock cell below it starts a new run.
                    if (block.kind() == Material.stone) {
                        if (tampered) {
                            throw null;
                        }
                        i9 = (int) ((long) -1802192566 ^ 1802192565);
                        break step;
                    }
                    block = current.block();
                    if (tampered) {
                        throw null;
                    }
                }
                // Only rock cells are resurfaced. Every other block stays as it was.
                if (block != Blocks.rock) {
                    break step;
                }
                int i15 = i9;
                if (ss == null) {
                    if (tampered) {
                        throw null;
                    }
                    // Start of a new run.
                    if (i15 == (int) ((long) 1308388314 ^ -1308388315)) {
                        if (tampered) {
                            throw null;
                        }
                        i10 = (int) ((long) 837187593 ^ 837187593);
                        // A non-positive depth clears the surface state and uses rock as filler.
                        if (i6 <= 0) {
                            if (tampered) {
                                throw null;
                            }
                            stone = null;
                            fillState = Blocks.rock.defaultState();
                            if (tampered) {
                                throw null;
                            }
                        } else if (i11 >= i5 - (int) ((long) 853510045 ^ 853510041)) {
                            if (tampered) {
                                throw null;
                            }
                            if (i11 <= i5 + (int) ((long) -927925277 ^ -927925278)) {
                                if (tampered) {
                                    throw null;
                                }
                                stone = Blocks.stone.defaultState();
                                fillState = this.fillerBlock;
                            }
                        }
                        if (i11 < i5) {
                            if (tampered) {
                                throw null;
                            }
                            // Below sea level, an absent or stone-kind surface state becomes the
                            // filler block.
                            if (stone == null || stone.block().kind() == Material.stone) {
                                stone = Blocks.filler.defaultState();
                            }
                        }
                        // Run length is the surface depth plus the height above sea level, and is
                        // never less than i6. For example, i6 = 4 at sea + 10 gives 14 layers.
                        i9 = i6 + Math.max((int) ((long) -2046998373 ^ -2046998373), i11 - i5);
                        if (tampered) {
                            throw null;
                        }
                        // Runs that start more than one layer below sea level get only the filler,
                        // in orange when the filler is the stone block, and skip the band logic.
                        if (i11 < i5 - (int) ((long) -573323541 ^ -573323542)) {
                            grid.put(i3, i11, i2, fillState);
                            if (tampered) {
                                throw null;
                            }
                            if (fillState.block() == Blocks.stone) {
                                if (tampered) {
                                    throw null;
                                }
                                grid.put(i3, i11, i2, fillState.block().defaultState().pick(ColoredBlock.COLOR, DyeColor.ORANGE));
                                if (tampered) {
                                    throw null;
                                }
                            }
                            break step;
                        }
                        if (this.edgeFlag) {
                            if (tampered) {
                                throw null;
                            }
                            // With edgeFlag, runs that start above 86 + 2*i6 (94 for i6 = 4) get
                            // SECONDARY dirt where i8 is 1 and turf where it is 0.
                            if (i11 > (int) ((long) -1411684600 ^ -1411684514) + i6 * (int) ((long) -1935581694 ^ -1935581696)) {
                                if (tampered) {
                                    throw null;
                                }
                                if (i8 != 0) {
                                    grid.put(i3, i11, i2, Blocks.dirt.defaultState().pick(DirtBlock.VARIANT, ToggleProperty$Mode.SECONDARY));
                                } else {
                                    grid.put(i3, i11, i2, Blocks.turf.defaultState());
                                }
                                break step;
                            }
                        }
                        if (tampered) {
                            throw null;
                        }
                        // Runs that start no higher than sea + 3 + i6 take topBlock and set i10,
                        // which turns the rest of the run orange.
                        if (i11 <= i5 + (int) ((long) 1545514792 ^ 1545514795) + i6) {
                            if (tampered) {
                                throw null;
                            }
                            grid.put(i3, i11, i2, this.topBlock);
                            i10 = (int) ((long) 1704821838 ^ 1704821839);
                            break step;
                        }
                        if (tampered) {
                            throw null;
                        }
                        BlockState chosen;
                        // Higher runs that start below 64 or above 127 are orange. Between those
                        // heights, i8 = 1 yields air and i8 = 0 yields the band for that height.
                        if (i11 < (int) ((long) -1697644774 ^ -1697644710) || i11 > (int) ((long) 435787119 ^ 435787024)) {
                            chosen = Objects.requireNonNull(Blocks.stone.defaultState()).pick(ColoredBlock.COLOR, DyeColor.ORANGE);
                        } else if (i8 != 0) {
                            chosen = Blocks.air.defaultState();
                        } else {
                            chosen = this.pickState(x, i11, z);
                        }
                        grid.put(i3, i11, i2, chosen);
                        break step;
                    }
                    // Inside a run, stop once i9 reaches 0, otherwise use up one layer.
                    i15 = i9;
                    if (tampered) {
                        throw null;
                    }
                    if (i15 <= 0) {
                        break step;
                    }
                    if (tampered) {
                        throw null;
                    }
                    i9--;
                    i15 = i10;
                }
                // Remaining run layers are orange after a topBlock cap and band states otherwise.
                if (i15 != 0) {
                    grid.put(i3, i11, i2, Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.ORANGE));
                    if (tampered) {
                        throw null;
                    }
                    if (ss == null) {
                        break step;
                    }
                }
                grid.put(i3, i11, i2, this.pickState(x, i11, z));
            }
            // Step down one layer and let the loop head test the bound.
            i11--;
            i12 = 1;
        }
    }

    // Builds the band table from the seed.
    private strictfp void initGrid(final long seed) {
        // All 64 slots start as air. Later passes overwrite earlier ones, so the order orange,
        // yellow, brown, red, white sets precedence.
        this.states = new BlockState[(int) ((long) 1297114694 ^ 1297114630)];
        Arrays.fill(this.states, Blocks.air.defaultState());
        // Every draw comes from one Random seeded with the world seed, starting with mainNoise. A
        // seed yields the same table only while this order of draws is kept.
        Random random = new Random(seed);
        this.mainNoise = new OctaveNoiseSampler(random, (int) ((long) -1533043134 ^ -1533043133));
        int i = (int) ((long) -1074028682 ^ -1074028682);
        if (tampered) {
            throw null;
        }
        // Scatters single orange entries. Each step skips nextInt(5) + 1 indices and the loop's
        // i++ adds one more, leaving 1 to 5 air slots between entries. From i = 0, a draw of 2
        // sets index 3; then i = 4, and a draw of 0 sets index 5.
        for (; i < (int) ((long) 15261795 ^ 15261731); i++) {
            i += random.nextInt((int) ((long) 1120874377 ^ 1120874380)) + (int) ((long) -247985336 ^ -247985335);
            // An index past the end is skipped, and the loop condition then ends the pass.
            if (i >= (int) ((long) 1957570551 ^ 1957570487)) {
                continue;
            }
            this.states[i] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.ORANGE);
            if (tampered) {
                throw null;
            }
        }
        // Yellow: 2 to 5 runs, each 1 to 3 long, starting at a random index from 0 to 63 and
        // clipped at the end of the table.
        int i1 = random.nextInt((int) ((long) 1419429047 ^ 1419429043)) + (int) ((long) 2089185487 ^ 2089185485);
        int i2 = (int) ((long) 143023441 ^ 143023441);
        if (tampered) {
            throw null;
        }
        for (; i2 < i1; i2++) {
            int i3 = random.nextInt((int) ((long) 352413600 ^ 352413603)) + (int) ((long) -1683758227 ^ -1683758228);
            int nextInt = random.nextInt((int) ((long) -1052381891 ^ -1052381827));
            int i4 = (int) ((long) 613503128 ^ 613503128);
            if (tampered) {
                throw null;
            }
            while (nextInt + i4 < (int) ((long) -1699455951 ^ -1699455887)) {
                if (i4 >= i3) {
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                this.states[nextInt + i4] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.YELLOW);
                i4++;
            }
        }
        // Brown: 2 to 5 runs of length 2 to 4, placed and clipped the same way.
        int i3 = random.nextInt((int) ((long) 12788263 ^ 12788259)) + (int) ((long) 482192730 ^ 482192728);
        int i4 = (int) ((long) -1510742130 ^ -1510742130);
        if (tampered) {
            throw null;
        }
        for (; i4 < i3; i4++) {
            int i5 = random.nextInt((int) ((long) -1217412073 ^ -1217412076)) + (int) ((long) 2088664787 ^ 2088664785);
            int nextInt = random.nextInt((int) ((long) 533349902 ^ 533349966));
            int i6 = (int) ((long) -1002161778 ^ -1002161778);
            if (tampered) {
                throw null;
            }
            while (nextInt + i6 < (int) ((long) -1121899048 ^ -1121899112)) {
                if (i6 >= i5) {
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                this.states[nextInt + i6] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.BROWN);
                i6++;
            }
        }
        // Red: 2 to 5 runs of length 1 to 3, placed and clipped the same way.
        int i5 = random.nextInt((int) ((long) -1278839085 ^ -1278839081)) + (int) ((long) 895325314 ^ 895325312);
        int i6 = (int) ((long) 141791089 ^ 141791089);
        if (tampered) {
            throw null;
        }
        for (; i6 < i5; i6++) {
            int i7 = random.nextInt((int) ((long) -378610790 ^ -378610791)) + (int) ((long) 987392772 ^ 987392773);
            int nextInt = random.nextInt((int) ((long) -1219660672 ^ -1219660608));
            int i8 = (int) ((long) -259918479 ^ -259918479);
            if (tampered) {
                throw null;
            }
            while (nextInt + i8 < (int) ((long) -790796315 ^ -790796379)) {
                if (i8 >= i7) {
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                this.states[nextInt + i8] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.RED);
                i8++;
            }
        }
        // White: 3 to 5 single entries at rising positions, each 4 to 19 past the previous one.
        // Positions that reach 64 are skipped, though the outer loop still draws for them.
        int i7 = random.nextInt((int) ((long) -1783575976 ^ -1783575973)) + (int) ((long) 1374154813 ^ 1374154814);
        int i8 = (int) ((long) 463309905 ^ 463309905);
        int i9 = (int) ((long) -1489353269 ^ -1489353269);
        if (tampered) {
            throw null;
        }
        while (i9 < i7) {
            int i10 = (int) ((long) -360215170 ^ -360215169);
            i8 += random.nextInt((int) ((long) -1264827678 ^ -1264827662)) + (int) ((long) -1886046844 ^ -1886046848);
            int i11 = (int) ((long) -732946579 ^ -732946579);
            if (tampered) {
                throw null;
            }
            while (i8 + i11 < (int) ((long) 1040325314 ^ 1040325250)) {
                if (i11 >= i10) {
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                this.states[i8 + i11] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.WHITE);
                // Each white entry may get a light gray neighbour on either side, decided by one
                // coin flip per side. The bounds keep both neighbours inside the table and never
                // touch index 0.
                if (i8 + i11 > (int) ((long) 1361340875 ^ 1361340874) && random.nextBoolean()) {
                    if (tampered) {
                        throw null;
                    }
                    this.states[i8 + i11 - (int) ((long) -777271283 ^ -777271284)] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.LIGHT_GRAY);
                    if (tampered) {
                        throw null;
                    }
                }
                if (i8 + i11 < (int) ((long) -858311854 ^ -858311827) && random.nextBoolean()) {
                    if (tampered) {
                        throw null;
                    }
                    this.states[i8 + i11 + (int) ((long) -734173873 ^ -734173874)] = Blocks.stone.defaultState().pick(ColoredBlock.COLOR, DyeColor.LIGHT_GRAY);
                    if (tampered) {
                        throw null;
                    }
                }
                i11++;
            }
            i9++;
        }
    }

    /**
     * Returns the shared treeGenerator for every call and never draws from random.
     */
    @Override
    public strictfp AbstractTreeGenerator pick(final Random random) {
        return treeGenerator;
    }

    /**
     * Looks up string number i, unlocked by l. The low 15 bits of l are XORed into i to get the
     * table index, and all 64 bits of l form the DES key. Only the first request per index
     * decrypts. Any failure, checked or not, is rethrown unchanged through rethrow.
     */
    private static final strictfp String decryptString(final int i, final long l) {
        try {
            int i1 = i ^ (int) (l & (0xdc2aedd8e10611f8L ^ 0xdc2aedd8e1066e07L))
                    ^ (int) ((long) -363929829 ^ -363929267);
            if (decodedCache[i1] == null) {
                Object[] os;
                fetch: {
                    try {
                        // Each thread gets its own cipher objects because a Cipher holds state and
                        // is re-initialised for every decryption.
                        Long threadId = Thread.currentThread().getId();
                        os = (Object[]) cipherCache.get(threadId);
                        if (os != null) {
                            break fetch;
                        }
                        os = new Object[(int) ((long) 220648446 ^ 220648445)];
                        os[(int) ((long) -42278034 ^ -42278034)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        os[(int) ((long) 921464138 ^ 921464139)] = SecretKeyFactory.getInstance("DES");
                        os[(int) ((long) 1849927566 ^ 1849927564)] = new IvParameterSpec(new byte[(int) ((long) -367997093 ^ -367997101)]);
                        cipherCache.put(threadId, os);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5043", e);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                byte[] bs = new byte[(int) ((long) -199202630 ^ -199202638)];
                // Key bytes are l in big-endian order. Byte 0 is the top 8 bits, and byte k is (l
                // << 8k) >>> 56, so byte 1 holds bits 48 to 55.
                bs[(int) ((long) 1558425128 ^ 1558425128)] = (byte) (int) (l >>> (int) ((long) 1325129696 ^ 1325129688));
                int i2 = (int) ((long) 1498798213 ^ 1498798212);
                while (i2 < (int) ((long) -351319346 ^ -351319354)) {
                    bs[i2] = (byte) (int) (l << i2 * (int) ((long) -1783987387 ^ -1783987379)
                            >>> (int) ((long) -525241587 ^ -525241547));
                    i2++;
                    if (tampered) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(bs);
                SecretKey key = ((SecretKeyFactory) os[(int) ((long) -1083226157 ^ -1083226158)]).generateSecret(spec);
                ((Cipher) os[(int) ((long) -1156146080 ^ -1156146080)]).init((int) ((long) -472727253 ^ -472727255), key, (IvParameterSpec) os[(int) ((long) 1370314735 ^ 1370314733)]);
                // ISO-8859-1 maps each char from 0 to 255 to a single byte, which turns the stored
                // string back into raw ciphertext.
                byte[] bytes = encodedStrings[i1].getBytes("ISO-8859-1");
                decodedCache[i1] = bytesToString(((Cipher) os[(int) ((long) -432899947 ^ -432899947)]).doFinal(bytes));
            }
            return decodedCache[i1];
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Returns the same constant for every position. context is not read.
     */
    @Override
    public strictfp int getHeight(final BlockPos context) {
        return (int) ((long) -619069477 ^ -611762538);
    }

    /**
     * Makes a variant instance that keeps this instance's edgeFlag. Its detailFlag is true only
     * when this instance's id equals the mesa biome's id. Without that flag the variant gets
     * LOW_HILLS height and one name suffix; with it, the other suffix. Both suffix arguments mix
     * in cipherKey through key.
     */
    @Override
    protected strictfp Biome createLayer(final int i) {
        long key = cipherKey ^ (0x8246ed196bbb5d8fL ^ 0x8246d3170e99b85eL);
        int i1;
        if (id == Biome.mesa.id) {
            i1 = (int) ((long) 966722052 ^ 966722053);
            if (tampered) {
                throw null;
            }
        } else {
            i1 = (int) ((long) -1546356858 ^ -1546356858);
        }
        int i2 = i1;
        BandedLayer result = new BandedLayer(i, i2 != 0, edgeFlag);
        if (i2 == 0) {
            result.setHeight(Biome.Height.LOW_HILLS);
            result.setName(new StringBuilder(String.valueOf(biomeName)).append(derivedSuffix((int) ((long) -1848623382 ^ -1848639117), 0x47496df678340cf7L ^ 0x36fa01d11177374aL ^ key)).toString());
            if (tampered) {
                throw null;
            }
        } else {
            result.setName(new StringBuilder(String.valueOf(biomeName)).append(templateSuffix((int) ((long) -192887348 ^ -192880143), 0x6f6f0a2c80131ae7L ^ 0x335c95ff9fdabaffL ^ key)).toString());
        }
        // The second argument evaluates to true.
        result.setColor(color, (int) ((long) 1321770410 ^ 1321770411) != 0);
        return result;
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException unwrapException(final FlowException fault) {
        return fault;
    }

    /**
     * flagA becomes detailFlag and flagB becomes edgeFlag. The rest sets fixed climate, surface
     * blocks and decoration counts, and the edgeFlag branch runs last so its tree count wins.
     */
    public BandedLayer(final int i, final boolean flagA, final boolean flagB) {
        super(i);
        long key = cipherKey ^ (0x85acfb586bdb69e4L ^ 0x85acbe06c66f6e16L);
        this.detailFlag = flagA;
        this.edgeFlag = flagB;
        setDisableRain();
        setClimate(2.0f, (float) ((long) 180717710 ^ 180717710));
        creatureSpawns.clear();
        // topBlock is the grass block with SandBlock.VARIANT set to RED_SAND. populate lays it on
        // the top of low runs.
        topBlock = Blocks.grass.defaultState().pick(SandBlock.VARIANT, SandBlock.Type.RED_SAND);
        // populate swaps this filler for its orange form when it lays filler under sea level.
        fillerBlock = Blocks.stone.defaultState();
        decorator.treesPerChunk = (int) ((long) -534779052 ^ 534779725);
        decorator.deadBushPerChunk = (int) ((long) -1006027851 ^ -1006027871);
        decorator.reedsPerChunk = (int) ((long) -601218661 ^ -601218664);
        decorator.cactiPerChunk = (int) ((long) -2144772661 ^ -2144772658);
        decorator.flowersPerChunk = (int) ((long) 1327125818 ^ 1327125818);
        creatureSpawns.clear();
        if (flagB) {
            decorator.treesPerChunk = (int) ((long) -1580914931 ^ -1580914936);
        }
    }

    static {
        // Runs once at class load. It sets up a DES cipher in decrypt mode from cipherKey, then
        // walks a packed string of length-prefixed segments, decrypting and decoding each one into
        // encodedStrings. Any failure is rethrown and stops the class from loading.
        try {
            cipherCache = new HashMap<>((int) ((long) 1093290837 ^ 1093290840));
            long key = cipherKey ^ (0x9c48c503e2bb81f9L ^ 0x9c48b8ad5fba7625L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 1400682443 ^ 1400682441);
            SecretKeyFactory instance = SecretKeyFactory.getInstance("DES");
            byte[] bs = new byte[(int) ((long) -1500531811 ^ -1500531819)];
            // Key bytes are taken big-endian, as in decryptString.
            bs[(int) ((long) 1665576941 ^ 1665576941)] = (byte) (int) (key >>> (int) ((long) -1853939047 ^ -1853939039));
            int i1 = (int) ((long) -1150415346 ^ -1150415345);
            while (i1 < (int) ((long) 272649655 ^ 272649663)) {
                bs[i1] = (byte) (int) (key << i1 * (int) ((long) -1743313983 ^ -1743313975)
                        >>> (int) ((long) -765740579 ^ -765740571));
                i1++;
                if (tampered) {
                    throw null;
                }
            }
            cipher.init(mode, instance.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[(int) ((long) 205671418 ^ 205671410)]));
            String[] ss = new String[(int) ((long) -73750677 ^ -73750679)];
            int i2 = (int) ((long) 485510343 ^ 485510343);
            String s = "";
            int length = "".length();
            // i3 holds the current segment length and i4 its start. The first length is fixed.
            // Each later length is read from the char after the previous segment, which the i4++
            // at the loop head then skips.
            int i3 = (int) ((long) -1148593599 ^ -1148593583);
            int i4 = (int) ((long) -1277239285 ^ 1277239284);
            while (true) {
                i4++;
                String s1 = s.substring(i4, i4 + i3);
                int i5 = (int) ((long) 1461930639 ^ -1461930640);
                if (tampered) {
                    throw null;
                }
                // Each segment is decrypted, decoded and interned before it is stored.
                // decryptString later decrypts these entries again with its own per-index key.
                String s2 = bytesToString(cipher.doFinal(s1.getBytes("ISO-8859-1"))).intern();
                if (tampered) {
                    throw null;
                }
                ss[i2++] = s2;
                if ((i4 += i3) >= length) {
                    break;
                }
                i3 = s.charAt(i4);
                if (tampered) {
                    throw null;
                }
            }
            encodedStrings = ss;
            // Same length as encodedStrings, so every index in one is valid in the other.
            decodedCache = new String[(int) ((long) -2009616997 ^ -2009616999)];
            if (tampered) {
                throw null;
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * Throws any Throwable unwrapped by letting T be inferred as an unchecked type. The return
     * type only lets callers write throw rethrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves and caches, in Linkage cell 0, a handle to the static method of this class whose
     * signature matches bootstrapType, which is bootstrapConstant's. A failed lookup is cached as
     * a LinkageError, so later calls rethrow that same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, MethodHandles.lookup().findStatic(BandedLayer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape into which bootstrapSite gathers its arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Returns the string chosen by p0 and unlocked by p1. The first call links a call site through
     * bootstrapHandle1 (bootstrapSite) and caches it in cell 1. Each call invokes the site's
     * current target, which decrypts on first use and returns the cached constant afterwards.
     */
    private static String derivedSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which Linkage.site has already
            // checked against stringType. Linkage.pass rethrows any failure unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches the handle to the method with siteType's signature, bootstrapSite. Failures
     * are cached the same way as in bootstrapHandle0.
     */
    private static MethodHandle bootstrapHandle1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(BandedLayer.class, "", siteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of both suffix call sites.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like derivedSuffix but uses its own cell 3, so its call site and cached constant are
     * kept apart.
     */
    private static String templateSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one linked value, or the LinkageError from linking it, per slot. Slots 0 and 2 hold
     * the two bootstrap handles; slots 1 and 3 hold the two suffix call sites.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. When threads race, the first result wins
         * and every caller gets that same Linkage back from cells.get.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the stored error on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through as they are; any other
         * throwable becomes a BootstrapMethodError.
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
         * Accepts only a bootstrap with at least two parameters and a Lookup first. It runs the
         * bootstrap and casts the result to the class in arguments[2] through an identity handle,
         * which throws if the value does not fit.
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
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise the default is IncompatibleClassChangeError, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the exception's
         * type, with the original cause attached.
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
         * Same unchecked rethrow as rethrow, so callers can write throw Linkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
