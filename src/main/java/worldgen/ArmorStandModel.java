/*
 * Builds and poses a biped model reshaped into an armor stand: the constructor replaces the
 * inherited head, body, arms and legs with thin sticks and adds two struts, a waist bar and a base
 * plate. setRotationAngles runs after the superclass pose. It copies the stand's arm and
 * base-plate flags into part visibility and turns the struts and waist by the stand's body
 * rotation. renderEntity then draws the inherited parts through the superclass, and the four extra
 * parts inside one pushed matrix. Several branches depend on whether FlowState.current() returns
 * null, and a set guardFlag makes the guard checks throw.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.ModelPart;
import __.Entity;
import __.BipedModel;
import game.ArmorStandEntity;

public final class ArmorStandModel extends BipedModel {
   /**
    * Flat 12x1x12 box; setRotationAngles resets its visibility and yaw on every call, and
    * renderEntity draws it.
    */
   public transient ModelPart basePlate;
   /**
    * When true, each guard check executes throw null, which raises a NullPointerException.
    */
   public static transient boolean guardFlag;
   /**
    * Computed once at class load from Bootstrap2.combine over two constants and this class,
    * followed by update; the render and pose methods XOR it with a constant into a local key.
    */
   private static transient long identity = Bootstrap2.combine(
         0xd49a2e56f0e40e6aL ^ 0x9016c85e66f89db4L,
         0x5fb94b567ad6ae62L ^ 0x3b4792a27059d040L,
         MethodHandles.lookup().lookupClass()
      )
      .update(0x2d46c8067f16f85fL ^ 0x2d46951f9f187919L);
   /**
    * rightStrut, waist and leftStrut all take the stand's body rotation in setRotationAngles and
    * are drawn by renderEntity after the superclass parts.
    */
   public transient ModelPart rightStrut;
   public transient ModelPart waist;
   public transient ModelPart leftStrut;

   @Override
   public strictfp void postRenderArm(float scale) {
      // Saves the right arm's visibility, forces it on for the superclass call and restores it
      // afterwards, so arms hidden by setRotationAngles still count as visible inside the
      // superclass arm transform.
      boolean rightArmVisible = rightArm.visible;
      rightArm.visible = true;
      super.postRenderArm(scale);
      rightArm.visible = rightArmVisible;
   }

   public ArmorStandModel(float scale) {
      // Uses a 64x64 texture. Each part below takes its texture origin from the two ints, then
      // gets a box (offset, size, inflation scale) and a pivot.
      super(scale, 64, 64);
      // The inherited head becomes a 2x7x2 stick spanning y -7 to 0 around a pivot at the origin.
      this.head = new ModelPart(this, 0, 0);
      this.head.addBox(-1.0F, -7.0F, -1.0F, 2, 7, 2, scale);
      this.head.setPivot(0.0F, 0.0F, 0.0F);
      this.body = new ModelPart(this, 0, 26);
      this.body.addBox(-6.0F, 0.0F, -1.5F, 12, 3, 3, scale);
      this.body.setPivot(0.0F, 0.0F, 0.0F);
      this.rightArm = new ModelPart(this, 24, 0);
      this.rightArm.addBox(-2.0F, -2.0F, -1.0F, 2, 12, 2, scale);
      this.rightArm.setPivot(-5.0F, 2.0F, 0.0F);
      this.leftArm = new ModelPart(this, 32, 16);
      // mirror is set before addBox so the left arm's box is built with the flag already on; the
      // left leg follows the same order.
      this.leftArm.mirror = true;
      this.leftArm.addBox(0.0F, -2.0F, -1.0F, 2, 12, 2, scale);
      this.leftArm.setPivot(5.0F, 2.0F, 0.0F);
      this.rightLeg = new ModelPart(this, 8, 0);
      this.rightLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 11, 2, scale);
      this.rightLeg.setPivot(-1.9F, 12.0F, 0.0F);
      this.leftLeg = new ModelPart(this, 40, 16);
      this.leftLeg.mirror = true;
      this.leftLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 11, 2, scale);
      this.leftLeg.setPivot(1.9F, 12.0F, 0.0F);
      this.rightStrut = new ModelPart(this, 16, 0);
      this.rightStrut.addBox(-3.0F, 3.0F, -1.0F, 2, 7, 2, scale);
      this.rightStrut.setPivot(0.0F, 0.0F, 0.0F);
      this.rightStrut.visible = true;
      this.leftStrut = new ModelPart(this, 48, 16);
      this.leftStrut.addBox(1.0F, 3.0F, -1.0F, 2, 7, 2, scale);
      this.leftStrut.setPivot(0.0F, 0.0F, 0.0F);
      this.waist = new ModelPart(this, 0, 48);
      this.waist.addBox(-4.0F, 10.0F, -1.0F, 8, 2, 2, scale);
      this.waist.setPivot(0.0F, 0.0F, 0.0F);
      this.basePlate = new ModelPart(this, 0, 32);
      this.basePlate.addBox(-6.0F, 11.0F, -6.0F, 12, 1, 12, scale);
      // The plate box spans y 11 to 12 relative to a pivot at y 12.
      this.basePlate.setPivot(0.0F, 12.0F, 0.0F);
   }

   public ArmorStandModel() {
      // Delegates with zero box inflation.
      this(0.0F);
   }

   // Returns the given exception unchanged so it can be rethrown.
   private static final strictfp FlowException wrapException(FlowException exception) {
      return exception;
   }

   @Override
   public strictfp void renderEntity(
      Entity entity, float swing, float swingAmount, float age, float headYaw, float headPitch, float scale
   ) {
      long key = identity ^ (0xe0a29b82f8ea292eL ^ 0xe0a2e0f8869e34d0L);
      // The superclass renders the inherited parts first, so only the extra stand parts are drawn
      // inside the matrix pushed below.
      super.renderEntity(entity, swing, swingAmount, age, headYaw, headPitch, scale);
      String[] tokens = FlowState.current();
      GlState.pushMatrix();

      // When tokens is null, a child model is halved on every axis, translated by (0, 24 * scale,
      // 0), and skips the sneak offset; an adult is translated by 0.2 on y only while the entity
      // sneaks. When tokens is non-null, no scaling happens and isChild alone decides the 0.2
      // offset.
      done: {
         boolean active;
         sneakCheck: {
            childCheck: {
               try {
                  active = this.isChild;
                  if (tokens != null) {
                     break sneakCheck;
                  }

                  if (!active) {
                     break childCheck;
                  }
               } catch (FlowException exception) {
                  throw wrapException(exception);
               }

               if (guardFlag) {
                  throw null;
               }

               float factor = 2.0F;
               try {
                  // Example: factor 2 gives a scale of 0.5 on each axis; with scale 0.0625 the y
                  // translation is 1.5.
                  GlState.scale(1.0F / factor, 1.0F / factor, 1.0F / factor);
                  GlState.translate(0.0F, 24.0F * scale, 0.0F);
                  if (tokens == null) {
                     break done;
                  }
               } catch (FlowException exception) {
                  throw wrapException(exception);
               }
            }

            try {
               active = entity.isSneaking();
            } catch (FlowException exception) {
               throw wrapException(exception);
            }

            if (guardFlag) {
               throw null;
            }
         }

         try {
            if (!active) {
               break done;
            }

            GlState.translate(0.0F, 0.2F, 0.0F);
         } catch (FlowException exception) {
            throw wrapException(exception);
         }

         if (guardFlag) {
            throw null;
         }
      }

      // Drawn after the optional transforms, so child scaling or the sneak offset applies to these
      // parts; popMatrix then restores the matrix pushed above.
      this.rightStrut.render(scale);
      this.leftStrut.render(scale);
      this.waist.render(scale);
      this.basePlate.render(scale);
      GlState.popMatrix();
   }

   @Override
   public strictfp void setRotationAngles(
      float swing, float swingAmount, float age, float headYaw, float headPitch, float scale, Entity entity
   ) {
      long key = identity ^ (0x76a15601386938f3L ^ 0x76a12695ea0bfd7eL);
      String[] tokens = FlowState.current();
      // The superclass pose runs first, so the visibility, pivot and rotation values set below
      // override whatever it assigned.
      super.setRotationAngles(swing, swingAmount, age, headYaw, headPitch, scale, entity);
      Entity target;

      // With tokens null, any entity that is not an ArmorStandEntity returns here after the
      // superclass pose. With tokens non-null, the instanceof test is skipped and the cast below
      // runs for any entity.
      castCheck: {
         try {
            target = entity;
            if (tokens != null) {
               break castCheck;
            }

            if (!(target instanceof ArmorStandEntity)) {
               return;
            }
         } catch (FlowException exception) {
            try {
               throw wrapException(exception);
            } catch (FlowException rethrown) {
               throw wrapException(rethrown);
            }
         }

         try {
            if (guardFlag) {
               throw null;
            }
         } catch (FlowException exception) {
            throw wrapException(exception);
         }

         target = entity;
         if (guardFlag) {
            throw null;
         }
      }

      ArmorStandEntity stand = (ArmorStandEntity)target;
      ModelPart plate;
      int showPlate;

      plateCheck: {
         invert: {
            try {
               // Both arms follow showsArms(); postRenderArm temporarily overrides and then
               // restores this right-arm flag.
               this.leftArm.visible = stand.showsArms();
               this.rightArm.visible = stand.showsArms();
               plate = this.basePlate;
               // With tokens null the value is inverted (0 becomes 1, 1 becomes 0), so the plate
               // is visible exactly when hasNoBasePlate() is false. With tokens non-null the
               // inversion is skipped and visibility equals hasNoBasePlate().
               showPlate = stand.hasNoBasePlate() ? 1 : 0;
               if (tokens != null) {
                  break invert;
               }

               if (showPlate == 0) {
                  showPlate = 1;
                  break plateCheck;
               }
            } catch (FlowException exception) {
               throw wrapException(exception);
            }

            if (guardFlag) {
               throw null;
            }

            showPlate = 0;
         }

         if (guardFlag) {
            throw null;
         }
      }

      plate.visible = showPlate != 0;
      // The leg pivots are reset to the constructor values on each call, replacing any pivot the
      // superclass pose moved.
      this.leftLeg.setPivot(1.9F, 12.0F, 0.0F);
      this.rightLeg.setPivot(-1.9F, 12.0F, 0.0F);
      // 0.017453292 is pi/180 and converts the stand's degree rotations to radians; a body X of 90
      // gives about 1.5708. Both struts and the waist receive the same three angles.
      this.rightStrut.rotationX = 0.017453292F * stand.getBodyRotation().getX();
      this.rightStrut.rotationY = 0.017453292F * stand.getBodyRotation().getY();
      this.rightStrut.rotationZ = 0.017453292F * stand.getBodyRotation().getZ();
      this.leftStrut.rotationX = 0.017453292F * stand.getBodyRotation().getX();
      this.leftStrut.rotationY = 0.017453292F * stand.getBodyRotation().getY();
      this.leftStrut.rotationZ = 0.017453292F * stand.getBodyRotation().getZ();
      this.waist.rotationX = 0.017453292F * stand.getBodyRotation().getX();
      this.waist.rotationY = 0.017453292F * stand.getBodyRotation().getY();
      this.waist.rotationZ = 0.017453292F * stand.getBodyRotation().getZ();
      // Averages the left and right leg rotation per axis; for example, leg X values of 10 and 30
      // give 20.
      float legX = (stand.getLeftLegRotation().getX() + stand.getRightLegRotation().getX()) / 2.0F;
      float legY = (stand.getLeftLegRotation().getY() + stand.getRightLegRotation().getY()) / 2.0F;
      float legZ = (stand.getLeftLegRotation().getZ() + stand.getRightLegRotation().getZ()) / 2.0F;
      this.basePlate.rotationX = 0.0F;
      // Only the plate's yaw is set, to the entity's negated yaw in radians, while pitch and roll
      // stay at zero.
      this.basePlate.rotationY = 0.017453292F * -entity.rotationYaw;
      this.basePlate.rotationZ = 0.0F;
   }
}
