/*
 * Keeps one yes-or-no relation for each ordered pair of Direction values in a single BitSet laid
 * out as a square grid, whose width is the number of Direction values. set writes both orderings
 * of a pair, get reads one cell, fill overwrites the whole range and enableAll turns on every pair
 * drawn from a set. Class initialization decrypts the text that toString prints on the diagonal
 * and records the grid width before any instance can exist. toString renders a header of category
 * initials and then one row per category.
 */
package app;

import common.Bootstrap2;
import common.FlowException;
import game.Direction;

import java.lang.invoke.MethodHandles;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import common.FlowState;
import visibility.Visibility;

// Symmetric matrix of flags, one for every pair of categories.
public final class RelationMatrix extends Visibility {

   /**
    * Static initializers run in textual order, so this value is ready before the static block
    * reads it as the base of the DES key.
    */
   private static transient long key = Bootstrap2.combine(0x30c2f75a85777ec9L ^ 0x4785bcfbc2556de3L,
         0x1094ab73959d5d5eL ^ 0x369bdc2049d94fb0L, MethodHandles.lookup().lookupClass())
         .update(0x324e83a5a1ec8cd2L ^ 0x324e5bf41da69c86L);
   /**
    * The cell for a pair is first.ordinal() + second.ordinal() * size. With size 4, the ordinals 1
    * and 2 use bit 9, and in reverse order bit 6.
    */
   private transient BitSet matrix;
   private static transient String diagonal;
   public static transient boolean flag2;
   /**
    * Holds the count of Direction values, set once during class initialization. It serves as both
    * the row width and the row count of the grid.
    */
   private static transient int size;

   // Decrypts the diagonal cell text with a DES key derived from the class key.
   static {
      try {
         // The class key is mixed with a fixed constant, and the resulting 64 bits are the only
         // source of the DES key bytes.
         long keyBits = key ^ (0x44f2126aaa5f425L ^ 0x44f631253a43081L);
         Cipher decryptor;
         Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long) 999131953 ^ 999131955);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long) -859211970 ^ -859211978)];
         // One byte comes from a plain right shift. The loop cuts each later byte by shifting left
         // by a multiple of the index and then right again.
         keyBytes[(int)((long) 73953343 ^ 73953343)] = (byte)(int)(keyBits >>> (int)((long) 1590882526 ^ 1590882534));

         for(int index = (int)((long) 418320726 ^ 418320727); index < (int)((long) -260844205 ^ -260844197); ++index) {
            keyBytes[index] = (byte)(int)(keyBits << index * (int)((long) 2034400446 ^ 2034400438)
                  >>> (int)((long) -1513713066 ^ -1513713042));
            if(flag2) {
               throw null;
            }
         }

         // DESKeySpec uses the first eight bytes of the array, and generateSecret turns them into
         // the DES key for this cipher.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int)((long) 1237097566 ^ 1237097558)]));
         int marker = (int)((long) -1504074118 ^ 1504074117);
         if(flag2) {
            throw null;
         }

         // doFinal checks and strips the PKCS5 padding, so a wrong key or damaged bytes throw
         // here, before any field is written.
         String decoded = decodeString(decryptor.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(flag2) {
            throw null;
         }

         diagonal = decoded;
         if(flag2) {
            throw null;
         }

         // The grid width is recorded last. If decryption fails, the class never initializes, so
         // no instance can be built with a zero width.
         size = Direction.values().length;
      } catch (Throwable thrown) {
         // An escaping exception makes class initialization fail, and later uses of the class fail
         // too.
         throw rethrow(thrown);
      }

   }

   public RelationMatrix() {
      // All cells start false. The requested capacity covers the whole size-by-size grid up front.
      this.matrix = new BitSet(size * size);
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final strictfp String decodeString(final byte[] bytes) {
      int count = (int)((long) -530979454 ^ -530979454);
      int length;
      // Each character uses at least one byte, so the char array sized to the byte count always
      // suffices.
      char[] chars = new char[length = bytes.length];
      int position = (int)((long) 1462394914 ^ 1462394914);

      while(position < length) {
         int value;
         // The mask turns the signed byte into a non-negative int, and the lowest range is copied
         // through as one character.
         if((value = (int)((long) 1130881449 ^ 1130881366) & bytes[position]) < (int)((long) 51696899 ^ 51697091)) {
            chars[count++] = (char)value;
            if(flag2) {
               throw null;
            }
         } else if(value < (int)((long) 585777056 ^ 585776960)) {
            // Two-byte form: the lead byte's masked bits are shifted up and joined with the next
            // byte's masked bits.
            char high = (char)((char)(value & (int)((long) -593113456 ^ -593113457))
                  << (int)((long) 469447305 ^ 469447311));
            position++;
            char decodedChar = (char)(high | (char)(bytes[position] & (int)((long) 2118112595 ^ 2118112620)));
            chars[count++] = decodedChar;
            if(flag2) {
               throw null;
            }
         } else if(position < length - (int)((long) 1615518004 ^ 1615518006)) {
            char high = (char)((char)(value & (int)((long) -1738182398 ^ -1738182387))
                  << (int)((long) 1639850790 ^ 1639850794));
            position++;
            char middle = (char)(high | (char)(bytes[position] & (int)((long) 186096088 ^ 186096103))
                  << (int)((long) -122415304 ^ -122415298));
            position++;
            char decodedChar = (char)(middle | (char)(bytes[position] & (int)((long) 227566373 ^ 227566362)));
            chars[count++] = decodedChar;
         }
         position++;
         if(flag2) {
            throw null;
         }
      }

      // The offset is a value XORed with itself, which is zero. Only the count characters written
      // are kept.
      return new String(chars, (int)((long) 886591303 ^ 886591303), count);
   }

   public strictfp void fill(final boolean value) {
      // The start index is zero. BitSet.size() reports the bits of space in use, which is at least
      // size * size, so every cell is covered. With true, any extra bits past the grid are set as
      // well, but get never reads past index size * size - 1.
      this.matrix.set((int)((long) -744080379 ^ -744080379), this.matrix.size(), value);
   }

   // Sets the flag for every pair of the given categories.
   public strictfp void enableAll(final Set categories) {
      // The outer pass takes each category as first, and a fresh inner iterator pairs it with
      // every member, itself included. Every cell among the members therefore ends up true, the
      // diagonal too. Elements must be Direction values, or the casts throw ClassCastException.
      Iterator outer = categories.iterator();
      if(flag2) {
         throw null;
      }

      FlowException failure;
      // The labels route control. break advance goes on to take the next outer element, an
      // exhausted outer iterator returns normally, and a FlowException from hasNext leaves the
      // loop and is rethrown at the bottom.
      loop: while(true) {
         FlowException pendingFailure;
         failed: {
            advance: {
               try {
                  try {
                     if(outer.hasNext()) {
                        break advance;
                     }
                  } catch (FlowException e) {
                     pendingFailure = e;
                     break failed;
                  }
                  if(flag2) {
                     throw null;
                  }
                  return;
               } catch (FlowException e) {
                  failure = e;
                  break;
               }
            }
            Direction first = (Direction)outer.next();
            // A new inner iterator restarts the pairing for each outer element. When it runs out,
            // continue loop moves on to the next outer element.
            Iterator inner = categories.iterator();
            if(flag2) {
               throw null;
            }

            while(true) {
               try {
                  if(!inner.hasNext()) {
                     continue loop;
                  }
               } catch (FlowException e) {
                  pendingFailure = e;
                  break;
               }
               // The XOR operands differ, so this always stores true. set also writes the mirrored
               // cell, so the grid stays symmetric.
               this.set(first, (Direction)inner.next(), (int)((long) 2139529753 ^ 2139529752) != 0);
            }
         }
         try {
            throw passThrough(pendingFailure);
         } catch (FlowException e) {
            failure = e;
         }
         break;
      }
      // passThrough returns its argument, so the caller receives the original FlowException
      // unchanged.
      throw passThrough(failure);
   }

   // Renders the matrix as a table with a header row and one cell per pair.
   @Override
   public strictfp String toString() {
      long keyBits = key ^ (0x2c3e186fefbc739bL ^ 0x2c3e45c0bf24dfb1L);
      // The rendering path below is the one taken when FlowState.current() returns null. Each loop
      // then checks its bound before reading an element.
      String[] state = FlowState.current();
      StringBuilder builder = new StringBuilder();
      String[] flow = state;
      // One fixed character starts the header row, taking the position that row initials take in
      // the rows below.
      builder.append((char)(int)((long) 103888679 ^ 103888647));
      Direction[] categories;
      int length = (categories = Direction.values()).length;
      int index = (int)((long) -387255838 ^ -387255838);
      int pending;
      try {
         if(flow == null) {
            pending = 1;
         } else {
            pending = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      // Header loop: each category adds a fixed separator and its initial. Once index reaches
      // length, another fixed character ends the header and the rows begin.
      while(true) {
         Direction[] current;
         if(pending != 0) {
            if(index < length) {
               pending = 0;
               continue;
            }
            builder.append((char)(int)((long) -675538588 ^ -675538578));
            current = Direction.values();
            categories = current;
            if(flow == null) {
               // Row loop: each row adds its category's initial, then one cell per column, then a
               // fixed closing character. The method returns once every row is done, so three
               // categories give a header plus three rows of three cells.
               int rowCount = current.length;
               int row = (int)((long) 46214052 ^ 46214052);
               int rowPending;
               if(flow != null) {
                  rowPending = 0;
               } else {
                  rowPending = 1;
               }
               while(true) {
                  if(rowPending != 0) {
                     if(row >= rowCount) {
                        return builder.toString();
                     }
                     rowPending = 0;
                     continue;
                  }
                  Direction rowCategory = categories[row];
                  // Only the first character of the upper-cased name is printed, so a category
                  // whose name prints as "up" is labelled U. Two categories that share an initial
                  // look alike in the table.
                  builder.append(rowCategory.toString().toUpperCase()
                        .charAt((int)((long) 1149450845 ^ 1149450845)));
                  Direction[] columns;
                  int columnCount = (columns = Direction.values()).length;
                  int column = (int)((long) -475518517 ^ -475518517);
                  int columnPending;
                  if(flow != null) {
                     columnPending = 0;
                  } else {
                     columnPending = 1;
                  }
                  while(true) {
                     if(columnPending != 0) {
                        if(column >= columnCount) {
                           builder.append((char)(int)((long) -1930966785 ^ -1930966795));
                           row++;
                           rowPending = 1;
                           break;
                        }
                        columnPending = 0;
                        continue;
                     }
                     Direction columnCategory = columns[column];
                     cell: {
                        offDiagonal: {
                           if(flow == null) {
                              try {
                                 // Diagonal cells print the decrypted diagonal text in place of a
                                 // flag, and break cell skips the mark logic for them.
                                 if(rowCategory != columnCategory) {
                                    break offDiagonal;
                                 }
                                 builder.append(diagonal);
                              } catch (FlowException e) {
                                 throw passThrough(e);
                              }
                              if(flag2) {
                                 throw null;
                              }
                           }
                           if(flow == null) {
                              break cell;
                           }
                        }
                        // Off-diagonal cells add a fixed separator, then one of two mark
                        // characters, chosen by whether get reports the pair as related.
                        int related = this.get(rowCategory, columnCategory) ? 1 : 0;
                        StringBuilder cellBuilder;
                        int mark;
                        answer: {
                           plain: {
                              try {
                                 cellBuilder = builder.append((char)(int)((long) 1276805166 ^ 1276805134));
                                 mark = related;
                                 if(flow != null) {
                                    break plain;
                                 }
                                 if(mark == 0) {
                                    mark = (int)((long) 1300636292 ^ 1300636394);
                                    break answer;
                                 }
                              } catch (FlowException e) {
                                 throw passThrough(e);
                              }
                              if(flag2) {
                                 throw null;
                              }
                              mark = (int)((long) -1717205468 ^ -1717205379);
                           }
                           if(flag2) {
                              throw null;
                           }
                        }
                        cellBuilder.append((char)mark);
                     }
                     // Advancing and then raising the pending flag makes the next pass re-check
                     // the column bound before it reads columns[column].
                     column++;
                     columnPending = 1;
                  }
               }
            }
         } else {
            current = categories;
            if(flag2) {
               throw null;
            }
         }
         // Reached only after the bound check passes. It adds a separator and the upper-cased
         // initial of the column at index.
         Direction header = current[index];
         builder.append((char)(int)((long) 1029075872 ^ 1029075840))
               .append(header.toString().toUpperCase().charAt((int)((long) -1866633743 ^ -1866633743)));
         index++;
         pending = 1;
      }
   }

   public strictfp void set(final Direction first, final Direction second, final boolean value) {
      // Both (first, second) and (second, first) are written, which keeps get symmetric. When
      // first equals second, both writes hit the same diagonal bit.
      this.matrix.set(first.ordinal() + second.ordinal() * size, value);
      this.matrix.set(second.ordinal() + first.ordinal() * size, value);
   }

   public strictfp boolean get(final Direction first, final Direction second) {
      // Only one ordering is read, which relies on set having written both.
      return this.matrix.get(first.ordinal() + second.ordinal() * size);
   }

   // Returns the given exception unchanged.
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   // Rethrows any throwable without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked, erased cast rethrows the original throwable unchanged, checked or not. The
      // RuntimeException return type exists only so callers can write throw rethrow(x).
      throw (T) thrown;
   }
}
