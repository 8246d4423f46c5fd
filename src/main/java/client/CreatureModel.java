/*
 * Builds a model from three boxes on a 64x64 texture (body, head and leg), each with its own
 * pivot, and draws all three each render call.
 */
package client;

import render.ModelPart;
import __.ModelBase;

public class CreatureModel extends ModelBase {
   public ModelPart head;
   public ModelPart leg;
   public ModelPart body = new ModelPart(this, 0, 0).setTextureSize(64, 64);

   public CreatureModel() {
      this.body.addBox(0.0F, -5.0F, -14.0F, 14, 5, 14, 0.0F);
      this.body.pivotX = 1.0F;
      this.body.pivotY = 7.0F;
      this.body.pivotZ = 15.0F;
      this.head = new ModelPart(this, 0, 0).setTextureSize(64, 64);
      this.head.addBox(-1.0F, -2.0F, -15.0F, 2, 4, 1, 0.0F);
      this.head.pivotX = 8.0F;
      this.head.pivotY = 7.0F;
      this.head.pivotZ = 15.0F;
      // Body and head both sample the texture from offset (0,0); the leg starts at (0,19), below
      // them on the texture.
      this.leg = new ModelPart(this, 0, 19).setTextureSize(64, 64);
      this.leg.addBox(0.0F, 0.0F, 0.0F, 14, 10, 14, 0.0F);
      this.leg.pivotX = 1.0F;
      this.leg.pivotY = 6.0F;
      this.leg.pivotZ = 1.0F;
   }

   public void render() {
      // The head copies the body's X rotation before drawing, so it tilts with the body.
      this.head.rotationX = this.body.rotationX;
      // Each part is drawn at scale 0.0625 (1/16).
      this.body.render(0.0625F);
      this.head.render(0.0625F);
      this.leg.render(0.0625F);
   }
}
