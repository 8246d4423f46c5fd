// Stand-in for the host's block entity renderer base: renders one block entity type and knows its
// dispatcher. Plain: the base render draws nothing.
package __;

import client.TextureLocation;
import game.TileEntity;

public abstract class BlockEntityRenderer {
    protected BlockEntityRenderDispatcher dispatcher;
    /** The textures of the ten stages of a block being broken (set by whoever loads them). */
    protected static final TextureLocation[] DESTROY_STAGES = new TextureLocation[10];
    /** DESTROY_STAGES under mod/StringDecryptor's name. */
    protected static final TextureLocation[] destroyTextures = DESTROY_STAGES;

    public void render(TileEntity blockEntity, double x, double y, double z, float partialTicks, int destroyStage) {
    }

    /** Whether the renderer draws its block entity even when its block is out of view; not in the base. */
    public boolean isAlwaysVisible() {
        return false;
    }

    public void setDispatcher(BlockEntityRenderDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public BlockEntityRenderDispatcher getDispatcher() {
        return this.dispatcher;
    }

    /** The font the dispatcher draws text with (none before the dispatcher is bound). */
    protected client.FontRenderer getTextRenderer() {
        return this.dispatcher != null ? this.dispatcher.getContext() : null;
    }

    protected void bindTexture(TextureLocation location) {
        if (this.dispatcher != null && this.dispatcher.source != null) {
            this.dispatcher.source.bindTexture(location);
        }
    }
}
