/*
 * Implements a bow-like item and resolves its text through a DES-backed string table reached by
 * cached, self-rebinding call sites. A right-click starts use when the player is in creative mode
 * or holds an arrow. Releasing turns the ticks held into a draw strength, builds an ArrowEntity
 * with enchantment effects, wears the item, plays a sound, consumes an arrow unless use is
 * unlimited, and spawns the arrow only on a non-remote world. The static initializer fills strings
 * and decodedCache before any name lookup. The name-site methods link through BootstrapLinker
 * once, decode through decodeString on their first call, and return a bound constant afterwards.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Enchantment;
import entity.Element;
import game.ArrowEntity;
import game.CreativeTab;
import game.EnchantmentHelper;
import game.Item;
import game.ItemStack;
import game.Items;
import game.Player;
import game.StatList;
import game.UseAction;
import game.World;

public final class StringDecoder extends Item implements game.BowItem {

  /**
   * Encrypted entries, indexed by decodeString after its index has been unmasked; filled once by
   * the static initializer.
   */
  private static transient String[] strings;
  /**
   * Plaintext slots filled lazily by decodeString; a null slot means the entry has not been
   * decrypted yet.
   */
  private static transient String[] decodedCache;
  /**
   * Base value for every per-use key: each method XORs it with its own constant to get the key it
   * passes on, so changing it breaks every lookup.
   */
  private static transient long key = Bootstrap2.combine(0x4cb6fe1d15c90318L ^ 0x9452524e352262cdL, 0x2c8a3bc5e920a86bL ^ 0xee07664f368194c3L, MethodHandles.lookup().lookupClass()).update(0xf4f5518bd1a2479dL
      ^ 0xf4f5195fcab11cecL);

  /**
   * Filled by the static initializer from the three name-site calls, in order.
   */
  public static transient String[] names;
  /**
   * Maps a thread id to an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec,
   * so each thread builds these once and reuses them.
   */
  private static transient Map threadCiphers;

  /**
   * Read throughout; when it is true, any check that is reached runs "throw null", which throws a
   * NullPointerException.
   */
  public static transient boolean disabled;

  /**
   * The limits are XOR expressions that are folded to plain ints at construction.
   */
  public StringDecoder() {
    maxStackSize = (int) ((long) 1847534663 ^ 1847534662);
    setMaxDamage((int) ((long) 1444486240 ^ 1444486624));
    setCreativeTab(CreativeTab.DEFAULT);
  }

  /**
   * Returning BOW makes the caller treat holding use as drawing a bow.
   */
  @Override
  public strictfp UseAction getItemUseAction(ItemStack context) {
    return UseAction.BOW;
  }

  /**
   * Returns its argument unchanged, so "throw passThrough(e)" rethrows the same FlowException; the
   * nested catch-and-rethrow chains below change nothing about what escapes.
   */
  private static final strictfp FlowException passThrough(final FlowException error) {
    return error;
  }

  @Override
  public strictfp void onPlayerStoppedUsing(ItemStack context, World holder, Player state, int index) {
    // Per-method key, later XORed with another constant to form the key argument for
    // soundNameSite.
    long siteKey = key ^ (0x4fc6ef67fe4a8326L ^ 0x4fc6e2b2f6f89219L);
    // With a null marker, each labeled block below follows the normal bow path; with a non-null
    // marker, the blocks break out early, which skips steps such as the arrow check, arrow
    // consumption and the final spawn.
    String[] marker = FlowState.current();
    int unlimited;
    l1: {
      l2: {
        l3: {
          FlowException failure;
          try {
            // Creative mode alone is enough for unlimited use; the Infinity level is read only
            // when this is 0.
            unlimited = state.capabilities.isCreativeMode ? 1 : 0;
            if (marker != null) {
              break l3;
            }
            if (unlimited != 0) {
              break l2;
            }
          } catch (FlowException error) {
            try {
              throw passThrough(error);
            } catch (FlowException inner) {
              failure = inner;
              throw passThrough(failure);
            }
          }
          try {
            if (disabled) {
              throw null;
            }
            // Any Infinity level above 0 also counts as unlimited, taking the same branch as
            // creative mode.
            unlimited = EnchantmentHelper.getEnchantmentLevel(Enchantment.INFINITY, context);
          } catch (FlowException error) {
            failure = error;
            throw passThrough(failure);
          }
          if (disabled) {
            throw null;
          }
        }
        l4: {
          try {
            if (marker != null) {
              break l4;
            }
            if (unlimited > 0) {
              break l2;
            }
          } catch (FlowException failure) {
            throw passThrough(failure);
          }
          if (disabled) {
            throw null;
          }
          // Reached only when use is neither creative nor Infinity, so this value marks limited
          // use.
          unlimited = (int) ((long) -1538007675 ^ -1538007675);
        }
        if (disabled) {
          throw null;
        }
        break l1;
      }
      // Reached by the creative or Infinity branches; hasUnlimited then records whether arrows
      // need not be consumed.
      unlimited = (int) ((long) -1879518573 ^ -1879518574);
    }
    int hasUnlimited = unlimited;
    int ticks;
    l5: {
      FlowException failure;
      l6: {
        FlowException error;
        l7: {
          FlowException inner;
          l8: {
            try {
              // Unlimited use skips the inventory check; otherwise the release does nothing
              // without an arrow.
              ticks = hasUnlimited;
              if (marker != null) {
                break l5;
              }
              if (ticks != 0) {
                break l6;
              }
            } catch (FlowException nested) {
              try {
                throw passThrough(nested);
              } catch (FlowException innermost) {
                inner = innermost;
                break l8;
              }
            }
            try {
              if (disabled) {
                throw null;
              }
              ticks = state.inventory.hasItem(Items.arrow) ? 1 : 0;
              if (marker != null) {
                break l5;
              }
            } catch (FlowException nested) {
              inner = nested;
              break l8;
            }
            try {
              if (disabled) {
                throw null;
              }
              // No arrow and no unlimited use: return before any entity, sound or damage.
              if (ticks == 0) {
                return;
              }
            } catch (FlowException nested) {
              error = nested;
              break l7;
            }
            try {
              if (disabled) {
                throw null;
              }
              break l6;
            } catch (FlowException nested) {
              failure = nested;
              throw passThrough(failure);
            }
          }
          try {
            throw passThrough(inner);
          } catch (FlowException nested) {
            error = nested;
          }
        }
        try {
          throw passThrough(error);
        } catch (FlowException inner) {
          failure = inner;
          throw passThrough(failure);
        }
      }
      try {
        // The index parameter is the use time left, so this gives the ticks actually held; the
        // maximum comes from getMaxItemUseDuration, the same value onItemRightClick starts use
        // with.
        ticks = getMaxItemUseDuration(context) - index;
      } catch (FlowException error) {
        failure = error;
        throw passThrough(failure);
      }
      if (disabled) {
        throw null;
      }
    }
    int usedTicks = ticks;
    // Draw strength grows quadratically with seconds held at 20 ticks per second, e.g. 10 ticks
    // gives 0.5 s and (0.25 + 1.0) / 3 ≈ 0.417, and 20 ticks gives exactly 1.0.
    float seconds = usedTicks / 20.0F;
    float strength = (seconds * seconds + seconds * 2.0F) / 3.0F;
    l9: {
      float clamped;
      l10: {
        int comparison;
        l11: {
          l12: {
            try {
              double value = strength;
              // The comparison is done in double; anything under 0.1 returns below, e.g. 2 ticks
              // gives (0.01 + 0.2) / 3 = 0.07, so a tap releases nothing.
              comparison = value < 0.1 ? -1 : value == 0.1 ? 0 : 1;
              if (marker != null) {
                break l11;
              }
              if (comparison >= 0) {
                break l12;
              }
            } catch (FlowException failure) {
              throw passThrough(failure);
            }
            if (disabled) {
              throw null;
            }
            return;
          }
          try {
            clamped = strength;
            if (marker != null) {
              break l10;
            }
          } catch (FlowException failure) {
            throw passThrough(failure);
          }
          // Strength above 1.0 is clamped to 1.0, so holding past 20 ticks adds no speed.
          comparison = clamped > 1.0F ? 1 : clamped == 1.0F ? 0 : -1;
          if (disabled) {
            throw null;
          }
        }
        if (comparison <= 0) {
          break l9;
        }
        clamped = 1.0F;
      }
      strength = clamped;
    }
    // Arrow speed scales with strength, e.g. 0.417 draw gives 0.833 and a full draw gives 2.0.
    ArrowEntity projectile = new ArrowEntity(holder, state, strength * 2.0F);
    int check;
    l13: {
      l14: {
        FlowException error;
        try {
          // Only an exactly full draw (1.0 after clamping) takes the critical-arrow branch; any
          // other value skips it.
          check = strength > 1.0F ? 1 : strength == 1.0F ? 0 : -1;
          if (marker != null) {
            break l13;
          }
          if (check != 0) {
            break l14;
          }
        } catch (FlowException inner) {
          try {
            throw passThrough(inner);
          } catch (FlowException nested) {
            error = nested;
            throw passThrough(error);
          }
        }
        try {
          if (disabled) {
            throw null;
          }
          projectile.setIsCritical((int) ((long) -1464032479 ^ -1464032480) != 0);
        } catch (FlowException inner) {
          error = inner;
          throw passThrough(error);
        }
        if (disabled) {
          throw null;
        }
      }
      // Enchantment levels are read in sequence, each read feeding the next block's check: Power
      // here, then Punch, then Flame.
      check = EnchantmentHelper.getEnchantmentLevel(Enchantment.POWER, context);
    }
    int damageLevel = check;
    int level;
    l15: {
      l16: {
        FlowException error;
        try {
          level = damageLevel;
          if (marker != null) {
            break l15;
          }
          if (level <= 0) {
            break l16;
          }
        } catch (FlowException inner) {
          try {
            throw passThrough(inner);
          } catch (FlowException nested) {
            error = nested;
            throw passThrough(error);
          }
        }
        try {
          if (disabled) {
            throw null;
          }
          // Power adds half a point per level plus half a point, e.g. level 2 adds 2 * 0.5 + 0.5 =
          // 1.5 to the arrow's damage.
          projectile.setDamage(projectile.getDamage() + damageLevel * 0.5 + 0.5);
        } catch (FlowException inner) {
          error = inner;
          throw passThrough(error);
        }
        if (disabled) {
          throw null;
        }
      }
      // Punch level, applied as knockback only when above 0.
      level = EnchantmentHelper.getEnchantmentLevel(Enchantment.PUNCH, context);
    }
    int knockbackLevel = level;
    int current;
    l17: {
      l18: {
        FlowException error;
        try {
          current = knockbackLevel;
          if (marker != null) {
            break l17;
          }
          if (current <= 0) {
            break l18;
          }
        } catch (FlowException inner) {
          try {
            throw passThrough(inner);
          } catch (FlowException nested) {
            error = nested;
            throw passThrough(error);
          }
        }
        try {
          if (disabled) {
            throw null;
          }
          // The Punch level is passed through as the knockback strength.
          projectile.setKnockbackStrength(knockbackLevel);
        } catch (FlowException inner) {
          error = inner;
          throw passThrough(error);
        }
        if (disabled) {
          throw null;
        }
      }
      // Flame level; any positive level sets the arrow on fire for a fixed duration.
      current = EnchantmentHelper.getEnchantmentLevel(Enchantment.FLAME, context);
    }
    l19: {
      l20: {
        FlowException error;
        try {
          if (marker != null) {
            break l19;
          }
          if (current <= 0) {
            break l20;
          }
        } catch (FlowException inner) {
          try {
            throw passThrough(inner);
          } catch (FlowException nested) {
            error = nested;
            throw passThrough(error);
          }
        }
        try {
          if (disabled) {
            throw null;
          }
          projectile.setFire((int) ((long) -1182705780 ^ -1182705688));
        } catch (FlowException inner) {
          error = inner;
          throw passThrough(error);
        }
        if (disabled) {
          throw null;
        }
      }
      // Every release that gets this far wears the item, whether or not an arrow is consumed.
      context.damageItem((int) ((long) 1054992926 ^ 1054992927), state);
      // The sound name comes from a call site keyed by siteKey; pitch drops with the random roll
      // and rises with strength, e.g. roll 0 and full draw gives 1 / 1.2 + 0.5 ≈ 1.33.
      holder.playSoundAtEntity((Element) state, soundNameSite((int) ((long) 1602248056 ^ 1602237692), 0x171db96f71d0a88eL ^ 0x3065705cd61ee011L ^ siteKey), 1.0f,
          1.0f / (random.nextFloat() * 0.4f + 1.2f) + strength * 0.5F);
      // Reuses current to carry the unlimited flag into the next block.
      current = hasUnlimited;
    }
    l21: {
      FlowException error;
      l22: {
        FlowException inner;
        l23: {
          try {
            if (marker != null) {
              break l21;
            }
            // Limited use jumps to consuming one arrow; unlimited use instead sets pickupStatus
            // and skips consumption.
            if (current == 0) {
              break l22;
            }
          } catch (FlowException nested) {
            try {
              throw passThrough(nested);
            } catch (FlowException innermost) {
              inner = innermost;
              break l23;
            }
          }
          try {
            if (disabled) {
              throw null;
            }
            // Unlimited shots take this pickup status instead of costing an arrow from the
            // inventory.
            projectile.pickupStatus = (int) ((long) 909990273 ^ 909990275);
            if (marker == null) {
              break l21;
            }
          } catch (FlowException nested) {
            inner = nested;
            break l23;
          }
          try {
            if (disabled) {
              throw null;
            }
            break l22;
          } catch (FlowException nested) {
            error = nested;
            throw passThrough(error);
          }
        }
        try {
          throw passThrough(inner);
        } catch (FlowException nested) {
          error = nested;
          throw passThrough(error);
        }
      }
      try {
        // Reached only for limited use, after the release has already been validated.
        state.inventory.consumeInventoryItem(Items.arrow);
      } catch (FlowException inner) {
        error = inner;
        throw passThrough(error);
      }
      if (disabled) {
        throw null;
      }
    }
    FlowException error;
    try {
      // The use statistic is triggered on both sides, before the remote check.
      state.triggerAchievement(StatList.objectUseStats[Item.getIdFromItem(this)]);
      boolean remote = holder.isRemote;
      // Only the non-remote world spawns the arrow, so a shot is not created twice.
      if (marker != null || remote) {
        return;
      }
    } catch (FlowException inner) {
      try {
        throw passThrough(inner);
      } catch (FlowException nested) {
        error = nested;
        throw passThrough(error);
      }
    }
    try {
      if (disabled) {
        throw null;
      }
      holder.spawnEntityInWorld(projectile);
    } catch (FlowException inner) {
      error = inner;
      throw passThrough(error);
    }
    if (disabled) {
      throw null;
    }
  }

  /**
   * Must match the total that onPlayerStoppedUsing subtracts the remaining time from, or held
   * ticks come out wrong.
   */
  @Override
  public strictfp int getMaxItemUseDuration(ItemStack context) {
    return (int) ((long) -2043372603 ^ -2043313531);
  }

  /**
   * Starts drawing if the player is in creative mode or holds an arrow; otherwise the stack is
   * returned with no use started.
   */
  @Override
  public strictfp ItemStack onItemRightClick(ItemStack context, World holder, Player state) {
    // Computed but not read in the rest of this method.
    long siteKey = key ^ (0xae56d3b23e2895f6L ^ 0xae56a023d91a534eL);
    FlowException failure;
    l1: {
      try {
        if (state.capabilities.isCreativeMode) {
          break l1;
        }
        if (!state.inventory.hasItem(Items.arrow)) {
          return context;
        }
      } catch (FlowException error) {
        try {
          throw passThrough(error);
        } catch (FlowException inner) {
          failure = inner;
          throw passThrough(failure);
        }
      }
      try {
        if (disabled) {
          throw null;
        }
      } catch (FlowException error) {
        failure = error;
        throw passThrough(failure);
      }
    }
    try {
      // Starts the use countdown at the full duration; the remaining time later comes back as
      // onPlayerStoppedUsing's index.
      state.setItemInUse(context, getMaxItemUseDuration(context));
    } catch (FlowException error) {
      failure = error;
      throw passThrough(failure);
    }
    if (disabled) {
      throw null;
    }
    return context;
  }

  /**
   * Returning the stack unchanged means finishing the full use time fires nothing; firing only
   * happens on release.
   */
  @Override
  public strictfp ItemStack onItemUseFinish(ItemStack context, World holder, Player state) {
    return context;
  }

  @Override
  public strictfp int getItemEnchantability() {
    return 0xd68fd846 ^ 0xd68fd847;
  }

  /*
   * Decrypts the class's string table and resolves the names used by this class.
   * strings - the encrypted entries
   * decodedCache - entries already decrypted by decodeString
   * threadCiphers - cipher objects per thread
   */

  static {
    try {
      // DES key material for the table is derived from the class key XOR a constant, the same way
      // decodeString derives its keys.
      long initialKey = key ^ (0xc41568af86233b5aL ^ 0xc4151a2cfb408d09L);
      threadCiphers = new HashMap<>((int) ((long) -1085201081 ^ -1085201078));
      // CBC with PKCS5 padding, so each chunk is decrypted to its own padded plaintext.
      Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) 169714561 ^ 169714563);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // DES takes an 8-byte key; each byte is a successive slice of the 64-bit long, taken by a
      // left shift followed by an unsigned right shift and narrowed by the byte cast.
      byte[] rawKey = new byte[(int) ((long) 1757327975 ^ 1757327983)];
      rawKey[(int) ((long) -554834118 ^ -554834118)] = (byte) (int) (initialKey >>> (int) ((long) 208565237 ^ 208565197));
      int index = (int) ((long) 1152592504 ^ 1152592505);
      while (index < (int) ((long) -1116012222 ^ -1116012214)) {
        rawKey[index] = (byte) (int) (initialKey << index * (int) ((long) -1494979984 ^ -1494979976)
            >>> (int) ((long) 522470276 ^ 522470332));
        index++;
        if (disabled) {
          throw null;
        }
      }
      // One cipher instance, initialised once, decrypts every chunk of the table in turn.
      decryptCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(rawKey)),
          new IvParameterSpec(new byte[(int) ((long) 1324197412 ^ 1324197420)]));
      // decoded holds each plaintext in order; sI is the next free slot.
      String[] decoded = new String[(int) ((long) -571965915 ^ -571965919)];
      int sI = (int) ((long) 429377309 ^ 429377309);
      String decryptString = "";
      int length = "".length();
      // binNum is the length of the current chunk; after each chunk, the char at the next position
      // gives the following chunk's length.
      int binNum = (int) ((long) 855533696 ^ 855533728);
      int nextIndex = (int) ((long) 885827638 ^ -885827639);
      l1: while (true) {
        nextIndex++;
        // nextIndex starts just before the first chunk, so the increment above lands on its first
        // character.
        String current = decryptString.substring(nextIndex, nextIndex + binNum);
        int phase = (int) ((long) 959426496 ^ -959426497);
        if (disabled) {
          throw null;
        }
        do {
          // Chunks are turned into bytes one char per byte using ISO-8859-1, decrypted, decoded by
          // decodeBytes and interned.
          String plain = decodeBytes(decryptCipher.doFinal(current.getBytes("ISO-8859-1"))).intern();
          switch (phase) {
            case 0: {
              decoded[sI++] = plain;
              // Advancing by the chunk length reaches the next length char; past the end, the
              // table is complete and the branch below publishes it.
              if ((nextIndex += binNum) < length) {
                binNum = decryptString.charAt(nextIndex);
                if (disabled) {
                  throw null;
                }
                break;
              }
              // strings must be set before the name sites run, since their first calls reach
              // decodeString, which reads strings and decodedCache.
              strings = decoded;
              decodedCache = new String[(int) ((long) 282786538 ^ 282786542)];
              if (disabled) {
                throw null;
              }
              // Each name site is called with its own index and a key mixed from a constant and
              // initialKey.
              String[] siteNames = new String[(int) ((long) -1504478934 ^ -1504478935)];
              siteNames[(int) ((long) -474418438 ^ -474418438)] = firstNameSite((int) ((long) 2002246171
                  ^ 2002233608), 0x4602332608dc33afL ^ 0x45c363c980fcc6c9L ^ initialKey);
              siteNames[(int) ((long) -1898243106 ^ -1898243105)] = secondNameSite((int) ((long) -200384188
                  ^ -200393413), 0x47346353f289e941L ^ 0x18623fadb74b348L ^ initialKey);
              siteNames[(int) ((long) 1721171425 ^ 1721171427)] = thirdNameSite((int) ((long) 1621884730
                  ^ 1621873193), 0x4fc4669f6478477eL ^ 0x4b6b6222d9d2ec19L ^ initialKey);
              // names is published only after all three lookups have returned.
              names = siteNames;
              break l1;
            }
            default:
              decoded[sI++] = plain;
              if ((nextIndex += binNum) < length) {
                binNum = decryptString.charAt(nextIndex);
                if (disabled) {
                  throw null;
                }
                continue l1;
              }
              // Resets the reading state so the loop continues on a new source with fresh length
              // and position.
              decryptString = "";
              length = "".length();
              binNum = (int) ((long) -758991103 ^ -758991071);
              nextIndex = (int) ((long) 646280348 ^ -646280349);
              break;
          }
          nextIndex++;
          current = decryptString.substring(nextIndex, nextIndex + binNum);
          phase = (int) ((long) -1039612227 ^ -1039612227);
        } while (!disabled);
        throw null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns the plaintext of one table entry, decrypting it on the first request and caching it in
   * decodedCache.
   */
  private static final strictfp String decodeString(int index, long key) {
    try {
      // The real slot is the given index XOR the low bits of the key XOR a constant, so callers
      // pass masked indexes and the matching key.
      index = index ^ (int) (key & (0xd990f67fff0b4e8bL ^ 0xd990f67fff0b3174L)) ^ (int) ((long) 714372806 ^ 714373507);
      // Only a null slot is decrypted; later calls with the same index return the cached string.
      if (decodedCache[index] == null) {
        // one cipher set per thread, so threads calling this at the same time do not share one
        Object[] cipherData;
        cached: {
          try {
            // The thread id boxed as a Long is the map key.
            Long threadId = Thread.currentThread().getId();

            cipherData = (Object[]) threadCiphers.get(threadId);

            if (cipherData != null) {
              break cached;
            }
            // The array layout is fixed: cipher, key factory, IV, in the slots read back below.
            cipherData = new Object[(int) ((long) -293303687 ^ -293303686)];

            cipherData[(int) ((long) 321587072 ^ 321587072)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherData[(int) ((long) 1240647550 ^ 1240647551)] = SecretKeyFactory.getInstance("DES");

            cipherData[(int) ((long) 1746887898 ^ 1746887896)] = new IvParameterSpec(new byte[(int) ((long) -1103996843
                ^ -1103996835)]);

            threadCiphers.put(threadId, cipherData);
          } catch (Exception exc) {
            throw new RuntimeException(" /trolmoment5512", exc);
          }
          if (disabled) {
            throw null;
          }
        }

        // The key bytes come from this call's key with the same shift scheme as the static
        // initializer, so one entry decrypts correctly only with its matching key.
        byte[] rawKey = new byte[(int) ((long) -910762694 ^ -910762702)];
        rawKey[(int) ((long) -1543409792 ^ -1543409792)] = (byte) (int) (key
            >>> (int) ((long) -295989853 ^ -295989861));
        int index2 = (int) ((long) 337925629 ^ 337925628);
        while (index2 < (int) ((long) -1112876042 ^ -1112876034)) {
          rawKey[index2] = (byte) (int) (key << index2 * (int) ((long) 1760639127 ^ 1760639135)
              >>> (int) ((long) -124653633 ^ -124653689));
          index2++;
          if (disabled) {
            throw null;
          }
        }
        DESKeySpec keySpecs = new DESKeySpec(rawKey);
        // The cipher is re-initialised on every miss, because the key can differ per entry.
        SecretKey secret = ((SecretKeyFactory) cipherData[(int) ((long) 1306013095 ^ 1306013094)]).generateSecret(keySpecs);

        ((Cipher) cipherData[(int) ((long) 1247091309 ^ 1247091309)])
            .init((int) ((long) -1050407634 ^ -1050407636), secret,
            (IvParameterSpec) cipherData[(int) ((long) -238422808 ^ -238422806)]);

        // ISO-8859-1 maps each char back to one byte, matching how the table was stored.
        byte[] bytes = strings[index].getBytes("ISO-8859-1");

        // The slot is written only after doFinal succeeds; a failure leaves it null and is
        // rethrown through sneakyThrow.
        decodedCache[index] = decodeBytes(((Cipher) cipherData[(int) ((long) -1302760754 ^ -1302760754)]).doFinal(bytes));
      }
      return decodedCache[index];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Turns bytes into chars with a UTF-8-like scheme of one, two or three bytes per char; the char
   * array is sized to the byte count, which is enough since each char uses at least one byte.
   */
  private static final strictfp String decodeBytes(byte[] bytes) {
    char[] chars = new char[bytes.length];
    int c = 0, count = 0;
    for (; c < chars.length; c++) {
      // Masking with 255 gives the unsigned value 0–255.
      int b = 255 & bytes[c];

      // Values below 192, including 128–191, become one char each with the same value.
      if (b < 192) {
        chars[count++] = (char) b;
        if (disabled) {
          throw null;
        }
      } else if (b < 224) {
        // Two-byte form: 5 bits from the lead byte and 6 from the next, e.g. C3 A9 gives (3 << 6)
        // | 41 = 233, which is é.
        chars[count++] = (char) ((char) ((char) (b & 31) << 6) | (char) (63 & bytes[++c]));
        if (disabled) {
          throw null;
        }
      } else if (c < chars.length - 2) {
        // Three-byte form, 4 + 6 + 6 bits, used only when two more bytes remain; a lead byte near
        // the end with too few bytes after it emits nothing.
        chars[count++] = (char) ((char) ((char) (b & 15) << 12) | (char) ((char) (63 & bytes[++c]) << 6) | (char) (63 & bytes[++c]));
      }
      if (disabled) {
        throw null;
      }
    }

    // Only the first count chars are used, since multi-byte forms fill fewer chars than there are
    // bytes.
    return new String(chars, 0, count);
  }

  /**
   * The unchecked cast to T lets a checked exception escape without a throws clause; the return
   * type lets callers write "throw sneakyThrow(t)" so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * A once-only slot holding either a linked value or the LinkageError from linking it, so later
   * calls get the same result or the same error.
   */
  private static final class BootstrapLinker {
    /**
     * Six slots, one per lazily linked member: the four name sites, the bootstrap handle and the
     * constant handle.
     */
    static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    BootstrapLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer win; a thread that loses the race returns the value
     * the winner stored.
     */
    static BootstrapLinker keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new BootstrapLinker(value, error));
      return cells.get(index);
    }

    /**
     * A stored error is rethrown on every call, so a failed link keeps failing the same way.
     */
    Object get() {
      if (error != null)
        throw error;
      return value;
    }

    /**
     * Invokes a bootstrap handle with lookup, name and type, then requires a CallSite whose target
     * type equals the requested type, args[2].
     */
    static Object site(MethodHandle handle, Object... args) {
      try {
        Object site = handle.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle handle, Object... args) {
      try {
        // The handle must take a Lookup first and have at least two parameters.
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        // Passing the result through an identity handle for the class in args[2] casts it to that
        // type.
        return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Reuses a LinkageError cause if there is one; otherwise picks the matching error:
     * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError by
     * default.
     */
    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError)
        return (LinkageError)failure.getCause();
      LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException)
        error = new IllegalAccessError(failure.getMessage());
      if (failure instanceof NoSuchMethodException)
        error = new NoSuchMethodError(failure.getMessage());
      if (failure instanceof NoSuchFieldException)
        error = new NoSuchFieldError(failure.getMessage());
      // The cause is the original cause when present, otherwise the reflective exception itself.
      error.initCause(failure.getCause() != null ? failure.getCause() : failure);
      return error;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used by the name sites.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }

  /**
   * Uses slot 0; the call site is linked on the first call and reused afterwards, and a linkage
   * error is cached and rethrown on every call.
   */
  private static String firstNameSite(int index, long key) {
    BootstrapLinker linker = BootstrapLinker.cells.get(0);
    if (linker == null)
      try {
        // Links through the bootstrap handle with a Lookup, a name and the (int, long)String type
        // that invokeExact below needs.
        linker = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(0, null, error);
      }
    try {
      CallSite site = (CallSite)linker.get();
      // invokeExact needs the exact int, long and String types here, which is why siteType
      // declares them.
      return (String)site.getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw BootstrapLinker.pass(t);
    }
  }

  /**
   * Slot 1 holds a static handle whose type has the same shape as bootstrapCallSite; a reflective
   * failure is turned into a LinkageError and cached.
   */
  private static MethodHandle bootstrapHandle() {
    BootstrapLinker linker = BootstrapLinker.cells.get(1);
    if (linker == null)
      try {
        linker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        linker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(failure));
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(1, null, error);
      }
    return (MethodHandle)linker.get();
  }

  /**
   * (Lookup, String, MethodType) returning CallSite.
   */
  private static MethodType bootstrapType() {
    Class<?>[] cfg = {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class };
    return MethodType.methodType(CallSite.class, cfg);
  }

  /**
   * (int, long) returning String, the type of every name-site call.
   */
  private static MethodType siteType() {
    Class<?>[] cfg = {
        int.class,
        long.class };
    return MethodType.methodType(String.class, cfg);
  }

  /**
   * Same linking and calling pattern as firstNameSite, using slot 2.
   */
  private static String secondNameSite(int index, long key) {
    BootstrapLinker linker = BootstrapLinker.cells.get(2);
    if (linker == null)
      try {
        linker = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(2, null, error);
      }
    try {
      CallSite site = (CallSite)linker.get();
      return (String)site.getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw BootstrapLinker.pass(t);
    }
  }

  /**
   * Same pattern using slot 3.
   */
  private static String thirdNameSite(int index, long key) {
    BootstrapLinker linker = BootstrapLinker.cells.get(3);
    if (linker == null)
      try {
        linker = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(3, null, error);
      }
    try {
      CallSite site = (CallSite)linker.get();
      return (String)site.getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw BootstrapLinker.pass(t);
    }
  }

  /**
   * Same pattern using slot 4; supplies the sound name for onPlayerStoppedUsing.
   */
  private static String soundNameSite(int index, long key) {
    BootstrapLinker linker = BootstrapLinker.cells.get(4);
    if (linker == null)
      try {
        linker = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(4, null, error);
      }
    try {
      CallSite site = (CallSite)linker.get();
      return (String)site.getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw BootstrapLinker.pass(t);
    }
  }

  /**
   * Slot 5 holds a static handle whose type has the shape of bootstrapConstant.
   */
  private static MethodHandle constantHandle() {
    BootstrapLinker linker = BootstrapLinker.cells.get(5);
    if (linker == null)
      try {
        linker = BootstrapLinker.keep(5, MethodHandles.lookup().findStatic(StringDecoder.class, "", constantType()), null);
      } catch (ReflectiveOperationException failure) {
        linker = BootstrapLinker.keep(5, null, BootstrapLinker.failure(failure));
      } catch (LinkageError error) {
        linker = BootstrapLinker.keep(5, null, error);
      }
    return (MethodHandle)linker.get();
  }

  /**
   * (Lookup, MutableCallSite, String, Object[]) returning Object.
   */
  private static MethodType constantType() {
    Class<?>[] cfg = {
        MethodHandles.Lookup.class,
        MutableCallSite.class,
        String.class,
        Object[].class };
    return MethodType.methodType(Object.class, cfg);
  }

  // Links a call site whose first call decodes the string and then binds it as a constant.
  private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType cg) {
    // The call site starts with a target that routes the first call to the constant handle;
    // bootstrapConstant later replaces that target.
    MutableCallSite cs = new MutableCallSite(cg);
    try {
      MethodHandle repl = StringDecoder.constantHandle();
      // Gathers the call's own arguments, index and key, into one Object[] for the last parameter.
      repl = repl.asCollector(Object[].class, cg.parameterCount());
      Object[] value = new Object[]{
          lookup,
          cs,
          name
      };
      // Binds lookup, the call site itself and name in front, so the handle can rebind the site it
      // belongs to.
      repl = MethodHandles.insertArguments(repl, (int) ((long) -1070386772 ^ -1070386772), value);
      // Adapts boxing and the Object return so the target matches the site's (int, long)String
      // type.
      repl = MethodHandles.explicitCastArguments(repl, cg);
      cs.setTarget(repl);
    } catch (Exception exc) {
      throw new RuntimeException(" /trolmoment5512" + " : " + name + " : " + cg.toString(), exc);
    }
    if (disabled) {
      throw null;
    }
    return cs;
  }

  private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite cs, String name, Object[] cfg) {
    // The index and key come out of the array asCollector built, in call order, and are unboxed by
    // the casts.
    int ia_index = (int) cfg[(int) ((long) 1375686041 ^ 1375686041)];
    long ia_key = (long) cfg[(int) ((long) -9642027 ^ -9642028)];
    // Runs the lazy, cached decryption once for this call site.
    String result = StringDecoder.decodeString(ia_index, ia_key);
    MethodHandle gc = MethodHandles.constant(String.class, result);
    // Dropping the int and long parameters makes the constant fit the site's type, so later calls
    // return the same String without decoding.
    gc = MethodHandles.dropArguments(gc,(int)(0x27b91f2a ^ 0x27b91f2aL),new Class[]{int.class,
        long.class});
    // Rebinding happens after decoding; if decoding throws, the target is left as it was and the
    // next call tries again.
    cs.setTarget(gc);
    return result;
  }

}
