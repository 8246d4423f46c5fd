/*
 * Models one village as a list of VillageDoor records. The summed door positions give an averaged
 * center and a radius, and the class counts villagers and iron golems found in a box around that
 * center. tick(int) drives it in a fixed order: door upkeep, expiry of per-entity records, a
 * villager recount every 20 ticks, a golem recount every 30 ticks, then a rare golem spawn
 * attempt. Player standing is a name-to-integer map bounded by addReputation, and entity proximity
 * is a list of VillageReputation records refreshed by touchReputation. writeToNbt and readFromNbt
 * move this state to and from a CompoundTag. Most tag names come from a static table that is
 * decrypted with DES on first use and cached, with one dynamically linked call site per name.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;
import com.mojang.authlib.GameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.Material;
import tag.CompoundTag;
import tag.TagList;
import game.Player;
import world.BlockPos;
import game.IronGolem;
import geometry.BoundingBox;
import game.GameServer;
import game.Villager;
import game.DoorBlock;

/**
 * Instances are not synchronized. Doors, doorSum, center and radius are kept in step by addDoor,
 * tickDoors and updateBounds, while readFromNbt sets them straight from stored values. A Village
 * built with the no-argument constructor has no world until setWorld is called, and every method
 * that reaches this.world needs one.
 */
public final class Village {
   /**
    * Base value that each method mixes with its own constant to form a local key. writeToNbt and
    * readFromNbt fold that key into the seeds of their tag-name lookups, and the static block
    * derives the table's DES key from it. Field initializers and static blocks run in source
    * order, so this value and map are ready before the static block below runs.
    */
   private static long cache = Bootstrap2.combine(0xe8b54f326084057fL ^ 0xf0c79c2bfd74639eL, 0xb14eff495de80987L ^ 0x32fce6418c69d5c0L, MethodHandles.lookup().lookupClass()).update(0xc0fcf45e62b1bb6bL ^ 0xc0fc3b9383b7ada0L);
   /**
    * Most recent tick number given to tick(int) or restored by readFromNbt; every age check in the
    * class measures against it.
    */
   private int tickCounter;
   private World world;
   /**
    * Doors that belong to the village. doorSum must stay equal to the sum of their positions,
    * because updateBounds divides it by this list's size.
    */
   private List doors = Lists.newArrayList();
   /**
    * Tick recorded by markUpdated; canSpawnGolem reads 0 as never marked.
    */
   private int lastMarkedTick;
   /**
    * Horizontal reach from center. updateBounds keeps it at 32 or more while doors exist and sets
    * it to 0 when none do.
    */
   private int radius;
   private BlockPos center;
   /**
    * Villager count from the last updatePopulation, refreshed every 20 ticks; tick(int) allows one
    * golem per ten villagers.
    */
   private int population;
   /**
    * Last activity value of the most recently added door, read by getTicksSinceUpdate.
    */
   private int lastDoorAddTick;
   /**
    * Golem count from updateGolems, raised by one after each spawn in tick(int) so the cap holds
    * until the next recount.
    */
   private int golemCount;
   /**
    * Player name to Integer reputation. As a TreeMap it iterates names in sorted order, which
    * fixes the order of the reputation entries that writeToNbt writes.
    */
   private TreeMap reputations;
   /**
    * VillageReputation records, each pairing an entity with the tick it was last touched;
    * removeStaleDoors prunes them.
    */
   private List repEntries;
   /**
    * Encrypted tag-name strings filled by the static block; slot i is decrypted lazily into
    * decrypted[i].
    */
   private static String[] strings;
   /**
    * Running sum of door positions, added to in addDoor and subtracted from in tickDoors.
    */
   private BlockPos doorSum;
   /**
    * Per-slot cache of decrypted strings; null means the slot has not been decrypted yet.
    */
   private static String[] decrypted;
   /**
    * Per-thread cipher objects keyed by thread id, so each thread reuses its own Cipher,
    * SecretKeyFactory and IV instead of building them on every decryption.
    */
   private static Map map = new HashMap<>(13);
   /**
    * When true, each branch guarded by this flag throws a NullPointerException through throw null.
    */
   public static boolean debugFlag;

   /**
    * Counts iron golems in the same box that updatePopulation uses: center ± radius on x and z,
    * center ± 4 on y. For example, center (100, 64, 200) with radius 32 gives x 68..132, y 60..68
    * and z 168..232.
    */
   private strictfp void updateGolems() {
      this.golemCount = this.world.getEntities(IronGolem.class, new BoundingBox(this.center.getX() - this.radius, this.center.getY() - 4, this.center.getZ() - this.radius, this.center.getX() + this.radius, this.center.getY() + 4, this.center.getZ() + this.radius)).size();
   }

   /**
    * Picks a door by score. A door whose getDistance is at most 256 scores its getLastVisit value,
    * a farther door scores distance × 1000, and the lowest score wins. A door at distance 300
    * scores 300000, so it loses to any near door whose last-visit value is lower. The strict <
    * keeps the first door on ties, and an empty list returns null.
    */
   public strictfp VillageDoor findNearestDoor(BlockPos pos) {
      VillageDoor nearest = null;
      int best = Integer.MAX_VALUE;
      Iterator iterator = this.doors.iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (!iterator.hasNext()) {
               return nearest;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         VillageDoor door = (VillageDoor)iterator.next();
         int distance = door.getDistance(pos);
         int score;
         // The multiplier ranks far doors by distance among themselves while still letting one win
         // when no near door scores lower.
         if (distance > 256) {
            score = distance * 1000;
            if (debugFlag) {
               throw null;
            }
         } else {
            score = door.getLastVisit();
         }

         if (score < best) {
            nearest = door;
            best = score;
         }
      }
   }

   /**
    * Returns the entity of the VillageReputation record nearest the given entity, or null when
    * repEntries is empty. The <= comparison lets a later record at equal distance replace an
    * earlier one.
    */
   public strictfp Entity nearestEntity(Entity entity) {
      double best = Double.MAX_VALUE;
      VillageReputation nearest = null;
      Iterator iterator = this.repEntries.iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         // Breaking out of this block means another record remains to be measured; falling through
         // means the scan is done and a result is returned.
         search: {
            Entity result;
            FlowException error;
            try {
               if (iterator.hasNext()) {
                  break search;
               }

               if (nearest == null) {
                  result = null;
                  return result;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException e2) {
                  error = e2;
                  throw unwrap(error);
               }
            }

            try {
               if (debugFlag) {
                  throw null;
               }

               result = nearest.entity;
               if (debugFlag) {
                  throw null;
               }

               return result;
            } catch (FlowException e) {
               error = e;
            }

            throw unwrap(error);
         }

         VillageReputation entry = (VillageReputation)iterator.next();
         double distance = entry.entity.distanceTo(entity);
         if (distance <= best) {
            nearest = entry;
            best = distance;
         }
      }
   }

   /**
    * Returns the door with the smallest getDistance to pos, keeping the first one on ties, or null
    * when the village has no doors.
    */
   public strictfp VillageDoor nearestDoor(BlockPos pos) {
      VillageDoor nearest = null;
      int best = Integer.MAX_VALUE;
      Iterator iterator = this.doors.iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (!iterator.hasNext()) {
               return nearest;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         VillageDoor door = (VillageDoor)iterator.next();
         int distance = door.getDistance(pos);
         if (distance < best) {
            nearest = door;
            best = distance;
         }
      }
   }

   /**
    * True when markUpdated has never run (lastMarkedTick is 0) or at least 3600 ticks have passed
    * since it did. With lastMarkedTick 1000, tick 4600 gives 3600 and true, while tick 4599 gives
    * false. A mark made on tick 0 is indistinguishable from no mark.
    */
   public strictfp boolean canSpawnGolem() {
      long key = cache ^ (0x18220656a9ae235aL ^ 0x18227b7976db9680L);
      FlowException error;
      try {
         if (this.lastMarkedTick == 0) {
            return true;
         }

         if (this.tickCounter - this.lastMarkedTick >= 3600) {
            return true;
         }
      } catch (FlowException e) {
         try {
            throw unwrap(e);
         } catch (FlowException e2) {
            error = e2;
            throw unwrap(error);
         }
      }

      try {
         if (debugFlag) {
            throw null;
         }

         return false;
      } catch (FlowException e) {
         error = e;
      }

      throw unwrap(error);
   }

   /**
    * Recomputes center and radius from doorSum and doors, so callers must change both of those
    * first. The center is the integer mean of the door positions, truncated toward zero by int
    * division. The radius is the integer square root of the largest door distance from that
    * center, plus one, and is never less than 32.
    */
   private strictfp void updateBounds() {
      long key = cache ^ (0x36cc4e6f957e3665L ^ 0x36cc0e140248d8caL);
      int size = this.doors.size();
      try {
         // With no doors there is nothing to average, and dividing by zero would throw. The
         // village therefore collapses to the origin with radius 0, which makes isInside false
         // everywhere.
         if (size == 0) {
            this.center = new BlockPos(0, 0, 0);
            this.radius = 0;
            if (debugFlag) {
               throw null;
            }

            return;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      // Example: doors at x 10, 11 and 13 give a doorSum x of 34, so the center x is 34 / 3 = 11.
      this.center = new BlockPos(this.doorSum.getX() / size, this.doorSum.getY() / size, this.doorSum.getZ() / size);
      int maxDistance = 0;
      Iterator iterator = this.doors.iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         measure: {
            try {
               if (iterator.hasNext()) {
                  break measure;
               }

               // Example: a largest distance of 1600 gives sqrt 40 and radius 41; a largest
               // distance of 100 gives 11, which is raised to 32.
               this.radius = Math.max(32, (int)Math.sqrt(maxDistance) + 1);
            } catch (FlowException e) {
               throw unwrap(e);
            }

            if (debugFlag) {
               throw null;
            }

            break;
         }

         // The new center must already be set, because each door is measured against it.
         maxDistance = Math.max(((VillageDoor)iterator.next()).getDistance(this.center), maxDistance);
      }
   }

   /**
    * Adds amount to the name's current reputation, starting from 0 if the name is absent. It
    * passes the sum to MathUtil.clamp with -30 and 10, stores the result under the name and
    * returns it. The isTrusted threshold of -15 lies inside these limits.
    */
   public strictfp int addReputation(String name, int amount) {
      int reputation = MathUtil.clamp(this.getReputation(name) + amount, -30, 10);
      this.reputations.put(name, reputation);
      return reputation;
   }

   /**
    * Appends a door and updates derived state in the order updateBounds needs: the list first so
    * its size counts the door, then doorSum, then the bounds. lastDoorAddTick takes the door's own
    * last activity, not tickCounter.
    */
   public strictfp void addDoor(VillageDoor door) {
      this.doors.add(door);
      this.doorSum = this.doorSum.add(door.getPos());
      this.updateBounds();
      this.lastDoorAddTick = door.getLastActivity();
   }

   /**
    * Leaves world null; setWorld must be called before tick or any query that reads the world.
    */
   public Village() {
      this.doorSum = BlockPos.ZERO;
      this.center = BlockPos.ZERO;
      this.reputations = new TreeMap();
      this.repEntries = Lists.newArrayList();
   }

   /**
    * Same starting state as the no-argument constructor, with the world set: no doors, center at
    * the origin, and empty reputations and records.
    */
   public Village(World world) {
      this.doorSum = BlockPos.ZERO;
      this.center = BlockPos.ZERO;
      this.reputations = new TreeMap();
      this.repEntries = Lists.newArrayList();
      this.world = world;
   }

   /**
    * Writes every persisted int field, then a list of door compounds, then a list of reputation
    * compounds keyed by profile id. Each siteN seed is a literal mixed with key, so these names
    * depend on cache. When FlowState.current() returns null, the loops below start in state 1 and
    * write the doors in list order.
    */
   public strictfp void writeToNbt(CompoundTag tag) {
      long key = cache ^ (0x1f8882b32aa87ecaL ^ 0x1f88981049e1dc94L);
      tag.putInt(site0(1571939350 ^ 1571927190, 0xc5b309feb6274f2L ^ 0x1242d9b68d761c1dL ^ key), this.population);
      tag.putInt(site1(-754714594 ^ -754712587, 0x68bc7d39177ce9c0L ^ 0x3fab8a00d56ed648L ^ key), this.radius);
      tag.putInt(site2(-769591991 ^ -769601948, 0x6b6958598a092510L ^ 0x2bc370dbb4c42640L ^ key), this.golemCount);
      tag.putInt(site3(1387881469 ^ 1387875550, 0xcf9d7e06c5cf793dL ^ 0xb58b98c5379e6e78L ^ key), this.lastDoorAddTick);
      tag.putInt(site4(446491590 ^ 446466478, 0xf5f884cb212d9d6dL ^ 0xad27dc15d3a0c779L ^ key), this.tickCounter);
      // Captured once; the loops below test it to choose their starting state and whether the
      // reputation list is written.
      String[] flow = FlowState.current();
      tag.putInt(site5(1884429405 ^ 1884440290, 0x94154709621aedaaL ^ 0xfed23bbd05088f64L ^ key), this.lastMarkedTick);
      tag.putInt(site6(-1643582053 ^ -1643597138, 0xdc7789de7b9f654aL ^ 0xea07177120320214L ^ key), this.center.getX());
      String[] flowCopy = flow;
      tag.putInt(site7(-675996963 ^ -675987797, 0xbe048f8d45423529L ^ 0xe7cefceedf1e292fL ^ key), this.center.getY());
      tag.putInt(site8(1202384327 ^ 1202371462, 0x93e43e2731cf6ddfL ^ 0xd6e1bcacbc6983f3L ^ key), this.center.getZ());
      tag.putInt(site9(939223189 ^ 939210964, 0x18ece9e36f290b3bL ^ 0x3d330ab86f066318L ^ key), this.doorSum.getX());
      tag.putInt(site10(-699491530 ^ -699498143, 0xdde5dae08d720c8L ^ 0x64e9ad0a05de82edL ^ key), this.doorSum.getY());
      tag.putInt(site11(34056981 ^ 34050712, 0x450494f1e65568fL ^ 0x116055c9ef26d76bL ^ key), this.doorSum.getZ());
      TagList doorList = new TagList();
      Iterator iterator = this.doors.iterator();
      FlowException error;
      int state;
      try {
         if (flowCopy == null) {
            state = 1;
         } else {
            state = 0;
         }
      } catch (FlowException e) {
         error = e;
         throw unwrap(error);
      }

      // Two-state loop: state 1 asks the iterator for another door, and state 0 takes it and
      // writes it. Once the doors run out, the door list is stored and the reputation pass begins.
      while(true) {
         Object next;
         if (state != 0) {
            if (iterator.hasNext()) {
               state = 0;
               continue;
            }

            // Stored only after the last door has been added, so the list put into the tag is
            // complete.
            tag.putList(site12(990136145 ^ 990147130, 0x773b3ac8a787cc51L ^ 0x12a0223eb822c179L ^ key), doorList);
            TagList reputationList = new TagList();
            // Reuses next to hold the key iterator of reputations; names come out sorted because
            // the map is a TreeMap.
            next = this.reputations.keySet().iterator();
            if (flowCopy == null) {
               Object names = next;
               FlowException nameError;
               int nameState;
               try {
                  if (flowCopy == null) {
                     nameState = 1;
                  } else {
                     nameState = 0;
                  }
               } catch (FlowException e) {
                  nameError = e;
                  throw unwrap(nameError);
               }

               // Same two-state loop as the door pass: nameState 1 checks hasNext, and nameState 0
               // consumes one name.
               while(true) {
                  Object current;
                  advance: {
                     if (nameState == 0) {
                        try {
                           current = names;
                           if (flowCopy != null) {
                              break advance;
                           }
                        } catch (FlowException e) {
                           nameError = e;
                           break;
                        }

                        if (debugFlag) {
                           throw null;
                        }

                        String name = (String)((Iterator)current).next();
                        CompoundTag entry = new CompoundTag();
                        // Saves the profile id as a string instead of the name. A name the user
                        // cache cannot resolve to a profile is left out of the saved list but
                        // stays in memory.
                        GameProfile profile = GameServer.instance().getUserCache().getProfileByName(name);
                        try {
                           if (profile == null) {
                              nameState = 1;
                              continue;
                           }

                           entry.putString(site13(388184368 ^ 388189091, 0x4d6cf52bb39a9ad0L ^ 0x779e54930f2f5002L ^ key), profile.getId().toString());
                           entry.putInt("", (Integer)this.reputations.get(name));
                           reputationList.add(entry);
                        } catch (FlowException e) {
                           throw unwrap(e);
                        }

                        if (debugFlag) {
                           throw null;
                        }

                        nameState = 1;
                        continue;
                     }

                     current = names;
                  }

                  if (!((Iterator)current).hasNext()) {
                     // Written after every name has been visited; with flowCopy null, this ends
                     // the method.
                     tag.putList(site14(-1282893635 ^ -1282879990, 0x3e620a286c5ae9ffL ^ 0xe5c0ab5d3d8070aL ^ key), reputationList);
                     if (flowCopy == null) {
                        return;
                     }

                     nameState = 1;
                     continue;
                  }

                  nameState = 0;
               }

               throw unwrap(nameError);
            }
         } else {
            try {
               next = iterator.next();
            } catch (FlowException e) {
               error = e;
               break;
            }

            if (debugFlag) {
               throw null;
            }
         }

         // Each door becomes one compound holding its position, both offsets and its last
         // activity; readFromNbt reads the same shape back to rebuild a VillageDoor.
         VillageDoor door = (VillageDoor)next;
         CompoundTag doorTag = new CompoundTag();
         doorTag.putInt("", door.getPos().getX());
         doorTag.putInt("", door.getPos().getY());
         doorTag.putInt("", door.getPos().getZ());
         doorTag.putInt(site15(1514152583 ^ 1514172311, 0xb9e4cb9475ac9963L ^ 0xf8cf008b2285ec04L ^ key), door.getOffsetX());
         doorTag.putInt(site16(871474843 ^ 871488931, 0xd8c7ff7d96e6dc3bL ^ 0xf1c0b950e6c61f7bL ^ key), door.getOffsetZ());
         doorTag.putInt(site17(134825698 ^ 134829594, 0x6346624205c78455L ^ 0x23e8bbbdc65b2cccL ^ key), door.getLastActivity());
         doorList.add(doorTag);
         // Back to checking for the next door.
         state = 1;
      }

      throw unwrap(error);
   }

   /**
    * Finds the closest online player among names that pass isTrusted, meaning names whose
    * reputation is -15 or lower. Names with no matching player in this world are skipped. The <=
    * lets a later player at equal distance win, and the result is null when no name qualifies.
    */
   public strictfp Player nearestPlayer(Entity entity) {
      double best = Double.MAX_VALUE;
      Player nearest = null;
      Iterator iterator = this.reputations.keySet().iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (!iterator.hasNext()) {
               return nearest;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         String name = (String)iterator.next();
         if (this.isTrusted(name)) {
            Player player = this.world.getPlayerByName(name);
            if (player != null) {
               double distance = player.distanceTo(entity);
               if (distance <= best) {
                  nearest = player;
                  best = distance;
               }
            }
         }
      }
   }

   /**
    * Ticks between the current tick and the last activity of the most recently added door;
    * negative if that activity is later than tickCounter.
    */
   public strictfp int getTicksSinceUpdate() {
      return this.tickCounter - this.lastDoorAddTick;
   }

   public strictfp boolean hasNoDoors() {
      return this.doors.isEmpty();
   }

   /**
    * Marks the current tick so canSpawnGolem starts its 3600-tick wait from here.
    */
   public strictfp void markUpdated() {
      this.lastMarkedTick = this.tickCounter;
   }

   /**
    * Per-tick update, with the tick number supplied by the caller. Door upkeep and record expiry
    * run on every call, before the periodic recounts, so the counts use bounds left after dead
    * doors are removed. The spawn step needs golemCount below population / 10, more than 20 doors
    * and a 1-in-7000 roll.
    */
   public strictfp void tick(int tickCounter) {
      long key = cache ^ (0x5b7bdfcd44fd5c55L ^ 0x5b7b8a4c1481d08cL);
      populationCheck: {
         try {
            this.tickCounter = tickCounter;
            this.tickDoors();
            this.removeStaleDoors();
            // Villagers are recounted only on multiples of 20; a negative tick that is a multiple
            // still gives remainder 0.
            if (tickCounter % 20 != 0) {
               break populationCheck;
            }

            this.updatePopulation();
         } catch (FlowException e) {
            throw unwrap(e);
         }

         if (debugFlag) {
            throw null;
         }
      }

      golemCheck: {
         try {
            // Golems are recounted on multiples of 30, so a tick that is a multiple of 60 runs
            // both recounts.
            if (tickCounter % 30 != 0) {
               break golemCheck;
            }

            this.updateGolems();
         } catch (FlowException e) {
            throw unwrap(e);
         }

         if (debugFlag) {
            throw null;
         }
      }

      // Integer division: 35 villagers allow 3 golems, and fewer than 10 allow none, so small
      // villages return at the next check.
      int maxGolems = this.population / 10;
      FlowException error;
      try {
         if (this.golemCount >= maxGolems) {
            return;
         }

         // Villages with 20 or fewer doors never reach the spawn roll.
         if (this.doors.size() <= 20) {
            return;
         }
      } catch (FlowException e) {
         try {
            throw unwrap(e);
         } catch (FlowException e2) {
            error = e2;
            throw unwrap(error);
         }
      }

      try {
         if (debugFlag) {
            throw null;
         }

         // nextInt(7000) returns 0 with probability 1/7000 on each eligible tick.
         if (this.world.random.nextInt(7000) != 0) {
            return;
         }
      } catch (FlowException e) {
         error = e;
         throw unwrap(error);
      }

      if (debugFlag) {
         throw null;
      }

      // Searches near the center for a clear 2×4×2 space; null after ten failed tries means no
      // spawn this tick.
      Vec3i spawn = this.findSpawnPoint(this.center, 2, 4, 2);
      if (spawn != null) {
         IronGolem golem = new IronGolem(this.world);
         golem.setPositionAndUpdate(spawn.getX(), spawn.getY(), spawn.getZ());
         this.world.spawnEntity(golem);
         // Counted at once so the following ticks see the new golem before the next 30-tick
         // recount.
         this.golemCount += 1;
      }
   }

   /**
    * Refreshes the record for this entity, matched by reference, to the current tick, or appends a
    * new record when none exists. The loop stops at the first match, so at most one record is
    * updated per call.
    */
   public strictfp void touchReputation(Entity entity) {
      Iterator iterator = this.repEntries.iterator();
      if (debugFlag) {
         throw null;
      }

      VillageReputation entry;
      do {
         if (!iterator.hasNext()) {
            this.repEntries.add(new VillageReputation(entity, this.tickCounter));
            return;
         }

         entry = (VillageReputation)iterator.next();
      } while(entry.entity != entity);

      entry.tick = this.tickCounter;
   }

   /**
    * Returns the stored value, or 0 for a name with no entry; addReputation adds to this value.
    */
   public strictfp int getReputation(String name) {
      long key = cache ^ (0x6ee806ee4ba360f9L ^ 0x6ee87376dd873e06L);
      Integer reputation = (Integer)this.reputations.get(name);
      int value;
      try {
         if (reputation != null) {
            value = reputation;
            if (debugFlag) {
               throw null;
            }

            return value;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      value = 0;
      return value;
   }

   /**
    * Runs once per tick. With chance 1 in 50 it resets every door's cooldown, then drops doors
    * whose block is no longer a wooden door or whose last activity is more than 1200 ticks from
    * tickCounter in either direction. Removal subtracts the door's position from doorSum, calls
    * setOpen(true) and removes the door through the iterator, avoiding a
    * ConcurrentModificationException. Bounds are recomputed once at the end, and only if a door
    * was removed.
    */
   private strictfp void tickDoors() {
      long key = cache ^ (0xa1be768d3c26b811L ^ 0xa1be4e23a94ebeebL);
      int changed = 0;
      int reset;
      try {
         if (this.world.random.nextInt(50) == 0) {
            reset = 1;
            if (debugFlag) {
               throw null;
            }
         } else {
            reset = 0;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      int resetCooldowns = reset;
      Iterator iterator = this.doors.iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         remaining: {
            FlowException error;
            try {
               if (iterator.hasNext()) {
                  break remaining;
               }

               // Nothing was removed, so center and radius still match the door list and
               // updateBounds is skipped.
               if (changed == 0) {
                  return;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException e2) {
                  error = e2;
                  throw unwrap(error);
               }
            }

            try {
               if (debugFlag) {
                  throw null;
               }

               this.updateBounds();
            } catch (FlowException e) {
               error = e;
               throw unwrap(error);
            }

            if (debugFlag) {
               throw null;
            }

            return;
         }

         VillageDoor door = (VillageDoor)iterator.next();
         cooldown: {
            try {
               if (resetCooldowns == 0) {
                  break cooldown;
               }

               door.resetCooldown();
            } catch (FlowException e) {
               throw unwrap(e);
            }

            if (debugFlag) {
               throw null;
            }
         }

         // Leaving this block falls through to removal; continue keeps the door.
         stale: {
            try {
               if (!this.isDoorBlock(door.getPos())) {
                  break stale;
               }

               // Example: tickCounter 5000 and last activity 3700 differ by 1300, over 1200, so
               // the door is removed; 3800 differs by exactly 1200 and the door stays.
               if (Math.abs(this.tickCounter - door.getLastActivity()) <= 1200) {
                  continue;
               }
            } catch (FlowException e) {
               throw unwrap(e);
            }

            if (debugFlag) {
               throw null;
            }
         }

         // doorSum must lose this position before updateBounds runs at the end, or the mean would
         // still count the removed door.
         this.doorSum = this.doorSum.subtract(door.getPos());
         changed = 1;
         door.setOpen(true);
         iterator.remove();
      }
   }

   /**
    * Tries ten random positions around origin, with x and z offsets in -8..7 and y offset in
    * -3..2. It returns the first candidate that is inside the village radius and passes isClear,
    * as a Vec3i. If all ten fail, the result is null.
    */
   private strictfp Vec3i findSpawnPoint(BlockPos origin, int sizeX, int sizeY, int sizeZ) {
      int attempt = 0;
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (attempt >= 10) {
               return null;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         // nextInt(16) - 8 gives -8..7 and nextInt(6) - 3 gives -3..2; each attempt draws three
         // random numbers.
         BlockPos candidate = origin.offset(this.world.random.nextInt(16) - 8, this.world.random.nextInt(6) - 3, this.world.random.nextInt(16) - 8);
         found: {
            FlowException error;
            try {
               if (!this.isInside(candidate)) {
                  break found;
               }

               // The size travels as a BlockPos only to carry its three extents.
               if (!this.isClear(new BlockPos(sizeX, sizeY, sizeZ), candidate)) {
                  break found;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException e2) {
                  error = e2;
                  throw unwrap(error);
               }
            }

            try {
               if (debugFlag) {
                  throw null;
               }

               return new Vec3i(candidate.getX(), candidate.getY(), candidate.getZ());
            } catch (FlowException e) {
               error = e;
            }

            throw unwrap(error);
         }

         attempt++;
      }
   }

   /**
    * Returns the door with the same x and z as pos and a y within 1, else null. Positions beyond
    * the radius are rejected before any door is scanned; radius × radius is int arithmetic.
    * Example: a door at (10, 64, 5) matches queries at y 63, 64 and 65 but not 66.
    */
   public strictfp VillageDoor getDoorAt(BlockPos pos) {
      long key = cache ^ (0x6628e6144ba07351L ^ 0x6628bbfb0c502f2dL);
      try {
         // Uses >, so a point exactly on the radius is still scanned, whereas isInside uses < and
         // excludes it.
         if (this.center.distanceSq(pos) > this.radius * this.radius) {
            return null;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      Iterator iterator = this.doors.iterator();
      if (debugFlag) {
         throw null;
      }

      FlowException error;
      while(true) {
         if (!iterator.hasNext()) {
            return null;
         }

         VillageDoor door = (VillageDoor)iterator.next();
         try {
            if (door.getPos().getX() != pos.getX()) {
               continue;
            }

            if (door.getPos().getZ() != pos.getZ()) {
               continue;
            }
         } catch (FlowException e) {
            try {
               throw unwrap(e);
            } catch (FlowException e2) {
               error = e2;
               break;
            }
         }

         try {
            if (debugFlag) {
               throw null;
            }

            if (Math.abs(door.getPos().getY() - pos.getY()) > 1) {
               continue;
            }
         } catch (FlowException e) {
            error = e;
            break;
         }

         if (debugFlag) {
            throw null;
         }

         return door;
      }

      throw unwrap(error);
   }

   /**
    * Adds amount to every stored reputation through addReputation, so each result stays within its
    * bounds. Replacing the value of an existing TreeMap key is not a structural change, so the key
    * iterator is not disturbed.
    */
   public strictfp void decayReputations(int amount) {
      Iterator iterator = this.reputations.keySet().iterator();
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (!iterator.hasNext()) {
               return;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         this.addReputation((String)iterator.next(), amount);
      }
   }

   /**
    * Restores the fields that writeToNbt writes. Doors are appended to whatever the list holds,
    * and center, radius and doorSum are taken as stored, not recomputed from the doors. Each tag
    * name comes from its own siteN, which must yield the same string as its writeToNbt counterpart
    * for the values to round-trip.
    */
   public strictfp void readFromNbt(CompoundTag tag) {
      long key = cache ^ (0xbb6d6fbe1a485916L ^ 0xbb6d1150563c95c4L);
      this.population = tag.getInt(site18(505394894 ^ 505386800, 0x48f3e016b34367a1L ^ 0x1f6afa72607b10b7L ^ key));
      this.radius = tag.getInt(site19(445118368 ^ 445106387, 0x103948016985f211L ^ 0x67ebf623ea301ba9L ^ key));
      this.golemCount = tag.getInt(site20(974526004 ^ 974529653, 0x6875e3cbfeae1bb9L ^ 0x32114b47f1077f14L ^ key));
      this.lastDoorAddTick = tag.getInt(site21(1626584382 ^ 1626582359, 0x571a6e7f80784321L ^ 0x59b85af408ac0daeL ^ key));
      this.tickCounter = tag.getInt(site22(1766215397 ^ 1766227885, 0x50d395ec14990d73L ^ 0xc56f0364bbeac2L ^ key));
      this.lastMarkedTick = tag.getInt(site23(-1362824729 ^ -1362826445, 0x75da589f315e99c4L ^ 0x600537d8c3dd5efL ^ key));
      this.center = new BlockPos(tag.getInt(site24(-1955755226 ^ -1955756371, 0x9b30655deef2b27fL ^ 0xffc63b92a376e916L ^ key)), tag.getInt(site25(-1437408023 ^ -1437431059, 0xc5e0515c80dbb77aL ^ 0x84dadfba1adb0f9aL ^ key)), tag.getInt(site26(-1666450433 ^ -1666478156, 0xc6f692c43f9f2443L ^ 0xbcc448aed58406faL ^ key)));
      this.doorSum = new BlockPos(tag.getInt(site27(-423907163 ^ -423900579, 0xfd9ec13e9e00352bL ^ 0xb3620926853d1933L ^ key)), tag.getInt(site28(-1940438089 ^ -1940424445, 0x5e5573b7f0d2f874L ^ 0x6124e877c32a1436L ^ key)), tag.getInt(site29(591699275 ^ 591714637, 0x980808dcd21859d2L ^ 0xddcc459f7573cb18L ^ key)));
      // 10 is the NBT type id for compound tags, so the list is read as compound elements.
      TagList doorList = tag.getList(site30(-984375164 ^ -984364206, 0x6a25ea5e7b3423bfL ^ 0x295cd8fd16ef1e9cL ^ key), 10);
      int index = 0;
      if (debugFlag) {
         throw null;
      }

      for(; index < doorList.size(); index++) {
         CompoundTag doorTag = doorList.getCompound(index);
         // Rebuilt from the three position ints plus the offset and activity values written for
         // each door.
         VillageDoor door = new VillageDoor(new BlockPos(doorTag.getInt(""), doorTag.getInt(""), doorTag.getInt("")), doorTag.getInt(site31(-1322161799 ^ -1322179071, 0x1ce052526568a2L ^ 0x6f849c093442f133L ^ key)), doorTag.getInt(site32(2099269890 ^ 2099279418, 0x3d9f63a8976d0711L ^ 0x606d11e86f576daL ^ key)), doorTag.getInt(site33(1445689312 ^ 1445670335, 0x1d7f82b6dc244610L ^ 0x231f40d9e5ffcab5L ^ key)));
         this.doors.add(door);
      }

      TagList reputationList = tag.getList(site34(134878061 ^ 134896140, 0x1322c633c3ef8ed5L ^ 0x6447205ef1a0914cL ^ key), 10);
      int entryIndex = 0;
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (entryIndex >= reputationList.size()) {
               return;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         CompoundTag entry = reputationList.getCompound(entryIndex);
         // An entry holding a profile id is resolved through the user cache to its current name,
         // and unknown ids are skipped; UUID.fromString throws IllegalArgumentException on a
         // malformed id. Other entries carry the name directly as a string.
         if (entry.hasKey(site35(846267675 ^ 846268057, 0xd311a2647ac6cc0dL ^ 0x881b25e3e12f9978L ^ key))) {
            GameProfile profile = GameServer.instance().getUserCache().getProfileById(UUID.fromString(entry.getString(site36(-1246555663 ^ -1246534814, 0xc1edd627b2844bdeL ^ 0xfb1f13d2210cef80L ^ key))));
            try {
               if (profile != null) {
                  this.reputations.put(profile.getName(), entry.getInt(""));
                  if (debugFlag) {
                     throw null;
                  }
               }
            } catch (FlowException e) {
               throw unwrap(e);
            }
         } else {
            this.reputations.put(entry.getString(site37(1704651359 ^ 1704644098, 0xa0d3a7bcccc9eb4aL ^ 0xf543c5870cb919fcL ^ key)), entry.getInt(""));
         }

         entryIndex++;
      }
   }

   /**
    * Counts villagers in the same box as updateGolems; an empty count clears every reputation.
    */
   private strictfp void updatePopulation() {
      long key = cache ^ (0x492c95d9ed410679L ^ 0x492c88f92a86659aL);
      List villagers = this.world.getEntities(Villager.class, new BoundingBox(this.center.getX() - this.radius, this.center.getY() - 4, this.center.getZ() - this.radius, this.center.getX() + this.radius, this.center.getY() + 4, this.center.getZ() + this.radius));
      try {
         this.population = villagers.size();
         if (this.population != 0) {
            return;
         }

         this.reputations.clear();
      } catch (FlowException e) {
         throw unwrap(e);
      }

      if (debugFlag) {
         throw null;
      }
   }

   /**
    * True only for a DoorBlock whose material is WOOD. Any other block counts as not a door, which
    * makes tickDoors drop the door.
    */
   private strictfp boolean isDoorBlock(BlockPos pos) {
      long key = cache ^ (0x25ee183024777772L ^ 0x25ee3e6ccbc70373L);
      Block block = this.world.getBlockState(pos).getBlock();
      FlowException error;
      try {
         if (!(block instanceof DoorBlock)) {
            return false;
         }

         if (block.getMaterial() != Material.WOOD) {
            return false;
         }
      } catch (FlowException e) {
         try {
            throw unwrap(e);
         } catch (FlowException e2) {
            error = e2;
            throw unwrap(error);
         }
      }

      try {
         if (debugFlag) {
            throw null;
         }

         return true;
      } catch (FlowException e) {
         error = e;
      }

      throw unwrap(error);
   }

   public strictfp BlockPos getCenter() {
      return this.center;
   }

   /**
    * Requires a solid top on the block under pos and no solid block inside the size box. The box
    * runs size.x blocks from pos.x - size.x / 2, size.y blocks upward from pos.y, and size.z
    * blocks from pos.z - size.z / 2. For size (2, 4, 2) at (10, 64, 10) that is x 9..10, y 64..67
    * and z 9..10, 16 blocks, and the first solid one returns false.
    */
   private strictfp boolean isClear(BlockPos size, BlockPos pos) {
      long key = cache ^ (0xe1a3477633bc7cf1L ^ 0xe1a31e78451dc031L);
      try {
         if (!World.hasSolidTop(this.world, pos.down())) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      int startX = pos.getX() - size.getX() / 2;
      int startZ = pos.getZ() - size.getZ() / 2;
      int x = startX;
      if (debugFlag) {
         throw null;
      }

      while(true) {
         try {
            if (x >= startX + size.getX()) {
               return true;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         int y = pos.getY();
         if (debugFlag) {
            throw null;
         }

         while(true) {
            // Once y passes the top, x advances and the outer loop restarts y at pos.y.
            rowCheck: {
               try {
                  if (y < pos.getY() + size.getY()) {
                     break rowCheck;
                  }
               } catch (FlowException e) {
                  throw unwrap(e);
               }

               x++;
               if (debugFlag) {
                  throw null;
               }

               break;
            }

            int z = startZ;
            if (debugFlag) {
               throw null;
            }

            while(true) {
               // Once z passes its end, y advances and the middle loop restarts z at startZ.
               columnCheck: {
                  try {
                     if (z < startZ + size.getZ()) {
                        break columnCheck;
                     }
                  } catch (FlowException e) {
                     throw unwrap(e);
                  }

                  y++;
                  if (debugFlag) {
                     throw null;
                  }

                  break;
               }

               try {
                  if (this.world.getBlockState(new BlockPos(x, y, z)).getBlock().isSolid()) {
                     return false;
                  }
               } catch (FlowException e) {
                  throw unwrap(e);
               }

               z++;
            }
         }
      }
   }

   public strictfp int getPopulation() {
      return this.population;
   }

   /**
    * Returns the list itself, not a copy.
    */
   public strictfp List getDoors() {
      return this.doors;
   }

   public strictfp int getDoorCount() {
      return this.doors.size();
   }

   public strictfp int getRadius() {
      return this.radius;
   }

   public strictfp void setWorld(World world) {
      this.world = world;
   }

   /**
    * Walks repEntries and, through the iterator, drops each record whose entity is no longer alive
    * or whose last touch is more than 300 ticks from tickCounter in either direction. Example:
    * tickCounter 1000 and tick 650 differ by 350, so that record is removed.
    */
   private strictfp void removeStaleDoors() {
      Iterator iterator = this.repEntries.iterator();
      if (debugFlag) {
         throw null;
      }

      FlowException error;
      while(true) {
         try {
            if (!iterator.hasNext()) {
               return;
            }
         } catch (FlowException e) {
            throw unwrap(e);
         }

         VillageReputation entry = (VillageReputation)iterator.next();
         expired: {
            try {
               if (!entry.entity.isAlive()) {
                  break expired;
               }

               if (Math.abs(this.tickCounter - entry.tick) <= 300) {
                  continue;
               }
            } catch (FlowException e) {
               try {
                  throw unwrap(e);
               } catch (FlowException e2) {
                  error = e2;
                  break;
               }
            }

            try {
               if (debugFlag) {
                  throw null;
               }
            } catch (FlowException e) {
               error = e;
               break;
            }
         }

         try {
            iterator.remove();
         } catch (FlowException e) {
            error = e;
            break;
         }

         if (debugFlag) {
            throw null;
         }
      }

      throw unwrap(error);
   }

   /**
    * True when the reputation is -15 or lower; a name with no entry reads as 0 and is false.
    * nearestPlayer uses this to pick which players to consider.
    */
   public strictfp boolean isTrusted(String name) {
      long key = cache ^ (0xb2302b81ecb5df2cL ^ 0xb23006e056040d77L);
      try {
         if (this.getReputation(name) <= -15) {
            return true;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      return false;
   }

   /**
    * True when the squared distance from center is strictly below radius squared. With radius 0
    * nothing is inside, since a squared distance cannot be negative.
    */
   public strictfp boolean isInside(BlockPos pos) {
      long key = cache ^ (0x449db6f155ece644L ^ 0x449de44e0a220297L);
      try {
         if (this.center.distanceSq(pos) < this.radius * this.radius) {
            return true;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      return false;
   }

   // Decrypts the table entry for the given slot once and caches the result.
   private static final strictfp String decryptString(int index, long seed) {
      // XORs index with the low 15 bits of seed and a constant to find the table slot. The first
      // call for a slot decrypts the entry and caches it, and later calls return the cached
      // string.
      try {
         int slot = index ^ (int)(seed & 0x7FFFL) ^ 1318;
         if (decrypted[slot] == null) {
            Object[] cipherState;
            cached: {
               try {
                  // Cipher objects are kept per thread, since a Cipher holds state between init
                  // and doFinal and cannot be shared mid-use.
                  Long threadId = Thread.currentThread().getId();
                  cipherState = (Object[])map.get(threadId);
                  if (cipherState != null) {
                     break cached;
                  }

                  cipherState = new Object[3];
                  cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[1] = SecretKeyFactory.getInstance("DES");
                  cipherState[2] = new IvParameterSpec(new byte[8]);
                  map.put(threadId, cipherState);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment4935", e);
               }

               if (debugFlag) {
                  throw null;
               }
            }

            // Key bytes are the seed in big-endian order: byte 0 is the top 8 bits and byte i the
            // i-th byte from the top. A seed of 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(seed >>> 56);
            int i = 1;
            while(i < 8) {
               keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
               i++;
               if (debugFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cipherState[1]).generateSecret(spec);
            ((Cipher)cipherState[0]).init(2, secretKey, (IvParameterSpec)cipherState[2]);
            // ISO-8859-1 maps each char 0..255 to exactly one byte, so the stored chars come back
            // as the original ciphertext bytes.
            byte[] bytes = strings[slot].getBytes("ISO-8859-1");
            decrypted[slot] = bytesToString(((Cipher)cipherState[0]).doFinal(bytes));
         }

         return decrypted[slot];
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through rethrow unchanged.
         throw rethrow(thrown);
      }
   }

   /**
    * Decodes bytes into chars with a UTF-8-style scheme. Values below 0xC0 become one char as they
    * are, 0xC0..0xDF start a two-byte char, and higher lead bytes start a three-byte char only
    * when two more bytes remain; otherwise that lead byte is skipped. C3 A9 gives (3 << 6) | 41 =
    * 233, and E2 82 AC gives (2 << 12) | (2 << 6) | 44 = 8364.
    */
   private static final strictfp String bytesToString(byte[] bytes) {
      int count = 0;
      int length;
      // One char per byte is an upper bound, because multi-byte sequences produce fewer chars;
      // count tracks the real length.
      char[] chars = new char[length = bytes.length];
      int i = 0;
      while(i < length) {
         int value;
         // Bytes 0x80..0xBF reaching this branch are taken as chars 128..191 rather than rejected.
         if ((value = 255 & bytes[i]) < 192) {
            chars[count++] = (char)value;
            if (debugFlag) {
               throw null;
            }
         } else if (value < 224) {
            char high = (char)((char)(value & 31) << 6);
            i++;
            char combined = (char)(high | (char)(bytes[i] & 63));
            chars[count++] = combined;
            if (debugFlag) {
               throw null;
            }
         } else if (i < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            i++;
            char middle = (char)(high | (char)(bytes[i] & 63) << 6);
            i++;
            char combined = (char)(middle | (char)(bytes[i] & 63));
            chars[count++] = combined;
         }

         i++;
         if (debugFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * Returns its argument unchanged, so throw unwrap(e) rethrows the same exception.
    */
   private static final strictfp FlowException unwrap(FlowException error) {
      return error;
   }

   /**
    * Creates a mutable call site of the requested type. Its first target gathers the call's
    * arguments into an Object[] and passes them, after lookup, the site itself and name, to the
    * handle from constantHandle(). That handle's type, (Lookup, MutableCallSite, String, Object[])
    * → Object, matches bootstrapConstant, and explicitCastArguments adapts the Object result to
    * the site's String return.
    */
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = lookup;
         arguments[1] = site;
         arguments[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment4935" + " : " + name + " : " + type.toString(), e);
      }

      if (debugFlag) {
         throw null;
      }

      return site;
   }

   /**
    * Decrypts the string for (index, seed), then replaces the site's target with a constant handle
    * that drops the int and long arguments. Later calls through the site return the same string
    * without decrypting or looking at their arguments.
    */
   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      String value = decryptString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] parameters = new Class[]{int.class, long.class};
      site.setTarget(MethodHandles.dropArguments(handle, 0, parameters));
      return value;
   }

   // Loads the encrypted string table.
   static {
      // Builds a DES/CBC decryptor from a key derived from cache, then reads length-prefixed
      // chunks. Each segment starts with a 16-char chunk, and after each chunk the next char gives
      // the next chunk's length. Every chunk is decrypted, decoded by bytesToString, interned and
      // stored in order. The first segment ends by switching to a second one, and the end of the
      // second publishes strings together with an empty 37-slot decrypted cache.
      try {
         long seed = cache ^ (0x106901f512c26e3cL ^ 0x106923a01687a1cdL);
         Cipher cipher;
         Cipher decryptor = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(seed >>> 56);
         int i = 1;
         while(i < 8) {
            keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
            i++;
            if (debugFlag) {
               throw null;
            }
         }

         decryptor.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] values = new String[37];
         int count = 0;
         String data = "";
         int length = "".length();
         int chunk = 16;
         int offset = -1;
         outer:
         while(true) {
            // Steps past the length char, or from -1 to 0 at the start, onto the first char of the
            // chunk.
            offset++;
            String part = data.substring(offset, offset + chunk);
            int phase = -1;
            if (debugFlag) {
               throw null;
            }

            do {
               String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch(phase) {
               // Second segment: store the value, then read the next chunk length or finish.
               case 0:
                  values[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if (debugFlag) {
                        throw null;
                     }

                     break;
                  }

                  // Published only after every chunk is stored; decrypted starts empty so each
                  // slot decrypts on first use.
                  strings = values;
                  decrypted = new String[37];
                  if (debugFlag) {
                     throw null;
                  }

                  break outer;
               // First segment: at its end, the reader is reset for the second segment, starting
               // again with a 16-char chunk.
               default:
                  values[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if (debugFlag) {
                        throw null;
                     }

                     continue outer;
                  }

                  data = "";
                  length = "".length();
                  chunk = 16;
                  offset = -1;
                  break;
               }

               offset++;
               part = data.substring(offset, offset + chunk);
               phase = 0;
            } while(!debugFlag);

            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws its argument under an unchecked generic cast, letting checked exceptions escape
    * without a throws clause. The RuntimeException return type only lets callers write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Supplies the population key for writeToNbt. On first use it links a call site of type (int,
    * long) → String through bootstrapHandle() and keeps it in cell 0. A LinkageError is kept in
    * the cell instead and rethrown on every later call.
    */
   private static String site0(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) → String type that BootstrapLinker.site
         // checked at link time.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle of a static Village method with bootstrapType(). A reflective
    * failure is converted by BootstrapLinker.failure and, like any LinkageError, is cached and
    * rethrown by get().
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(Village.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) → CallSite, the shape of bootstrap above.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * (int, long) → String, the type every siteN call site must have.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Radius key for writeToNbt; cell 2, linked and called like site0.
    */
   private static String site1(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Golem count key for writeToNbt; cell 3.
    */
   private static String site2(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Key for lastDoorAddTick in writeToNbt; cell 4.
    */
   private static String site3(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Key for tickCounter in writeToNbt; cell 5.
    */
   private static String site4(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Key for lastMarkedTick in writeToNbt; cell 6.
    */
   private static String site5(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center x key in writeToNbt; cell 7.
    */
   private static String site6(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center y key in writeToNbt; cell 8.
    */
   private static String site7(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center z key in writeToNbt; cell 9.
    */
   private static String site8(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum x key in writeToNbt; cell 10.
    */
   private static String site9(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum y key in writeToNbt; cell 11.
    */
   private static String site10(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum z key in writeToNbt; cell 12.
    */
   private static String site11(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Door list key in writeToNbt; cell 13.
    */
   private static String site12(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Profile id key inside each saved reputation entry; cell 14.
    */
   private static String site13(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(14, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Reputation list key in writeToNbt; cell 15.
    */
   private static String site14(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(15, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Offset x key inside each door compound; cell 16.
    */
   private static String site15(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(16, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Offset z key inside each door compound; cell 17.
    */
   private static String site16(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(17, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Last activity key inside each door compound; cell 18.
    */
   private static String site17(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(18, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Population key for readFromNbt; cell 19. It must yield the same string as site0.
    */
   private static String site18(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(19, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Radius key for readFromNbt; cell 20, paired with site1.
    */
   private static String site19(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(20, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Golem count key for readFromNbt; cell 21, paired with site2.
    */
   private static String site20(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(21, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * lastDoorAddTick key for readFromNbt; cell 22, paired with site3.
    */
   private static String site21(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(22, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * tickCounter key for readFromNbt; cell 23, paired with site4.
    */
   private static String site22(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(23, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * lastMarkedTick key for readFromNbt; cell 24, paired with site5.
    */
   private static String site23(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(24, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center x key for readFromNbt; cell 25, paired with site6.
    */
   private static String site24(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(25, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center y key for readFromNbt; cell 26, paired with site7.
    */
   private static String site25(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(26, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Center z key for readFromNbt; cell 27, paired with site8.
    */
   private static String site26(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(27, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum x key for readFromNbt; cell 28, paired with site9.
    */
   private static String site27(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(28, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum y key for readFromNbt; cell 29, paired with site10.
    */
   private static String site28(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(29, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * doorSum z key for readFromNbt; cell 30, paired with site11.
    */
   private static String site29(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(30);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(30, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Door list key for readFromNbt; cell 31, paired with site12.
    */
   private static String site30(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(31);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(31, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Door offset x key for readFromNbt; cell 32, paired with site15.
    */
   private static String site31(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(32);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(32, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Door offset z key for readFromNbt; cell 33, paired with site16.
    */
   private static String site32(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(33);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(33, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Door last activity key for readFromNbt; cell 34, paired with site17.
    */
   private static String site33(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(34);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(34, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Reputation list key for readFromNbt; cell 35, paired with site14.
    */
   private static String site34(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(35);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(35, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Key whose presence marks a reputation entry as id-based; cell 36. It must yield site13's
    * string for saved entries to resolve by id.
    */
   private static String site35(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(36);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(36, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Key of the id string parsed as a UUID; cell 37, paired with site13.
    */
   private static String site36(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(37);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(37, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Name key, read only for reputation entries that lack the id key; cell 38.
    */
   private static String site37(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(38);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(38, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 39 caches the handle of a static Village method with constantType(); bootstrap uses it
    * as the first target of every call site.
    */
   private static MethodHandle constantHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(39);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(39, MethodHandles.lookup().findStatic(Village.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(39, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(39, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, MutableCallSite, String, Object[]) → Object, the shape of bootstrapConstant.
    */
   private static MethodType constantType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Holds one link result per cell, either a value or the LinkageError that linking raised, so a
    * failed link fails the same way on every call.
    */
   private static final class BootstrapLinker {
      /**
       * 40 cells: 0 and 2..38 for site0..site37, 1 for bootstrapHandle, and 39 for constantHandle.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(40);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps whichever result reached the cell first when threads race. Every
       * caller then returns that stored result, so all threads share one call site per cell.
       */
      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap method with (lookup, name, type) and checks that it returned a CallSite
       * whose target type equals the requested type in arguments[2]. Errors pass through
       * unchanged, and other throwables are wrapped in BootstrapMethodError, a LinkageError that
       * the siteN methods catch and cache.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts a bootstrap with at least two parameters and a Lookup first. It runs the bootstrap
       * and passes the result through an identity handle for the Class in arguments[2]. Other
       * shapes and non-Error failures become a BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               return result;
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective exception to a LinkageError. A LinkageError cause is returned as it
       * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * become their matching errors and anything else becomes an IncompatibleClassChangeError,
       * with the original cause, or the exception itself, attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            LinkageError cause = (LinkageError)thrown.getCause();
            return cause;
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
         }
      }

      /**
       * Same unchecked rethrow as Village.rethrow, used for failures raised by invokeExact in the
       * siteN methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
