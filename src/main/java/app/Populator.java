/*
 * Base for objects that fill in content from a Random, three int coordinates and a flag, each
 * instance starting with its own PopulatorState from the registry defaults.
 */
package app;

import java.util.Random;

public abstract class Populator {
   public static transient boolean flagged;
   protected transient PopulatorState state;

   public Populator() {
      this.state = PopulatorRegistry.defaults.createState();
   }

   public abstract void populate(
      final Random random, final int x, final int y, final int z, final boolean flag
   );

   public strictfp PopulatorState getState() {
      return this.state;
   }
}
