/*
 * Wraps a block state with lazily cached numbers and a registry key looked up from its owning
 * block, and builds its text form from the block key plus its property entries. Each cached
 * accessor checks a "not computed" marker (null or negative), fills the field on first call and
 * returns the stored value afterwards. toString and findElement read FlowState.current() and take
 * a shorter path when it returns flags. Each guarded method catches FlowException and rethrows it
 * unchanged through pass. The static block prepares the shared joiner and EntryFormatter that
 * toString uses.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import game.Property;
import game.Block;
import game.BlockState;
import client.TextureLocation;

abstract public class AbstractStateHolder extends BlockState
{
    private transient int cachedSize;

    // when set, the guarded code paths throw
    public static transient boolean disabled;

    /**
     * Starts at -1 here, while the other markers are set in the constructor; any negative value
     * means code() has not looked it up yet.
     */
    private transient int cachedCode = -1;
    
    /**
     * Registry key of the owning block, null until view() first runs.
     */
    private transient TextureLocation cachedView;

    private transient int cachedCount;

    private static transient Joiner entryJoiner;

    private static transient Function entryFormatter;

    private static transient String decodedText;
    
private static transient long key = Bootstrap2.combine(0xbaff25ca608d7dd7L^0x97c4a78bb92c04f1L, 0xe091b9ea3ef8f236L^0xc222e0e83a641df0L, MethodHandles.lookup().lookupClass()).update(0xbe23750f02c80137L^0xbe23d2a6d5975c86L);

/**
 * Runs once per class load: decodes decodedText in place, then builds the comma joiner and the
 * entry formatter that toString relies on.
 */
static 
{
    char[] data = "".toCharArray();
    int index = 0;

    // each char is xored with 61 and a key cycling over seven values; the first char is always decoded
    do
    {
        int mask;

        switch (index % 7)
        {
            case 0:
                mask = 87;
                break;
            case 1:
                mask = 73;
                break;
            case 2:
                mask = 118;
                break;
            case 3:
                mask = 14;
                break;
            case 4:
                mask = 28;
                break;
            case 5:
                mask = 118;
                break;
            default:
                mask = 66;
                break;
        }

        // Xor with the same value twice restores a char, so encoding and decoding use the same
        // per-position value.
        data[index] = (char) (data[index] ^ (61 ^ mask));
        index++;
    }
    while (index < data.length);

    // Interning makes equal text share one String instance.
    decodedText = new String(data).intern();

    entryJoiner = Joiner.on(',');

    entryFormatter = new EntryFormatter();
}
    
    public AbstractStateHolder()
    {
        cachedSize = -1;

        cachedCount = -1;

        cachedView = null;
    }

	@Override
	public String toString()
	{	
        long localKey = key ^ (0x1a7356e24f7b7470L ^ 0x1a735d319ef92803L);
        String[] flags = FlowState.current();
        StringBuilder builder = new StringBuilder();

        try
        {
            // The owning block's registry key is always written first, so with guard flags present
            // the result is the key alone.
            builder.append(Block.REGISTRY.getKey(this.getOwner()));

            // with guard flags present only the key is written
            if (flags != null)
            {
                return builder.toString();
            }

            if (!this.properties().isEmpty())
            {
                if (disabled) throw null;

                builder.append("");
                // Each property entry passes through EntryFormatter as name=value and the joiner
                // separates them with commas; for example, two properties give text such as
                // facing=north,powered=false.
                entryJoiner.appendTo(builder, Iterables.transform(this.properties().entrySet(), entryFormatter));
                builder.append("");

                if (disabled) throw null;
            }
        }
        catch (final FlowException e)
        {
            // pass returns the same exception, so it is rethrown with its original type and stack.
            throw pass(e);
        }

		return builder.toString();
	}
	
	public TextureLocation view()
	{	    
        long localKey = key ^ (0xee4ea146f846a799L ^ 0xee4ea9ab077eb63aL);

        try
        {
            if (cachedView == null)
            {
                cachedView = Block.REGISTRY.getKey(this.getOwner());

                if (disabled) throw null;
            }
        }
        catch (final FlowException e)
        {
            throw pass(e);
        }

		return cachedView;
	}
	
	public int size()
	{	    
        long localKey = key ^ (0xfcee6590d21423ceL ^ 0xfcee2a9b8e8a1e86L);

        try
        {
            // A negative marker forces the lookup; if getStateId itself returns a negative number
            // it is not kept, and the next call looks it up again.
            if (cachedSize < 0)
            {
                cachedSize = Block.getStateId(this);

                if (disabled) throw null;
            }
        }
        catch (final FlowException e)
        {
            throw pass(e);
        }

		return cachedSize;
	}
	
	@Override
	public BlockState cycle(final Property property)
	{
		// Sets the property to the value after its current one in getAllowedValues order, wrapping
		// to the first; with allowed values [0, 1, 2] and current 2, the result holds 0.
		return this.with(property, (Comparable) findElement(property.getAllowedValues(), this.getValue(property)));
	}
	
	public ImmutableTable propertyTable()
	{
		return null;
	}
	
	public int count()
	{	    
        long localKey = key ^ (0xc6abd248d8afec47L ^ 0xc6abaee5e8597f26L);

        try
        {
            // Same lazy pattern as size(), here filled from the owning block's metadata for this
            // state.
            if (cachedCount < 0)
            {
                cachedCount = this.getOwner().getMetaFromState(this);

                if (disabled) throw null;
            }
        }
        catch (final FlowException e)
        {
            throw pass(e);
        }

		return cachedCount;
	}
	
	public int code()
	{	    
        long localKey = key ^ (0x792718e512b443f5L ^ 0x79275ca7c8977ec1L);

        try
        {
            if (cachedCode < 0)
            {
                cachedCode = Block.getIdFromBlock(this.getOwner());

                if (disabled) throw null;
            }
        }
        catch (final FlowException e)
        {
            throw pass(e);
        }

	    return cachedCode;
	}
	
	private static FlowException pass(final FlowException e)
	{
		return e;
	}

	/**
	 * Scans the collection for the first element equal to o and returns its successor, or the
	 * first element when o is last. When guard flags are present, the first step skips the hasNext
	 * check and a match returns the iterator object itself instead of an element.
	 */
	protected static Object findElement(final Collection collection, final Object o)
	{	    
        long localKey = key ^ (0x6f065f194f426506L ^ 0x6f06132baa3745c5L);
        String[] flags = FlowState.current();
        Iterator iterator = collection.iterator();
        // with guard flags present the first element is read without a hasNext check
        boolean checkNext = flags == null;

        try
        {
            while (true)
            {
                if (checkNext && !iterator.hasNext())
                {
                    return iterator.next();
                }

                checkNext = true;

                // equals is called on the collection's element, not on o, so o may be null.
                if (!iterator.next().equals(o))
                {
                    continue;
                }

                if (disabled) throw null;

                if (flags != null)
                {
                    return iterator;
                }

                if (disabled) throw null;

                // the element after the match, or the first one when the match was the last
                if (iterator.hasNext())
                {
                    if (disabled) throw null;

                    return iterator.next();
                }

                return collection.iterator().next();
            }
        }
        catch (final FlowException e)
        {
            throw pass(e);
        }
	}
}
