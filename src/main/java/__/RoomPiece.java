/*
 * Builds one room of a structure and saves whether its chest was placed, with tag names held
 * encrypted and decrypted on demand. The static initializer decrypts a packed DES table into
 * strings and fills pieceTemplates. create checks a candidate box against validate and the
 * existing piece list before constructing a piece, and generate builds the room and places a chest
 * once, guarded by placed. writeData and readData get their tag name through decryptSiteA and
 * decryptSiteB, which link a call site via bootstrap; its first call runs bootstrapConstant and
 * decryptString, and after that the site returns a constant. CallLinkage keeps each linked handle
 * or site, or its linking error, in a shared cell, so one result is kept per cell.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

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
import world.BlockPos;
import structure.StructurePieces$Piece;
import structure.StructurePieces$Piece$Entrance;
import structure.StructurePieces$Start;
import client.WeightedChestContent;
import game.StructurePiece;
import game.Direction;
import tag.CompoundTag;
import game.World;
import game.Items;
import game.Blocks;
import structure.StructurePieces;
import game.StoneSlab$Variant;

/**
 * A room piece whose only per-instance state beyond the inherited fields is whether its chest was
 * placed; static state holds the decrypted strings, the chest template list and per-thread cipher
 * objects.
 */
public final class RoomPiece extends StructurePieces$Piece {
    /**
     * Set by generate once the chest is placed, so a repeat call never adds a second chest;
     * writeData and readData store and restore it as a boolean tag.
     */
    private transient boolean placed;

    /**
     * Computed once at class initialization from Bootstrap2 and this class; each method XORs it
     * with its own constant to get the long key it needs, so changing it changes every derived key
     * and decrypted name.
     */
    private static transient long seed = Bootstrap2.combine(0xcb9ab74e3d5b0242L ^ 0xa135f1dac717bc64L,
            0x2ae275aa1fe01d0dL ^ 0x4bc48585f6b77cfL, MethodHandles.lookup().lookupClass())
            .update(0x92ee7d2733bc5190L ^ 0x92ee6b16dc94cb2fL);

    /**
     * Encrypted entries, one per table index, held as ISO-8859-1 strings so each char maps back to
     * exactly one ciphertext byte in decryptString.
     */
    private static transient String[] strings;

    /**
     * Weighted chest entries built in the static initializer; generate merges them with one random
     * default entry for each chest.
     */
    private static transient List pieceTemplates;

    public static transient boolean flag;

    /**
     * Lazy cache parallel to strings: an entry stays null until decryptString first decodes that
     * index, and after that it is returned as is.
     */
    private static transient String[] decoded;

    /**
     * Per-thread Cipher, SecretKeyFactory and IV, keyed by thread id, so decryptString reuses one
     * set of cipher objects per thread instead of creating them on each miss.
     */
    private static transient Map threadCache = new HashMap<>((int) ((long) 733212104 ^ 733212101));

    // Decrypts the string table and builds the chest entries.
    static {
        // Runs once per class load: decrypt the packed string table, then build the chest
        // templates. Any failure is rethrown unchanged, so the class fails to initialize rather
        // than starting with partial tables.
        try {
            // Key material for this table, taken from seed with a fixed mask.
            long l = seed ^ (0x8b389dfb6572de56L ^ 0x8b388cf34de73c05L);
            Cipher instance;
            // DES in CBC mode with PKCS5 padding; decryptString uses the same transformation, so
            // entries decrypted here and there share one padding and IV scheme.
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 1187884836 ^ 1187884838);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Key bytes are carved from the long: the first comes from its high bits by an
            // unsigned shift, and the rest by shifting left then right, so each byte comes from a
            // different slice of l.
            byte[] bs = new byte[(int) ((long) 23740750 ^ 23740742)];
            bs[(int) ((long) 1646564382 ^ 1646564382)] = (byte) (int) (l >>> (int) ((long) 1209145377 ^ 1209145369));
            int index = (int) ((long) 1865371371 ^ 1865371370);
            while (index < (int) ((long) 767126770 ^ 767126778)) {
                bs[index] = (byte) (int) (l << index * (int) ((long) 1552085421 ^ 1552085413)
                        >>> (int) ((long) 264046507 ^ 264046483));
                index++;
                if (flag)
                    throw null;
            }
            // The IV is a fresh array built the same way as the one decryptString caches per
            // thread, so both paths decrypt alike.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[(int) ((long) -705932477 ^ -705932469)]));
            final String string = "";
            // The packed table is split into chunks: the first chunk has a fixed length, and each
            // later chunk's length is read from the char just before it, which the pos++ at the
            // top of the loop then skips.
            final String[] ss = new String[(int) ((long) 709517544 ^ 709517546)];
            int ssIndex = (int) ((long) 1733820415 ^ 1733820415);
            int length = string.length();
            int step = (int) ((long) -1564833427 ^ -1564833411);
            int pos = (int) ((long) 495673701 ^ -495673702);
            while (true) {
                pos++;
                String s = string.substring(pos, pos + step);
                int marker = (int) ((long) -209709581 ^ 209709580);
                if (flag)
                    throw null;
                // Each chunk's chars are turned back into ciphertext bytes with ISO-8859-1,
                // decrypted, decoded by bytesToString and interned, so equal names share one
                // instance.
                String string1 = bytesToString(instance.doFinal(s.getBytes("ISO-8859-1"))).intern();
                if (flag)
                    throw null;
                ss[ssIndex++] = string1;
                // Stops once the read position reaches the end, so a length char is read only when
                // more data follows.
                if ((pos += step) >= length)
                    break;
                step = string.charAt(pos);
                if (flag)
                    throw null;
            }
            strings = ss;
            // decoded starts with every slot null; decryptString fills it one index at a time on
            // demand.
            decoded = new String[(int) ((long) -359257587 ^ -359257585)];
            if (flag)
                throw null;
            // Each template pairs an item with four numbers passed to WeightedChestContent; the
            // shown code fills eighteen slots, SLOT_A through SLOT_R.
            final WeightedChestContent[] choices = new WeightedChestContent[(int) ((long) -656302759 ^ -656302773)];
            choices[(int) ((long) -500054532 ^ -500054532)] = new WeightedChestContent(Items.SLOT_A,
                    (int) ((long) -3035460 ^ -3035460), (int) ((long) -1679267766 ^ -1679267765),
                    (int) ((long) 945901928 ^ 945901929), (int) ((long) 1783079161 ^ 1783079155));
            choices[(int) ((long) -819831577 ^ -819831578)] = new WeightedChestContent(Items.SLOT_B,
                    (int) ((long) 145092009 ^ 145092009), (int) ((long) -1550030312 ^ -1550030311),
                    (int) ((long) -44736144 ^ -44736141), (int) ((long) 310617071 ^ 310617068));
            choices[(int) ((long) 302113216 ^ 302113218)] = new WeightedChestContent(Items.SLOT_C,
                    (int) ((long) -1633004186 ^ -1633004186), (int) ((long) -2128589259 ^ -2128589260),
                    (int) ((long) -1514116748 ^ -1514116751), (int) ((long) -1653287673 ^ -1653287667));
            choices[(int) ((long) -1009406666 ^ -1009406667)] = new WeightedChestContent(Items.SLOT_D,
                    (int) ((long) -617229028 ^ -617229028), (int) ((long) 534346516 ^ 534346517),
                    (int) ((long) -448172887 ^ -448172886), (int) ((long) 250211177 ^ 250211180));
            choices[(int) ((long) -1768308136 ^ -1768308132)] = new WeightedChestContent(Items.SLOT_E,
                    (int) ((long) 432305671 ^ 432305671), (int) ((long) -1663636827 ^ -1663636831),
                    (int) ((long) -859072385 ^ -859072394), (int) ((long) 1209375578 ^ 1209375583));
            choices[(int) ((long) -316800796 ^ -316800799)] = new WeightedChestContent(Items.SLOT_F,
                    (int) ((long) 1636572126 ^ 1636572126), (int) ((long) 365455772 ^ 365455773),
                    (int) ((long) 941201442 ^ 941201441), (int) ((long) -70031001 ^ -70031000));
            choices[(int) ((long) -1038964182 ^ -1038964180)] = new WeightedChestContent(Items.SLOT_G,
                    (int) ((long) -489131170 ^ -489131170), (int) ((long) -303827531 ^ -303827532),
                    (int) ((long) -1498446981 ^ -1498446984), (int) ((long) 706687353 ^ 706687350));
            choices[(int) ((long) -271978897 ^ -271978904)] = new WeightedChestContent(Items.SLOT_H,
                    (int) ((long) 2057324045 ^ 2057324045), (int) ((long) -2115524116 ^ -2115524115),
                    (int) ((long) -1923259998 ^ -1923259997), (int) ((long) -437431596 ^ -437431599));
            choices[(int) ((long) -811142615 ^ -811142623)] = new WeightedChestContent(Items.SLOT_I,
                    (int) ((long) -2075825068 ^ -2075825068), (int) ((long) -980918521 ^ -980918522),
                    (int) ((long) -1128167325 ^ -1128167326), (int) ((long) -879566344 ^ -879566339));
            choices[(int) ((long) -1377645090 ^ -1377645097)] = new WeightedChestContent(Items.SLOT_J,
                    (int) ((long) 1574447843 ^ 1574447843), (int) ((long) 310656934 ^ 310656935),
                    (int) ((long) -1804786406 ^ -1804786405), (int) ((long) -1456592652 ^ -1456592655));
            choices[(int) ((long) -725227627 ^ -725227617)] = new WeightedChestContent(Items.SLOT_K,
                    (int) ((long) -1921574109 ^ -1921574109), (int) ((long) -520077652 ^ -520077651),
                    (int) ((long) -1204047415 ^ -1204047416), (int) ((long) -699004150 ^ -699004145));
            choices[(int) ((long) 587502538 ^ 587502529)] = new WeightedChestContent(Items.SLOT_L,
                    (int) ((long) 202674971 ^ 202674971), (int) ((long) -1251313522 ^ -1251313521),
                    (int) ((long) -2039893476 ^ -2039893475), (int) ((long) 1024649253 ^ 1024649248));
            choices[(int) ((long) 662979244 ^ 662979232)] = new WeightedChestContent(Items.SLOT_M,
                    (int) ((long) 1541136425 ^ 1541136425), (int) ((long) 777344600 ^ 777344601),
                    (int) ((long) -1302668423 ^ -1302668424), (int) ((long) 621880731 ^ 621880734));
            choices[(int) ((long) -831715157 ^ -831715162)] = new WeightedChestContent(Items.SLOT_N,
                    (int) ((long) -2082932272 ^ -2082932272), (int) ((long) 1452437861 ^ 1452437860),
                    (int) ((long) 592700451 ^ 592700450), (int) ((long) 1935037521 ^ 1935037520));
            choices[(int) ((long) -122648115 ^ -122648125)] = new WeightedChestContent(Items.SLOT_O,
                    (int) ((long) 1156766319 ^ 1156766319), (int) ((long) -233247689 ^ -233247690),
                    (int) ((long) 254885173 ^ 254885172), (int) ((long) -1066167635 ^ -1066167636));
            choices[(int) ((long) -355313747 ^ -355313758)] = new WeightedChestContent(Items.SLOT_P,
                    (int) ((long) -1031570063 ^ -1031570063), (int) ((long) -606234246 ^ -606234245),
                    (int) ((long) -1241012822 ^ -1241012821), (int) ((long) 946204378 ^ 946204379));
            choices[(int) ((long) 65677440 ^ 65677456)] = new WeightedChestContent(Items.SLOT_Q,
                    (int) ((long) 1748886741 ^ 1748886741), (int) ((long) 1389980481 ^ 1389980480),
                    (int) ((long) -361605803 ^ -361605804), (int) ((long) 379440862 ^ 379440863));
            choices[(int) ((long) -1141865576 ^ -1141865591)] = new WeightedChestContent(Items.SLOT_R,
                    (int) ((long) 1934171162 ^ 1934171162), (int) ((long) 767583638 ^ 767583639),
                    (int) ((long) -1161472758 ^ -1161472757), (int) ((long) 1156993707 ^ 1156993706));
            // Copied into a new ArrayList that is shared by every chest this class places.
            pieceTemplates = Lists.newArrayList(choices);
        }
        catch (Throwable t) {
            // rethrowUnchecked lets checked exceptions from the crypto calls leave the initializer
            // without wrapping.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Leaves facing, kind, the box and placed at their defaults; generate reads kind and the
     * piece's offsets, so those must be set before it runs.
     */
    public RoomPiece() {
    }

    /**
     * Casts the context to StructurePieces$Start, so any other StructurePiece passed here fails
     * with ClassCastException, then delegates to addChild with two fixed offsets.
     */
    @Override
    public strictfp void addChildren(final StructurePiece context, final List list, final Random random) {
        addChild((StructurePieces$Start) context, list, random, (int) ((long) -554242055 ^ -554242056),
                (int) ((long) -1691188224 ^ -1691188223));
    }

    /**
     * First target of each string call site built by bootstrap. objs carries the call's int index
     * and long key, and decryptString turns them into the string. The site is then retargeted to a
     * constant handle that drops both arguments, so every later call through that site returns the
     * same string without decrypting again, while this first call returns it directly.
     */
    private final static strictfp java.lang.Object bootstrapConstant(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.invoke.MutableCallSite mutableCallSite, final java.lang.String string, final Object[] objs) {
        final String v = decryptString(((java.lang.Integer)objs[(int)((long)0x6A098F31L ^ 0x6A098F31L)]).intValue(), ((java.lang.Long)objs[(int)((long)0xC910E917 ^ 0xC910E916L)]).longValue());
        final java.lang.invoke.MethodHandle constant = java.lang.invoke.MethodHandles.constant(java.lang.String.class, v);
        final java.lang.Class[] array = new java.lang.Class[(int)((long)0x190CA319 ^ 0x190CA31BL)];
        array[(int)((long)0xC0EFD95C ^ 0xC0EFD95CL)] = int.class;
        array[(int)((long)0xAF85C8BD ^ 0xAF85C8BCL)] = long.class;
        // dropArguments adds the int and long parameter types in front of the constant so the
        // handle matches the site's (int, long) String type; MutableCallSite.setTarget rejects a
        // handle of any other type.
        mutableCallSite.setTarget(java.lang.invoke.MethodHandles.dropArguments(constant, (int)((long)0xD5812142 ^ 0xD5812142L), array));
        return v;
    }

    /**
     * Returns the exception unchanged; callers write throw unwrap(ex), so the FlowException
     * propagates exactly as caught.
     */
    private final static strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }

    /**
     * Builds a candidate box from the origin n, n2, n3 with fixed offset and size values and the
     * direction spec. It returns null when validate rejects the box or StructurePiece.find returns
     * a piece for it in list; only then is a new piece with index n4 made, so callers must treat
     * null as no room fitting.
     */
    public final static strictfp RoomPiece create(final List list, final Random random, final int n, final int n2, final int n3, final Direction spec, final int n4) {
        long l = seed ^ (0x58c4415ef5bb433eL ^ 0x58c432ab5b142f4cL);
        BoundingBox box = BoundingBox.create(n, n2, n3, (int) ((long) -264443833 ^ 264443832),
                (int) ((long) 80069294 ^ -80069295), (int) ((long) -719989797 ^ -719989797),
                (int) ((long) -172479230 ^ -172479225), (int) ((long) -1821374848 ^ -1821374843),
                (int) ((long) -650202498 ^ -650202503), spec);
        try {
            Object create;
            if (!validate(box)) {
                create = null;
                return (RoomPiece)create;
            }
            if (StructurePiece.find(list, box) != null) {
                create = null;
                return (RoomPiece)create;
            }
            if (flag)
                throw null;
            create = new RoomPiece(n4, random, box, spec);
            if (flag)
                throw null;
            return (RoomPiece)create;
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Builds a MutableCallSite of the requested type whose first target is bootstrapConstant.
     * asCollector packs every call argument into an Object[], insertArguments prefills the lookup,
     * the site itself and the name, and explicitCastArguments adapts the types to methodType.
     * Passing the site in lets bootstrapConstant replace its own target. A failure while linking
     * is wrapped in a RuntimeException that carries the name and type.
     */
    private final static strictfp java.lang.invoke.CallSite bootstrap(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.String s, final java.lang.invoke.MethodType methodType) {
        java.lang.invoke.MutableCallSite mutableCallSite = new java.lang.invoke.MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(java.lang.invoke.MethodHandles.explicitCastArguments(java.lang.invoke.MethodHandles.insertArguments(handleBootstrap().asCollector(java.lang.Object[].class, methodType.parameterCount()), (int)((long)0x65969E9C ^ 0x65969E9CL), new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (java.lang.Exception ex) {
            throw new java.lang.RuntimeException(new StringBuilder().append(" /trolmoment3204$trolmoment972").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (flag)
            throw null;
        return mutableCallSite;
    }

    @Override
    protected strictfp void writeData(final CompoundTag output) {
        long l = seed ^ (0xc92718be5f22285dL ^ 0xc92757088be3fb63L);
        super.writeData(output);
        output.setBoolean(decryptSiteA((int) ((long) 367212577 ^ 367228592),
                0x17a9b0e0af4cfb00L ^ 0x54928826ca67711aL ^ l), this.placed);
    }

    @Override
    protected strictfp void readData(final CompoundTag output) {
        long l = seed ^ (0x28a402cd7be1f5deL ^ 0x28a417ae8c035cdfL);
        super.readData(output);
        this.placed = output.getBoolean(decryptSiteB((int) ((long) 1414470328 ^ 1414471727),
                0x1ea54792f969c041L ^ 0x3f5b11ecdb0f4463L ^ l));
    }

    // Decodes modified UTF-8 bytes into a string.
    private final static strictfp java.lang.String bytesToString(final byte[] array) {
        // i counts chars written and j counts bytes read; a multi-byte sequence yields one char,
        // so i ends at or below the byte count and only the first i chars form the result.
        int i = (int) ((long) 279527893 ^ 279527893);
        char[] array2 = new char[array.length];
        int j = (int) ((long) 1231950128 ^ 1231950128);
        while (j < array.length) {
            int n2;
            // The lead byte is masked to an unsigned value; below the first threshold it is a
            // one-byte char and is copied directly.
            if ((n2 = ((int) ((long) 1142114946 ^ 1142114941) & array[j])) < (int) ((long) -1876760616 ^ -1876760808)) {
                array2[i++] = (char)n2;
                if (flag)
                    throw null;
            }
            else if (n2 < (int) ((long) 1194675855 ^ 1194675823)) {
                // Two-byte form: the masked low bits of the lead byte are shifted above the masked
                // bits of the next byte, and j moves past that byte.
                array2[i++] = (char)(((char)(n2 & (int) ((long) -197926124 ^ -197926133)) << (int) ((long) -297089807 ^ -297089801)) | (char)(array[++j] & (int) ((long) 1976303222 ^ 1976303177)));
                if (flag)
                    throw null;
            }
            else if (j < array.length - (int) ((long) -1015061860 ^ -1015061858)) {
                array2[i++] = (char)(((char)(n2 & (int) ((long) -2117030498 ^ -2117030511)) << (int) ((long) -1471320157 ^ -1471320145)) | (char)(array[++j] & (int) ((long) 1158071968 ^ 1158071967)) << (int) ((long) -134250972 ^ -134250974) | (char)(array[++j] & (int) ((long) 720673540 ^ 720673595)));
            }
            ++j;
            if (flag)
                throw null;
        }
        return new java.lang.String(array2, (int) ((long) -1145623542 ^ -1145623542), i);
    }

    /**
     * Returns false without building when FlowState gives no tags and isBlocked reports the box
     * blocked. Otherwise it builds a random-stone shell, two doors, an inner fill, four single
     * slabs and a row of slabs, then places the chest at most once, returning true once the chest
     * step is reached.
     */
    @Override
    public strictfp boolean generate(final World cursor, final Random random, final BoundingBox box) {
        long l = seed ^ (0xa9e4ae7c3ab1d4dbL ^ 0xa9e4ca8cfa711e11L);
        // The room is built only when this returns null.
        final java.lang.String[] tags = FlowState.current();
        int n;
        try {
            boolean blocked = isBlocked(cursor, box);
            // n seeds the slab-row counter; after the room is built it is replaced with a fixed
            // start value.
            n = blocked ? 1 : 0;
            if (tags == null && blocked) {
                if (flag)
                    throw null;
                return (int) ((long) 955529132 ^ 955529132) != 0;
            }
        }
        catch (FlowException ex2) {
            throw unwrap(ex2);
        }
        if (tags == null) {
            // Runs before the doors and the inner fill, so those later writes are not overwritten
            // by the shell.
            fillRandom(cursor, box, (int) ((long) -1824271321 ^ -1824271321),
                    (int) ((long) -1283239707 ^ -1283239707), (int) ((long) -341897929 ^ -341897929),
                    (int) ((long) 1973316756 ^ 1973316752), (int) ((long) -1224585697 ^ -1224585701),
                    (int) ((long) 1200043110 ^ 1200043104), (int) ((long) 141414642 ^ 141414643) != 0, random,
                    StructurePieces.stoneSelector());
            // The first door uses kind, chosen randomly in the constructor; the second always uses
            // Entrance.VALUE.
            placeDoor(cursor, random, box, kind, (int) ((long) -1398178916 ^ -1398178915),
                    (int) ((long) 1813345582 ^ 1813345583), (int) ((long) -470532452 ^ -470532452));
            placeDoor(cursor, random, box, StructurePieces$Piece$Entrance.VALUE,
                    (int) ((long) 1133622335 ^ 1133622334), (int) ((long) 1247842931 ^ 1247842930),
                    (int) ((long) -151309481 ^ -151309487));
            // Fills a block range with Common for both block-state arguments.
            fill(cursor, box, (int) ((long) 1386379417 ^ 1386379418),
                    (int) ((long) -1949639918 ^ -1949639917), (int) ((long) -967198887 ^ -967198885),
                    (int) ((long) -1796482970 ^ -1796482971), (int) ((long) -1638365477 ^ -1638365478),
                    (int) ((long) 1523087778 ^ 1523087782), Blocks.Common.getDefaultState(),
                    Blocks.Common.getDefaultState(), (int) ((long) 1725006265 ^ 1725006265) != 0);
            // Four slab blocks at fixed local positions, all of the ROOT variant.
            setBlock(cursor, Blocks.Registry.getStateFromMeta(StoneSlab$Variant.ROOT.getMetadata()),
                    (int) ((long) -2085802953 ^ -2085802956), (int) ((long) 568917006 ^ 568917007),
                    (int) ((long) -275367143 ^ -275367144), box);
            setBlock(cursor, Blocks.Registry.getStateFromMeta(StoneSlab$Variant.ROOT.getMetadata()),
                    (int) ((long) 1491239364 ^ 1491239367), (int) ((long) 1857501707 ^ 1857501706),
                    (int) ((long) -1538987021 ^ -1538987018), box);
            setBlock(cursor, Blocks.Registry.getStateFromMeta(StoneSlab$Variant.ROOT.getMetadata()),
                    (int) ((long) -971668354 ^ -971668355), (int) ((long) 1243659653 ^ 1243659655),
                    (int) ((long) 1270816644 ^ 1270816646), box);
            setBlock(cursor, Blocks.Registry.getStateFromMeta(StoneSlab$Variant.ROOT.getMetadata()),
                    (int) ((long) -613532190 ^ -613532191), (int) ((long) 827211055 ^ 827211053),
                    (int) ((long) -1434086857 ^ -1434086861), box);
            // Fixed start of the slab row; the loop below writes one slab at each z from here up
            // to its bound.
            n = (int) ((long) -84969410 ^ -84969412);
        }
        int i = n;
        boolean check;
        try {
            check = tags == null;
        }
        catch (FlowException ex3) {
            throw unwrap(ex3);
        }
        // Alternates two states: with check false it writes a slab at z = i, advances i and sets
        // check; with check true and i still within the bound it clears check and loops. Each z up
        // to the bound therefore gets one slab, and once i passes the bound the chest step runs.
        while (true) {
            RoomPiece piece;
            if (check) {
                if (i <= (int) ((long) 579663995 ^ 579663999)) {
                    check = false;
                    continue;
                }
                piece = this;
                if (tags == null) {
                    boolean result;
                    try {
                        // If placed is already true, an earlier call put the chest, so this
                        // returns true without placing another.
                        result = piece.placed;
                        if (tags != null) {
                            return result;
                        }
                        if (result) {
                            return (int) ((long) 384831908 ^ 384831909) != 0;
                        }
                        if (flag) {
                            throw null;
                        }
                        // The chest block position is built from the piece's offset helpers; the
                        // chest is placed only when that block lies inside box, otherwise placed
                        // stays false so a later call whose box covers it can place it.
                        result = box.contains(new BlockPos(getXWithOffset((int) ((long) 1142298761 ^ 1142298762),
                                (int) ((long) -1098415516 ^ -1098415513)),
                                offsetY((int) ((long) -1127721967 ^ -1127721965)),
                                getZWithOffset((int) ((long) 37720538 ^ 37720537), (int) ((long) 333692611 ^ 333692608))));
                        if (tags != null) {
                            return result;
                        }
                        if (flag) {
                            throw null;
                        }
                        if (!result) {
                            return (int) ((long) 384831908 ^ 384831909) != 0;
                        }
                        if (flag) {
                            throw null;
                        }
                        // Set before placeChest, so the chest counts as placed for this piece from
                        // this call on.
                        this.placed = (int) ((long) 4330461 ^ 4330460) != 0;
                        // The chest's contents are the shared templates merged with one entry
                        // drawn from Items.DEFAULT; the last placeChest argument is a fixed base
                        // plus a random.nextInt offset.
                        List templates = pieceTemplates;
                        WeightedChestContent[] choices = new WeightedChestContent[(int) ((long) 80132716 ^ 80132717)];
                        choices[(int) ((long) -198453703 ^ -198453703)] = Items.DEFAULT.randomEntry(random);
                        placeChest(cursor, box, random, (int) ((long) -224837427 ^ -224837426),
                                (int) ((long) -1472182647 ^ -1472182645), (int) ((long) 583163444 ^ 583163447),
                                WeightedChestContent.merge(templates, choices),
                                (int) ((long) -358650491 ^ -358650489)
                                + random.nextInt((int) ((long) 570368141 ^ 570368143)));
                    }
                    catch (FlowException ex) {
                        throw unwrap(ex);
                    }
                    if (flag) {
                        throw null;
                    }
                    return (int) ((long) 384831908 ^ 384831909) != 0;
                }
            }
            else {
                piece = this;
                if (flag) {
                    throw null;
                }
            }
            piece.setBlock(cursor, Blocks.Registry.getStateFromMeta(StoneSlab$Variant.ROOT.getMetadata()),
                    (int) ((long) 1966698630 ^ 1966698628), (int) ((long) 661910432 ^ 661910433), i, box);
            i++;
            check = true;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private final static strictfp java.lang.String decryptString(final int n, final long seed3) {
        // n is XORed with the low bits of seed3 and a constant to give the table index, so the
        // same n with a different key selects a different entry; an index outside the table
        // throws, and that throwable is rethrown unchanged.
        try {
            int n2 = n ^ (int) (seed3 & (0xf34f3b77c03b0288L ^ 0xf34f3b77c03b7d77L))
                    ^ (int) ((long) 1081872371 ^ 1081880513);
            if (decoded[n2] == null) {
                java.lang.Object[] value;
                cached: {
                    try {
                        // One set of cipher objects per thread, created on that thread's first
                        // miss and reused after.
                        final long n3 = java.lang.Thread.currentThread().getId();
                        if ((value = (Object[]) RoomPiece.threadCache.get(n3)) != null) {
                            break cached;
                        }
                        value = new Object[(int) ((long) 1239753646 ^ 1239753645)];
                        value[(int) ((long) -2039782919 ^ -2039782919)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[(int) ((long) 492011608 ^ 492011609)] = SecretKeyFactory.getInstance("DES");
                        value[(int) ((long) -611613809 ^ -611613811)] = new IvParameterSpec(new byte[(int) ((long) 2088537567
                                ^ 2088537559)]);
                        RoomPiece.threadCache.put(n3, value);
                    }
                    catch (java.lang.Exception ex) {
                        throw new java.lang.RuntimeException(" /trolmoment3204$trolmoment972", ex);
                    }
                    if (flag)
                        throw null;
                }
                // Key bytes come from seed3 the same way the static initializer derives them from
                // its own long.
                final byte[] bs = new byte[(int) ((long) 646394301 ^ 646394293)];
                bs[(int) ((long) 1797627356 ^ 1797627356)] = (byte) (int) (seed3 >>> (int) ((long) 1580596778 ^ 1580596754));
                int i = (int) ((long) 1785193691 ^ 1785193690);
                while (i < (int) ((long) -1751215693 ^ -1751215685)) {
                    bs[i] = (byte) (int) (seed3 << i * (int) ((long) -1036167536 ^ -1036167528)
                            >>> (int) ((long) 844040441 ^ 844040385));
                    ++i;
                    if (flag)
                        throw null;
                }
                DESKeySpec spec = new DESKeySpec(bs);
                // The per-thread cipher is reinitialized with this call's key every time, because
                // different call sites pass different keys.
                SecretKey key = ((SecretKeyFactory) value[(int) ((long) 414155164 ^ 414155165)]).generateSecret(spec);
                ((Cipher) value[(int) ((long) -1849487988 ^ -1849487988)])
                        .init((int) ((long) 1962790565 ^ 1962790567), key,
                        (IvParameterSpec) value[(int) ((long) -1358945143 ^ -1358945141)]);
                // ISO-8859-1 turns each stored char back into one ciphertext byte before
                // decryption.
                final byte[] bytes = RoomPiece.strings[n2].getBytes("ISO-8859-1");
                // Stored before returning, so the next call with this index skips all cipher work.
                RoomPiece.decoded[n2] = bytesToString(((Cipher) value[(int) ((long) -538246568 ^ -538246568)]).doFinal(bytes));
            }
            return RoomPiece.decoded[n2];
        }
        catch (java.lang.Throwable t4) {
            throw rethrowUnchecked(t4);
        }
    }

    /**
     * getRandomDoor consumes random here, so the door kind that generate later uses is fixed at
     * construction.
     */
    public RoomPiece(final int index, final Random random, final BoundingBox box, final Direction s) {
        super(index);
        this.facing = s;
        this.kind = this.getRandomDoor(random);
        this.boundingBox = box;
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked exception leaves without a
     * throws clause; the RuntimeException return type only lets callers write throw before the
     * call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the handle to the static method with bootstrapType's signature and is looked up
     * once. Reflective failures become matching LinkageErrors through failure, and whichever
     * result is kept is returned or thrown by get on every later call.
     */
    private static MethodHandle handleBootstrap() {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0,
                        MethodHandles.lookup().findStatic(RoomPiece.class, "", RoomPiece.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(0, null, CallLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, the shape of
     * bootstrapConstant.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Links cell 1 on first use by running the handle from handleBootstrapB with decryptType, then
     * invokes the site's current target with index and key. The first call decrypts and later
     * calls get the constant set by bootstrapConstant; any throwable from the call passes through
     * unchanged.
     */
    private static java.lang.String decryptSiteA(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, CallLinkage.site(RoomPiece.handleBootstrapB(), MethodHandles.lookup(), "", RoomPiece.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches the handle to bootstrap, which decryptSiteA and decryptSiteB share, with the
     * same failure handling as handleBootstrap.
     */
    private static MethodHandle handleBootstrapB() {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2,
                        MethodHandles.lookup().findStatic(RoomPiece.class, "", RoomPiece.siteType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(2, null, CallLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) shape returning CallSite, matching bootstrap.
     */
    private static MethodType siteType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, types);
    }

    /**
     * (int, long) returning String: the type of each decrypt call site, which CallLinkage.site
     * checks the site's target against.
     */
    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same as decryptSiteA but with its own cell 3, so it gets a separate call site and its own
     * cached string.
     */
    private static java.lang.String decryptSiteB(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(RoomPiece.handleBootstrapB(), MethodHandles.lookup(), "", RoomPiece.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked method handles and call sites, one cell each.
    private static final class CallLinkage {
        /**
         * Four cells: 0 holds the bootstrapConstant handle, 1 and 3 the two decrypt call sites,
         * and 2 the bootstrap handle; a cell is written once and never cleared.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
        /**
         * Each keep call in this class sets only one of value and error: value holds a
         * MethodHandle or CallSite, and error holds the LinkageError from a failed link.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell; a thread that loses the race
         * gets the winner's entry from cells.get, so all callers share one handle or site even
         * when several threads link at once.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored LinkageError on every call, so a failed link fails each later use the
         * same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, then checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type; Errors pass through and other
         * throwables become BootstrapMethodError.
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, runs it,
         * then passes the result through an identity handle for the class in arguments[2] so a
         * value of the wrong type fails; Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a linked call would raise. A
         * LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching errors, and anything
         * else becomes IncompatibleClassChangeError, with the cause set to the original cause if
         * present, else the exception itself.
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
         * The same unchecked rethrow as rethrowUnchecked, used by the decrypt sites for throwables
         * from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
