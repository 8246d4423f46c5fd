/*
 * A Behavior whose isEnabled check always reports true.
 */
package client;

public final class EnabledBehavior extends Behavior {
   public static transient boolean guardFlag;

   @Override
   public boolean isEnabled() {
      return true;
   }
}
