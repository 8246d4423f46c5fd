/*
 * A Netty Attribute that stores nothing. set and remove do nothing, every getter returns null and
 * compareAndSet always fails.
 */
package __;

import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

final class StubAttribute implements Attribute {
   StubChannel channel;
   public static boolean disabled;

   @Override
   public void set(Object obj) {
   }

   public Object setIfAbsent(Object obj) {
      return null;
   }

   public boolean compareAndSet(Object oldValue, Object newValue) {
      // This returns false, so callers retrying a compareAndSet would never succeed.
      return (698892836 ^ 698892836) != 0;
   }

   public Object getAndSet(Object obj) {
      return null;
   }

   StubAttribute(StubChannel channel) {
      this.channel = channel;
   }

   public Object getAndRemove() {
      return null;
   }

   public void remove() {
   }

   public AttributeKey key() {
      return null;
   }

   @Override
   public Object get() {
      return null;
   }
}
