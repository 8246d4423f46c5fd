/*
 * Chooses entries from a collection of WeightedRandom$Entry with chance proportional to weight.
 * getTotalWeight sums the weights, getRandomItem draws a number in [0, total) and getItem walks
 * the collection subtracting weights until the remainder drops below zero. The two-argument
 * getRandomItem iterates the collection twice, so its contents and order must not change between
 * the passes.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public final class WeightedRandom
{

    public WeightedRandom()
    {
    }

    public static final strictfp int getTotalWeight(Collection collection)
    {
        long l = key ^ (0x8d57eddef901f046L ^ 0x8d57e384ed7bde98L);
        String markers[] = FlowState.current();
        // The int sum wraps on overflow.
        int i = 0;
        WeightedRandom$Entry rarity1;
        Iterator iterator = collection.iterator();
        // A non-null marker array takes the first entry without checking hasNext
        if(markers != null)
        {
            rarity1 = (WeightedRandom$Entry)iterator.next();
            i += rarity1.weight;
        }
        for(; iterator.hasNext(); i += rarity1.weight)
            rarity1 = (WeightedRandom$Entry)iterator.next();

        return i;
    }

    public static final strictfp WeightedRandom$Entry getItem(Collection collection, int i)
    {
        long l1 = key ^ (0x4e68be0efaa563e7L ^ 0x4e689bfb3a5e0807L);
        String markers[] = FlowState.current();
        WeightedRandom$Entry rarity1;
        Iterator iterator = collection.iterator();
        // A non-null marker array takes the first entry without checking hasNext
        if(markers != null)
        {
            rarity1 = (WeightedRandom$Entry)iterator.next();
            i -= rarity1.weight;
            if(i < 0)
            {
                return rarity1;
            }
        }
        // Example: weights 3, 5, 2 and i = 4 leave 1 after the first entry and -4 after the
        // second, so the second is returned; for a non-negative i a zero-weight entry is never
        // returned.
        for(; iterator.hasNext();)
        {
            rarity1 = (WeightedRandom$Entry)iterator.next();
            i -= rarity1.weight;
            if(i < 0)
            {
                return rarity1;
            }
        }

        // Reached when i is at least the total weight or the collection is empty.
        return null;
    }

    public static final strictfp WeightedRandom$Entry getRandomItem(Random random, Collection collection, int i)
    {
        long l = key ^ (0x42c5f991acf6d22L ^ 0x42c0cfb8a056290L);
        String markers[] = FlowState.current();
        int j = i;
        if(markers == null)
        {
            // An empty collection or an all-zero total lands here, since nextInt needs a positive
            // bound.
            if(j <= 0)
            {
                if(tamperFlag)
                {
                    throw null;
                }
                throw wrapError(new IllegalArgumentException());
            }
            j = random.nextInt(i);
        }
        // With non-null markers i is used directly as the target, without the check or the draw.
        return getItem(collection, j);
    }

    public static final strictfp WeightedRandom$Entry getRandomItem(Random random, Collection collection)
    {
        return getRandomItem(random, collection, getTotalWeight(collection));
    }

    private static final strictfp IllegalArgumentException wrapError(IllegalArgumentException illegalargumentexception)
    {
        return illegalargumentexception;
    }

    private static transient long key = Bootstrap2.combine(0xc418dc7a50fa27L ^ 0x10b2cb7cb3293e23L,
            0x6413fcf361fc756bL ^ 0x7c594fcb629946fbL, MethodHandles.lookup().lookupClass())
            .update(0x448a43abd469b711L ^ 0x448a1c7ec74507e7L);
    public static transient boolean tamperFlag;
}
