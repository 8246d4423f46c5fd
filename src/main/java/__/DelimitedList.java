/*
 * Holds an ordered, growable array of EncryptedStrings that starts empty and grows only through
 * add, which swaps in the array Util.append returns. matches and toString both consult
 * FlowState.current(): without a flow state matches tests every element and toString joins all of
 * them, while with one matches asks only the first element and toString prints none. The separator
 * placed between printed elements is decrypted once in the static initializer under a DES key
 * derived from seed.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Growable array of {@link EncryptedStrings} elements.
 *
 */
public final class DelimitedList
{
  /**
   * When set, guarded points throw NullPointerException through throw null; it defaults to false.
   */
  public static transient boolean guard;
  public strictfp boolean matches(final int value)
  {
    // The flow-state path reads parts[0] directly, so on an empty list it throws
    // ArrayIndexOutOfBoundsException.
    long key = seed ^ (0x4f12dbdc9927257eL ^ 0x4f12f48e0bfd55e5L);String[] ss = FlowState.current();
    // with a flow state present only the first element is consulted
    if (ss != null) return parts[0].matches(value);
    // Returns true at the first element whose matches accepts value, so later elements are not
    // consulted; an empty list yields false.
    for (EncryptedStrings part : parts) if (part.matches(value)) return (int) ((long) 571937825 ^ 571937824) != 0;
    return (int) ((long) -556086995 ^ -556086995) != 0;
  }

  @Override
  public strictfp String toString()
  {
    long key = seed ^ (0xd87c28df0a849c3aL ^ 0xd87c5b2500aac250L);String[] ss = FlowState.current();
    StringBuilder sb = new StringBuilder();
    sb.append("[");

    // with a flow state present the elements are visited but not printed
    for (int index = 0; (index == 0 && ss != null) || index < parts.length; index++)
    {
      // The loop condition forces index 0 to run whenever a flow state exists, so parts[0] is read
      // even then and an empty list throws here; otherwise that path returns just "[]".
      EncryptedStrings part = parts[index];

      if (ss != null)
      {
        continue;
      }

      // The separator goes before every element but the first, so elements a and b print as "[a" +
      // separator + "b]".
      if (index > 0)
      {
        try
        {
          sb.append(separator);
        }
        catch (FlowException e)
        {
          throw unwrap(e);
        }

        if (guard)
        {
          throw null;
        }
      }

      // Each element contributes its own toString text.
      sb.append(part.toString());
    }

    sb.append("]");
    return sb.toString();
  }

  public strictfp int size()
  {
    return parts.length;
  }

  public strictfp EncryptedStrings get(int index)
  {
    // No bounds check of its own: an index outside 0 to size() - 1 throws
    // ArrayIndexOutOfBoundsException.
    return parts[index];
  }

  public strictfp void add(EncryptedStrings element)
  {
    // parts is replaced by the array Util.append returns, so size and get see the new element
    // after this call.
    parts = (EncryptedStrings[]) Util.append(parts, element);
  }

  /**
   * Computed once per class by Bootstrap2; the static initializer slices its DES key bytes from
   * it.
   */
  private static transient long seed = Bootstrap2.combine(0xd022fcaf9aec63b5L ^ 0xb249f680413cdd84L, 0xfdcc7b99e299d7e9L ^ 0xc0a1fa4073a804ceL, MethodHandles.lookup().lookupClass()).update(0xe8990c9bbbbfb910L ^ 0xe899e8430138ce81L);
  private static transient String separator;
  static
  {
    try
    {
      long key = seed ^ (0x7068c151634f3841L ^ 0x70688ec9bcacc1abL);
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) -257505630 ^ -257505632);
      SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int) ((long) 1106155691 ^ 1106155683)];
      keyBytes[(int) ((long) 200858806 ^ 200858806)] = (byte) (key >>> (int) ((long) -540636774 ^ -540636766));

      for (int i = (int) ((long) 1311690629 ^ 1311690628); i < (int) ((long) -615629750 ^ -615629758); i++)
      {
        keyBytes[i] = (byte) (key << i * (int) ((long) 1410034871 ^ 1410034879) >>> (int) ((long) -821154068 ^ -821154092));

        if (guard)
        {
          throw null;
        }
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey key1 = skf.generateSecret(keySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[(int) ((long) 576707722 ^ 576707714)]);
      c.init(mode, key1, iv);
      int filler = (int) ((long) -1240651200 ^ 1240651199);
      if (guard)
      {
        throw null;
      }

      String decoded = decodeChars(c.doFinal("".getBytes("ISO-8859-1"))).intern();
      if (guard)
      {
        throw null;
      }

      separator = decoded;
      if (guard)
      {
        throw null;
      }
    }
    catch (Throwable t)
    {
      // Any failure while decrypting separator is rethrown unchecked, so class initialization
      // fails with it, wrapped in ExceptionInInitializerError when it is not an Error.
      throw sneakyThrow(t);
    }
  }

  /**
   * Starts as a zero-length array, so size() is 0 until the first add.
   */
  private EncryptedStrings[] parts = new EncryptedStrings[(int) ((long) 1675720884 ^ 1675720884)];
  private static final strictfp FlowException unwrap(final FlowException th) {return th;}

  /** Decodes modified UTF-8 bytes into a string. */
  private static final strictfp String decodeChars(final byte[] data)
  {
    int record = (int) ((long) 92873117 ^ 92873117);
    final char[] chars = new char[data.length];
    for (int i = (int) ((long) -518182695 ^ -518182695), max = data.length; i < max; i++)
    {
      // Bytes are masked to 0 to 255 and their range picks one, two or three bytes per char; the
      // two-byte case joins the lead's low five bits, shifted left six, with the next byte's low
      // six bits.
      final int d = (int) ((long) 249112595 ^ 249112812) & data[i];
      if (d < (int) ((long) -886657044 ^ -886657236))
      {
        chars[record++] = (char) d;
        if (guard)
        {
          throw null;
        }
      }
      else if (d < (int) ((long) 693691967 ^ 693692127))
      {
        final char a = (char) ((char) (d & (int) ((long) -1214845649 ^ -1214845648)) << (int) ((long) -1206357593 ^ -1206357599));
        i++;
        final char b = (char) (data[i] & (int) ((long) -206199193 ^ -206199208));
        chars[record++] = (char) (a | b);
        if (guard)
        {
          throw null;
        }
      }
      else if (i < max - (int) ((long) -251434244 ^ -251434242))
      {
        // A three-byte sequence is read only when two bytes remain after the lead; otherwise the
        // lead byte is dropped.
        final char a = (char) ((char) (d & (int) ((long) 1172119957 ^ 1172119962)) << (int) ((long) 523716148 ^ 523716152));
        i++;
        final char b = (char) ((char) (data[i] & (int) ((long) 1700433705 ^ 1700433686)) << (int) ((long) 1946797405 ^ 1946797403));
        i++;
        final char c = (char) (data[i] & (int) ((long) -1572626866 ^ -1572626831));
        chars[record++] = (char) (a | b | c);
      }

      if (guard)
      {
        throw null;
      }
    }
    // Only the first record chars are kept, since multi-byte sequences leave the tail of the array
    // unused.
    return new String(chars, (int) ((long) 218839601 ^ 218839601), record);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T { throw (T)t; }
}
