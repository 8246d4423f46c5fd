/*
 * Mutable holder for one entry's settings: name, Type, scale, alpha, priority and an active flag.
 * Several getters are aliases for the same field: getType for getMode, getPrimaryValue for scale,
 * getSecondaryValue for alpha, getWeight for priority and getFlag for active. A new entry has
 * scale 1, alpha 1, priority 1, mode FILE, active false and a null name.
 */
package client;

public final class EntryGroup$Entry {
  public enum Type {
    FILE,
    REFERENCE
  }

  private transient float scale = 1F;
  private transient Type mode;
  public static transient boolean guardFlag;
  private transient boolean active;
  private transient float alpha = 1F;
  private transient int priority = 1;
  private transient String name;

  public strictfp void setName(String name) {
    this.name = name;
  }

  public strictfp String getName() {
    return name;
  }

  public strictfp void setMode(Type mode) {
    this.mode = mode;
  }

  public strictfp int getPriority() {
    return priority;
  }

  public strictfp void setScale(float scale) {
    this.scale = scale;
  }

  public strictfp void setActive(boolean active) {
    this.active = active;
  }

  public strictfp void setAlpha(float mult) {
    this.alpha = mult;
  }

  public EntryGroup$Entry() {
    this.mode = Type.FILE;
    this.active = false;
  }
  public strictfp Type getMode() {
    return mode;
  }

  public strictfp boolean isActive() {
    return active;
  }

  public strictfp float getScale() {
    return scale;
  }

  public strictfp float getAlpha() {
    return alpha;
  }

  public strictfp void setPriority(int priority) {
    this.priority = priority;
  }

  public strictfp Type getType() {
    return mode;
  }

  /** The pitch. */
  public strictfp double getPrimaryValue() {
    // The float is widened to double, so a scale of 1F reads as exactly 1.0.
    return scale;
  }

  /** The volume. */
  public strictfp double getSecondaryValue() {
    return alpha;
  }

  public strictfp int getWeight() {
    return priority;
  }

  /** Whether the sound is streamed. */
  public strictfp boolean getFlag() {
    return active;
  }
}
