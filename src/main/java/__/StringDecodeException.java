package __;

public final class StringDecodeException extends RuntimeException {

   /**
    * The table being decoded when the failure occurred, kept alongside the message.
    */
   private transient StringDecoder.StringTable table;

   public static transient boolean guard;

   public StringDecodeException(final StringDecoder.StringTable table, final String s) {
      super(s);
      this.table = table;
   }

}
