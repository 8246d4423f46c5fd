/*
 * Gives tameable animals an owner id, a tamed flag and a sitting flag, all held in the entity's
 * data watcher, and builds team checks, NBT save and load, owner death messages and taming
 * particles on top of them. The NBT key names and the game rule name come from an encrypted string
 * table. The static block fills strings once, and each siteN method lazily links a MutableCallSite
 * whose first call runs decrypt and then rebinds the site to a constant string. CallSiteLinkage
 * stores each linked site, method handle or linkage error in an atomic cell, so every link is
 * resolved once and reused. keySeed and threadCache are initialized before the static block
 * because static initializers run in textual order.
 */
package game;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;

/**
 * Abstract base for owned animals; subclasses react to taming through onTamedChanged and may
 * override shouldAttackEntity.
 */
public abstract class TameableEntity extends Animal implements Ownable {
    /**
     * Each instance gets its own SitGoal bound to itself; readFromNbt sets its sitting state
     * separately from the watched sitting bit.
     */
    protected transient SitGoal sitGoal = new SitGoal(this);
    /**
     * Encrypted table entries, filled once by the static block and indexed by the slot that
     * decrypt computes.
     */
    private static transient String[] strings;
    /**
     * While false, the many disabled checks do nothing; once true, each guarded step runs throw
     * null and so raises a NullPointerException.
     */
    public static transient boolean disabled;
    /**
     * Decrypted strings per slot, allocated by the static block and filled lazily by decrypt; a
     * null slot means that entry has not been decrypted yet.
     */
    private static transient String[] cache;
    /**
     * Base key material derived through Bootstrap2 from constants and this class; most methods XOR
     * it with their own constant to form a local key.
     */
    private static transient long keySeed = Bootstrap2.combine(0xe884425e7b16498fL ^ 0xc6e97d6d0ca30e77L,
            0xbe71ccb510dc7503L ^ 0x7db3626c5998f571L, MethodHandles.lookup().lookupClass())
            .update(0xb7bb6fc4c9908bfcL ^ 0xb7bbc13d8e70bffeL);
    /**
     * Maps a thread id to that thread's array of Cipher, SecretKeyFactory and IV, so decrypt
     * builds these objects once per thread instead of on every call.
     */
    private static transient Map threadCache = new HashMap<>((int) ((long) 236957985 ^ 236957996));

    // Decrypts the encrypted string table into strings and prepares the lookup cache.
    static {
        try {
            // The eight bytes of keyLong become the DES key for the table's chunks.
            long keyLong = keySeed ^ (0x98718ea2901b310cL ^ 0x9871b366f6d3e345L);
            Cipher encryptCipher;
            Cipher cipher = encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Passed to cipher.init as the cipher mode.
            int mode = (int) ((long) -1295164105 ^ -1295164107);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The first key byte comes from a right shift of keyLong; the loop below shifts
            // keyLong left by a multiple of counter and then right by a fixed amount, so each
            // later byte takes a different slice of keyLong.
            byte[] keyArray = new byte[(int) ((long) 1253055225 ^ 1253055217)];
            keyArray[(int) ((long) 462762720 ^ 462762720)] = (byte) (int) (keyLong >>> (int) ((long) 275774162 ^ 275774186));
            int counter = (int) ((long) -952070078 ^ -952070077);
            while (counter < (int) ((long) -1416277369 ^ -1416277361)) {
                keyArray[counter] = (byte) (int) (keyLong << counter * (int) ((long) -1177661169 ^ -1177661177)
                        >>> (int) ((long) 554549950 ^ 554549894));
                counter++;
                if (disabled) {
                    throw null;
                }
            }
            // The IV is a freshly allocated byte array, which Java fills with zeros, so it is the
            // same for every chunk.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyArray)),
                    new IvParameterSpec(new byte[(int) ((long) -1481606098 ^ -1481606106)]));
            // Holds the decrypted entries until all chunks are read; only then is it published to
            // strings.
            String[] decoded = new String[(int) ((long) -1736888174 ^ -1736888172)];
            int count = (int) ((long) -168571715 ^ -168571715);
            // data is a packed run of chunks; after each chunk, the char at the next position
            // gives the length of the following chunk.
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) 518648683 ^ 518648651);
            // position is incremented before each substring, so this start value places the first
            // read at the beginning of the chunk.
            int position = (int) ((long) 693259176 ^ -693259177);
            // Each pass takes one chunk, decrypts it, stores it in decoded and reads the next
            // chunk's length from data.
            outer: while (true) {
                position++;
                String chunk = data.substring(position, position + chunkLength);
                int part = (int) ((long) -1651456396 ^ 1651456395);
                if (disabled) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte, so the chunk's bytes are what
                    // the cipher expects; intern makes equal entries share one String.
                    String value = decodeBytes(encryptCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // part tells the last segment (case 0) from the earlier one (default); both
                    // store the value, and they differ only in what happens once their segment
                    // runs out.
                    switch (part) {
                        case 0:
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // Publishing strings and creating cache happens only after every chunk
                            // is decoded, so decrypt never sees a half-filled table.
                            strings = decoded;
                            cache = new String[(int) ((long) 1333770645 ^ 1333770643)];
                            if (disabled) {
                                throw null;
                            }
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (disabled) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // The first segment is used up, so data, length, chunkLength and
                            // position are reset for the second segment, and part switches to the
                            // final-segment case.
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) 421563115 ^ 421563131);
                            position = (int) ((long) -160763146 ^ 160763145);
                            break;
                    }
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    part = (int) ((long) -712721031 ^ -712721031);
                } while (!disabled);
                throw null;
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows checked exceptions unchanged; class initialization then fails,
            // with non-Error throwables wrapped in ExceptionInInitializerError by the JVM.
            throw sneakyThrow(t);
        }
    }

    @Override
    public strictfp Team getTeam() {
        long key = keySeed ^ (0x174da7a65c3a375L ^ 0x1748cb6b781112dL);
        if (isTamed()) {
            LivingEntity owner = getOwner();
            try {
                if (owner != null) {
                    return owner.getTeam();
                }
            } catch (IllegalArgumentException t) {
                // unwrap returns its argument, so the same exception is rethrown unchanged.
                throw unwrap(t);
            }
        }
        return super.getTeam();
    }

    /**
     * Reads one bit of a watched byte; setTamed sets and clears this same bit with a
     * read-modify-write.
     */
    public strictfp boolean isTamed() {
        long key = keySeed ^ (0x65e8c38d74cc62b0L ^ 0x65e89fb958e971e6L);
        try {
            if ((dataWatcher.getByte((int) ((long) 1010084604 ^ 1010084588))
                    & (int) ((long) -1186378586 ^ -1186378590)) != 0) {
                return (int) ((long) 2102312889 ^ 2102312888) != 0;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        return (int) ((long) -1818473710 ^ -1818473710) != 0;
    }

    /**
     * Compares by reference with getOwner(), so a null entity takes the first branch whenever the
     * owner cannot be resolved.
     */
    public strictfp boolean isOwner(final LivingEntity entity) {
        long key = keySeed ^ (0x1241f2c083cd8043L ^ 0x1241e1bec910127bL);
        try {
            if (entity == getOwner()) {
                return (int) ((long) 503171604 ^ 503171605) != 0;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        return (int) ((long) 1030050864 ^ 1030050864) != 0;
    }

    @Override
    public strictfp boolean isOnSameTeam(final LivingEntity entity) {
        long key = keySeed ^ (0x6508b0c7180a8724L ^ 0x6508ba8f573e3f54L);
        if (isTamed()) {
            LivingEntity own = getOwner();
            try {
                if (entity == own) {
                    return (int) ((long) -741872251 ^ -741872252) != 0;
                }
            } catch (IllegalArgumentException t) {
                throw unwrap(t);
            }
            try {
                if (own != null) {
                    return own.isOnSameTeam(entity);
                }
            } catch (IllegalArgumentException t) {
                throw unwrap(t);
            }
        }
        return super.isOnSameTeam(entity);
    }

    // Decrypts the string at the slot derived from index and seed, caching the result.
    private static strictfp String decrypt(final int index, final long seed) {
        try {
            // The slot mixes index, the low bits of seed and a constant, so the same (index, seed)
            // pair always reaches the same entry; the result must lie within the bounds of strings
            // and cache.
            int slot = index ^ (int) (seed & (0x4ba7449402b20b1L ^ 0x4ba7449402b5f4eL)) ^ (int) ((long) 878749499 ^ 878752674);
            if (cache[slot] == null) {
                Object[] cipher;
                found: {
                    try {
                        // The thread id keys threadCache, so each thread reuses its own Cipher.
                        Long baseThreadKey = Thread.currentThread().getId();
                        cipher = (Object[]) threadCache.get(baseThreadKey);
                        if (cipher != null) {
                            break found;
                        }
                        // Layout used below: element 0 is the Cipher, element 1 the
                        // SecretKeyFactory, element 2 the IvParameterSpec.
                        cipher = new Object[(int) ((long) -2093201105 ^ -2093201108)];
                        cipher[(int) ((long) -1391523314 ^ -1391523314)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher[(int) ((long) 2008210127 ^ 2008210126)] = SecretKeyFactory.getInstance("DES");
                        cipher[(int) ((long) 1853246552 ^ 1853246554)] = new IvParameterSpec(new byte[(int) ((long) 286722787
                                ^ 286722795)]);
                        threadCache.put(baseThreadKey, cipher);
                    } catch (Exception e) {
                        // A failure to create cipher objects is wrapped in a RuntimeException and
                        // leaves threadCache without an entry for this thread.
                        throw new RuntimeException(" /trolmoment7706", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // Builds the DES key from seed the same way the static block builds it from
                // keyLong, so each call site's seed selects the key for its entry.
                byte[] keyArray = new byte[(int) ((long) -391574386 ^ -391574394)];
                keyArray[(int) ((long) 153690099 ^ 153690099)] = (byte) (int) (seed >>> (int) ((long) 1661111679 ^ 1661111623));
                int counter = (int) ((long) 1168135769 ^ 1168135768);
                while (counter < (int) ((long) 47988757 ^ 47988765)) {
                    keyArray[counter] = (byte) (int) (seed << counter * (int) ((long) -543127351 ^ -543127359)
                            >>> (int) ((long) 812275479 ^ 812275503));
                    counter++;
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec keySpec = new DESKeySpec(keyArray);
                SecretKey key = ((SecretKeyFactory) cipher[(int) ((long) -158512608 ^ -158512607)]).generateSecret(keySpec);
                ((Cipher) cipher[(int) ((long) -1540869385 ^ -1540869385)])
                        .init((int) ((long) -837764845 ^ -837764847), key,
                        (IvParameterSpec) cipher[(int) ((long) -1977015471 ^ -1977015469)]);
                // The entry's chars are turned back into raw bytes one for one before decryption.
                byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                // The decrypted bytes are decoded into text and kept, so later calls for this slot
                // return at once.
                cache[slot] = decodeBytes(((Cipher) cipher[(int) ((long) -1040731011 ^ -1040731011)]).doFinal(bytes));
            }
            return cache[slot];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads another bit of the watched byte; setSitting sets and clears this same bit.
     */
    public strictfp boolean isSitting() {
        long key = keySeed ^ (0x3773e7ffaf10e746L ^ 0x3773ba0d8dfd6241L);
        try {
            if ((dataWatcher.getByte((int) ((long) 102224282 ^ 102224266))
                    & (int) ((long) 1170722785 ^ 1170722784)) != 0) {
                return (int) ((long) 392163494 ^ 392163495) != 0;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        return (int) ((long) 1950758143 ^ 1950758143) != 0;
    }

    /**
     * When FlowState.current() is null, flag picks HEART (true) or SMOKE (false), count starts at
     * zero and the limit is checked before each spawn. When it is non-null, HEART is kept, count
     * starts at 1 for a true flag and 0 otherwise, and one particle is spawned before the first
     * check.
     */
    protected strictfp void playTameEffect(final boolean flag) {
        long key = keySeed ^ (0x703539f24744f3ffL ^ 0x70354fc418435f40L);
        String[] guards = FlowState.current();
        ParticleType particle = ParticleType.HEART;
        String[] guards1 = guards;
        int start;
        chosen: {
            keepHeart: {
                try {
                    start = flag ? 1 : 0;
                    if (guards1 != null) {
                        break chosen;
                    }
                    if (start != 0) {
                        break keepHeart;
                    }
                } catch (IllegalArgumentException t) {
                    throw unwrap(t);
                }
                if (disabled) {
                    throw null;
                }
                particle = ParticleType.SMOKE;
            }
            // XOR of a value with itself is zero, so count starts from zero on the null-guards
            // path.
            start = (int) ((long) 1829894269 ^ 1829894269);
        }
        int count = start;
        int checkLimit;
        if (guards1 != null) {
            checkLimit = 0;
        } else {
            checkLimit = 1;
        }
        // checkLimit alternates so the count limit is tested between spawns; where it starts
        // decides whether a particle is spawned before the first test.
        while (true) {
            if (checkLimit != 0) {
                if (count >= (int) ((long) -321581480 ^ -321581473)) {
                    return;
                }
                checkLimit = 0;
                continue;
            }
            // Each particle gets a small Gaussian velocity on all three axes.
            double motionX = random.nextGaussian() * 0.02;
            double motionY = random.nextGaussian() * 0.02;
            double motionZ = random.nextGaussian() * 0.02;
            // x and z are spread evenly within one width on either side of the entity; y runs from
            // half a block above posY up to height above that.
            world.spawnParticle(particle,
                    posX + random.nextFloat() * width * 2.0F - width,
                    posY + 0.5 + random.nextFloat() * height,
                    posZ + random.nextFloat() * width * 2.0F - width, motionX, motionY,
                    motionZ, new int[(int) ((long) 1521723359 ^ 1521723359)]);
            count++;
            checkLimit = 1;
        }
    }

    public strictfp void setOwnerId(final String ownerId) {
        // Stores the id string in the watched string slot without checks; getOwner later parses it
        // as a UUID.
        dataWatcher.update((int) ((long) 483583956 ^ 483583941), ownerId);
    }

    // Decodes modified UTF-8 bytes.
    private static strictfp String decodeBytes(final byte[] bytes) {
        int i = (int) ((long) 2105617398 ^ 2105617398);
        int len;
        // Each char uses at least one byte, so out can never need more chars than there are bytes;
        // i counts the chars actually written.
        char[] out = new char[len = bytes.length];
        int j = (int) ((long) 1723042859 ^ 1723042859);
        while (j < len) {
            int c;
            // The signed byte is masked before the comparison, and the thresholds then pick the
            // one-, two- or three-byte form.
            if ((c = (int) ((long) 1286754520 ^ 1286754343) & bytes[j]) < (int) ((long) 519110591 ^ 519110527)) {
                out[i++] = (char) c;
                if (disabled) {
                    throw null;
                }
            } else if (c < (int) ((long) -59721117 ^ -59721085)) {
                // Two-byte form: the lead byte's payload bits are shifted up and joined with the
                // payload of the byte that follows.
                char high = (char) ((char) (c & (int) ((long) -604157749 ^ -604157740))
                        << (int) ((long) 1527673576 ^ 1527673582));
                j++;
                char value = (char) (high | (char) (bytes[j] & (int) ((long) -2081879247 ^ -2081879282)));
                out[i++] = value;
                if (disabled) {
                    throw null;
                }
            } else if (j < len - (int) ((long) -385571215 ^ -385571213)) {
                char high = (char) ((char) (c & (int) ((long) -32432670 ^ -32432659))
                        << (int) ((long) 510640424 ^ 510640420));
                j++;
                char middle = (char) (high | (char) (bytes[j] & (int) ((long) 1304245087 ^ 1304245088))
                        << (int) ((long) -1502749921 ^ -1502749927));
                j++;
                char value = (char) (middle | (char) (bytes[j] & (int) ((long) 275890489 ^ 275890438)));
                out[i++] = value;
            }
            j++;
            if (disabled) {
                throw null;
            }
        }
        // Only the first i chars are kept, because multi-byte sequences leave the end of out
        // unused.
        return new String(out, (int) ((long) -799880321 ^ -799880321), i);
    }

    @Override
    public strictfp LivingEntity getOwner() {
        try {
            // An empty or malformed id makes UUID.fromString throw IllegalArgumentException, which
            // yields null rather than an error.
            UUID id = UUID.fromString(getOwnerId());
            return world.getPlayerByUuid(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Identity helper: returns its argument unchanged so callers can write throw unwrap(t).
     */
    private static strictfp IllegalArgumentException unwrap(final IllegalArgumentException e) {
        return e;
    }

    public strictfp void setTamed(final boolean isTamed) {
        long key = keySeed ^ (0x1061b2a9f709952aL ^ 0x10618ecae3d8d3f4L);
        // Reads the current byte first, so setting or clearing the tamed bit keeps the other bits,
        // such as the sitting bit, as they were.
        byte b = dataWatcher.getByte((int) ((long) -1524293135 ^ -1524293151));
        updated: {
            try {
                if (isTamed) {
                    dataWatcher.update((int) ((long) 1928472884 ^ 1928472868),
                            Byte.valueOf((byte) (b | (int) ((long) 1512909654 ^ 1512909650))));
                    if (disabled) {
                        throw null;
                    }
                    break updated;
                }
            } catch (IllegalArgumentException t) {
                throw unwrap(t);
            }
            // ANDs with a constant mask to clear the tamed bit while keeping the rest.
            dataWatcher.update((int) ((long) -1673765678 ^ -1673765694),
                    Byte.valueOf((byte) (b & (int) ((long) -279286278 ^ 279286273))));
        }
        // Runs after the watched byte is written, so the hook sees the new tamed state, whether it
        // was set or cleared.
        onTamedChanged();
    }

    @Override
    public strictfp void readFromNbt(final CompoundTag compoundTag) {
        long key = keySeed ^ (0x14bdfc28ed641baeL ^ 0x14bdbca735fbe69dL);
        String[] guards = FlowState.current();
        super.readFromNbt(compoundTag);
        String[] guards1 = guards;
        String empty = "";
        String ownerId;
        resolved: {
            CompoundTag source;
            String keyName;
            convert: {
                IllegalArgumentException e;
                fallback: {
                    try {
                        source = compoundTag;
                        // With guards present, this first key name is read directly and converted
                        // through NameConverter; otherwise it is only checked for a stored value
                        // of the given tag type.
                        keyName = site0((int) ((long) 970256903 ^ 970238294), 0x7280f2a201e1ae1L ^ 0x64d16c128dc38c82L ^ key);
                        if (guards1 != null) {
                            break convert;
                        }
                        if (!source.contains(keyName, (int) ((long) 555174111 ^ 555174103))) {
                            break fallback;
                        }
                    } catch (IllegalArgumentException t) {
                        throw unwrap(t);
                    }
                    if (disabled) {
                        throw null;
                    }
                    // Read as-is, without conversion, when the first key holds a value of that tag
                    // type.
                    ownerId = compoundTag.getString(site1((int) ((long) -1868873710 ^ -1868873173),
                            0xa59442532a797532L ^ 0x8594833bf69cba38L ^ key));
                    try {
                        if (guards1 == null) {
                            break resolved;
                        }
                    } catch (IllegalArgumentException t) {
                        e = t;
                        throw unwrap(e);
                    }
                }
                try {
                    source = compoundTag;
                    // Fallback when the first key is missing: this key is read and converted by
                    // NameConverter.toUuid.
                    keyName = site2((int) ((long) 1036280830 ^ 1036267395), 0x1d83c89d00322fecL ^ 0x141aeed58f17aea1L ^ key);
                } catch (IllegalArgumentException t) {
                    e = t;
                    throw unwrap(e);
                }
                if (disabled) {
                    throw null;
                }
            }
            ownerId = NameConverter.toUuid(source.getString(keyName));
        }
        owned: {
            try {
                // An empty id leaves the owner and the tamed flag untouched, so data saved without
                // an owner loads as untamed.
                if (ownerId.length() <= 0) {
                    break owned;
                }
                setOwnerId(ownerId);
                // Tamed is set only after the owner id is stored, so onTamedChanged already sees
                // the owner.
                setTamed((int) ((long) -936360308 ^ -936360307) != 0);
            } catch (IllegalArgumentException t) {
                throw unwrap(t);
            }
            if (disabled) {
                throw null;
            }
        }
        // The sit goal and the watched sitting bit are restored from two separate keys.
        sitGoal.setSitting(compoundTag.getBoolean(site3((int) ((long) -1759679569 ^ -1759683031),
                0x272a37351a87504dL ^ 0x47306246de3928faL ^ key)));
        setSitting(compoundTag.getBoolean(site4((int) ((long) 1996652356 ^ 1996642342),
                0x3b2cbd26f3902428L ^ 0x5c9110fa852c4e7cL ^ key)));
    }

    @Override
    public strictfp void onDeath(final DamageSource damageSource) {
        long key = keySeed ^ (0xd433a47b2be3921bL ^ 0xd433c44a7932ba45L);
        try {
            if (!world.isClient && world.getGameRules().getBoolean(site5((int) ((long) 304716831 ^ 304735612),
                    0x7d074b784dfa6a78L ^ 0x3b7685f449818b41L ^ key))) {
                if (disabled) {
                    throw null;
                }
                if (hasCustomName()) {
                    if (disabled) {
                        throw null;
                    }
                    if (getOwner() instanceof ServerPlayer) {
                        if (disabled) {
                            throw null;
                        }
                        ((ServerPlayer) getOwner()).sendMessage(getCombatTracker().getDeathMessage());
                        if (disabled) {
                            throw null;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        // super.onDeath always runs, after any message is sent.
        super.onDeath(damageSource);
    }

    @Override
    public strictfp void writeToNbt(final CompoundTag compoundTag) {
        long key = keySeed ^ (0x1ed94432b6aca6b2L ^ 0x1ed97adfc4b7f5a6L);
        written: {
            try {
                super.writeToNbt(compoundTag);
                // A null owner id is saved as an empty string, which readFromNbt treats as having
                // no owner.
                if (getOwnerId() == null) {
                    compoundTag.putString(site6((int) ((long) -1914035187 ^ -1914034636),
                            0xd14df992922b66fdL ^ 0xf14d4698e44a07d0L ^ key), "");
                    if (disabled) {
                        throw null;
                    }
                    break written;
                }
            } catch (IllegalArgumentException t) {
                throw unwrap(t);
            }
            compoundTag.putString(site7((int) ((long) -1175139776 ^ -1175140231),
                    0xd41cd7e472872f7eL ^ 0xf41c68ee04e64e53L ^ key), getOwnerId());
        }
        // Saves the watched sitting bit, not the sit goal's state.
        compoundTag.putBoolean(site8((int) ((long) -153469050 ^ -153478940),
                0xb14b4b4e678494e4L ^ 0xd6f698f0bbbc5097L ^ key), isSitting());
    }

    @Override
    public strictfp String getOwnerId() {
        // Reads the watched string slot registered in initData; its default there is an empty
        // string.
        return dataWatcher.getString((int) ((long) -1467148358 ^ -1467148373));
    }

    @Override
    public strictfp void handleStatusUpdate(final byte status) {
        long key = keySeed ^ (0x68f7183a00fe36f2L ^ 0x68f7541f5565a916L);
        try {
            if (status == (int) ((long) -18452419 ^ -18452422)) {
                playTameEffect((int) ((long) 893219417 ^ 893219416) != 0);
                if (disabled) {
                    throw null;
                }
                return;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        try {
            if (status == (int) ((long) 2141957743 ^ 2141957737)) {
                playTameEffect((int) ((long) -190750194 ^ -190750194) != 0);
                if (disabled) {
                    throw null;
                }
                return;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        super.handleStatusUpdate(status);
    }

    /**
     * Called from the constructor and from setTamed; when run from the constructor, an override
     * runs before the subclass's own field initializers.
     */
    protected strictfp void onTamedChanged() {}

    private static strictfp Object bootstrapDecrypt(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] parameters) {
        // parameters holds the call site's arguments: element 0 the int index, element 1 the long
        // seed.
        String decrypted = decrypt(((Integer) parameters[(int) ((long) -2068957598 ^ -2068957598)]).intValue(),
                ((Long) parameters[(int) ((long) 988740142 ^ 988740143)]).longValue());
        // A constant handle that drops the (int, long) arguments replaces the target, so later
        // calls through this site return the string without decrypting.
        MethodHandle mh = MethodHandles.constant(String.class, decrypted);
        mh = MethodHandles.dropArguments(mh, (int) ((long) -149957979 ^ -149957979), int.class, long.class);
        site.setTarget(mh);
        // The first call still returns the decrypted string itself, because the rebind only
        // affects calls made after it.
        return decrypted;
    }

    public strictfp void setSitting(final boolean sitting) {
        long key = keySeed ^ (0x646b0276fd583798L ^ 0x646b7947ac54d72eL);
        // Same read-modify-write as setTamed, but on the sitting bit; unlike setTamed, no hook
        // runs afterwards.
        byte b = dataWatcher.getByte((int) ((long) 1025491017 ^ 1025491033));
        try {
            if (sitting) {
                dataWatcher.update((int) ((long) 403329665 ^ 403329681),
                        Byte.valueOf((byte) (b | (int) ((long) -993065168 ^ -993065167))));
                if (disabled) {
                    throw null;
                }
                return;
            }
        } catch (IllegalArgumentException t) {
            throw unwrap(t);
        }
        dataWatcher.update((int) ((long) -391250605 ^ -391250621),
                Byte.valueOf((byte) (b & (int) ((long) 1518297700 ^ -1518297702))));
    }

    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType methodType) {
        // The site starts out pointing at bootstrapDecrypt, which rebinds it on the first call.
        CallSite site = new MutableCallSite(methodType);
        try {
            // asCollector gathers the call's own arguments into an Object[] that becomes
            // bootstrapDecrypt's last parameter.
            MethodHandle mh = decryptHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] params = new Object[(int) ((long) 1488576218 ^ 1488576217)];
            params[(int) ((long) 637630305 ^ 637630305)] = lookup;
            params[(int) ((long) -897787586 ^ -897787585)] = site;
            params[(int) ((long) -1022697556 ^ -1022697554)] = name;
            // lookup, site and name are bound in front, so the handle now takes only the call
            // site's arguments.
            mh = MethodHandles.insertArguments(mh, (int) ((long) 899309879 ^ 899309879), params);
            // explicitCastArguments makes the handle's type match methodType exactly;
            // CallSiteLinkage.site rejects any mismatch.
            mh = MethodHandles.explicitCastArguments(mh, methodType);
            site.setTarget(mh);
        } catch (Exception e) {
            // The message carries the name and type of the call site that failed to link.
            throw new RuntimeException(" /trolmoment7706" + " : " + name + " : " + methodType.toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    public strictfp boolean shouldAttackEntity(final LivingEntity target, final LivingEntity owner) {
        // The base class returns a constant; subclasses override it to apply their own target
        // rules.
        return (int) ((long) -2072801893 ^ -2072801894) != 0;
    }

    public strictfp SitGoal getSitGoal() {
        return sitGoal;
    }

    @Override
    protected strictfp void initData() {
        // Registers the watched byte holding both flags and the owner id string; the indices must
        // match those read elsewhere in this class.
        super.initData();
        dataWatcher.add((int) ((long) -1306301497 ^ -1306301481),
                Byte.valueOf((byte) (int) ((long) 1567646671 ^ 1567646671)));
        dataWatcher.add((int) ((long) -1238869714 ^ -1238869697), "");
    }

    public TameableEntity(final World world) {
        // super(world) runs first, so the watched entries already exist when onTamedChanged reads
        // them.
        super(world);
        onTamedChanged();
    }

    /**
     * T is erased, so the cast does nothing at run time and a checked exception leaves without
     * being declared; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Caches one linkage outcome, a value or a LinkageError, per cell: cells 0 and 2 to 9 hold
     * call sites for site0 to site8, cell 1 the bootstrap handle and cell 10 the decrypt handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored outcome; returning the cell's current content
         * makes every racing thread use that same outcome.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and requires a CallSite whose target type equals args[2], the
         * requested MethodType; Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a Lookup as the first of at least two parameters; the result is then
                // passed through an identity handle of type args[2], which casts it to that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError; later checks overwrite
         * earlier ones, and IncompatibleClassChangeError is kept only when none match.
         */
        static LinkageError failure(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) {
                e = new IllegalAccessError(t.getMessage());
            }
            if (t instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(t.getMessage());
            }
            if (t instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(t.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            e.initCause(t.getCause() == null ? t : t.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String site0(int index, long seed) {
        // The first call links cell 0; after that, the cached site, or the cached failure, is
        // reused.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(0, null, t);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which siteType gives the
            // site.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle siteHandle() {
        // Cell 1 holds the handle to the bootstrap method shared by all nine siteN methods.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TameableEntity.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(t));
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(1, null, t);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and MethodType, the same order in which CallSiteLinkage.site passes the
        // arguments.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        // Type of every siteN call site: an int index and a long seed give a String.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String site1(int index, long seed) {
        // Same linkage as site0, using cell 2; readFromNbt uses it for the key read directly.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site2(int index, long seed) {
        // Cell 3; supplies the fallback key read in readFromNbt.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site3(int index, long seed) {
        // Cell 4; supplies the key for the sit goal's state.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site4(int index, long seed) {
        // Cell 5; supplies the key for the watched sitting bit on load.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site5(int index, long seed) {
        // Cell 6; supplies the game rule name checked in onDeath.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site6(int index, long seed) {
        // Cell 7; supplies the key under which writeToNbt stores an empty owner id.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site7(int index, long seed) {
        // Cell 8; supplies the key under which writeToNbt stores a present owner id.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String site8(int index, long seed) {
        // Cell 9; supplies the key under which writeToNbt stores the sitting bit.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(9, null, t);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle decryptHandle() {
        // Cell 10 holds the handle to bootstrapDecrypt that bootstrap wraps for each site.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(TameableEntity.class, "", decryptType()), null);
            } catch (ReflectiveOperationException t) {
                cell = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(t));
            } catch (LinkageError t) {
                cell = CallSiteLinkage.keep(10, null, t);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        // Matches bootstrapDecrypt: lookup, site, name and the collected call arguments give an
        // Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class,
                Object[].class);
    }
}
