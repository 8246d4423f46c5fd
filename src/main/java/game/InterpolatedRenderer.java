/*
 * A short-lived particle that redraws the source entity gliding towards the target for three
 * ticks. onUpdate counts ticks and expires the particle once the count reaches the lifetime.
 * renderParticle turns that count plus the partial tick into an eased fraction and blends the
 * source position towards the target's interpolated position. It then hands the source entity to
 * the render dispatcher at camera-relative coordinates. The tick counter is the only state the two
 * methods share.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import __.EntityRenderDispatcher;
import client.GameClient;
import __.Entity;
import client.BaseParticle;
import render.BufferBuilder;
import render.GlHelper;

public final class InterpolatedRenderer extends BaseParticle {
    public static transient boolean disabled18;

    private transient EntityRenderDispatcher renderer
            = GameClient
            .getInstance()
            .getRenderManager();
    private static transient long flowSeed = Bootstrap2.combine(0x65b503020ea16fe6L ^ 0xc2aefae71888a903L,
            0x31bb00fe425ef1e6L ^ 0x213c57c04e88fbd5L, MethodHandles.lookup().lookupClass())
            .update(0x8f2ae7861eb29010L ^ 0x8f2a8a4441dc99eaL);

    private transient Entity source;
    private transient Entity target;
    private transient float yOffset;

    /**
     * elapsedTicks divided by totalTicks is the animation fraction used while rendering.
     */
    private transient int totalTicks;
    private transient int elapsedTicks;

    public InterpolatedRenderer(final World level, final Entity source, final Entity target, final float yOffset) {
        super(
                level,
                source.posX,
                source.posY,
                source.posZ,
                source.motionX,
                source.motionY,
                source.motionZ
        );
        this.source = source;
        this.target = target;
        // Three update calls elapse before the particle expires, so the glide spans three ticks.
        this.totalTicks = 3;
        this.yOffset = yOffset;

    }

    @Override
    public strictfp int getRenderLayer() {
        return 3;
    }

    @Override
    public strictfp void onUpdate() {
        long key = flowSeed ^ (0xa46d167fab590660L ^ 0xa46d1e057002fd53L);
        String[] controlKeys = FlowState.current();
        // The counter is raised before the comparison, so the third call finds it equal to
        // totalTicks.
        this.elapsedTicks += 1;
        // with control keys present, the particle expires right away
        if (controlKeys == null) {
            if (this.elapsedTicks != totalTicks) {
                return;
            }
            if (disabled18) {
                throw null;
            }
        }
        setExpired();
    }

    @Override
    public strictfp void renderParticle(final BufferBuilder poseStack, final Entity builder, final float partialTick, final float camX, final float camY, final float camZ, final float camYaw, final float camPitch) {
        // Worked case: elapsedTicks 1 and partialTick 0.5 give 1.5 / 3 = 0.5. Squaring that gives
        // 0.25, so the drawn entity covers a quarter of the distance and speeds up towards the
        // end.
        final float lerpProgress = (this.elapsedTicks + partialTick) / (float) this.totalTicks;
        final float easeProgress = lerpProgress * lerpProgress;

        // The start uses the source's current position without interpolation, while the end below
        // blends the target's previous and current positions by partialTick.
        final double _startX = this.source.posX;
        final double _startY = this.source.posY;
        final double _startZ = this.source.posZ;

        final double _endX = this.target.prevPosX + (this.target.posX - this.target.prevPosX) * partialTick;
        // yOffset lifts only the end point, so the vertical shift grows along with the eased
        // fraction.
        final double _endY = this.target.prevPosY + (this.target.posY - this.target.prevPosY) * partialTick + this.yOffset;
        final double _endZ = this.target.prevPosZ + (this.target.posZ - this.target.prevPosZ) * partialTick;

        final double x = _startX+(_endX-_startX)*easeProgress;
        final double y = _startY+(_endY-_startY)*easeProgress;
        final double z = _startZ+(_endZ-_startZ)*easeProgress;

        final int trueAge = getBrightnessForRender(partialTick);
        // The brightness value packs two lightmap coordinates. For example, 0x00F000F0 gives 240
        // from the remainder and 240 from the quotient.
        final int iconU = trueAge % 65536;
        final int iconV = trueAge / 65536;

        GlHelper.setLightmapTextureCoords(
                GlHelper.lightmapTexUnit,
                (float)(iconU / 1.0F),
                (float)(iconV / 1.0F)
        );
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);

        // The source is drawn at its offset from the camera rather than at world coordinates.
        final double dx = x - cameraX;
        final double dy = y - cameraY;
        final double dz = z - cameraZ;
        renderer.renderEntity(this.source, (float) dx, (float) dy, (float) dz, this.source.rotationYaw, partialTick);
    }
}
