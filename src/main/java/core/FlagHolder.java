/*
 * Final FlagBase subclass that passes a computed boolean to its parent constructor.
 */
package core;

public final class FlagHolder extends FlagBase {

  public static transient boolean abortFlag;

  protected FlagHolder() {
    super(-825408702 != (int) (0xCD225C7EL ^ 0xCD225C81L));
  }
}
