package __;

final class ObfuscatedStrings$1 extends ModelLayer {
   transient ObfuscatedStrings owner;
   public static transient boolean tampered;

   @Override
   protected strictfp void initModels() {
      this.innerModel = new Model(0.5F, (323298990 ^ 323298991) != 0);
      this.outerModel = new Model(1.0F, (-1108737824 ^ -1108737823) != 0);
   }

   ObfuscatedStrings$1(ObfuscatedStrings owner, LayerOwner renderer) {
      this.owner = owner;
      super(renderer);
   }
}
