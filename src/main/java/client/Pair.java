/*
 * Holds two values of independent types, set once by the constructor and read through first() and
 * second().
 */
package client;

public class Pair<T, U> {
   private T first;
   private U second;

   public T first() {
      return this.first;
   }

   public U second() {
      return this.second;
   }

   public Pair(T first, U second) {
      this.first = first;
      this.second = second;
   }
}
