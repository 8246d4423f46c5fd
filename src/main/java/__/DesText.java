/*
 * Defines an ender-pearl style item whose use sound name is a string decrypted once at class load
 * with DES in CBC mode with PKCS5 padding, keyed from a long seed that Bootstrap2 builds for this
 * class. On right click, when FlowState.current() is null, the stack count drops outside creative
 * mode, the sound plays, and a CipheredEntity spawns unless the world is remote. When FlowState
 * parts exist, the count and sound are skipped and the entity spawns unless the player is in
 * creative mode. The public tampered flag is checked between steps, and throw null then raises a
 * NullPointerException.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.Player;
import game.StatList;
import game.World;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesText extends game.EnderPearlItem {
  /**
   * Computed once during class initialization from Bootstrap2.combine, given this class via
   * MethodHandles.lookup(), then update; the static block derives its key seed from it.
   */
  private static transient long seed = Bootstrap2.combine(0x8d1f12748ac1accbL ^ 0x5d8c28f3ef5f7bdbL,
      0x27161c839b35b6b2L ^ 0xf129bec516165967L,
      MethodHandles.lookup().lookupClass()).update(0x5e449ec1603db42L ^ 0x5e494c0ee1c23dcL);

  public static transient boolean tampered;

  /**
   * Written only by the static block and used as the sound name in onItemRightClick.
   */
  private static transient String decryptedText;
  // Decrypts the stored text with a DES key derived from the seed.
  static {

    try {
      long keySeed = seed ^ (0x16169fa6b5a12feL ^ 0x16159c749c6b9a0L);

      {
        Cipher cipher;

        final Cipher initCipher = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        final int opmode = (int) ((long) 1867305577 ^ 1867305579);
        final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        final byte[] keyData = new byte[(int) ((long) 856408717 ^ 856408709)];

        // The first key byte comes from a right shift of keySeed. Each later index shifts keySeed
        // left by a step that grows with i, then unsigned right, so each index reads a different
        // slice of its bits.
        keyData[(int) ((long) -1872721473 ^ -1872721473)] =
            (byte) (keySeed >>> (int) ((long) 2138734626 ^ 2138734618));

        for (int i = (int) ((long) 2123407700 ^ 2123407701); i < (int) ((long) 1233984769 ^ 1233984777); i++) {
          keyData[i] = (byte) (keySeed << i * (int) ((long) -844748945 ^ -844748953)
              >>> (int) ((long) 565269307 ^ 565269251));
          if (tampered) {
            throw null;
          }
        }

        initCipher.init(opmode, skf.generateSecret(new DESKeySpec(keyData)),
            new IvParameterSpec(new byte[(int) ((long) -1578112872 ^ -1578112880)]));
        final int unusedMode = (int) ((long) -1412634401 ^ 1412634400);
        if (tampered) {
          throw null;
        }
        // The cipher output is decoded and interned, so decryptedText holds the pooled instance.
        final String text = DesText.decodeBytes(cipher.doFinal("".getBytes(
            "ISO-8859-1"))).intern();
        if (tampered) {
          throw null;
        }
        decryptedText = text;
        if (tampered) {
          throw null;
        }
      }
    } catch (Throwable e1) {
      // Any checked or unchecked failure is rethrown as is; because it leaves a static
      // initializer, the JVM reports a non-Error throwable as ExceptionInInitializerError.
      throw sneakyThrow(e1);
    }
  }

  @Override
  public strictfp ItemStack onItemRightClick(final ItemStack result, final World context,
      final Player options) {

    final long key = seed ^ (0xe240a7ccc18e9ce1L ^ 0xe240f70e68c96951L);
    final String[] parts = FlowState.current();
    boolean skip;

    try {
      played: {
        consumed: {
          // Creative mode is read first because it is the spawn condition on the path that breaks
          // out at 89.
          skip = options.capabilities.isCreativeMode;
          if (parts != null) {
            break played;
          }
          if (skip) {
            break consumed;
          }
          if (tampered) {
            throw null;
          }
          result.count -= (int) ((long) 437868809 ^ 437868808);
          if (tampered) {
            throw null;
          }
        }

        // Volume is fixed at 0.5. Pitch is 0.4 / (r * 0.4 + 0.8); for example, r = 0.5 gives 0.4 /
        // 1.0 = 0.4.
        context.playSoundAtEntity((Entity) options, decryptedText, 0.5f,
            0.4f / (random.nextFloat() * 0.4f + 0.8f));

        if (parts != null) {
          return result;
        }
        // Reused as the spawn guard, so on this path the entity is created only when isRemote is
        // false.
        skip = context.isRemote;
        if (tampered) {
          throw null;
        }
      }

      if (!skip) {
        context.spawnEntity(new CipheredEntity(context, options));
        if (tampered) {
          throw null;
        }
      }

    } catch (FlowException e1) {
      throw unwrap(e1);
    }

    // Reached on both paths, indexing the use statistic by this item's id.
    options.addStat(StatList.objectUseStats[Item.getIdFromItem(this)]);
    return result;
  }

  public DesText() {

    maxStackSize = (int) ((long) 293148475 ^ 293148459);
    setCreativeTab(CreativeTab.MISC);
  }

  /**
   * Returns its argument unchanged, so the catch rethrows the same exception.
   */
  private static final strictfp FlowException unwrap(
      final FlowException e) {
    return e;
  }

  // Decodes modified UTF-8 bytes into a string.
  private static final strictfp String decodeBytes(final byte[] data) {
    int count = (int) ((long) -171415949 ^ -171415949);
    final int length;
    // Each char consumes at least one byte, so the byte length bounds the char count, and count
    // tracks the chars actually written.
    final char[] chars = new char[length = data.length];

    for (int i1 = (int) ((long) 1114327772 ^ 1114327772); i1 < length; i1++) {
      final int lead = (int) ((long) -1739368557 ^ -1739368596) & data[i1];

      if (lead < (int) ((long) -1932128043 ^ -1932128235)) {
        chars[count++] = (char) lead;
        if (tampered) {
          throw null;
        }
      } else if (lead < (int) ((long) -735401706 ^ -735401482)) {
        chars[count++] =
            (char) ((char) (lead & (int) ((long) -289293082 ^ -289293063))
                << (int) ((long) -999195084 ^ -999195086)
                | (char) (data[++i1] & (int) ((long) 814759880 ^ 814759927)));
        if (tampered) {
          throw null;
        }
      } else if (i1 < length - (int) ((long) -894577202 ^ -894577204)) {
        chars[count++] =
            (char) ((char) (lead & (int) ((long) 1272459867 ^ 1272459860))
                << (int) ((long) -1387088537 ^ -1387088533)
                | (char) (data[++i1] & (int) ((long) 73844048 ^ 73844079))
                    << (int) ((long) -1987269172 ^ -1987269174)
                | (char) (data[++i1] & (int) ((long) -1107929492 ^ -1107929517)));
      }
      if (tampered) {
        throw null;
      }
    }
    return new String(chars, (int) ((long) -1277821905 ^ -1277821905), count);
  }

  /**
   * The cast to T is unchecked, so the throwable is rethrown without being declared; the return
   * type lets callers write throw sneakyThrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
      throws T {
    throw (T) t;
  }
}
