/*
 * Holds one palette entry, made of a packed short id and its BlockState. The owning Palette
 * supplies the dimensions needed to turn the id into a BlockPos.
 */
package __;

import game.BlockState;
import game.Chunk;
import world.BlockPos;

public final strictfp class Palette$Entry
{
  transient Palette palette;
  private transient short id;
  private transient BlockState location;
  public static transient boolean guard;
  
  public strictfp short getId() {
    return this.id;
  }
  
  // the id packs x in bits 12-15, z in bits 8-11 and y in bits 0-7
  public strictfp BlockPos getPos() {
    // For example, id 0x3A40 gives x 3, z 10 and y 64, which are passed to toPos of the palette's
    // dimensions.
    return new BlockPos(Palette.getDimensions(this.palette).toPos(this.id >> 12 & 0xF, this.id & 0xFF, this.id >> 8 & 0xF));
  }
  
  public strictfp BlockState getLocation() {
    return this.location;
  }
  
  public Palette$Entry( final Palette palette,  final short id,  final BlockState location) {
    this.palette = palette;
    this.id = id;
    this.location = location;
  }
  
  public Palette$Entry( final Palette shortTag,  final short short1, final  Chunk state) {
    this.palette = shortTag;
    this.id = short1;
    // getPos reads palette and id, so both must be assigned before this lookup.
    this.location = state.getStateAt(getPos());
  }
}
