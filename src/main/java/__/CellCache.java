/*
 * Caches one int per cell of a fixed-size 3D grid whose origin can be moved. Every cell starts at
 * -1 after construction, reset or clear. get maps world coordinates to grid indices by subtracting
 * the origin, and setValue then stores into the cell that get last read, so the two must be called
 * in that order.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

public final class CellCache {

   private static transient long cipherKey = Bootstrap2.combine(0x3ce6d4d214fd1c42L ^ 0xbdeb44a3cdc068e5L, 0x292d47d8531ae05cL ^ 0x42554d0b40a2f3bbL, MethodHandles.lookup().lookupClass()).update(0x1f68e2785214d632L ^ 0x1f681a507b9139eaL);
   private transient int[][][] data;
   private transient int index;
   private transient int[] current;
   private transient int offsetY;
   private transient int offsetX;
   private transient int offsetZ;
   private transient int sizeX = 18;
   private transient int sizeZ = 18;
   private transient int sizeY = 128;
   public static transient boolean tamperFlag;


   public CellCache(final int sizeX, final int sizeY, final int sizeZ) {
      this.sizeX = sizeX;
      this.sizeY = sizeY;
      this.sizeZ = sizeZ;
      this.data = new int[sizeX][sizeY][sizeZ];
      this.clear();
   }
   
   /**
    * Moving the origin invalidates all stored values, so the whole grid is cleared. For example,
    * reset(16, 0, 32) followed by get(20, 64, 40) reads data[4][64][8].
    */
   public strictfp void reset(final int offsetX, final int index, final int offsetZ) {
      this.offsetX = offsetX;
      this.index = index;
      this.offsetZ = offsetZ;
      this.clear();
   }

   public strictfp void clear() {
      for(int i = 0; i < this.sizeX; ++i) {
         for(int j = 0; j < this.sizeY; ++j) {
            for(int k = 0; k < this.sizeZ; ++k) {
               this.data[i][j][k] = -1;
            }
         }
      }
   }
   
   public strictfp void setValue(final int value) {
   
   	try {
   		// Before any get, current is null; the exception that follows is printed and the value is
   		// dropped.
   		this.current[this.offsetY] = value;
   	} catch(final Exception e) {
   		e.printStackTrace();
   		
   		return;
   	}
   	
   	if(CellCache.tamperFlag) {
   		throw null;
   	}
   	
   }

   // Remembers the addressed cell so that setValue writes to the same one.
   public strictfp int get(final int x, final int y, final int z) {
      try {
			this.current = this.data[x - this.offsetX][y - this.index];
			this.offsetY = z - this.offsetZ;
			return this.current[this.offsetY];
		} catch(final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return -1;
   }
}
