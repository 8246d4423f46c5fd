/*
 * Draws player entities by narrowing the living-entity renderer's hooks to Player and adjusting
 * the model's pose, position, rotation and name labels. Each overridden hook casts its entity to
 * Player and forwards to a player-specific method. Before each full-body draw and each single-arm
 * draw, setupPose writes the layer visibility, sneaking flag and hand poses into the one shared
 * PlayerModel, so that model carries per-player state from setupPose into the draw that follows
 * it. The constructor builds the model and attaches six render layers in a fixed order.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import __.ModelBase;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import game.Player;
import geometry.BoundingBox;
import game.PlayerModelPart;
import game.UseAction;
import core.PlayerModel;
import game.Scoreboard;
import game.Scoreboard.Objective;
import game.Scoreboard.Score;
import __.SpawnTask;
import __.Animator;
import game.ItemStack;

public final class HumanoidRenderer extends ShapeRenderer
{
    /**
     * Set from the constructor's second argument, the same value handed to the PlayerModel
     * constructor.
     */
    private transient boolean flag;
    public static transient boolean disabled;
    private static transient long key4;
    
    protected final strictfp void preRenderPlayer(final Player entity, final float partialTicks) {
        // Shrinks the model to 15/16 on every axis, so a part 32 units tall is drawn 30 units
        // tall.
        final float shrink = 0.9375f;
        GlState.scale(shrink, shrink, shrink);
    }
    
    @Override
    public final strictfp void render(final LivingEntity entity, final double x, final double y, final double z, final float entityYaw, final float partialTicks) {
        this.renderPlayer((Player)entity, x, y, z, entityYaw, partialTicks);
    }
    
    /**
     * Resets the colour to white and applies setupPose first, then zeroes swing and sneaking,
     * because setupPose may have set sneaking from the player. All limb inputs are zero and the
     * scale is 0.0625 (1/16), so the arm is drawn in its neutral pose.
     */
    public final strictfp void renderRightArm(final Player entity) {
        final float scale = 1.0f;
        GlState.color(scale, scale, scale);
        final PlayerModel model = this.getModel();
        this.setupPose(entity);
        model.swingProgress = 0.0f;
        model.sneaking = false;
        model.setAngles(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0625f, entity);
        model.renderRightArm();
    }
    
    public final strictfp PlayerModel getModel() {
        return (PlayerModel)super.getBaseModel();
    }
    
    /**
     * An alive, sleeping player is moved by its sleep offsets so the body lies where the bed
     * places it. Every other player is drawn at the given position unchanged.
     */
    protected final strictfp void renderPlayerAt(final Player entity, final double x, final double y, final double z) {
        final long key4 = HumanoidRenderer.key4;
        if (entity.isAlive() && entity.isSleeping()) {
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            super.renderAt(entity, x + entity.sleepOffsetX, y + entity.sleepOffsetY, z + entity.sleepOffsetZ);
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            return;
        }
        super.renderAt(entity, x, y, z);
    }
    
    @Override
    public final strictfp ModelBase getBaseModel() {
        return this.getModel();
    }
    
    @Override
    protected final strictfp void renderLabel(final Entity entity, final double x, final double y, final double z, final String str, final float x2, final double y2) {
        this.renderPlayerLabel((Player)entity, x, y, z, str, x2, y2);
    }
    
    /**
     * For an alive, sleeping player the body is turned to the bed angle about Y, then by the death
     * rotation about Z, then by a fixed 270 degrees about Y. The order matters because each GL
     * rotation applies in the frame left by the one before it. Every other player gets the base
     * rotation.
     */
    protected final strictfp void rotatePlayer(final Player entity, final float rot, final float prev, final float spin) {
        final long key4 = HumanoidRenderer.key4;
        if (entity.isAlive() && entity.isSleeping()) {
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            GlState.rotate(entity.getBedAngle(), 0.0f, 1.0f, 0.0f);
            GlState.rotate(this.getDeathRotation(entity), 0.0f, 0.0f, 1.0f);
            GlState.rotate(270.0f, 0.0f, 1.0f, 0.0f);
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            return;
        }
        super.rotateBody(entity, rot, prev, spin);
    }
    
    /**
     * Same steps as renderRightArm, but it draws the left arm.
     */
    public final strictfp void renderFirstPerson(final Player entity) {
        final float scale = 1.0f;
        GlState.color(scale, scale, scale);
        final PlayerModel model = this.getModel();
        this.setupPose(entity);
        model.sneaking = false;
        model.swingProgress = 0.0f;
        model.setAngles(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0625f, entity);
        model.renderLeftArm();
    }
    
    @Override
    protected final strictfp void preRender(final LivingEntity entity, final float partialTicks) {
        this.preRenderPlayer((Player)entity, partialTicks);
    }
    
    protected final strictfp BoundingBox getBoundsOf(final Player entity) {
        return entity.getBounds();
    }
    
    /**
     * Only when distSq is below 100, and the scoreboard has an objective in the queried slot, an
     * extra line such as "12 Kills" is drawn in colour 64. y is then raised by lineHeight * 1.15 *
     * scale so the normal label sits above it. With a line height of 9 and a scale of 1, y rises
     * by 10.35. When either check fails, only the normal label is drawn at the original y.
     */
    protected final strictfp void renderPlayerLabel(final Player entity, double x, double y, final double z, final String label, final float scale, final double distSq) {
        final long key4 = HumanoidRenderer.key4;
        if (distSq < 100.0) {
            final Scoreboard factions = entity.getFactions();
            final Objective faction = factions.getFactionInSlot(0x474319D3 ^ 0x474319D1);
            if (faction != null) {
                final Score factionPlayer = factions.getMember(entity.getName(), faction);
                String faction2 = new StringBuilder(String.valueOf(factionPlayer.getPoints())).append(" ").append(faction.getDisplayName()).toString();
                final int color = 64;
                this.renderLabel(entity, faction2, x, y, z, color);
                y += this.getFontRenderer().lineHeight * 1.15f * scale;
            }
        }
        super.renderLabel(entity, x, y, z, label, scale, distSq);
    }
    
    @Override
    protected final strictfp void rotateBody(final LivingEntity entity, final float rot, final float prev, final float spin) {
        this.rotatePlayer((Player)entity, rot, prev, spin);
    }
    
    /**
     * Delegates with the model flag set to false.
     */
    public HumanoidRenderer(final EntityRenderDispatcher contextModelManager) {
        this(contextModelManager, false);
    }
    
    private static final strictfp FlowException wrapException(final FlowException ex) {
        return ex;
    }
    
    public final strictfp void renderPlayer(final Player entity, final double x, final double y, final double z, final float entityYaw, final float partialTicks) {
        final long key4 = HumanoidRenderer.key4;
        // the local user is only drawn while it is the viewing entity
        if (entity.isLocalUser()) {
            if (this.renderContext.viewer != entity) {
                return;
            }
            if (HumanoidRenderer.disabled) {
                throw null;
            }
        }
        // A sneaking player that is not a LocalPlayer is lowered by 0.125, so y = 64.0 is drawn at
        // 63.875.
        double renderY = y;
        if (entity.isSneaking() && !(entity instanceof LocalPlayer)) {
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            renderY = y - 0.125;
        }
        // Must run before super.render, because the base render draws from the model state that
        // setupPose writes.
        this.setupPose(entity);
        super.render(entity, x, renderY, z, entityYaw, partialTicks);
    }
    
    public HumanoidRenderer(final EntityRenderDispatcher contextModelManager, final boolean flag) {
        super(contextModelManager, new PlayerModel(0.0f, flag), 0.5f);
        this.flag = flag;
        // Layers are added in this order. The custom head layer gets the model's head part, not
        // this renderer.
        this.addLayer(new ArmorLayer(this));
        this.addLayer(new HeldItemLayer(this));
        this.addLayer(new SpawnTask(this));
        this.addLayer(new Animator(this));
        this.addLayer(new CapeLayer(this));
        this.addLayer(new CustomHeadLayer(this.getModel().head));
    }
    
    @Override
    public final strictfp void offsetHeldItem() {
        // Raises the held item by 0.1875 (3/16) along Y.
        GlState.translate(0.0f, 0.1875f, 0.0f);
    }
    
    /**
     * Writes every pose field the model reads. When FlowState.current() is null and the player is
     * spectating, only the head and headwear stay visible. Otherwise all parts are shown and
     * overlay layers are set per skin part. Without a flow state, the right hand pose is 0 for an
     * empty hand, 1 for a held item, and 3 while a BLOCK item is in use; using a BOW sets
     * aimingBow. With a flow state the right hand pose is left unchanged, and aimingBow is set
     * while a BLOCK item is in use.
     */
    private strictfp void setupPose(final Player entity) {
        final long key4 = HumanoidRenderer.key4;
        final String[] flow = FlowState.current();
        final PlayerModel model = this.getModel();
        if (flow == null && entity.isSpectating()) {
            if (HumanoidRenderer.disabled) {
                throw null;
            }
            model.setAllVisible(false);
            model.head.visible = true;
            model.headwear.visible = true;
            return;
        }
        final ItemStack heldItemStack = entity.inventory.getHeldItem();
        model.setAllVisible(true);
        // while the preview screen is open every skin layer is shown and sneaking is ignored
        final boolean previewing = GameClient.getInstance().currentScreen instanceof SkinPreviewScreen;
        if (HumanoidRenderer.disabled && (flow != null || previewing)) {
            throw null;
        }
        // Each overlay layer is shown when previewing, or when there is no flow state and the
        // player wears that part. With a flow state and no preview screen, every layer is hidden.
        model.headwear.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.HAT);
        model.bodyLayer.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.JACKET);
        model.leftLegLayer.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.LEFT_LEG);
        model.rightLegLayer.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.RIGHT_LEG);
        model.leftArmLayer.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.LEFT_ARM);
        model.rightArmLayer.visible = previewing || flow == null && entity.isWearing(PlayerModelPart.RIGHT_ARM);
        model.leftHandPose = 0;
        model.aimingBow = false;
        // With a flow state, sneaking follows only the preview screen. Without one, it follows the
        // player, but is false while previewing.
        model.sneaking = flow != null ? previewing : !previewing && entity.isSneaking();
        if (flow == null) {
            if (heldItemStack == null) {
                if (HumanoidRenderer.disabled) {
                    throw null;
                }
                model.rightHandPose = 0;
                return;
            }
            model.rightHandPose = 1;
            if (HumanoidRenderer.disabled) {
                throw null;
            }
        }
        // Hand actions are checked only while an item is being used. With no flow state an empty
        // hand has already returned above.
        if (entity.getItemUseTicks() > 0) {
            final UseAction enumaction = heldItemStack.getUseAction();
            final UseAction expected;
            if (flow == null) {
                if (enumaction == UseAction.BLOCK) {
                    if (HumanoidRenderer.disabled) {
                        throw null;
                    }
                    model.rightHandPose = 3;
                    return;
                }
                expected = UseAction.BOW;
                if (HumanoidRenderer.disabled) {
                    throw null;
                }
            }
            else {
                expected = UseAction.BLOCK;
            }
            // Any other use action leaves aimingBow false, as reset above.
            if (enumaction != expected) {
                return;
            }
            model.aimingBow = true;
            if (HumanoidRenderer.disabled) {
                throw null;
            }
        }
    }
    
    @Override
    protected final strictfp void renderAt(final LivingEntity entity, final double x, final double y, final double z) {
        this.renderPlayerAt((Player)entity, x, y, z);
    }
    
    @Override
    protected final strictfp BoundingBox getEntityBounds(final Entity entity) {
        return this.getBoundsOf((Player)entity);
    }
    
    static {
        HumanoidRenderer.key4 = Bootstrap2.combine(0x3C9191B50F7F4F50L ^ 0xB1D71B6F44C6D03AL, 0xE19A3A33482DF743L ^ 0x47945C8ADBD62110L, MethodHandles.lookup().lookupClass()).update(0xD63802C9D6A276C0L ^ 0xD638C06A054A2AA0L);
    }
}
