/*
 * Poses a biped model from an armor stand's stored pose angles. setRotationAngles reads head,
 * body, arm and leg poses from the entity, converts each from degrees to radians, fixes pivots for
 * the head and legs, then copies the head rotation onto the headwear. The no-argument and
 * single-argument constructors chain down to a 64 by 32 texture size.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Entity;
import __.BipedModel;
import game.ArmorStandEntity;

public class StandArmorModel
extends BipedModel {
   private static transient long lookupKey = Bootstrap2.combine(0xd1b774572fc06e9dL ^ 0x94eead7f59c353deL,
         0xe765b6455c154e27L ^ 0x9be6cb375c8389bbL, MethodHandles.lookup().lookupClass())
         .update(0x9702f8077e4064a8L ^ 0x970230ec8a27e99fL);
   public static transient boolean flowGuard;

   protected StandArmorModel(float inflate, int textureWidth, int textureHeight) {
      super(inflate, 0.0f, textureWidth, textureHeight);
   }

   private static final strictfp FlowException passThrough(FlowException exception) {
      return exception;
   }

   /**
    * Chain: no argument means inflate 0, which in turn uses a 64 by 32 texture.
    */
   public StandArmorModel() {
      this(0.0f);
   }

   @Override
   public strictfp void setRotationAngles(float swing, float swingAmount, float age, float headYaw, float headPitch, float scale, Entity entity) {
      long derivedKey = lookupKey ^ (0xdbb1d7a61f2bae2aL ^ 0xdbb190f8101450f1L);
      String[] state = FlowState.current();
      if (state == null) {
         // When no flow state is present, entities other than armor stands leave the model's
         // angles as they were.
         if (!(entity instanceof ArmorStandEntity)) return;
         if (flowGuard) throw null;
      }
      ArmorStandEntity stand = (ArmorStandEntity)entity;
      // pose angles are stored in degrees
      head.rotationX = stand.getHeadPose().getX() * 0.017453292f;
      head.rotationY = stand.getHeadPose().getY() * 0.017453292f;
      head.rotationZ = stand.getHeadPose().getZ() * 0.017453292f;
      head.setPivot(0.0f, 1.0f, 0.0f);
      body.rotationX = stand.getBodyPose().getX() * 0.017453292f;
      body.rotationY = stand.getBodyPose().getY() * 0.017453292f;
      body.rotationZ = stand.getBodyPose().getZ() * 0.017453292f;
      leftArm.rotationX = stand.getLeftArmPose().getX() * 0.017453292f;
      leftArm.rotationY = stand.getLeftArmPose().getY() * 0.017453292f;
      leftArm.rotationZ = stand.getLeftArmPose().getZ() * 0.017453292f;
      rightArm.rotationX = stand.getRightArmPose().getX() * 0.017453292f;
      rightArm.rotationY = stand.getRightArmPose().getY() * 0.017453292f;
      rightArm.rotationZ = stand.getRightArmPose().getZ() * 0.017453292f;
      leftLeg.rotationX = stand.getLeftLegPose().getX() * 0.017453292f;
      leftLeg.rotationY = stand.getLeftLegPose().getY() * 0.017453292f;
      leftLeg.rotationZ = stand.getLeftLegPose().getZ() * 0.017453292f;
      // The legs are pivoted 1.9 units either side of centre at height 11, mirrored in X.
      leftLeg.setPivot(1.9f, 11.0f, 0.0f);
      rightLeg.rotationX = stand.getRightLegPose().getX() * 0.017453292f;
      rightLeg.rotationY = stand.getRightLegPose().getY() * 0.017453292f;
      rightLeg.rotationZ = stand.getRightLegPose().getZ() * 0.017453292f;
      rightLeg.setPivot(-1.9f, 11.0f, 0.0f);
      // Runs after the head angles are set so the headwear takes the final head rotation.
      this.copyRotation(head, headwear);
   }

   public StandArmorModel(float inflate) {
      this(inflate, 64, 32);
   }
}
