package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Entity;

public class StandArmorModel
extends BipedBaseModel {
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
    * Defaults to no inflation and a 64 by 32 texture.
    */
   public StandArmorModel() {
      this(0.0f);
   }

   @Override
   public strictfp void setRotationAngles(float swing, float swingAmount, float age, float headYaw, float headPitch, float scale, Entity entity) {
      long derivedKey = lookupKey ^ (0xdbb1d7a61f2bae2aL ^ 0xdbb190f8101450f1L);
      String[] state = FlowState.current();
      // Without a flow state, any entity that is not a StandEntity leaves the model's angles
      // unchanged.
      if (state == null) {
         if (!(entity instanceof StandEntity)) return;
         if (flowGuard) throw null;
      }
      StandEntity stand = (StandEntity)entity;
      // pose angles are stored in degrees
      head.rotX = stand.getHeadPose().getX() * 0.017453292f;
      head.rotY = stand.getHeadPose().getY() * 0.017453292f;
      head.rotZ = stand.getHeadPose().getZ() * 0.017453292f;
      // Pivots are set again on every call, so each frame starts from these fixed positions.
      head.setPivot(0.0f, 1.0f, 0.0f);
      body.rotX = stand.getBodyPose().getX() * 0.017453292f;
      body.rotY = stand.getBodyPose().getY() * 0.017453292f;
      body.rotZ = stand.getBodyPose().getZ() * 0.017453292f;
      leftArm.rotX = stand.getLeftArmPose().getX() * 0.017453292f;
      leftArm.rotY = stand.getLeftArmPose().getY() * 0.017453292f;
      leftArm.rotZ = stand.getLeftArmPose().getZ() * 0.017453292f;
      rightArm.rotX = stand.getRightArmPose().getX() * 0.017453292f;
      rightArm.rotY = stand.getRightArmPose().getY() * 0.017453292f;
      rightArm.rotZ = stand.getRightArmPose().getZ() * 0.017453292f;
      leftLeg.rotX = stand.getLeftLegPose().getX() * 0.017453292f;
      leftLeg.rotY = stand.getLeftLegPose().getY() * 0.017453292f;
      leftLeg.rotZ = stand.getLeftLegPose().getZ() * 0.017453292f;
      // The leg pivots mirror each other across x at plus and minus 1.9.
      leftLeg.setPivot(1.9f, 11.0f, 0.0f);
      rightLeg.rotX = stand.getRightLegPose().getX() * 0.017453292f;
      rightLeg.rotY = stand.getRightLegPose().getY() * 0.017453292f;
      rightLeg.rotZ = stand.getRightLegPose().getZ() * 0.017453292f;
      rightLeg.setPivot(-1.9f, 11.0f, 0.0f);
      // This must follow the head assignments, because the headwear takes the head's final
      // rotation.
      this.copyRotation(head, headwear);
   }

   public StandArmorModel(float inflate) {
      this(inflate, 64, 32);
   }
}
