/*
 * Keeps a world's live particles in a 4 by 2 grid of lists: four render layers, each split into a
 * translucent and an opaque list. It drives their per-tick update and per-frame drawing. Particles
 * arrive through addEffect, either directly, from block destroy and hit effects, or through
 * spawnEffectParticle, which builds them with a factory registered under a particle id.
 * updateEffects ticks and prunes them together with entity-bound emitters; renderParticles draws
 * layers 0 to 2 and renderLitParticles walks layer 3. A failure while updating or drawing one
 * particle becomes a crash report naming the particle and its layer. The crash labels and a
 * texture path are held as DES-encrypted strings, decrypted on first use through method-handle
 * call sites that BootstrapLinker caches in fixed slots.
 */
package client;

import common.Bootstrap2;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import game.SmokePuffParticle$Factory;
import game.DropFactory;
import __.SmokeParticleFactory;
import __.WaterWakeParticle$Factory;
import __.MovingEntity$NormalFactory;
import __.MovingEntity$SpecialFactory;
import game.DriftParticle$Factory;
import game.DriftParticle$OffsetFactory;
import game.DriftParticle$TintedFactory;
import game.DriftParticle$SmallTintedFactory;
import game.DriftParticle$MagentaFactory;
import __.Particle$OffsetFactory;
import __.NoteParticle$Factory;
import __.FadingFactory;
import __.Particle$PlainFactory;
import __.ParticleQuadFactory;
import __.ParticleQuad;
import __.Vec3;
import app.ShapeVariantFactory;
import game.AnimatedParticle$Factory;
import __.Particles;
import __.EntityEmitter;
import core.CrashReport;
import core.ReportedException;
import game.ParticleType;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import __.Entity;
import game.Direction;
import world.BlockPos;
import __.HitResult;
import __.MathUtil;
import __.Util;
import game.CloudParticle;
import __.Reflector;
import render.VertexFormat;
import core.CrashReportCategory;

/**
 * Per-world state lives in instance fields. The static members serve only string decryption and
 * call-site caching, and they are shared by every instance.
 */
public final class WorldRenderer 
{

    /**
     * Per-thread cipher objects for decryptString, keyed by thread id, so each thread reuses its
     * own Cipher, key factory and IV instead of sharing one Cipher's init state.
     */
    private static transient Map cipherStates;
    /**
     * Source of the random positions that addBlockHitEffects picks inside a block's bounds.
     */
    private transient Random random;
    
    /**
     * Binds the texture for each non-empty layer in renderParticles before its vertices are
     * written.
     */
    private transient TextureManager pathResolver;
    
    private static transient String title;
    
    /**
     * Texture that renderParticles binds for layer 0 and for every layer index other than 1; it is
     * built in the static initializer from a decrypted path.
     */
    private static transient TextureLocation helper;
    
    /**
     * Entity-bound emitters added by emitParticleAtEntity; updateEffects ticks them after the
     * particle layers and drops the expired ones.
     */
    private transient List entries;
    
    /**
     * Particle id to ParticleFactory; a second registerParticle call with the same id replaces the
     * earlier factory because this is a plain map put.
     */
    private transient Map handlers;
    
    /**
     * World handed to every factory and particle constructor and used for block-state lookups;
     * clearEffects replaces it.
     */
    protected transient World context;
    
    /**
     * Decrypted strings by slot, filled lazily by decryptString. It has the same 10 slots as
     * encodedStrings.
     */
    private static transient String[] decryptCache;

    // Particle layers, indexed by [fx layer][0 = translucent, 1 = opaque]
    private transient List[][] buckets = new List[4][];

    public static transient boolean tampered;

    /**
     * Order matters: all four particle layers are ticked first, then the emitters. Particles that
     * emitters add during this pass are therefore not ticked until the next call.
     */
    public strictfp void updateEffects()
    {
        for(int i2378 = 0; i2378 < 4; i2378++)
        {
            updateEffectLayer(i2378);
        }

        // Expired emitters are gathered and removed after the loop, because removing through the
        // list while iterating it would break the iterator.
        ArrayList arraylist = Lists.newArrayList();
        Iterator iterator = entries.iterator();

        while(iterator.hasNext()) 
        {
            EntityEmitter effect = (EntityEmitter)iterator.next();
            effect.onUpdate();

            if(effect.isExpired)
            {
                arraylist.add(effect);
            }
        }

        // removeAll matches by equals, so an emitter that appears twice in the list is dropped at
        // every position.
        entries.removeAll(arraylist);
    }

    /**
     * Ticks both the translucent (0) and opaque (1) lists of one layer; layer must be 0 to 3 or
     * the array lookup throws.
     */
    private strictfp void updateEffectLayer(int layer)
    {
        for(int i = 0; i < 2; i++)
        {
            tickParticleList(buckets[layer][i]);
        }
    }

    /**
     * Ticks every particle in one list and then removes the expired ones in a single removeAll
     * pass.
     */
    private strictfp void tickParticleList(List list)
    {
        ArrayList expired = Lists.newArrayList();

        // The loop re-reads size() on each pass, so a particle appended to this list while the
        // loop runs is also ticked in this pass.
        for(int i = 0; i < list.size(); i++)
        {
            BaseParticle particle = (BaseParticle)list.get(i);
            tickParticle(particle);

            if(particle.isExpired)
            {
                expired.add(particle);
            }
        }

        list.removeAll(expired);
    }

    /**
     * Runs one particle's onUpdate. Any Throwable is turned into a ReportedException whose crash
     * report records the particle and its layer, so the failure is not swallowed and stops the
     * tick.
     */
    private strictfp void tickParticle(final BaseParticle particle)
    {
        // Per-method key: cryptoKey mixed with a fixed pair. The tickCrash lookups below XOR it
        // again with their own constants to get the key passed to decryption.
        long key = cryptoKey ^ (0x3b301ef0a3cf1618L ^ 0x3b30577bed19a1edL);

        try
        {
            particle.onUpdate();
        }
        catch (Throwable throwable)
        {
            // The crash text is fetched only on this failure path, so decryption never runs on a
            // normal tick.
            CrashReport crashreport = CrashReport.wrap(throwable, tickCrashDescription(1007, 0x3858c5d526fac459L ^ 0x3e6712ac125d0d36L ^ key));
            CrashReportCategory crashreportcategory = crashreport.addEntry(tickCrashCategoryName(1495, 0x8f93fc26b0d94286L ^ 0xf1562a2cc6d58dd3L ^ key));
            // The layer is read before the detail objects are built, so the report records the
            // particle's layer at the time of the crash.
            int layer = particle.getFXLayer();
            crashreportcategory.addDetail(tickCrashParticleKey(12142, 0xe6e20b5bb107ccbbL ^ 0xd8c4ef540da4a953L ^ key), new WorldRenderer$1(this, particle));
            crashreportcategory.addDetail(tickCrashLayerKey(14323, 0xd9d2a1ae599a77d7L ^ 0xeba3708453660aadL ^ key), new WorldRenderer$2(this, layer));
            // Wrapping in ReportedException carries the populated crash report up the stack
            // instead of the bare throwable.
            throw new ReportedException(crashreport);
        }
    }

    /**
     * Totals the sizes of all eight lists and returns the count as a decimal string; for example 3
     * translucent and 5 opaque particles in layer 2 and none elsewhere give "8".
     */
    public strictfp String countElements()
    {
        int j = 0;

        for(int i2369 = 0; i2369 < 4; i2369++)
        {
            for(int i2370 = 0; i2370 < 2; i2370++)
            {
                j += buckets[i2369][i2370].size();
            }
        }

        return (new StringBuilder()).append(j).toString();
    }

    /**
     * Places a particle in the list chosen by its FX layer and alpha. Null input and firework
     * sparks, while Util.isFireworkParticles() is false, are silently dropped.
     */
    public strictfp void addEffect(BaseParticle entityfx)
    {
        if(entityfx == null)
        {
            return;
        }

        // Spark particles are filtered here, so every path that goes through addEffect, including
        // spawnEffectParticle, honours the firework setting.
        if(entityfx instanceof Particles.Spark)
        {
            if(!Util.isFireworkParticles())
            {
                return;
            }
        }

        int i2347 = entityfx.getFXLayer();
        // Any alpha other than exactly 1.0 goes to the translucent list 0. Because of this exact
        // comparison, an alpha of 0.999 is treated as translucent.
        int j2347 = (entityfx.getAlpha() != 1.0F) ? 0 : 1;

        // Each list holds at most 4000 particles: when full, the oldest entry at index 0 is
        // evicted before the new one is added, so a list keeps its size at 4000 rather than
        // growing.
        if(buckets[i2347][j2347].size() >= 4000)
        {
            buckets[i2347][j2347].remove(0);
        }

        // A barrier particle whose exact position matches an existing barrier restarts that one
        // instead of being added.
        if(entityfx instanceof BarrierParticle && reuseBarrierParticle(entityfx, buckets[i2347][j2347]))
        {
            return;
        }

        buckets[i2347][j2347].add(entityfx);
    }

    // Restarts an existing barrier particle at the same position instead of adding a duplicate
    private strictfp boolean reuseBarrierParticle(BaseParticle entityfx, List list)
    {
        // Walks the list until it finds a BarrierParticle whose posX, posY and posZ all equal the
        // new particle's exactly; the empty-statement branches fall through to continue whenever
        // any coordinate differs.
        Iterator iterator = list.iterator();

        do
        {
            if(!iterator.hasNext())
            {
                return false;
            }

            BaseParticle entityfx2 = (BaseParticle)iterator.next();
            
            label0:
            {
                if(entityfx2 instanceof BarrierParticle)
                {
                    if(entityfx.posX != entityfx2.posX);
                    else if(entityfx.posY != entityfx2.posY);
                    else
                    {
                        if(entityfx.posZ == entityfx2.posZ)
                        {
                          break label0;
                        }
                    }
                }
                continue;
            }

            // Setting age to 0 restarts the matched particle's lifetime, so a barrier that is
            // spawned again stays visible without stacking copies.
            entityfx2.age = 0;
            return true;
        }
        while(true);
    }

    /**
     * Spawns a 4x4x4 cloud of block-textured particles inside the broken block. When both
     * Reflector hooks exist, the block may veto this by being air or by handling its own destroy
     * effects.
     */
    public strictfp void addBlockDestroyEffects(BlockPos l, BlockState state)
    {
        boolean flag;

        // With both hooks present, particles are spawned only if the block is not air and its own
        // destroy-effects hook returns false. Otherwise only the AIR material check applies.
        if((Reflector.blockAddDestroyEffects.exists() && Reflector.blockIsAir.exists())) 
        {
            Block ablock = state.getBlock();
            Reflector.callBoolean(ablock, Reflector.blockIsAir, new Object[] { context, l });
            flag = !Reflector.callBoolean(ablock, Reflector.blockIsAir, new Object[] { context, l }) && !Reflector.callBoolean(ablock, Reflector.blockAddDestroyEffects, new Object[] { context, l, this });
        }
        else
        {
            flag = state.getBlock().getMaterial() != Material.AIR;
        }

        if(flag) 
        {
            // The actual state, rather than the stored one, decides which texture the particles
            // copy.
            BlockState actualState = state.getBlock().getActualState(state, context, l);
            
            // Grid resolution per axis: 4 gives 64 particles per broken block.
            int i2348 = 4;

            for(int j2348 = 0; j2348 < i2348; j2348++)
            {
                for(int k2348 = 0; k2348 < i2348; k2348++)
                {
                    for(int l2348 = 0; l2348 < i2348; l2348++)
                    {
                        // Each coordinate sits at a cell centre, (n + 0.5) / 4 into the block: n =
                        // 0 to 3 gives offsets 0.125, 0.375, 0.625 and 0.875.
                        double d12 = l.getX() + ((double)j2348 + 0.5D) / (double)i2348;

                        double d15 = l.getY() + ((double)k2348 + 0.5D) / (double)i2348;

                        double d18 = l.getZ() + ((double)l2348 + 0.5D) / (double)i2348;

                        // Velocity is the offset from the block centre, so particles fly outward.
                        // For example, cell 0 gives 0.125 - 0.5 = -0.375 and cell 3 gives +0.375
                        // on that axis.
                        addEffect(new ParticleQuad(context, d12, d15, d18, d12 - (double)l.getX() - 0.5D, d15 - (double)l.getY() - 0.5D, d18 - (double)l.getZ() - 0.5D, actualState).withOffset(new Vec3(l)));
                    }
                }
            }
        }
    }

    /**
     * Moves a particle from an opaque list to the translucent list of the same layer, for example
     * after its alpha drops below 1.
     */
    public strictfp void moveToAlphaLayer(BaseParticle entityfx)
    {
        moveToLayer(entityfx, 1, 0);
    }

    /**
     * Moves a particle from a translucent list back to the opaque list of the same layer.
     */
    public strictfp void moveToNoAlphaLayer(BaseParticle entityfx)
    {
        moveToLayer(entityfx, 0, 1);
    }

    /**
     * Searches all four layers for the particle in column i2348 and moves it to column j2348 of
     * that same layer. A particle not found there is left untouched, and the move does not change
     * the particle's alpha.
     */
    private strictfp void moveToLayer(BaseParticle entityfx, int i2348, int j2348)
    {
        for(int k2348 = 0; k2348 < 4; k2348++)
        {
            if(buckets[k2348][i2348].contains(entityfx))
            {
                buckets[k2348][i2348].remove(entityfx);
                buckets[k2348][j2348].add(entityfx);
            }
        }
    }

    /**
     * Registers or replaces the factory used by spawnEffectParticle for this particle id.
     */
    public strictfp void registerParticle(int i2348, ParticleFactory proxy)
    {
        handlers.put(i2348, proxy);
    }

    /**
     * Builds a particle with the factory registered for the id and adds it through addEffect. It
     * returns null when no factory exists or the factory returns null.
     */
    public strictfp BaseParticle spawnEffectParticle(int i2348, double d12, double d14, double d16, 
            double d18, double d20, double d22, int ai2348[])
    {
        // The int id is boxed for the lookup, so any id without a registered factory simply
        // misses.
        ParticleFactory proxy = (ParticleFactory)handlers.get(i2348);
        
        if(proxy != null)
        {
            BaseParticle object = proxy.createParticle(i2348, context, d12, d14, d16, d18, d20, d22, ai2348);
            
            if(object != null)
            {
                addEffect(object);
            }

            // The particle is returned even if addEffect then dropped it, for example a disabled
            // spark or a barrier merged into an existing one, so callers cannot assume it is live.
            return object;
        }
        else
        {
            return null;
        }
    }

    /**
     * Gives the block's own hit-effects hook first refusal; default hit particles are added only
     * when it returns false.
     */
    public strictfp void addHitEffects(BlockPos pos, HitResult target)
    {
        Block block = context.getBlockState(pos).getBlock();
        boolean handled = Reflector.callBoolean(block, Reflector.blockAddHitEffects, new Object[] { context, target, this });

        if(block != null && !handled)
        {
            addBlockHitEffects(pos, target.sideHit);
        }
    }

    /**
     * Spawns one small block-textured particle on the struck face of the block at l2348.
     */
    public strictfp void addBlockHitEffects(BlockPos l2348, Direction side2348)
    {
        BlockState iblockstate = context.getBlockState(l2348);
        Block block = iblockstate.getBlock();

        // A render type of -1 produces no hit particles.
        if(block.getRenderType() == -1)
        {
            return;
        }
        else
        {
            // f12 is the inset and outset margin, 0.1 blocks, used for all three axes.
            float f12 = 0.1F;
            // The position is random within the block bounds, inset 0.1 from each side. For a full
            // block at x = 5 with bounds 0 to 1: 5 + r * (1 - 0.2) + 0.1, which lies in [5.1,
            // 5.9).
            double d12 = (double)l2348.getX() + random.nextDouble() * (block.getBlockBoundsMaxX() - block.getBlockBoundsMinX() - (double)(f12 * 2.0F)) + (double)f12 + block.getBlockBoundsMinX();
            double d14 = (double)l2348.getY() + random.nextDouble() * (block.getBlockBoundsMaxY() - block.getBlockBoundsMinY() - (double)(f12 * 2.0F)) + (double)f12 + block.getBlockBoundsMinY();
            double d16 = (double)l2348.getZ() + random.nextDouble() * (block.getBlockBoundsMaxZ() - block.getBlockBoundsMinZ() - (double)(f12 * 2.0F)) + (double)f12 + block.getBlockBoundsMinZ();

            // For the hit face, the matching coordinate is replaced to sit 0.1 outside that face.
            // For example, EAST on the block above gives x = 5 + 1 + 0.1 = 6.1.
            if(side2348 == Direction.DOWN)
            {
                d14 = (double)l2348.getY() + block.getBlockBoundsMinY() - (double)f12;
            }

            if(side2348 == Direction.UP)
            {
                d14 = (double)l2348.getY() + block.getBlockBoundsMaxY() + (double)f12;
            }

            if(side2348 == Direction.NORTH)
            {
                d16 = (double)l2348.getZ() + block.getBlockBoundsMinZ() - (double)f12;
            }

            if(side2348 == Direction.SOUTH)
            {
                d16 = (double)l2348.getZ() + block.getBlockBoundsMaxZ() + (double)f12;
            }

            if(side2348 == Direction.WEST)
            {
                d12 = (double)l2348.getX() + block.getBlockBoundsMinX() - (double)f12;
            }

            if(side2348 == Direction.EAST)
            {
                d12 = (double)l2348.getX() + block.getBlockBoundsMaxX() + (double)f12;
            }

            // Starts with zero velocity, then scales velocity by 0.2 and size by 0.6, so hit
            // particles are smaller than the destroy particles.
            addEffect(new ParticleQuad(context, d12, d14, d16, 0.0D, 0.0D, 0.0D, iblockstate)
                    .withOffset(new Vec3(l2348))
                    .multiplyVelocity(0.2F)
                    .multipleParticleScaleBy(0.6F));
            return;
        }
    }

    /**
     * The emitter is ticked by updateEffects from the next call on and removed once it reports
     * expired.
     */
    public strictfp void emitParticleAtEntity(Entity entity, ParticleType type)
    {
        entries.add(new EntityEmitter(context, entity, type));
    }

    /**
     * Switches to a new world and empties all eight particle lists and the emitter list;
     * registered factories are kept.
     */
    public strictfp void clearEffects(World worldIn)
    {
        this.context = worldIn;

        for(int i = 0; i < 4; i++)
        {
            for(int j = 0; j < 2; j++)
            {
                this.buckets[i][j].clear();
            }
        }

        this.entries.clear();
    }
    
    /**
     * Encrypted string table filled by the static initializer; decryptString reads it by the same
     * slot as decryptCache.
     */
    private static transient String[] encodedStrings;
    
    /**
     * Base key computed once at class load; each method that needs strings XORs it with its own
     * constants to form per-call decryption keys.
     */
    private static transient long cryptoKey = Bootstrap2.combine(0x92ed99c402cb9403L ^ 0x77080a3290e71290L, 0x34631f5cf9d38d4L ^ 0x540c6aec671d488L, MethodHandles.lookup().lookupClass()).update(0xc66166ea06ebff40L ^ 0xc661a3bc618da94eL);

    /**
     * Class initialization builds the DES decryptor, fills encodedStrings, allocates the cache,
     * and resolves title and helper. Any failure is rethrown unchanged and leaves the class
     * unusable.
     */
    static
    {
        try 
        {
            // Initializer key: cryptoKey combined with a fixed pair, giving the DES key for the
            // table chunks and the base for the title and helper lookups.
            long key = cryptoKey ^ (0x80475049ee739619L ^ 0x804775f534fde7c1L);

            {
            // Created here, before any decryptString call can need it.
            cipherStates = new HashMap<Long, Object[]>(13);
            Cipher scipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int deCrypMode = 2;
            SecretKeyFactory sskf = SecretKeyFactory.getInstance("DES");
            byte bytes[] = new byte[8];
            
            // Splits the long into 8 big-endian bytes: byte i is (key << 8i) >>> 56. For example,
            // 0x0102030405060708 gives 01, 02, through 08.
            bytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++)
            {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            DESKeySpec dkeySpec = new DESKeySpec(bytes);

            // Mode 2 is Cipher.DECRYPT_MODE.
            scipher.init(deCrypMode, sskf.generateSecret(dkeySpec), new IvParameterSpec(new byte[8]));

            // The string table is stored as two segments of length-prefixed encrypted chunks
            String[] decoded = new String[10];
            // Format: each segment begins with a chunk of fixed length (24 for the first, 32 for
            // the second). After each chunk, one char gives the length of the next chunk, until
            // the segment ends.
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 24;
            int index = -1;
            boolean secondSegment = false;
            while(true)
            {
                index++;
                // index was just advanced past the length char, or from -1 to 0 for the first
                // chunk, so the substring starts at the chunk's first character.
                String chunk = data.substring(index, index + chunkLength);
                decoded[count++] = bytesToString(scipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                // Stepping past the chunk lands on the next length char if data remains; the next
                // pass's index++ then skips it.
                if((index += chunkLength) < dataLength)
                {
                    chunkLength = data.charAt(index);
                    continue;
                }
                // After the first segment runs out, the loop restarts once on the second segment;
                // after that one it stops.
                if(secondSegment)
                {
                    break;
                }
                data = "";
                dataLength = data.length();
                chunkLength = 32;
                index = -1;
                secondSegment = true;
            }
            // Only after the table and cache exist can the string lookups below work, so they must
            // follow these assignments.
            encodedStrings = decoded;
            decryptCache = new String[10];
            {

                // title is resolved here, at class load, through its own call-site slot.
                title = titleString(13611, 0x36e225f6736a51e8L ^ 0x36995715e8e5686fL ^ key);

                // helper wraps a decrypted path and becomes the texture for layer 0 and default
                // layers in renderParticles.
                helper = new TextureLocation(textureString(8837, 0x65ce6f54239867eL ^ 0x78d4806f21612853L ^ key));

            }
            }
        } catch (Throwable ex) 
        {
            // rethrow passes the original throwable up unchanged, checked or not, so class
            // initialization fails with the real cause.
            throw rethrow(ex);
        }
    }
    
    // Decodes modified UTF-8 bytes into a string
    private static final strictfp String bytesToString(byte bytes[])
    {
        char chars[] = new char[bytes.length];
        int stringIndex = 0;
        for(int i = 0; i < chars.length; i++)
        {
            final int valChar = 0xFF & bytes[i];
            // Bytes below 192 become a char directly. A lead byte below 224 combines 5 bits with 6
            // from the next byte: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
            if(valChar < 192)
            {
                chars[stringIndex++] = (char)valChar;
            }
            else
            {
                if(valChar < 224)
                {
                    char val = (char) (((char)(valChar & 0x1F) << 6) |
                                       ((char)(bytes[i + 1] & 0x3F)));
                    i++;
                    chars[stringIndex++] = val;
                }
                else
                {
                    // A three-byte lead with fewer than two bytes after it adds no char; the loop
                    // then moves to the next byte.
                    if(i < chars.length - 2)
                    {
                        char val = (char) (((char)(valChar & 0x0F) << 12) |
                                           ((char)(bytes[i + 1] & 0x3F) << 6) |
                                           ((char)(bytes[i + 2] & 0x3F)));
                        i += 2;
                        chars[stringIndex++] = val;
                    }
                }
            }
        }
        
        // Only the filled prefix becomes the string, since multi-byte sequences produce fewer
        // chars than bytes.
        return new String(chars, 0, stringIndex);
    }

    /**
     * Builds a mutable call site of the requested type whose first target routes to the string
     * bootstrap with caller, the site itself and name bound in front of the call's own arguments.
     */
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type)
    {
        MutableCallSite callSite = new MutableCallSite(type);
        try
        {
            // asCollector gathers the call's own arguments (id and key) into the trailing Object[]
            // the string bootstrap expects.
            MethodHandle handle = stringBootstrap().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[] { caller, callSite, name };
            // explicitCastArguments adapts the Object return and boxed arguments to the exact site
            // type, so invokeExact with (int, long) returning String matches.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
        } catch (Exception ex)
        {
            throw new RuntimeException((new StringBuilder()).append(" /trolmoment2963").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), ex);
        }
        return callSite;
    }
    
    // Decrypts the requested string once and relinks the call site to a constant
    private static final strictfp Object bootstrapStringConstant(MethodHandles.Lookup caller, MutableCallSite callSite, String name, Object[] args)
    {
        // args holds the boxed id and key from the original (int, long) call.
        final int id = (Integer)args[0];
        final Long localKey = (Long) args[1];
        String result = decryptString(id, localKey);
        // After this relink, later calls through the same site return the decoded string directly
        // and never decrypt again.
        MethodHandle linker = MethodHandles.constant(String.class, result);
        MethodType methodType = MethodType.methodType(String.class, int.class, long.class);
        // dropArguments discards the (int, long) arguments so the constant handle fits the site's
        // type.
        callSite.setTarget(MethodHandles.dropArguments(linker, 0, methodType.parameterArray()));
        return result;
    }

    /**
     * Decrypts one table entry with a DES key built from key and caches it by slot; repeated calls
     * for the same slot return the cached string.
     */
    private static final strictfp String decryptString(final int id, final long key)
    {
        try
        {
        // The slot comes from id XOR the masked low bits of key XOR a fixed value, and must fall
        // within the 10 entries of decryptCache and encodedStrings.
        int cacheId = id ^ (int) (key & (0x1d97c0696fdd14e2L ^ 0x1d97c0696fdd6b1dL)) ^ 28601;
        if(decryptCache[cacheId] == null)
        {
            Object[] CryptoStuff;
            {
                try
                {
                    // Cipher objects hold init state, so each thread id gets its own Cipher,
                    // factory and IV triple, created on first use and stored in cipherStates.
                    Long tid = Thread.currentThread().getId();
                    CryptoStuff = (Object[]) cipherStates.get(tid);
                    if(CryptoStuff == null)
                    {
                        CryptoStuff = new Object[3];
                        
                        CryptoStuff[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        CryptoStuff[1] = SecretKeyFactory.getInstance("DES");
                        CryptoStuff[2] = new IvParameterSpec(new byte[8]);
                        cipherStates.put(tid, CryptoStuff);
                    }
                } catch (Exception ex)
                {
                    throw new RuntimeException( " /trolmoment2963", ex);
                }
            }

            // Same 8-byte big-endian split as in the static initializer, here from the per-string
            // key.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++)
            {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            DESKeySpec deSpec = new DESKeySpec(bytes);
            SecretKey secretKey = ((SecretKeyFactory)CryptoStuff[1]).generateSecret(deSpec);
            ((Cipher) CryptoStuff[0]).init(2, secretKey, (IvParameterSpec)CryptoStuff[2]);
            
            byte[] crypto = encodedStrings[cacheId].getBytes("ISO-8859-1");
            // ISO-8859-1 maps each char to exactly one byte, recovering the stored ciphertext
            // bytes before they are decrypted and decoded.
            decryptCache[cacheId] = bytesToString(((Cipher)CryptoStuff[0]).doFinal(crypto));
        }
        return decryptCache[cacheId];
        } catch (Throwable ex)
        {
            // Any failure, including a bad padding error from a wrong key, escapes unchanged
            // through rethrow.
            throw rethrow(ex);
        }
    }

    /**
     * Allocates all per-instance lists before registering factories, so the instance can accept
     * particles as soon as construction ends.
     */
    public WorldRenderer(final World context_, final TextureManager pathResolver)
    {
        this.entries = Lists.newArrayList();
        this.random = new Random();
        this.handlers = Maps.newHashMap();
        this.context = context_;
        this.pathResolver = pathResolver;

        // Every layer gets both its translucent and opaque list. Other methods index these without
        // null checks, so all eight must exist.
        for(int j = 0; j < 4; ++j)
        {
            this.buckets[j] = new List[2];

            for(int k = 0; k < 2; ++k)
            {
                this.buckets[j][k] = Lists.newArrayList();
            }
        }

        // Runs last, after handlers exists, because registerParticle writes into that map.
        this.registerVanillaParticles();
    }

    /**
     * Maps each ParticleType id to a fresh factory instance; spawnEffectParticle returns null for
     * any id not registered here or later.
     */
    private strictfp void registerVanillaParticles()
    {
        this.registerParticle(ParticleType.EXPLOSION_NORMAL.getParticleID(), new SmokePuffParticle$Factory());
        this.registerParticle(ParticleType.WATER_BUBBLE.getParticleID(), new SmokeFactory());
        this.registerParticle(ParticleType.WATER_SPLASH.getParticleID(), new SplashParticle.Factory());
        this.registerParticle(ParticleType.WATER_WAKE.getParticleID(), new WaterWakeParticle$Factory());
        this.registerParticle(ParticleType.WATER_DROP.getParticleID(), new RainParticle.Factory());
        this.registerParticle(ParticleType.SUSPENDED.getParticleID(), new DropFactory());
        this.registerParticle(ParticleType.SUSPENDED_DEPTH.getParticleID(), new FloatingParticle$Factory());
        this.registerParticle(ParticleType.CRIT.getParticleID(), new CritParticle.Factory());
        this.registerParticle(ParticleType.CRIT_MAGIC.getParticleID(), new CritParticle.MagicFactory());
        this.registerParticle(ParticleType.SMOKE_NORMAL.getParticleID(), new SmokeParticleFactory());
        this.registerParticle(ParticleType.SMOKE_LARGE.getParticleID(), new SmokeLargeParticle.Factory());
        this.registerParticle(ParticleType.SPELL.getParticleID(), new DriftParticle$Factory());
        this.registerParticle(ParticleType.SPELL_INSTANT.getParticleID(), new DriftParticle$OffsetFactory());
        this.registerParticle(ParticleType.SPELL_MOB.getParticleID(), new DriftParticle$TintedFactory());
        this.registerParticle(ParticleType.SPELL_MOB_AMBIENT.getParticleID(), new DriftParticle$SmallTintedFactory());
        this.registerParticle(ParticleType.SPELL_WITCH.getParticleID(), new DriftParticle$MagentaFactory());
        this.registerParticle(ParticleType.DRIP_WATER.getParticleID(), new MovingEntity$NormalFactory());
        this.registerParticle(ParticleType.DRIP_LAVA.getParticleID(), new MovingEntity$SpecialFactory());
        this.registerParticle(ParticleType.VILLAGER_ANGRY.getParticleID(), new Particle$OffsetFactory());
        this.registerParticle(ParticleType.VILLAGER_HAPPY.getParticleID(), new FloatingParticle$WhiteFactory());
        this.registerParticle(ParticleType.TOWN_AURA.getParticleID(), new FloatingParticle$Factory());
        this.registerParticle(ParticleType.NOTE.getParticleID(), new NoteParticle$Factory());
        this.registerParticle(ParticleType.PORTAL.getParticleID(), new FadingFactory());
        this.registerParticle(ParticleType.ENCHANTMENT_TABLE.getParticleID(), new EnchantmentTableParticle.Factory());
        this.registerParticle(ParticleType.FLAME.getParticleID(), new game.ParticleFactory());
        this.registerParticle(ParticleType.LAVA.getParticleID(), new LavaParticle.Factory());
        this.registerParticle(ParticleType.FOOTSTEP.getParticleID(), new FootStepParticle.Factory());
        this.registerParticle(ParticleType.CLOUD.getParticleID(), new CloudParticle.Factory());
        this.registerParticle(ParticleType.REDSTONE.getParticleID(), new game.Particle.Factory());
        this.registerParticle(ParticleType.SNOWBALL.getParticleID(), new BreakingParticle.SnowballFactory());
        this.registerParticle(ParticleType.SNOW_SHOVEL.getParticleID(), new SnowShovelParticle.Factory());
        this.registerParticle(ParticleType.SLIME.getParticleID(), new BreakingParticle.SlimeFactory());
        this.registerParticle(ParticleType.HEART.getParticleID(), new Particle$PlainFactory());
        this.registerParticle(ParticleType.BARRIER.getParticleID(), new BarrierParticle.Factory());
        this.registerParticle(ParticleType.ITEM_CRACK.getParticleID(), new BreakingParticle.Factory());
        this.registerParticle(ParticleType.BLOCK_CRACK.getParticleID(), new ParticleQuadFactory());
        this.registerParticle(ParticleType.BLOCK_DUST.getParticleID(), new ShapeVariantFactory());
        this.registerParticle(ParticleType.EXPLOSION_HUGE.getParticleID(), new ExplosionHugeParticle.Factory());
        this.registerParticle(ParticleType.EXPLOSION_LARGE.getParticleID(), new AnimatedParticle$Factory());
        this.registerParticle(ParticleType.FIREWORKS_SPARK.getParticleID(), new Particles.SparkProvider());
        this.registerParticle(ParticleType.MOB_APPEARANCE.getParticleID(), new CreatureFactory());
    }

    /**
     * Draws layers 0 to 2, each list in its own batch. Layer 3 is left to renderLitParticles.
     */
    public strictfp void renderParticles(Entity point, float f12)
    {
        // Per-method key for the renderCrash lookups, built the same way as in tickParticle.
        long key = cryptoKey ^ (0x4cd5516300986decL ^ 0x4cd530436b627292L);
        float f12400 = Camera.getRotationX();
        float f12401 = Camera.getRotationZ();
        float f12402 = Camera.getRotationYZ();
        float f12403 = Camera.getRotationXY();
        float f12404 = Camera.getRotationXZ();
        
        // The camera position is interpolated between ticks: lastTick + (pos - lastTick) *
        // partial. For example, 10 and 12 with f12 = 0.25 gives 10.5. Particles read these statics
        // while rendering.
        BaseParticle.cameraX = (point.lastTickPosX + (point.posX - point.lastTickPosX) * (double)f12);
        BaseParticle.cameraY = (point.lastTickPosY + (point.posY - point.lastTickPosY) * (double)f12);
        BaseParticle.cameraZ = (point.lastTickPosZ + (point.posZ - point.lastTickPosZ) * (double)f12);
        GlState.enableBlend();
        GlState.blendFunc(770, 771);
        GlState.alphaFunc(516, 0.003921569F);
        // The bound is 3, so layer 3 is never drawn here.
        for(int i2707 = 0; i2707 < 3; i2707++)
        {
            for(int j1800 = 0; j1800 < 2; j1800++)
            {
                if(!buckets[i2707][j1800].isEmpty())
                {
                    // Depth writes are off for the translucent list 0 and on for the opaque list
                    // 1, so translucent particles do not hide what is drawn behind them later.
                    switch(j1800)
                    {
                        case 0:
                            GlState.depthMask(false);
                            break;

                        case 1:
                            GlState.depthMask(true);
                            break;
                    }

                    // Layer 1 uses the block atlas; layer 0 and any other index fall to default
                    // and bind helper.
                    switch(i2707)
                    {
                        case 0:
                        default:
                            pathResolver.bindTexture(helper);
                            break;

                        case 1:
                            pathResolver.bindTexture(TextureMap.LOCATION_BLOCKS_TEXTURE);
                            break;
                    }
                    GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
                    Tessellator tessellator1 = Tessellator.getInstance();
                    BufferBuilder vertexbuffer = tessellator1.getBuffer();
                    // One begin per non-empty list and one draw after it, so all particles of a
                    // list go out in a single batch.
                    vertexbuffer.begin(7, VertexFormat.PARTICLE_POSITION_TEX_COLOR_LMAP);
                    for(int j2349 = 0; j2349 < buckets[i2707][j1800].size(); j2349++)
                    {
                        final BaseParticle effect = (BaseParticle)buckets[i2707][j1800].get(j2349);
                        try
                        {
                            effect.renderParticle(vertexbuffer, point, f12, f12400, f12404,
                                                                       f12401, f12402, f12403);
                        }
                        catch (Throwable throwable)
                        {
                            // A failure in one particle's render becomes a crash report naming
                            // that particle and the layer index i2707.
                            CrashReport crashreport = CrashReport.wrap(throwable, renderCrashDescription(24610, 0xec1f747dd059cc82L ^0xf2c508fcce4e4ea3L ^ key));
                            CrashReportCategory crashreportcategory = crashreport.addEntry(renderCrashCategoryName(21435, 0x2544661cacbf9eaL ^0x34c805b293c5485eL ^ key));
                            crashreportcategory.addDetail(renderCrashParticleKey(18672, 0xbf95de61c1670f20L ^0x903a0e87a4a5a5dcL ^ key), new WorldRenderer$3(this, effect));
                            crashreportcategory.addDetail(renderCrashLayerKey(19537, 0xaee4e4ee0329f5e5L ^0x913031d75ad05bbcL ^ key), new WorldRenderer$4(this, i2707));
                            throw new ReportedException(crashreport);
                        }
                    }

                    tessellator1.draw();
                }
            }
        }

        // Restores depth writes, blending and the alpha test threshold so later rendering is not
        // affected by particle state.
        GlState.depthMask(true);
        GlState.disableBlend();
        GlState.alphaFunc(516, 0.1F);
    }

    /**
     * Renders the particles of the lit layer. Args entity, partialTickTime
     */
    public strictfp void renderLitParticles(Entity point, float f12)
    {
        // Degrees-to-radians factor (pi / 180), since rotationYaw and rotationPitch are in
        // degrees.
        float f12405 = 0.017453292F;
        float f12406 = MathUtil.cos(point.rotationYaw * f12405);
        float f12407 = MathUtil.sin(point.rotationYaw * f12405);
        // These two values combine yaw and pitch into the billboard axes passed to each particle
        // below.
        float f12408 = -f12407 * MathUtil.sin(point.rotationPitch * f12405);
        float f12409 = f12406 * MathUtil.sin(point.rotationPitch * f12405);
        float f12410 = MathUtil.cos(point.rotationPitch * f12405);

        // Both lists of layer 3 are walked, translucent first, without touching depth mask or
        // textures.
        for(int i1902 = 0; i1902 < 2; i1902++)
        {
            List<BaseParticle> list = this.buckets[3][i1902];

            if(!list.isEmpty())
            {
                // This method neither begins nor draws the shared Tessellator buffer; it only
                // appends vertices to whatever state that buffer is in.
                BufferBuilder vertexbuffer = Tessellator.getInstance().getBuffer();

                for(int i2002 = 0; i2002 < list.size(); i2002++)
                {
                    final BaseParticle effect = list.get(i2002);
                    // The rotation arguments follow the same slot order as in renderParticles,
                    // here filled from yaw and pitch instead of Camera.
                    effect.renderParticle(vertexbuffer, point, f12, f12406, f12410, f12407, f12408, f12409);
                }
            }
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape without being declared. The
     * RuntimeException return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a string through call-site slot 0. The site is created once and cached, and a
     * linkage failure is cached too and rethrown on every later call.
     */
    private static String titleString(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(0);
        if(link == null) {
          try {
            // The site comes from the call-site bootstrap with the (int, long) to String type;
            // site() checks that the target has exactly that type.
            link = BootstrapLinker.keep(0, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(0, ex);
          }
        }
        // invokeExact requires the exact (int, long) String signature that stringSiteType gives
        // the site.
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Slot 1 caches the handle to the static method of this class with the callSiteBootstrapType
     * signature, which bootstrapCallSite has.
     */
    private static MethodHandle callSiteBootstrap() {
        BootstrapLinker link = BootstrapLinker.cells.get(1);
        if(link == null) {
          try {
            // A reflective failure is converted by failure() into a matching LinkageError and
            // stored, so later calls rethrow it instead of retrying.
            link = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(WorldRenderer.class, "", callSiteBootstrapType()));
          } catch(ReflectiveOperationException ex) {
            link = BootstrapLinker.keep(1, BootstrapLinker.failure(ex));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(1, ex);
          }
        }

        return (MethodHandle)link.get();
    }
    
    /**
     * Lookup, name and type in, CallSite out: the signature bootstrapCallSite has.
     */
    private static MethodType callSiteBootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type of every string call site: id and key in, decrypted string out.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    
    /**
     * Same pattern as titleString but with slot 2; used for the helper texture path.
     */
    private static String textureString(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(2);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(2, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(2, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Slot 3 caches the handle to the static method with the stringBootstrapType signature, which
     * bootstrapStringConstant has.
     */
    private static MethodHandle stringBootstrap() {
        BootstrapLinker link = BootstrapLinker.cells.get(3);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(WorldRenderer.class, "", stringBootstrapType()));
          } catch(ReflectiveOperationException ex) {
            link = BootstrapLinker.keep(3, BootstrapLinker.failure(ex));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(3, ex);
          }
        }

        return (MethodHandle)link.get();
    }
    
    /**
     * Lookup, call site, name and collected arguments in, Object out: the signature
     * bootstrapStringConstant has.
     */
    private static MethodType stringBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }
    
    /**
     * renderCrashDescription, renderCrashCategoryName, renderCrashParticleKey and
     * renderCrashLayerKey use slots 4 to 7; the tickCrash lookups use slots 8 to 11. Each gets its
     * own cached site.
     */
    private static String renderCrashDescription(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(4);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(4, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(4, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String renderCrashCategoryName(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(5);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(5, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(5, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String renderCrashParticleKey(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(6);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(6, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(6, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String renderCrashLayerKey(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(7);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(7, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(7, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Slot 8: crash description for a failure in tickParticle.
     */
    private static String tickCrashDescription(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(8);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(8, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(8, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String tickCrashCategoryName(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(9);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(9, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(9, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String tickCrashParticleKey(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(10);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(10, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(10, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }
    
    private static String tickCrashLayerKey(int id, long key) {
        BootstrapLinker link = BootstrapLinker.cells.get(11);
        if(link == null) {
          try {
            link = BootstrapLinker.keep(11, BootstrapLinker.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()));
          } catch(LinkageError ex) {
            link = BootstrapLinker.keep(11, ex);
          }
        }
        try {
          CallSite site = (CallSite)link.get();
          MethodHandle target = site.getTarget();
          return (String)target.invokeExact(id, key);
        } catch(Throwable thrown) {
          throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Cache cell for a lazily resolved value (a call site or method handle) or for the
     * LinkageError that resolving it raised.
     */
    private static final class BootstrapLinker {
        /**
         * Twelve cells, one per slot 0 to 11 used by the lookups above.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(12);
        /**
         * At most one of value and error is set: keep stores either a value with a null error or
         * an error with a null value.
         */
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
        }

        /**
         * compareAndSet lets the first writer win when threads race; every caller then gets
         * whichever cell was stored first.
         */
        static BootstrapLinker keep(int cell, Object value) {
          cells.compareAndSet(cell, null, new BootstrapLinker(value, (LinkageError)null));
          return cells.get(cell);
        }

        static BootstrapLinker keep(int cell, LinkageError error) {
          cells.compareAndSet(cell, null, new BootstrapLinker((Object)null, error));
          return cells.get(cell);
        }

        /**
         * Rethrows a cached linkage failure on every access, so a slot that failed once keeps
         * failing the same way.
         */
        Object get() {
          if(this.error != null) {
            throw this.error;
          } else {
            return this.value;
          }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
          try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
              throw new BootstrapMethodError();
            } else {
              return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
          } catch(Error error) {
            throw error;
          } catch(Throwable thrown) {
            throw new BootstrapMethodError(thrown);
          }
        }

        /**
         * Invokes a bootstrap and checks that it returned a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
          try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
              throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
              throw new WrongMethodTypeException();
            } else {
              return made;
            }
          } catch(Error error) {
            throw error;
          } catch(Throwable thrown) {
            throw new BootstrapMethodError(thrown);
          }
        }

        /**
         * Converts a reflective exception to the LinkageError subtype that matches it, or returns
         * its cause if that already is a LinkageError. For example, NoSuchMethodException becomes
         * NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
          if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
          } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
              error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
              error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
              error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the original failure stays in the stack trace.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
          }
        }

        /**
         * Throws any throwable unchanged, as rethrow does, letting call-site errors surface
         * without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
          throw (T) thrown;
        }
    }
}
