/*
 * Builds a model made of one body box and a ring of small parts placed at equal angles around it,
 * with every pivot raised by the same offset. render first calls setRotationAngles, which sets
 * each part's rotationX to ageInTicks, then draws the body and each part. Parts are created and
 * placed only in the constructor, so the array length fixes how many there are.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import render.ModelPart;

public final class SpinningModel extends ModelBase {
   ModelPart body;
   private static long cipherKey = Bootstrap2.combine(0x5577ea53c8ee9604L ^ 0x797c10001866f84aL,
         0xbc2114a315888e17L ^ 0x6d69c76542ee340aL, MethodHandles.lookup().lookupClass())
         .update(0xc90261d874a0f249L ^ 0xc902e804ac266387L);
   /**
    * The array length sets both the number of ring parts and the angle step between them.
    */
   ModelPart[] parts = new ModelPart[(int)(-1393356268 ^ -1393356260L)];
   public static boolean disabled;

   public SpinningModel() {
      long enclosedKey = cipherKey ^ (0xe9490c5b17bf644L ^ 0xe94ab582dfd27e4L);
      // This offset is added to the pivotY of the body and of every part, so it shifts the whole
      // model vertically.
      int yOffset = (int)(-93957458 ^ 93957470L);
      ModelPart created = new ModelPart(this, (int)(-605569144 ^ -605569144L), (int)(-1826705648 ^ -1826705648L));
      body = created;
      body.addBox(-6.0F, -8.0F, -6.0F, (int)(820678965 ^ 820678969L), (int)(1831419207 ^ 1831419223L), (int)(2004344953 ^ 2004344949L));
      String[] strings = FlowState.current();
      body.pivotY += (float)((int)(-1781242716 ^ -1781242692L) + yOffset);
      String[] pool = strings;
      int index = (int)(-156820705 ^ -156820705L);
      FlowException failure;
      int state;
      // When FlowState.current() returns null, the loop starts in state 1, which checks the bound
      // before creating each part.
      try {
         if (pool == null) {
            state = 1;
         } else {
            state = 0;
         }
      } catch (FlowException e) {
         failure = e;
         throw passThrough(failure);
      }

      // The parts are placed evenly on a circle around the body
      while (true) {
         if (state != 0) {
            if (index < parts.length) {
               state = 0;
               continue;
            }

            if (pool == null) {
               return;
            }
         } else {
            try {
               parts[index] = new ModelPart(this, (int)(1153349500 ^ 1153349452L), (int)(-6431422 ^ -6431422L));
            } catch (FlowException e) {
               failure = e;
               break;
            }

            if (disabled) {
               throw null;
            }
         }

         // Part i sits at angle 2πi/n on a circle of radius 5. With n = 4, part 1 is at angle π/2,
         // giving x ≈ 0 and z = 5.
         double angle = index * (Math.PI * 2) / parts.length;
         float x = (float)Math.cos(angle) * 5.0F;
         float z = (float)Math.sin(angle) * 5.0F;
         parts[index].addBox(-1.0F, 0.0F, -1.0F, (int)(-1070783666 ^ -1070783668L), (int)(-1251893599 ^ -1251893581L), (int)(-704556027 ^ -704556025L));
         parts[index].pivotX = x;
         parts[index].pivotZ = z;
         parts[index].pivotY = (int)(1843992154 ^ 1843992133L) + yOffset;
         // Each part is turned by -2πi/n + π/2, so part 0 has a rotationY of π/2 and each later
         // part turns back by one step.
         double rotation = index * (Math.PI * -2) / parts.length + Math.PI * 0.5;
         parts[index].rotationY = (float)rotation;
         ++index;
         state = 1;
      }

      // A FlowException from creating a part leaves the loop and is rethrown unchanged.
      throw passThrough(failure);
   }

   private static FlowException passThrough(FlowException exception) {
      return exception;
   }

   @Override
   public void render(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale) {
      long enclosedKey = cipherKey ^ (0xdc1231b8f588270dL ^ 0xdc122a0c058c8f8aL);
      // Angles are set before drawing, so each part uses this frame's rotationX.
      setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, entity);
      this.body.renderPart(scale);
      String[] strings = FlowState.current();
      ModelPart[] allParts;
      int length = (allParts = this.parts).length;
      String[] pool = strings;
      int index = (int)(-1718847651 ^ -1718847651L);
      int state;
      if (pool != null) {
         state = 0;
      } else {
         state = 1;
      }

      while (true) {
         if (state != 0) {
            if (index >= length) {
               return;
            }

            state = 0;
            continue;
         }

         allParts[index].renderPart(scale);
         ++index;
         state = 1;
      }
   }

   @Override
   public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale, Entity entity) {
      ModelPart[] allParts;
      int length = (allParts = this.parts).length;
      int index = (int)(-1828647893 ^ -1828647893L);
      if (disabled) {
         throw null;
      }

      while (true) {
         try {
            if (index >= length) {
               return;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         allParts[index].rotationX = ageInTicks;
         ++index;
      }
   }
}
