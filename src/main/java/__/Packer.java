/*
 * Keeps a fixed-length array of longs that is written in ring order. add stores each value at
 * writeIndex, wraps the index back to 0 at a limit, and counts words up to a cap. After that cap
 * it derives bitsPerEntry from the next index through wrap. compute scales a value by a fixed
 * divisor, and wrap reduces an index modulo a fixed size.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class Packer {
    
    private static transient long key =
            Bootstrap2.combine(0x5859ca8b5ceb425eL ^ 0xb1b53d8a03739075L, 0x37463f09259c0db5L ^ 0x5a717ec27636badeL, MethodHandles.lookup().lookupClass()).update(0xd47eb4a843c61a7fL ^ 0xd47ea3688062d4cdL);
    
    public static transient boolean haltFlag;

    /**
     * The array length and the wrap limit used in add must agree, or data[writeIndex] goes out of
     * bounds.
     */
    private transient long[] data = new long[(int) (0xd510ee00 ^ 0xd510eef0)];
    private transient int bitsPerEntry;
    private transient int writeIndex;
    private transient int wordCount;

    public strictfp long[] getData()
    {
        return data;
    }

    // Stores the value in the ring buffer and advances the indices
    public strictfp void add(long value)
    {
        long l = key ^ (0xa14be14b961ecd36L ^ 0xa14bb736046eeaf4L);
        String[] strs = FlowState.current();
        
        data[writeIndex] = value;
        writeIndex += (int) (0xab85b7c0 ^ 0xab85b7c1);
        
        if(strs == null)
        {
            // Reset to 0 on reaching the limit, so the next add overwrites the oldest slot.
            if(writeIndex == (int) (0x63a0788a ^ 0x63a0787a))
            {
                if(haltFlag) throw null;
                
                writeIndex = (int) (0x21f973fd ^ 0x21f973fd);
            }
            
            if(haltFlag) throw null;
        }
        
        if(strs == null)
        {
            // Until wordCount reaches its cap, bitsPerEntry stays 0 and the method returns early,
            // skipping the wrap at the end.
            if(wordCount < (int) (0xcf78892b ^ 0xcf7889db))
            {
                bitsPerEntry = (int) (0xeda05d5c ^ 0xeda05d5c);
                wordCount += (int) (0x545fe6d7 ^ 0x545fe6d6);
                
                return;
            }
            
            if(haltFlag) throw null;
        }
        else if(writeIndex < (int) (0x63a0788a ^ 0x63a0787a))
        {
            bitsPerEntry = (int) (0xeda05d5c ^ 0xeda05d5c);
            wordCount += (int) (0x545fe6d7 ^ 0x545fe6d6);
            
            if(haltFlag) throw null;
        }
        
        // bitsPerEntry becomes the position after writeIndex, reduced by wrap.
        bitsPerEntry = wrap(writeIndex + (int) (0x524aecd6 ^ 0x524aecd7));
    }
    
    public strictfp int compute(long value, int i)
    {
        // The division is done in double, and the cast truncates toward zero. For example, value
        // 33333332 with i = 3 gives 2.0 × 3 = 6. Results beyond the int range saturate to
        // Integer.MAX_VALUE or MIN_VALUE.
        return (int) ((value /
                1.6666666E07)
                * i);
    }
    
    public strictfp int wrap(int i)
    {
        // Java's % keeps the sign of the dividend, so a negative i yields a negative or zero
        // result.
        return i % (int) (0x3e53e48c ^ 0x3e53e47c);
    }

    public strictfp int getWriteIndex()
    {
        return writeIndex;
    }

    public strictfp int getBitsPerEntry()
    {
        return bitsPerEntry;
    }
}
