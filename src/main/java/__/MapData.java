/*
 * Holds one map's state: centre, scale, dimension, a colour byte array and a name-keyed marker
 * map, plus a viewer record per player, kept in both a map and a list. readFrom and writeTo move
 * these fields through a CompoundTag, and calculateCenter snaps the centre to a grid.
 * updateViewers refreshes viewer records and markers. markPixelDirty feeds changed pixels to every
 * viewer, and getUpdatePacket turns them into packets. Each tag key and name prefix comes from an
 * accessor that lazily links a call site, cached in a CallSiteLinker slot. bootstrap and
 * bootstrapConstant link such a site so that its first call decrypts a stringTable entry and later
 * calls return the result as a constant.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import tag.TagList;
import game.Player;
import game.ItemStack;
import world.BlockPos;
import level.LayerEntry;
import game.ItemFrameEntity;

public final class MapData extends StoredData {
    /**
     * Markers keyed by name. Because the map is linked, values() hands them to TileLayer in
     * first-insertion order, and putting a name again keeps its place.
     */
    public transient Map decorations;
    /**
     * Holds the same MapData$PlayerInfo objects as the values of playerInfos, in join order.
     * updateViewers walks it by index and markPixelDirty by iterator, so both collections must
     * always change together.
     */
    public transient List playerInfoList;
    public transient int xCenter;
    /**
     * Maps each player to their viewer record; kept in step with playerInfoList.
     */
    private transient Map playerInfos;
    /**
     * Pixel colour bytes in row-major order: pixel (column, row) sits at column + row * row width,
     * as readFrom's copy loop shows.
     */
    public transient byte[] colors = new byte[(int) ((long) 1790782988 ^ 1790799372)];
    /**
     * Class-wide long mixed into each method's local n. n is in turn XORed into the long argument
     * of every string lookup.
     */
    private static transient long seed = Bootstrap2.combine(0x9e8763a3b9e98404L ^ 0x8f6148f4ec7c491fL,
            0xef358e3652dd2a5eL ^ 0xeab748e3c10a8b0aL, MethodHandles.lookup().lookupClass())
            .update(0xb9eeb6bb4a742ca3L ^ 0xb9eec60235766be5L);
    /**
     * Holds a Cipher, key factory and IV triple per thread id, so decrypt never shares a Cipher
     * between threads.
     */
    private static transient Map threadCiphers;
    /**
     * Encrypted strings, indexed the same way as decryptCache.
     */
    private static transient String[] stringTable;
    public transient int zCenter;
    public transient byte scale;
    /**
     * When set, the guarded steps throw NullPointerException instead of continuing.
     */
    public static transient boolean tampered;
    /**
     * Decrypted strings, filled one index at a time by decrypt on first use.
     */
    private static transient String[] decryptCache;
    /**
     * Signed dimension id. A negative value makes markers spin with world time in addDecoration.
     */
    public transient byte dimension;

    static {
        threadCiphers = new HashMap((int) ((long)-31489999 ^ -31489988));
        try {
            long key = seed ^ (0x3556895fabb1e00eL ^ 0x3556f739f02ad2d6L);
            // The table cipher uses the same DES/CBC/PKCS5Padding setup and key byte layout as
            // decrypt, but is keyed from seed instead of a per-call long.
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -57196012 ^ -57196010);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -2031013467 ^ -2031013459)];
            // Byte 0 takes a right-shifted slice of the long. Each later byte first shifts the
            // long further left, so a new slice reaches the top before the same right shift.
            keyBytes[(int) ((long) 1238853079 ^ 1238853079)] = (byte) (int) (key >>> (int) ((long) 997744242 ^ 997744202));
            for (int i = (int) ((long) 39796501 ^ 39796500); i < (int) ((long) 527020892 ^ 527020884); i++) {
                keyBytes[i] = (byte) (int) (key << i * (int) ((long) -645562527 ^ -645562519)
                        >>> (int) ((long) -863124143 ^ -863124119));
                if (tampered) {
                    throw null;
                }
            }
            des.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -421497009 ^ -421497017)]));

            // The packed table is read in two segments of length-prefixed chunks.
            String[] table = new String[(int) ((long) 711225451 ^ 711225470)];
            int count = (int) ((long) -4557589 ^ -4557589);
            String packed = "";
            int length = "".length();
            int chunk = (int) ((long) 1329163788 ^ 1329163820);
            int offset = (int) ((long) 153395512 ^ -153395513);
            segments:
            while (true) {
                offset++;
                String piece = packed.substring(offset, offset + chunk);
                int segment = (int) ((long) 1873657777 ^ -1873657778);
                if (tampered) {
                    throw null;
                }
                do {
                    // Each chunk is decrypted from its ISO-8859-1 bytes, decoded as modified UTF-8
                    // and interned.
                    String value = decodeBytes(des.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        case 0:
                            table[count++] = value;
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (tampered) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing the table and a fresh cache ends the loop.
                            stringTable = table;
                            decryptCache = new String[(int) ((long) 409854770 ^ 409854759)];
                            if (tampered) {
                                throw null;
                            }
                            break segments;
                        default:
                            table[count++] = value;
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (tampered) {
                                    throw null;
                                }
                                continue segments;
                            }
                            packed = "";
                            length = "".length();
                            chunk = (int) ((long) -1467111195 ^ -1467111179);
                            offset = (int) ((long) -421862646 ^ 421862645);
                            break;
                    }
                    offset++;
                    piece = packed.substring(offset, offset + chunk);
                    segment = (int) ((long) 1915465431 ^ 1915465431);
                } while (!tampered);
                throw null;
            }
        }
        catch(Throwable v0) {
            // Any throwable, checked or not, leaves the initializer unwrapped through rethrow.
            throw rethrow(v0);
        }
    }

    /**
     * Snaps xCenter and zCenter to a grid of square cells size blocks wide, so every position
     * inside one cell yields the same centre.
     */
    public strictfp void calculateCenter(final double x, final double z, final int mapScale) {
        // The cell side doubles with each step of mapScale.
        int size = (int) ((long) -1395992486 ^ -1395992358) * ((int) ((long) -1794076916 ^ -1794076915) << mapScale);
        // Adding 64 before flooring moves the cell edges: x = -64 falls in cell 0 for any size,
        // while x = -64.5 falls in cell -1.
        int cellX = MathUtil.floor((x + 64.0) / size);
        int cellZ = MathUtil.floor((z + 64.0) / size);
        // The centre is the cell's start plus half its side, less a constant, so centres of
        // neighbouring cells are exactly size apart.
        this.xCenter = cellX * size + size / (int) ((long) 1228413184 ^ 1228413186)
                - (int) ((long) 964382469 ^ 964382533);
        this.zCenter = cellZ * size + size / (int) ((long) -1141768085 ^ -1141768087)
                - (int) ((long) -232288546 ^ -232288610);
    }

    /**
     * Both viewer collections and the marker map start empty, while colors is already allocated by
     * its field initializer.
     */
    public MapData(String name) {
        super(name);
        this.playerInfos = Maps.newHashMap();
        this.playerInfoList = Lists.newArrayList();
        this.decorations = Maps.newLinkedHashMap();
    }

    /**
     * Runs on the first invocation of a lookup site. It decrypts with that call's int and long,
     * then relinks the site to a constant handle that ignores both arguments, so later calls skip
     * decryption. The first call gets the same string as its return value.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decrypt = decrypt(((Integer)array[(int)((long)1462167813 ^ 1462167813)]).intValue(), (long)array[(int)((long)-659615873 ^ -659615874)]);
        final MethodHandle constant = MethodHandles.constant((Class)String.class, (Object)decrypt);
        // The dropped types must match the site's (int, long) signature, or setTarget rejects the
        // new handle.
        final Class[] array2 = new Class[(int)((long)-641521803 ^ -641521801)];
        array2[(int)((long)1502259009 ^ 1502259009)] = int.class;
        array2[(int)((long)-1549256905 ^ -1549256906)] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, (int)((long)2084118801 ^ 2084118801), array2));
        return decrypt;
    }

    /**
     * Loads dimension, centre, scale and pixels from tag. A stored image at the expected width and
     * height becomes colors directly. Any other size is copied, centred, into a new array.
     */
    @Override
    public strictfp void readFrom(final CompoundTag tag) {
        final long n = seed ^ (0x8b3f4bdd0a14fa96L ^ 0x8b3f0ccc2009023dL);
        this.dimension = tag.getByte(dimensionReadKey((int)((long)785177088 ^ 785183901), 0x9561dc2f018c10b6L ^0x83879936da18944bL ^ n));
        this.xCenter = tag.getInt(xCenterReadKey((int)((long)495863444 ^ 495855317), 0x4dd6e406d418382cL ^0x440c4ce7becf720aL ^ n));
        this.zCenter = tag.getInt(zCenterReadKey((int)((long)1036623988 ^ 1036641552), 0xc0d83954ed66850L ^0x2c9bc9cb01398744L ^ n));
        this.scale = tag.getByte(scaleReadKey((int)((long)182421551 ^ 182448491), 0x2a22743a856b1d63L ^0x785f083160dce54L ^ n));
        // Clamps scale from 0 up to a fixed maximum, which keeps the shifts by scale in
        // addDecoration bounded.
        this.scale = (byte)MathUtil.clamp(this.scale, (int)((long)-96128464 ^ -96128464), (int)((long)-770758315 ^ -770758319));
        final short width = tag.getShort(widthReadKey((int)((long)1925700587 ^ 1925702958), 0x523e8d413c1e8a50L ^0x65216b8a3e801ef4L ^ n));
        final short height = tag.getShort(heightReadKey((int)((long)740337051 ^ 740349215), 0xd7ecb4f8a5b9cb2L ^0xb969d52f4dac65fL ^ n));
        try {
            if(width == (int)((long)523229476 ^ 523229604) && height == (int)((long)-178675073 ^ -178674945)) {
                if (tampered) {
                    throw null;
                }
                this.colors = tag.getByteArray(colorsReadKey((int)((long)-1265897540 ^ -1265908422), 0x3e22ecea6df58183L ^0x493042978a430166L ^ n));
                if (tampered) {
                    throw null;
                }
                return;
            }
            // Smaller stored images are centred in the full-size colour array.
            final byte[] stored = tag.getByteArray(resizedColorsReadKey((int)((long)399248899 ^ 399254661), 0x1d5be572e14a263bL ^0x6a494b0f06fca6deL ^ n));
            // A new byte array is zero-filled, so pixels not covered by the stored image stay 0.
            this.colors = new byte[(int)((long)551393129 ^ 551409513)];
            // Halving the spare space centres the image. An oversized image gives a negative
            // offset, and the bounds test below drops what overflows.
            final int offsetX = ((int)((long)-904238080 ^ -904237952) - width) / (int)((long)1913725869 ^ 1913725871);
            final int offsetZ = ((int)((long)-1097097277 ^ -1097097405) - height) / (int)((long)-1505503722 ^ -1505503724);
            int row = (int)((long)-1610102943 ^ -1610102943);
            if (tampered) {
                throw null;
            }
            for(; row < height; ++row) {
                final int targetRow = row + offsetZ;
                int column = (int)((long)-779694227 ^ -779694227);
                if (tampered) {
                    throw null;
                }
                for(; column < width; ++column) {
                    final int targetColumn = column + offsetX;
                    // The source index is row-major in the stored width: with width 64, row 1
                    // column 2 reads stored[66].
                    final int source = column + row * width;
                    // Pixels landing outside 0..127 on either axis, or past the end of a short
                    // stored array, are skipped rather than failing.
                    if(targetRow < 0 || targetRow >= 128 || targetColumn < 0 || targetColumn >= 128 || source >= stored.length) {
                        continue;
                    }
                    this.colors[targetColumn + targetRow * (int)((long)-983058467 ^ -983058595)] = stored[source];
                }
                if (tampered) {
                    throw null;
                }
            }
        }
        catch(FlowException v0) {
            throw unwrap(v0);
        }
    }

    /**
     * Bootstrap for each lookup site. It returns a MutableCallSite whose first target collects the
     * call's arguments into an Object[] and calls the constant bootstrap handle, with the lookup,
     * the site and the name placed in front. That first call can then relink the same site.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            // explicitCastArguments adapts the handle's Object return and arguments to the site's
            // exact type.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantBootstrapHandle().asCollector(Object[].class, type.parameterCount()), (int)((long)1471292763 ^ 1471292763), new Object[] { lookup, mutableCallSite, s }), type));
        }
        catch(Exception ex) {
            // Wraps any failure while building the target with the site's name and type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8128").append(" : ").append(s).append(" : ").append(type.toString()).toString(), ex);
        }
        if(MapData.tampered) {
            throw null;
        }
        return mutableCallSite;
    }

    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }

    /**
     * Places or updates the marker called name by converting world x and z into marker coordinates
     * around the centre at the current scale. Inside the limit on both axes, the marker keeps its
     * type and gets a rotation. Out of range but within 320 map units, it is pinned to the edge
     * with a fixed type and zero rotation. At 320 or more on either axis, it is removed.
     */
    private strictfp void addDecoration(int type, final World world, final String name, final double x, final double z, final double rotation) {
        final long n3 = seed ^ (0xcedd6ec80323baf0L ^ 0xcedd71a899e84a06L);
        // Here the constant being shifted is 1, so scaleFactor equals 1 << scale.
        final int scaleFactor = (int)((long)883448764 ^ 883448765) << this.scale;
        // relX is measured in map pixels: at scale 2, a point 40 blocks east of the centre gives
        // 40 / 4 = 10.
        final float relX = (float)(x - this.xCenter) / scaleFactor;
        final float relZ = (float)(z - this.zCenter) / scaleFactor;
        // Marker coordinates use half-pixel steps: relX 10 gives (int) 20.5 = 20.
        byte markerX = (byte)(int)(relX * 2.0f + 0.5);
        byte markerZ = (byte)(int)(relZ * 2.0f + 0.5);
        final int limit = (int)((long)-765838755 ^ -765838750);
        int markerRotation;
        try {
            boolean inRange = false;
            // inRange turns true only when all four bounds hold.
            if(relX >= -limit && relZ >= -limit) {
                if (tampered) {
                    throw null;
                }
                if(relX <= limit) {
                    if (tampered) {
                        throw null;
                    }
                    inRange = relZ <= limit;
                }
            }
            if(inRange) {
                if (tampered) {
                    throw null;
                }
                double offset;
                // A signed 8-degree offset is added before quantising. 90 gives (int)(98 * 16 /
                // 360) = 4, and -90 gives -4, because the cast truncates toward zero.
                if(rotation < 0.0) {
                    if (tampered) {
                        throw null;
                    }
                    offset = -8.0;
                    if (tampered) {
                        throw null;
                    }
                }
                else {
                    offset = 8.0;
                }
                markerRotation = (byte)(int)((rotation + offset) * 16.0 / 360.0);
                if(this.dimension < 0) {
                    // Outside the normal dimensions the marker spins with world time.
                    final int time = (int)(world.getInfo().getTime() / (0x99f285f0a03b01c6L ^ 0x99f285f0a03b01ccL));
                    // A quadratic in the time value, shifted and masked, gives a rotation that
                    // changes as the world clock advances. It is the same for every marker at a
                    // given time.
                    markerRotation = (byte)(time * time * (int)((long)-2110788051 ^ -2144974500)
                            + time * (int)((long)526402320 ^ 526402409)
                            >> (int)((long)2022481200 ^ 2022481215) & (int)((long)-415129748 ^ -415129757));
                    if (tampered) {
                        throw null;
                    }
                }
            }
            else {
                // Removing a name that has no marker does nothing.
                if(Math.abs(relX) >= 320.0f || Math.abs(relZ) >= 320.0f) {
                    if(!(Math.abs(relX) >= 320.0f) && tampered) {
                        throw null;
                    }
                    this.decorations.remove(name);
                    return;
                }
                // Markers near the map but off its edge switch to a fixed type and zero rotation.
                type = (int)((long)-1269318766 ^ -1269318764);
                markerRotation = (int)((long)-1354349176 ^ -1354349176);
                // Each axis past the limit is pinned on its own, so a marker out on both axes sits
                // in a corner.
                if(relX <= -limit) {
                    markerX = (byte)(int)(limit * (int)((long)-538363845 ^ -538363847) + 2.5);
                }
                if(relZ <= -limit) {
                    markerZ = (byte)(int)(limit * (int)((long)306819943 ^ 306819941) + 2.5);
                }
                if(relX >= limit) {
                    markerX = (byte)(limit * (int)((long)1080219766 ^ 1080219764) + (int)((long)-2015189911 ^ -2015189912));
                }
                if(relZ >= limit) {
                    markerZ = (byte)(limit * (int)((long)1168490865 ^ 1168490867) + (int)((long)-1543952 ^ -1543951));
                }
            }
        }
        catch(FlowException v0) {
            throw unwrap(v0);
        }
        // put replaces any earlier marker with the same name, so repeated calls move one marker
        // rather than adding more.
        this.decorations.put(name, new LayerEntry((byte)type, markerX, markerZ, (byte)markerRotation));
    }

    /**
     * Returns null for a player with no viewer record. Unlike getViewerInfo, this method never
     * creates a record.
     */
    public strictfp Packet getUpdatePacket(final ItemStack stack, final World world, final Player player) {
        final long n = seed ^ (0x9dfa0281fdca1c4cL ^ 0x9dfa72eb4d6978f5L);
        final MapData$PlayerInfo info = (MapData$PlayerInfo)this.playerInfos.get(player);
        try {
            if(info == null) {
                if (tampered) {
                    throw null;
                }
                return null;
            }
        }
        catch(FlowException v0) {
            throw unwrap(v0);
        }
        return info.getPacket(stack);
    }

    /**
     * Returns the string at an index derived from n and n2, decrypting it on first use with a DES
     * key built from n2 and caching it in decryptCache. Each thread uses its own Cipher and key
     * factory from threadCiphers, since a Cipher keeps state between init and doFinal.
     */
    private static final strictfp String decrypt(final int n, final long n2) {
        try {
            // The index depends on both arguments, so a site's int and long are only meaningful as
            // a pair.
            final int n3 = n ^ (int)(n2 & (0x5fb0945a554cdf18L ^ 0x5fb0945a554ca0e7L)) ^ (int)((long)-386798619 ^ -386818723);
            if(decryptCache[n3] == null) {
                Object[] array;
                cipherLookup: {
                    try {
                        // Keying by thread id lets each thread reuse its cipher objects across
                        // calls.
                        final long value = Thread.currentThread().getId();
                        array = (Object[])MapData.threadCiphers.get(value);
                        if(array != null) {
                            break cipherLookup;
                        }
                        MapData.threadCiphers.put(value, array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[(int)((long)1810450219 ^ 1810450211)]) });
                    }
                    catch(Exception ex) {
                        throw new RuntimeException(" /trolmoment8128", ex);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                final byte[] array2 = new byte[(int)((long)-746207622 ^ -746207630)];
                // Key bytes follow the same shift layout as the static initializer, so n2 alone
                // fixes all eight bytes.
                array2[(int)((long)474118002 ^ 474118002)] = (byte)(int)(n2 >>> (int)((long)293536510 ^ 293536454));
                for(int i = (int)((long)2140841741 ^ 2140841740); i < (int)((long)1877705267 ^ 1877705275); ++i) {
                    array2[i] = (byte)(int)((n2 << i * (int)((long)-956845907 ^ -956845915)) >>> (int)((long)463417191 ^ 463417183));
                    if (tampered) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(array2);
                final SecretKey key = ((SecretKeyFactory)array[(int)((long)1844821764 ^ 1844821765)]).generateSecret(spec);
                ((Cipher)array[(int)((long)247242786 ^ 247242786)]).init((int)((long)1708724747 ^ 1708724745), key, (IvParameterSpec)array[(int)((long)-1816868582 ^ -1816868584)]);
                // Encrypted text is held in a String, so ISO-8859-1 maps each char back to one
                // byte.
                final byte[] bytes = stringTable[n3].getBytes("ISO-8859-1");
                decryptCache[n3] = decodeBytes(((Cipher)array[(int)((long)2138562387 ^ 2138562387)]).doFinal(bytes));
            }
            return decryptCache[n3];
        }
        catch(Throwable v0) {
            throw rethrow(v0);
        }
    }

    /**
     * Stores dimension, centre, scale, fixed width and height values and the whole colors array.
     * Each key comes from its own write-side accessor.
     */
    @Override
    public strictfp void writeTo(final CompoundTag tag) {
        final long n = seed ^ (0xac231c1d161b746L ^ 0xac228e4229efed2L);
        tag.setByte(dimensionWriteKey((int)((long)-1815744009 ^ -1815748511), 0xf9b2e83c37200aa0L ^0xd6f576f803e60078L ^ n), this.dimension);
        tag.setInt(xCenterWriteKey((int)((long)509014300 ^ 508987658), 0xa55b34611c0c16fdL ^0x980fc526032175b8L ^ n), this.xCenter);
        tag.setInt(zCenterWriteKey((int)((long)-2140464769 ^ -2140440951), 0x8643d8050a593faL ^0x57e6e92ee455e751L ^ n), this.zCenter);
        tag.setByte(scaleWriteKey((int)((long)-1188392308 ^ -1188386509), 0x3b7d1795fa7e8b34L ^0x2f6a626835712bd2L ^ n), this.scale);
        tag.setShort(widthWriteKey((int)((long)1556409585 ^ 1556391577), 0x64bc6a8833e8d2e7L ^0x1bf8b860dacb83deL ^ n), (short)(int)((long)1518945947 ^ 1518945819));
        tag.setShort(heightWriteKey((int)((long)-1015894520 ^ -1015893612), 0xd0cd76c458675e4aL ^0xf966bcbad6c15a84L ^ n), (short)(int)((long)1294046008 ^ 1294046136));
        tag.setByteArray(colorsWriteKey((int)((long)1965165941 ^ 1965181457), 0x2739ea1ac0beb545L ^0x1ae006a52487696cL ^ n), this.colors);
    }

    /**
     * Refreshes viewers and markers for one holder of the stack. It makes sure the holder has a
     * record and drops their marker if the stack is not in their inventory. It then walks every
     * viewer, removing those that are dead or neither hold the stack nor see it framed. Remaining
     * viewers in this map's dimension get a marker unless the stack is framed. After the walk, it
     * adds a frame marker when the stack is framed, plus any markers listed in the stack's tag
     * that are not yet present.
     */
    public strictfp void updateViewers(final Player player, final ItemStack stack) {
        final long n = seed ^ (0xc75e523dd8457ad6L ^ 0xc75e0d7c160a1644L);
        final String[] flags = FlowState.current();
        // The holder's record is created first, so the walk below also covers them.
        int start = this.playerInfos.containsKey(player) ? 1 : 0;
        if(flags == null) {
            if(start == 0) {
                if(MapData.tampered) {
                    throw null;
                }
                final MapData$PlayerInfo created = new MapData$PlayerInfo(this, player);
                this.playerInfos.put(player, created);
                this.playerInfoList.add(created);
            }
            // start is reused to record whether the holder still carries the stack.
            start = player.inventory.hasItemStack(stack) ? 1 : 0;
        }

        if(flags == null) {
            if(start == 0) {
                if(MapData.tampered) {
                    throw null;
                }
                this.decorations.remove(player.getName());
                if(MapData.tampered) {
                    throw null;
                }
            }
            // Resetting start to 0 makes the walk begin at the first viewer.
            start = (int)((long)1384057567 ^ 1384057567);
        }

        int index = start;
        boolean checkBounds = flags == null;
        // The loop alternates between a bounds test, while checkBounds is true, and handling
        // playerInfoList[index]. Once index reaches the size, control moves to the stack-level
        // markers and the method returns.
        while(true) {
            Object current;
            if(checkBounds) {
                if(index < this.playerInfoList.size()) {
                    checkBounds = false;
                    continue;
                }
                current = stack;
                if(flags == null) {
                    // A framed stack gets a marker named by a prefix plus the frame's entity id,
                    // so each frame has its own entry.
                    if(stack.isInFrame()) {
                        if(MapData.tampered) {
                            throw null;
                        }
                        final ItemFrameEntity frame = stack.getFrame();
                        final BlockPos pos = frame.getHangingPosition();
                        this.addDecoration((int)((long)836410019 ^ 836410018), player.world,
                                new StringBuilder(frameNamePrefix((int)((long)-216906525 ^ -216906787), 0x5857879b65b21447L ^0x657039cc361f2d2fL ^ n))
                                        .append(frame.getEntityId()).toString(),
                                pos.getX(), pos.getZ(),
                                frame.facingDirection.getHorizontalIndex() * (int)((long)338748555 ^ 338748625));
                    }
                    boolean hasTag = stack.hasTag();
                    // Without a tag, or without the expected key, the method ends after the frame
                    // marker.
                    if(!hasTag) {
                        return;
                    }
                    if(MapData.tampered) {
                        throw null;
                    }
                    CompoundTag tag = stack.getTag();
                    String key = decorationsCheckKey((int)((long)366548403 ^ 366547657), 0x4f1b154c844fb6e7L ^0x1ba7f740d2ba0fc1L ^ n);
                    int tagType = (int)((long)1148032443 ^ 1148032434);
                    if(MapData.tampered) {
                        throw null;
                    }
                    hasTag = tag.hasKey(key, tagType);
                    if(MapData.tampered) {
                        throw null;
                    }
                    if(!hasTag) {
                        return;
                    }
                    tag = stack.getTag();
                    key = decorationsListKey((int)((long)-1773144485 ^ -1773172866), 0xd6ce09221e006cc3L ^0x9c30ccdc8ce023b4L ^ n);
                    tagType = (int)((long)-956285196 ^ -956285186);
                    if(MapData.tampered) {
                        throw null;
                    }
                    final TagList list = tag.getList(key, tagType);
                    for(int i = (int)((long)354839143 ^ 354839143); i < list.size(); i++) {
                        final CompoundTag entry = list.getCompound(i);
                        // Entries whose id is already a marker are skipped, so tag markers are
                        // added once and later calls do not move them.
                        if(!this.decorations.containsKey(entry.getString(decorationIdCheckKey((int)((long)872822951 ^ 872834184), 0xefda0b38c34046f0L ^0x877b9161130b2492L ^ n)))) {
                            if(MapData.tampered) {
                                throw null;
                            }
                            this.addDecoration(entry.getByte(decorationTypeKey((int)((long)156475702 ^ 156496588), 0xe36238d7724d214L ^0x38a155de9751bfb3L ^ n)),
                                    player.world,
                                    entry.getString(decorationIdKey((int)((long)586554092 ^ 586574032), 0xf8d62734038a4867L ^0xef10346ce7c3040aL ^ n)),
                                    entry.getDouble(""), entry.getDouble(""),
                                    entry.getDouble(decorationRotationKey((int)((long)998472487 ^ 998467120), 0xfd60128dd1ce39cfL ^0xd429c671c8a91a8bL ^ n)));
                        }
                    }
                    return;
                }
            }
            else {
                current = this.playerInfoList.get(index);
                if(MapData.tampered) {
                    throw null;
                }
            }

            final MapData$PlayerInfo info = (MapData$PlayerInfo)current;
            final boolean dead = info.player.dead;
            if(flags == null) {
                tracked: {
                    removal: {
                        // Dead viewers go straight to removal.
                        if(dead) {
                            break removal;
                        }
                        final boolean holding = info.player.inventory.hasItemStack(stack);
                        if(MapData.tampered) {
                            throw null;
                        }
                        // A viewer without the stack stays only while the stack is framed.
                        if(!holding) {
                            if(MapData.tampered) {
                                throw null;
                            }
                            final boolean framed = stack.isInFrame();
                            if(MapData.tampered) {
                                throw null;
                            }
                            if(!framed) {
                                break removal;
                            }
                            if(MapData.tampered) {
                                throw null;
                            }
                        }
                        final boolean onFrame = stack.isInFrame();
                        if(MapData.tampered) {
                            throw null;
                        }
                        // A framed stack gets no player markers; its frame marker is added after
                        // the walk.
                        if(onFrame) {
                            break tracked;
                        }
                        if(MapData.tampered) {
                            throw null;
                        }
                        final int playerDimension = info.player.dimension;
                        if(MapData.tampered) {
                            throw null;
                        }
                        // Viewers in another dimension stay tracked but get no marker update in
                        // this call.
                        if(playerDimension != this.dimension) {
                            break tracked;
                        }
                        // A type 0 marker named after the viewer, so each call moves their
                        // existing entry.
                        this.addDecoration((int)((long)-278524520 ^ -278524520), info.player.world, info.player.getName(), info.player.posX, info.player.posZ, info.player.yaw);
                        break tracked;
                    }
                    // Removing from both collections keeps playerInfos and playerInfoList in step.
                    this.playerInfos.remove(info.player);
                    this.playerInfoList.remove(info);
                    if(MapData.tampered) {
                        throw null;
                    }
                }
            }

            ++index;
            checkBounds = true;
        }
    }

    /**
     * Marks this data as needing a save, then widens every viewer's dirty rectangle to include (x,
     * z), so each viewer's next getPacket covers the change.
     */
    public strictfp void markPixelDirty(final int x, final int z) {
        super.markDirty();
        final Iterator<MapData$PlayerInfo> iterator = this.playerInfoList.iterator();
        if(MapData.tampered) {
            throw null;
        }
        while(true) {
            try {
                if(iterator.hasNext()) {
                    iterator.next().include(x, z);
                    continue;
                }
            }
            catch(FlowException exception) {
                throw unwrap(exception);
            }
            break;
        }
    }

    /**
     * Returns the record for player, creating it and registering it in both collections on the
     * first request. Later calls return the same object.
     */
    public strictfp MapData$PlayerInfo getViewerInfo(final Player player) {
        final long n = seed ^ (0x9702e9ed7087144fL ^ 0x9702cfb708db097eL);
        MapData$PlayerInfo info = (MapData$PlayerInfo)this.playerInfos.get(player);
        if(info == null) {
            this.playerInfos.put(player, info = new MapData$PlayerInfo(this, player));
            this.playerInfoList.add(info);
        }
        return info;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeBytes(final byte[] array) {
        // n counts the chars written. chars is sized to the byte count, an upper bound because
        // every char takes at least one byte.
        int n = (int)((long)-1670654665 ^ -1670654665);
        final int length = array.length;
        final char[] chars = new char[length];
        int i = (int)((long)-1657341404 ^ -1657341404);
        while(i < length) {
            int lead;
            // The lead byte is masked to an unsigned value, and its range selects a one-, two- or
            // three-byte sequence.
            if((lead = (int)((long)-1475111682 ^ -1475111935) & array[i]) < (int)((long)-1424952696 ^ -1424952760)) {
                chars[n++] = (char)lead;
                if(MapData.tampered) {
                    throw null;
                }
            }
            else if(lead < (int)((long)-394578370 ^ -394578210)) {
                // In the two-byte form, the lead byte's low bits, shifted up, form the high part
                // and the next byte's masked bits fill the rest.
                final char high = (char)((char)(lead & (int)((long)715707799 ^ 715707784)) << (int)((long)2092255901 ^ 2092255899));
                i++;
                chars[n++] = (char)(high | (char)(array[i] & (int)((long)-404724163 ^ -404724222)));
                if(MapData.tampered) {
                    throw null;
                }
            }
            else if(i < length - (int)((long)292644093 ^ 292644095)) {
                final char high = (char)((char)(lead & (int)((long)1884428080 ^ 1884428095)) << (int)((long)-1729787675 ^ -1729787671));
                i++;
                final char middle = (char)(high | (char)(array[i] & (int)((long)362871873 ^ 362871934)) << (int)((long)1640652384 ^ 1640652390));
                i++;
                chars[n++] = (char)(middle | (char)(array[i] & (int)((long)-1709206555 ^ -1709206566)));
            }
            ++i;
            if(MapData.tampered) {
                throw null;
            }
        }
        // Only the first n chars form the result.
        return new String(chars, (int)((long)-503155153 ^ -503155153), n);
    }

    /**
     * Throws t unchanged, checked or not. The cast to T lets the compiler treat it as unchecked,
     * and the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the key the dimension is read under, using cell slot 0. The first call links a site
     * through decryptBootstrapHandle and stores it, or the LinkageError from linking, in the slot.
     * Later calls reuse whatever the slot holds, so a failed link fails the same way every time.
     */
    private static String dimensionReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that decryptType describes,
            // which is why the call is cast to String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            // pass rethrows whatever the site threw, without wrapping.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves a static MapData method of bootstrapType's shape and caches it in slot 1.
     * Reflective failures become the matching LinkageError through failure, so callers only see
     * linkage errors.
     */
    private static MethodHandle decryptBootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MapData.class, "", bootstrapType()), null);
            }
            catch(ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The shape of a call-site bootstrap: Lookup, name and type in, CallSite out, the same as
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every lookup site is linked with: (int, long) to String, the same as decrypt.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern as dimensionReadKey, using slot 2, for the key xCenter is read under.
     */
    private static String xCenterReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 3, for the key zCenter is read under.
     */
    private static String zCenterReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 4, for the key scale is read under.
     */
    private static String scaleReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 5, for the key of the stored width.
     */
    private static String widthReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 6, for the key of the stored height.
     */
    private static String heightReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 7, for the key of the full-size colour array.
     */
    private static String colorsReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 8, for the key of the array that is centred when sizes differ.
     */
    private static String resizedColorsReadKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves and caches in slot 9 a static MapData method of constantBootstrapType's shape.
     * bootstrap collects each site's arguments into this handle.
     */
    private static MethodHandle constantBootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(MapData.class, "", constantBootstrapType()), null);
            }
            catch(ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(ex));
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches bootstrapConstant: lookup, site, name and the collected arguments in, Object out.
     */
    private static MethodType constantBootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same lazy pattern, using slot 10, for the key the dimension is written under.
     */
    private static String dimensionWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 11, for the key xCenter is written under.
     */
    private static String xCenterWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 12, for the key zCenter is written under.
     */
    private static String zCenterWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 13, for the key scale is written under.
     */
    private static String scaleWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 14, for the width key written by writeTo.
     */
    private static String widthWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 15, for the height key written by writeTo.
     */
    private static String heightWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 16, for the key the colour array is written under.
     */
    private static String colorsWriteKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 17, for the prefix that frame marker names start with.
     */
    private static String frameNamePrefix(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 18, for the key whose presence updateViewers checks first.
     */
    private static String decorationsCheckKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 19, for the key of the list of stored markers.
     */
    private static String decorationsListKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 20, for the id field tested against existing markers.
     */
    private static String decorationIdCheckKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 21, for the marker type field.
     */
    private static String decorationTypeKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 22, for the marker id passed to addDecoration.
     */
    private static String decorationIdKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same lazy pattern, using slot 23, for the marker rotation field.
     */
    private static String decorationRotationKey(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if(linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch(LinkageError linkageError) {
                linked = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A write-once holder for either one linked value or one linkage error, stored in a slot of
     * cells.
     */
    private static final class CallSiteLinker
    {
        /**
         * One slot for each lazy accessor above; slots 0 through 23 are each owned by exactly one
         * method.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        
        final LinkageError error;
        final Object value;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps the first holder stored in a slot. A thread that loses the race gets
         * the winner back, so all callers share one value per slot.
         */
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }
        
        /**
         * Rethrows the cached linkage error on every call; otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with the lookup, name and type, and checks that the result is
         * a CallSite whose target has the requested type. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[(int)((long)1666607557 ^ 1666607559)])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < (int)((long)43334356L ^ 43334358L) || methodHandle.type().parameterType((int)((long)-1258179178L ^ -1258179178L)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[(int)((long)1452343561 ^ 1452343563)]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective failure to a LinkageError. If the cause is already a LinkageError, it
         * is returned. Otherwise the error type follows the exception type: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError as the
         * fallback. The original cause stays chained.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked rethrow as MapData.rethrow.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // The array size must cover the highest slot index in use, 23.
            cells = new AtomicReferenceArray<CallSiteLinker>(24);
        }
    }
}
