/*
 * Compares boxed indices by the floats they point to in values, higher value first.
 */
package __;

import com.google.common.primitives.Floats;

import java.util.Comparator;

// Orders indices by descending value.
final class ValueComparator implements Comparator
{
	public int compareByValue( final Integer a, final Integer b )
    { return Floats.compare( values[ b.intValue() ], values[ a.intValue() ] ); }

    @Override public int compare( Object a, Object b )
    { return compareByValue( (Integer)a, (Integer)b ); }

    ValueComparator( Ranking ranking, float[] values )
    { this.ranking = ranking;
      this.values = values; }

    Ranking ranking;
    float[] values;
}
