/*
 * Entity model with an 8-unit head cube. For a positive texture row it swaps the head for a
 * smaller inner cube and adds two ears and a crest. render applies rotation angles, draws the
 * head, then draws ears and crest when leftEar was built. Caught FlowExceptions are rethrown
 * unchanged through passThrough.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.ModelPart;
import __.ModelBase;
import __.Entity;

public final class Stalk extends ModelBase {
   private static transient long key = Bootstrap2.combine(0x11bc19cb1f5406e5L ^ 0x8451f17b029a0d87L,
         0x17eeb67f6cbd4bf5L ^ 0x8a54ad4b7b6f41b6L, MethodHandles.lookup().lookupClass())
         .update(0x6a47b3108ca6001bL ^ 0x6a479c8700e9e429L);
   transient ModelPart head;
   transient ModelPart rightEar;
   public static transient boolean disabled;
   transient ModelPart leftEar;
   transient ModelPart crest;

   /**
    * textureOffsetY picks the head's texture row. The outer head spans -4..4 in x and z and 16..24
    * in y.
    */
   public Stalk(final int textureOffsetY) {
      long derivedKey = key ^ (0xd4137284f66b4414L ^ 0xd4136c70b6471c46L);
      String[] flags = FlowState.current();
      String[] activeFlags = flags;

      label42: {
         try {
            this.head = new ModelPart(this, 0, textureOffsetY);
            this.head.addBox(-4.0F, 16.0F, -4.0F, 8, 8, 8);
            if (activeFlags != null) {
               break label42;
            }

            // the inner parts are only built for a texture row above zero
            if (textureOffsetY <= 0) {
               return;
            }
         } catch (FlowException caught) {
            throw passThrough(caught);
         }

         try {
            if (disabled) {
               throw null;
            }

            // This replaces the outer head with a 6-unit cube spanning -3..3 in x and z and 17..23
            // in y, one unit inside the outer box on every face.
            this.head = new ModelPart(this, 0, textureOffsetY);
            this.head.addBox(-3.0F, 17.0F, -3.0F, 6, 6, 6);
            // Ears read texture column 32 at rows 0 and 4. Each 2-unit cube spans z -3.5..-1.5, so
            // it juts half a unit past the inner head's front face at z -3.
            this.leftEar = new ModelPart(this, 32, 0);
            this.leftEar.addBox(-3.25F, 18.0F, -3.5F, 2, 2, 2);
            this.rightEar = new ModelPart(this, 32, 4);
            this.rightEar.addBox(1.25F, 18.0F, -3.5F, 2, 2, 2);
            this.crest = new ModelPart(this, 32, 8);
         } catch (FlowException caught) {
            throw passThrough(caught);
         }

         if (disabled) {
            throw null;
         }
      }

      // The crest is a one-unit cube at x 0..1, y 21..22, z -3.5..-2.5, textured from row 8 as set
      // when crest was created.
      this.crest.addBox(0.0F, 21.0F, -3.5F, 1, 1, 1);
   }

   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * Rotation angles are set before any part renders, so the head, ears and crest draw with the
    * current pose.
    */
   @Override
   public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
      long derivedKey = key ^ (0x58947067bc2639b6L ^ 0x589449b945a444f4L);
      this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
      String[] flags = FlowState.current();
      this.head.render(scale);
      String[] activeFlags = flags;
      ModelPart part;
      label41: {
         try {
            part = this.leftEar;
            if (activeFlags != null) {
               break label41;
            }

            // leftEar is assigned only with the inner parts, so without flags a null here ends
            // rendering after the head.
            if (part == null) {
               return;
            }
         } catch (FlowException caught) {
            throw passThrough(caught);
         }

         try {
            if (disabled) {
               throw null;
            }

            this.leftEar.render(scale);
            this.rightEar.render(scale);
            part = this.crest;
         } catch (FlowException caught) {
            throw passThrough(caught);
         }

         if (disabled) {
            throw null;
         }
      }

      part.render(scale);
   }
}
