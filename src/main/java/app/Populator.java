package app;

import java.util.Random;

public abstract class Populator {
   public static transient boolean flagged;
   protected transient State state;

   public Populator() {
      this.state = Registry.defaults.createState();
   }

   public abstract void populate(
      final Random random, final int x, final int y, final int z, final boolean flag
   );

   public strictfp State getState() {
      return this.state;
   }
}
