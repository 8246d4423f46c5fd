/*
 * Renders a small textured particle quad whose colour and light come from a block state. The
 * constructor sets a grey base colour, the sprite and the lifetime. applyLight or withOffset then
 * records the light position and multiplies the colour by an RGB value packed into an int. render
 * interpolates the position, reads the packed light from getBrightness and emits four
 * camera-facing vertices.
 */
package __;

import game.World;
import game.BlockState;
import game.BlockAccess;
import client.BaseParticle;
import client.GameClient;
import game.Blocks;
import render.BufferBuilder;

public class ParticleQuad extends BaseParticle {
   private Vec3 pos;
   private BlockState blockAccess;

   @Override
   public int getLayer() {
      return 1;
   }

   public ParticleQuad applyLight() {
      pos = new Vec3(posX, posY, posZ);

      BlockState state = blockAccess.getState();
      if (state == Blocks.AIR.getDefaultState()) {
         return this;
      } else {
         // Each channel is scaled by its byte over 255. For 0xFF8000, red keeps its 0.6, green
         // becomes about 0.3 and blue becomes 0.
         int color = state.getLightValue(blockAccess);
         this.red *= (float)(color >> 16 & 255) / 255.0F;
         this.green *= (float)(color >> 8 & 255) / 255.0F;
         this.blue *= (float)(color & 255) / 255.0F;
         return this;
      }
   }

   @Override
   public int getBrightness(float partialTick) {
      // pos is set only by applyLight or withOffset, so one of them must run before this method is
      // used.
      int packedLight = super.getBrightness(partialTick);
      int worldLight = 0;
      if (world.hasLight(pos)) {
         worldLight = world.getCombinedLight(pos, 0);
      }

      // fall back to the world's light at the particle's position
      return packedLight == 0 ? worldLight : packedLight;
   }

   public ParticleQuad(World world, double x, double y, double z, double vx, double vy, double vz, BlockState blockAccess) {
      super(world, x, y, z, vx, vy, vz);
      this.blockAccess = blockAccess;
      setSprite(GameClient.getInstance().getBlockRenderer().getModels().getSprite(blockAccess));
      particleMaxAge = blockAccess.getState().lifetime;
      // This grey is the base that the light tint multiplies. The quad is also drawn at half the
      // inherited scale.
      this.red = 0.6F;
      this.green = 0.6F;
      this.blue = 0.6F;
      this.scale /= 2.0F;
   }

   @Override
   public void render(BufferBuilder buffer, Entity camera, float partialTicks, float rotationX, float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
      // Without a sprite, the UVs pick a cell in a 16 by 16 grid, offset by a quarter step of
      // jitter, and span just under 1/64 of the texture.
      float minU = (this.textureIndexX + this.jitterX / 4.0F) / 16.0F;
      float maxU = minU + 0.015609375F;
      float minV = (this.textureIndexY + this.jitterY / 4.0F) / 16.0F;
      float maxV = minV + 0.015609375F;
      float size = 0.1F * this.scale;
      // With a sprite, a quarter of its 16-unit span is used. For example, jitterX 1 maps to units
      // 4 to 8.
      if (this.sprite != null) {
         minU = this.sprite.getU((double)(this.jitterX / 4.0F * 16.0F));
         maxU = this.sprite.getU((double)((this.jitterX + 1.0F) / 4.0F * 16.0F));
         minV = this.sprite.getV((double)(this.jitterY / 4.0F * 16.0F));
         maxV = this.sprite.getV((double)((this.jitterY + 1.0F) / 4.0F * 16.0F));
      }

      // The position is interpolated between the previous and current tick and made relative to
      // the camera.
      float px = (float)(this.prevPosX + (this.posX - this.prevPosX) * (double)partialTicks - cameraX);
      float py = (float)(this.prevPosY + (this.posY - this.prevPosY) * (double)partialTicks - cameraY);
      float pz = (float)(this.prevPosZ + (this.posZ - this.prevPosZ) * (double)partialTicks - cameraZ);
      int light = this.getBrightness(partialTicks);
      // The high 16 bits become the first lightmap coordinate and the low 16 bits the second.
      int skyLight = light >> 16 & '\uffff';
      int blockLight = light & '\uffff';
      // Each corner is offset by size along the camera rotation vectors, which gives a view-facing
      // quad.
      buffer.pos((double)(px - rotationX * size - rotationXY * size), (double)(py - rotationZ * size), (double)(pz - rotationYZ * size - rotationXZ * size)).tex(minU, maxV).color(this.red, this.green, this.blue, 1.0F).lightmap(skyLight, blockLight).endVertex();
      buffer.pos((double)(px - rotationX * size + rotationXY * size), (double)(py + rotationZ * size), (double)(pz - rotationYZ * size + rotationXZ * size)).tex(minU, minV).color(this.red, this.green, this.blue, 1.0F).lightmap(skyLight, blockLight).endVertex();
      buffer.pos((double)(px + rotationX * size + rotationXY * size), (double)(py + rotationZ * size), (double)(pz + rotationYZ * size + rotationXZ * size)).tex(maxU, minV).color(this.red, this.green, this.blue, 1.0F).lightmap(skyLight, blockLight).endVertex();
      buffer.pos((double)(px + rotationX * size - rotationXY * size), (double)(py - rotationZ * size), (double)(pz + rotationYZ * size - rotationXZ * size)).tex(maxU, maxV).color(this.red, this.green, this.blue, 1.0F).lightmap(skyLight, blockLight).endVertex();
   }

   public ParticleQuad withOffset(Vec3 offset) {
      pos = offset;
      BlockState state = blockAccess.getState();
      if (state == Blocks.AIR.getDefaultState()) {
         return this;
      } else {
         // Unlike applyLight, the tint here comes from the state's brightness at the given offset
         // in the world.
         int color = state.getBrightness((BlockAccess) world, offset);
         this.red *= (float)(color >> 16 & 255) / 255.0F;
         this.green *= (float)(color >> 8 & 255) / 255.0F;
         this.blue *= (float)(color & 255) / 255.0F;
         return this;
      }
   }
}
