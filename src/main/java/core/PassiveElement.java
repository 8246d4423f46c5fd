package core;

import java.util.Random;

public final class PassiveElement extends Element
{
   public static transient boolean guard;

   @Override public strictfp Layer getLayer()
   {
      return Layer.TRANSPARENT;
   }

   public PassiveElement(final ElementKind kind, final boolean eastOpen)
   {
      super(kind, eastOpen);
      setCategory(Category.strings);
   }

   @Override protected strictfp boolean canCopy()
   {
      return true;
   }

   @Override public strictfp boolean isSolid()
   {
      return false;
   }

   @Override public strictfp int dropCount(final Random entRand)
   {
      return 0;
   }
}
