/*
 * Resolves a renderer for each block entity class and draws block entities relative to an
 * interpolated viewer position. Callers first call bind each frame to record the world, texture
 * manager, font renderer, viewing entity and interpolated camera state. Then they call render,
 * which culls by squared distance, sets the lightmap coordinates and colour and forwards to
 * process. process looks the renderer up through a class-to-renderer map that walks superclasses
 * and caches what it finds. A static table of cipher-encoded strings, decoded lazily per slot and
 * reached through mutable call sites, supplies the crash-report text used when a renderer throws.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import game.World;
import game.TileEntity;
import world.BlockPos;
import client.TextureManager;
import client.FontRenderer;
import client.ChestRenderer;
import client.HeadRenderer;
import mod.StringDecryptor;
import client.PistonRenderer;
import client.EnderChestRenderer;
import client.SpinningRenderer;
import game.PortalRenderer;
import client.BeamRenderer;
import client.BannerRenderer;
import game.SignBlockEntity;
import game.PistonBlockEntity;
import game.ChestTileEntity;
import game.EnderChestBlockEntity;
import game.BookTileEntity;
import game.EndPortalBlockEntity;
import game.BeaconBlockEntity;
import game.HeadBlockEntity;
import game.BannerBlockEntity;
import game.SpawnerTileEntity;
import render.GlHelper;
import core.CrashReport;
import core.ReportedException;

public final class BlockEntityRenderDispatcher {
    /**
     * Shared dispatcher, built at the end of the static initializer once the string tables are
     * ready, because the constructor's renderers may need them.
     */
    public static transient BlockEntityRenderDispatcher instance;
    /**
     * Base value that every method mixes with its own constants to get the local key it passes to
     * string lookups.
     */
    private static transient long seed = Bootstrap2.combine(0x133c1060a3950ff4L ^ 0xf91638bd6bf4ee0dL, 0x4ea384610930f3b2L ^ 0x40fa23eedada58caL, MethodHandles.lookup().lookupClass()).update(0x6036dbcfea7e77d3L ^ 0x60365d5716129155L);
    /**
     * Render-space origin that render subtracts from each block position, together with offsetY
     * and offsetZ, before handing coordinates to a renderer.
     */
    public static transient double offsetX;
    /**
     * When set, the throw null checks throughout raise a NullPointerException at that point
     * instead of continuing.
     */
    public static transient boolean guard;
    public static transient double offsetZ;
    /**
     * Exact-class renderer lookups; findHandler adds entries for subclasses on first use, so the
     * map grows as new block entity classes are drawn.
     */
    private transient Map handlers;
    public static transient double offsetY;
    private transient FontRenderer context;
    /**
     * Cipher-encoded strings, indexed by the slot that decryptString derives; each entry's chars
     * are read back as single ISO-8859-1 bytes.
     */
    private static transient String[] stringTable;
    public transient World owner;
    /**
     * Per thread id, an array holding that thread's cipher, key factory and IV, so threads do not
     * share one Cipher instance.
     */
    private static transient Map threadCiphers;
    public transient TextureManager source;
    public transient Entity frame;
    /**
     * Lazily filled decoded strings, one per stringTable slot; a null entry means that slot has
     * not been decoded yet.
     */
    private static transient String[] decodedCache;
    /**
     * Yaw interpolated by bind from the viewing entity's previous and current rotation; tweenB
     * holds the pitch the same way.
     */
    public transient float tweenA;
    public transient float tweenB;
    /**
     * Interpolated viewer position, with posY and posZ; render measures each block entity's
     * squared distance from this point.
     */
    public transient double posX;
    public transient double posY;
    public transient double posZ;
    
    // Expands a 64-bit seed into an 8-byte DES key, most significant byte first.
    private static byte[] key(final long keySeed) {
        return new byte[] { (byte)(keySeed >>> 56), (byte)(keySeed << 8 >>> 56), (byte)(keySeed << 16 >>> 56), (byte)(keySeed << 24 >>> 56), (byte)(keySeed << 32 >>> 56), (byte)(keySeed << 40 >>> 56), (byte)(keySeed << 48 >>> 56), (byte)(keySeed << 56 >>> 56) };
    }
    
    static {
        try {
            // Built before any string can be decoded, because decryptString looks up per-thread
            // cipher state here.
            BlockEntityRenderDispatcher.threadCiphers = new HashMap<Object, Object>((int) ((long) -1639914335 ^ -1639914324));
            // The static table key differs from the per-call keys, which decryptString rebuilds
            // from the keySeed it is given.
            final long keySeed = seed ^ (0xd1a89c97bb66f69aL ^ 0xd1a8fb839c4ca864L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) -1315720679 ^ -1315720677);
            final SecretKeyFactory instance = SecretKeyFactory.getInstance("DES");
            final DESKeySpec desKeySpec = new DESKeySpec(key(keySeed));
            final SecretKey secret = instance.generateSecret(desKeySpec);
            final IvParameterSpec params = new IvParameterSpec(new byte[(int) ((long) 402822320 ^ 402822328)]);
            cipher.init(mode, secret, params);
            final String[] stringTable = new String[(int) ((long) -665094439 ^ -665094437)];
            int strings = (int) ((long) -1857556604 ^ -1857556604);
            final String data = "";
            final int dataLength = data.length();
            int length = (int) ((long) -1176185791 ^ -1176185751);
            int offset = (int) ((long) 1792820404 ^ -1792820405);
            // Each piece after the first is prefixed by a char holding its length.
            while (true) {
                // The pre-increment steps past the length char read at the end of the previous
                // pass, so substring starts at the piece's first char.
                ++offset;
                final String piece = data.substring(offset, offset + length);
                final int mark = (int) ((long) -767894948 ^ 767894947);
                if (guard) {
                    throw null;
                }
                // Interned so equal decoded strings share one instance.
                final String string = decodeBytes(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                stringTable[strings++] = string;
                // Advancing by the piece length lands on the next length char; reaching the end of
                // data ends the loop.
                if ((offset += length) >= dataLength) {
                    break;
                }
                length = data.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            // Published only after every piece is filled, so decryptString never sees a partly
            // built table.
            BlockEntityRenderDispatcher.stringTable = stringTable;
            BlockEntityRenderDispatcher.decodedCache = new String[(int) ((long) 1896142513 ^ 1896142515)];
            if (guard) {
                throw null;
            }
            BlockEntityRenderDispatcher.instance = new BlockEntityRenderDispatcher();
        }
        catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not, so a failure here
            // surfaces as the class initialization error.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns the renderer for clazz or its nearest superclass that has one, stopping at
     * TileEntity, which yields null when nothing on the chain is registered.
     */
    public strictfp BlockEntityRenderer findHandler(final Class clazz) {
        try {
            final long localKey = seed ^ (0xC20AD50E7A157F7EL ^ 0xC20AF691265C56D6L);
            // A cached null counts as a miss, so a class with no renderer on its chain is searched
            // again on each call.
            BlockEntityRenderer handler = (BlockEntityRenderer) this.handlers.get(clazz);
            if (handler == null) {
                if (clazz != TileEntity.class) {
                    if (guard) {
                        throw null;
                    }
                    // Fall back to the superclass handler and cache it for this class.
                    handler = this.findHandler((Class)clazz.getSuperclass());
                    this.handlers.put(clazz, handler);
                }
            }
            // For example, a subclass of ChestTileEntity first misses, recurses to
            // ChestTileEntity, gets the chest renderer and stores it, so later lookups for that
            // subclass hit directly.
            return handler;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Records the per-frame rendering context; call it before render, since render reads the
     * positions and owner stored here.
     */
    public strictfp void bind(final World owner, final TextureManager source, final FontRenderer context, final Entity frame, final float partialTicks) {
        try {
            final long localKey = seed ^ (0xB695725AB692F985L ^ 0xB695783F9DB529F5L);
            final String[] flags = FlowState.current();
            // When FlowState.current() returns a non-null array, only posZ is refreshed and the
            // other fields keep their earlier values.
            if (flags == null) {
                if (this.owner != owner) {
                    if (guard) {
                        throw null;
                    }
                    // Calls setOwner only when the world actually changes, so rebinding the same
                    // world each frame does no extra work.
                    this.setOwner(owner);
                    if (guard) {
                        throw null;
                    }
                }
                this.source = source;
                this.frame = frame;
                this.context = context;
                // Linear interpolation between ticks: with prevRotationYaw 10, rotationYaw 20 and
                // partialTicks 0.25, tweenA becomes 10 + 10 × 0.25 = 12.5. The pitch and position
                // lines below use the same formula.
                this.tweenA = frame.prevRotationYaw + (frame.rotationYaw - frame.prevRotationYaw) * partialTicks;
                this.tweenB = frame.prevRotationPitch + (frame.rotationPitch - frame.prevRotationPitch) * partialTicks;
                this.posX = frame.prevPosX + (frame.posX - frame.prevPosX) * partialTicks;
                this.posY = frame.prevPosY + (frame.posY - frame.prevPosY) * partialTicks;
            }
            // Updated on both paths, so posZ always reflects the current frame's partialTicks.
            this.posZ = frame.prevPosZ + (frame.posZ - frame.prevPosZ) * partialTicks;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Returns the decoded string for a slot derived from index and the low bits of keySeed,
     * decoding it once and caching it in decodedCache.
     */
    private static final String decryptString(final int index, final long keySeed) {
        try {
            // The same string can be requested with different index and key pairs as long as they
            // map to the same slot.
            final int slot = index ^ (int)(keySeed & (0x1d20c74ea2df6543L ^ 0x1d20c74ea2df1abcL)) ^ (int) ((long) 1166061801 ^ 1166050878);
            if (BlockEntityRenderDispatcher.decodedCache[slot] == null) {
                // Thread id keys the cipher cache, so each thread creates its own Cipher the first
                // time it decodes a slot.
                final Long threadId = Thread.currentThread().getId();
                Object[] array = (Object[]) BlockEntityRenderDispatcher.threadCiphers.get(threadId);
                if (array == null) {
                    try {
                        array = new Object[(int) ((long) -1098286504 ^ -1098286501)];
                        array[(int) ((long) 1425759945 ^ 1425759945)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[(int) ((long) 1206363274 ^ 1206363275)] = SecretKeyFactory.getInstance("DES");
                        array[(int) ((long) -649739114 ^ -649739116)] = new IvParameterSpec(new byte[(int) ((long) 1541098243 ^ 1541098251)]);
                        BlockEntityRenderDispatcher.threadCiphers.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment1735", ex);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // The key is rebuilt from keySeed on every miss, so a wrong keySeed makes doFinal
                // fail or yield a different string for that slot.
                final DESKeySpec desKeySpec = new DESKeySpec(key(keySeed));
                final SecretKey secret = ((SecretKeyFactory)array[(int) ((long) 2129038126 ^ 2129038127)]).generateSecret(desKeySpec);
                ((Cipher)array[(int) ((long) 190750321 ^ 190750321)]).init((int) ((long) -1322514135 ^ -1322514133), secret, (IvParameterSpec)array[(int) ((long) 709775983 ^ 709775981)]);
                // ISO-8859-1 maps each char below 256 to exactly one byte, recovering the raw
                // ciphertext bytes stored in the string.
                final byte[] bytes = BlockEntityRenderDispatcher.stringTable[slot].getBytes("ISO-8859-1");
                BlockEntityRenderDispatcher.decodedCache[slot] = decodeBytes(((Cipher)array[(int) ((long) 1295329315 ^ 1295329315)]).doFinal(bytes));
            }
            return BlockEntityRenderDispatcher.decodedCache[slot];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Draws one block entity: skips it when too far from the bound viewer, sets the lightmap
     * coordinates and a white colour, then forwards camera-relative coordinates to process.
     */
    public strictfp void render(final TileEntity blockEntity, final float partialTicks, final int stage) {
        try {
            final long localKey = seed ^ (0xEB7B7FD7FBF99255L ^ 0xEB7B7CCD0DE1F3E9L);
            final String[] flags = FlowState.current();
            // Uses posX, posY and posZ from bind, so render without a prior bind measures from the
            // origin.
            final double distance = blockEntity.distanceSq(this.posX, this.posY, this.posZ);
            final double maxDistance = blockEntity.getMaxRenderDistanceSq();
            // Three-way compare: -1 when nearer than the maximum, 0 when equal, 1 when beyond.
            // With distance 50 and maximum 64 the result is -1 and drawing continues.
            int light = distance < maxDistance ? -1 : (distance == maxDistance ? 0 : 1);
            if (flags == null) {
                // Entities exactly at or past the maximum squared distance are not drawn.
                if (light >= 0) {
                    return;
                }
                if (guard) {
                    throw null;
                }
                // Replaces the compare result with the world's packed combined light at the block
                // position.
                light = this.owner.getCombinedLight(blockEntity.getPosition(), (int) ((long) 2062645965 ^ 2062645965));
                if (guard) {
                    throw null;
                }
            }
            // The light value packs two 16-bit texture coordinates.
            final int u = light % (int) ((long) 1430074398 ^ 1430008862);
            final int v = light / (int) ((long) 1758393365 ^ 1758458901);
            // Passing the split halves as floats makes the lightmap unit sample the block's light
            // level.
            GlHelper.setCoords(GlHelper.lightmapUnit, u / 1.0f, v / 1.0f);
            GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
            final BlockPos position = blockEntity.getPosition();
            // Subtracting the static offsets turns world block coordinates into coordinates
            // relative to the render origin.
            this.process(blockEntity, position.getX() - BlockEntityRenderDispatcher.offsetX, position.getY() - BlockEntityRenderDispatcher.offsetY, position.getZ() - BlockEntityRenderDispatcher.offsetZ, partialTicks, stage);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Maps a null block entity to a null renderer instead of calling getClass on it.
     */
    public strictfp BlockEntityRenderer handlerFor(final TileEntity blockEntity) {
        try {
            final long localKey = seed ^ (0x5A49E755A3167139L ^ 0x5A49B68124446148L);
            BlockEntityRenderer handler;
            if (blockEntity == null) {
                handler = null;
                if (guard) {
                    throw null;
                }
            }
            else {
                handler = this.findHandler((Class)blockEntity.getClass());
            }
            return handler;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Runs the renderer for blockEntity at the given coordinates; when no renderer exists and
     * FlowState.current() is null, it returns without drawing.
     */
    public strictfp void process(final TileEntity blockEntity, final double x, final double y, final double z, final float partialTicks, final int stage) {
        try {
            final long localKey = seed ^ (0x8C294750840B2041L ^ 0x8C293B386EB7E5DFL);
            final String[] flags = FlowState.current();
            // Null when blockEntity is null or no class on its superclass chain has a registered
            // renderer.
            final BlockEntityRenderer handler = this.handlerFor(blockEntity);
            if (flags == null) {
                if (handler == null) {
                    return;
                }
                if (guard) {
                    throw null;
                }
            }
            // Any throwable from the renderer, including Errors, is caught so the crash report can
            // name the block entity involved.
            try {
                handler.render(blockEntity, x, y, z, partialTicks, stage);
            }
            catch (Throwable cause) {
                // Both strings come from the decoded table; the key argument mixes constants with
                // localKey, so changing localKey's derivation changes which strings are fetched.
                final CrashReport report = CrashReport.wrap(cause, decryptFirst((int) ((long) 1794488704 ^ 1794503275), 0x5901cd69a5509c39L ^ 0x3a12f44a882b77fdL ^ localKey));
                blockEntity.appendDetails(report.addEntry(decryptSecond((int) ((long) -50160251 ^ -50156190), 0x8245c78a514b7c3dL ^ 0xc1d557b16a99ecf4L ^ localKey)));
                // The report carries the entity details added by appendDetails before it is
                // thrown.
                throw new ReportedException(report);
            }
            if (guard) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Same as the six-argument process, with a fixed stage value.
     */
    public strictfp void process(final TileEntity blockEntity, final double x, final double y, final double z, final float partialTicks) {
        this.process(blockEntity, x, y, z, partialTicks, (int) ((long) 836101823 ^ -836101824));
    }
    
    /**
     * Only assigns the world; bind calls it when the bound world differs from the current one.
     */
    public strictfp void setOwner(final World owner) {
        this.owner = owner;
    }
    
    /**
     * Private, so instance is the only dispatcher; each registered class maps to one renderer
     * object.
     */
    private BlockEntityRenderDispatcher() {
        try {
            this.handlers = (Map)Maps.newHashMap();
            this.handlers.put(SignBlockEntity.class, new StringDecryptor());
            this.handlers.put(SpawnerTileEntity.class, new SpawnerRenderer());
            this.handlers.put(PistonBlockEntity.class, new PistonRenderer());
            this.handlers.put(ChestTileEntity.class, new ChestRenderer());
            this.handlers.put(EnderChestBlockEntity.class, new EnderChestRenderer());
            this.handlers.put(BookTileEntity.class, new SpinningRenderer());
            this.handlers.put(EndPortalBlockEntity.class, new PortalRenderer());
            this.handlers.put(BeaconBlockEntity.class, new BeamRenderer());
            this.handlers.put(HeadBlockEntity.class, new HeadRenderer());
            this.handlers.put(BannerBlockEntity.class, new BannerRenderer());
            // Each renderer gets a back reference to this dispatcher after all registrations, so a
            // renderer can reach the shared bound state.
            final Iterator<BlockEntityRenderer> iterator = this.handlers.values().iterator();
            if (guard) {
                throw null;
            }
            while (iterator.hasNext()) {
                final BlockEntityRenderer handler = iterator.next();
                handler.setDispatcher(this);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Font renderer stored by the last bind; null until bind has run.
     */
    public strictfp FontRenderer getContext() {
        return this.context;
    }
    
    // Decodes modified UTF-8 bytes (one, two or three bytes per char).
    private static final String decodeBytes(final byte[] array) {
        int count = (int) ((long) -771443430 ^ -771443430);
        final int length;
        // Each char takes at least one byte, so the byte count is an upper bound on chars; the
        // result keeps only the first count.
        final char[] chars = new char[length = array.length];
        int index = (int) ((long) -2085937552 ^ -2085937552);
        while (index < length) {
            final int lead;
            // The lead byte is masked to unsigned before the range checks, so negative Java bytes
            // are not read as single-byte chars.
            if ((lead = (int) ((long) -1018520925 ^ -1018520996) & array[index]) < (int) ((long) 1685489177 ^ 1685489369)) {
                chars[count++] = (char) lead;
                if (guard) {
                    throw null;
                }
            }
            else if (lead < (int) ((long) -1450914455 ^ -1450914423)) {
                final char high = (char) ((char) (lead & (int) ((long) 715745765 ^ 715745786)) << (int) ((long) 1692953656 ^ 1692953662));
                // Consumes the continuation byte; a two-byte lead at the very end would index past
                // the array.
                index++;
                final char combined = (char) (high | (char) (array[index] & (int) ((long) -172979922 ^ -172979951)));
                chars[count++] = combined;
                if (guard) {
                    throw null;
                }
            }
            else if (index < length - (int) ((long) -236199018 ^ -236199020)) {
                final char high = (char) ((char) (lead & (int) ((long) -1778355123 ^ -1778355134)) << (int) ((long) -1553970812 ^ -1553970808));
                index++;
                final char middle = (char) (high | (char) (array[index] & (int) ((long) -1573425141 ^ -1573425100)) << (int) ((long) 1667362881 ^ 1667362887));
                index++;
                final char combined = (char) (middle | (char) (array[index] & (int) ((long) -1741578432 ^ -1741578369)));
                chars[count++] = combined;
            }
            index++;
            if (guard) {
                throw null;
            }
        }
        // Built from the filled prefix only; empty input gives an empty string.
        return new String(chars, (int) ((long) 69149094 ^ 69149094), count);
    }
    
    /**
     * Runs on a call site's first invocation: decodes the string, then swaps the site's target so
     * later calls return that string directly.
     */
    private static final Object bootstrap(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString = decryptString((int)array[(int) ((long) 507301581 ^ 507301581)], (long)array[(int) ((long) 1420556835 ^ 1420556834)]);
        // The constant handle takes no arguments, so the int and long are dropped to keep the
        // site's (int, long) to String type.
        final MethodHandle handle = MethodHandles.constant((Class)String.class, decryptString);
        final Class[] array2 = new Class[(int) ((long) 1750040555 ^ 1750040553)];
        array2[(int) ((long) -2004432707 ^ -2004432707)] = (Class)Integer.TYPE;
        array2[(int) ((long) -1445123221 ^ -1445123222)] = (Class)Long.TYPE;
        // After this the site no longer reaches bootstrap; a second call with a different index or
        // key still returns the first string.
        mutableCallSite.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1611100012 ^ -1611100012), (Class[])array2));
        return decryptString;
    }
    
    /**
     * Builds a call site whose first target collects the call's arguments into an Object array and
     * runs bootstrap with the lookup, the site and the name in front.
     */
    private static final CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String obj, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector packs the site's parameters (index and key) into the trailing Object
            // array that bootstrap expects.
            final MethodHandle handle = bootstrapHandle().asCollector((Class)Object[].class, methodType.parameterCount());
            final Object[] arguments = new Object[(int) ((long) -653576746 ^ -653576747)];
            arguments[(int) ((long) 2112171681 ^ 2112171681)] = lookup;
            arguments[(int) ((long) 1088627213 ^ 1088627212)] = mutableCallSite;
            arguments[(int) ((long) -1549469622 ^ -1549469624)] = obj;
            // explicitCastArguments adapts bootstrap's Object result and boxed arguments to the
            // site's exact type, so invokeExact can be used on it.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int) ((long) -1718093146 ^ -1718093146), arguments), methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(" /trolmoment1735" + " : " + obj + " : " + methodType.toString(), cause);
        }
        if (guard) {
            throw null;
        }
        return mutableCallSite;
    }
    
    /**
     * Returns the throwable untouched.
     */
    private static final Throwable passThrough(final Throwable t) {
        return t;
    }
    
    /**
     * Throws t as-is while declaring a RuntimeException return, letting callers write throw
     * rethrow(t) for checked throwables without wrapping them.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * Links call site cell 0 on first use, then calls it with index and keySeed; invokeExact
     * requires exactly an int, a long and a String result.
     */
    private static String decryptFirst(final int index, final long keySeed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(0);
        if (bootstrapLinker == null) {
            try {
                // If two threads link at once, keep stores only the first result and both use that
                // site.
                bootstrapLinker = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // The linkage error is stored, so every later call throws the same error instead
                // of retrying.
                bootstrapLinker = BootstrapLinker.keep(0, null, linkageError);
            }
        }
        try {
            // The first call reaches bootstrap through the site; later calls hit the constant
            // target that bootstrap installed.
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, keySeed);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }
    
    /**
     * Lazily resolves the static method that builds call sites and caches the handle, or the
     * failure, in cell 1.
     */
    private static MethodHandle bootstrapCallSiteHandle() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(1);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic((Class)BlockEntityRenderDispatcher.class, "", bootstrapCallSiteType()), null);
            }
            catch (ReflectiveOperationException ex) {
                bootstrapLinker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }
    
    /**
     * Type of the site-building method: lookup, name and requested type in, call site out.
     */
    private static MethodType bootstrapCallSiteType() {
        return MethodType.methodType((Class)CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * Type the linked sites must have: an int index and a long key in, a String out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType((Class)String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Same linking and call path as decryptFirst, but kept in cell 2, so it owns a separate call
     * site and cached string.
     */
    private static String decryptSecond(final int index, final long keySeed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(2);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, keySeed);
        }
        catch (Throwable t) {
            throw BootstrapLinker.pass(t);
        }
    }
    
    /**
     * Lazily resolves the static handle that bootstrapCallSite wraps and caches it, or the
     * failure, in cell 3.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(3);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic((Class)BlockEntityRenderDispatcher.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                bootstrapLinker = BootstrapLinker.keep(3, null, BootstrapLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }
    
    /**
     * Parameters match bootstrap: lookup, mutable call site, name and the collected argument
     * array.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType((Class)Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    /**
     * Holds one lazily linked value or the linkage error from trying, in a fixed four-slot shared
     * array indexed by cell number.
     */
    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final Object value;
        final LinkageError error;
        
        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps the first value stored in a cell, so racing callers all get the same
         * object back from the read that follows.
         */
        static BootstrapLinker keep(final int cell, final Object value, final LinkageError linkageError) {
            BootstrapLinker.cells.compareAndSet(cell, null, new BootstrapLinker(value, linkageError));
            return BootstrapLinker.cells.get(cell);
        }
        
        /**
         * Throws the stored error on every call when linking failed, so a failure is reported the
         * same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a site-building handle and checks that the result is a CallSite whose target
         * type equals the MethodType passed as the third argument.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested type, so a site built with a different signature is
                // rejected here.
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
        
        /**
         * Requires a handle whose first parameter is a Lookup with at least two parameters,
         * invokes it and casts the result to the class passed as the third argument.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective lookup failure into a LinkageError, reusing the cause when it
         * already is one.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            // The checks run in order and later matches replace earlier ones; a
            // NoSuchMethodException becomes NoSuchMethodError.
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Attaches the underlying cause when present, otherwise the reflective exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Rethrows t without wrapping, as rethrow does for the outer class.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // One cell each for the two string call sites and the two method handles used to build
            // them.
            cells = new AtomicReferenceArray<BootstrapLinker>(4);
        }
    }
}
