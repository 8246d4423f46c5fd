/*
 * A ServerWorld that mirrors another world. Its info is a DerivedWorldInfo built over the source's
 * info. A listener registered in the constructor replays every world-border change from the source
 * onto this world's own border. init takes the source's map storage and scoreboard and then binds
 * village data. saveLevel writes nothing, so no level data is saved from this view.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Motion;
import client.Profiler;
import game.BorderListener;
import game.DerivedWorldInfo;
import game.GameServer;
import game.SaveHandler;
import game.ServerWorld;
import game.SessionLockException;
import game.VillageCollection;
import game.World;

public final class GuardedView extends ServerWorld {
   private ServerWorld source;
   public static boolean failFast;
   private static long cipherKey = Bootstrap2.combine(0x1c8df50ffc675fa2L ^ 0x514f718552fec8aeL,
         0x1433621c210148f3L ^ 0xfc20ca49ba4d0344L, MethodHandles.lookup().lookupClass())
         .update(0x1d312de05e11334aL ^ 0x1d31e4c721b76b76L);

   public GuardedView(GameServer parent, SaveHandler settings, int index, ServerWorld source, Profiler options) {
      // Both the derived info and the index are fixed here, before the border listener is
      // attached.
      super(parent, settings, new DerivedWorldInfo(source.getInfo()), index, options);
      this.source = source;
      // Changes on the source's world border are mirrored onto this world's own border.
      source.getWorldBorder().addBorderListener(new BorderListener() {
         @Override
         public strictfp void onTargetChanged(Motion inventory, double value) {
            GuardedView.this.getWorldBorder().moveTo(value);
         }

         @Override
         public strictfp void onCenterChanged(Motion inventory, double minimum, double maximum) {
            GuardedView.this.getWorldBorder().setCenter(minimum, maximum);
         }

         @Override
         public strictfp void onWeightChanged(Motion inventory, double angle) {
            GuardedView.this.getWorldBorder().setWeight(angle);
         }

         @Override
         public strictfp void onModeChanged(Motion inventory, int angle) {
            GuardedView.this.getWorldBorder().setMode(angle);
         }

         @Override
         public strictfp void onMoved(Motion inventory, double min, double max, long slots) {
            GuardedView.this.getWorldBorder().moveTo(min, max, slots);
         }

         @Override
         public strictfp void onSpeedChanged(Motion inventory, double scale) {
            GuardedView.this.getWorldBorder().setSpeed(scale);
         }

         @Override
         public strictfp void onPriorityChanged(Motion inventory, int index) {
            GuardedView.this.getWorldBorder().setPriority(index);
         }
      });
   }

   /**
    * The body is empty, so saving this world never writes level data and never throws
    * SessionLockException.
    */
   @Override
   protected strictfp void saveLevel() throws SessionLockException {
   }

   @Override
   public strictfp World init() {
      long key = cipherKey ^ (0xcdbbca84027051e8L ^ 0xcdbbed374231e7c0L);
      // The same map storage object as the source is used, so village data stored under an id is
      // visible from both worlds.
      this.mapStorage = this.source.getMapStorage();
      String[] names = FlowState.current();
      this.scoreboard = this.source.getScoreboard();
      // The id depends on this world's provider, so the entry looked up is keyed by provider
      // rather than by world.
      String id = VillageCollection.fileNameForProvider(this.provider);
      VillageCollection loaded = (VillageCollection)this.mapStorage.loadData(VillageCollection.class, id);
      VillageCollection binding = loaded;
      // There are three outcomes. With no flow state and nothing stored, a new collection is
      // created and registered, and the method returns early. With no flow state and a stored
      // collection, that collection is adopted and bound. With non-null flow state, loaded is
      // bound without being assigned to villageCollection.
      if (names == null) {
         if (loaded == null) {
            if (failFast) {
               throw null;
            }
            // The fresh collection is stored under id right away, so the next init with the same
            // provider finds it through loadData.
            this.villageCollection = new VillageCollection(this);
            this.mapStorage.setData(id, this.villageCollection);
            if (names == null) {
               return this;
            }
            if (failFast) {
               throw null;
            }
         }

         // binding is reassigned so the setWorldsForAll call below acts on the adopted collection.
         this.villageCollection = loaded;
         binding = this.villageCollection;
         if (failFast) {
            throw null;
         }
      }

      // Points every world reference inside the collection at this view.
      binding.setWorldsForAll(this);
      return this;
   }

   /**
    * Returns its argument unchanged.
    */
   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }
}
