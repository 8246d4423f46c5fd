/*
 * A Unit whose convert divides its input by the inherited factor; both constructors hand their
 * arguments straight to Unit.
 */
package client;

public final class RatioValue extends Unit
{
   @Override
   protected strictfp double convert(final double n) {
      // With factor 4, an input of 10 gives 2.5.
      return n / this.factor;
   }
   
   public RatioValue(final int n, final double n2, final Enum enum1) {
      super(n, n2, enum1);
   }
   
   public RatioValue(final int n, final double n2) {
      super(n, n2);
   }
   
   public static transient boolean enabled;
}
