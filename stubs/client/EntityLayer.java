// Stand-in for the host's entity render layer: something drawn over a living entity's model after
// the model (armour, held item, cape, glowing eyes ...), and whether it shares the entity's hurt
// tint (combines textures). Other names pointed here (per file): LayerRenderer, RenderLayer (where
// an entity layer), Displayable (__/Animator), Switchable (__/Renderer),
// Drawable (__/LabelDrawable), Layer (__/ShapeRenderer).
// The project's layers name the two hooks in several ways (doRenderLayer / render / renderLayer / draw;
// shouldCombineTextures / combinesTextures / combineTextures / isTransparent / shouldRender /
// isVisible / isDirty / isReady / isEnabled / isAnimated / shouldCombine); each layer overrides one name of each group and the other names
// lead to it.
package client;

import game.LivingEntity;

public interface EntityLayer {

    default void doRenderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        render(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }

    default void render(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        renderLayer(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }

    default void renderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        draw(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }

    default void draw(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        doRenderLayer(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }

    default boolean shouldCombineTextures() {
        return combinesTextures();
    }

    default boolean combinesTextures() {
        return combineTextures();
    }

    default boolean combineTextures() {
        return isTransparent();
    }

    default boolean isTransparent() {
        return shouldRender();
    }

    default boolean shouldRender() {
        return isVisible();
    }

    default boolean isVisible() {
        return isDirty();
    }

    default boolean isDirty() {
        return isReady();
    }

    default boolean isReady() {
        return isEnabled();
    }

    default boolean isEnabled() {
        return isAnimated();
    }

    default boolean isAnimated() {
        return shouldCombine();
    }

    default boolean shouldCombine() {
        return shouldCombineTextures();
    }
}
