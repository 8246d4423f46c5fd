// Stand-in for the host's living entity renderer base: the render manager, the main model, the
// shadow size and the layers, and the hooks the project's renderers override. Other names pointed
// here: LivingRender (EntityPreview), MobRenderer (render/VariantMobRenderer,
// render/TintedAnimalRenderer, client/GlowLayer), BaseRenderer
// (client/AnimatedEntityRenderer, game/MobRenderer). Plain: the base hooks draw nothing; where the
// project's renderers name one hook in several ways, each name calls the next, so overriding any
// of them takes effect. It extends the project's own entity renderer base (client/ShadowRenderer,
// the host's renderer base), so that the entity render manager keeps living and other renderers in
// one table.
package client;

import java.util.ArrayList;
import java.util.List;

import __.Entity;
import __.EntityRenderDispatcher;
import __.Mob;
import __.ModelBase;
import game.LivingEntity;
import geometry.BoundingBox;

public abstract class LivingRenderer extends ShadowRenderer {
    protected EntityRenderDispatcher renderManager;
    protected ModelBase mainModel;
    protected float shadowSize;
    protected List layerRenderers = new ArrayList();

    protected boolean renderOutlines;

    protected LivingRenderer(EntityRenderDispatcher renderManager, ModelBase mainModel, float shadowSize) {
        super(renderManager);
        this.renderManager = renderManager;
        this.mainModel = mainModel;
        this.shadowSize = shadowSize;
    }

    public EntityRenderDispatcher getRenderManager() {
        return this.renderManager;
    }

    public ModelBase getBaseModel() {
        return this.mainModel;
    }

    public ModelBase getMainModel() {
        return this.getBaseModel();
    }

    public ModelBase getModel() {
        return this.getMainModel();
    }

    /** getMainModel under __/Renderer's name (the player items layer draws on it). */
    public ModelBase getTarget() {
        return this.getMainModel();
    }

    /** addLayer under __/Renderer's name. */
    public boolean attach(Object layer) {
        return this.addLayer(layer);
    }

    public boolean addLayer(Object layer) {
        return this.layerRenderers.add(layer);
    }

    /** addLayer under core/SecureTrack's name. */
    public boolean add(Object layer) {
        return this.addLayer(layer);
    }

    public void bindTexture(TextureLocation location) {
        if (this.renderManager != null && this.renderManager.textureManager != null) {
            this.renderManager.textureManager.bindTexture(location);
        }
    }

    protected TextureLocation getTexture(Entity entity) {
        return this.pick(entity);
    }

    protected TextureLocation pick(Entity entity) {
        return this.resolve(entity);
    }

    protected TextureLocation resolve(Entity entity) {
        return this.resolveTexture(entity);
    }

    /** resolve under game/MobRenderer's name. */
    protected TextureLocation resolveTexture(Entity entity) {
        return this.textureFor(entity);
    }

    /** resolve under game/Scene's name. */
    protected TextureLocation textureFor(Entity entity) {
        return this.getEntityTexture(entity);
    }

    protected TextureLocation getEntityTexture(Entity entity) {
        return this.fetch(entity);
    }

    /** getEntityTexture under game/SingleTextureMobRenderer's name. */
    protected TextureLocation fetch(Entity entity) {
        return this.createTable(entity);
    }

    /** getEntityTexture under the name __/ObfuscatedStrings overrides. */
    protected TextureLocation createTable(Entity entity) {
        return entity instanceof LivingEntity ? this.label((LivingEntity) entity) : this.styleFor(entity);
    }

    /** The texture chain for a living entity under renderer/LabelRenderer's name. */
    protected TextureLocation label(LivingEntity entity) {
        return this.styleFor(entity);
    }

    /** The last form of the texture chain (core/SecureTrack's name); none in the base. */
    protected TextureLocation styleFor(entity.Element element) {
        return null;
    }

    /** render under core/SecureTrack's name. */
    public void move(entity.Element body, double x, double y, double z, float yaw, float partialTicks) {
        this.render((Entity) body, x, y, z, yaw, partialTicks);
    }

    public boolean bindEntityTexture(Entity entity) {
        TextureLocation location = this.getTexture(entity);
        if (location == null) {
            return false;
        }
        this.bindTexture(location);
        return true;
    }

    public boolean shouldRender(Entity entity, Frustum frustum, double x, double y, double z) {
        return frustum == null || frustum.isBoxInFrustum(entity.getBoundingBox());
    }

    public void render(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        if (entity instanceof Mob) {
            this.doRender((Mob) entity, x, y, z, yaw, partialTicks);
        } else if (entity instanceof LivingEntity) {
            this.render((LivingEntity) entity, x, y, z, yaw, partialTicks);
        }
    }

    public void doRender(Mob entity, double x, double y, double z, float yaw, float partialTicks) {
        this.render((LivingEntity) entity, x, y, z, yaw, partialTicks);
    }

    public void render(LivingEntity entity, double x, double y, double z, float yaw, float partialTicks) {
        this.doRender(entity, x, y, z, yaw, partialTicks);
    }

    public void doRender(LivingEntity entity, double x, double y, double z, float yaw, float partialTicks) {
        this.preRender(entity, partialTicks);
    }

    protected void preRender(LivingEntity entity, float partialTicks) {
        this.preRenderCallback(entity, partialTicks);
    }

    protected void preRenderCallback(LivingEntity entity, float partialTicks) {
        this.preRenderScale(entity, partialTicks);
    }

    protected void preRenderScale(LivingEntity entity, float partialTicks) {
        this.apply(entity, partialTicks);
    }

    protected void apply(LivingEntity entity, float partialTicks) {
    }

    protected void renderModel(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale) {
    }

    protected void renderAt(LivingEntity entity, double x, double y, double z) {
    }

    protected void rotateBody(LivingEntity entity, float ageInTicks, float yaw, float partialTicks) {
        this.rotateCorpse(entity, ageInTicks, yaw, partialTicks);
    }

    protected void rotateCorpse(LivingEntity entity, float ageInTicks, float yaw, float partialTicks) {
        this.applyRotations(entity, ageInTicks, yaw, partialTicks);
    }

    protected void applyRotations(LivingEntity entity, float ageInTicks, float yaw, float partialTicks) {
        this.render(entity, ageInTicks, yaw, partialTicks);
    }

    /** The last form of the rotation chain (renderer/LabelRenderer's name); turns nothing in the base. */
    protected void render(LivingEntity entity, float ageInTicks, float yaw, float partialTicks) {
    }

    protected float getAnimationProgress(LivingEntity entity, float partialTicks) {
        return this.interpolate(entity, partialTicks);
    }

    protected float interpolate(LivingEntity entity, float partialTicks) {
        return 0.0F;
    }

    protected float getDeathRotation(LivingEntity entity) {
        return this.getRotationAngle(entity);
    }

    protected float getDeathMaxRotation(LivingEntity entity) {
        return this.getDeathRotation(entity);
    }

    protected float getRotationAngle(LivingEntity entity) {
        return 0.0F;
    }

    protected int getColorMultiplier(LivingEntity entity, float brightness, float partialTicks) {
        return 0;
    }

    protected boolean canRenderName(LivingEntity entity) {
        return false;
    }

    protected void renderLabel(Entity entity, double x, double y, double z, String label, float scale, double distance) {
        mod.core.LabelRenderEvent event = new mod.core.LabelRenderEvent();
        mod.core.Client.post(event);
        if (event.isCancelled()) {
            return;
        }
    }

    protected BoundingBox getEntityBounds(Entity entity) {
        return entity.getBoundingBox();
    }

    /** Moves the held item into the model's hand; the base moves nothing. */
    public void offsetHeldItem() {
        this.setupTransform();
    }

    /** offsetHeldItem under game/Scene's name. */
    public void setupTransform() {
        this.applyOffset();
    }

    /** offsetHeldItem under game/MobRenderer's name. */
    public void applyOffset() {
    }

    /** Whether entities are drawn as outlines (the render manager's hitbox debug switch). */
    public void setDebug(boolean renderOutlines) {
        this.renderOutlines = renderOutlines;
    }

    /** Sets the lightmap coordinates to the entity's light. */
    public void setLightmap(LivingEntity entity, float partialTicks) {
        int light = entity.getPackedLight(partialTicks);
        render.GlHelper.setLightmapTextureCoords(render.GlHelper.lightmapTextureUnit, light % 65536, light / 65536);
    }

    // The name game/EyesLayer uses for setLightmap.
    public void applyLightmap(LivingEntity entity, float partialTicks) {
        setLightmap(entity, partialTicks);
    }
}
