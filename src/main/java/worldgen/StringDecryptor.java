package worldgen;

import common.Bootstrap2;
import common.FlowState;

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
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import world.BlockPos;
import __.MathUtil;
import __.BoundingBox;
import game.VillagePieces;
import game.Blocks;
import game.BlockState;
import game.VillagePieces$Road;
import world.StructurePieces$StartPiece;

public final class StringDecryptor extends VillagePieces$Road {

    private static transient long decryptKey =
            Bootstrap2.combine(0x12fc937719916dc9L ^ 0x0a599b245e064090L, 0xff2024af6e87b4aaL ^ 0xd6428484301a7fffL, MethodHandles.lookup().lookupClass()).update(0x6d91e37d8e00afdbL ^ 0x6d911f079fa2bc55L);
    private static transient String[] decodedStrings = null;
    private static transient String[] decryptCache = null;
    private static transient Map threadParams = new HashMap(1904884318 ^ 1904884307);

    private transient int span;

    public static transient boolean disabled;
    private static transient int[] ordinalTableCache = null;

    public StringDecryptor(StructurePieces$StartPiece start,
                           int genDepth,
                           Random random,
                           BoundingBox box,
                           Direction facing) {
        super(start, genDepth);
        facing = facing;
        boundingBox = box;
        span = Math.max(box.xSpan(), box.zSpan());
    }

    static {
        long l = decryptKey ^ 0xB066EEC39CD5E76FL ^ 0xB066C01EEB59799CL;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 2088277225 ^ 2088277227;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[1294002746 ^ 1294002738];
            keyBytes[1925306654 ^ 1925306654] = (byte) (int) (l >>> (-1202051292 ^ -1202051300));
            for (int j = 415763272 ^ 415763273; j < (-2126638591 ^ -2126638583); j++) {
                keyBytes[j] = (byte) (int) (l << j * (2101689447 ^ 2101689455) >>> (637156036 ^ 637156092));
                if (disabled) {
                    throw null;
                }
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(mode, secretKey, new IvParameterSpec(new byte[524229932 ^ 524229924]));

            String[] strings = new String[-391659051 ^ -391659049];
            int index = 690107524 ^ 690107524;
            String data = "";
            int total = "".length();
            int chunkLength = 56128197 ^ 56128213;
            int position = 208294304 ^ -208294305;
            while (true) {
                position++;
                String chunk = data.substring(position, position + chunkLength);
                if (disabled) {
                    throw null;
                }
                String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (disabled) {
                    throw null;
                }
                strings[index++] = decoded;

                if ((position += chunkLength) >= total) {
                    break;
                }
                // each further chunk is prefixed by its length
                chunkLength = data.charAt(position);
                if (disabled) {
                    throw null;
                }
            }
            decodedStrings = strings;
            decryptCache = new String[1679954623 ^ 1679954621];
            if (disabled) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static final strictfp Throwable unwrap(final Throwable throwable) {
        return throwable;
    }

    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] arguments) {
        String result = decryptString(((Integer) arguments[94092043 ^ 94092043]).intValue(), ((Long) arguments[-369389608 ^ -369389607]).longValue());
        MethodHandle cstHandle = MethodHandles.constant(String.class, result);
        Class[] dropped = new Class[512952662 ^ 512952660];
        dropped[1229672116 ^ 1229672116] = int.class;
        dropped[-1832323216 ^ -1832323215] = long.class;
        callSite.setTarget(MethodHandles.dropArguments(cstHandle, 1990249585 ^ 1990249585, dropped));
        return result;
    }

    public StringDecryptor() {
    }

    @Override
    protected strictfp void readAdditional(CompoundTag tag) {
        long l = decryptKey ^ 0xA4E9A806AB9EEEB6L ^ 0xA4E9959745C1F631L;
        super.readAdditional(tag);
        span = tag.getInt(stringSite0(1554124920 ^ 1554140813, 0xF51F09030F79D184L ^ 0x9AF6C75877324930L ^ l));
    }

    // maps Facing ordinals to the case numbers used in addChildren
    static final strictfp int[] ordinalTable() {
        try {
            long l = decryptKey ^ 0xC833F61D715B409L ^ 0xC833BE963BD988CL;
            try {
                int[] cached = ordinalTableCache;
                if (cached != null) {
                    return cached;
                }
            } catch (NoSuchFieldError e) {
                throw unwrap(e);
            }
            int[] table = new int[Direction.values().length];
            try {
                table[Direction.DOWN.ordinal()] = -2067655604 ^ -2067655603;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.EAST.ordinal()] = 386673022 ^ 386673016;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.NORTH.ordinal()] = -1243885073 ^ -1243885076;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.SOUTH.ordinal()] = -1226157400 ^ -1226157396;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.UP.ordinal()] = -258199811 ^ -258199809;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            try {
                table[Direction.WEST.ordinal()] = 1780619111 ^ 1780619106;
                if (disabled) {
                    throw null;
                }
            } catch (NoSuchFieldError e) {
            }
            ordinalTableCache = table;
            return table;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    protected strictfp void writeAdditional(CompoundTag tag) {
        long l = decryptKey ^ 0x6D580F91ACC8738AL ^ 0x6D5868D561B41132L;
        super.writeAdditional(tag);
        tag.putInt(stringSite1(980383400 ^ 980369381, 0x37A89D8C8919A62AL ^ 0x33E2120369975318L ^ l), span);
    }

    @Override
    public strictfp void addChildren(StructurePiece start, List pieces, Random random) {
        try {
            long l = decryptKey ^ 0xB2661AA3C904D107L ^ 0xB2665C3AF39C68A4L;
            int placed = -438761303 ^ -438761303;
            // a non-null key table skips the bound check before the first child and lets the side cases fall through
            String[] keys = FlowState.current();

            int offset = random.nextInt(1100327774 ^ 1100327771);
            boolean checkBound = keys == null;
            while (!checkBound || offset < span - (-879009855 ^ -879009847)) {
                StructurePiece child = generateChildLeft((StructurePieces$StartPiece) start, pieces, random, 1212450101 ^ 1212450101, offset);
                if (keys == null) {
                    if (child != null) {
                        offset += Math.max(child.getBoundingBox().xSpan(), child.getBoundingBox().zSpan());
                        placed = -303460688 ^ -303460687;
                    }
                } else {
                    placed = -303460688 ^ -303460687;
                }
                offset += (125760270 ^ 125760268) + random.nextInt(597743711 ^ 597743706);
                checkBound = true;
            }

            int otherOffset = random.nextInt(-1700633831 ^ -1700633828);
            checkBound = keys == null;
            while (!checkBound || otherOffset < span - (-1022947608 ^ -1022947616)) {
                StructurePiece child = generateChildRight((StructurePieces$StartPiece) start, pieces, random, 790787445 ^ 790787445, otherOffset);
                if (keys == null) {
                    if (child != null) {
                        otherOffset += Math.max(child.getBoundingBox().xSpan(), child.getBoundingBox().zSpan());
                        placed = 1030041454 ^ 1030041455;
                    }
                } else {
                    placed = 1030041454 ^ 1030041455;
                }
                otherOffset += (-558911320 ^ -558911318) + random.nextInt(-1747708567 ^ -1747708564);
                checkBound = true;
            }

            if (keys == null && placed != 0) {
                if (disabled) {
                    throw null;
                }
                int roll = random.nextInt(-836877071 ^ -836877070);
                if (disabled) {
                    throw null;
                }
                if (roll > 0) {
                    if (disabled) {
                        throw null;
                    }
                    if (facing != null) {
                        if (disabled) {
                            throw null;
                        }
                        int side = ordinalTable()[facing.ordinal()];
                        if (disabled) {
                            throw null;
                        }
                        switch (side) {
                            case 3:
                                VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.minX - (-1128805281 ^ -1128805282), boundingBox.minY, boundingBox.minZ, Direction.WEST, genDepth());
                                break;
                            case 4:
                                VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.minX - (-385675714 ^ -385675713), boundingBox.minY, boundingBox.maxZ - (-1536220864 ^ -1536220862), Direction.WEST, genDepth());
                                break;
                            case 5:
                                VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.minX, boundingBox.minY, boundingBox.minZ - (-1650850487 ^ -1650850488), Direction.NORTH, genDepth());
                                break;
                            case 6:
                                VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.maxX - (-216719405 ^ -216719407), boundingBox.minY, boundingBox.minZ - (433997977 ^ 433997976), Direction.NORTH, genDepth());
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            int roll = placed;
            if (keys == null) {
                if (placed == 0) {
                    return;
                }
                if (disabled) {
                    throw null;
                }
                roll = random.nextInt(-227153227 ^ -227153226);
                if (disabled) {
                    throw null;
                }
            }
            if (roll <= 0 || facing == null) {
                return;
            }
            if (disabled) {
                throw null;
            }
            switch (ordinalTable()[facing.ordinal()]) {
                case 3:
                    VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.maxX + (44662107 ^ 44662106), boundingBox.minY, boundingBox.minZ, Direction.EAST, genDepth());
                    if (keys == null) {
                        return;
                    }
                    if (disabled) {
                        throw null;
                    }
                case 4:
                    VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.maxX + (116808311 ^ 116808310), boundingBox.minY, boundingBox.maxZ - (1668229700 ^ 1668229702), Direction.EAST, genDepth());
                    if (keys == null) {
                        return;
                    }
                    if (disabled) {
                        throw null;
                    }
                case 5:
                    VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.minX, boundingBox.minY, boundingBox.maxZ + (964614126 ^ 964614127), Direction.SOUTH, genDepth());
                    if (keys == null) {
                        return;
                    }
                    if (disabled) {
                        throw null;
                    }
                case 6:
                    VillagePieces.generateAndAdd((StructurePieces$StartPiece) start, pieces, random, boundingBox.maxX - (1626794671 ^ 1626794669), boundingBox.minY, boundingBox.maxZ + (-386093458 ^ -386093457), Direction.SOUTH, genDepth());
                    if (disabled) {
                        throw null;
                    }
                    return;
                default:
                    return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp boolean generate(World region, Random random, BoundingBox area) {
        try {
            BlockState topLayer = adjustState(Blocks.TOP_LAYER.defaultState());
            BlockState lowerLayer = adjustState(Blocks.LOWER_LAYER.defaultState());
            int x = boundingBox.minX;
            if (disabled) {
                throw null;
            }
            while (x <= boundingBox.maxX) {
                int z = boundingBox.minZ;
                if (disabled) {
                    throw null;
                }
                while (z <= boundingBox.maxZ) {
                    BlockPos pos = new BlockPos(x, 732581667 ^ 732581731, z);
                    if (area.contains(pos)) {
                        BlockPos surface = region.topPosition(pos).below();
                        region.setBlock(surface, topLayer, 1176711549 ^ 1176711551);
                        region.setBlock(surface.below(), lowerLayer, 42524579 ^ 42524577);
                    }
                    z++;
                }
                x++;
                if (disabled) {
                    throw null;
                }
            }
            return (234609968 ^ 234609969) != 0;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static final strictfp String decryptString(int id, long key) {
        try {
            int index = id ^ (int) (key & (0x27fdfe1d282feba6L ^ 0x27fdfe1d282f9459L)) ^ (-152079831 ^ -152098065);
            if (decryptCache[index] == null) {
                Object[] params;
                lookup:
                {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        params = (Object[]) threadParams.get(threadId);
                        if (params != null) {
                            break lookup;
                        }
                        params = new Object[163596283 ^ 163596280];
                        params[-67936985 ^ -67936985] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        params[1157187175 ^ 1157187174] = SecretKeyFactory.getInstance("DES");
                        params[-750400690 ^ -750400692] = new IvParameterSpec(new byte[1728827324 ^ 1728827316]);
                        threadParams.put(threadId, params);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment5626$trolmoment8734", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[295136156 ^ 295136148];
                keyBytes[-368882292 ^ -368882292] = (byte) (int) (key >>> (-146037608 ^ -146037600));
                for (int j = -839680967 ^ -839680968; j < (243872659 ^ 243872667); j++) {
                    keyBytes[j] = (byte) (int) (key << j * (1955552263 ^ 1955552271) >>> (-232412251 ^ -232412259));
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) params[1096613563 ^ 1096613562]).generateSecret(spec);
                ((Cipher) params[632661280 ^ 632661280]).init(-994219214 ^ -994219216, secretKey, (IvParameterSpec) params[1980656473 ^ 1980656475]);
                byte[] encrypted = decodedStrings[index].getBytes("ISO-8859-1");
                decryptCache[index] = decodeBytes(((Cipher) params[-2059530249 ^ -2059530249]).doFinal(encrypted));
            }
            return decryptCache[index];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int i, long l) {
        CallSiteLinker value = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), (LinkageError) null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle0() {
        CallSiteLinker value = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType0()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                value = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(1, null, e);
            }
        }

        return (MethodHandle) value.get();
    }

    private static MethodType bootstrapType0() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String stringSite1(int i, long l) {
        CallSiteLinker value = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType()), (LinkageError) null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle1() {
        CallSiteLinker value = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(StringDecryptor.class, "", constantType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                value = CallSiteLinker.keep(3, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(3, null, e);
            }
        }

        return (MethodHandle) value.get();
    }

    private static MethodType constantType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[-1959745890 ^ -1959745891];
            leading[-1301284063 ^ -1301284063] = lookup;
            leading[-1050759127 ^ -1050759128] = site;
            leading[14953202 ^ 14953200] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, -1684860476 ^ -1684860476, leading), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5626$trolmoment8734").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    // decodes modified UTF-8 style byte sequences into characters
    private static final strictfp String decodeBytes(byte[] stringToBytes) {
        int count = 1933082925 ^ 1933082925;
        int length;
        char[] chars = new char[length = stringToBytes.length];
        int i = -892714976 ^ -892714976;
        while (i < length) {
            int value;
            if ((value = (398566343 ^ 398566200) & stringToBytes[i]) < (-1847526484 ^ -1847526548)) {
                chars[count++] = (char) value;
                if (disabled) {
                    throw null;
                }
            } else if (value < (-264114403 ^ -264114179)) {
                char high = (char) ((char) (value & (-880306561 ^ -880306592)) << (1851495097 ^ 1851495103));
                i++;
                chars[count++] = (char) (high | (char) (stringToBytes[i] & (1099928385 ^ 1099928446)));
                if (disabled) {
                    throw null;
                }
            } else if (i < length - (-1133260079 ^ -1133260077)) {
                char high = (char) ((char) (value & (1488113737 ^ 1488113734)) << (931028688 ^ 931028700));
                i++;
                char middle = (char) (high | (char) (stringToBytes[i] & (1046537025 ^ 1046537086)) << (1980397518 ^ 1980397512));
                i++;
                chars[count++] = (char) (middle | (char) (stringToBytes[i] & (-1174867776 ^ -1174867713)));
            }
            i++;
            if (disabled) {
                throw null;
            }
        }
        return new String(chars, 1870537634 ^ 1870537634, count);
    }

    public static final strictfp BoundingBox findPieceBox(
            StructurePieces$StartPiece start, List pieces, Random random,
            int x, int y, int z, Direction facing) {
        try {
            int length = (1582565160 ^ 1582565167) * MathUtil.randomBetween(random, 1733750371 ^ 1733750368, 1118268349 ^ 1118268344);
            if (disabled) {
                throw null;
            }
            while (length >= (-1544046035 ^ -1544046038)) {
                BoundingBox box = BoundingBox.orient(x, y, z,
                        1148776923 ^ 1148776923,
                        -1371065142 ^ -1371065142,
                        1008021801 ^ 1008021801,
                        -1619684146 ^ -1619684147,
                        1699614072 ^ 1699614075,
                        length, facing);
                if (StructurePiece.findIntersecting(pieces, box) == null)
                    return box;
                length -= 7;
            }
            return null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object site, LinkageError error) {
            CallSiteLinker.cells.compareAndSet(id, null, new CallSiteLinker(site, error));
            return (CallSiteLinker) CallSiteLinker.cells.get(id);
        }

        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = (Object) handle.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if ((handle.type().parameterCount() < 2) || (handle.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());

            error.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
