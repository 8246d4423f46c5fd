/*
 * Static front for one shared TranslationTable. Every lookup method ends in resolve, which returns
 * table.format(key, args): translate and get pass an empty array, and format takes varargs. The
 * table must be set through setTable before any lookup; until then `table` is null and each lookup
 * throws NullPointerException. The static initializer decodes a char array into tableName with the
 * same XOR state machine used elsewhere, with key 104 and its own seven salts.
 */
package client;

import java.util.Map;

public final class Translator {
  private static transient TranslationTable table;
  public static transient boolean guardFlag95;

  /**
   * The single path to the table that format, translate, lookup and get all delegate to.
   */
  public static final strictfp String resolve(String key, Object[] args) {
    return table.format(key, args);
  }

  /**
   * Varargs collects the extra arguments, so format("k", 1, 2) passes new Object[] {1, 2}.
   */
  public static final strictfp String format(String key, Object... args) {
    return resolve(key, args);
  }

  public static final strictfp String translate(String key) {
    return resolve(key, new Object[0]);
  }

  public static final strictfp String lookup(String key, Object[] args) {
    return resolve(key, args);
  }

  public static final strictfp String get(String key) {
    return resolve(key, new Object[0]);
  }

  /**
   * Replaces the table for every caller at once. Lookups after this call use the new table.
   */
  public static final strictfp void setTable(TranslationTable table) {
    Translator.table = table;
  }

  /**
   * Returns the entries field of the current table as is; it throws NullPointerException if no
   * table is set.
   */
  public static final strictfp Map getMap() {
    return table.entries;
  }

  private static transient String tableName;

  static {
      final int keyValue = 104;

      int epoch = -1;
      if (guardFlag95) {
          throw null;
      }
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      int end = length;
      char[] buffer = chars;
      int shift = keyValue;
      int state;
      // Arrays of length 0 or 1 go straight to decoding; longer ones check the end first.
      if (length <= 1) {
          state = 0;
      } else {
          state = 1;
      }
      // XOR-decodes the buffer into tableName
      while (true) {
          if (state == 0) {
              int mixKey = shift;
              char[] source = buffer;
              int position = index;
              while (true) {
                  char[] target = source;
                  int targetPosition = position;
                  int currentKey = mixKey;
                  char original = source[position];
                  int salt;
                  // The salt depends on index % 7. At index 0 the mask is 104 ^ 32 = 72, and at
                  // index 3 it is 104 ^ 15 = 103.
                  switch (index % 7) {
                      case 0:
                          salt = 32;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      case 1:
                          salt = 80;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      case 2:
                          salt = 50;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      case 3:
                          salt = 15;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      case 4:
                          salt = 125;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      case 5:
                          salt = 26;
                          if (guardFlag95) {
                              throw null;
                          }
                          break;
                      default:
                          salt = 60;
                          break;
                  }
                  target[targetPosition] = (char) (original ^ (currentKey ^ salt));
                  index++;
                  // shift stays at 104, so each inner pass decodes exactly one char before the end
                  // check.
                  if (shift != 0) {
                      break;
                  }
                  mixKey = shift;
                  source = buffer;
                  position = shift;
                  if (guardFlag95) {
                      throw null;
                  }
              }
              state = 1;
              continue;
          }
          int remaining = end;
          char[] current = buffer;
          int currentShift = shift;
          end = remaining;
          // Once index reaches end, the buffer is fully decoded. It is interned, stored in
          // tableName, and the loop exits.
          if (remaining <= index) {
              String text = new String(buffer).intern();
              int finalEnd = end;
              if (guardFlag95) {
                  throw null;
              }
              Translator.tableName = text;
              String cached = Translator.tableName;
              if (guardFlag95) {
                  throw null;
              }
              break;
          }
          state = 0;
      }
  }
}
