/*
 * Builds the opening piece of a generated structure. The long constructor records the biome
 * source, source list and level, then sets done when the biome at the start column is one of the
 * two desert biomes. It hands that same value to applyFlag. The list fields start empty for each
 * new instance, and getOwner returns the biome source given at construction.
 */
package world;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.Biome;
import game.BiomeSource;
import structure.StructurePieces$PieceWeight;

public final class StructurePieces$StartPiece extends StructurePieces$BasePiece {
  public transient List entries;
  public transient boolean done;
  public transient List sources;
  private static transient long seedKey = Bootstrap2.combine(0x6a7c48256da875caL ^ 0x5a4357e9d691ef33L, 0xa963dcd24e0916bL ^ 0xfe8cceb3abc082fdL, MethodHandles.lookup().lookupClass()).update(0xc3d26c948ceda71eL ^ 0xc3d2b0e06b14c164L);
  public transient BiomeSource owner;
  public static transient boolean disabled28;
  public transient StructurePieces$PieceWeight holder;
  public transient int level;
  public transient List queue = Lists.newArrayList();
  // the road and house pieces still to be expanded, under the names structure/GridStructureGenerator$Start
  // reads (the village pieces factory, game.VillagePieces, would add to them)
  public transient List pendingConnectors = Lists.newArrayList();
  public transient List pendingPieces = Lists.newArrayList();

  /**
   * The no-argument form leaves owner, sources and holder null, level zero and done false; only
   * the list fields get fresh empty lists.
   */
  public StructurePieces$StartPiece() {
      this.entries = Lists.newArrayList();
  }

  public StructurePieces$StartPiece(final BiomeSource owner, final int type, final Random random, final int x, final int z, final List sources, final int level) {
      // Gives the superclass no parent piece, a type of zero (the XOR of a number with itself),
      // the random source and the start coordinates.
      super(null, (int) ((long) 1322547039 ^ 1322547039), random, x, z);
      long token = seedKey ^ (0xad09fc976d35051bL ^ 0xad09b4de1416afe1L);
      String[] names = FlowState.current();
      this.entries = Lists.newArrayList();
      this.owner = owner;
      String[] names1 = names;
      this.sources = sources;
      this.level = level;
      // The flag is set when the biome at the start position is one of the two desert biomes.
      Biome tok = owner.getBiome(new BlockPos(x, (int) ((long) 18499754 ^ 18499754), z), Biome.DEFAULT);
      int flag;
      l1: {
          l2: {
              Biome tok1;
              Biome tok2;
              l3: {
                  FlowException ex2;
                  try {
                      tok1 = tok;
                      tok2 = Biome.DESERT;
                      if (names1 != null) {
                          break l3;
                      }
                      // Biomes are compared by reference, so only the DESERT and DESERT_HILLS
                      // instances themselves count as a match.
                      if (tok1 == tok2) {
                          break l2;
                      }
                  }
                  catch (FlowException ex3) {
                      try {
                          throw rethrow(ex3);
                      }
                      catch (FlowException ex4) {
                          ex2 = ex4;
                          throw rethrow(ex2);
                      }
                  }
                  try {
                    if (disabled28 ) {
                         throw null;
                      }
                      tok1 = tok;
                      tok2 = Biome.DESERT_HILLS;
                  }
                  catch (FlowException ex3) {
                      ex2 = ex3;
                      throw rethrow(ex2);
                  }
                  if (disabled28 ) {
                      throw null;
                  }
              }
              try {
                 if (tok1 != tok2) {
                      // Neither desert biome: the flag is zero and done ends up false.
                      flag = (int) ((long) 1253047922 ^ 1253047922);
                      if (disabled28 ) {
                         throw null;
                      }
                     break l1;
                  }
              }
              catch (FlowException ex2) {
                  throw rethrow(ex2);
              }
          }
          // Either desert match lands here; the two constants differ, so their XOR is nonzero and
          // done becomes true.
          flag = (int) ((long) -1951438368 ^ -1951438367);
      }
      this.done = flag != 0;
      this.applyFlag(this.done);
  }

   private static final strictfp FlowException rethrow(final FlowException ex) {
      return ex;
   }

   /**
    * Returns the biome source passed to the long constructor, or null for an instance made with
    * the no-argument constructor.
    */
   public strictfp BiomeSource getOwner() {
      return this.owner;
  }
  

}
