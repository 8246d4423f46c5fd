/*
 * Filters text down to the characters this class accepts. filterAllowedCharacters walks the
 * string's characters and keeps each one for which isAllowedCharacter returns true. That test
 * first consults FlowState.current(); when it yields a non-null array, the answer is just the
 * character's lowest bit. Otherwise a character is rejected if it equals either of two fixed codes
 * or falls below a lower bound, and it is accepted only if it passes all three checks. charTable
 * is filled once during class initialization, and cipherKey is computed once from Bootstrap2.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class CharFilter {
   public static transient char[] charTable;
   public static transient boolean tamperFlag;
   /**
    * Derived once at class load from Bootstrap2.combine, with this class as the lookup class; each
    * method mixes it with its own constant into a local key.
    */
   private static transient long cipherKey = Bootstrap2.combine(0x6e7f282110f4a1e6L ^ 0xd006b958c87dc708L, 0x44881a81882f45e9L ^ 0x5a986014917f8d39L, MethodHandles.lookup().lookupClass()).update(0x942fef0a884ce3aeL ^ 0x942f6a97529ea645L);

   static {
      // The table is built in a local array and assigned to charTable only after every slot is
      // set.
      char[] table = new char[(int)(((long)-860117864 ^ (long)-860117865))];
      table[(int)(((long)-676900817 ^ (long)-676900817))] = (char)(int)(((long)1549603886 ^ (long)1549603841));
      table[(int)(((long)-1825585975 ^ (long)-1825585976))] = (char)(int)(((long)1904849652 ^ (long)1904849662));
      table[(int)(((long)1195445309 ^ (long)1195445311))] = (char)(int)(((long)1560073545 ^ (long)1560073540));
      table[(int)(((long)366835205 ^ (long)366835206))] = (char)(int)(((long)-895819692 ^ (long)-895819683));
      table[(int)(((long)1641080021 ^ (long)1641080016))] = (char)(int)(((long)247823818 ^ (long)247823814));
      table[(int)(((long)-2135806362 ^ (long)-2135806368))] = (char)(int)(((long)-715782362 ^ (long)-715782330));
      table[(int)(((long)1200611961 ^ (long)1200611966))] = (char)(int)(((long)-446375982 ^ (long)-446375955));
      table[(int)(((long)-1143294998 ^ (long)-1143295006))] = (char)(int)(((long)-1764734356 ^ (long)-1764734394));
      table[(int)(((long)1082591818 ^ (long)1082591811))] = (char)(int)(((long)1693786836 ^ (long)1693786760));
      table[(int)(((long)-1113614440 ^ (long)-1113614446))] = (char)(int)(((long)1255177863 ^ (long)1255177915));
      table[(int)(((long)466062795 ^ (long)466062784))] = (char)(int)(((long)602610940 ^ (long)602610882));
      table[(int)(((long)2061431056 ^ (long)2061431068))] = (char)(int)(((long)656085112 ^ (long)656084996));
      table[(int)(((long)416247706 ^ (long)416247703))] = (char)(int)(((long)-2057555794 ^ (long)-2057555828));
      table[(int)(((long)-1728938035 ^ (long)-1728938045))] = (char)(int)(((long)684442309 ^ (long)684442367));
      charTable = table;
   }
   
   /**
    * Returns the exception unchanged.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   public static final strictfp boolean isAllowedCharacter(char c) {
      long localKey = cipherKey ^ (0x5b94f3543ac527dfL ^ 0x5b94fbcb4b9223d0L);
      // A non-null result puts both methods on a short path that skips the character checks.
      String[] markers = FlowState.current();

      int value = c;
      if (markers != null) {
         // On the short path the result is the lowest bit of the code, so 'a' (97, odd) is
         // accepted and 'b' (98) is not.
         return (value & 1) != 0;
      }

      if (value == (int)(((long)1128769180 ^ (long)1128769083))) {
         // The self-cancelling XOR gives zero, so the low-bit test returns false; the same pattern
         // rejects at the other two checks.
         value = (int)(((long)1893975734 ^ (long)1893975734));
         return (value & 1) != 0;
      }

      // When tamperFlag is set, throw null raises a NullPointerException instead of returning a
      // result.
      if (tamperFlag) {
         throw null;
      }

      value = c;
      if (markers != null) {
         return (value & 1) != 0;
      }

      if (tamperFlag) {
         throw null;
      }

      // control characters below the lower bound are rejected
      if (value < (int)(((long)-1594162722 ^ (long)-1594162690))) {
         value = (int)(((long)1893975734 ^ (long)1893975734));
         return (value & 1) != 0;
      }

      if (tamperFlag) {
         throw null;
      }

      value = c;
      if (markers != null) {
         return (value & 1) != 0;
      }

      if (tamperFlag) {
         throw null;
      }

      if (value == (int)(((long)-133068055 ^ (long)-133068138))) {
         value = (int)(((long)1893975734 ^ (long)1893975734));
         return (value & 1) != 0;
      }

      if (tamperFlag) {
         throw null;
      }

      // Reached only by characters that matched none of the rejection checks; the result is fixed
      // by this constant expression.
      return ((int)(((long)-933847476 ^ (long)-933847475)) & 1) != 0;
   }

   /**
    * Returns a new string holding, in order, the characters of text for which isAllowedCharacter
    * is true; duplicates are kept, and a null text fails with a NullPointerException from
    * toCharArray.
    */
   public static final strictfp String filterAllowedCharacters(String text) {
      long localKey = cipherKey ^ (0x81fcf0ac7fa0de4eL ^ 0x81fc8b7581b94a37L);
      String[] markers = FlowState.current();
      StringBuilder sb = new StringBuilder();
      char[] chars;
      int length = (chars = text.toCharArray()).length;
      int index = (int)(((long)507488279 ^ (long)507488279));
      boolean checkBounds;
      // checkBounds alternates so that an index test normally precedes each character read;
      // starting it false on the short path makes the first read happen before any bounds test.
      if (markers != null) {
         checkBounds = false;
      } else {
         checkBounds = true;
      }

      while (true) {
         if (checkBounds) {
            if (index >= length) {
               // Returns once every index has been visited; for empty text this happens on the
               // first pass when the bounds check runs first.
               return sb.toString();
            }

            checkBounds = false;
            continue;
         }

         char c = chars[index];
         if (isAllowedCharacter(c)) {
            sb.append(c);
         }

         index++;
         checkBounds = true;
      }
   }
}
