/*
 * Keeps map records in the world's saved data under names made from a decrypted text prefix plus
 * the item stack's metadata, creates a new record when none exists, and on the server draws the
 * terrain around the holder into the record's 128 by 128 color array. resolveNode is the shared
 * entry point: onUpdate, addInformation and fetch go through it, and onCreated uses it to build a
 * copy one scale step coarser. Every literal text comes from a stringSiteN call. Each such call
 * links a MutableCallSite whose first run decrypts an entry of the DES-encrypted table filled by
 * the static initializer, then pins that result as a constant. The static fields must be set up in
 * order, seed first, so the initializer and decrypt can derive their keys.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.MapColor;
import game.Chunk;
import game.Player;
import game.ItemStack;
import game.Items;
import game.MapItemBase;
import world.BlockPos;
import world.MutableBlockPos;
import game.DirtBlock;
import game.StoneBlock;
import game.StoneBlock$Variant;

public final class MapItem extends MapItemBase {

    /**
     * Class-wide seed built once at class load from Bootstrap2 and this class. Each method XORs it
     * with its own constant to get its local key, which then feeds the long argument of every
     * string lookup in that method.
     */
    private static transient long seed = Bootstrap2.combine(0x26d30a86609ce7bbL ^ 0xd24caf1ebb9e43caL, 0x672922c5ce99d67dL ^ 0x3517f31780e71a06L, MethodHandles.lookup().lookupClass()).update(0x5c9c2d8befb36c9aL ^ 0x5c9cebd7b125b833L);
    /**
     * Encrypted text table, one entry per index, filled by the static initializer and read by
     * decrypt.
     */
    private static transient String[] strings;
    /**
     * Cache of decrypted texts, parallel to strings. A null slot means that index has not been
     * decrypted yet.
     */
    private static transient String[] decoded;
    /**
     * Maps a thread id to that thread's Object[3] of DES cipher, key factory and zero IV. Each
     * thread reuses its own Cipher instance. The initial capacity works out to 13.
     */
    private static transient Map cipherCache = new HashMap(585462852 ^ 585462857);
    // Always false; guards the unreachable throws below.
    public static transient boolean flowGuard;

    /**
     * Returns the map record named by the stack's metadata, creating and registering a new one on
     * the server when none is stored yet.
     */
    public strictfp MapData resolveNode(ItemStack ctx, World store) {
        long key = seed ^ (0x7215c05c1faf93fL ^ 0x7215afd94485494L);
        // The lookup name is a decrypted prefix followed by the stack's metadata, so two stacks
        // with the same metadata share one record.
        String s = new StringBuilder(stringSite0(-756185515 ^ -756159837, 0xa1a76b9b7b1d75eeL ^ 0x88a2ad13f49c8cc9L ^ key)).append(ctx.getMetadata()).toString();
        MapData node = ((MapData) store.loadData(MapData.class, s));
        // On the client nothing is ever created here, so the result can be null when the server
        // has not sent the record yet. Callers must handle that.
        if (node != null || store.isRemote) return (node);
        if (flowGuard) throw null;
        // Takes a fresh id from the world's counter, named by another decrypted text, and writes
        // it onto the stack.
        ctx.setDamage(store.getUniqueDataId(stringSite1(-101450904 ^ -101468673, 0x37b96f0ce9db1d44L ^ 0x1e613a8606ebc600L ^ key)));
        // The name is rebuilt after the id is written, so the new record is keyed by the stack as
        // it now stands, not by the name that missed at the lookup above.
        String s1 = new StringBuilder(stringSite2(1459226102 ^ 1459242950, 0x30d5b0416681701dL ^ 0x25bf7c56a85027fbL ^ key)).append(ctx.getMetadata()).toString();
        node = new MapData(s1);
        // New records start at scale 3, which is 8 blocks per pixel.
        node.scale = ((byte) (-1356096956 ^ -1356096953));
        // Centers the grid cell holding the world spawn, using the scale just set, so scale has to
        // be assigned first.
        node.calculateCenter(store.getWorldInfo().getSpawnX(), store.getWorldInfo().getSpawnZ(), node.scale);
        node.dimension = ((byte) store.provider.getDimensionId());
        // Marked dirty before it is registered so the world's data storage will write it out.
        node.markDirty();
        store.setData(s1, node);
        return (node);
    }

    /**
     * Runs when the item is crafted or made. If the stack's tag carries the flag named by a
     * decrypted text, it swaps the stack onto a new record one scale step coarser than its current
     * one.
     */
    @Override
    public strictfp void onCreated(ItemStack ctx, World store, Player visitor) {
        long key = seed ^ (0x18be4c3ab6e9f5f5L ^ 0x18be217d38162bc3L);
        // Stacks with no tag, or with the flag false, keep their existing record untouched.
        if (!(ctx.hasTag() && ctx.getTag().getBoolean(stringSite3(1335842867 ^ 1335828998, 0xd3b533609ee251d2L ^ 0x903976d57835cdadL ^ key)))) return;
        if (flowGuard) throw null;
        // Needs Items.filledMap to be a MapItem. The source record is resolved before the stack
        // gets its new id, so it is the record the stack pointed at until now.
        MapData source = ((MapItem) Items.filledMap).resolveNode(ctx, store);
        ctx.setDamage(store.getUniqueDataId(stringSite4(781086968 ^ 781079500, 0x9a9b85d5e1ab00baL ^ 0x87671531f845c5c7L ^ key)));
        MapData target = new MapData(new StringBuilder(stringSite5(2043004808 ^ 2042987960, 0x67314843f58f7973L ^ 0x725befebe0135d08L ^ key)).append(ctx.getMetadata()).toString());
        // Scale grows by one. For example, source scale 3 gives 4, and source scale 4 gives 5,
        // which the check below caps back to 4.
        target.scale = ((byte) (source.scale + (881758110 ^ 881758111)));
        if (target.scale > (1909733187 ^ 1909733191)) {
            target.scale = ((byte) (1301803888 ^ 1301803892));
            if (flowGuard) throw null;
        }
        // The center is recomputed from the source's center at the coarser scale, so the new grid
        // cell contains the old map's area.
        target.calculateCenter(source.xCenter, source.zCenter, target.scale);
        target.dimension = (source.dimension);
        target.markDirty();
        // The storage name is built from the stack's metadata after the new id was set, matching
        // the name resolveNode will look up next time.
        store.setData(new StringBuilder(stringSite6(374833266 ^ 374850114, 0x79e5a072915c2241L ^ 0x6c8f07da84c0063aL ^ key)).append(ctx.getMetadata()).toString(), target);
    }

    /**
     * Links a call site of the given type. Its first target is the constant() method, with lookup,
     * site and name bound in front and the caller's (int, long) arguments gathered into one
     * Object[].
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs all type.parameterCount() trailing arguments, here the int and the
            // long, into the Object[] that constant() receives.
            MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            // The array has three slots: lookup at 0, site at 1 and name at 2.
            Object[] os = new Object[1634023560 ^ 1634023563];
            os[-34364554 ^ -34364554] = lookup;
            os[181403313 ^ 181403312] = site;
            os[-71540167 ^ -71540165] = s;
            // Binds the three values at position 0, leaving only the collected arguments open.
            handle = MethodHandles.insertArguments(handle, 1676441768 ^ 1676441768, os);
            // Adapts the handle's Object return and parameter types to the exact site type, so
            // invokeExact with (int, long) returning String matches.
            handle = MethodHandles.explicitCastArguments(handle, type);
            site.setTarget(handle);
        } catch (Exception exception) {
            // A linking failure is wrapped with the name and method type so the failing site can
            // be identified.
            throw new RuntimeException(new StringBuilder().append(" ").append("/trolmoment9440").append(" : ").append(s).append(" : ").append(type.toString()).toString(), exception);
        }
        if (flowGuard) throw null;
        // The site is returned before any call, so the first invocation runs constant(), which
        // then rebinds it.
        return (site);
    }

    public MapItem() {
        // The expression is 1 != 0, so the item is marked as having subtypes, one per metadata
        // value.
        setHasSubtypes((1510906935 ^ 1510906934) != 0);
    }

    /**
     * Looks up the record for map id i under the decrypted prefix plus i, or creates an empty one.
     * Unlike resolveNode, a new record here gets no scale or center and is not marked dirty.
     */
    public static final strictfp MapData cacheNode(int i, World store) {
        long key = seed ^ (0x31d8df463e886821L ^ 0x31d8e5a428d6c0abL);
        String s = new StringBuilder(stringSite7(-475499206 ^ -475515126, 0x64a686a3c48c5edbL ^ 0x71cc76ae49b10c1cL ^ key)).append(i).toString();
        MapData node = ((MapData) store.loadData(MapData.class, s));
        if (node == null) {
            node = new MapData(s);
            store.setData(s, node);
        }
        return (node);
    }

    /**
     * Per-tick hook. On the server it resolves the record, lets a Player holder refresh its viewer
     * state, and draws terrain only while z is true.
     */
    @Override
    public strictfp void onUpdate(ItemStack ctx, World store, Entity visitor, int i, boolean z) {
        long key = seed ^ (0xc59228caaae0b5ddL ^ 0xc59217cf22e3560dL);
        // Only the server creates records or draws, so client ticks do nothing.
        if (!store.isRemote) {
            MapData node = resolveNode(ctx, store);
            if (visitor instanceof Player) node.updateViewers(((Player) visitor), ctx);
            // With z false the viewer update above still runs, but no terrain is sampled.
            if (!z) return;
            apply(store, visitor, node);
            if (flowGuard) throw null;
        }
    }

    /**
     * Adds tooltip lines when z is true: a single line if no record exists, otherwise a line with
     * the blocks-per-pixel factor and one with the scale level.
     */
    @Override
    public strictfp void addInformation(ItemStack ctx, Player visitor, List list, boolean z) {
        long key = seed ^ (0xbdd8cabe3de81848L ^ 0xbdd89bb6ef2d0cbaL);
        // Uses the player's world. On a server world this can create and register a record even
        // when z is false and nothing is shown.
        MapData node = resolveNode(ctx, visitor.world);
        if (!z) return;
        if (node == null) {
            if (flowGuard) throw null;
            // The null case is reached only on the client, because on the server resolveNode
            // always returns a record.
            list.add(stringSite8(-2108739872 ^ -2108727916, 0x507738df21077f0bL ^ 0x1e0f7fc97bb0a0f3L ^ key));
            if (flowGuard) throw null;
            return;
        }
        // The factor is 1 << scale. For example, scale 3 appends 8 and scale 0 appends 1.
        list.add(new StringBuilder(stringSite9(80501487 ^ 80492411, 0x5a79d2690d065fb2L ^ 0x4f69f1417b451eafL ^ key)).append((115667193 ^ 115667192) << node.scale).toString());
        // Shows the scale against the maximum of 4, for example 3/4).
        list.add(new StringBuilder(stringSite10(1005868774 ^ 1005872195, 0x67103055f59d3350L ^ 0x697587f1fe6ead7eL ^ key)).append(node.scale).append("/").append(873660163 ^ 873660167).append(")").toString());
    }

    /**
     * Returns the decrypted text for a site. It maps message and key to a table index and, on
     * first use of that index, decrypts strings[n] with a DES key built from presentKey, then
     * caches the result in decoded[n].
     */
    private static final strictfp String decrypt(int message, long presentKey) {
        try {
            // The index is message XOR the low 15 bits of presentKey (the mask comes to 0x7fff)
            // XOR a fixed constant. A different key for the same message gives a different index.
            int n = message ^ (int) (presentKey & (0xf002f304617a8dd0L ^ 0xf002f304617af22fL)) ^ (1162490697 ^ 1162496512);
            if (decoded[n] == null) {
                Object[] os;
                cached: {
                    try {
                        // The cipher objects are per thread because a Cipher instance holds state
                        // between init and doFinal.
                        Long key = Thread.currentThread().getId();
                        os = ((Object[]) cipherCache.get(key));
                        if (os != null) break cached;
                        // Slots: 0 holds the Cipher, 1 the SecretKeyFactory, 2 an IV of 8 zero
                        // bytes.
                        os = new Object[857653581 ^ 857653582];
                        os[868989737 ^ 868989737] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        os[-823807755 ^ -823807756] = SecretKeyFactory.getInstance("DES");
                        os[961638249 ^ 961638251] = new IvParameterSpec(new byte[-1720143147 ^ -1720143139]);
                        cipherCache.put(key, os);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9440", e);
                    }
                    if (flowGuard) throw null;
                }
                // The 8-byte DES key takes presentKey's bytes in big-endian order. Byte 0 is bits
                // 63 to 56, and byte i is (presentKey << 8i) >>> 56 for i from 1 to 7.
                byte[] bs = new byte[743889714 ^ 743889722];
                bs[551448502 ^ 551448502] = (byte) (presentKey >>> (-1386339510 ^ -1386339470));
                for (int i = 41056098 ^ 41056099; i < (1611092552 ^ 1611092544); i++) {
                    bs[i] = (byte) (presentKey << i * (-1182529278 ^ -1182529270) >>> (910106410 ^ 910106386));
                    if (flowGuard) throw null;
                }
                DESKeySpec spec = new DESKeySpec(bs);
                SecretKey secret = ((SecretKeyFactory) os[756837259 ^ 756837258]).generateSecret(spec);
                ((Cipher) os[-2005815500 ^ -2005815500]).init(1878566322 ^ 1878566320, secret, (IvParameterSpec) os[-764201529 ^ -764201531]);
                // The table entries hold one byte per char, so ISO-8859-1 turns them back into
                // exactly the ciphertext bytes.
                byte[] bytes = strings[n].getBytes("ISO-8859-1");
                decoded[n] = decodeBytes(((Cipher) os[-1637338818 ^ -1637338818]).doFinal(bytes));
            }
            return (decoded[n]);
        } catch (Throwable t) {
            // Any failure, checked or not, leaves unchanged through rethrow, without a wrapper.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException passThrough(FlowException exception) { return (exception); }

    /**
     * Draws the terrain around the holder into the record's color array, one 16-column stripe per
     * tick plus any column that follows a changed one. Every guarded step below runs only while ss
     * is null.
     */
    public strictfp void apply(World store, Entity visitor, MapData node) {
        long key = seed ^ (0x54c990370db360a0L ^ 0x54c9ea41bddd6338L);
        // A non-null ss makes each guarded block exit early, skipping its check.
        String[] ss = FlowState.current();
        int scale;
        check: {
            scale = store.provider.getDimensionId();
            if (ss != null) break check;
            // A holder in a different dimension from the record draws nothing.
            if (scale != node.dimension) return;
            if (flowGuard) throw null;
            scale = visitor instanceof Player ? 1 : 0;
            if (flowGuard) throw null;
        }
        sizing: {
            if (ss != null) break sizing;
            // Holders that are not a Player draw nothing, which also makes the later cast to
            // Player hold.
            if (scale == 0) return;
            if (flowGuard) throw null;
            // Blocks per pixel. For example, scale 3 gives 8.
            scale = (-169407797 ^ -169407798) << node.scale;
            if (flowGuard) throw null;
        }
        int baseX = node.xCenter;
        int baseY = node.zCenter;
        // The holder's pixel column, with the map center at pixel 64. For example, scale 1, center
        // x 0 and posX 10.5 give floor(10.5) / 1 + 64 = 74. The variable maxX on the next line is
        // the same for z.
        int minX = MathUtil.floor(visitor.posX - baseX) / scale + (418364099 ^ 418364035);
        int maxX = MathUtil.floor(visitor.posZ - baseY) / scale + (1116273257 ^ 1116273193);
        // The drawing radius in pixels is 128 / scale. Scale 0 gives 128, and scale 4 (16 blocks
        // per pixel) gives 8.
        int radius = (1783515851 ^ 1783515723) / scale;
        halve: {
            int noSky;
            flagged: {
                noSky = store.provider.hasNoSky() ? 1 : 0;
                if (ss != null) break flagged;
                if (noSky == 0) break halve;
                if (flowGuard) throw null;
                // Without a sky, for example in a cave dimension, the radius is halved: 64 becomes
                // 32.
                noSky = radius / (-150622460 ^ -150622458);
                if (flowGuard) throw null;
            }
            radius = noSky;
        }
        MapData$PlayerInfo rgb = node.getViewerInfo((Player) visitor);
        // The viewer's step counter picks which stripe of columns this tick redraws.
        rgb.step += (-325746545 ^ -325746546);
        int lastColor = (1343406016 ^ 1343406016);
        // Columns run from minX - radius + 1 up to minX + radius - 1.
        int x = minX - radius + (124396989 ^ 124396988);
        boolean checkX = ss == null;
        while (true) {
            if (checkX) {
                if (x >= minX + radius) return;
                checkX = false;
            } else {
                column: {
                    int pending;
                    ready: {
                        // A column is redrawn when x & 15 equals step & 15. For example, step 35
                        // redraws columns 3, 19, 35 and so on.
                        pending = x & (1538190381 ^ 1538190370);
                        if (ss != null) break ready;
                        if (flowGuard) throw null;
                        due: {
                            if (pending == (rgb.step & (-1373294810 ^ -1373294807))) break due;
                            // Otherwise the column is redrawn only if lastColor shows that a pixel
                            // changed in the previous column. Either way the flag is reset to 0
                            // before drawing.
                            pending = lastColor;
                            if (ss != null) break ready;
                            if (flowGuard) throw null;
                            if (pending == 0) break column;
                            if (flowGuard) throw null;
                        }
                        pending = (1401849325 ^ 1401849325);
                    }
                    lastColor = pending;
                    double lastHeight = 0.0;
                    // Rows start one above the window so that row's height can seed lastHeight for
                    // the first visible row's shading.
                    int y = maxX - radius - (-575905047 ^ -575905048);
                    boolean checkY = ss == null;
                    while (true) {
                        if (checkY) {
                            if (y >= maxX + radius) break column;
                            checkY = false;
                        } else {
                            pixel: {
                                int px;
                                rowCheck: {
                                    px = x;
                                    if (ss != null) break rowCheck;
                                    if (flowGuard) throw null;
                                    // Pixels must lie with x from 0 to 127 and y from -1 to 127.
                                    // The -1 limit comes from 2124448206 ^ -2124448207, which is
                                    // -1 since a ^ ~a = -1.
                                    if (px < 0) break pixel;
                                    px = y;
                                }
                                int limit;
                                lowCheck: {
                                    limit = (2124448206 ^ -2124448207);
                                    if (ss != null) break lowCheck;
                                    if (px < limit) break pixel;
                                    if (flowGuard) throw null;
                                    px = x;
                                    limit = (-204060257 ^ -204060385);
                                    if (flowGuard) throw null;
                                }
                                highXCheck: {
                                    if (ss != null) break highXCheck;
                                    if (px >= limit) break pixel;
                                    if (flowGuard) throw null;
                                    px = y;
                                    limit = (-145615422 ^ -145615550);
                                    if (flowGuard) throw null;
                                }
                                highYCheck: {
                                    if (ss != null) break highYCheck;
                                    if (px >= limit) break pixel;
                                    if (flowGuard) throw null;
                                    px = x;
                                    limit = minX;
                                    if (flowGuard) throw null;
                                }
                                int offsetX = px - limit;
                                int offsetY = y - maxX;
                                int distance;
                                edge: {
                                    inner: {
                                        // Squared distance from the holder's pixel. Pixels farther
                                        // out than radius - 2 get edge flag 1, closer ones get 0.
                                        distance = offsetX * offsetX + offsetY * offsetY;
                                        if (ss != null) break inner;
                                        if (distance <= (radius - (589003533 ^ 589003535)) * (radius - (340206246 ^ 340206244))) {
                                            distance = (71812401 ^ 71812401);
                                            break edge;
                                        }
                                        if (flowGuard) throw null;
                                        distance = (699534807 ^ 699534806);
                                        if (flowGuard) throw null;
                                    }
                                    if (flowGuard) throw null;
                                }
                                // Converts the pixel back to world coordinates, taking its first
                                // block. For example, scale 2, center 0 and x 70 give (0 + 70 -
                                // 64) * 2 = 12.
                                int worldX = (baseX / scale + x - (1303487240 ^ 1303487304)) * scale;
                                int worldZ = (baseY / scale + y - (-431940383 ^ -431940447)) * scale;
                                Multiset multiset = HashMultiset.create();
                                Chunk rs = store.getChunkAt(new BlockPos(worldX, (362549911 ^ 362549911), worldZ));
                                int localX;
                                loaded: {
                                    localX = rs.isEmpty() ? 1 : 0;
                                    if (ss != null) break loaded;
                                    // Pixels over an empty chunk are skipped, which leaves their
                                    // stored color as it was.
                                    if (localX != 0) break pixel;
                                    if (flowGuard) throw null;
                                    // Chunk-local coordinates are the low 4 bits. Adding dx and dy
                                    // assumes the scale-sized block stays inside that chunk, which
                                    // holds for the power-of-two scales up to 16.
                                    localX = worldX & (-226239666 ^ -226239679);
                                    if (flowGuard) throw null;
                                }
                                int localZ = worldZ & (-1899990731 ^ -1899990726);
                                int total = (-1752022977 ^ -1752022977);
                                double R = 0.0;
                                sampled: {
                                    surface: {
                                        int seedValue;
                                        noise: {
                                            seedValue = store.provider.hasNoSky() ? 1 : 0;
                                            if (ss != null) break noise;
                                            if (seedValue == 0) break surface;
                                            if (flowGuard) throw null;
                                            // Without a sky the surface is a fixed pattern from a
                                            // hash of the world position, not from real blocks.
                                            seedValue = worldX + worldZ * (1023381661 ^ 1023154466);
                                            if (flowGuard) throw null;
                                        }
                                        int hash = seedValue * seedValue * (1696578043 ^ 1690492586) + seedValue * (1575927372 ^ 1575927367);
                                        pattern: {
                                            stone: {
                                                // Bit 20 of the hash chooses dirt or stone for the
                                                // whole pixel.
                                                int bit = hash >> (700384984 ^ 700384972) & (-2052197907 ^ -2052197908);
                                                if (ss != null) break pattern;
                                                if (bit != 0) break stone;
                                                if (flowGuard) throw null;
                                                // Dirt is added with count 10 and stone with 100.
                                                // Only one of them is added, so the pixel's most
                                                // common color is that block's.
                                                multiset.add(Blocks.dirt.getMapColor(Blocks.dirt.getDefaultState().withProperty(DirtBlock.VARIANT, ToggleProperty$Mode.NORMAL)), (-330671770 ^ -330671764));
                                                if (ss == null) break pattern;
                                                if (flowGuard) throw null;
                                                break stone;
                                            }
                                            multiset.add(Blocks.stone.getMapColor(Blocks.stone.getDefaultState().withProperty(StoneBlock.VARIANT, StoneBlock$Variant.STONE)), (-1485722614 ^ -1485722514));
                                            if (flowGuard) throw null;
                                        }
                                        // The height is fixed at 100, so shading from height
                                        // change is zero for no-sky maps.
                                        R = 100.0;
                                        if (ss == null) break sampled;
                                    }
                                    MutableBlockPos mutable = new MutableBlockPos();
                                    int dx = (-251345462 ^ -251345462);
                                    boolean checkDx = ss == null;
                                    rows:
                                    while (true) {
                                        if (!checkDx) {
                                            int dy = (-715548466 ^ -715548466);
                                            boolean checkDy = ss == null;
                                            while (true) {
                                                if (checkDy) {
                                                    // Loops dx and dy over 0 to scale - 1, the scale by
                                                    // scale square of blocks behind this pixel.
                                                    if (dy >= scale) {
                                                        dx++;
                                                        checkDx = true;
                                                        continue rows;
                                                    }
                                                    checkDy = false;
                                                    continue;
                                                }
                                                // Starts one above the chunk's height value, so the
                                                // first decrement in the walk lands on the top
                                                // block.
                                                int d_ = rs.getHeight(dx + localX, dy + localZ) + (-614950276 ^ -614950275);
                                                BlockState rgba = Blocks.air.getDefaultState();
                                                if (ss == null) {
                                                    if (d_ > (1539401392 ^ 1539401393)) {
                                                        // walk down past blocks without a map color
                                                        do {
                                                            d_--;
                                                            rgba = rs.getBlockState(mutable.set(dx + localX, d_, dy + localZ));
                                                        } while (rgba.getBlock().getMapColor(rgba) == MapColor.AIR && d_ > 0);
                                                        if (d_ > 0) {
                                                            if (flowGuard) throw null;
                                                            boolean liquid = rgba.getBlock().getMaterial().isLiquid();
                                                            if (flowGuard) throw null;
                                                            if (liquid) {
                                                                if (flowGuard) throw null;
                                                                // count the depth of the liquid column
                                                                int D = d_ - (-561033788 ^ -561033787);
                                                                Block block;
                                                                do {
                                                                    block = rs.getBlock(dx + localX, D--, dy + localZ);
                                                                    total++;
                                                                } while (D > 0 && block.getMaterial().isLiquid());
                                                            }
                                                        }
                                                    }
                                                    // Each sample adds height / (scale * scale), so R
                                                    // ends as the mean surface height of the square.
                                                    R += (double) d_ / (scale * scale);
                                                    multiset.add(rgba.getBlock().getMapColor(rgba));
                                                }
                                                dy++;
                                                checkDy = true;
                                            }
                                        }
                                        if (dx >= scale) break;
                                        checkDx = false;
                                    }
                                }
                                // The mean liquid depth per block, using integer division.
                                int depth = total / (scale * scale);
                                // Slope shading compares this row's mean height with the previous
                                // row's, plus a small alternating dither. For example, a 3 block
                                // rise at scale 1 gives 3 * 4 / 5 = 2.4, plus or minus 0.2.
                                double shade = (R - lastHeight) * 4.0 / (scale + (1485820201 ^ 1485820205)) + ((x + y & (291011953 ^ 291011952)) - 0.5) * 0.4;
                                int brightness = (-1158577064 ^ -1158577063);
                                int compare;
                                dark: {
                                    bright: {
                                        // Brightness starts at 1. It becomes 2 when shade is above
                                        // 0.6 and 0 when shade is below -0.6.
                                        compare = shade > 0.6 ? 1 : shade == 0.6 ? 0 : -1;
                                        if (ss != null) break dark;
                                        if (compare <= 0) break bright;
                                        if (flowGuard) throw null;
                                        brightness = (519899003 ^ 519899001);
                                    }
                                    compare = shade < -0.6 ? -1 : shade == -0.6 ? 0 : 1;
                                }
                                shadow: {
                                    keep: {
                                        if (ss != null) break keep;
                                        if (compare >= 0) break shadow;
                                        if (flowGuard) throw null;
                                        compare = (721967958 ^ 721967958);
                                    }
                                    brightness = compare;
                                }
                                // The pixel takes the color seen most often in its square, or AIR
                                // when the multiset is empty.
                                MapColor color = ((MapColor) Iterables.getFirst(Multisets.copyHighestCountFirst(multiset), MapColor.AIR));
                                int current;
                                chosen: {
                                    plain: {
                                        water: {
                                            if (ss != null) break plain;
                                            if (color != MapColor.WATER) break water;
                                            if (flowGuard) throw null;
                                            // Water ignores the slope brightness. Mean depth 0
                                            // gives 0.0 or 0.2, so brightness 2. Deep water above
                                            // 0.9 gives brightness 0, and values from 0.5 to 0.9
                                            // keep 1.
                                            double ripple = depth * 0.1 + (x + y & (529347446 ^ 529347447)) * 0.2;
                                            brightness = (-1805738765 ^ -1805738766);
                                            deep: {
                                                shallow: {
                                                    current = ripple < 0.5 ? -1 : ripple == 0.5 ? 0 : 1;
                                                    if (ss != null) break deep;
                                                    if (current >= 0) break shallow;
                                                    if (flowGuard) throw null;
                                                    brightness = (1563471512 ^ 1563471514);
                                                }
                                                current = ripple > 0.9 ? 1 : ripple == 0.9 ? 0 : -1;
                                            }
                                            if (ss != null) break chosen;
                                            if (current <= 0) break water;
                                            if (flowGuard) throw null;
                                            brightness = (1975954059 ^ 1975954059);
                                        }
                                        // Remembered so the next row in this column shades against
                                        // this height.
                                        lastHeight = R;
                                    }
                                    current = y;
                                }
                                visible: {
                                    if (ss != null) break visible;
                                    // The row at y = -1 stops here. It only primes lastHeight.
                                    if (current < 0) break pixel;
                                    if (flowGuard) throw null;
                                    current = offsetX * offsetX + offsetY * offsetY;
                                    if (flowGuard) throw null;
                                }
                                inside: {
                                    if (ss != null) break inside;
                                    // Only pixels strictly inside the circle of the drawing radius
                                    // are written.
                                    if (current >= radius * radius) break pixel;
                                    if (flowGuard) throw null;
                                    current = distance;
                                    if (flowGuard) throw null;
                                }
                                stored: {
                                    dithered: {
                                        if (ss != null) break stored;
                                        if (current == 0) break dithered;
                                        if (flowGuard) throw null;
                                        // In the outer ring of the circle only pixels with even x
                                        // + y are written, giving a checkered edge.
                                        current = x + y & (1046661633 ^ 1046661632);
                                        if (ss != null) break stored;
                                        if (flowGuard) throw null;
                                        if (current == 0) break pixel;
                                        if (flowGuard) throw null;
                                        break dithered;
                                    }
                                    // Reads the stored color at x + y * 128 for comparison.
                                    current = node.colors[x + y * (895988203 ^ 895988075)];
                                    if (flowGuard) throw null;
                                }
                                // A map color byte is colorIndex * 4 + brightness. For example,
                                // index 12 with brightness 2 gives 50.
                                byte newColor = (byte) (Objects.requireNonNull(color).colorIndex * (-1599899155 ^ -1599899159) + brightness);
                                int changed;
                                update: {
                                    changed = current;
                                    if (ss != null) break update;
                                    // Unchanged pixels are not written, so they do not send dirty
                                    // updates.
                                    if (changed == newColor) break pixel;
                                    if (flowGuard) throw null;
                                    node.colors[x + y * (-396002923 ^ -396003051)] = newColor;
                                    // Marks the pixel so the change reaches viewers. Setting
                                    // lastColor to 1 then forces the next column to be redrawn
                                    // this tick.
                                    node.markPixelDirty(x, y);
                                    changed = (626755771 ^ 626755770);
                                    if (flowGuard) throw null;
                                }
                                lastColor = changed;
                            }
                            y++;
                            checkY = true;
                        }
                    }
                }
                x++;
                checkX = true;
            }
        }
    }

    /**
     * Decodes bytes in a modified UTF-8 style. A lead byte below 0xC0 is one char, 0xC0 to 0xDF
     * begins two bytes, and higher starts three bytes.
     */
    private static final strictfp String decodeBytes(final byte[] strings) {
        int i = (-130592934 ^ -130592934);
        int length;
        char[] chars = new char[length = strings.length];
        int c = (807270495 ^ 807270495);
        while (c < length) {
            int c_;
            // Bytes are masked with 0xFF first, so negative Java bytes count as 128 to 255.
            if ((c_ = (-1342667945 ^ -1342667864) & strings[c]) < (531318495 ^ 531318303)) {
                chars[i++] = (char) c_;
                if (flowGuard) throw null;
            } else if (c_ < (-352695354 ^ -352695514)) {
                // Two-byte form: (lead & 0x1F) << 6 | (next & 0x3F). For example, 0xC3 then 0xA9
                // gives 0xE9.
                char high = (char) ((char) (c_ & (-2006731679 ^ -2006731650)) << (1943370220 ^ 1943370218));
                c++;
                char low = (char) (high | (char) (strings[c] & (2030410126 ^ 2030410161)));
                chars[i++] = low;
                if (flowGuard) throw null;
            } else if (c < length - (-1457366977 ^ -1457366979)) {
                char high = (char) ((char) (c_ & (-717935264 ^ -717935249)) << (-129523557 ^ -129523561));
                c++;
                char middle = (char) (high | (char) (strings[c] & (1992589146 ^ 1992589157)) << (-2028771387 ^ -2028771389));
                c++;
                char low = (char) (middle | (char) (strings[c] & (1444447132 ^ 1444447139)));
                chars[i++] = low;
            }
            c++;
            if (flowGuard) throw null;
        }
        // Only the i chars produced are kept, which can be fewer than the byte count.
        return (new String(chars, (675432744 ^ 675432744), i));
    }

    /**
     * Sends the update packet of the record resolveNode returns, which needs a non-null record.
     */
    @Override
    public strictfp Packet fetch(ItemStack ctx, World store, Player visitor) {
        return (resolveNode(ctx, store).getUpdatePacket(ctx, store, visitor));
    }

    /**
     * First target of every string call site. It decrypts once using the collected int and long,
     * then rebinds the site to a constant handle and returns the text.
     */
    private static final strictfp Object constant(final MethodHandles.Lookup lookup, MutableCallSite site, String s, Object[] os) {
        String s1 = decrypt((int) os[1942019684 ^ 1942019684], ((Long) os[-1874279567 ^ -1874279568]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, s1);
        // The constant handle drops the (int, long) arguments so it still matches the site's type.
        handle = MethodHandles.dropArguments(handle, 1197369733 ^ 1197369733, new Class[]{int.class, long.class});
        // After this, later calls at this site return the same text without decrypting again,
        // whatever arguments they pass.
        site.setTarget(handle);
        return (s1);
    }

    /**
     * Throws any Throwable without declaring it. Erasure turns the cast to T into a no-op, and the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    /**
     * Gets the call site held in cell 0, linking it through bootstrapHandle on first use, and
     * invokes it exactly with (int, long) returning String. Each later stringSiteN does the same
     * with its own cell.
     */
    private static String stringSite0(final int ordinal, final long decodeKey) {
        // A LinkageError during linking is stored in the cell, so every later call rethrows that
        // same error instead of trying to link again.
        BootstrapLinker linker = BootstrapLinker.cells.get(0);if (linker == null)try {linker = BootstrapLinker.keep(0,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(0,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    /**
     * Looks up, once, the static bootstrap method of this class that has bootstrapType, and caches
     * it in cell 1. Reflective lookup failures become matching LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(1);if (linker == null)try {MethodHandle m = MethodHandles.lookup().findStatic(MapItem.class, "", bootstrapType());linker = BootstrapLinker.keep(1,m, null);}catch (ReflectiveOperationException t) {linker = BootstrapLinker.keep(1,null, BootstrapLinker.failure(t));}catch (LinkageError t) {linker = BootstrapLinker.keep(1,null, t);}return((MethodHandle) linker.get());
    }

    /**
     * Signature of bootstrap: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        return(MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}));
    }

    /**
     * The type every string site is invoked with: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        return(MethodType.methodType(String.class, new Class[]{int.class, long.class}));
    }

    private static String stringSite1(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);if (linker == null)try {linker = BootstrapLinker.keep(2,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(2,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite2(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(3);if (linker == null)try {linker = BootstrapLinker.keep(3,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(3,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite3(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(4);if (linker == null)try {linker = BootstrapLinker.keep(4,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(4,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite4(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(5);if (linker == null)try {linker = BootstrapLinker.keep(5,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(5,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite5(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(6);if (linker == null)try {linker = BootstrapLinker.keep(6,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(6,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite6(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(7);if (linker == null)try {linker = BootstrapLinker.keep(7,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(7,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    /**
     * Looks up constant() with constantBootstrapType and caches it in cell 8, the handle bootstrap
     * binds into each new site.
     */
    private static MethodHandle constantBootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(8);if (linker == null)try {MethodHandle m = MethodHandles.lookup().findStatic(MapItem.class, "", constantBootstrapType());linker = BootstrapLinker.keep(8,m, null);}catch (ReflectiveOperationException t) {linker = BootstrapLinker.keep(8,null, BootstrapLinker.failure(t));}catch (LinkageError t) {linker = BootstrapLinker.keep(8,null, t);}return((MethodHandle) linker.get());
    }

    /**
     * Signature of constant: (Lookup, MutableCallSite, String, Object[]) returning Object.
     */
    private static MethodType constantBootstrapType() {
        return(MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class}));
    }

    /**
     * Same as stringSite0 but with cell 9. Cells 1 and 8 hold method handles, not call sites.
     */
    private static String stringSite7(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(9);if (linker == null)try {linker = BootstrapLinker.keep(9,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(9,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite8(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(10);if (linker == null)try {linker = BootstrapLinker.keep(10,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(10,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite9(final int ordinal, final long decodeKey) {
        BootstrapLinker linker = BootstrapLinker.cells.get(11);if (linker == null)try {linker = BootstrapLinker.keep(11,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(11,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

    private static String stringSite10(final int ordinal, final long decodeKey) {
        // The last string site, using cell 12, which is the highest index of the 13-cell array.
        BootstrapLinker linker = BootstrapLinker.cells.get(12);if (linker == null)try {linker = BootstrapLinker.keep(12,BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),null);}catch (LinkageError t) {linker = BootstrapLinker.keep(12,null, t);}try {return((String) ((CallSite) linker.get()).getTarget().invokeExact((ordinal), (decodeKey)));}catch (Throwable thrown) {throw BootstrapLinker.pass(thrown);}
    }

static{
        // Fills the encrypted text table at class load. It decrypts two length-prefixed sequences
        // of chunks with a DES key derived from seed and stores each decoded chunk in order.
        try {
        // Field initializers run in text order, so seed is already set when this block runs.
        long key = seed ^ (0x1167ecf6dfe663e2L ^ 0x1167ff9842aee696L);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        int mode = -1477836375 ^ -1477836373;
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        // The key layout is the same big-endian byte split used in decrypt.
        byte [] keyBytes = new byte [524901868 ^ 524901860];
        keyBytes[-1380150701 ^ -1380150701 ] = (byte) (key >>> (1265696115 ^ 1265696075));
        for (int a = -1781814503 ^ -1781814504; a < (-1970503488 ^ -1970503480); a ++) {
            keyBytes[a] = (byte)(((key << a * (-1907068392 ^ -1907068400)) >>> (-30020725 ^ -30020685)));
            if (flowGuard) throw null;
        }
        // Decrypt mode, because -1477836375 ^ -1477836373 is 2, with an 8-byte zero IV.
        c.init(mode, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte [1000111911 ^ 1000111919]));

        // The table has 8 slots, and b is the next slot to fill.
        String[] s = new String[-1113492530 ^ -1113492538];int b=-1071281199 ^ -1071281199;
        String e = "";
        int length = e.length();
        // The first chunk's length is fixed at 32. After that, each chunk's length is read from
        // the char that follows it.
        int offset = 451947294 ^ 451947326;
        // i starts at -1, because a ^ ~a is -1, so the increment puts the first chunk at index 0.
        int i = -1145665468 ^ 1145665467;
        outer:
        while (true) {
            i++;
            String e_ = e.substring(i, i + offset);
            // pass is -1, so chunks of the first sequence go through the default branch.
            int pass = 319061068 ^ -319061069;
            if (flowGuard) throw null;
            do {
                // Each chunk is decrypted, turned into chars by decodeBytes and interned.
                String part = decodeBytes(c.doFinal(e_.getBytes("ISO-8859-1"))).intern();
                switch (pass) {
                    case 0:
                        s[b++] = part;
                        if ((i += offset) < length) {
                            // The char after a chunk gives the next chunk's length, and i moves
                            // past that char before the next substring.
                            offset = e.charAt(i);
                            if (flowGuard) throw null;
                            break;
                        }
                        // After the last chunk of the second sequence the table is published and
                        // decoded is sized to match.
                        strings = s;
                        decoded = new String[-1050701623 ^ -1050701631];
                        if (flowGuard) throw null;
                        break outer;
                    default:
                        s[b++] = part;
                        if ((i += offset) < length) {
                            offset = e.charAt(i);
                            if (flowGuard) throw null;
                            continue outer;
                        }
                        // When the first sequence ends, parsing switches to the second with a
                        // first length of 16 and pass 0.
                        e = "";
                        length = e.length();
                        offset = -172012800 ^ -172012784;
                        i = 304536473 ^ -304536474;
                        break;
                }
                i++;
                e_ = e.substring(i, i + offset);
                pass = -328546773 ^ -328546773;
            } while (!flowGuard);
            throw null;
        }
        }catch (Throwable t) {throw rethrow(t);}}

    /**
     * Holds, per cell, either a linked value or the LinkageError raised while linking it.
     */
    private static final class BootstrapLinker {
        /**
         * One cell for each of the 13 lazily linked values: 11 call sites and 2 method handles.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(0xd);
        final Object value;
        final LinkageError error;
        BootstrapLinker(Object value, LinkageError error) {this.value = value;this.error = error;}
        /**
         * Only the first value stored in a cell is kept, and racing threads all get that stored
         * entry back.
         */
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {cells.compareAndSet(cell, null, new BootstrapLinker(value, error));return(cells.get(cell));}
        /**
         * A stored error is thrown again on every use.
         */
        Object get() {if(this.error != null) throw this.error;else return this.value;}
        /**
         * Calls the bootstrap. The result must be a CallSite whose target type equals the
         * requested type, arguments[2]. Errors pass through unchanged and other failures are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {try {Object made = bootstrap.invokeWithArguments(arguments);if (!(made instanceof CallSite)) throw new ClassCastException();else if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();else return made; } catch (Error error){throw error;}catch (Throwable thrown) {throw new BootstrapMethodError(thrown);}}
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. Its result is
         * cast to the class in arguments[2] by invoking an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {try {if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();else return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));}catch (Error error) {throw error;}catch (Throwable thrown) {throw new BootstrapMethodError(thrown);}}
        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * otherwise IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
         * IncompatibleClassChangeError, with the original set as its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();else {LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());return error;}}
        /**
         * Throws any Throwable unchecked, the same way rethrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T)throwable; }
    }
}
