/*
 * Holds one scaled model node and ties it to a limb of the pose by index. Panel calls render for
 * each part; render asks Panel.select for the limb at that index, sets its angle from speed when
 * that limb exists, and then scales this part's own node.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import render.ModelPart;

public final class Part
{
    public static transient boolean haltFlag;
    private transient ModelPart node;
    private static transient long cipherSeed = Bootstrap2.combine(0x6ece8408a219cda6L ^ 0xf3850f08ece29f8eL, 0x553b007db48bea6aL ^ 0xf0a2817028c2c331L, MethodHandles.lookup().lookupClass()).update(0x1b1401035ce14c38L ^ 0x1b144df092fe66b3L);
  private transient float scale;
  private transient int index = 0;

  public strictfp void render(BipedModel pose, float speed)
  {
    String[] guard = FlowState.current();

    ModelPart node = Panel.select(pose, this.index);

    // with a non-null guard the selected node is scaled instead of this part's own node
    if (guard == null)
    {
      if (node != null)
      {
        if (haltFlag) throw null;
        node.setAngle(speed);
        if (haltFlag) throw null;
      }
      node = this.node;
    }
    // The scale is speed times the part's factor, so speed 2.0 with scale 0.5 gives 1.0; the node
    // stored in the constructor must be non-null.
    node.setScale(speed * this.scale);
  }

  public strictfp ModelPart getNode() {
    return this.node;
  }

  public Part(int index, float scale, ModelPart node)
  {
    this.index = index;
    this.scale = scale;
    this.node = node;
  } 
}
