package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class GuardedView extends BaseComponent {
   private BaseComponent source;
   public static boolean failFast;
   private static long cipherKey = Bootstrap2.combine(0x1c8df50ffc675fa2L ^ 0x514f718552fec8aeL,
         0x1433621c210148f3L ^ 0xfc20ca49ba4d0344L, MethodHandles.lookup().lookupClass())
         .update(0x1d312de05e11334aL ^ 0x1d31e4c721b76b76L);

   public GuardedView(Context parent, Settings settings, int index, BaseComponent source, Options options) {
      super(parent, settings, new Snapshot(source.snapshot()), index, options);
      this.source = source;
      // Changes on the source's target are mirrored onto this view's own target.
      source.target().addListener(new Listener() {
         @Override
         public strictfp void setValue(Source inventory, double value) {
            GuardedView.this.target().setValue(value);
         }

         @Override
         public strictfp void setRange(Source inventory, double minimum, double maximum) {
            GuardedView.this.target().setRange(minimum, maximum);
         }

         @Override
         public strictfp void setAngle(Source inventory, double angle) {
            GuardedView.this.target().setAngle(angle);
         }

         @Override
         public strictfp void setAngle(Source inventory, int angle) {
            GuardedView.this.target().setAngle(angle);
         }

         @Override
         public strictfp void setRangeAt(Source inventory, double min, double max, long slots) {
            GuardedView.this.target().setRangeAt(min, max, slots);
         }

         @Override
         public strictfp void setScale(Source inventory, double scale) {
            GuardedView.this.target().setScale(scale);
         }

         @Override
         public strictfp void setIndex(Source inventory, int index) {
            GuardedView.this.target().setIndex(index);
         }
      });
   }

   @Override
   protected strictfp void prepare() throws LoadFailure {
   }

   @Override
   public strictfp Frame resolve() {
      long key = cipherKey ^ (0xcdbbca84027051e8L ^ 0xcdbbed374231e7c0L);
      this.cache = this.source.cache();
      String[] names = FlowState.current();
      this.scope = this.source.scope();
      String id = Binding.keyFor(this.origin);
      Binding loaded = (Binding)this.cache.get(Binding.class, id);
      Binding binding = loaded;
      if (names == null) {
         if (loaded == null) {
            if (failFast) {
               throw null;
            }
            this.binding = new Binding(this);
            this.cache.put(id, this.binding);
            if (names == null) {
               return this;
            }
            if (failFast) {
               throw null;
            }
         }

         this.binding = loaded;
         binding = this.binding;
         if (failFast) {
            throw null;
         }
      }

      binding.attach(this);
      return this;
   }

   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }
}
