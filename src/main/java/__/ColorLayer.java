/*
 * Renders spawner minecarts: the base minecart rendering runs first, then, if the carried block is
 * the mob spawner, the spawner's mob is drawn at the cart's position.
 */
package __;

import game.BlockState;
import game.Blocks;
import client.MinecartRenderer;
import game.Minecart;
import game.SpawnerMinecart;

public final class ColorLayer extends MinecartRenderer {

    public ColorLayer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }

    @Override
    protected strictfp void render(Minecart cart, float partialTicks, BlockState state) {
        // The cast means only SpawnerMinecart instances may reach this renderer; any other
        // Minecart throws ClassCastException here.
        render((SpawnerMinecart) cart, partialTicks, state);
    }

    protected strictfp void render(SpawnerMinecart cart, float partialTicks, BlockState state) {
        super.render(cart, partialTicks, state);

        if(state.getBlock() == Blocks.MOB_SPAWNER) {
            SpawnerRenderer.renderMob(cart.getSpawnerLogic(), cart.posX, cart.posY, cart.posZ, partialTicks);
        }
    }
}
