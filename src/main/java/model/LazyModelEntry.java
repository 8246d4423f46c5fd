/*
 * Provides a model on demand by looking up a group in its loader's cache each time it is asked,
 * rather than holding one. If FlowState.current() returns null and no group is registered at the
 * location, it answers with ModelLoader.missingModel and a weight of 0. Otherwise it hands both
 * calls to the cached group. Because the lookup happens at call time, a group registered after
 * this entry was built is still found.
 */
package model;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import client.TextureLocation;
import client.EntryGroup$Entry;

final class LazyModelEntry implements ModelProvider {
   /**
    * Cache key, built once in the constructor from the domain and the part's name.
    */
   transient TextureLocation location;
   transient ModelLoader loader;
   private static transient long seed = Bootstrap2.combine(0x72f36b08dfe4a855L ^ 0xc9fbd639cb56e8efL,
         0x33e50b8ef7e1eefdL ^ 0x3d4ed855349c0140L, MethodHandles.lookup().lookupClass())
         .update(0x7712a9939d55d990L ^ 0x771293cd609d7b4cL);
   public static transient boolean skipFlag;

   /**
    * Reads FlowState and the loader's cache on every call, so its answer follows reloads that
    * clear and refill the cache.
    */
   public strictfp ModelSource resolve() {
      long key = seed ^ (0x3abf03360669c7d3L ^ 0x3abf5c30a8d8f403L);
      String[] flags = FlowState.current();
      ModelGroup group = (ModelGroup)ModelLoader.getModelCache(this.loader).get(this.location);
      if (flags == null && group == null) {
         try {
            if (skipFlag) {
               throw null;
            }

            ModelSource missing = ModelLoader.missingModel;
            if (skipFlag) {
               throw null;
            }

            return missing;
         } catch (FlowException e) {
            throw passThrough(e);
         }
      }

      return group.resolve();
   }

   private static final strictfp FlowException passThrough(FlowException exception) {
      return exception;
   }

   @Override
   public strictfp Object get() {
      return this.resolve();
   }

   @Override
   public strictfp int getWeight() {
      // Mirrors resolve(): an unregistered location contributes weight 0 instead of the missing
      // model.
      long key = seed ^ (0x40f0f79baa3fa35L ^ 0x40f209ab04b6166L);
      String[] flags = FlowState.current();
      ModelGroup group = (ModelGroup)ModelLoader.getModelCache(this.loader).get(this.location);
      if (flags == null && group == null) {
         try {
            if (skipFlag) {
               throw null;
            }

            int weight = 0;
            if (skipFlag) {
               throw null;
            }

            return weight;
         } catch (FlowException e) {
            throw passThrough(e);
         }
      }

      return group.getWeight();
   }

   /**
    * The location combines the given domain with the part's own name, so "step" in domain d is
    * looked up as d plus "step".
    */
   LazyModelEntry(ModelLoader loader, String domain, EntryGroup$Entry part) {
      this.loader = loader;
      this.location = new TextureLocation(domain, part.getName());
   }
}
