/*
 * A flying monster with 10 max health, follow range 100, a 4 by 4 size and 5 experience, steered
 * by a Hunter$Chaser move helper and by goal objects set up in the constructor. Its sound names,
 * its rank tag keys and a damage-source name are kept as ciphertext. The static initializer
 * DES-decrypts packed data into encryptedStrings, and decryptString decrypts one entry a second
 * time with a key from its caller and caches the result in decryptedStrings. Each bootstrapStringN
 * links one MutableCallSite on first use through bootstrap and resolveString, after which the site
 * returns the string as a constant, and Linkage keeps each linked handle or linking failure in a
 * shared atomic array.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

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
import game.DamageSource;
import game.AchievementList;
import game.Attributes;
import game.Difficulty;
import game.FlyingEntity;
import game.Item;
import game.Items;
import game.Monster;
import game.Player;
import game.World;
import tag.CompoundTag;

public final class Hunter extends FlyingEntity implements Monster {

    /**
     * Holds six entries filled by the static initializer; each entry is still ciphertext that
     * decryptString decrypts with a per-call key.
     */
    private static transient String[] encryptedStrings;

    private static transient long cipherKey = Bootstrap2.combine(
      0x9c7240310a8190e3L ^ 0x1dea3a160bd59a5dL,
      0x2da998cbdbb55285L ^ 0x9e56124c04c7f5cL,
      MethodHandles.lookup().lookupClass())
      .update(0x4d0fbf1922a97610L ^ 0x4d0f45d5f2d4d808L);

    /**
     * Defaults to 1, is written to the tag in onAttach and read back in onStart, and raises the
     * upper bound of both drop counts in apply.
     */
    private transient int rank = 1;

    public static transient boolean tamperFlag;

    /**
     * Maps a thread id to that thread's Cipher, key factory and zero IV, so each thread reuses its
     * own Cipher; a Cipher carries state between init and doFinal.
     */
    private static transient Map threadCache = new HashMap<>(13);
    /**
     * Lazy cache that runs parallel to encryptedStrings; a null entry means that string has not
     * been decrypted yet.
     */
    private static transient String[] decryptedStrings;

    // Decrypts the string table of this class
    static {
      try {
        // Static initializers run in textual order, so cipherKey, declared above this block,
        // already holds its value when it is combined here.
        long k = cipherKey ^ (0x1f0a3b62d997a690L ^ 0x1f0a00a1cd0735b4L);
        Cipher ciph = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        int mode = 2;
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        byte[] kb = new byte[8];
        // Splits k into 8 bytes, most significant first, where byte j is (k << 8j) >>> 56; for
        // example, k = 0x0102030405060708 gives bytes 01 through 08.
        kb[0] = (byte)(k >>> 56);
        for (int j = 1; j < 8; j++) {
          kb[j] = (byte)(k << j * 8 >>> 56);
          if (tamperFlag) throw null;
        }
        // DES takes exactly the 8 bytes built above, and the IV is a fresh 8-byte array of zeros,
        // the same IV that decryptString uses.
        ciph.init(mode, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
        String[] es = new String[6];
        int count = 0;
        String data = "";
        int length = "".length();
        // The first chunk of this part is 24 characters long; after that, each chunk's length is
        // read from the character that follows the previous chunk.
        int chunk = 24;
        int pos = -1;
        decode: while (true) {
          pos++;
          String piece = data.substring(pos, pos + chunk);
          int part = -1;
          if (tamperFlag) throw null;
          do {
            // ISO-8859-1 maps each character of the ciphertext back to exactly one byte in the
            // range 0 to 255, and the decoded plaintext is interned.
            String plain = bytesToString(ciph.doFinal(piece.getBytes("ISO-8859-1"))).intern();
            // part is -1 while the first data string is read and 0 while the second is read; in
            // both cases pos moves past the chunk, and the character found there gives the next
            // chunk's length.
            switch (part) {
              case 0:
                es[count++] = plain;
                if ((pos += chunk) < length) {
                  chunk = data.charAt(pos);
                  if (tamperFlag) throw null;
                  break;
                }
                // Reached after the last chunk of the second part: publishes the table along with
                // an empty cache of the same size, 6.
                encryptedStrings = es;
                decryptedStrings = new String[6];
                if (tamperFlag) throw null;
                break decode;
              default:
                es[count++] = plain;
                if ((pos += chunk) < length) {
                  chunk = data.charAt(pos);
                  if (tamperFlag) throw null;
                  continue decode;
                }
                // Move on to the second data string
                data = "";
                length = "".length();
                // The second part begins with a 40-character chunk.
                chunk = 40;
                pos = -1;
                break;
            }
            pos++;
            piece = data.substring(pos, pos + chunk);
            part = 0;
          } while (!tamperFlag);
          throw null;
        }
      }
      catch (Throwable t) {
      // rethrow lets a checked failure leave the initializer without being wrapped here; the JVM
      // then reports any non-Error thrown during class initialisation as an
      // ExceptionInInitializerError.
      throw rethrow(t);
      }
    }

    @Override
    public float getWeight() {
        return 2.6f;
    }

    @Override
    protected void entityInit() {
        super.entityInit();
        // Passes slot 16 with byte 0, the same slot that isReady and setReady read and write.
        body.setHealth(16, (byte) 0);
    }

    /**
     * Drops ghast tears first, then gunpowder. When FlowState.current() is null, the first loop
     * drops limit tears, where limit is nextInt(2) + nextInt(1 + rank), and the second loop drops
     * nextInt(3) + nextInt(1 + rank) gunpowder. With rank 1 that comes to 0 to 2 tears and 0 to 3
     * gunpowder.
     */
    @Override
    protected void apply(boolean target, int rank) {
        String[] flow = FlowState.current();
        int limit = random.nextInt(2) + random.nextInt(1 + rank);
        int count = 0;
        // The drop loops only run their counted form while the flow strings are absent
        boolean check = flow == null;
        // check alternates between two roles: when true it compares count with limit, and when
        // false it performs one drop, after which count rises and check is set back to true.
        while (true) {
            if (check) {
                if (count < limit) {
                    check = false;
                    continue;
                }
                // count is reset to zero so the gunpowder loop can reuse it against the new limit.
                limit = random.nextInt(3) + random.nextInt(1 + rank);
                count = 0;
                if (flow == null) {
                    boolean checkSecond = flow == null;
                    while (true) {
                        if (checkSecond) {
                            if (count < limit) {
                                checkSecond = false;
                                continue;
                            }
                            if (flow == null) {
                                // The method ends here once the last gunpowder has been dropped.
                                return;
                            }
                        } else {
                            drop(Items.gunpowder, 1);
                            if (tamperFlag) throw null;
                        }
                        count++;
                        checkSecond = true;
                    }
                }
            } else {
                drop(Items.ghastTear, 1);
                if (tamperFlag) throw null;
            }
            count++;
            check = true;
        }
    }

    @Override
    public boolean isAlive() {
        // nextInt(20) returns 0 with a chance of 1 in 20, so on average at most one call in 20
        // gets past this line, and the superclass check and a non-PEACEFUL difficulty must also
        // hold.
        if (random.nextInt(20) != 0) return false;
        if (!super.isAlive()) return false;
        if (tamperFlag) throw null;
        if (world.getDifficulty() == Difficulty.PEACEFUL) return false;
        if (tamperFlag) throw null;
        return true;
    }

    public boolean isReady() {
        // Any nonzero byte in slot 16 means ready; setReady writes either 1 or 0 there.
        return body.flag(16) != 0;
    }

    @Override
    protected Item currentPhase() {
        return Items.gunpowder;
    }

    public void setReady(final boolean ready) {
        int value;
        if (ready) {
            value = 1;
            if (tamperFlag) throw null;
        } else {
            value = 0;
        }
        body.setValue(16, Byte.valueOf((byte) value));
    }

    @Override
    protected float getSoundVolume() {
        return 10;
    }

    @Override
    protected void initStates() {
        super.initStates();
        state(Attributes.MAX_HEALTH).set(10.0);
        state(Attributes.FOLLOW_RANGE).set(100.0);
    }

    public Hunter(final World engine) {
        super(engine);
        setSize(4, 4);
        active = true;
        experienceValue = 5;

        moveHelper = new Hunter$Chaser(this);

        states.put(5, new Hunter$Wanderer(this));
        states.put(7, new Hunter$Aimer(this));
        states.put(7, new Hunter$Seeker(this));

        events.put(1, new Signaler(this));
    }

    @Override
    protected String idleSound() {
        // The int and long passed to each bootstrapStringN fold in cipherKey, so the index and key
        // that decryptString sees depend on the class key.
        return bootstrapString0(31548,
                0x9176b1422315aa50L ^ 0x95a0c55110b632d6L ^ (cipherKey ^ (0x60db1bbe20f9b799L ^ 0x60db3a484b331eb2L)));
    }

    @Override
    protected String hurtSound() {
        return bootstrapString1(26828,
                0xdc97570bb815e4acL ^ 0xaff2076f6a5a1abeL ^ (cipherKey ^ (0xc1ba42edcf309d4aL ^ 0xc1ba2ecc6a0cc102L)));
    }

    @Override
    protected String deathSound() {
        return bootstrapString2(26021,
                0x3caadc96582186e0L ^ 0x556cd965d3280049L ^ (cipherKey ^ (0x496c7c27d0641a63L ^ 0x496c51703e5b33ffL)));
    }

    @Override
    public void onAttach(final CompoundTag blackboard) {
        long k = cipherKey ^ (0x187cef815f3e4655L ^ 0x187cd82b945f5fa9L);
        super.onAttach(blackboard);
        // Stores the rank under a decrypted key; onStart reads it back under its own decrypted
        // key.
        blackboard.put(bootstrapString3(623, 0xaf7835dab39b45b6L ^ 0xb1cd7fe857e294b0L ^ k), rank);
    }

    @Override
    public void onStart(final CompoundTag blackboard) {
        long k = cipherKey ^ (0x28f02fb902b75142L ^ 0x28f066716352e699L);
        super.onStart(blackboard);
        // rank is read only when blackboard.flag(key, 99) returns true; otherwise it keeps its
        // current value, which is 1 for a new instance.
        if (!blackboard.flag(bootstrapString4(29601, 0xbf4e3a69b71445e6L ^ 0xdd0353aecde1cb0bL ^ k), 99)) return;
        rank = blackboard.read(bootstrapString5(623, 0xf9fb54a5feac56L ^ 0x1e4ccf04eb03d377L ^ k));
        if (tamperFlag) throw null;
    }

    @Override
    public void update() {
        super.update();
        // The rest of update runs only on the non-remote side and only on PEACEFUL difficulty,
        // where it calls updateHealth.
        if (world.isRemote) return;
        if (world.getDifficulty() != Difficulty.PEACEFUL) return;
        if (tamperFlag) throw null;
        updateHealth();
        if (tamperFlag) throw null;
    }

    @Override
    public int getStep() {
        return 1;
    }

    @Override
    public boolean canMove(final DamageSource actor, final float kinetics) {
        long k = cipherKey ^ (0x929d7a02cb5669f7L ^ 0x929d0b79ada11d24L);
        if (isImmune(actor)) return false;
        // A damage source whose name equals a decrypted constant and whose target is a Player goes
        // to the superclass with an amount of 1000 instead of the given one, and the player is
        // given the ghast achievement; this branch returns true.
        if (bootstrapString6(16116, 0x15c8e40a114a3023L ^ 0x4e2c8f2f3b8eb090L ^ k).equals(actor.name()) && actor.target() instanceof Player) {
            if (tamperFlag) throw null;
            super.canMove(actor, 1000.0F);
            ((Player)actor.target()).triggerAchievement(AchievementList.ghast);
            return true;
        }
        return super.canMove(actor, kinetics);
    }

    public int rank() {
        return rank;
    }

    private static final String decryptString(final int i, final long k) {
      try {
        // The entry index is i XOR the low 15 bits of k XOR 9445; for example, i = 9444 with low
        // bits 1 gives 9445 ^ 9445 = 0. The same k then becomes the DES key, so a single long both
        // selects the entry and decrypts it.
        int index = i ^ (int)(k & 0x7FFF) ^ 9445;
        // Once an entry is cached, later calls return it without decrypting again.
        if (decryptedStrings[index] == null) {
          Object[] obs;
          cached: {
            try {
              Long id = Thread.currentThread().getId();
              obs = (Object[]) threadCache.get(id);
              if (obs != null) {
                break cached;
              }
              obs = new Object[3];
              obs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
              obs[1] = SecretKeyFactory.getInstance("DES");
              obs[2] = new IvParameterSpec(new byte[8]);
              threadCache.put(id, obs);
            }
            catch (Exception ex) {
            throw new RuntimeException(" /trolmoment8238", ex);
            }
            if (tamperFlag) throw null;
          }

          byte[] bs = new byte[8];
          // Uses the same most-significant-first byte split as the static initializer.
          bs[0] = (byte)(k >>> 56);
          for (int j = 1; j < 8; j++) {
            bs[j] = (byte)(k << j * 8 >>> 56);
            if (tamperFlag) throw null;
          }

          DESKeySpec kspec = new DESKeySpec(bs);
          SecretKey key = ((SecretKeyFactory)obs[1]).generateSecret(kspec);
          ((Cipher)obs[0]).init(2, key, (IvParameterSpec) obs[2]);
          // ISO-8859-1 turns each character of the stored ciphertext back into one byte.
          byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
          decryptedStrings[index] = bytesToString(((Cipher)obs[0]).doFinal(bytes));
        }
        return decryptedStrings[index];
      }
      catch (Throwable t) {
      throw rethrow(t);
      }
    }

    // Replaces the call site's target with the decrypted constant
    private static final Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        // On the first call through a site, args[0] and args[1] are the int and long that were
        // passed to bootstrapStringN.
        String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // The constant handle ignores the (int, long) arguments, so later calls through this site
        // return the string without decrypting.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    private static final CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the call's arguments into an Object[], insertArguments fixes
            // lookup, site and name in front of them, and explicitCastArguments adapts the result
            // to the site's own type, here (int, long) returning String.
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = site;
            leading[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8238").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (tamperFlag) throw null;
        return site;
    }

    // Convert decrypted bytes to a string
    private static final String bytesToString(final byte[] b) {
      // Decodes bytes in a UTF-8 style: a byte below 192 becomes one char, 192 to 223 starts a
      // two-byte char built from 5 + 6 bits, and a higher byte starts a three-byte char built from
      // 4 + 6 + 6 bits when two more bytes remain, and is skipped otherwise. For example, 0xC3
      // 0xA9 gives (3 << 6) | 0x29 = 0xE9, and 0xE2 0x82 0xAC gives 0x20AC. cb is sized to the
      // byte count, which the char count can never exceed.
      int i = 0;
      int len;
      char[] cb = new char[len = b.length];
      int j = 0;
      while (j < len) {
         int k;
         if ((k = 255 & b[j]) < 192) {
            cb[i++] = (char)k;
            if (tamperFlag) throw null;
         }
         else if (k < 224) {
            char yy = (char)((char)(k & 31) << 6);
            j++;
            char yx = (char)(yy | (char)(b[j] & 63));
            cb[i++] = yx;
            if (tamperFlag) throw null;
         }
         else if (j < len - 2) {
            char z = (char)((char)(k & 15) << 12);
            j++;
            char zyy = (char)(z | (char)(b[j] & 63) << 6);
            j++;
            char z1 = (char)(zyy | (char)(b[j] & 63));
            cb[i++] = z1;
         }
         j++;
         if (tamperFlag) throw null;
      }
      return new String(cb, 0, i);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, leaves unchanged;
     * callers write throw rethrow(t) so the compiler treats the block as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves an encrypted string through a lazily linked call site
    private static String bootstrapString0(int index, long key) {
        // Cell 0 caches this method's call site; cells 1 and 5 hold the bootstrap and resolver
        // handles, and the other string methods use cells 2, 3, 4, 6, 7 and 8.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int, long) returning String, which stringType
            // gives the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is looked up once and shared by every bootstrapStringN through cell
        // 1; a failed lookup is kept and thrown again on each call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Hunter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its CallSite result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String bootstrapString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bootstrapString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bootstrapString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 caches the handle that bootstrap wraps as each site's first target; resolverType
     * matches the signature of resolveString.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(Hunter.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(5, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String bootstrapString4(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bootstrapString5(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bootstrapString6(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Holds one cell per cached link, nine cells numbered 0 to 8, indexed as in the
         * bootstrapString and handle methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first Linkage stored in a cell; a thread that loses the race
         * gets the winner's entry back, so all callers see the same outcome.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every use rather than the link being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType, and a result that is not a CallSite, or whose
         * target has a different type, is rejected. Errors pass through unchanged, while any other
         * throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup as the first;
         * arguments[2] is treated as the result Class, and the bootstrap's result is passed
         * through identity for that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error. A LinkageError cause is
         * returned as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, each taking
         * the original cause, or the exception itself, as its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        /**
         * Uses the same erased-cast rethrow as Hunter.rethrow, letting any throwable pass out of
         * the string methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
