/*
 * Generates a small village building: a 5x6x5 shell of cobblestone, logs and planks set at ground
 * level, with a fenced roof and inner ladder when randomFlag is set. create sizes and
 * collision-checks the box before a piece is built, and generate places the blocks once the ground
 * level is known. randomFlag is saved and restored in the tag under a key name produced at run
 * time: writeKeyName and readKeyName link a call site through bootstrap, whose first call runs
 * resolve, which gets the string from decr and then pins the site to it. decr decrypts entries of
 * the table that the static initializer builds, and Linkage keeps each linked handle or site, or
 * its failure, in one of four cells.
 */
package __;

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
import game.Blocks;
import game.Material;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import game.TorchBlock;
import game.VillagePieces$VillagePiece;
import world.StructurePieces$StartPiece;

/**
 * A 5x6x5 structure piece; when randomFlag is set it also gets a fenced roof
 * with a ladder leading up to it.
 */
public final class WorldSegment extends VillagePieces$VillagePiece {
   
   /**
    * Chosen once per piece in the constructor and persisted by writeTo and readFrom, so a reloaded
    * piece rebuilds with the same roof.
    */
   private transient boolean randomFlag;
   /**
    * Read by the static initializer and by writeTo and readFrom, so it must be set first; static
    * initializers run in textual order, and this one comes before the static block.
    */
   private static transient long key = Bootstrap2.combine(0xe69125c7fc237fefL ^ 0x2600849a66cc572aL,
           0x5faa3419bb4488feL ^ 0x53dc8c707c654a8aL, MethodHandles.lookup().lookupClass())
           .update(0xebc72d771ec77c34L ^ 0xebc7487fd99d7064L);
   // Never set here; when true, most code paths throw.
   public static transient boolean guard;


/**
 * The bounding box comes from create, which has already checked it against other pieces.
 */
public WorldSegment (StructurePieces$StartPiece par1World, int par2, Random par4Random, BoundingBox cv, Direction cfg)
{
    super(par1World, par2);
    this.facing = cfg;
    this.boundingBox = cv;
    
    this.randomFlag = par4Random.nextBoolean ();
}
/**
 * Used when rebuilding a saved piece; randomFlag stays false until readFrom sets it.
 */
public WorldSegment () { super(); }

@Override
public boolean generate (World rnd, Random me, BoundingBox cv)
{
    // A non-null result skips the shell built inside the null check and leads into the loop
    // further down.
    String[] seed = FlowState.current();
    
    if (seed == null)
    {
// A negative groundLevel means not yet measured; once set to a non-negative value it is kept, so
// the box is shifted only on the first successful call.
if (this.groundLevel < 0)
{
if (guard) throw null;
this.groundLevel = getAverageGroundLevel(rnd, cv);
if (guard) throw null;
// If the average is still negative, nothing is placed and true is returned; groundLevel stays
// negative, so a later call measures again.
if (this.groundLevel < 0)
{
if (guard) throw null;
return true;
}
// Moves the box so its floor sits at ground level: with minY 64, maxY 69 and groundLevel 70, the
// shift is 70 - 69 + 6 - 1 = 6, giving minY 70.
this.boundingBox.offset(0, this.groundLevel - this.boundingBox.maxY + 6 - 1, 0);
}

    // Floor at local y 0; the next two fills put a log ring at y 4 and fill its 3x3 inside with
    // planks.
    fillWithBlocks(rnd, cv, 0, 0, 0, 4, 0, 4, Blocks.cobblestone.getDefaultState(), Blocks.cobblestone.getDefaultState(), false);
        
    fillWithBlocks(rnd, cv, 0, 4, 0, 4, 4, 4, Blocks.log.getDefaultState(), Blocks.log.getDefaultState(), false);
        
    fillWithBlocks(rnd, cv, 1, 4, 1, 3, 4, 3, Blocks.planks.getDefaultState(), Blocks.planks.getDefaultState(), false);
        
    // Corner pillars at the four corners, y 1 to 3.
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 1, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 2, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 3, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 1, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 2, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 3, 0, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 1, 4, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 2, 4, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 0, 3, 4, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 1, 4, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 2, 4, cv);
    setBlockState(rnd, Blocks.cobblestone.getDefaultState(), 4, 3, 4, cv);
        
    // Plank walls on the x 0, x 4 and z 4 sides, between the pillars.
    fillWithBlocks(rnd, cv, 0, 1, 1, 0, 3, 3, Blocks.planks.getDefaultState(), Blocks.planks.getDefaultState(), false);
        
    fillWithBlocks(rnd, cv, 4, 1, 1, 4, 3, 3, Blocks.planks.getDefaultState(), Blocks.planks.getDefaultState(), false);
        
    fillWithBlocks(rnd, cv, 1, 1, 4, 3, 3, 4, Blocks.planks.getDefaultState(), Blocks.planks.getDefaultState(), false);
        
    // One window in each of the three plank walls.
    setBlockState(rnd, Blocks.glassPane.getDefaultState(), 0, 2, 2, cv);
    setBlockState(rnd, Blocks.glassPane.getDefaultState(), 2, 2, 4, cv);
    setBlockState(rnd, Blocks.glassPane.getDefaultState(), 4, 2, 2, cv);
        
    // The front wall at z 0 gets planks only in columns x 1 and x 3 and above the gap at (2, 3),
    // leaving a two-high doorway at x 2.
    setBlockState(rnd, Blocks.planks.getDefaultState(), 1, 1, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 1, 2, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 1, 3, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 2, 3, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 3, 3, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 3, 2, 0, cv);
    setBlockState(rnd, Blocks.planks.getDefaultState(), 3, 1, 0, cv);
        

        
        // A stair goes in front of the doorway only when that spot is open and the block below it
        // is solid.
        if (this.getBlockStateAt(rnd, 2, 0, -1, cv).getBlock().getMaterial() == Material.air)
        {
            if (guard) throw null;
            if (guard) throw null;
            if (this.getBlockStateAt(rnd, 2, -1, -1, cv).getBlock().getMaterial() != Material.air)
            {
                if (guard) throw null;
                setBlockState(rnd, Blocks.stoneStairs.getStateFromMeta(getMetadataWithOffset(Blocks.stoneStairs, 3)), 2, 0, -1, cv);
                if (guard) throw null;
            }
        }
    }

        // Clears the 3x3x3 interior after the walls go up, removing any terrain left inside.
        fillWithBlocks(rnd, cv, 1, 1, 1, 3, 3, 3, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);

        if (seed != null)
        {
            // With randomFlag set the loop works on z 1, otherwise on z 0.
            int row = this.randomFlag ? 1 : 0;
            if (guard) throw null;
            // Never returns: x keeps counting past the row, wraps around and refills it forever.
            for (int x = 0; ; ++x)
            {
                if (x < 5)
                {
                    clearUpwards(rnd, x, 6, row, cv);
                    fillDownwards(rnd, Blocks.cobblestone.getDefaultState(), x, -1, row, cv);
                }
            }
        }
        
        // Sixteen fence posts, one on each edge cell of the 5x5 roof at y 5.
        if (this.randomFlag)
        {
            if (guard) throw null;
            setBlockState(rnd, Blocks.fence.getDefaultState(), 0, 5, 0, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 1, 5, 0, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 2, 5, 0, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 3, 5, 0, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 4, 5, 0, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 0, 5, 4, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 1, 5, 4, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 2, 5, 4, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 3, 5, 4, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 4, 5, 4, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 4, 5, 1, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 4, 5, 2, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 4, 5, 3, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 0, 5, 1, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 0, 5, 2, cv);
            setBlockState(rnd, Blocks.fence.getDefaultState(), 0, 5, 3, cv);
            if (guard) throw null;
        }
        
       if (this.randomFlag)
        {
            if (guard) throw null;
            // One orientation value, computed once from the piece's facing, is shared by all four
            // ladder blocks.
            int ladderMeta = getMetadataWithOffset(Blocks.ladder, 3);
            setBlockState(rnd, Blocks.ladder.getStateFromMeta(ladderMeta), 3, 1, 3, cv);
            setBlockState(rnd, Blocks.ladder.getStateFromMeta(ladderMeta), 3, 2, 3, cv);
            setBlockState(rnd, Blocks.ladder.getStateFromMeta(ladderMeta), 3, 3, 3, cv);
            // The top ladder replaces the roof plank at (3, 4, 3), opening a hatch to the fenced
            // roof.
            setBlockState(rnd, Blocks.ladder.getStateFromMeta(ladderMeta), 3, 4, 3, cv);
        }
        
        // The torch takes the piece's own facing.
        setBlockState(rnd, Blocks.torch.getDefaultState().withProperty(TorchBlock.FACING, this.facing), 2, 3, 1, cv);

        // For each of the 25 columns, clears from y 6 upward and fills cobblestone from y -1
        // downward, so the building has no overhang above and no gap below.
        for (int row = 0; row < 5; ++row)
        {
            if (guard) throw null;
            for (int x = 0; x < 5; ++x)
            {
                clearUpwards(rnd, x, 6, row, cv);
                fillDownwards(rnd, Blocks.cobblestone.getDefaultState(), x, -1, row, cv);
            }
        }

        spawnVillagers(rnd, cv, 1, 1, 2, 1);

return true;
}

/**
 * Returns null when the box overlaps a piece in the given list, so the caller places nothing;
 * otherwise returns a piece with that box and facing.
 */
public static final WorldSegment create (StructurePieces$StartPiece world, List players, Random rnd, int col, int x, int z, Direction cfg, int id)
{BoundingBox cv = BoundingBox.forPiece (col, x, z, 0, 0, 0, 5, 6, 5, cfg);
if (StructurePiece.findIntersecting (players, cv) != null)
{
if (guard) throw null;
return null;
}

return new WorldSegment (world, id, rnd, cv, cfg);
}


/**
 * Ciphertext entries set by the static initializer, indexed the same way as reslCache.
 */
private static transient String[] decodedStrings;
/**
 * Memo of decrypted strings; a null entry means not yet decrypted.
 */
private static transient String[] reslCache;
/**
 * Cipher objects per thread, keyed by thread id.
 */
private static transient Map threadCache = new HashMap<>(13);

/**
 * Turns a mixed index and a 64-bit site value into a table index and a DES key, decrypts that
 * entry on first use and serves it from reslCache afterwards.
 */
private static final String decr (int index, long csite) {
  try {
      // The result must land in the table's range: if index ^ (csite & 0x7FFF) is 7170, then 7170
      // ^ 7171 = 1.
      index = index ^ (int) (csite & 0x7FFF) ^ 7171;
      if (reslCache[index]==null) {
        Object[] ctx;
        try {
          // The thread id is boxed to a Long so it matches the map's keys.
          Long sid = Thread.currentThread().getId();
          ctx = (Object[]) threadCache.get(sid);
          if (ctx == null)
          {
                  // One cipher setup per thread.
                  ctx = new Object[3];
                  ctx[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ctx[1] = SecretKeyFactory.getInstance("DES");
                  // An all-zero IV, the same as the one the static initializer uses.
                  ctx[2] = new IvParameterSpec(new byte[8]);
                  threadCache.put(sid, ctx);
                  // Clearing ctx makes the next step fetch the array back from the map, so a new
                  // thread and a thread with an existing entry both use the stored objects.
                  ctx = null;
          }
        }
        catch (Exception e) { throw new RuntimeException (" /trolmoment5626$trolmoment3300", e); }
        if (ctx == null)
        {
          ctx = (Object[]) threadCache.get(Thread.currentThread().getId());
          if (guard) throw null;
        }
        
        // The key bytes are csite in big-endian order: 0x0102030405060708 gives 01 02 03 04 05 06
        // 07 08, since shifting left by i*8 and then right by 56 leaves byte i from the top.
        byte[] key = new byte[8];
        key[0] = (byte) (csite >>> 56);
        for (int i = 1; i < 8; i++) {
          key[i] = (byte) (csite << i * 8 >>> 56);
          if (guard) throw null;
        }
        
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKey sk = ((SecretKeyFactory)ctx[1]).generateSecret(keySpec);
        ((Cipher)ctx[0]).init(Cipher.DECRYPT_MODE, sk, ((IvParameterSpec) ctx[2]));
  
        // ISO-8859-1 maps every char 0 to 255 to one byte, so the stored string turns back into
        // the raw ciphertext.
        byte[] b = decodedStrings [index].getBytes ("ISO-8859-1");
        reslCache[index] = decodeBytes (((Cipher)ctx[0]).doFinal (b));
      }
      
      return reslCache [index];
  }
  catch (Throwable t) { throw rethrow (t); }
}


// Decrypts the packed string table.
static {
    try {
        // Derives the table key from key, then lays it out as bytes the same way decr does.
        long l = key ^ (0x8869617a4d39aa76L ^ 0x88690ed9afd86995L);
        Cipher xc = Cipher.getInstance("DES/CBC/PKCS5Padding");
        int cm = Cipher.DECRYPT_MODE;
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

        byte[] b = new byte[8];
        b[0] = (byte) (l >>> 56);
        for (int i = 1; i < 8; i++) { b[i] = (byte) (l << i * 8 >>> 56); }

        xc.init(cm, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

        // The table has two slots, and reslCache below is sized to match.
        String[] strings = new String[2];
        int ix = 0;
        String packed = "";
        int n = "".length();
        // Only the first chunk has a fixed length; every later length is read from the packed
        // string.
        int chnk = 16;
        int r = -1;
        // Each entry is a chunk; the char after a chunk holds the next chunk's length.
        while (true) {
            // Moves past the length char read at the end of the previous pass; starting from -1
            // makes the first chunk begin at 0.
            r++;
            String key = packed.substring (r, r + chnk);
            strings [ix++] = decodeBytes (xc.doFinal (key.getBytes ("ISO-8859-1"))).intern ();
            // Once r has passed the end no length char follows, so the loop stops.
            if ((r += chnk) >= n) {
                break;
            }
            chnk = packed.charAt (r);
        }
        decodedStrings = strings;
        // Created here, after the entries are filled, so decr can test its entries for null.
        reslCache = new String[2];
    }
    catch (Throwable t) {
        throw rethrow (t);
    }
}

// Decodes bytes in a modified UTF-8 form.
private static final String decodeBytes (final byte[] bytes) {
    // Bytes below 192 are copied as one char; 192 to 223 start a two-byte char; 224 and above
    // start a three-byte char.
    int i = 0;
    final int e = bytes.length;
    final char[] c = new char[e];
    int pos = 0;
    while (pos < e) {
        int b;
        if ((b = 255 & bytes[pos]) < 192) {
            c[i++] = (char) b;
            if (guard) throw null;
        } else if (b < 224) {
            char high = (char) ((char) (b & 31) << 6);
            pos++;
            char combined = (char) (high | (char) (bytes[pos] & 63));
            c[i++] = combined;
            if (guard) throw null;
        } else if (pos < e - 2) {
            char high = (char) ((char) (b & 15) << 12);
            pos++;
            char middle = (char) (high | (char) (bytes[pos] & 63) << 6);
            pos++;
            char combined = (char) (middle | (char) (bytes[pos] & 63));
            c[i++] = combined;
        }
        pos++;
        if (guard) throw null;
    }
    // i counts decoded chars, which for multi-byte input is fewer than bytes.length.
    return new String(c, 0, i);
}

@Override
protected void writeTo(final CompoundTag par1)
    {
        // mixed folds key into the seed, so the key name depends on the value key was given at
        // class load.
        long mixed = key ^ (0x6dcbf86148c82118L ^ 0x6dcbd0510c26471bL);
        super.writeTo(par1);



    // The superclass fields are written first; a reload finds the flag only if readKeyName yields
    // the same name as writeKeyName.
    par1.setBoolean (writeKeyName(1918318956 ^ 1918306434, 0x737a6e2cca5cd76L ^ 0x3b950260c2f78422L ^ mixed), randomFlag);}
@Override
protected void readFrom(final CompoundTag par1)
    {
        long mixed = key ^ (0x6fe22b32dffecc6cL ^ 0x6fe259d7b833d050L);
        super.readFrom(par1);





    // getBoolean here reads back the flag that writeTo stores.
    randomFlag = par1.getBoolean (readKeyName(-22220547 ^ -22249136, 0x670aac522ba63d16L ^ 0x26d9f87fca444e3fL ^ mixed));}

/**
 * The site starts out pointing at resolve, with lookup, site and name bound in front and the
 * call's remaining arguments gathered into an Object[].
 */
private static CallSite bootstrap (final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    MutableCallSite site = new MutableCallSite(type);
    try {
        // asCollector packs the call site's trailing parameters, int and long here, into the
        // Object[] that resolve expects.
        MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
        Object[] leading = new Object[3];
        leading[0] = lookup;
        leading[1] = site;
        leading[2] = name;
        // explicitCastArguments adapts the Object result and boxed arguments to the site's exact
        // type, (int, long) to String.
        site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
    }
    catch (Exception e) {
        throw new RuntimeException(new StringBuilder().append(" /trolmoment5626$trolmoment3300").append(" : ")
                .append(name).append(" : ").append(type.toString()).toString(), e);
    }
    if (guard) throw null;
    return site;
}

// Decrypts on first use, then binds the call site to the resulting constant.
private static Object resolve (final MethodHandles.Lookup lookup, final MutableCallSite site,
        final String name, final Object[] args) {
    // args holds the boxed int and long from the call, in call order.
    String value = decr(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] dropped = new Class[2];
    dropped[0] = int.class;
    dropped[1] = long.class;
    // From now on the site skips decr and returns this value, whatever arguments later calls pass.
    site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
    return value;
}

/**
 * The unchecked cast lets any Throwable, checked or not, propagate unchanged; the RuntimeException
 * return type lets callers write throw rethrow(t).
 */
private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
    throw (T) thrown;
}

private static MethodHandle resolverHandle () {
    // Cell 0 holds the resolve handle, or the error from looking it up, so the lookup runs once.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
        try {
            linked = Linkage.keep(0, MethodHandles.lookup().findStatic(WorldSegment.class, "", resolverType()), null);
        }
        catch (ReflectiveOperationException error) {
            linked = Linkage.keep(0, null, Linkage.failure(error));
        }
        catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
    }
    // get rethrows a stored failure on every call instead of retrying.
    return (MethodHandle) linked.get();
}

private static MethodType resolverType () {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
}

/**
 * Links its own call site in cell 1 on first use and calls it with the given values; after the
 * first call the site returns the same string.
 */
private static String writeKeyName (int index, long seed) {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
        try {
            linked = Linkage.keep(1, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
    }
    try {
        // invokeExact needs the static type to match siteType exactly, hence the int and long
        // arguments and the cast to String.
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    }
    catch (Throwable thrown) {
        throw Linkage.pass(thrown);
    }
}

/**
 * Cell 2 holds the bootstrap handle shared by both key-name sites.
 */
private static MethodHandle bootstrapHandle () {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
        try {
            linked = Linkage.keep(2, MethodHandles.lookup().findStatic(WorldSegment.class, "", bootstrapType()), null);
        }
        catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
        }
        catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType () {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType siteType () {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
}

private static String readKeyName (int index, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
        try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
        }
        catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    }
    catch (Throwable thrown) {
        throw Linkage.pass(thrown);
    }
}

// Lazily linked handles and call sites, one cell each.
private static final class Linkage {
    /**
     * Cells: 0 resolve handle, 1 site for writeKeyName, 2 bootstrap handle, 3 site for
     * readKeyName.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage (Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet keeps the first value stored, so threads racing to link a cell all get the
     * same object back.
     */
    static Linkage keep (int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
    }

    /**
     * A cell holding an error throws it on every access.
     */
    Object get () {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and checks that it returns a CallSite whose
     * target has exactly the requested type.
     */
    static Object site (MethodHandle bootstrap, Object... arguments) {
        try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
                throw new ClassCastException();
            }
            // arguments[2] is the MethodType passed in.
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

    static Object constant (MethodHandle bootstrap, Object... arguments) {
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
     * Turns a reflective exception into the matching linkage error, keeping a LinkageError cause
     * as it is; any other kind becomes IncompatibleClassChangeError.
     */
    static LinkageError failure (ReflectiveOperationException thrown) {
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
        // The cause is the exception's own cause if it has one, otherwise the exception itself.
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }

    /**
     * Same unchecked rethrow as rethrow, for use inside this class.
     */
    static <T extends Throwable> RuntimeException pass (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}
