/*
 * Holds one int as a numeric tag, widening it to long, float and double, narrowing it to byte and
 * short by masking, and storing it as four bytes through DataOutput and DataInput. equals first
 * defers to the superclass check and only then compares the two ints; hashCode XORs the superclass
 * hash with the value itself.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import tag.SizeTracker;
import tag.Tag;
import tag.Tag.Numeric;

public final class IntTag extends Numeric
{

    IntTag()
    {
    }

    public IntTag(int i)
    {
        value = i;
    }

    @Override
    public strictfp long getLong()
    {
        return (long)value;
    }

    @Override
    public strictfp int getInt()
    {
        return value;
    }

    @Override
    public strictfp float getFloat()
    {
        // Ints above 2^24 in magnitude may lose precision here, e.g. 16777217 becomes 16777216.0.
        return (float)value;
    }

    @Override
    public strictfp double getDouble()
    {
        return (double)value;
    }

    @Override
    public strictfp boolean equals(Object obj)
    {
        long l = key39 ^ (0x42194109de063dc9L ^ 0x4219460adcd03800L);
        String markers[] = FlowState.current();
        try
        {
            // Only when super.equals succeeds does the method reach the cast to IntTag below.
            int i = super.equals(obj) ? 1 : 0;
            if(markers != null)
            {
                return i != 0;
            }
            if(i == 0)
            {
                return false;
            }
        }
        catch(FlowException exception)
        {
            throw wrapError(exception);
        }
        if(tamperFlag)
        {
            throw null;
        }
        IntTag particles = (IntTag)obj;
        int i = value;
        if(i != particles.value)
        {
            return false;
        }
        if(tamperFlag)
        {
            throw null;
        }
        return true;
    }

    @Override
    public strictfp int hashCode()
    {
        return super.hashCode() ^ value;
    }

    @Override
    protected strictfp void write(DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeInt(value);
    }

    @Override
    protected strictfp void read(DataInput datainput, int i, SizeTracker readlimiter)
        throws IOException
    {
        // The size tracker is charged a fixed amount before the int is read; the int argument is
        // not used here.
        readlimiter.account(0x9E0D8628D30B46CL ^ 0x9E0D8628D30B40CL);
        value = datainput.readInt();
    }

    @Override
    public strictfp byte getByte()
    {
        // Keeps the low eight bits: 300 becomes 44 and -1 stays -1.
        return (byte)(value & 0xFF);
    }

    @Override
    public strictfp short getShort()
    {
        // Keeps the low sixteen bits: 70000 becomes 4464.
        return (short)(value & 0xFFFF);
    }

    @Override
    public strictfp byte getId()
    {
        // Type id 3 identifies int tags.
        return (byte)3;
    }

    @Override
    public strictfp String toString()
    {
        return (new StringBuilder()).append(value).append("").toString();
    }

    @Override
    public strictfp Tag copy()
    {
        // Copies are independent, since the value is a primitive.
        return new IntTag(value);
    }

    private static final strictfp FlowException wrapError(FlowException exception)
    {
        return exception;
    }

    private static transient long key39 = Bootstrap2.combine(0xcd444cfafc316056L ^ 0x82ed6982f3f5ee86L,
            0xebf0087fcc85ae23L ^ 0xc040663f11e7758cL, MethodHandles.lookup().lookupClass())
            .update(0x2ed0e6099fbd66f8L ^ 0x2ed03c321db48a8cL);
    private transient int value;
    public static transient boolean tamperFlag;
}
