/*
 * Base type holding the int weight that WeightedRandom sums and subtracts.
 */
package core;

public class WeightedRandom$Entry
{
    protected transient int weight;
    public static transient boolean tamperFlag;

    public WeightedRandom$Entry(int i)
    {
        weight = i;
    }
}
