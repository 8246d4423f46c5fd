/*
 * Wraps a single long as a numeric tag with id 4, written and read as eight bytes through
 * DataOutput and DataInput. The narrowing accessors keep only the low bits, copy builds a new tag
 * holding the same value, and equality and hashing combine the superclass result with the stored
 * long.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import tag.SizeTracker;
import tag.Tag;

public final class LongTag extends Tag.Numeric
{
  @Override
  public strictfp long longValue()
  {
    return value;
  }

  @Override
  public strictfp int intValue()
  {
    // The int cast keeps the low 32 bits, so 0x100000005L gives 5.
    return (int)value;
  }

  @Override
  public strictfp short shortValue()
  {
    // Keeps the low 16 bits; for example 0x12345L becomes 0x2345.
    return (short)(value & 0xFFFFL);
  }

  @Override
  public strictfp byte byteValue()
  {
    return (byte)(value & 0xFFL);
  }

  @Override
  public strictfp double doubleValue()
  {
    return value;
  }

  @Override
  public strictfp float floatValue()
  {
    // Long to float conversion rounds to the nearest float, so 16777217 becomes 16777216.0.
    return value;
  }

  @Override
  public strictfp String toString()
  {
    return value + "";
  }

  @Override
  public strictfp byte getId()
  {
    return 4;
  }

  @Override
  protected strictfp void write(final DataOutput output)
      throws IOException
  {
    output.writeLong(value);
  }

  @Override
  protected strictfp void read(final DataInput input, final int depth, final SizeTracker accounter)
      throws IOException
  {
    // The tracker is charged 128 before the long is read, whatever the eight bytes hold.
    accounter.accountBytes(128L);
    value = input.readLong();
  }

  public LongTag(final long value)
  {
    this.value = value;
  }

  @Override
  public strictfp Tag copy()
  {
    return new LongTag(value);
  }

  @Override
  public strictfp boolean equals(final Object o)
  {
    String[] names = FlowState.current();
    boolean equal = super.equals(o);
    // When FlowState.current() is non-null, only super.equals decides and the stored values are
    // never compared.
    if (names != null)
    {
      return equal;
    }
    if (!equal)
    {
      return false;
    }
    if (flagSkip)
    {
      throw null;
    }
    LongTag value = (LongTag)o;
    return this.value == value.value;
  }

  @Override
  public strictfp int hashCode()
  {
    // XORs the upper 32 bits into the lower ones, the same folding Long.hashCode uses, then mixes
    // in the superclass hash.
    return super.hashCode() ^ (int)(value ^ value >>> 32);
  }

  public static  transient boolean flagSkip;

  private transient long value;

  private transient static long key115 = Bootstrap2.combine(0x66d35c84debd22e2L, 0x39af31169a0f269aL, MethodHandles.lookup().lookupClass()).update(0xa6cdb7dcb8c7L);

  /**
   * Leaves value at 0 until read fills it in.
   */
  LongTag()
  {
  }
}
