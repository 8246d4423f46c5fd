/*
 * Unchecked exception carrying a message and the DecodeTable it was raised with.
 */
package __;

public final class StringDecodeException extends RuntimeException {

   private transient DecodeTable table;

   public static transient boolean guard;

   public StringDecodeException(final DecodeTable table, final String s) {
      super(s);
      this.table = table;
   }

}
