/*
 * Builds and animates a seven-segment body plus three extra parts, each one tied to a segment. The
 * constructor lays the segments end to end along Z using the static tables. It stores each
 * segment's Z pivot in heights so the extra parts can sit on segments 2, 4 and 1. Each render call
 * first recomputes the segment angles from the time argument and copies some of them onto the
 * extra parts. It then draws every segment, followed by the extra parts.
 */
package client;

import render.ModelPart;
import __.ModelBase;
import __.Entity;
import __.MathUtil;

public final class Serpent extends ModelBase {
   private ModelPart[] parts = new ModelPart[7];
   // Z rotation point of each segment
   private float[] heights = new float[7];
   // Box size (x, y, z) of each segment
   private static int[][] boneOffsets;
   /**
    * Two ints per segment, passed to the ModelPart constructor right after the model itself.
    */
   private static int[][] boneSizes;
   /**
    * Created at the end of the constructor; in index order, they follow the motion of segments 2,
    * 4 and 1.
    */
   private ModelPart[] extraParts;

   @Override
   public void setRotationAngles(float limbSwing, float limbSwingAmount, float time, float headYaw, float headPitch, float scale, Entity ageInTicks) {
      // Each segment's phase is offset by 0.15π, so the wave travels along the body, and the
      // amplitude grows with distance from segment 2. For i = 0, rotationX swings by π·0.05·3 ≈
      // 0.47 and pivotX by π·0.2·2 ≈ 1.26. Segment 2 keeps pivotX at 0.
      for(int i = (int)((long)586643536 ^ 586643536); i < this.parts.length; ++i) {
         this.parts[i].rotationX = MathUtil.cos(time * 0.9F + (float)i * 0.15F * ((float)Math.PI)) * ((float)Math.PI) * 0.05F * (float)(
            (int)((long)1443355920 ^ 1443355921) + Math.abs(i - 2)
         );
         this.parts[i].pivotX = MathUtil.sin(time * 0.9F + (float)i * 0.15F * ((float)Math.PI))
            * ((float)Math.PI)
            * 0.2F
            * (float)Math.abs(i - 2);
      }

      // These copies must come after the loop so the extra parts take this frame's values.
      // extraParts[0] copies only segment 2's rotationX, while the other two also copy pivotX from
      // segments 4 and 1.
      this.extraParts[(int)((long)501583055 ^ 501583055)].rotationX = this.parts[2].rotationX;
      this.extraParts[(int)((long)912194259 ^ 912194258)].rotationX = this.parts[(int)((long)-620409010 ^ -620409014)].rotationX;
      this.extraParts[(int)((long)648708303 ^ 648708302)].pivotX = this.parts[4].pivotX;
      this.extraParts[(int)((long)131129988 ^ 131129990)].rotationX = this.parts[(int)((long)1879026142 ^ 1879026143)].rotationX;
      this.extraParts[(int)((long)-1487029317 ^ -1487029319)].pivotX = this.parts[(int)((long)403820071 ^ 403820070)].pivotX;
   }

   @Override
   public void render(
      Entity entity, float limbSwing, float limbSwingAmount, float time, float headYaw, float headPitch, float scale
   ) {
      // Angles are refreshed before drawing, so each frame uses the current time value.
      this.setRotationAngles(limbSwing, limbSwingAmount, time, headYaw, headPitch, scale, entity);

      for(ModelPart modelRenderer :  this.parts) {
         modelRenderer.render(scale);
      }

      // Extra parts are drawn after all segments.
      for(ModelPart modelRenderer1 :  this.extraParts) {
         modelRenderer1.render(scale);
      }
   }

   public Serpent() {
      // Z pivot of the segment being built; it moves forward after each one.
      float currentBase = -3.5F;

      for(int i = (int)((long)-55675533 ^ -55675533); i < this.parts.length; ++i) {
         this.parts[i] = new ModelPart(this, boneSizes[i][(int)((long)1860465137 ^ 1860465137)], boneSizes[i][(int)((long)-265215805 ^ -265215806)]);
         this.parts[i]
            .addBox(
               (float)boneOffsets[i][(int)((long)-1096731702 ^ -1096731702)] * -0.5F,
               0.0F,
               (float)boneOffsets[i][2] * -0.5F,
               boneOffsets[i][(int)((long)1106595683 ^ 1106595683)],
               boneOffsets[i][1],
               boneOffsets[i][2]
            );
         // The box is centred on X and Z around the pivot. Setting the pivot Y to 24 minus the box
         // height puts every segment's bottom at Y = 24.
         this.parts[i]
            .setRotationPoint(0.0F, (float)(24 - boneOffsets[i][(int)((long)-572247624 ^ -572247623)]), currentBase);
         this.heights[i] = currentBase;
         // Moves forward by half this segment's depth plus half the next one's, so neighbouring
         // segments meet edge to edge; the last segment has no successor. With depths
         // 2,2,3,3,3,2,2 the pivots run -3.5, -1.5, 1, 4, 7, 9.5, 11.5.
         if (i < this.parts.length - (int)((long)505172553 ^ 505172552)) {
            currentBase += (float)(boneOffsets[i][(int)((long)261943333 ^ 261943335)] + boneOffsets[i + (int)((long)1843111627 ^ 1843111626)][(int)((long)-1002177722 ^ -1002177724)])
               * 0.5F;
         }
      }

      // The extra parts read pivots from heights, so they must be built after the segment loop.
      this.extraParts = new ModelPart[3];
      this.extraParts[(int)((long)-1965610498 ^ -1965610498)] = new ModelPart(
         this, 20, 0
      );
      // A 10×8 box on segment 2, as deep as that segment, hung at Y 16 on its Z pivot.
      this.extraParts[(int)((long)-491614696 ^ -491614696)]
         .addBox(
            -5.0F, 0.0F, (float)boneOffsets[(int)((long)-361918949 ^ -361918951)][(int)((long)-679378522 ^ -679378524)] * -0.5F,
            10, 8, boneOffsets[2][2]
         );
      this.extraParts[(int)((long)-284402976 ^ -284402976)]
         .setRotationPoint(0.0F, 16.0F, this.heights[2]);
      this.extraParts[1] = new ModelPart(
         this, 20, 11
      );
      // A 6×4 box as deep as segment 4, pivoted at Y 20 on that segment's Z.
      this.extraParts[1]
         .addBox(
            -3.0F, 0.0F, (float)boneOffsets[4][2] * -0.5F,
            6, 4, boneOffsets[4][2]
         );
      this.extraParts[1]
         .setRotationPoint(0.0F, 20.0F, this.heights[4]);
      this.extraParts[(int)((long)-1049797604 ^ -1049797602)] = new ModelPart(
         this, 20, 18
      );
      this.extraParts[2]
         .addBox(
            -3.0F, 0.0F, (float)boneOffsets[(int)((long)-1811434500 ^ -1811434504)][2] * -0.5F,
            6, 5, boneOffsets[1][2]
         );
      // Placed on segment 1's Z pivot at Y 19.
      this.extraParts[(int)((long)740709971 ^ 740709969)]
         .setRotationPoint(0.0F, 19.0F, this.heights[1]);
   }

   static {
      // For each segment: box width, height and depth; the depth column also sets the spacing
      // along Z.
      boneOffsets = new int[][]{{3, 2, 2}, {4, 3, 2}, {6, 4, 3}, {3, 3, 3}, {2, 2, 3}, {2, 1, 2}, {1, 1, 2}};
      boneSizes = new int[][]{{0, 0}, {0, 4}, {0, 9}, {0, 16}, {0, 22}, {11, 0}, {13, 4}};
   }
}
