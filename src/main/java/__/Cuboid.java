/*
 * Carries a block position, a flag byte, an item stack and three sizes as one packet. read and
 * write walk the fields in the same order (position, flags, stack, then X, Y and Z sizes), so
 * written data reads back into the same fields. Each size travels as one unsigned byte counting
 * sixteenths of a block. dispatch hands the packet to the handler through accept, and the getters
 * return the stored fields.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import game.ItemStack;
import world.BlockPos;

public final class Cuboid implements Packet {
   /**
    * Set once in the static initializer from Bootstrap2; the full constructor mixes it into a
    * local value.
    */
   private static transient long key;
   private transient BlockPos origin;
   /**
    * After read, each size is a multiple of 1/16 between 0 and 255/16 (15.9375), since it comes
    * from one unsigned byte.
    */
   private transient float sizeX;
   private transient float sizeY;
   private transient float sizeZ;
   private transient int flags;
   private transient ItemStack material;
   private static transient BlockPos DEFAULT_ORIGIN;
   public static transient boolean guard;

   public Cuboid() {
   }

   @Override
   public strictfp void read(final PacketBuffer stream) throws IOException {
      this.origin = stream.readPosition();
      this.flags = stream.readUnsignedByte();
      this.material = stream.readItemStack();
      // A byte of 8 yields 8 / 16 = 0.5F.
      this.sizeX = (float)stream.readUnsignedByte() / 16.0F;
      this.sizeY = (float)stream.readUnsignedByte() / 16.0F;
      this.sizeZ = (float)stream.readUnsignedByte() / 16.0F;
   }

   @Override
   public strictfp void dispatch(final PacketHandler handler) {
      // Routing through accept hands this Cuboid to the handler's visit method.
      this.accept((PacketHandler)handler);
   }

   @Override
   public strictfp void write(final PacketBuffer stream) throws IOException {
      stream.writePosition(this.origin);
      stream.writeByte(this.flags);
      stream.writeItemStack(this.material);
      // The int cast truncates, so 0.53F * 16 = 8.48 becomes 8 and reads back as 0.5F; sizes that
      // are not whole sixteenths lose their remainder.
      stream.writeByte((int)(this.sizeX * 16.0F));
      stream.writeByte((int)(this.sizeY * 16.0F));
      stream.writeByte((int)(this.sizeZ * 16.0F));
   }

   public strictfp void accept(final PacketHandler visitor) {
      visitor.visit(this);
   }

   public strictfp float getSizeZ() {
      return this.sizeZ;
   }

   private static final strictfp FlowException wrap(final FlowException failure) {
      return failure;
   }

   public strictfp float getSizeY() {
      return this.sizeY;
   }

   /**
    * When FlowState.current() is null and material is non-null, the field holds material.copy()
    * instead of the caller's stack; otherwise the argument is stored as passed, including null.
    */
   public Cuboid(final BlockPos origin, final int flags, final ItemStack material, final float sizeX, final float sizeY, final float sizeZ) {
      long l = key ^ (0x526e7ef619b28589L ^ 0x526e45cbb8833b81L);
      String[] strings = FlowState.current();
      ItemStack resolved = material;

      try {
         this.origin = origin;
         this.flags = flags;
         if (strings == null && resolved != null) {
            if (guard) {
               throw null;
            }
            resolved = material.copy();
         }
      } catch (FlowException failure) {
         throw wrap(failure);
      }

      if (guard && (strings != null || material != null)) {
         throw null;
      }

      this.material = resolved;
      this.sizeX = sizeX;
      this.sizeY = sizeY;
      this.sizeZ = sizeZ;
   }

   public strictfp int getFlags() {
      return this.flags;
   }

   public strictfp BlockPos getOrigin() {
      return this.origin;
   }

   /**
    * Uses the shared DEFAULT_ORIGIN object, a fixed flags value and zero sizes.
    */
   public Cuboid(final ItemStack material) {
      this(DEFAULT_ORIGIN, -1820199641 ^ -1820199464, material, 0.0F, 0.0F, 0.0F);
   }

   public strictfp float getSizeX() {
      return this.sizeX;
   }

   public strictfp ItemStack getMaterial() {
      return this.material;
   }

   static {
      key = Bootstrap2.combine(0xf06bad53b0b822a0L ^ 0x297026fe6a01e1bbL, 0xedca8a1c4bf927c1L ^ 0x18b724a6472380f7L, MethodHandles.lookup().lookupClass()).update(0xea01ee6718eefbdfL ^ 0xea0133c60a4712cdL);
      // Built once, so every Cuboid made through the one-argument constructor refers to this same
      // BlockPos object.
      DEFAULT_ORIGIN = new BlockPos(-1969067868 ^ 1969067867, -1044672180 ^ 1044672179, -717115408 ^ 717115407);
   }
}
