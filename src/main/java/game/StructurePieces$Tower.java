package game;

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
import __.BoundingBox;
import tag.CompoundTag;
import structure.StructurePieces;
import structure.StructurePieces$Start;
import structure.StructurePieces$Piece;

final public class StructurePieces$Tower extends StructurePieces$Piece
{
    public static transient boolean guard;
    private static transient String[] cipherTexts;
    private static transient String[] plainTexts;
    private transient boolean reversed;
    private transient boolean shuffled;
    private transient boolean mirrored;
    private transient boolean inverted;
    private static transient Map cipherCache4 = new HashMap((int)((long)1202840504 ^ (long)1202840501));
    private static transient long seed = Bootstrap2.combine(0x7567764eaa40fbb7L ^ 0x77a0a7fb0d54360bL, 0x303214e79af802d6L ^ 0x3c2a7c011b62f623L, MethodHandles.lookup().lookupClass()).update(0xd689594e9613a9c8L ^ 0xd689176dfae2e533L);

    // Reads the encrypted string table in length-prefixed chunks.
    static
    {
        try {
            final long key = seed ^ (0x630f36458d74cbdeL ^ 0x630f18f5a96f25ccL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int cipherMode = -995162677 ^ -995162679;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[-1895600164 ^ -1895600172];
            keyBytes[576485361 ^ 576485361] = (byte)(key >>> (-236799908 ^ -236799900));
            int keyIndex = 2140142620 ^ 2140142621;
            while (keyIndex < (-1064306276 ^ -1064306284)) {
                keyBytes[keyIndex] = (byte)(key << keyIndex * (858682898 ^ 858682906) >>> (-700464259 ^ -700464315));
                keyIndex++;
                if (guard) {
                    throw null;
                }
            }
            cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-340836337 ^ -340836345]));
            final String[] entries = new String[-353953248 ^ -353953240];
            int count = 1758289389 ^ 1758289389;
            String data = "";
            int length = "".length();
            int chunkLength = 1704897006 ^ 1704896974;
            int position = 1073389073 ^ -1073389074;
            chunks:
            while (true) {
                position++;
                String chunk = data.substring(position, position + chunkLength);
                int stage = -1604176411 ^ 1604176410;
                if (guard) {
                    throw null;
                }
                do {
                    final String value = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            entries[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (guard) {
                                    throw null;
                                }
                                break;
                            }
                            cipherTexts = entries;
                            plainTexts = new String[-468736478 ^ -468736470];
                            if (guard) {
                                throw null;
                            }
                            break chunks;
                        default:
                            entries[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (guard) {
                                    throw null;
                                }
                                continue chunks;
                            }
                            data = "";
                            length = "".length();
                            chunkLength = 162697767 ^ 162697735;
                            position = 1319358444 ^ -1319358445;
                            break;
                    }
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    stage = -822133477 ^ -822133477;
                } while (!guard);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public StructurePieces$Tower(final int value, final Random random, final BoundingBox config, final Direction mode) {
        super(value);
        final long seed = StructurePieces$Tower.seed ^ (0x474610c244fb655L ^ 0x47450e733d5c7cfL);
        this.facing = mode;
        this.kind = randomDoor(random);
        this.boundingBox = config;
        this.reversed = random.nextBoolean();
        this.shuffled = random.nextBoolean();
        this.mirrored = random.nextBoolean();
        int flag;
        if (random.nextInt(934096213 ^ 934096214) > 0) {
            flag = -1689623822 ^ -1689623821;
            if (guard) {
                throw null;
            }
        }
        else {
            flag = 1541350945 ^ 1541350945;
        }
        this.inverted = flag != 0;
    }
    
    public static final strictfp StructurePieces$Tower create(final List list, final Random random, final int offset, final int pad, final int buffer, final Direction mode, final int value) {
        final long seed = StructurePieces$Tower.seed ^ (0x58f3a184da83288fL ^ 0x58f3ebb65a7f14faL);
        final BoundingBox box = BoundingBox.forPiece(offset, pad, buffer, 1083855979 ^ -1083855977, 1327362169 ^ -1327362172, -1295006379 ^ -1295006379, -161409611 ^ -161409601, 1332403353 ^ 1332403344, 787178448 ^ 787178459, mode);
        StructurePieces$Tower result;
        FlowException error;
        try {
            if (!isValidBox(box)) {
                result = null;
                return result;
            }
            if (StructurePiece.findIntersecting(list, box) != null) {
                result = null;
                return result;
            }
        }
        catch (FlowException ex) {
            try {
                throw passThrough(ex);
            }
            catch (FlowException ex2) {
                error = ex2;
                throw passThrough(error);
            }
        }
        try {
            if (guard) {
                throw null;
            }
            result = new StructurePieces$Tower(value, random, box, mode);
            if (guard) {
                throw null;
            }
            return result;
        }
        catch (FlowException ex) {
            error = ex;
        }
        throw passThrough(error);
    }
    
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
        final long seed = StructurePieces$Tower.seed ^ (0x14e6148c41aec45aL ^ 0x14e65f40863a5ddcL);
        final String[] tags = FlowState.current();
        int flag;
        baseDone: {
            baseBuild: {
                FlowException error;
                try {
                    flag = hasLiquid(world, box) ? 1 : 0;
                    if (tags != null) {
                        break baseDone;
                    }
                    if (flag == 0) {
                        break baseBuild;
                    }
                }
                catch (FlowException ex) {
                    try {
                        throw passThrough(ex);
                    }
                    catch (FlowException ex2) {
                        error = ex2;
                        throw passThrough(error);
                    }
                }
                try {
                    if (guard) {
                        throw null;
                    }
                    return (-839404419 ^ -839404419) != 0;
                }
                catch (FlowException ex) {
                    error = ex;
                }
                throw passThrough(error);
            }
            fillRandomized(world, box, 1551522192 ^ 1551522192, 700426784 ^ 700426784, 21087709 ^ 21087709, 578760369 ^ 578760376, -91493910 ^ -91493918, -1628881437 ^ -1628881431, (-1426879340 ^ -1426879339) != 0, random, StructurePieces.blockSelector());
            placeDoor(world, random, box, this.kind, 1418876167 ^ 1418876163, 50243459 ^ 50243456, 1115364905 ^ 1115364905);
            flag = this.reversed ? 1 : 0;
        }
        reversedDone: {
            reversedSkipped: {
                FlowException error;
                try {
                    if (tags != null) {
                        break reversedDone;
                    }
                    if (flag == 0) {
                        break reversedSkipped;
                    }
                }
                catch (FlowException ex) {
                    try {
                        throw passThrough(ex);
                    }
                    catch (FlowException ex2) {
                        error = ex2;
                        throw passThrough(error);
                    }
                }
                try {
                    if (guard) {
                        throw null;
                    }
                    fill(world, box, 2065063706 ^ 2065063706, -1779475439 ^ -1779475438, 1382970856 ^ 1382970857, -1216668786 ^ -1216668786, -534386035 ^ -534386040, -115562137 ^ -115562140, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), (-1961984669 ^ -1961984669) != 0);
                }
                catch (FlowException ex) {
                    error = ex;
                    throw passThrough(error);
                }
                if (guard) {
                    throw null;
                }
            }
            flag = this.mirrored ? 1 : 0;
        }
        mirroredDone: {
            mirroredSkipped: {
                FlowException error;
                try {
                    if (tags != null) {
                        break mirroredDone;
                    }
                    if (flag == 0) {
                        break mirroredSkipped;
                    }
                }
                catch (FlowException ex) {
                    try {
                        throw passThrough(ex);
                    }
                    catch (FlowException ex2) {
                        error = ex2;
                        throw passThrough(error);
                    }
                }
                try {
                    if (guard) {
                        throw null;
                    }
                    fill(world, box, -1581111364 ^ -1581111371, -1816922900 ^ -1816922897, -694027905 ^ -694027906, -544817905 ^ -544817914, -1451309209 ^ -1451309214, 644155260 ^ 644155263, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), (-676392865 ^ -676392865) != 0);
                }
                catch (FlowException ex) {
                    error = ex;
                    throw passThrough(error);
                }
                if (guard) {
                    throw null;
                }
            }
            flag = this.shuffled ? 1 : 0;
        }
        shuffledDone: {
            shuffledSkipped: {
                FlowException error;
                try {
                    if (tags != null) {
                        break shuffledDone;
                    }
                    if (flag == 0) {
                        break shuffledSkipped;
                    }
                }
                catch (FlowException ex) {
                    try {
                        throw passThrough(ex);
                    }
                    catch (FlowException ex2) {
                        error = ex2;
                        throw passThrough(error);
                    }
                }
                try {
                    if (guard) {
                        throw null;
                    }
                    fill(world, box, 1729701910 ^ 1729701910, 906767941 ^ 906767936, 970387766 ^ 970387761, 1976878967 ^ 1976878967, -1307715629 ^ -1307715628, 1945347987 ^ 1945347994, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), (747291700 ^ 747291700) != 0);
                }
                catch (FlowException ex) {
                    error = ex;
                    throw passThrough(error);
                }
                if (guard) {
                    throw null;
                }
            }
            flag = this.inverted ? 1 : 0;
        }
        invertedSkipped: {
            FlowException error;
            try {
                if (tags != null) {
                    return flag != 0;
                }
                if (flag == 0) {
                    break invertedSkipped;
                }
            }
            catch (FlowException ex) {
                try {
                    throw passThrough(ex);
                }
                catch (FlowException ex2) {
                    error = ex2;
                    throw passThrough(error);
                }
            }
            try {
                if (guard) {
                    throw null;
                }
                fill(world, box, -231237867 ^ -231237860, -977319900 ^ -977319903, -1834050890 ^ -1834050895, -1642982662 ^ -1642982669, 1532148041 ^ 1532148046, -1906060539 ^ -1906060532, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), (1277002948 ^ 1277002948) != 0);
            }
            catch (FlowException ex) {
                error = ex;
                throw passThrough(error);
            }
            if (guard) {
                throw null;
            }
        }
        fill(world, box, 535719210 ^ 535719215, -1740365023 ^ -1740365024, -1759806861 ^ -1759806855, -1121358321 ^ -1121358328, 602400305 ^ 602400306, 903571424 ^ 903571434, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), (711875004 ^ 711875004) != 0);
        fillRandomized(world, box, 1995179831 ^ 1995179830, 267321260 ^ 267321262, -881314650 ^ -881314649, 1392022759 ^ 1392022767, -1075476509 ^ -1075476511, -141913000 ^ -141912994, (-1492309646 ^ -1492309646) != 0, random, StructurePieces.blockSelector());
        fillRandomized(world, box, 1510026116 ^ 1510026112, 529188250 ^ 529188251, 2036109314 ^ 2036109319, 317483751 ^ 317483747, 207248236 ^ 207248232, -1680368520 ^ -1680368527, (466902687 ^ 466902687) != 0, random, StructurePieces.blockSelector());
        fillRandomized(world, box, -643492096 ^ -643492088, -136273352 ^ -136273351, 773445357 ^ 773445352, -407134937 ^ -407134929, 897866326 ^ 897866322, -1986163757 ^ -1986163750, (-1657684783 ^ -1657684783) != 0, random, StructurePieces.blockSelector());
        fillRandomized(world, box, -2119865829 ^ -2119865830, 1309326388 ^ 1309326384, 2101783644 ^ 2101783643, -53077036 ^ -53077033, -635801984 ^ -635801980, 1048725267 ^ 1048725274, (972074019 ^ 972074019) != 0, random, StructurePieces.blockSelector());
        fillRandomized(world, box, 942515215 ^ 942515214, -615587268 ^ -615587265, 1413742334 ^ 1413742331, -1325165979 ^ -1325165978, -1463724110 ^ -1463724111, 430244225 ^ 430244231, (-614302927 ^ -614302927) != 0, random, StructurePieces.blockSelector());
        fill(world, box, 1105505502 ^ 1105505503, 1832908449 ^ 1832908450, -1571423382 ^ -1571423378, 689996964 ^ 689996967, -1850576282 ^ -1850576283, 207241041 ^ 207241045, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (-1645714327 ^ -1645714327) != 0);
        fill(world, box, -869274793 ^ -869274794, -1665032590 ^ -1665032586, -747148622 ^ -747148620, 1170504997 ^ 1170504998, -803711298 ^ -803711302, 752483633 ^ 752483639, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (1123791970 ^ 1123791970) != 0);
        fillRandomized(world, box, -1134245522 ^ -1134245525, -428489036 ^ -428489035, -1583940892 ^ -1583940893, 835244377 ^ 835244382, -94797994 ^ -94797993, 1768393154 ^ 1768393162, (-380000515 ^ -380000515) != 0, random, StructurePieces.blockSelector());
        fill(world, box, -1520226053 ^ -1520226050, -1147054336 ^ -1147054335, 843583817 ^ 843583808, -2061621572 ^ -2061621573, -831565381 ^ -831565382, 158363208 ^ 158363201, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (-20967996 ^ -20967996) != 0);
        fill(world, box, 75466594 ^ 75466599, -1108587568 ^ -1108587566, -296395970 ^ -296395975, 743207297 ^ 743207302, 1967919988 ^ 1967919990, 714598084 ^ 714598083, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (-493606752 ^ -493606752) != 0);
        fill(world, box, 1852906609 ^ 1852906613, -2053701875 ^ -2053701880, -7859528 ^ -7859521, -391592173 ^ -391592169, -159825660 ^ -159825663, 1269792964 ^ 1269792973, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (-1103984793 ^ -1103984793) != 0);
        fill(world, box, 2051704762 ^ 2051704754, 1083076557 ^ 1083076552, -1364926741 ^ -1364926740, 1654899211 ^ 1654899203, -288959182 ^ -288959177, -2016076688 ^ -2016076679, Blocks.PLANKS.getDefaultState(), Blocks.PLANKS.getDefaultState(), (1357218917 ^ 1357218917) != 0);
        fill(world, box, 327525833 ^ 327525836, -1415919355 ^ -1415919360, -1127840720 ^ -1127840713, 1494010181 ^ 1494010178, 1001670408 ^ 1001670413, -829745687 ^ -829745696, Blocks.SLAB.getDefaultState(), Blocks.SLAB.getDefaultState(), (1701462968 ^ 1701462968) != 0);
        setBlock(world, Blocks.TORCH.getDefaultState(), -422975745 ^ -422975751, -554994871 ^ -554994868, -1724127832 ^ -1724127826, box);
        flag = 269361330 ^ 269361331;
        return flag != 0;
    }
    
    private static final strictfp CallSite bootstrap23(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = bootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = new Object[2057243642 ^ 2057243641];
            array[-116663128 ^ -116663128] = lookup;
            array[1612945208 ^ 1612945209] = mutableCallSite;
            array[-76902859 ^ -76902857] = name;
            final MethodHandle asType = MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 693857233 ^ 693857233, array), methodType);
            mutableCallSite.setTarget(asType);
        }
        catch (Exception ex) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment3204$trolmoment8664").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (guard) {
            throw null;
        }
        return mutableCallSite;
    }
    
    private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] args) {
        final String text = decrypt(((Integer)args[-968007791 ^ -968007791]).intValue(), ((Long)args[351062537 ^ 351062536]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, text);
        final Class[] array2 = new Class[687333496 ^ 687333498];
        array2[-1395371357 ^ -1395371357] = Integer.TYPE;
        array2[156590180 ^ 156590181] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, -2063795057 ^ -2063795057, array2));
        return text;
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeChars(final byte[] array) {
        int n = 716871035 ^ 716871035;
        final int length = array.length;
        final char[] array2 = new char[length];
        int i = 1675880714 ^ 1675880714;
        while (i < length) {
            final int value;
            if ((value = (-1697286302 ^ -1697286243) & array[i]) < (116551423 ^ 116551231)) {
                array2[n++] = (char)value;
                if (guard) {
                    throw null;
                }
            }
            else if (value < (739445885 ^ 739445917)) {
                final char high = (char)((char)(value & (2132790612 ^ 2132790603)) << (-938560794 ^ -938560800));
                i++;
                final char combined = (char)(high | (char)(array[i] & (1178906401 ^ 1178906398)));
                array2[n++] = combined;
                if (guard) {
                    throw null;
                }
            }
            else if (i < length - (1812643095 ^ 1812643093)) {
                final char high = (char)((char)(value & (-1621667755 ^ -1621667750)) << (-860128425 ^ -860128421));
                i++;
                final char middle = (char)(high | (char)(array[i] & (-1054416182 ^ -1054416139)) << (555168786 ^ 555168788));
                i++;
                final char combined = (char)(middle | (char)(array[i] & (-1276707483 ^ -1276707494)));
                array2[n++] = combined;
            }
            i++;
            if (guard) {
                throw null;
            }
        }
        return new String(array2, 1750240221 ^ 1750240221, n);
    }
    
    // Decrypts the string selected by id and key once and caches it; ciphers are kept per thread.
    private static final strictfp String decrypt(final int id, final long key) {
        try {
            final int index = id ^ (int)(key & (0x8522af54bac6a301L ^ 0x8522af54bac6dcfeL)) ^ (-1150162224 ^ -1150184810);
            if (StructurePieces$Tower.plainTexts[index] == null) {
                Object[] array;
                cached: {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[])StructurePieces$Tower.cipherCache4.get(threadId);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[-570162489 ^ -570162492];
                        array[-673606062 ^ -673606062] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[-1142936444 ^ -1142936443] = SecretKeyFactory.getInstance("DES");
                        array[1204006017 ^ 1204006019] = new IvParameterSpec(new byte[439215166 ^ 439215158]);
                        StructurePieces$Tower.cipherCache4.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment3204$trolmoment8664", ex);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[1487692664 ^ 1487692656];
                keyBytes[476631217 ^ 476631217] = (byte)(key >>> (-1823556849 ^ -1823556809));
                int keyIndex = 302699943 ^ 302699942;
                while (keyIndex < (1179179297 ^ 1179179305)) {
                    keyBytes[keyIndex] = (byte)(key << keyIndex * (411063810 ^ 411063818) >>> (1325823448 ^ 1325823456));
                    keyIndex++;
                    if (guard) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey generateSecret = ((SecretKeyFactory)array[1234152561 ^ 1234152560]).generateSecret(desKeySpec);
                ((Cipher)array[-1207372949 ^ -1207372949]).init(-1679122488 ^ -1679122486, generateSecret, (IvParameterSpec)array[-1155617645 ^ -1155617647]);
                final byte[] bytes = StructurePieces$Tower.cipherTexts[index].getBytes("ISO-8859-1");
                StructurePieces$Tower.plainTexts[index] = decodeChars(((Cipher)array[-1839385377 ^ -1839385377]).doFinal(bytes));
            }
            return StructurePieces$Tower.plainTexts[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    protected strictfp void readData(final CompoundTag tag) {
        final long seed = StructurePieces$Tower.seed ^ (0xd6a83e3bfc858e04L ^ 0xd6a804640c337449L);
        super.readData(tag);
        this.reversed = tag.getBoolean(decryptSite4(1587404698 ^ 1587391839, 0x5a8b074230c6be52L ^ 0x79ba400ecf8aaa53L ^ seed));
        this.shuffled = tag.getBoolean(decryptSite5(-2035445514 ^ -2035439193, 0xd8889cfd3c0666edL ^ 0xe78762038edeb97cL ^ seed));
        this.mirrored = tag.getBoolean(decryptSite6(-1764943957 ^ -1764944383, 0x11313412e0ae72d0L ^ 0x21f873817ab795bdL ^ seed));
        this.inverted = tag.getBoolean(decryptSite7(1820011630 ^ 1820011822, 0xbb304a502b626dffL ^ 0xc0a2a05ebbaa0a79L ^ seed));
    }
    
    @Override
    protected strictfp void writeData(final CompoundTag tag) {
        final long seed = StructurePieces$Tower.seed ^ (0x875989259ed8f1b7L ^ 0x8759e9af4d4d71c5L);
        super.writeData(tag);
        tag.setBoolean(decryptSite0(-1014737546 ^ -1014734908, 0x75b8f88eeaac84eaL ^ 0x6255b978152e92a4L ^ seed), this.reversed);
        tag.setBoolean(decryptSite1(2014707669 ^ 2014675663, 0xcc2ec55433fe2967L ^ 0xeb8d8eb84b42c880L ^ seed), this.shuffled);
        tag.setBoolean(decryptSite2(-100531343 ^ -100530085, 0xf135702b8d2a99d2L ^ 0x9eaaae4de65f0e02L ^ seed), this.mirrored);
        tag.setBoolean(decryptSite3(1682178554 ^ 1682194877, 0x20322cdb1d7d2835L ^ 0x1d32c19de092748cL ^ seed), this.inverted);
    }
    
    public StructurePieces$Tower() {
    }
    
    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    @Override
    public strictfp void addChildren(final StructurePiece start, final List list, final Random random) {
        final long seed = StructurePieces$Tower.seed ^ (0xe8548aa4b295d482L ^ 0xe854cbf396e48febL);
        int n = 539026738 ^ 539026737;
        int n2 = -1519475416 ^ -1519475411;
        offsets: {
            swap: {
                try {
                    if (this.facing == Direction.WEST) {
                        break swap;
                    }
                    if (this.facing != Direction.NORTH) {
                        break offsets;
                    }
                }
                catch (FlowException ex) {
                    throw passThrough(ex);
                }
                if (guard) {
                    throw null;
                }
            }
            n = (-462277522 ^ -462277530) - n;
            n2 = (-2094630572 ^ -2094630564) - n2;
        }
        reversedDone: {
            try {
                addForwardPiece((StructurePieces$Start)start, list, random, -935814104 ^ -935814099, -111271075 ^ -111271076);
                if (!this.reversed) {
                    break reversedDone;
                }
                addLeftPiece((StructurePieces$Start)start, list, random, n, -1385104970 ^ -1385104969);
            }
            catch (FlowException ex) {
                throw passThrough(ex);
            }
            if (guard) {
                throw null;
            }
        }
        shuffledDone: {
            try {
                if (!this.shuffled) {
                    break shuffledDone;
                }
                addLeftPiece((StructurePieces$Start)start, list, random, n2, 390725096 ^ 390725103);
            }
            catch (FlowException ex) {
                throw passThrough(ex);
            }
            if (guard) {
                throw null;
            }
        }
        mirroredDone: {
            try {
                if (!this.mirrored) {
                    break mirroredDone;
                }
                addRightPiece((StructurePieces$Start)start, list, random, n, 1069286550 ^ 1069286551);
            }
            catch (FlowException ex) {
                throw passThrough(ex);
            }
            if (guard) {
                throw null;
            }
        }
        try {
            if (!this.inverted) {
                return;
            }
            addRightPiece((StructurePieces$Start)start, list, random, n2, -814265308 ^ -814265309);
        }
        catch (FlowException ex) {
            throw passThrough(ex);
        }
        if (guard) {
            throw null;
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(StructurePieces$Tower.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(0, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(0, null, exception);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, ptypes);
    }
    
    private static String decryptSite0(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(1, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandleSite() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(StructurePieces$Tower.class, "", bootstrapSiteType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(2, null, exception);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }
    
    private static MethodType bootstrapSiteType() {
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, ptypes);
    }
    
    private static MethodType decryptType() {
        final Class<?>[] ptypes = { int.class, long.class };
        return MethodType.methodType(String.class, ptypes);
    }
    
    private static String decryptSite1(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(3, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite2(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(4, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite3(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(5, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite4(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(6, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite5(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(7, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite6(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(8, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite7(final int id, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandleSite(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCache = CallSiteCache.keep(9, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    // Holds each lazily linked handle or call site, or the linkage error it failed with.
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(10);
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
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
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            }
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
