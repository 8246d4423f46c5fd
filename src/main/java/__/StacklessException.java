/*
 * RuntimeException that never records stack frames, with one preallocated instance kept in
 * sentinel.
 */
package __;

public final class StacklessException extends RuntimeException {
   public static transient StacklessException sentinel = new StacklessException();
   public static transient boolean interrupted;

   private StacklessException() {
      super();
      this.setStackTrace(new StackTraceElement[(int)((long)-576619509 ^ -576619509)]);
   }

   @Override
   public synchronized strictfp Throwable fillInStackTrace() {
      this.setStackTrace(new StackTraceElement[(int)((long)787327512 ^ 787327512)]);
      return this;
   }
}
