/*
 * An item form of a block whose stack damage value serves directly as block metadata. It tints the
 * item with the block's render colour for that metadata, and when subtype names are set it appends
 * the matching name to the unlocalized name.
 */
package game;

public class NameFormatter extends BlockItem {
   private Block coloredBlock;
   private String[] names;

   public NameFormatter(Block block, boolean hasSubtypes) {
      super(block);
      this.coloredBlock = block;
      if (hasSubtypes) {
         // With subtypes enabled, the damage value carries the subtype instead of wear.
         this.setMaxDamage(0);
         this.setHasSubtypes(true);
      }

   }

   public strictfp NameFormatter setSubtypeNames(String[] names) {
      this.names = names;
      return this;
   }

   @Override
   public strictfp int getMetadata(int damage) {
      return damage;
   }

   @Override
   public strictfp int getColorFromItemStack(ItemStack stack, int renderPass) {
      return this.coloredBlock.getRenderColor(this.coloredBlock.getStateFromMeta(stack.getItemDamage()));
   }

   @Override
   public strictfp String getUnlocalizedName(ItemStack stack) {
      if (this.names != null) {
         int metadata = stack.getItemDamage();
         // A negative or out-of-range damage value falls back to the base name; with two names,
         // damage 2 gives the plain base name.
         if (metadata >= 0 && metadata < this.names.length) {
            return new StringBuilder(String.valueOf(super.getUnlocalizedName(stack))).append(".").append(this.names[metadata]).toString();
         }
      }

      return super.getUnlocalizedName(stack);
   }
}
