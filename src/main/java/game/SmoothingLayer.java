/*
 * A generation layer that copies its parent's grid, but in roughly one cell in 57 turns the plains
 * id into plains plus 128. Any other id passes through unchanged.
 */
package game;

public final class SmoothingLayer extends GenLayer {

   public SmoothingLayer(long l, GenLayer parent) {
      super(l);
      this.parent = parent;
   }

   @Override
   public int[] getInts(int x, int z, int width, int length) {
      // Asks for a one-cell border on each side, so cell (col, row) is read at (col+1, row+1) with
      // a row stride of width+2.
      int[] input = this.parent.getInts(x - 1, z - 1, width + 2, length + 2);
      int[] output = IntCache.getIntCache(width * length);

      for(int row = 0; row < length; ++row) {
         for(int col = 0; col < width; ++col) {
            // Seeding by world coordinates means a given cell gets the same result whatever area
            // is requested.
            this.initChunkSeed((long)(col + x), (long)(row + z));
            int value = input[col + 1 + (row + 1) * (width + 2)];
            if (this.nextInt(57) != 0) {
               output[col + row * width] = value;
            } else {
               // Rarely swaps the biome for its variant, whose id is 128 higher
               output[col + row * width] = value == ((Biome)Biome.plains).id
                  ? ((Biome)Biome.plains).id + 128
                  : value;
            }
         }
      }

      return output;
   }
}
