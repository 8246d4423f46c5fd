package __;

public final class PackedBits {
   public byte[] data;
   private int yShift;
   private int xShift;

   public PackedBits(byte[] data, int size) {
      this.data = data;
      this.yShift = size;
      this.xShift = size + 4;
   }

   public int index(int x, int y, int z) {
      // With size 4, (x=1, y=3, z=2) gives 256|32|3 = 291, which reads the high nibble of byte
      // 145.
      int index = x << this.xShift | z << this.yShift | y;
      int shift = index >> 1;
      // two 4-bit values per byte: even indices use the low nibble, odd ones the high nibble
      return (index & 1) == 0 ? this.data[shift] & 15 : this.data[shift] >> 4 & 15;
   }
}
