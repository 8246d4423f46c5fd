/*
 * Holds one float as a numeric tag, exposing it as every number type and storing it as four bytes
 * through DataOutput and DataInput. getInt, getByte and getShort go through MathUtil.floor, while
 * getLong uses a plain cast that truncates toward zero. equals first defers to the superclass
 * check and only then compares the two floats; hashCode mixes the superclass hash with the float's
 * bit pattern.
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
import __.MathUtil;

public final class FloatTag extends Numeric
{

    FloatTag()
    {
    }

    public FloatTag(float f)
    {
        value = f;
    }

    @Override
    public strictfp long getLong()
    {
        return (long)value;
    }

    @Override
    public strictfp int getInt()
    {
        return MathUtil.floor(value);
    }

    @Override
    public strictfp float getFloat()
    {
        return value;
    }

    @Override
    public strictfp double getDouble()
    {
        return (double)value;
    }

    @Override
    public strictfp boolean equals(Object obj)
    {
        long l = key38 ^ (0xd2f763aa0928fe01L ^ 0xd2f75c1892ac27f0L);
        String markers[] = FlowState.current();
        try
        {
            // Only when super.equals succeeds does the method reach the cast to FloatTag below.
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
        FloatTag particles = (FloatTag)obj;
        float f = value;
        float f1 = particles.value;
        // Three-way compare with > and ==; a NaN on either side makes both tests false, so i is -1
        // and the tags are unequal.
        int i = f > f1 ? 1 : f == f1 ? 0 : -1;
        if(i != 0)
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
        return super.hashCode() ^ Float.floatToIntBits(value);
    }

    @Override
    protected strictfp void write(DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeFloat(value);
    }

    @Override
    protected strictfp void read(DataInput datainput, int i, SizeTracker readlimiter)
        throws IOException
    {
        // The size tracker is charged a fixed amount before the float is read; the int argument is
        // not used here.
        readlimiter.account(0xEB6CE4B3E543B448L ^ 0xEB6CE4B3E543B428L);
        value = datainput.readFloat();
    }

    @Override
    public strictfp byte getByte()
    {
        // Masking then casting keeps only the low eight bits, so a floored value of 300 becomes
        // 44.
        return (byte)(MathUtil.floor(value) & 0xFF);
    }

    @Override
    public strictfp short getShort()
    {
        return (short)(MathUtil.floor(value) & 0xFFFF);
    }

    @Override
    public strictfp byte getId()
    {
        // Type id 5 identifies float tags.
        return (byte)5;
    }

    @Override
    public strictfp String toString()
    {
        return (new StringBuilder()).append(value).append("").toString();
    }

    @Override
    public strictfp Tag copy()
    {
        // Returns a new tag with the same value, so changing the copy leaves this tag untouched.
        return new FloatTag(value);
    }

    private static final strictfp FlowException wrapError(FlowException exception)
    {
        return exception;
    }

    private static transient long key38 = Bootstrap2.combine(0x9f43448ba21eba3dL ^ 0x583efa1372840dceL,
            0x2149e3e0e26d65f3L ^ 0x3cc5db66e92d18a3L, MethodHandles.lookup().lookupClass())
            .update(0x6dd76802b466d5b2L ^ 0x6dd7cd2f45be098dL);
    private transient float value;
    public static transient boolean tamperFlag;
}
