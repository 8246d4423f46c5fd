package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

public final class Task extends Behavior {
  public static transient boolean haltFlag;
  private static transient long seed;

  public Task() {
    super(Stage.stage, (int)((long)201641134 ^ 0L ^ (long)201641134) != 0);
    this.decayFactor = 0.98F;
    this.setActive((int)((long)24643429 ^ 0L ^ 24643428L) != 0);
    this.setTarget(Frame.frame);
  }

  @Override
  public strictfp int weight(Random random) {
    return (int)((long)1858829829 ^ 0L ^ (long)1858829829);
  }

  @Override
  public strictfp Category getCategory() {
    return Category.category;
  }

  // Records the use, then either spawns a drop, clears the target, or releases the contents and marks the target.
  @Override
  public strictfp void update(Context context, Pose pose, Target target, Source source, Sink sink) {
    long mask = seed ^ (0xff38dbfc65208426L ^ 0xff38fbeb1ee19447L);
    String[] labels = FlowState.current();
    pose.apply(Labels.labels[Indexer.index(this)]);
    pose.setScale(0.025F);
    int result;
    checks: {
      fallback: {
        result = this.validate() ? 1 : 0;
        if (labels != null) {
          break checks;
        }
        if (result == 0) {
          break fallback;
        }
        if (haltFlag) {
          throw null;
        }
        result = Rules.check(pose) ? 1 : 0;
        if (labels != null) {
          break checks;
        }
        if (haltFlag) {
          throw null;
        }
        if (result == 0) {
          break fallback;
        }
        if (haltFlag) {
          throw null;
        }
        Drop drop = this.createDrop(source);
        if (labels == null) {
          if (drop == null) {
            return;
          }
          if (haltFlag) {
            throw null;
          }
          this.spawnDrop(context, target, drop);
          if (haltFlag) {
            throw null;
          }
        }
        if (labels != null) {
          break fallback;
        }
        return;
      }
      result = context.environment.isActive() ? 1 : 0;
      if (haltFlag) {
        throw null;
      }
    }

    if (labels == null) {
      if (result != 0) {
        if (haltFlag) {
          throw null;
        }
        context.emit(target);
        return;
      }
      result = Rules.evaluate(pose);
    }

    int level = result;
    this.release(context, target, source, level);
    Stage stage = context.measureSource(target.getPhaseId()).getPhase().getStage();
    boolean ready = stage.isReady();
    if (labels != null) {
      return;
    }
    if (!ready) {
      if (haltFlag) {
        throw null;
      }
      boolean enabled = stage.isEnabled();
      if (labels != null) {
        return;
      }
      if (haltFlag) {
        throw null;
      }
      if (!enabled) {
        return;
      }
      if (haltFlag) {
        throw null;
      }
    }

    context.apply(target, Marks.marks.getValue());
    if (haltFlag) {
      throw null;
    }
  }

  @Override
  public strictfp void tick(Context context, Target target, Source source, Random random) {
    long mask = seed ^ (0x2ba7b85ffaf50a94L ^ 0x2ba788c395c58bd6L);
    if (context.measure(Kinds.kind, target) > (int)((long)2005668291 ^ 0L ^ (long)2005668296) - this.getPriorityValue()) {
      if (context.environment.isActive()) {
        if (haltFlag) {
          throw null;
        }
        context.emit(target);
        if (haltFlag) {
          throw null;
        }
      } else {
        this.release(context, target, context.measureSource(target), (int)((long)-163308603 ^ 0L ^ (long)-163308603));
        context.apply(target, Marks.mark.getValue());
      }
    }

  }

  @Override
  public strictfp int getPriority() {
    return (int)((long)405228603 ^ 0L ^ (long)405228603);
  }

  static {
    seed = Bootstrap2.combine(0x60914a777f8f9767L ^ 0xdec43b37d1b15661L, 0x154a8838ed3a5dcL ^ 0x32c17acfc89b3a8fL, MethodHandles.lookup().lookupClass()).update(0x77df284c1b35c67eL ^ 0x77dfaa3b1de46ea3L);
  }
}
