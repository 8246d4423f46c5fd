/*
 * A Guava Predicate that casts each object to NamedEntry, rejects entries whose name is null, and
 * otherwise decides by a startsWith check on the name. A static initializer XOR-decodes a literal
 * into decodedText when the class loads.
 */
package __;

import com.google.common.base.Predicate;

final class EmptyStringPredicate implements Predicate {
   transient Object owner;

   public static transient boolean tamperFlag;
   private static transient String decodedText;

   public strictfp boolean test(NamedEntry entry) {
      // The null check must come first, or startsWith would be called on null.
      if (entry.getName() == null) {
         return false;
      }
      return !entry.getName().startsWith("");
   }

   @Override
   public strictfp boolean apply(Object obj) {
      // Any object that is not a NamedEntry throws ClassCastException here.
      return this.test((NamedEntry)obj);
   }

   EmptyStringPredicate(Object owner) {
      this.owner = owner;
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      // XOR-decodes the characters in place, always touching at least the first one
      do {
         int key;
         // The key repeats every seven characters, so index 7 uses the same key as index 0.
         switch(index % 7) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 114;
            break;
         case 2:
            key = 55;
            break;
         case 3:
            key = 62;
            break;
         case 4:
            key = 98;
            break;
         case 5:
            key = 119;
            break;
         default:
            key = 13;
         }

         // Each char is XORed with 34 ^ key; at index 0 that is 34 ^ 52 = 22.
         chars[index] = (char)(chars[index] ^ (34 ^ key));
         index++;
      } while(index < chars.length);

      decodedText = new String(chars).intern();
   }
}
