/*
 * SeededNode variant whose lower-right cell passes all four corner values to evaluate instead of
 * using the inherited sample.
 */
package __;

import game.GenLayer;

public final class WideSeededNode extends SeededNode
{
    @Override
    protected int sample( int a, int b, int c, int d )
    { final int[] v = new int[]{ a, b, c, d };
      return evaluate( v ); }

    public WideSeededNode( long seed, GenLayer child )
    { super( seed, child ); }
}
