/*
 * Exception that pairs its message with an arguments array, kept transient so serialization skips
 * it.
 */
package game;

public class FormattedException extends Exception {

   private transient Object[] arguments;

   public strictfp Object[] getArguments() {
      return this.arguments;
   }

   public FormattedException(String message, Object[] arguments) {
      super(message);
      this.arguments = arguments;
   }

}
