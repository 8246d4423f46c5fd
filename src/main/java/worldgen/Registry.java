/*
 * Keeps a scoreboard-style registry with three parts: named Objective handles grouped by their
 * Criteria owner, Score bindings keyed first by a name and then by a handle, and Team entries
 * whose alias names point back at them. User-facing messages and labels come from an encrypted
 * string table. The static initializer loads that table, and decryptString decrypts each string on
 * first use; it is reached through per-site method handles held in CallSiteCache. Every mutating
 * method updates the maps first and then calls one of the empty on* hooks, so a subclass sees the
 * new state. No map here is synchronized, and no method takes a lock.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Entity;
import game.Criteria;
import game.Player;
import game.Scoreboard;
import game.Team;
import game.TextFormat;

public class Registry extends Scoreboard {
   /**
    * Maps a Criteria to the list of handles created with it. addHandle creates each list lazily
    * and appends to it, removeHandle removes from it, and handlesOf hands out copies.
    */
   private transient Map owners;
   /**
    * Maps a name to its handle; it is the only map built at declaration. addHandle relies on it
    * for its duplicate check, and allHandles returns a live view of it.
    */
   private transient Map handlesByName = Maps.newHashMap();
   /**
    * Fixed-size slot array allocated in the constructor. handleAt and setHandle index it directly,
    * so an index outside the array throws ArrayIndexOutOfBoundsException.
    */
   private transient Objective[] handles;
   /**
    * Two levels: binding name to an inner map of handle to Score. getBinding creates the inner
    * maps on demand, and unbind drops a name once its inner map is emptied through unbind.
    */
   private transient Map bindings;
   /**
    * Team entries by their own name, filled only by addEntry and cleared by removeEntry(Team).
    */
   private transient Map entries;
   /**
    * Alias name to Team. alias, detach and removeEntry(Team) keep it in step with each Team's own
    * aliases() collection.
    */
   private transient Map aliases;
   /**
    * Ciphertext for each slot, published once at the end of the static initializer and read by
    * decryptString.
    */
   private static transient String[] encryptedStrings;
   /**
    * Plaintext for each slot, null until decryptString fills that slot.
    */
   private static transient String[] decodedCache;
   /**
    * Thread id mapped to an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec.
    * Each thread therefore reuses its own cipher objects and never shares one Cipher instance.
    */
   private static transient Map threadCache;
   /**
    * Lazily built by getNames. The static initializer resets it to null, so the first getNames
    * call runs after the string table exists.
    */
   private static transient String[] names;
   /**
    * Per-class seed computed at load. Each method XORs it with its own constant to get a local
    * key, and folds that key into the seeds it passes to its string sites.
    */
   private static transient long seedKey = Bootstrap2.combine(
         0xb8d3966b230d5f95L ^ 0xcc33ccca66d92f22L,
         0x1e0e6137505ca6d3L ^ 0x7452d5dddfcbb49bL,
         MethodHandles.lookup().lookupClass()).update(0x281361e0072b5767L ^ 0x2813e1c499a46c12L);
   /**
    * When true, each "if (guard)" check throws a NullPointerException; no method in this class
    * assigns it.
    */
   public static transient boolean guard;

   // Decrypts the string table once when the class is loaded.
   static {
      try {
         // Created before anything can reach decryptString, which looks up and stores per-thread
         // cipher objects in this map.
         threadCache = new HashMap<>(1833264461 ^ 1833264448);
         long key = seedKey ^ (0xcfda1fedf4a06d5fL ^ 0xcfda78b256507038L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 974454621 ^ 974454623;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         // The DES key bytes are cut from the long key, one shifted slice per byte. The same long
         // therefore always yields the same key, and decryptString derives its keys from a seed in
         // the same way.
         byte[] keyBytes = new byte[2093370741 ^ 2093370749];
         keyBytes[1757158555 ^ 1757158555] = (byte)(key >>> (569554440 ^ 569554480));

         // Byte 0 is set above, so this loop fills the remaining bytes, each from the long shifted
         // further left by a multiple of the loop index.
         for(int i = -748273695 ^ -748273696; i < (2013431246 ^ 2013431238); ++i) {
            keyBytes[i] = (byte)(key << i * (-1717555021 ^ -1717555013) >>> (-931686752 ^ -931686760));
            if (guard) {
               throw null;
            }
         }

         // Uses the cipher mode, the derived key and a fresh IV array; decryptString initializes
         // its own ciphers with the same kind of IV.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-2100041834 ^ -2100041826]));
         String[] decrypted = new String[-1950914677 ^ -1950914657];
         int count = -1439058257 ^ -1439058257;
         String data = "";
         int length = "".length();
         int chunk = -981846081 ^ -981846113;
         // data is read as length-prefixed pieces. chunk holds the length of the next piece, and
         // offset is advanced to the first piece's start by the increment at the top of the loop.
         int offset = 1031274778 ^ -1031274779;

         outer:
         while(true) {
            offset++;
            String part = data.substring(offset, offset + chunk);
            int stage = -437318554 ^ 437318553;
            if (guard) {
               throw null;
            }

            do {
               // Each piece is decrypted, decoded as modified UTF-8 by decodeUtf8 and interned
               // before being stored at the next count position.
               String value = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               // A stage of zero means this is the last segment: when its pieces run out, the
               // table is published and the loop ends. Any other stage, when its pieces run out,
               // switches data, length, chunk and offset to the next segment and then sets the
               // stage to zero.
               switch(stage) {
               case 0:
                  decrypted[count++] = value;
                  if ((offset += chunk) < length) {
                     // After a piece, the char at the new offset is the length of the following
                     // piece.
                     chunk = data.charAt(offset);
                     if (guard) {
                        throw null;
                     }

                     break;
                  }

                  // encryptedStrings is published before decodedCache is allocated; decryptString
                  // reads both arrays, indexed by the same slot.
                  encryptedStrings = decrypted;
                  decodedCache = new String[1497282864 ^ 1497282852];
                  if (guard) {
                     throw null;
                  }

                  // Forces getNames to rebuild its array now that the strings it depends on can be
                  // decrypted.
                  names = null;
                  break outer;
               default:
                  decrypted[count++] = value;
                  if ((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if (guard) {
                        throw null;
                     }

                     continue outer;
                  }

                  data = "";
                  length = "".length();
                  chunk = 2051087729 ^ 2051087713;
                  offset = -1526655401 ^ 1526655400;
               }

               offset++;
               part = data.substring(offset, offset + chunk);
               stage = 1155496607 ^ 1155496607;
            } while(!guard);

            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure, including checked cipher exceptions, leaves the initializer unchanged
         // through rethrow, so the class fails to initialize instead of running with a partial
         // table.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns its argument unchanged, so each catch block rethrows the very
    * IllegalArgumentException it caught, with its stack trace and message intact.
    */
   private static final IllegalArgumentException passThrough(IllegalArgumentException e) {
      return e;
   }

   /**
    * Maps an id to a display name. Ids 0 to 2 return fixed decrypted strings. Ids inside the
    * bounded range are turned into a TextFormat and returned as a decrypted prefix plus that
    * format's name() value. Ids outside the range, an unknown format or TextFormat.RESET return
    * null.
    */
   public static final String nameFor(int id) {
      long key = seedKey ^ (0xa5830c6c1c79361dL ^ 0xa5834f928b81bcceL);

      try {
         switch(id) {
         case 0:
            // Each string site gets an index and a seed mixed with this method's key;
            // decryptString later combines the two into the slot number.
            return stringSite19(-812858318 ^ -812860667, 0xeae9a0dbf2fe7d99L ^ 0xe505fa9a881c20a5L ^ key);
         case 1:
            return stringSite22(712269637 ^ 712268892, 0x3878f9e4d9f80971L ^ 0x420d56d664dda865L ^ key);
         case 2:
            return stringSite21(-1805963826 ^ -1805944455, 0x5ee5cb5b96fa1429L ^ 0x148275b4fab6e29bL ^ key);
         default:
            if (id < (-593411886 ^ -593411887) || id > (-411753277 ^ -411753263)) {
               return null;
            }

            if (guard) {
               throw null;
            }

            // The id is shifted down by a fixed offset to reach TextFormat indices, because the
            // low ids are taken by the three fixed names.
            TextFormat dir = TextFormat.of(id - (-1570940012 ^ -1570940009));
            if (dir == null || dir == TextFormat.RESET) {
               return null;
            }

            if (guard) {
               throw null;
            }

            return (new StringBuilder(stringSite20(-19000705 ^ -18994297, 0xe5850be1ee617187L ^ 0x8ffc1a05479dea71L ^ key))).append(dir.name()).toString();
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }
   }

   /**
    * Turns a name back into a number. Three fixed names are compared case-insensitively, while the
    * prefixed form uses case-sensitive startsWith. A name that matches nothing returns the final
    * fallback constant, and a null name throws NullPointerException at the first equalsIgnoreCase.
    */
   public static final int parseLevel(String name) {
      long key = seedKey ^ (0x90365074bf5b3b75L ^ 0x9036169613b2ae32L);

      try {
         if (name.equalsIgnoreCase(stringSite10(2015919825 ^ 2015913607, 0x47a47239e66f0772L ^ 0x6e699c6addf822acL ^ key))) {
            return 1501934245 ^ 1501934245;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      try {
         if (name.equalsIgnoreCase(stringSite11(-732877967 ^ -732879435, 0x195f96fd1cf1a10eL ^ 0x74fab4968d2b925fL ^ key))) {
            return -1139551669 ^ -1139551670;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      try {
         if (name.equalsIgnoreCase(stringSite12(1243375887 ^ 1243368198, 0x5b271cd169c6cd91L ^ 0x8a7a11111a1d208L ^ key))) {
            return -336646890 ^ -336646892;
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      try {
         if (name.startsWith(stringSite13(-329372709 ^ -329357323, 0x639a588659b29d17L ^ 0x7329e5bb4d086ca5L ^ key))) {
            // The prefix is decrypted a second time, through another site, to measure its length,
            // and the remainder after it is parsed as a TextFormat.
            TextFormat dir = TextFormat.parse(name.substring(stringSite14(736208062 ^ 736206150, 0x976e31456f3deb76L ^ 0xfd1725bdfdd06f14L ^ key).length()));
            // Formats with a negative level() are rejected here and fall through to the fallback
            // return, the same as unparsable names.
            if (dir != null && dir.level() >= 0) {
               if (guard) {
                  throw null;
               }

               // Adds a fixed offset to the format's level so results stay clear of the values
               // returned for the three fixed names.
               return dir.level() + (-2138112738 ^ -2138112739);
            }
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      return -1836851271 ^ 1836851270;
   }

   /**
    * Builds the names array once, with one nameFor call per index, and then returns that same
    * array on every call; entries can be null where nameFor returns null, and any caller that
    * writes into it changes what later callers see.
    */
   public static final String[] getNames() {
      long key = seedKey ^ (0x492e0582e38893c3L ^ 0x492e4ebffaf5a5ffL);
      if (names == null) {
         names = new String[-2037912776 ^ -2037912789];
         int i = -1416789537 ^ -1416789537;
         if (guard) {
            throw null;
         }

         for(; i < (1418516580 ^ 1418516599); ++i) {
            names[i] = nameFor(i);
         }
      }

      return names;
   }

   /**
    * Links a string site. The first target collects the call's int and long into an Object[] and
    * calls bootstrapString with the caller, this site and the name inserted in front.
    * bootstrapString then retargets the site, so only the first call decrypts.
    */
   private static final CallSite bootstrapCallSite(Lookup caller, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[]{caller, site, name};
         // insertArguments binds the three leading arguments. explicitCastArguments then adapts
         // the Object return and the boxed parameters to the site's (int,long)String type, which
         // invokeExact in the stringSite methods requires exactly.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 966593895 ^ 966593895, args), type));
      } catch (Exception e) {
         // The wrapping exception's message carries the site name and type to show which link
         // failed.
         throw new RuntimeException(" /trolmoment7092" + " : " + name + " : " + type.toString(), e);
      }

      if (guard) {
         throw null;
      }

      return site;
   }

   /**
    * handlesByName is initialized at its declaration; the constructor creates the other
    * per-instance maps and the slot array.
    */
   public Registry() {
      this.owners = Maps.newHashMap();
      this.bindings = Maps.newHashMap();
      this.handles = new Objective[105199611 ^ 105199592];
      this.entries = Maps.newHashMap();
      this.aliases = Maps.newHashMap();
   }

   /**
    * Returns whatever setHandle last stored at si, or null if nothing was stored or removeHandle
    * cleared the slot.
    */
   public Objective handleAt(int si) {
      return this.handles[si];
   }

   public void setHandle(int si, Objective handle) {
      this.handles[si] = handle;
   }

   /**
    * Looks up only registered names; a handle that exists only in the slot array is not found
    * here.
    */
   public Objective getHandle(String name) {
      return (Objective)this.handlesByName.get(name);
   }

   /**
    * Rejects names longer than the limit, then acts based on FlowState.current(). When that call
    * returns null, a duplicate name throws; otherwise a new Objective is created, appended to its
    * owner's list and indexed by name. When it returns non-null, nothing is created or stored, and
    * the handle looked up by name, possibly null, is passed to onHandleAdded and returned.
    */
   public Objective addHandle(String name, Criteria owner) {
      long key = seedKey ^ (0xd02a13e27066340L ^ 0xd02ab367d5041ceL);
      String[] tokens = FlowState.current();

      try {
         if (name.length() > (1485602117 ^ 1485602133)) {
            throw new IllegalArgumentException(
               (new StringBuilder(stringSite7(-160472658 ^ -160491749, 0xa4a45eee79d31a38L ^ 0xda033dfe3d7f66d9L ^ key))).append(name).append(stringSite6(-1614046100 ^ -1614050497, 0xeb6c81d2173bfe3eL ^ 0xb5c7171bd561e336L ^ key)).toString()
            );
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      Objective handle = this.getHandle(name);
      if (tokens == null) {
         if (handle != null) {
            if (guard) {
               throw null;
            }

            throw new IllegalArgumentException(
               (new StringBuilder(stringSite9(-1009677252 ^ -1009649488, 0xe49d07c61d05f45L ^ 0x52efb7170be7a18bL ^ key))).append(name).append(stringSite8(-1705586289 ^ -1705583341, 0x86984e54ccefa048L ^ 0xab0e8b5d90fc268bL ^ key)).toString()
            );
         }

         handle = new Objective(this, name, owner);
         // The owner list is created on the first handle for that Criteria, so handlesOf sees an
         // empty result until then.
         List<Objective> list = (List)this.owners.get(owner);
         if (list == null) {
            if (guard) {
               throw null;
            }

            list = Lists.newArrayList();
            this.owners.put(owner, list);
         }

         list.add(handle);
         this.handlesByName.put(name, handle);
      }

      // The hook runs only after the handle is stored in both maps, so an override can already
      // find it through getHandle and handlesOf.
      this.onHandleAdded(handle);
      return handle;
   }

   /**
    * Detaches a handle everywhere it is referenced: the name index, the slot array, its owner's
    * list and every binding name's inner map. onHandleDetached runs last, after all of those are
    * updated.
    */
   public void removeHandle(Objective handle) {
      long key = seedKey ^ (0xcef15a210bf63029L ^ 0xcef151da86a7c9efL);
      String[] tokens = FlowState.current();
      // Removes by the handle's name, so whichever handle is registered under that name is
      // removed, even if it is a different instance.
      this.handlesByName.remove(handle.name());

      // clear the slots that hold the handle; with tokens every slot is cleared
      int i = 1404514801 ^ 1404514801;
      // With tokens null, next starts true, so the bound is checked before slot 0 is touched. The
      // scan then visits each slot index below the limit once.
      boolean next = tokens == null;
      while(true) {
         if (next) {
            if (i < (1490172831 ^ 1490172812)) {
               next = false;
               continue;
            }

            if (tokens == null) {
               break;
            }
         } else if (guard) {
            throw null;
         }

         // Without tokens, a slot is cleared only when it holds this exact instance, compared by
         // reference.
         if (tokens != null || this.handleAt(i) == handle) {
            if (tokens == null && guard) {
               throw null;
            }

            this.setHandle(i, null);
         }

         ++i;
         next = true;
      }

      List list = (List)this.owners.get(handle.owner());
      if (list != null) {
         if (guard) {
            throw null;
         }

         list.remove(handle);
         if (guard) {
            throw null;
         }
      }

      // Only this handle's Score is taken out of each inner map. Inner maps left empty stay under
      // their names, so boundNames still lists those names.
      Iterator iterator = this.bindings.values().iterator();

      while(iterator.hasNext()) {
         Map sub = (Map)iterator.next();
         if (guard) {
            throw null;
         }

         sub.remove(handle);
      }

      this.onHandleDetached(handle);
   }

   public Collection allHandles() {
      return this.handlesByName.values();
   }

   /**
    * Get-or-create. A name within the length limit always gets a Score, created and stored on
    * first request for that name and handle. The handle need not be registered through addHandle,
    * and repeated calls return the same Score instance.
    */
   public Score getBinding(String name, Objective handle) {
      long key = seedKey ^ (0x2e9430e83ea7168bL ^ 0x2e945e72bde7f9ebL);

      try {
         if (name.length() > (338305531 ^ 338305491)) {
            throw new IllegalArgumentException(
               (new StringBuilder(stringSite5(943616621 ^ 943602043, 0x34b1ae860b251ddaL ^ 0x6094de4cd8621178L ^ key))).append(name).append(stringSite4(-1559650864 ^ -1559655805, 0xc6614beedceab842L ^ 0x98cab9b5c7a668a4L ^ key)).toString()
            );
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      // The inner map for a name is created on first use and kept until unbind drops the name.
      Map<Objective, Score> sub = (Map)this.bindings.get(name);
      if (sub == null) {
         sub = Maps.newHashMap();
         this.bindings.put(name, sub);
      }

      Score result = (Score)sub.get(handle);
      if (result == null) {
         result = new Score(this, handle, name);
         sub.put(handle, result);
      }

      return result;
   }

   /**
    * Collects this handle's Score from each name's inner map and sorts them with Score.ORDER. Each
    * call builds a new list, so callers may modify it freely.
    */
   public Collection bindingsOf(Objective handle) {
      List<Score> out = Lists.newArrayList();
      Iterator iterator = this.bindings.values().iterator();
      if (guard) {
         throw null;
      }

      while(iterator.hasNext()) {
         Score binding = (Score)((Map)iterator.next()).get(handle);
         if (binding != null) {
            out.add(binding);
            if (guard) {
               throw null;
            }
         }
      }

      // Sorting happens after collection because the outer map's iteration order gives no useful
      // order.
      out.sort(Score.ORDER);
      return out;
   }

   /**
    * Flattens every inner map into one new, unsorted list. A Score appears once for each
    * name-and-handle pair.
    */
   public Collection allBindings() {
      Collection<Map<Objective, Score>> col = this.bindings.values();
      List<Score> bindings = Lists.newArrayList();
      if (guard) {
         throw null;
      }

      for(Map sub : col) {
         bindings.addAll(sub.values());
      }

      return bindings;
   }

   /**
    * Returns the live inner map when the name has bindings; writes to it change the registry. For
    * an unknown name, a fresh empty map is returned that is not stored, so writes to it are lost.
    */
   public Map bindingsFor(String name) {
      long key = seedKey ^ (0x858ceded78546b99L ^ 0x858cb7b933e85842L);
      Map<Objective, Score> map = (Map)this.bindings.get(name);
      if (map == null) {
         map = Maps.newHashMap();
      }

      return map;
   }

   /**
    * Returns a copy of the owner's list, or a new empty list, so callers cannot change the
    * registry through the result.
    */
   public Collection handlesOf(Criteria owner) {
      long key = seedKey ^ (0x3103b5398d1ef0e9L ^ 0x310384a40b0a6d26L);
      Collection owned = (Collection)this.owners.get(owner);
      ArrayList list;
      if (owned == null) {
         list = Lists.newArrayList();
         if (guard) {
            throw null;
         }

         return list;
      }

      list = Lists.newArrayList(owned);
      return list;
   }

   /**
    * Checks presence without creating anything, unlike getBinding, which would add an entry.
    */
   public boolean isBound(String name, Objective handle) {
      long key = seedKey ^ (0x5119a5e7e0af68L ^ 0x513dc22034e254L);
      Map bindings = (Map)this.bindings.get(name);
      if (bindings == null) {
         return false;
      }

      Score binding = (Score)bindings.get(handle);
      if (binding != null) {
         return true;
      }

      return false;
   }

   /**
    * A null handle drops every binding under the name and fires onEntryRemoved only if the name
    * had any. Otherwise one Score is removed. If the inner map's size then falls below the
    * threshold, the whole name is dropped and onEntryRemoved fires. If the name stays and a Score
    * was actually removed, onBound fires for that name and handle.
    */
   public void unbind(String name, Objective handle) {
      long key = seedKey ^ (0x354e54438410b332L ^ 0x354e2b622741e492L);
      if (handle == null) {
         Map map = (Map)this.bindings.remove(name);
         if (map != null) {
            this.onEntryRemoved(name);
            if (guard) {
               throw null;
            }
         }
      } else {
         Map map = (Map)this.bindings.get(name);
         if (map != null) {
            Score binding = (Score)map.remove(handle);
            // The size is checked even when remove found nothing, so an inner map already left
            // empty by removeHandle is cleaned up here.
            if (map.size() < (1805354287 ^ 1805354286)) {
               map = (Map)this.bindings.remove(name);
               if (map != null) {
                  this.onEntryRemoved(name);
                  if (guard) {
                     throw null;
                  }
               }
            } else if (binding != null) {
               this.onBound(name, handle);
               if (guard) {
                  throw null;
               }
            }
         }
      }
   }

   /**
    * Live view of the registered Teams; removals through this registry show up in it.
    */
   public Collection entries() {
      return this.entries.values();
   }

   public Collection entryNames() {
      return this.entries.keySet();
   }

   public Team getEntry(String name) {
      return (Team)this.entries.get(name);
   }

   /**
    * Looks the name up as an alias and, if found, detaches that alias from its Team. The Team
    * stays in entries, and the return value tells whether the alias existed.
    */
   public boolean removeEntry(String name) {
      long key = seedKey ^ (0xd46d8fca5c6a11cdL ^ 0xd46dc8c8f56a50ccL);
      Team entry = this.getAliasTarget(name);
      if (entry != null) {
         this.detach(name, entry);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Removes the Team by its own name and drops each of its aliases from the alias map, then fires
    * onEntryDetached. The Team's own aliases() collection is read but not cleared.
    */
   public void removeEntry(Team entry) {
      this.entries.remove(entry.name());
      Iterator iterator = entry.aliases().iterator();
      if (guard) {
         throw null;
      }

      while(iterator.hasNext()) {
         String alias = (String)iterator.next();
         this.aliases.remove(alias);
      }

      this.onEntryDetached(entry);
   }

   /**
    * Points name at the Team registered as existingName. If existingName is not an entry, it
    * returns false without changes. An alias already held by another Team is detached from it
    * first, so each alias maps to at most one Team and appears in that Team's aliases()
    * collection.
    */
   public boolean alias(String name, String existingName) {
      long key = seedKey ^ (0x1cce0d9206c1916dL ^ 0x1cce43207ba81580L);

      try {
         if (name.length() > (1758548159 ^ 1758548119)) {
            throw new IllegalArgumentException(
               (new StringBuilder(stringSite18(471844009 ^ 471827251, 0x95b683d0391d440dL ^ 0xf7a4b228afbc2fa5L ^ key))).append(name).append(stringSite17(-911681644 ^ -911698244, 0x75d9348c43a3d08fL ^ 0x5d40cab6307dbd93L ^ key)).toString()
            );
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      if (!this.entries.containsKey(existingName)) {
         return false;
      } else {
         Team source = this.getEntry(existingName);
         // Goes through removeEntry(String), which here means detaching the alias; any Team
         // registered under this name is left alone.
         if (this.getAliasTarget(name) != null) {
            this.removeEntry(name);
            if (guard) {
               throw null;
            }
         }

         // Both sides are written together, so the alias map and the Team's aliases() stay
         // consistent, as detach requires.
         this.aliases.put(name, source);
         source.aliases().add(name);
         return true;
      }
   }

   public Team getAliasTarget(String alias) {
      return (Team)this.aliases.get(alias);
   }

   /**
    * Registers a new Team under name, after the length check. An existing name throws instead of
    * replacing, so a Team instance keeps its key for as long as it stays registered.
    */
   public Team addEntry(String name) {
      long key = seedKey ^ (0xafe3e9cb7929bf48L ^ 0xafe3fb6444b8eefaL);

      try {
         if (name.length() > (-642156209 ^ -642156193)) {
            throw new IllegalArgumentException(
               (new StringBuilder(stringSite1(735238230 ^ 735235109, 0xa955021e0d73f451L ^ 0xb0fdb721d93d9940L ^ key))).append(name).append(stringSite0(-2057490701 ^ -2057487968, 0x38a3d96c3686bad1L ^ 0x66085702931bd4e5L ^ key)).toString()
            );
         }
      } catch (IllegalArgumentException e) {
         throw passThrough(e);
      }

      Team existing = this.getEntry(name);
      if (existing != null) {
         throw new IllegalArgumentException(
            (new StringBuilder(stringSite3(13765153 ^ 13789352, 0x4a4c0f3bbcd396d1L ^ 0x67d0e5d9a73a0d24L ^ key)))
               .append(name)
               .append(stringSite2(1584176508 ^ 1584190442, 0xaeefb1f73d5b350fL ^ 0xd2c6b8d9635b02f7L ^ key))
               .toString()
         );
      } else {
         Team entry = new Team(this, name);
         this.entries.put(name, entry);
         this.onEntryAdded(entry);
         return entry;
      }
   }

   /**
    * Cleans up after an entity. Null and Player sources are ignored, and so are entities that are
    * still alive. Otherwise the entity's UUID string is used as the name, all bindings under it
    * are dropped, and any alias with that name is detached.
    */
   public void handleSource(Entity src) {
      long key = seedKey ^ (0xb661d0f70d1c4200L ^ 0xb6618fcf35b2c710L);
      if (src == null || src instanceof Player) {
         return;
      }

      if (guard) {
         throw null;
      }

      if (src.isAlive()) {
         return;
      }

      if (guard) {
         throw null;
      }

      String name = src.getUniqueID().toString();
      // Passing a null handle takes unbind's drop-everything branch, so onEntryRemoved fires if
      // the UUID had bindings.
      this.unbind(name, null);
      this.removeEntry(name);
   }

   /**
    * Fired by unbind when one Score is removed and the name still has other bindings.
    */
   public void onBound(String name, Objective handle) {
   }

   public void onBindingRemoved(Score binding) {
   }

   /**
    * Fired by unbind when a name's bindings are dropped as a whole.
    */
   public void onEntryRemoved(String name) {
   }

   /**
    * Fired by removeEntry(Team) after the Team and its aliases are gone from the maps.
    */
   public void onEntryDetached(Team entry) {
   }

   /**
    * Fired by addEntry after the Team is stored, so getEntry already returns it.
    */
   public void onEntryAdded(Team entry) {
   }

   /**
    * Requires the alias to map to this exact Team instance, else IllegalStateException with the
    * Team's name in the message. It then removes the alias from the map and from the Team's
    * aliases() collection.
    */
   public void detach(String name, Team entry) {
      long key = seedKey ^ (0x4595e8f146e49cd1L ^ 0x459594d8d9e8bc71L);
      if (this.getAliasTarget(name) != entry) {
         throw new IllegalStateException(
            (new StringBuilder(stringSite16(-1086422287 ^ -1086409605, 0xb3a1a2f2e731e0feL ^ 0x9e385391668f5e19L ^ key)))
               .append(entry.name())
               .append(stringSite15(-663301483 ^ -663293520, 0x39e35af7c3f1ded8L ^ 0x38b20b1113c1f58eL ^ key))
               .toString()
         );
      } else {
         this.aliases.remove(name);
         entry.aliases().remove(name);
      }
   }

   /**
    * Called by addHandle with the handle it returns.
    */
   public void onHandleAdded(Objective handle) {
   }

   /**
    * Called by removeHandle once the handle is gone from every map and slot.
    */
   public void onHandleDetached(Objective handle) {
   }

   public void onHandleChanged(Objective handle) {
   }

   public void onHandleDetached(Team entry) {
   }

   /**
    * Live key set of binding names. It includes names whose inner maps removeHandle emptied until
    * unbind or handleSource drops them.
    */
   public Collection boundNames() {
      return this.bindings.keySet();
   }

   /**
    * Runs on a site's first call. It decrypts the string from the int and long arguments, then
    * retargets the site to a constant handle that ignores both arguments, so later calls return
    * the same String without decrypting. The value is returned so that the first call also gets
    * it.
    */
   private static final Object bootstrapString(Lookup caller, MutableCallSite site, String name, Object[] args) {
      String value = decryptString(
         ((Integer)args[0]).intValue(),
         ((Long)args[1]).longValue()
      );
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // dropArguments keeps the site's (int,long) shape around the constant, matching the type the
      // stringSite methods invoke exactly.
      site.setTarget(MethodHandles.dropArguments(handle, -2076012466 ^ -2076012466, types));
      return value;
   }

   // Decodes modified UTF-8 bytes into a string.
   private static final String decodeUtf8(byte[] strings) {
      int index = 967908194 ^ 967908194;
      int length;
      // The char array is sized to the byte count, which is an upper bound because every decoded
      // char uses at least one byte; the result is trimmed to index at the end.
      char[] characters = new char[length = strings.length];

      for(int pos = -557585597 ^ -557585597; pos < length; ++pos) {
         int c;
         // Bytes are masked to unsigned before testing. A value below the first bound, such as
         // 0x41, is a single-byte char and becomes 'A' directly.
         if ((c = (-779425342 ^ -779425475) & strings[pos]) < (-1576719563 ^ -1576719371)) {
            characters[index++] = (char)c;
            if (guard) {
               throw null;
            }
         } else if (c < (-1651832992 ^ -1651832960)) {
            char high = (char)((char)(c & (-1938462222 ^ -1938462227)) << (-1104756224 ^ -1104756218));
            ++pos;
            characters[index++] = (char)(high | (char)(strings[pos] & (-186997282 ^ -186997279)));
            if (guard) {
               throw null;
            }
         } else if (pos < length - (1191618937 ^ 1191618939)) {
            char high = (char)((char)(c & (-524000249 ^ -524000248)) << (-75762796 ^ -75762792));
            ++pos;
            char middle = (char)(high | (char)(strings[pos] & (-1322689782 ^ -1322689739)) << (248364959 ^ 248364953));
            ++pos;
            characters[index++] = (char)(middle | (char)(strings[pos] & (-692651831 ^ -692651786)));
         }

         if (guard) {
            throw null;
         }
      }

      return new String(characters, -100247662 ^ -100247662, index);
   }

   // Decrypts one string of the table on first use; the cipher objects are kept per thread.
   private static final String decryptString(int index, long seed) {
      try {
         // The slot is recovered from both the index and low bits of the seed, so a call site must
         // pass the exact pair it was built with; any other pair reaches another slot or runs past
         // the array.
         int slot = index ^ (int)(seed & (0x4d1fa21e605a1c3dL ^ 0x4d1fa21e605a63c2L)) ^ (1436205647 ^ 1436195542);
         // Each slot is decrypted at most once per thread that sees it empty. Later calls return
         // the cached String.
         if (decodedCache[slot] == null) {
            Object[] objects;
            cached: {
               try {
                  // Cipher objects are keyed by thread id, so concurrent callers never share one
                  // Cipher instance.
                  Long threadId = Thread.currentThread().getId();
                  objects = (Object[])threadCache.get(threadId);
                  if (objects != null) {
                     break cached;
                  }

                  objects = new Object[-1361018828 ^ -1361018825];
                  objects[1655928189 ^ 1655928189] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  objects[-1592308940 ^ -1592308939] = SecretKeyFactory.getInstance("DES");
                  objects[1774377703 ^ 1774377701] = new IvParameterSpec(new byte[-1053015772 ^ -1053015764]);
                  threadCache.put(threadId, objects);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment7092", e);
               }

               if (guard) {
                  throw null;
               }
            }

            // Same key layout as the static initializer, but cut from the per-string seed, so each
            // string can use its own DES key.
            byte[] bb = new byte[204097954 ^ 204097962];
            bb[-1635002017 ^ -1635002017] = (byte)(seed >>> (-1661579201 ^ -1661579257));

            for(int i = -939327624 ^ -939327623; i < (-1312479430 ^ -1312479438); ++i) {
               bb[i] = (byte)(seed << i * (252092163 ^ 252092171) >>> (428446205 ^ 428446149));
               if (guard) {
                  throw null;
               }
            }

            DESKeySpec keySpec = new DESKeySpec(bb);
            SecretKey key = ((SecretKeyFactory)objects[1509465420 ^ 1509465421]).generateSecret(keySpec);
            Cipher cipher = (Cipher)objects[-846707250 ^ -846707250];
            // The cipher is re-initialized on every miss because the key depends on the seed.
            cipher.init(-1451051247 ^ -1451051245, key, (IvParameterSpec)objects[-710529705 ^ -710529707]);
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            decodedCache[slot] = decodeUtf8(cipher.doFinal(encrypted));
         }

         return decodedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws the given Throwable without wrapping. The declared RuntimeException return lets
    * callers write "throw rethrow(t)", so the compiler treats the path as ending there.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Returns a constant string through call site cell 0. The first call links the site via the
    * bootstrap handle and stores the result, or the LinkageError, in the cell, so a failed link
    * rethrows the same error on every later call. invokeExact needs the (int,long)String type that
    * decryptType supplies.
    */
   private static String stringSite0(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Caches the handle to the call-site bootstrap in cell 1. A reflective lookup failure is turned
    * into a matching LinkageError by failure, and later calls rethrow that error.
    */
   private static MethodHandle bootstrapCallSiteHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Registry.class, "", bootstrapCallSiteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The call-site bootstrap shape: Lookup, String and MethodType in, CallSite out, matching
    * bootstrapCallSite.
    */
   private static MethodType bootstrapCallSiteType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Every string site has the (int,long)String type that stringSite methods pass to invokeExact.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and cached-error behavior as stringSite0, using cell 2.
    */
   private static String stringSite1(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 3.
    */
   private static String stringSite2(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 4.
    */
   private static String stringSite3(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 5.
    */
   private static String stringSite4(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 6.
    */
   private static String stringSite5(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 7.
    */
   private static String stringSite6(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 8.
    */
   private static String stringSite7(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 9.
    */
   private static String stringSite8(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 10.
    */
   private static String stringSite9(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 11.
    */
   private static String stringSite10(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 12.
    */
   private static String stringSite11(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 13.
    */
   private static String stringSite12(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 14.
    */
   private static String stringSite13(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 15.
    */
   private static String stringSite14(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 16.
    */
   private static String stringSite15(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 17.
    */
   private static String stringSite16(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 18.
    */
   private static String stringSite17(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 19.
    */
   private static String stringSite18(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Caches the handle to bootstrapString in cell 20, using the lookup and error handling of
    * bootstrapCallSiteHandle.
    */
   private static MethodHandle bootstrapStringHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(20, MethodHandles.lookup().findStatic(Registry.class, "", bootstrapStringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(20, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrapString: Lookup, MutableCallSite, String and Object[] in, Object out.
    * asCollector in bootstrapCallSite relies on Object[] being the last parameter.
    */
   private static MethodType bootstrapStringType() {
      Class[] parameters = new Class[]{Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same as stringSite0 with cell 21.
    */
   private static String stringSite19(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 22.
    */
   private static String stringSite20(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 23.
    */
   private static String stringSite21(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Same as stringSite0 with cell 24.
    */
   private static String stringSite22(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Holds, per numbered cell, either a linked value or the LinkageError from linking it. Cells
    * are indexed 0 through 24, so the array must be at least that long.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(
         5 ^ 28
      );
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill a cell. A thread that loses the race gets
       * the winner's entry, so every thread sees one value or one error per cell.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(
            cell, null, new CallSiteCache(value, error)
         );
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on each call, so a cell that failed to link keeps failing the
       * same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap handle and requires a CallSite whose target type equals
       * arguments[2], the requested MethodType. Errors pass through unchanged, and any other
       * Throwable is wrapped in BootstrapMethodError.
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
       * Requires a bootstrap with at least two parameters and a Lookup first. Its result is passed
       * through identity on the class in arguments[2], which checks that the result fits that
       * type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0 ^ 0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned directly.
       * Otherwise access, missing-method and missing-field cases get their matching error types,
       * and others get IncompatibleClassChangeError, with the original cause kept.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, for the string sites' invokeExact failures.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
