/*
 * Draws a dropped item entity as one or more copies of its baked model, then passes control to the
 * shadow-drawing superclass. render binds the item texture and pushes a matrix. It then calls
 * renderLayer, which positions, bobs and spins that matrix and returns how many copies to draw.
 * Each loop pass draws one copy, jittered for enabled models or stepped along z otherwise.
 * Afterwards the matrix, depth, lighting and texture parameters are restored. The Random field is
 * shared state, reseeded on every call.
 */
package __;

import java.util.Random;

import org.lwjgl.opengl.GL11;

import core.ModelTransforms.Pose;
import render.GlState;
import game.LivingEntity;
import game.ItemStack;
import game.Item;
import game.ItemEntity;
import client.ItemRenderer;
import client.ShadowRenderer;
import client.TextureLocation;
import client.TextureMap;

public final class EntityRenderer extends ShadowRenderer {
   
    private Random random = new Random();
    private ItemRenderer itemRenderer;
   
    public EntityRenderer(EntityRenderDispatcher renderContext, ItemRenderer itemRenderer) {
        super(renderContext);
        this.itemRenderer = itemRenderer;
        this.shadowSize = 0.15F;
        this.shadowOpacity = 0.75F;
    }
   
    // Number of render passes for the given amount.
    private int computePasses(ItemStack stack) {
        int passes = 1;
        if (stack.stackSize > 48) {
            passes = 5;
        } else if (stack.stackSize > 32) {
            passes = 4;
        } else if (stack.stackSize > 16) {
            passes = 3;
        } else if (stack.stackSize > 1) {
            passes = 2;
        }
       
        return passes;
    }
   
    @Override
    public void render(Entity entity, double x, double y, double z, float entityYaw, float partialTicks) {
        render((ItemEntity) entity, x, y, z, entityYaw, partialTicks);
    }
   
    public void render(ItemEntity entity, double x, double y, double z, float entityYaw, float partialTicks) {
        ItemStack stack = entity.getEntityItem();
        // A fixed seed makes each frame produce the same jitter offsets, so the copies stay put
        // instead of flickering between frames.
        random.setSeed(187L);
       
        boolean toggled = false;
        // Remembers whether the texture parameters were changed, so they are restored only in that
        // case after drawing.
        if (bindEntityTexture(entity)) {
            renderContext.textureManager.getTexture(getItemTexture(entity)).setParameters(false, false);
            toggled = true;
        }
        GlState.pushMatrix();
        GlState.alphaFunc(GL11.GL_GREATER, 0.1F);
       
        GlState.rotate(770, 771, 1, 0);

        GlState.enableLighting();
        BakedModel model = itemRenderer.getItemModelMesher().resolve(stack);
        // Applies the bob, spin and centring translation inside the pushed matrix before any copy
        // is drawn; a return of 0 for an item-less stack skips the loop.
        int maxPasses = renderLayer(entity, x, y, z, partialTicks, model);
        for (int pass = 0; pass < maxPasses; pass++) {  
            if (model.isEnabled()) {
                GlState.enableLighting();
               
                GlState.pushMatrix();
                // The first copy stays at the centre; later copies get a random offset in [-0.15,
                // 0.15) on each axis.
                if (pass > 0) {
                    GlState.translate((random.nextFloat() * 2 - 1) * 0.15F, (random.nextFloat() * 2 - 1) * 0.15F, (random.nextFloat() * 2 - 1) * 0.15F);
                }
               
                GlState.scale(0.5F, 0.5F, 0.5F);              
                model.getOptions().setPose(Pose.ACTIVE);
                itemRenderer.render(stack, model);
               
                GlState.popMatrix();
                GlState.disableDepth();
            } else {
                GlState.enableLighting();
                model.getOptions().setPose(Pose.ACTIVE);
                itemRenderer.render(stack, model);
                
                GlState.disableDepth();
               
                GlState.translate(0 * model.getOptions().shadow.value.x, 0 * model.getOptions().shadow.value.y, 0.046875F * model.getOptions().shadow.value.z);
            }
        }
       
        GlState.popMatrix();
        GlState.disableDepth();
        GlState.enableDepth();
        GlState.disableLighting();
       
        bindEntityTexture(entity);
        // The texture parameters are restored only if they were changed above.
        if (toggled) {
            renderContext.textureManager.getTexture(getItemTexture(entity)).restoreParameters();
        }
        // Hands the same arguments on to the superclass render once the item itself is drawn.
        super.render(entity, x, y, z, entityYaw, partialTicks);
    }
   
    private int renderLayer(ItemEntity entity, double x, double y, double z, float partialTicks, BakedModel model) {
        ItemStack stack = entity.getEntityItem();
        Item item = stack.getItem();

        if (item == null) {
            return 0;
        }

        boolean enabled = model.isEnabled();
        int layersToDraw = computePasses(stack);
        float scale = 0.25F;

        // Bob height swings between 0 and 0.2 over time, and hoverStart puts each entity at a
        // different phase.
        float offset = (MathUtil.sin((entity.age + partialTicks) / 10F + entity.hoverStart) * 0.1F) + 0.1F;
        float height = model.getOptions().getProperty(Pose.ACTIVE).value.y;

        GlState.translate((float) x, (float) y + offset + height * scale, (float) z);

        if (enabled || renderContext.facing != null) {
            // 57.295776 converts radians to degrees, so the item turns one radian every 20 ticks.
            GlState.rotate((((entity.age + partialTicks) / 20F) + entity.hoverStart) * 57.295776F, 0.0F, 1.0F, 0.0F);
        }
        
        if (!enabled) {
            // Moves back by half of the (passes - 1) z steps, so with 3 passes z shifts by
            // -0.046875.
            GlState.translate(-0.0F * (layersToDraw - 1) * 0.5F, -0.0F * (layersToDraw - 1) * 0.5F, -0.046875F * (layersToDraw - 1) * 0.5F);
        }
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        return layersToDraw;
    }
   
    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        // Every item entity resolves to the block texture atlas, whatever the item.
        return getItemTexture((ItemEntity) entity);
    }
   
    protected TextureLocation getItemTexture(ItemEntity entity) {
        return TextureMap.LOCATION_BLOCKS_TEXTURE;
    }
}
