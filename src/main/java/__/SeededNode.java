/*
 * Resolution-doubling layer: each node asks its child for a half-size block, expands every cell
 * into a 2x2 group and crops that to the requested area, while chain stacks several such nodes.
 */
package __;

import game.GenLayer;
import game.IntCache;

public class SeededNode extends GenLayer
{
    public static GenLayer chain( long seed, GenLayer child, int depth )
    { for( int iter = 0; iter < depth; ++iter ) child = new SeededNode( seed + iter, child );
      return child; }

    public SeededNode( long seed, GenLayer child )
    { super( seed );
      this.parent = child; }

    // Doubles the resolution of the child: every source cell becomes a 2x2 cell in the output.
    @Override public int[] getInts( int sx, int sy, int sw, int sh )
    { final int bx = sx >> 1, by = sy >> 1;
      // Two extra cells supply the right and bottom neighbours and cover an odd origin; sw=4 gives
      // bw=4 and a 6-wide dst.
      final int bw = (sw >> 1) + 2, bh = (sh >> 1) + 2;
      final int[] block = parent.getInts( bx, by, bw, bh );
      final int w = bw - 1 << 1;
      final int[] dst = IntCache.allocate( w * (bh - 1 << 1) );
      for( int row = 0; row < bh - 1; ++row )
      { int out = (row << 1) * w;
        int a00 = block[ row * bw ];
        int a01 = block[ (row + 1) * bw ];
        for( int column = 0; column < bw - 1; ++column )
        { seedPosition( (long)(column + bx << 1), (long)(row + by << 1) );
          final int a10 = block[ column + 1 + row * bw ];
          final int a11 = block[ column + 1 + (row + 1) * bw ];
          dst[ out ] = a00;
          // a01 is the cell below, so the lower-left output picks from the vertical pair and the
          // upper-right one from the horizontal pair.
          dst[ out++ + w ] = evaluate( new int[]{ a00, a01 } );
          dst[ out ] = evaluate( new int[]{ a00, a10 } );
          dst[ out++ + w ] = sample( a00, a10, a01, a11 );
          a00 = a10;
          a01 = a11; } }
      final int[] result = IntCache.allocate( sw * sh );
      // Crop the requested area, offset by the odd part of the origin.
      for( int line = 0; line < sh; ++line )
        System.arraycopy( dst, (line + (sy & 1)) * w + (sx & 1), result, line * sw, sw );
      return result; }
}
