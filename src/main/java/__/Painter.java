/*
 * Renders a slime as an entity layer. The generic draw casts the entity to Slime and passes it to
 * the typed draw. The typed draw sets the blend state, copies the ShapeRenderer's main model into
 * this layer's own SquishyModel buffer, and renders that buffer. The buffer is reused on every
 * call, so each copyFrom overwrites what the previous draw left in it.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import client.EntityLayer;
import __.ShapeRenderer;
import client.SquishyModel;
import game.LivingEntity;
import game.Slime;

public final strictfp class Painter implements EntityLayer
{
  private transient ModelBase buffer;
  private static transient long seed = Bootstrap2.combine(0xE394AC58A58FA997L ^ 0x78DE2AF1A83ECCF7L,
      0xCCB1CFCCD63C6CC2L ^ 0x96FF875C90BFDFB6L, MethodHandles.lookup().lookupClass())
      .update(0xD01AD2DB1CD7E05CL ^ 0xD01ACB1D1D72B382L);
  private transient ShapeRenderer detector;
  public static transient boolean guard;
  
  private static final strictfp FlowException passThrough(final FlowException failure) {
    return failure;
  }
  
  @Override
  public strictfp void draw( final LivingEntity target,  final float x,  final float y,  final float width,  final float height,  final float pi,  final float alpha,  final float zIndex) {
    // Throws ClassCastException if target is not a Slime.
    this.draw((Slime)target, x, y, width, height, pi, alpha, zIndex);
  }
  
  @Override
  public strictfp boolean isVisible() {
    return true;
  }
  
  public Painter( final ShapeRenderer shader) {
    // The buffer is created only here. After that, draw changes it through copyFrom instead of
    // replacing it.
    this.buffer = (ModelBase)new SquishyModel(0);
    this.detector = shader;
  }
  
  public strictfp void draw( final Slime canvas,  final float x,  final float y,  final float width,  final float height,  final float pi,  final float alpha,  final float zIndex) {
    final long state = Painter.seed ^ 0xDFF397A26936E43L ^ 0xDFF05810807580CL;
    final String[] keys = FlowState.current();
    // source starts as 1 for an invisible slime and 0 otherwise. When keys is null, an invisible
    // slime returns early, and a visible one has source overwritten with 770 before blendFunc.
    int source = canvas.isInvisible() ? 1 : 0;
    if (keys == null) {
      if (source != 0) {
        return;
      }
      if (Painter.guard) {
        throw null;
      }
      GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
      GlState.enable();
      GlState.disable();
      source = 770;
      if (Painter.guard) {
        throw null;
      }
    }
    GlState.blendFunc(source, 771);
    // Copying just before render makes the buffer match the renderer's current main model for this
    // entity.
    this.buffer.copyFrom(this.detector.getMainModel());
    this.buffer.render(canvas, x, y, height, pi, alpha, zIndex);
    // popState and endFrame follow every render that reaches this point, including the path where
    // keys is non-null and no color was set.
    GlState.popState();
    GlState.endFrame();
  }
}
