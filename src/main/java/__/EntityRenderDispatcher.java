/*
 * Chooses a renderer for each entity and draws it relative to a per-frame view state. The
 * constructor fills a class-to-renderer map and a skin-type map for players, and rendererFor
 * resolves an entity through them, caching unregistered subclasses under their nearest registered
 * superclass. Each frame, prepare captures the viewing entity's interpolated yaw, pitch and
 * position, and setOffset sets the origin that renderEntity subtracts. renderEntity then calls the
 * renderer's render, its renderShadow and an optional debug box. Texts for player keys and crash
 * reports come from an encrypted table that the static initializer loads and text0 to text12
 * decrypt through lazily linked call sites.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import client.Camera;
import game.World;
import game.LivingEntity;
import client.TextureManager;
import geometry.BoundingBox;
import world.BlockPos;
import game.BlockState;
import game.Block;
import game.Blocks;
import game.BedBlock;
import game.Direction;
import render.GlHelper;
import render.Shapes;
import render.VertexFormat;
import core.CrashReport;
import core.CrashReportCategory;
import core.ReportedException;
import __.ShapeRenderer;
import client.HumanoidRenderer;
import client.AbstractPlayer;
import client.ShadowRenderer;
import client.FontRenderer;
import client.GameClient;
import client.Frustum;
import options.Settings;
import game.Creeper;
import game.Slime;
import game.Stalk;
import game.WobbleRenderer;
import game.DeathFlipRenderer;
import worldgen.QuadrupedRenderer;
import worldgen.SlimeRenderer;
import client.DragonRenderer;
import client.FuseEntityRenderer;
import game.Villager;
import render.VariantMobRenderer;
import game.CowEntity;
import game.ArcherMob;
import game.ArmorStandEntity;
import game.ArrowEntity;
import game.Blaze;
import game.CaveSpider;
import game.Crystal;
import game.EggEntity;
import game.EnderEyeEntity;
import game.Endermite;
import game.ExperienceBottleEntity;
import game.ExperienceOrb;
import game.FallingBlockEntity;
import game.FireworkRocketEntity;
import game.FishingHook;
import game.Flapper;
import game.GiantZombie;
import game.IronGolem;
import game.Guardian;
import game.HorseEntity;
import game.ItemEntity;
import game.ItemFrameEntity;
import game.Items;
import game.LeashKnot;
import game.LightningBolt;
import game.MagmaCube;
import game.Minecart;
import game.MooshroomEntity;
import game.OcelotEntity;
import game.Pig;
import game.PigZombie;
import game.PotionEntity;
import game.RabbitEntity;
import game.SmallMovingEntity;
import game.SnowballEntity;
import game.Snowman;
import game.SpawnerMinecart;
import game.TiltingEntity;
import game.TiltingRenderer;
import game.Witch;
import game.Wither;
import game.WitherSkull;
import game.Wolf;
import game.Zombie;
import worldgen.HangingFlyer;
import render.TintedAnimalRenderer;
import client.AnimatedEntityRenderer;
import client.ArmorStandRenderer;
import client.ArrowRenderer;
import client.BatRenderer;
import client.BipedRenderer;
import client.BlazeRenderer;
import client.CharacterModel;
import client.ChickenModel;
import client.CountdownEntityRenderer;
import client.CowModel;
import client.CowRenderer;
import client.CrystalRenderer;
import client.DesStringDecoder;
import core.SecureTrack;
import client.EntityBoxRenderer;
import client.FallingBlockRenderer;
import client.FireballRenderer;
import client.GlowSpriteRenderer;
import render.BeamRenderer;
import client.ItemFrameRenderer;
import client.HeadAnimatedModel;
import renderer.LabelRenderer;
import client.ItemRenderer;
import client.LeashKnotRenderer;
import client.MinecartRenderer;
import client.MooshroomRenderer;
import client.OcelotModel;
import client.OcelotRenderer;
import client.EntityBlockRenderer;
import client.PaletteRenderer;
import client.PigRenderer;
import client.PotionRenderer;
import client.RabbitRenderer;
import client.RenderPass;
import client.SheepRenderer;
import client.SkeletonRenderer;
import client.SnowmanRenderer;
import client.ThrownItemRenderer;
import client.VariantEntityRenderer;
import client.WitherRenderer;
import client.WolfModel;
import client.ZombieRenderer;
import __.Reflector.Hook;

public final class EntityRenderDispatcher {

    /**
     * Maps an entity Class to its ShadowRenderer. The constructor fills it, and rendererFor(Class)
     * adds an entry for each new subclass it resolves. getRenderers hands out this live map.
     */
    private transient Map renderers;
    /**
     * Maps a player's skin type string to a HumanoidRenderer. Only rendererFor(Entity) reads it,
     * and only for AbstractPlayer instances.
     */
    private transient Map renderersByName;
    /**
     * Fallback for players whose skin type has no entry in renderersByName. The constructor also
     * stores it in that map under the key from text11.
     */
    private transient HumanoidRenderer defaultRenderer;
    public transient Entity cameraEntity;
    public transient Entity renderEntity;
    private transient Camera camera;
    public transient World world;
    public static transient boolean guard;
    /**
     * Render origin set by setOffset. The renderEntity and renderEntityPosition overloads subtract
     * it from interpolated world positions, so an entity at world x 105 with offsetX 100 is drawn
     * at 5.
     */
    public transient double offsetZ;
    public transient double offsetY;
    public transient double offsetX;
    /**
     * Set by prepare to the interpolated yaw of the viewing entity, or to a facing-derived yaw
     * while it sleeps. setYaw and setViewYaw can also overwrite it.
     */
    public transient float yaw;
    /**
     * Holds the interpolated pitch stored by prepare, or 0 for a sleeping entity whose facing was
     * found. pitch and viewPitch receive copies of it.
     */
    public transient float yawOffset;
    /**
     * Interpolated position of the viewing entity, written by prepare. distanceSquaredTo measures
     * from this point, so it holds the previous frame's values until prepare runs again.
     */
    public transient double posX;
    public transient double posZ;
    /**
     * Set by setDebug and read by isDebug; no other shown method reads it.
     */
    private transient boolean debug;
    public transient double posY;
    /**
     * When set, renderEntity skips renderShadow and passes the flag to ShapeRenderer instances
     * through setSkipDetails.
     */
    private transient boolean renderHitboxes;
    /**
     * Settings given to prepare; its thirdPersonView decides whether the yaw is turned by 180
     * degrees.
     */
    public transient Settings facing;
    public transient Settings shadowSettings;
    public transient float viewYaw;
    public transient float viewPitch;
    public transient float pitch;
    public transient Entity viewEntity;
    public transient Entity viewer;
    public transient Entity pointedEntity;
    /**
     * Gates the debug box that renderBoundingBox draws at the end of renderEntity. It does not
     * gate renderShadow, which depends on renderHitboxes instead.
     */
    private transient boolean shadows;
    /**
     * context and textureManager both hold the constructor's TextureManager. The render methods
     * draw nothing while context is null.
     */
    public transient TextureManager context;
    public transient TextureManager textureManager;
    /**
     * Mirror of the offset fields; setOffset writes both triples together.
     */
    public transient double renderPosX;
    public transient double renderPosY;
    public transient double renderPosZ;
    /**
     * Class-wide base value. Each key for the string table and for each text call is formed by
     * XOR-ing it with a site's own constant.
     */
    private static transient long seed = Bootstrap2.combine(0x96b8cdb6191851acL ^ 0xc5dad5c99714cf23L,
            0x647ad7d8c940a894L ^ 0xdda8216d1b0c0c9fL, MethodHandles.lookup().lookupClass())
            .update(0x7f361c941af50e6eL ^ 0x7f363d609e799bf8L);
    /**
     * Per-thread DES objects for decrypt, keyed by thread id: a Cipher, a SecretKeyFactory and an
     * IvParameterSpec. A thread's set is created on its first cache miss and reused afterwards.
     */
    private static transient Map threadCiphers = new HashMap<>(902291107 ^ 902291118);
    /**
     * Encrypted table entries. Each is a string whose chars are the cipher bytes, since ISO-8859-1
     * maps each char to exactly one byte. decrypt indexes into it.
     */
    private static transient String[] encodedStrings;
    /**
     * Decrypted entries, indexed like encodedStrings. A null slot means that entry has not been
     * decrypted yet.
     */
    private static transient String[] stringCache;
    /**
     * Filled once by the static initializer through text0.
     */
    private static transient String resolvedText;

    /**
     * Draws debug geometry for one entity at render coordinates x, y, z: its bounding box, an
     * eye-height slab for living entities, and a line along its look direction. Texturing,
     * blending and lighting are switched off for the untextured lines. Texturing, blending and
     * depth testing are enabled again at the end.
     */
    private strictfp void renderBoundingBox(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        GlState.setDepthMask((747585061 ^ 747585061) != 0);
        GlState.disableTexture();
        GlState.disableBlend();
        // Lighting is enabled and then at once disabled, so it stays off for the drawing.
        GlState.enableLighting();
        GlState.disableLighting();
        // Half the entity width gives the horizontal extent of the eye slab: a 0.6-wide entity at
        // x 3 spans 2.7 to 3.3.
        float halfWidth = entity.width / 2.0F;
        BoundingBox box = entity.getBoundingBox();
        // The world-space box is moved into render space by subtracting the entity's world
        // position and adding x, y, z. For example, minX 99.7 with entity.x 100 and x 3 becomes
        // 2.7.
        Shapes.draw(new BoundingBox(box.minX - entity.x + x,
                box.minY - entity.y + y,
                box.minZ - entity.z + z,
                box.maxX - entity.x + x,
                box.maxY - entity.y + y,
                box.maxZ - entity.z + z),
                -1033316743 ^ -1033316730, -639606296 ^ -639606505, -1518837438 ^ -1518837315, -1065068315 ^ -1065068518);
        // Living entities also get a flat box 0.01 above and below eye height. With y 0 and an eye
        // height of 1.62 it spans 1.61 to 1.63.
        if (entity instanceof LivingEntity) {
            float margin = 0.01F;
            Shapes.draw(new BoundingBox(x - halfWidth,
                    y + entity.getEyeHeight() - 0.009999999776482582, z - halfWidth, x + halfWidth,
                    y + entity.getEyeHeight() + 0.009999999776482582, z + halfWidth),
                    -1124388758 ^ -1124388715, -530558833 ^ -530558833, -1791617258 ^ -1791617258, -802493196 ^ -802493429);
        }
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder buffer = tessellator.getBuffer();
        Vec3 look = entity.getLook(partialTicks);
        // The two vertices run from the eye to two units along the look vector. A look of (0, 0,
        // 1) from an eye at (3, 1.62, 5) ends at (3, 1.62, 7).
        buffer.begin(-1922009726 ^ -1922009727, VertexFormat.POSITION_COLOR);
        buffer.vertex(x, y + entity.getEyeHeight(), z)
                .color(-459391191 ^ -459391191, 1742860737 ^ 1742860737, -494698690 ^ -494698559, 844405991 ^ 844405784).endVertex();
        buffer.vertex(x + look.x * 2.0, y + entity.getEyeHeight() + look.y * 2.0, z + look.z * 2.0)
                .color(1338517073 ^ 1338517073, -1878436015 ^ -1878436015, -1125847117 ^ -1125847220, 1687894807 ^ 1687895016).endVertex();
        // draw submits the buffered vertices. begin must come before the vertex calls and draw
        // after them.
        tessellator.draw();
        // Texturing, blending and depth testing are restored for the next renderer; lighting is
        // left off.
        GlState.enableBlend();
        GlState.enableTexture();
        GlState.enableDepth();
        GlState.disableLighting();
        GlState.setDepthMask((-1274126645 ^ -1274126646) != 0);
    }

    /**
     * Captures the view for one frame: world, camera, entities and settings, then the viewing
     * entity's yaw, pitch and position interpolated by partialTicks. Call it before
     * distanceSquaredTo, or before any code that reads posX, yaw or pitch within a frame.
     */
    public strictfp void prepare(final World world, final Camera camera, final Entity renderEntity, final Entity cameraEntity, final Settings facing, final float partialTicks) {
        this.world = world;
        // A non-null value from FlowState.current skips the yaw computation. Only the pitch is
        // then updated, and yaw keeps its previous value.
        String[] strings = FlowState.current();
        this.facing = facing;
        this.renderEntity = renderEntity;
        this.cameraEntity = cameraEntity;
        this.camera = camera;
        apply: {
            pitchOnly: {
                yawAndPitch: {
                    if (strings != null) {
                        break pitchOnly;
                    }
                    // Only a sleeping living entity takes its yaw from the world; any other entity
                    // falls through to plain interpolation.
                    if (!(renderEntity instanceof LivingEntity)) {
                        break yawAndPitch;
                    }
                    if (guard) {
                        throw null;
                    }
                    if (!((LivingEntity) renderEntity).isSleeping()) {
                        break yawAndPitch;
                    }
                    if (guard) {
                        throw null;
                    }
                    // The block at the sleeper's position decides the yaw, first through the
                    // Reflector hooks and then by checking for a bed.
                    BlockState entry = world.getBlockState(new BlockPos(renderEntity));
                    Block pass = entry.getBlock();
                    hookMissed: {
                        Object value;
                        lookup: {
                            value = Reflector.predicateHook;
                            if (strings != null) {
                                break lookup;
                            }
                            // When the predicate hook accepts world, position and sleeper, the
                            // value hook asks the block for a Direction. requireNonNull turns a
                            // null answer into a NullPointerException.
                            if (!Reflector.callBoolean((Hook) value, new Object[]{world, new BlockPos(renderEntity), (LivingEntity) renderEntity})) {
                                break hookMissed;
                            }
                            if (guard) {
                                throw null;
                            }
                            Hook hook = Reflector.valueHook;
                            value = Reflector.call(pass, hook, new Object[]{world, new BlockPos(renderEntity)});
                            if (guard) {
                                throw null;
                            }
                        }
                        int index = Objects.requireNonNull((Direction) value).getIndex();
                        // The yaw is a fixed linear function of the direction's index, and
                        // yawOffset, which holds the pitch, is zeroed.
                        this.yaw = index * (1351161359 ^ 1351161429) + (-1315545972 ^ -1315546056);
                        this.yawOffset = 0.0F;
                        if (strings == null) {
                            break apply;
                        }
                    }
                    // When the hook gives no answer, only a bed supplies a facing. For any other
                    // block, yaw and yawOffset both keep their values from the previous call.
                    if (pass != Blocks.BED) {
                        break apply;
                    }
                    if (guard) {
                        throw null;
                    }
                    // The same linear mapping as above, applied to the bed's FACING property.
                    int index = ((Direction) entry.get(BedBlock.FACING)).getIndex();
                    this.yaw = index * (-2015484537 ^ -2015484451) + (-1035139286 ^ -1035139170);
                    this.yawOffset = 0.0F;
                    if (strings == null) {
                        break apply;
                    }
                }
                // Linear interpolation between ticks: prevYaw 90, yaw 100 and partialTicks 0.25
                // give 92.5.
                this.yaw = renderEntity.prevYaw + (renderEntity.yaw - renderEntity.prevYaw) * partialTicks;
                if (guard) {
                    throw null;
                }
            }
            // Pitch is interpolated the same way into yawOffset. Only the sleeping paths, which
            // set or keep it, skip this step.
            this.yawOffset = renderEntity.prevPitch + (renderEntity.pitch - renderEntity.prevPitch) * partialTicks;
        }
        // One thirdPersonView value turns the view around, so yaw gets 180 degrees added after any
        // of the paths above, sleeping ones included.
        if (facing.thirdPersonView == (-1673704036 ^ -1673704034)) {
            this.yaw += 180.0F;
            if (guard) {
                throw null;
            }
        }
        // Position is interpolated with no sleeping case: prevX 10, x 12 and partialTicks 0.5 give
        // 11.
        this.posX = renderEntity.prevX + (renderEntity.x - renderEntity.prevX) * partialTicks;
        this.posY = renderEntity.prevY + (renderEntity.y - renderEntity.prevY) * partialTicks;
        this.posZ = renderEntity.prevZ + (renderEntity.z - renderEntity.prevZ) * partialTicks;
        // the renderers read the view under these names too
        this.viewYaw = this.yaw;
        this.pitch = this.viewPitch = this.yawOffset;
        this.viewEntity = this.viewer = renderEntity;
        this.shadowSettings = facing;
    }

    /**
     * Sets the render origin. The offset and renderPos triples receive the same values, so either
     * can be read afterwards.
     */
    public strictfp void setOffset(final double offsetX, final double offsetY, final double offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.renderPosX = offsetX;
        this.renderPosY = offsetY;
        this.renderPosZ = offsetZ;
    }

    /** The renderers' name for distanceSquaredTo (the shadow fades with it). */
    public strictfp double getBrightness(final double x, final double y, final double z) {
        return this.distanceSquaredTo(x, y, z);
    }

    public strictfp FontRenderer getFontRenderer() {
        return GameClient.fontRenderer;
    }

    /**
     * Squared distance from the point captured by prepare. The point (3, 4, 0) measured from (0,
     * 0, 0) gives 25; comparing against a squared radius avoids a square root.
     */
    public strictfp double distanceSquaredTo(final double x, final double y, final double z) {
        double dx = x - this.posX;
        double dy = y - this.posY;
        double dz = z - this.posZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Registers one renderer per entity class, with Entity.class as the catch-all, then two player
     * renderers keyed by skin type. Every renderer receives this dispatcher, and the item-based
     * ones also receive the resources argument.
     */
    public EntityRenderDispatcher(final TextureManager context, final ItemRenderer resources) {
        // l is the key base for text11 and text12 below; each call mixes it with its own constant.
        long l = seed ^ (0x1f8d6a23cc1ce06eL ^ 0x1f8d62c9b9b7ff73L);
        // Both maps start empty here.
        this.renderers = Maps.newHashMap();
        this.renderersByName = Maps.newHashMap();
        this.renderHitboxes = (-1266996991 ^ -1266996991) != 0;
        this.debug = (1456652681 ^ 1456652680) != 0;
        this.shadows = (1111649690 ^ 1111649690) != 0;
        this.context = context;
        this.textureManager = context;
        this.renderers.put(CaveSpider.class, new DesBlock(this));
        this.renderers.put(game.Creature.class, new DeathFlipRenderer(this));
        this.renderers.put(Pig.class, new PigRenderer(this, new Border(), 0.7F));
        this.renderers.put(mod.Creature.class, new SheepRenderer(this, new HeadAnimatedModel(), 0.7F));
        this.renderers.put(CowEntity.class, new CowRenderer(this, new CowModel(), 0.7F));
        this.renderers.put(MooshroomEntity.class, new MooshroomRenderer(this, new CowModel(), 0.7F));
        this.renderers.put(Wolf.class, new TintedAnimalRenderer(this, new WolfModel(), 0.5F));
        this.renderers.put(worldgen.Wanderer.class, new AnimatedEntityRenderer(this, new ChickenModel(), 0.3F));
        this.renderers.put(OcelotEntity.class, new OcelotRenderer(this, new OcelotModel(), 0.4F));
        this.renderers.put(RabbitEntity.class, new RabbitRenderer(this, new RabbitModel(), 0.3F));
        this.renderers.put(StringVault.class, new DesStringDecoder(this));
        // A non-null FlowState value here makes the constructor return before it hands the class
        // map to Reflector.
        String[] strings = FlowState.current();
        this.renderers.put(Endermite.class, new EncryptedKey(this));
        this.renderers.put(Creeper.class, new QuadrupedRenderer(this));
        this.renderers.put(worldgen.Monster.class, new SecureTrack(this));
        this.renderers.put(Snowman.class, new SnowmanRenderer(this));
        this.renderers.put(ArcherMob.class, new SkeletonRenderer(this));
        this.renderers.put(Witch.class, new DecryptedBlock(this));
        this.renderers.put(Blaze.class, new BlazeRenderer(this));
        this.renderers.put(PigZombie.class, new ObfuscatedStrings(this));
        this.renderers.put(Zombie.class, new ZombieRenderer(this));
        this.renderers.put(Slime.class, new SlimeRenderer(this, new Stalk(-2124129425 ^ -2124129409), 0.25F));
        this.renderers.put(MagmaCube.class, new PaletteRenderer(this));
        this.renderers.put(GiantZombie.class, new BipedRenderer(this, new Flapper(), 0.5F, 6.0F));
        this.renderers.put(Hunter.class, new RenderPass(this));
        this.renderers.put(TiltingEntity.class, new TiltingRenderer(this, new SpinningModel(), 0.7F));
        this.renderers.put(Villager.class, new VariantMobRenderer(this));
        this.renderers.put(IronGolem.class, new LabelRenderer(this));
        this.renderers.put(HangingFlyer.class, new BatRenderer(this));
        this.renderers.put(Guardian.class, new BeamRenderer(this));
        this.renderers.put(DragonEntity.class, new DragonRenderer(this));
        this.renderers.put(Crystal.class, new CrystalRenderer(this));
        this.renderers.put(Wither.class, new WitherRenderer(this));
        // Entity.class ends the superclass walk in rendererFor(Class), so any entity type with no
        // closer entry gets this renderer.
        this.renderers.put(Entity.class, new EntityBoxRenderer(this));
        this.renderers.put(ArtworkEntity.class, new EntityBlockRenderer(this));
        this.renderers.put(ItemFrameEntity.class, new ItemFrameRenderer(this, resources));
        this.renderers.put(LeashKnot.class, new LeashKnotRenderer(this));
        this.renderers.put(ArrowEntity.class, new ArrowRenderer(this));
        // The thrown-item renderers share one class and differ only in the item they are given.
        this.renderers.put(SnowballEntity.class, new ThrownItemRenderer(this, Items.snowball, resources));
        this.renderers.put(CipheredEntity.class, new ThrownItemRenderer(this, Items.enderPearl, resources));
        this.renderers.put(EnderEyeEntity.class, new ThrownItemRenderer(this, Items.enderEye, resources));
        this.renderers.put(EggEntity.class, new ThrownItemRenderer(this, Items.egg, resources));
        this.renderers.put(PotionEntity.class, new PotionRenderer(this, resources));
        this.renderers.put(ExperienceBottleEntity.class, new ThrownItemRenderer(this, Items.experienceBottle, resources));
        this.renderers.put(FireworkRocketEntity.class, new ThrownItemRenderer(this, Items.fireworks, resources));
        // The two FireballRenderer entries differ only in their size argument, 2.0 and 0.5.
        this.renderers.put(worldgen.ObfuscatedStrings.class, new FireballRenderer(this, 2.0F));
        this.renderers.put(SmallMovingEntity.class, new FireballRenderer(this, 0.5F));
        this.renderers.put(WitherSkull.class, new ShadowEntityRenderer(this));
        this.renderers.put(ItemEntity.class, new EntityRenderer(this, resources));
        this.renderers.put(ExperienceOrb.class, new GlowSpriteRenderer(this));
        this.renderers.put(Tnt.class, new FuseEntityRenderer(this));
        this.renderers.put(FallingBlockEntity.class, new FallingBlockRenderer(this));
        this.renderers.put(ArmorStandEntity.class, new ArmorStandRenderer(this));
        this.renderers.put(worldgen.TimedActor.class, new CountdownEntityRenderer(this));
        this.renderers.put(SpawnerMinecart.class, new ColorLayer(this));
        this.renderers.put(Minecart.class, new MinecartRenderer(this));
        this.renderers.put(worldgen.Boat.class, new WobbleRenderer(this));
        this.renderers.put(FishingHook.class, new ModelRenderer(this));
        this.renderers.put(HorseEntity.class, new VariantEntityRenderer(this, new CharacterModel(), 0.75F));
        this.renderers.put(LightningBolt.class, new GridRenderer(this));
        // The default player renderer is stored in its own field and also under the text11 key.
        // The text12 key gets a second HumanoidRenderer built with an extra flag.
        this.defaultRenderer = new HumanoidRenderer(this);
        this.renderersByName.put(text11(-367218230 ^ -367198597, 0xe0e911f92aa131d3L ^ 0xd6dda6c52cabd4dfL ^ l), this.defaultRenderer);
        this.renderersByName.put(text12(104612099 ^ 104617290, 0x370c637b660bc238L ^ 0x1bb632a9fba5fccbL ^ l),
                new HumanoidRenderer(this, (-1694723875 ^ -1694723876) != 0));
        // Renderer.attachAll receives the name map only after both entries are in place.
        Renderer.attachAll(this.renderersByName);
        Hook cache = Reflector.cache;
        if (strings != null) {
            return;
        }
        // The class map goes to Reflector only when its cache hook reports ready; otherwise the
        // constructor ends here.
        if (!cache.isReady()) {
            return;
        }
        if (guard) {
            throw null;
        }
        Reflector.setRenderers(Reflector.cache, new Object[]{this.renderers});
        if (guard) {
            throw null;
        }
    }

    /**
     * Overrides the yaw captured by prepare until the next prepare call replaces it.
     */
    public strictfp void setYaw(final float yaw) {
        this.yaw = yaw;
    }

    /**
     * Alias of setOffset.
     */
    public strictfp void setRenderPosition(final double x, final double y, final double z) {
        this.setOffset(x, y, z);
    }

    /**
     * Alias of setYaw.
     */
    public strictfp void setViewYaw(final float yaw) {
        this.setYaw(yaw);
    }

    /**
     * Alias of rendererFor(Entity).
     */
    public strictfp ShadowRenderer getRenderer(final Entity entity) {
        return this.rendererFor(entity);
    }

    /**
     * Alias of setShadows, which controls the debug box rather than renderShadow.
     */
    public strictfp void setRenderShadow(final boolean shadows) {
        this.setShadows(shadows);
    }

    /**
     * Alias of isShadows.
     */
    public strictfp boolean isRenderingShadows() {
        return this.isShadows();
    }

    /**
     * Positions and lights one entity the way renderEntity does, but calls only the renderer's
     * renderEntityName. Unlike renderEntity, it neither resets a new entity's previous position
     * nor applies the burning light override. A fresh entity therefore interpolates from whatever
     * prev values it already has.
     */
    public strictfp void renderEntityPosition(final Entity entity, final float partialTicks) {
        double x = entity.prevX + (entity.x - entity.prevX) * partialTicks;
        double y = entity.prevY + (entity.y - entity.prevY) * partialTicks;
        double z = entity.prevZ + (entity.z - entity.prevZ) * partialTicks;
        ShadowRenderer renderer = this.rendererFor(entity);
        if (renderer == null || this.context == null) {
            return;
        }
        if (guard) {
            throw null;
        }
        // The packed light value holds two lightmap coordinates. The remainder and the quotient of
        // one fixed divisor become the two texture coordinates.
        int packed = entity.getPackedLight(partialTicks);
        int i1 = packed % (313595980 ^ 313530444);
        int i2 = packed / (1759764564 ^ 1759699028);
        GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, i1 / 1.0F, i2 / 1.0F);
        // Colour is reset to opaque white so that a tint left by an earlier draw does not carry
        // over.
        GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        renderer.renderEntityName(entity, x - this.offsetX, y - this.offsetY, z - this.offsetZ);
    }

    public strictfp Camera getCamera() {
        return this.camera;
    }

    /**
     * Players are chosen by skin type, never by class, and an unknown or null skin key falls back
     * to defaultRenderer. Any other entity goes through the class lookup.
     */
    public strictfp ShadowRenderer rendererFor(final Entity entity) {
        if (entity instanceof AbstractPlayer) {
            String key = ((AbstractPlayer) entity).getSkinType();
            HumanoidRenderer renderer = (HumanoidRenderer) this.renderersByName.get(key);
            if (renderer != null) {
                if (guard) {
                    throw null;
                }
                return renderer;
            }
            return this.defaultRenderer;
        }
        return this.rendererFor(entity.getClass());
    }

    /**
     * Draws at caller-supplied render coordinates with the shadow flag off, so the debug box can
     * still appear when shadows is set.
     */
    public strictfp boolean renderEntityOnce(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        return this.renderEntity(entity, x, y, z, yaw, partialTicks, (-645924027 ^ -645924027) != 0);
    }

    public strictfp void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public final strictfp double getOffsetX() {
        return this.offsetX;
    }

    public final strictfp double getOffsetZ() {
        return this.offsetZ;
    }

    /**
     * Besides its own use, this flag suppresses renderShadow in renderEntity.
     */
    public strictfp void setRenderHitboxes(final boolean renderHitboxes) {
        this.renderHitboxes = renderHitboxes;
    }

    public final strictfp double getOffsetY() {
        return this.offsetY;
    }

    /**
     * Returns the live map, so entries a caller adds or removes affect later lookups.
     */
    public strictfp Map getRenderers() {
        return this.renderers;
    }

    /**
     * Read-only view: writes through it throw UnsupportedOperationException, while changes made to
     * the underlying map still show through.
     */
    public strictfp Map getRenderersByName() {
        return Collections.unmodifiableMap(this.renderersByName);
    }

    public strictfp boolean isDebug() {
        return this.debug;
    }

    /**
     * Interpolates the entity's position itself and renders with the shadow flag off.
     */
    public strictfp boolean renderEntityFrame(final Entity entity, final float partialTicks) {
        return this.renderEntity(entity, partialTicks, (-2006379437 ^ -2006379437) != 0);
    }

    /** renderEntityOnce under the name __/SpawnTask calls. */
    public strictfp boolean renderEntity(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        return this.renderEntityOnce(entity, x, y, z, yaw, partialTicks);
    }

    /**
     * Turns one entity's tick state into render coordinates, sets its light and colour, then hands
     * over to the seven-argument renderEntity. When set, the shadow flag suppresses only the debug
     * box.
     */
    public strictfp boolean renderEntity(final Entity entity, final float partialTicks, final boolean shadow) {
        // On an entity's first tick, the previous position is made equal to the current one, so
        // the entity does not interpolate from an unset starting point.
        if (entity.age == 0) {
            entity.prevX = entity.x;
            entity.prevY = entity.y;
            entity.prevZ = entity.z;
            if (guard) {
                throw null;
            }
        }
        // prevX 4, x 6 and partialTicks 0.75 give 5.5. Yaw is blended the same way with no
        // wrapping, so prevYaw 350 and yaw 10 at 0.5 give 180.
        double x = entity.prevX + (entity.x - entity.prevX) * partialTicks;
        double y = entity.prevY + (entity.y - entity.prevY) * partialTicks;
        double z = entity.prevZ + (entity.z - entity.prevZ) * partialTicks;
        float yaw = entity.prevYaw + (entity.yaw - entity.prevYaw) * partialTicks;
        int packed = entity.getPackedLight(partialTicks);
        // A burning entity is drawn with a fixed packed light value instead of its sampled one.
        if (entity.isBurning()) {
            packed = 1500008834 ^ 1503154546;
        }
        int i1 = packed % (-1598031699 ^ -1598097235);
        int i2 = packed / (-114533064 ^ -114467528);
        GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, i1 / 1.0F, i2 / 1.0F);
        GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        // Subtracting the offset set by setOffset turns world coordinates into coordinates
        // relative to the render origin.
        return this.renderEntity(entity, x - this.offsetX, y - this.offsetY, z - this.offsetZ, yaw, partialTicks, shadow);
    }

    /**
     * Draws with the resolved renderer in three steps. First render; then renderShadow unless
     * renderHitboxes is set; then the debug box, only when shadows is set, the entity is visible
     * and the shadow flag is off. Each step's failure is wrapped in its own crash report. The
     * outer handler then catches that ReportedException as well and wraps it in a report naming
     * the renderer, location, yaw and partial ticks.
     */
    public strictfp boolean renderEntity(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks, final boolean shadow) {
        // l is the key base for the crash-report texts from text1 to text10.
        long l = seed ^ (0x5da54385bbf0463fL ^ 0x5da5052db7b19f21L);
        ShadowRenderer renderer = null;
        try {
            renderer = this.rendererFor(entity);
            // Nothing is drawn when no renderer is found or context is null; those cases end at
            // the returns after this block.
            if (renderer != null && this.context != null) {
                if (guard) {
                    throw null;
                }
                try {
                    // ShapeRenderer instances receive the renderHitboxes setting before they
                    // render.
                    if (renderer instanceof ShapeRenderer) {
                        ((ShapeRenderer) renderer).setSkipDetails(this.renderHitboxes);
                        if (guard) {
                            throw null;
                        }
                    }
                    renderer.render(entity, x, y, z, yaw, partialTicks);
                } catch (Throwable error) {
                    throw new ReportedException(CrashReport.wrap(error,
                            text1(1824398863 ^ 1824392416, 0x62ec8818bd5bb274L ^ 0x204737de7d8b442eL ^ l)));
                }
                if (guard) {
                    throw null;
                }
                // renderShadow runs only while renderHitboxes is off.
                if (!this.renderHitboxes) {
                    try {
                        renderer.renderShadow(entity, x, y, z, yaw, partialTicks);
                    } catch (Throwable error) {
                        throw new ReportedException(CrashReport.wrap(error,
                                text2(69177550 ^ 69186004, 0x8dfb58fdeb770f03L ^ 0xb4a469dcea9e42afL ^ l)));
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // Once render and shadow are done, the early returns and the return after the box
                // all give the same constant, so the result does not tell whether the box was
                // drawn.
                if (!this.shadows) {
                    return (305422129 ^ 305422128) != 0;
                }
                if (entity.isInvisible()) {
                    return (305422129 ^ 305422128) != 0;
                }
                if (guard) {
                    throw null;
                }
                if (shadow) {
                    return (305422129 ^ 305422128) != 0;
                }
                if (guard) {
                    throw null;
                }
                try {
                    this.renderBoundingBox(entity, x, y, z, yaw, partialTicks);
                } catch (Throwable error) {
                    throw new ReportedException(CrashReport.wrap(error,
                            text3(349606240 ^ 349605216, 0xb69cff9ec2d2ac62L ^ 0x9ea9cc38c921dcd6L ^ l)));
                }
                if (guard) {
                    throw null;
                }
                return (305422129 ^ 305422128) != 0;
            }
            // With no texture context the method returns at once; with a context but no renderer,
            // it reaches the return at the end.
            if (this.context == null) {
                return (1015435885 ^ 1015435884) != 0;
            }
        } catch (Throwable error) {
            // Catches everything thrown above, including the inner ReportedExceptions. It adds the
            // entity's own details through addToCrashReport and a category holding the render
            // parameters, then throws a new ReportedException.
            CrashReport report = CrashReport.wrap(error, text4(1052836165 ^ 1052836409, 0x8dc31fd992da6bcfL ^ 0x80595a0de23a840bL ^ l));
            entity.addToCrashReport(report.addEntry(text5(-1940451477 ^ -1940423206, 0x66c78829a4fea30L ^ 0x2aab90c885c97436L ^ l)));
            CrashReportCategory category = report.addEntry(text6(-1057102401 ^ -1057106948, 0x3423a754dd55ce57L ^ 0x30bf94a23f3f94afL ^ l));
            category.put(text7(-1166622093 ^ -1166625007, 0x970a429ec16c71d8L ^ 0xfa55b11f79726805L ^ l), renderer);
            category.put(text8(-886268408 ^ -886257485, 0xf6747e04985583d6L ^ 0xa43fcb09697a39d1L ^ l), CrashReportCategory.of(x, y, z));
            category.put(text9(2086493782 ^ 2086488805, 0xe077179d224a561dL ^ 0x94bb32540e582e14L ^ l), yaw);
            category.put(text10(-453950759 ^ -453937602, 0x41bb1656ec6ae697L ^ 0x436375f2d8b3bec1L ^ l), partialTicks);
            throw new ReportedException(report);
        }
        return (-358166932 ^ -358166932) != 0;
    }

    /**
     * Turns the debug box in renderEntity on or off.
     */
    public strictfp void setShadows(final boolean shadows) {
        this.shadows = shadows;
    }

    public strictfp void setWorld(final World world) {
        this.world = world;
    }

    /**
     * Asks the entity's renderer whether the entity is visible in the given Frustum at x, y, z. A
     * missing renderer gives the same result as a failed visibility test.
     */
    public strictfp boolean renderHitResult(final Entity entity, final Frustum hit, final double x, final double y, final double z) {
        ShadowRenderer renderer = this.rendererFor(entity);
        if (renderer == null || !renderer.isVisibleIn(entity, hit, x, y, z)) {
            return (1408687629 ^ 1408687629) != 0;
        }
        if (guard) {
            throw null;
        }
        return (849505067 ^ 849505066) != 0;
    }

    static {
        // Decrypts the class's string table with the key derived for this class.
        try {
            // The key for the table is seed mixed with a fixed constant, so it changes whenever
            // seed does.
            long key = seed ^ (0xc7a340e1d681e56cL ^ 0xc7a377259f9a9236L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 860487051 ^ 860487049;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Each DES key byte takes a shifted slice of the 64-bit key.
            byte[] keyBytes = new byte[-1062025542 ^ -1062025550];
            keyBytes[1211918146 ^ 1211918146] = (byte) (key >>> (1438718086 ^ 1438718142));
            int index = -143591702 ^ -143591701;
            while (index < (1878731875 ^ 1878731883)) {
                keyBytes[index] = (byte) (key << index * (-2091769767 ^ -2091769775) >>> (-633759248 ^ -633759288));
                index++;
                if (guard) {
                    throw null;
                }
            }
            // The cipher is set up once here with the derived key and an IV, then reused for every
            // segment.
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[-834478210 ^ -834478218]));
            String[] strings = new String[-1824329943 ^ -1824329948];
            int count = -301810851 ^ -301810851;
            String data = "";
            int length = ""
                    .length();
            int chunk = -324003781 ^ -324003805;
            int offset = -1523725828 ^ 1523725827;
            // The data is read as length-prefixed segments. The char at each offset gives the
            // length of the next segment, which is decrypted and interned into the next slot of
            // strings.
            outer: while (true) {
                offset++;
                String part = data.substring(offset, offset + chunk);
                int segment = 991060723 ^ -991060724;
                if (guard) {
                    throw null;
                }
                do {
                    // ISO-8859-1 turns each char back into exactly one byte before decryption, and
                    // decodeUtf turns the decrypted bytes into text.
                    String text = decodeUtf(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        case 0:
                            strings[count++] = text;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (guard) {
                                    throw null;
                                }
                                break;
                            }
                            // After the last segment is stored, the table is published and the
                            // cache allocated before text0 runs. text0 goes through decrypt, which
                            // reads both arrays.
                            encodedStrings = strings;
                            stringCache = new String[-1602095577 ^ -1602095574];
                            resolvedText = text0(897809759 ^ 897808585, 0xf0da8390f1155ff4L ^ 0xaff4919a54bc189bL ^ key);
                            if (guard) {
                                throw null;
                            }
                            break outer;
                        default:
                            strings[count++] = text;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (guard) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunk = 525531064 ^ 525531008;
                            offset = -1490950473 ^ 1490950472;
                            break;
                    }
                    offset++;
                    part = data.substring(offset, offset + chunk);
                    segment = -1403450564 ^ -1403450564;
                } while (!guard);
                throw null;
            }
        } catch (Throwable error) {
            // rethrow lets a checked exception leave the initializer without a throws clause. The
            // JVM then reports it as a failure to initialize the class.
            throw rethrow(error);
        }
    }

    /**
     * Replaces the class map. Later lookups read from the new map and cache into it, and the
     * constructor's entries apply only if the new map holds them.
     */
    public strictfp void setRenderers(final Map renderers) {
        this.renderers = renderers;
    }

    public strictfp boolean isShadows() {
        return this.shadows;
    }

    /**
     * Looks up a class, walking up its superclasses until a registered class or Entity.class is
     * reached. For example, a subclass of Zombie with no entry resolves to Zombie's renderer and
     * is then mapped to it directly. A class outside the Entity hierarchy walks past Object to
     * null and fails with a NullPointerException.
     */
    public strictfp ShadowRenderer rendererFor(final Class type) {
        ShadowRenderer renderer = (ShadowRenderer) this.renderers.get(type);
        // The walk stops at a hit or at Entity.class; Entity.class returns its entry even when
        // that is null, so the walk never goes past the root.
        if (renderer != null || type == Entity.class) {
            return renderer;
        }
        if (guard) {
            throw null;
        }
        // Unregistered classes inherit the renderer of their nearest registered superclass.
        renderer = this.rendererFor(type.getSuperclass());
        // The result is stored under the original class, so any later lookup of it is a single map
        // hit. A null result is stored as well.
        this.renderers.put(type, renderer);
        return renderer;
    }

    /**
     * Decrypts the entry for the int id and long key carried in args and returns it. It also
     * retargets site to a constant handle, so later calls through that site skip decryption.
     */
    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        String value = decrypt(((Integer) args[-41686376 ^ -41686376]).intValue(),
                ((Long) args[-2126573277 ^ -2126573278]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The dropped parameter types must match the site's (int, long) signature; otherwise
        // setTarget rejects the handle with WrongMethodTypeException.
        Class[] types = new Class[770999642 ^ 770999640];
        types[176919410 ^ 176919410] = int.class;
        types[1718878889 ^ 1718878888] = long.class;
        // Later calls through this site return the decrypted value directly.
        site.setTarget(MethodHandles.dropArguments(handle, -1512977407 ^ -1512977407, types));
        return value;
    }

    /**
     * Builds a mutable call site whose first target is the handle from resolverHandle, with the
     * lookup, the site itself and the name bound in front. The call's own arguments are gathered
     * into the trailing Object[], and explicitCastArguments adapts the Object result to the site's
     * type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[-53911113 ^ -53911116];
            args[701336108 ^ 701336108] = lookup;
            args[1580409231 ^ 1580409230] = site;
            args[317092888 ^ 317092890] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    -965808482 ^ -965808482, args), type));
        } catch (Exception e) {
            // Any setup failure becomes a RuntimeException whose message carries the site's name
            // and type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9119").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }

    /**
     * Returns the table entry selected by id and key. The entry is decrypted on first use and
     * served from stringCache afterwards.
     */
    private static final strictfp String decrypt(final int id, final long key) {
        try {
            // The slot index mixes id with part of key and a constant, so the same id under a
            // different key selects a different slot.
            int index = id ^ (int) (key & (0x6f1411f112eea357L ^ 0x6f1411f112eedca8L)) ^ (347426625 ^ 347426879);
            if (stringCache[index] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Cipher objects are not shared between threads. Each thread id gets its
                        // own set, created once on that thread's first miss.
                        Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) threadCiphers.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        ciphers = new Object[980391549 ^ 980391550];
                        ciphers[940835085 ^ 940835085] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[-264745299 ^ -264745300] = SecretKeyFactory.getInstance("DES");
                        ciphers[610219018 ^ 610219016] = new IvParameterSpec(new byte[877567564 ^ 877567556]);
                        threadCiphers.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9119", e);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // The key bytes are derived from key exactly as in the static initializer, so each
                // entry is decrypted with the key its caller passes.
                byte[] keyBytes = new byte[726398085 ^ 726398093];
                keyBytes[1762022988 ^ 1762022988] = (byte) (key >>> (598493790 ^ 598493798));
                int position = -436840055 ^ -436840056;
                while (position < (1594135308 ^ 1594135300)) {
                    keyBytes[position] = (byte) (key << position * (-831850609 ^ -831850617)
                            >>> (1635133283 ^ 1635133275));
                    position++;
                    if (guard) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[721290321 ^ 721290320]).generateSecret(spec);
                ((Cipher) ciphers[870824868 ^ 870824868])
                        .init(1912660412 ^ 1912660414, secretKey,
                        (IvParameterSpec) ciphers[-199400869 ^ -199400871]);
                // The stored chars are turned back into bytes one to one before decryption.
                byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
                stringCache[index] = decodeUtf(((Cipher) ciphers[216004226 ^ 216004226]).doFinal(bytes));
            }
            return stringCache[index];
        } catch (Throwable error) {
            // Any failure, such as a BadPaddingException from a wrong key, is rethrown unchanged
            // through rethrow.
            throw rethrow(error);
        }
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeUtf(final byte[] bytes) {
        int count = 480128957 ^ 480128957;
        int length;
        // The char array is sized to the byte count, since every decoded char uses at least one
        // byte. The string is cut to count at the end.
        char[] chars = new char[length = bytes.length];
        int index = 1326172227 ^ 1326172227;
        while (index < length) {
            int value;
            // The lead byte is read as unsigned; below the first threshold it forms a char on its
            // own.
            if ((value = (1542282940 ^ 1542282819) & bytes[index]) < (-366013513 ^ -366013577)) {
                chars[count++] = (char) value;
                if (guard) {
                    throw null;
                }
            } else if (value < (-835239785 ^ -835239817)) {
                // Below the second threshold, the lead byte's low bits are joined with the next
                // byte's low bits into one char.
                char high = (char) ((char) (value & (1144051818 ^ 1144051829))
                        << (-1581353009 ^ -1581353015));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (-878577956 ^ -878577949)));
                chars[count++] = combined;
                if (guard) {
                    throw null;
                }
            } else if (index < length - (1212208652 ^ 1212208654)) {
                // Otherwise the lead byte starts a three-byte form, decoded only when enough bytes
                // follow. A lead byte too close to the end is skipped.
                char high = (char) ((char) (value & (1910040169 ^ 1910040166))
                        << (1467806933 ^ 1467806937));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (312562634 ^ 312562677))
                        << (-739734220 ^ -739734222));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (453296297 ^ 453296278)));
                chars[count++] = combined;
            }
            // index has already moved past any continuation bytes, so this step moves on to the
            // next lead byte.
            index++;
            if (guard) {
                throw null;
            }
        }
        return new String(chars, -1951865531 ^ -1951865531, count);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without a
     * throws clause. The RuntimeException return type only lets callers write throw rethrow(e), so
     * the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches a table string through call site 0, linking it on first use. A LinkageError from
     * linking is stored and rethrown on every later call, so a failed site is never linked again.
     */
    private static String text0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site runs the bootstrap handle with a lookup, a name and the (int, long)
                // to String type. It checks that the returned site has exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long) to String,
            // which the String cast and the int and long arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged via Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of bootstrapType once and keeps its handle in cell 1. A reflective
     * failure is turned into the matching LinkageError and cached the same way a successful result
     * is.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EntityRenderDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) to CallSite, the shape of a bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (int, long) to String: the type of every string call site and of its later constant target.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as text0 but over cell 2. Having its own cell gives it its own call site, so its cached
     * constant is separate.
     */
    private static String text1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 3, with its own call site.
     */
    private static String text2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 4, with its own call site.
     */
    private static String text3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 5, with its own call site.
     */
    private static String text4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 6, with its own call site.
     */
    private static String text5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 7, with its own call site.
     */
    private static String text6(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 8, with its own call site.
     */
    private static String text7(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 9, with its own call site.
     */
    private static String text8(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 10, with its own call site.
     */
    private static String text9(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 11, with its own call site.
     */
    private static String text10(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of resolverType once and caches its handle in cell 12. bootstrap
     * adapts it into the first target of each site.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, MethodHandles.lookup().findStatic(EntityRenderDispatcher.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(12, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) to Object, the shape bootstrap expects, with the
     * call's own arguments collected in the Object[].
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same as text0 over cell 13; the constructor uses it for the default player renderer's key.
     */
    private static String text11(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as text0 over cell 14; the constructor uses it for the second player renderer's key.
     */
    private static String text12(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one lazy link, a value or a LinkageError, in one of the fixed slots of
     * cells. Slots are written once, so concurrent first calls agree on a single result.
     */
    private static final class Linkage {
        /**
         * One slot per lazily linked item: the sites of text0 to text12 and the two method
         * handles, fifteen in all.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first outcome stored in a slot. The value read back may be
         * another thread's, so callers must use the return value, not their own argument.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with the given arguments and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged; other throwables become a
         * BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as is. Otherwise the result is IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception kind, with IncompatibleClassChangeError for any other
         * kind.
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
            // The new error keeps the underlying cause, or the reflective exception itself when
            // there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the link helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
