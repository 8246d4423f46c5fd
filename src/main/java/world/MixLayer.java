/*
 * Combines two child GenLayer outputs cell by cell into a pooled IntCache array. The left layer
 * supplies base biome ids, and the right layer supplies a second map whose river cells get
 * rewritten. advance must reseed both children, because getInts pulls a fresh array from each
 * child on every call before walking a single shared index. For each cell the output keeps the
 * left id for ocean, deep ocean and non-river cells, writes frozen river over ice plains, writes
 * mushroom shore over mushroom islands and their shores, and otherwise writes the right value
 * masked by a constant. The static disabled flag, when set, makes any cell visit throw.
 */
package world;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Biome;
import game.GenLayer;
import game.IntCache;

/**
 * A layer with two parents; nothing checks them for null, so both must be supplied to the
 * constructor before advance or getInts runs.
 */
public final class MixLayer extends GenLayer {
  /**
   * Second input layer: its cells are compared with the river id, and for a river cell with no
   * special left biome its raw value feeds the masked write.
   */
  private transient GenLayer right;
  /**
   * Static, so it is shared by every instance; when true, most steps of getInts execute throw
   * null, which raises a NullPointerException at the next cell visit.
   */
  public static transient boolean disabled;
  /**
   * Base input layer: its ids decide the ocean pass-through and the frozen or mushroom variants,
   * and they are copied unchanged into most output cells.
   */
  private transient GenLayer left;
  /**
   * Computed once at class initialization from Bootstrap2.combine, with this class as the lookup
   * class, followed by update; getInts derives a local value from it by XOR.
   */
  private static transient long seedKey = Bootstrap2.combine(0x9a5d406bc62d918eL ^ 0xf116f280bb5413fcL, 0xd96010177a1cad2L ^ 0x9eba2ed3a1f0aabaL, MethodHandles.lookup().lookupClass()).update(0xa5b7ea1c2f6bb769L ^ 0xa5b7a68e15a45182L);

   /**
    * Returns its argument unchanged, so a catch block can write throw rethrow(ex) and end in a
    * throw; the same exception instance propagates, neither wrapped nor altered.
    */
   private static final strictfp FlowException rethrow(final FlowException ex) {
      return ex;
   }

   /**
    * Seeds the left and right children with the same seed before this layer's own state, so all
    * three hold matching seeds when getInts later pulls both children.
    */
   @Override
   public strictfp void advance(final long seed) {
      this.left.advance(seed);
      this.right.advance(seed);
      super.advance(seed);
  }

   // Merges the left layer's biomes with the right layer's rivers: ocean cells are kept, river cells
   // become frozen or mushroom-shore variants where the biome calls for it.
   @Override
   public strictfp int[] getInts(final int x, final int z, final int width, final int height) {
      long token = seedKey ^ (0x4e8a6b5e02786e3cL ^ 0x4e8a03e7e7e193ceL);
      // Left ids for the requested rectangle; both children are asked for the same x, z, width and
      // height, so arr[i] and arr1[i] describe the same cell.
      int[] arr = this.left.getInts(x, z, width, height);
      // Taken once per call; the walk below only tests whether it is null, and a null result
      // selects the cell-by-cell biome rules.
      String[] names = FlowState.current();
      // Right values for the same rectangle, aligned index for index with arr.
      int[] arr1 = this.right.getInts(x, z, width, height);
      String[] names1 = names;
      // Output buffer of width * height ints from the IntCache pool; on the null path every index
      // below width * height is written exactly once, and this array is returned.
      int[] arr2 = IntCache.obtain(width * height);
      // Starts at zero, the XOR of a number with itself; index is the single cursor shared by arr,
      // arr1 and arr2.
      int index = (int) ((long) 1615633094 ^ 1615633094);
      int checkBounds;
      try {
          // With a null FlowState result the loop starts in its bounds-check state; with a
          // non-null result the first pass goes straight to a cell.
          if (names1 == null) {
              checkBounds = 1;
          } else {
              checkBounds = 0;
          }
      }
      catch (FlowException ex) {
          throw rethrow(ex);
      }

      // checkBounds switches the loop between two states. At 1 it compares index with width *
      // height and returns arr2 once they meet. At 0 it processes cell index, then increments
      // index and sets checkBounds back to 1. For a 2 by 3 request, cells 0 through 5 are handled
      // and the seventh check returns, when index is 6. A zero-size request returns the untouched
      // buffer on the first check, before any cell visit.
      while (true) {
          int[] arr3;
          if (checkBounds != 0) {
              if (index < width * height) {
                  checkBounds = 0;
                  continue;
              }
              // arr3 and index3 name the target of the shared write at the end of a cell visit, so
              // each branch aims them before falling through to it.
              arr3 = arr2;
              if (names1 == null) {
                  return arr3;
              }
          } else {
              arr3 = arr;
              // Checked on every cell visit, so once disabled is true the next visit ends in a
              // NullPointerException instead of writing.
              if (disabled ) {
                  throw null;
              }
          }

          // Defaults the write target to the current index; the ocean path later repoints arr3 at
          // arr2 with this same index.
          int index3 = index;
          l2 : {
              l3 : {
                  // A non-null FlowState result skips every biome test and goes straight to the
                  // shared write with arr3 and index3 as they stand.
                  if (names1 == null) {
                      l4 : {
                          FlowException ex;
                          FlowException ex1;
                          l5 : {
                              FlowException ex2;
                              l6 : {
                                  FlowException ex3;
                                  l7 : {
                                      FlowException ex4;
                                      l8 : {
                                          FlowException ex5;
                                          l9 : {
                                              FlowException ex6;
                                              l10 : {
                                                  FlowException ex7;
                                                  l11 : {
                                                      try {
                                                          // An ocean cell in the left map keeps its left id
                                                          // whatever the right map holds: break l4 lands on
                                                          // the step that aims the shared write at arr2[index]
                                                          // with arr[index].
                                                          if (arr3[index3] == ((Biome) Biome.OCEAN).id) {
                                                              break l4;
                                                          }

                                                          arr3 = arr;
                                                          index3 = index;
                                                          if (names1 != null) {
                                                              break l3;
                                                          }
                                                      }
                                                      catch (FlowException ex8) {
                                                          try {
                                                              // Each catch of FlowException passes the exception
                                                              // through rethrow; the labelled catch blocks after
                                                              // this walk it outward, one label at a time, until
                                                              // it leaves getInts.
                                                              throw rethrow(ex8);
                                                          }
                                                          catch (FlowException ex9) {
                                                              ex7 = ex9;
                                                              break l11;
                                                          }
                                                      }

                                                      try {
                                                          if (disabled ) {
                                                              throw null;
                                                          }

                                                          // Second ocean test: a deep ocean cell also keeps
                                                          // its left id, even when its right value is the
                                                          // river id.
                                                          if (arr3[index3] == ((Biome) Biome.DEEP_OCEAN).id) {
                                                              break l4;
                                                          }
                                                      }
                                                      catch (FlowException ex8) {
                                                          ex7 = ex8;
                                                          break l11;
                                                      }

                                                      int[] arr4;
                                                      int index4;
                                                      l12 : {
                                                          try {
                                                              if (disabled ) {
                                                                  throw null;
                                                              }

                                                              // Switches to the right map at the same index for
                                                              // the river test.
                                                              arr4 = arr1;
                                                              index4 = index;
                                                              if (names1 != null) {
                                                                  break l12;
                                                              }
                                                          }
                                                          catch (FlowException ex8) {
                                                              ex6 = ex8;
                                                              break l10;
                                                          }

                                                          l13 : {
                                                              try {
                                                                  if (disabled ) {
                                                                      throw null;
                                                                  }

                                                                  // Any right value other than the river id leaves the
                                                                  // cell as the left id, through the copy into arr2
                                                                  // near the end of this block.
                                                                  if (arr4[index4] != ((Biome) Biome.RIVER).id) {
                                                                      break l13;
                                                                  }
                                                              }
                                                              catch (FlowException ex8) {
                                                                  ex5 = ex8;
                                                                  break l9;
                                                              }

                                                              int[] arr5;
                                                              int index5;
                                                              l14 : {
                                                                  int biomeId;
                                                                  int expected;
                                                                  l15 : {
                                                                      try {
                                                                          if (disabled ) {
                                                                              throw null;
                                                                          }

                                                                          // River cell: the output now depends on the left id
                                                                          // at the same index. It is tried against ice plains
                                                                          // first, then against the two mushroom ids.
                                                                          biomeId = arr[index];
                                                                          expected = ((Biome) Biome.ICE_PLAINS).id;
                                                                          if (names1 != null) {
                                                                              break l15;
                                                                          }
                                                                      }
                                                                      catch (FlowException ex8) {
                                                                          ex4 = ex8;
                                                                          break l8;
                                                                      }

                                                                      l16 : {
                                                                          try {
                                                                              if (disabled ) {
                                                                                  throw null;
                                                                              }

                                                                              if (biomeId != expected) {
                                                                                  break l16;
                                                                              }
                                                                          }
                                                                          catch (FlowException ex8) {
                                                                              ex3 = ex8;
                                                                              break l7;
                                                                          }

                                                                          try {
                                                                              if (disabled ) {
                                                                                  throw null;
                                                                              }

                                                                              // Ice plains under a river becomes frozen river;
                                                                              // break l2 skips the remaining tests and the shared
                                                                              // write and goes straight to index++.
                                                                              arr2[index] = ((Biome) Biome.FROZEN_RIVER).id;
                                                                              if (names1 == null) {
                                                                                  break l2;
                                                                              }
                                                                          }
                                                                          catch (FlowException ex8) {
                                                                              ex2 = ex8;
                                                                              break l6;
                                                                          }

                                                                          try {
                                                                              if (disabled ) {
                                                                                  throw null;
                                                                              }
                                                                          }
                                                                          catch (FlowException ex8) {
                                                                              ex = ex8;
                                                                              break l5;
                                                                          }
                                                                      }

                                                                      try {
                                                                          try {
                                                                              arr5 = arr;
                                                                              index5 = index;
                                                                              if (names1 != null) {
                                                                                  break l14;
                                                                              }
                                                                          }
                                                                          catch (FlowException ex8) {
                                                                              ex = ex8;
                                                                              break l5;
                                                                          }

                                                                          if (disabled ) {
                                                                              throw null;
                                                                          }

                                                                          // Reloads the left id, which is now compared with
                                                                          // the mushroom island id.
                                                                          biomeId = arr5[index5];
                                                                          expected = ((Biome) Biome.MUSHROOM_ISLAND).id;
                                                                      }
                                                                      catch (FlowException ex8) {
                                                                          ex1 = ex8;
                                                                          throw rethrow(ex1);
                                                                      }

                                                                      if (disabled ) {
                                                                          throw null;
                                                                      }
                                                                  }

                                                                  l17 : {
                                                                      FlowException ex8;
                                                                      FlowException ex9;
                                                                      l18 : {
                                                                          FlowException ex10;
                                                                          l19 : {
                                                                              try {
                                                                                  // A mushroom island left id, or on the next test a
                                                                                  // mushroom island shore left id, leads to the
                                                                                  // mushroom island shore write after this block.
                                                                                  if (biomeId == expected) {
                                                                                      break l17;
                                                                                  }

                                                                                  arr5 = arr;
                                                                                  index5 = index;
                                                                                  if (names1 != null) {
                                                                                      break l14;
                                                                                  }
                                                                              }
                                                                              catch (FlowException ex11) {
                                                                                  try {
                                                                                      throw rethrow(ex11);
                                                                                  }
                                                                                  catch (FlowException ex12) {
                                                                                      ex10 = ex12;
                                                                                      break l19;
                                                                                  }
                                                                              }

                                                                              try {
                                                                                  if (disabled ) {
                                                                                      throw null;
                                                                                  }

                                                                                  if (arr5[index5] == ((Biome) Biome.MUSHROOM_ISLAND_SHORE).id) {
                                                                                      break l17;
                                                                                  }
                                                                              }
                                                                              catch (FlowException ex11) {
                                                                                  ex10 = ex11;
                                                                                  break l19;
                                                                              }

                                                                              try {
                                                                                  if (disabled ) {
                                                                                      throw null;
                                                                                  }

                                                                                  // Any other river cell takes the right value ANDed
                                                                                  // with a constant mask, not the plain river id, so
                                                                                  // only the bits the mask keeps reach the output.
                                                                                  arr2[index] = arr1[index] & (int) ((long) -1207450916 ^ -1207451101);
                                                                                  if (names1 == null) {
                                                                                      break l2;
                                                                                  }
                                                                              }
                                                                              catch (FlowException ex11) {
                                                                                  ex8 = ex11;
                                                                                  break l18;
                                                                              }

                                                                              try {
                                                                                  if (disabled ) {
                                                                                      throw null;
                                                                                  }
                                                                                  break l17;
                                                                              }
                                                                              catch (FlowException ex11) {
                                                                                  ex9 = ex11;
                                                                                  throw rethrow(ex9);
                                                                              }
                                                                          }

                                                                          try {
                                                                              // These catch-and-rethrow steps forward a
                                                                              // FlowException caught in the mushroom tests to the
                                                                              // enclosing handlers, which throw it out of getInts.
                                                                              throw rethrow(ex10);
                                                                          }
                                                                          catch (FlowException ex11) {
                                                                              ex8 = ex11;
                                                                          }
                                                                      }

                                                                      try {
                                                                          throw rethrow(ex8);
                                                                      }
                                                                      catch (FlowException ex10) {
                                                                          ex9 = ex10;
                                                                      }

                                                                      throw rethrow(ex9);
                                                                  }

                                                                  // Aims the mushroom shore write at the output cell
                                                                  // for the current index.
                                                                  arr5 = arr2;
                                                                  index5 = index;
                                                                  if (disabled ) {
                                                                      throw null;
                                                                  }
                                                              }

                                                              try {
                                                                  // Output becomes mushroom island shore whether the
                                                                  // left id was mushroom island or already mushroom
                                                                  // island shore; break l2 then moves on to the next
                                                                  // index.
                                                                  arr5[index5] = ((Biome) Biome.MUSHROOM_ISLAND_SHORE).id;
                                                                  if (names1 == null) {
                                                                      break l2;
                                                                  }
                                                              }
                                                              catch (FlowException ex8) {
                                                                  throw rethrow(ex8);
                                                              }
                                                          }

                                                          // Non-river right cell: the write below copies the
                                                          // left id into arr2, then break l2 jumps to index++,
                                                          // so the ocean path's shared write never runs for
                                                          // this cell.
                                                          arr4 = arr2;
                                                          index4 = index;
                                                          if (disabled ) {
                                                              throw null;
                                                          }
                                                      }

                                                      try {
                                                          arr4[index4] = arr[index];
                                                          if (names1 != null) {
                                                              break l4;
                                                          }
                                                          break l2;
                                                      }
                                                      catch (FlowException ex8) {
                                                          throw rethrow(ex8);
                                                      }
                                                  }

                                                  // Outermost handlers of the chain: a FlowException
                                                  // caught in any labelled block above ends here and
                                                  // is thrown out of the method.
                                                  try {
                                                      throw rethrow(ex7);
                                                  }
                                                  catch (FlowException ex8) {
                                                      ex6 = ex8;
                                                  }
                                              }

                                              try {
                                                  throw rethrow(ex6);
                                              }
                                              catch (FlowException ex7) {
                                                  ex5 = ex7;
                                              }
                                          }

                                          try {
                                              throw rethrow(ex5);
                                          }
                                          catch (FlowException ex6) {
                                              ex4 = ex6;
                                          }
                                      }

                                      try {
                                          throw rethrow(ex4);
                                      }
                                      catch (FlowException ex5) {
                                          ex3 = ex5;
                                      }
                                  }

                                  try {
                                      throw rethrow(ex3);
                                  }
                                  catch (FlowException ex4) {
                                      ex2 = ex4;
                                  }
                              }

                              try {
                                  throw rethrow(ex2);
                              }
                              catch (FlowException ex3) {
                                  ex = ex3;
                              }
                          }

                          try {
                              throw rethrow(ex);
                          }
                          catch (FlowException ex2) {
                              ex1 = ex2;
                          }

                          throw rethrow(ex1);
                      }

                      // Ocean path: aims the shared write at the output cell, so it copies the
                      // left id.
                      arr3 = arr2;
                      index3 = index;
                      if (disabled ) {
                          throw null;
                      }
                  }
              }

              // Shared write, reached by the ocean and deep ocean cases and by every cell when the
              // FlowState result is non-null.
              arr3[index3] = arr[index];
          }

          // Moves the cursor on and returns to the bounds check; index only grows, so the loop
          // ends once it reaches width * height.
          index++;
          checkBounds = 1;
      }
   }

   /**
    * Passes the layer seed to the superclass and keeps both parents; advance and getInts call into
    * both without a null check.
    */
   public MixLayer(final long seed, final GenLayer left, final GenLayer right) {
      super(seed);
      this.left = left;
      this.right = right;
  }
}
