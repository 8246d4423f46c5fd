/*
 * Defines a jungle biome whose wide flag, set in the constructor, controls tree density and spawn
 * lists. It picks tree and grass generators through weighted random rolls and adds melons and
 * vines during decoration. The static initialiser builds three log and leaf states when the class
 * loads, before any instance exists. getTreeGenerator passes those states to each generator it
 * creates. decorate runs the parent's decoration first and then places its own features at offsets
 * from the given position.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;
import client.OldLeavesBlock;
import __.RandomStrollGoal;
import __.Placer;
import worldgen.Wanderer;

public final class JungleBiome extends Biome {
   /**
    * Holds jungle log, jungle leaves without decay checks, and oak leaves without decay checks, in
    * that order; all three are set in the static block.
    */
   private static transient BlockState stateA;
   private static transient BlockState stateB;
   private static transient BlockState stateC;
   private static transient long rk = Bootstrap2.combine(0xb09f535a43f3c4c3L ^ 0x26daa760df540459L, 0x59696e519dc98f7fL ^ 0xb986cec210ce5b01L, MethodHandles.lookup().lookupClass()).update(0xa48a6ddebd138d47L ^ 0xa48a7626dbf93755L);
    public static transient boolean flowGuard;
   /**
    * Set only in the constructor. When true, it drops the ocelot entry, sets 2 trees per chunk
    * instead of 50, and removes the Placer choice from getTreeGenerator.
    */
   private transient boolean wide;

   @Override
   public strictfp WorldGenerator getGrassGenerator(Random random) {
      long rc = rk ^ (0x3c0e0e7907b65df5L ^ 0x3c0e02c9a4db53f9L);
      // nextInt(4) == 0 gives ferns one time in four and grass otherwise.
      if (random.nextInt(1984394831 ^ 1984394827) == 0) {
         TallGrassGenerator generator = new TallGrassGenerator(TallGrassBlock.GrassType.FERN);
         if (flowGuard) {
            throw null;
         }
         return generator;
      }
      return new TallGrassGenerator(TallGrassBlock.GrassType.GRASS);
   }

   @Override
   public strictfp AbstractTreeGenerator getTreeGenerator(Random random) {
      long rc = rk ^ (0xd55ddc5041972725L ^ 0xd55d9e9a8b61cbcbL);
      String[] rb = FlowState.current();
      AbstractTreeGenerator generator;
      // The first roll is nextInt(10), and 0 returns the shared treeGenerator, about one time in
      // ten.
      int roll = random.nextInt(-1284760721 ^ -1284760731);
      // a non-null guard array skips straight to the mega/small tree choice
      if (rb == null) {
         if (roll == 0) {
            if (flowGuard) {
               throw null;
            }
            generator = this.treeGenerator;
            if (flowGuard) {
               throw null;
            }
            return generator;
         }

         // Otherwise nextInt(2) == 0 builds a RandomStrollGoal with jungle log and oak leaves,
         // covering half of the remaining cases.
         roll = random.nextInt(-633732630 ^ -633732632);
         if (roll == 0) {
            if (flowGuard) {
               throw null;
            }
            generator = new RandomStrollGoal(stateA, stateC);
            if (flowGuard) {
               throw null;
            }
            return generator;
         }
      }

      // Wide biomes skip the Placer branch and fall through to the small tree.
      roll = this.wide ? 1 : 0;
      if (rb != null || roll == 0) {
         if (rb == null) {
            if (flowGuard) {
               throw null;
            }
            // nextInt(3) == 0 picks a Placer with arguments 10 and 20, one time in three among the
            // remaining non-wide rolls.
            roll = random.nextInt(944420778 ^ 944420777);
            if (flowGuard) {
               throw null;
            }
         }

         try {
            if (roll == 0) {
               generator = new Placer(false, -577785888 ^ -577785878, -1458927774 ^ -1458927754, stateA, stateB);
               if (flowGuard) {
                  throw null;
               }
               return generator;
            }
         } catch (FlowException e) {
            throw rethrow(e);
         }
      }

      // The second argument is 4 + nextInt(7), which ranges from 4 to 10.
      return new SmallTreeGenerator(false, (-918759356 ^ -918759360) + random.nextInt(-636350915 ^ -636350918), stateA, stateB, true);
   }

   @Override
   public strictfp void decorate(World world, Random random, BlockPos pos) {
      long rc = rk ^ (0x42151f352157bdecL ^ 0x421573296bda62acL);
      // The parent's decoration runs before the melon and vine passes.
      super.decorate(world, random, pos);
      String[] tokens = FlowState.current();
      int x = random.nextInt(-907395213 ^ -907395229) + (-322920039 ^ -322920047);
      int z = random.nextInt(1233299294 ^ 1233299278) + (1189988498 ^ 1189988506);
      MelonGenerator melons = new MelonGenerator();
      // x and z each range from 8 to 23. y is nextInt of twice the surface height at that column,
      // so a surface at 70 gives 0 to 139, and a surface height of 0 makes nextInt throw.
      int y = random.nextInt(world.getHeight(pos.add(x, -617106567 ^ -617106567, z)).getY() * (-1538740243 ^ -1538740241));
      melons.generate(world, random, pos.add(x, y, z));
      VinesGenerator vines = new VinesGenerator();
      String[] guard = tokens;

      // With no FlowState tokens, the loop runs 50 times. Each pass places vines at x and z
      // offsets of 8 to 23 and a fixed y offset of 128.
      for(int i = -1635949118 ^ -1635949118; guard != null || i < (-1407609614 ^ -1407609664); ++i) {
         int vineX = random.nextInt(62064737 ^ 62064753) + (1378706216 ^ 1378706208);
         int vineY = 401399093 ^ 401399221;
         int vineZ = random.nextInt(1970222916 ^ 1970222932) + (-1919118175 ^ -1919118167);
         vines.generate(world, random, pos.add(vineX, vineY, vineZ));
         guard = tokens;
      }

   }

   public JungleBiome(int id, boolean wide) {
      super(id);
      long rc = rk ^ (0x859baf2223f3a3c8L ^ 0x859bd4aec7541527L);
      this.wide = wide;
      if (wide) {
         // A wide biome gets 2 trees per chunk, and any other gets 50.
         this.decorator.treesPerChunk = 2000605717 ^ 2000605719;
         if (flowGuard) {
            throw null;
         }
      } else {
         this.decorator.treesPerChunk = -1512742207 ^ -1512742157;
      }

      // Both variants get 25 grass and 4 flower patches per chunk.
      this.decorator.grassPerChunk = 1415652261 ^ 1415652284;
      this.decorator.flowersPerChunk = -1322159830 ^ -1322159826;
      if (!wide) {
         // Adds an ocelot entry with arguments 2, 1 and 1, only for the non-wide variant.
         this.monsterSpawns.add(new Biome.SpawnEntry(OcelotEntity.class, -1659554298 ^ -1659554300, 494828424 ^ 494828425, 1021877591 ^ 1021877590));
         if (flowGuard) {
            throw null;
         }
      }

      // Adds a Wanderer entry with arguments 10, 4 and 4 to both variants.
      this.creatureSpawns.add(new Biome.SpawnEntry(Wanderer.class, -623532511 ^ -623532501, 606759730 ^ 606759734, 1061411687 ^ 1061411683));
   }

   /**
    * Returns the exception unchanged, so the catch in getTreeGenerator rethrows the original.
    */
   private static strictfp FlowException rethrow(FlowException e) {
      return e;
   }

   static {
      stateA = Blocks.LOG.getDefaultState().withProperty(OldLogBlock.VARIANT, PlanksBlock.WoodType.JUNGLE);
      stateB = Blocks.LEAVES.getDefaultState().withProperty(OldLeavesBlock.VARIANT, PlanksBlock.WoodType.JUNGLE).withProperty(OldLeavesBlock.CHECK_DECAY, Boolean.FALSE);
      stateC = Blocks.LEAVES.getDefaultState().withProperty(OldLeavesBlock.VARIANT, PlanksBlock.WoodType.OAK).withProperty(OldLeavesBlock.CHECK_DECAY, Boolean.FALSE);
   }
}
