/*
 * Holds an emitter's position vector, axis, intensity and on/off state in public mutable fields;
 * the constructor stores the given vector reference as is, so later changes to that vector show
 * through here.
 */
package __;

import org.lwjgl.util.vector.Vector3f;
import game.Direction.Axis;

public final class Emitter {
  public static transient boolean haltFlag;
  public transient float intensity;
  public transient Axis kind;
  public transient boolean enabled;
  public transient Vector3f position;

  public Emitter(Vector3f position, Axis kind, float intensity, boolean enabled) {
    this.position = position;
    this.kind = kind;
    this.intensity = intensity;
    this.enabled = enabled;
  }
}
