package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

public class Tracked extends Mode {
   private static long cipherKey = Bootstrap2.combine(0xb1f9e93b3eec8ab2L ^ 0x80417285572755a3L,
         0x604126a70d1f2b70L ^ 0x5252715ec623c55bL, MethodHandles.lookup().lookupClass())
         .update(0x18b6beeddab7fce4L ^ 0x18b62d3f3ff03d8cL);
   public static boolean failFast;

   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }

   @Override
   public strictfp Result createResult(Frame frame, Slot slot, Params p) {
      return null;
   }

   @Override
   public strictfp boolean isSolid() {
      return false;
   }

   protected Tracked(Category category) {
      this(category, category.kind());
   }

   @Override
   public strictfp boolean isInside(Frame frame, Slot slot) {
      String[] names = FlowState.current();
      boolean result = super.isInside(frame, slot);
      if (names != null) {
         return result;
      }
      if (!result) {
         return false;
      }
      if (failFast) {
         throw null;
      }
      return this.matches(frame.body(slot.id()).kind());
   }

   public strictfp boolean checkInside(Frame frame, Slot slot, Params p) {
      return this.matches(frame.body(slot.id()).kind());
   }

   @Override
   public strictfp void tick(Frame frame, Slot slot, Params p, Random r) {
      this.update(frame, slot, p);
   }

   protected strictfp void update(Frame frame, Slot slot, Params p) {
      String[] names = FlowState.current();
      boolean inside = this.checkInside(frame, slot, p);
      if (names == null && !inside) {
         if (failFast) {
            throw null;
         }
         this.release(frame, slot, p, 0);
         frame.place(slot, Phase.fourth.id(), 3);
         if (failFast) {
            throw null;
         }
      }

   }

   @Override
   public strictfp void apply(Frame frame, Slot slot, Params p, Mode check) {
      super.apply(frame, slot, p, check);
      this.update(frame, slot, p);
   }

   @Override
   public strictfp boolean isFlat() {
      return false;
   }

   protected strictfp boolean matches(Mode check) {
      if (check == Phase.first) {
         return true;
      }
      if (check == Phase.second) {
         return true;
      }
      if (failFast) {
         throw null;
      }
      return check == Phase.third ? true : false;
   }

   @Override
   public strictfp Kind kind() {
      return Kind.NONE;
   }

   protected Tracked(Category category, Config data) {
      super(category, data);
      this.setEnabled(true);
      float w = 0.2F;
      this.setBounds(0.5F - w, 0.0F, 0.5F - w, 0.5F + w, 3.0F * w, 0.5F + w);
      this.setCodes(Codes.DEFAULT);
   }

   protected Tracked() {
      this(Category.fallback);
   }
}
