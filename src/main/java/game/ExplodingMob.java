/*
 * Defines a hostile mob whose counter, position, rises by the charge each tick and calls
 * spawnEffect, which creates an explosion, once it reaches maxValue. It also holds the machinery
 * that turns encrypted string constants into plain strings on first use. Each tick reads the
 * charge from the data watcher, and readAdditional and writeAdditional carry maxValue, strength
 * and slot flags through CompoundTag. Sound names and tag keys come from the stringSiteN methods,
 * which link a MutableCallSite through bootstrapCallSite; the first call of that site runs
 * resolveStringConstant, which decrypts through decryptString24 and relinks the site to a
 * constant. The static initializer must run before any string lookup, because it fills the
 * ciphertext table that decryptString24 indexes.
 */
package game;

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
import tag.CompoundTag;
import __.Entity;
import bot.Harvester;

/**
 * Per-entity state lives in five int fields and in three byte slots that initDataWatcher
 * registers; the static fields belong to the string decryption and are shared by every instance.
 */
public final class ExplodingMob extends HostileMob
{
    /**
     * Counter raised by the charge in tick and by fall. tick keeps it at zero or above, and
     * reaching maxValue there pins it and triggers spawnEffect.
     */
    private transient int position;
    /**
     * Value of position at the start of the current tick, kept so getScaledPosition can
     * interpolate between the last and the current value.
     */
    private transient int previousPosition;
    /**
     * Threshold at which tick fires spawnEffect. readAdditional may replace it from a short, and
     * writeAdditional stores it as a short, so a value outside the short range wraps after a save
     * and reload.
     */
    private transient int maxValue = (int)((long)1703495808 ^ 1703495838);
    /**
     * Base explosion power passed to createExplosion after spawnEffect multiplies it by one or
     * two. It is persisted as a byte, so a value outside -128..127 wraps on save.
     */
    private transient int strength;
    /**
     * Counter raised only by incrementHits and compared against a limit in shouldAbort. It is
     * never written to CompoundTag, so it restarts from the constructor value after a reload.
     */
    private transient int hitCount;
    public static transient boolean traceEnabled;

    /**
     * Class-wide base key. Each method XORs it with its own pair of constants to get its siteKey,
     * and the static block derives its DES key seed from it the same way. It is declared above the
     * static block, and Java runs static initializers in textual order, so it is set before that
     * block reads it.
     */
    private static transient long xorKey = Bootstrap2.combine(0xc55c01f31608a5f4L ^ 0xa39b2c11146bb9cbL,
            0x8b5f9c2c0b024beL ^ 0xe947131573dc7c5L, MethodHandles.lookup().lookupClass())
            .update(0xae88a5b9fb801534L ^ 0xae88e09f7cb1bff4L);
    /**
     * Ciphertext table, one String per entry, whose chars are the raw encrypted bytes that
     * ISO-8859-1 turns back into bytes. It is assigned once, at the end of the static block.
     */
    private static transient String[] encryptedStrings15;
    /**
     * Cache parallel to encryptedStrings15. A null entry means the string has not been decrypted
     * yet, and decryptString24 fills the entry on its first request.
     */
    private static transient String[] decodedStrings;
    /**
     * Maps a thread id to an Object array holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec. Each thread reuses its own cipher objects instead of building new ones for
     * every string.
     */
    private static transient Map cipherCache5;

    /**
     * Reports whether a data-watcher byte is non-zero. tick uses the result to force the charge
     * each tick, and writeAdditional saves it as a boolean.
     */
    public strictfp boolean isActive()
    {
        long siteKey = xorKey ^ (0xa74d0478e9fc6590L ^ 0xa74d409a041a5a4fL);

        try
        {
            return this.dataWatcher.getByte((int)((long)-1971783062 ^ -1971783048)) != 0;
        }
        catch (FlowException caught)
        {
            // passThrough returns its argument unchanged, so a FlowException raised inside leaves
            // the method as the same object. The same catch-and-rethrow shape recurs throughout
            // the class.
            throw passThrough(caught);
        }
    }

    @Override
    public strictfp void onStruckByLightning(WeatherEffect bolt)
    {
        // Runs the base lightning handling first, then overwrites one data-watcher byte with a
        // fixed value.
        super.onStruckByLightning(bolt);
        this.dataWatcher.updateObject((int)((long)958132356 ^ 958132373), (byte)(int)((long)-1590094700 ^ -1590094699));
    }

    /**
     * Returns the signed byte from its slot widened to int, so a negative charge comes back
     * negative and can lower position in tick.
     */
    public strictfp int getCharge()
    {
        return this.dataWatcher.getByte((int)((long)435579278 ^ 435579294));
    }

    /**
     * Only the low eight bits survive the byte cast: 200 is stored as -56, and 256 is stored as 0.
     */
    public strictfp void setCharge(int charge)
    {
        this.dataWatcher.updateObject((int)((long)-873675204 ^ -873675220), (byte)charge);
    }

    @Override
    protected strictfp String getHurtSound()
    {
        // The sound name is decrypted through its own call site. The key argument combines two
        // constants with xorKey in the same way other methods build siteKey.
        return stringSite0((int)((long)-541512957 ^ -541493108),
                0x97ebad79408bede3L ^ 0x8ac47db6620ec3b4L ^ (xorKey ^ (0x5ffbbfa6dd5fc086L ^ 0x5ffbe1722e708940L)));
    }

    @Override
    public strictfp int getMaxFallHeight()
    {
        long siteKey = xorKey ^ (0x7fbe9df63a0f58c5L ^ 0x7fbea7cfb85c1a0dL);

        try
        {
            // Without an attack target the height is a fixed constant; with a target it grows with
            // current health.
            if (this.getAttackTarget() == null)
            {
                int height = (int)((long)-480869277 ^ -480869280);

                if (traceEnabled)
                {
                    throw null;
                }

                return height;
            }
        }
        catch (FlowException caught)
        {
            throw passThrough(caught);
        }

        // Adds the health minus one, truncated toward zero, to a constant. Health 20.0 adds 19,
        // health 1.5 adds 0, and health 0.5 also adds 0 because (int)-0.5F is 0.
        return (int)((long)43969279 ^ 43969276) + (int)(this.getHealth() - 1.0F);
    }

    // Decodes the modified UTF-8 form of the decrypted bytes
    private static final strictfp String decodeModifiedUtf8(final byte[] arr)
    {
        // writePos counts the chars produced. It can fall behind readPos because a multi-byte
        // sequence yields a single char, which is why the result uses only the first writePos
        // chars.
        int writePos = (int)((long)1639282752 ^ 1639282752);
        int length = arr.length;
        // One char per input byte is the most the loop can produce, because every branch consumes
        // at least one byte for each char it writes.
        char[] chars = new char[length];

        for (int readPos = (int)((long)-1517899896 ^ -1517899896); readPos < length; ++readPos)
        {
            // The mask turns the signed byte into 0..255, so the threshold comparisons below work
            // on unsigned values.
            int curByte = arr[readPos] & (int)((long)-1454122120 ^ -1454122105);

            // A byte below the first threshold becomes one char unchanged.
            if (curByte < (int)((long)1288732662 ^ 1288732470))
            {
                chars[writePos++] = (char)curByte;

                if (traceEnabled)
                {
                    throw null;
                }
            }
            else if (curByte < (int)((long)-1277879258 ^ -1277879098))
            {
                // Two-byte form: the masked low bits of the lead byte are shifted up and OR-ed
                // with the masked bits of the next byte, and readPos moves past that byte. A lead
                // byte in the last position makes the ++readPos read fall outside the array and
                // throw ArrayIndexOutOfBoundsException.
                char c = (char)((char)(curByte & (int)((long)-1625039514 ^ -1625039495)) << (int)((long)-1008539838 ^ -1008539836));
                char secondChar = (char)(arr[++readPos] & (int)((long)-1517473933 ^ -1517473972));
                chars[writePos++] = (char)(c | secondChar);

                if (traceEnabled)
                {
                    throw null;
                }
            }
            else if (readPos < length - (int)((long)-1940291505 ^ -1940291507))
            {
                // Three-byte form, taken only while enough bytes remain after the lead byte. The
                // lead, middle and last bytes supply successively lower bit groups of one char. If
                // too few bytes remain, the lead byte is passed over and no char is written.
                char c = (char)((char)(curByte & (int)((long)1253667242 ^ 1253667237)) << (int)((long)2046655307 ^ 2046655303));
                char secondChar = (char)((char)(arr[++readPos] & (int)((long)2143958176 ^ 2143958175)) << (int)((long)-1622616303 ^ -1622616297));
                char thirdChar = (char)(arr[++readPos] & (int)((long)1662566730 ^ 1662566773));
                chars[writePos++] = (char)(c | secondChar | thirdChar);
            }

            if (traceEnabled)
            {
                throw null;
            }
        }

        // Builds the String from only the filled prefix of the char array.
        return new String(chars, (int)((long)-1730465595 ^ -1730465595), writePos);
    }

    public strictfp float getScaledPosition(float partialTick)
    {
        // Linear interpolation between ticks, divided by maxValue less a constant. With
        // previousPosition 10, position 12 and partialTick 0.5, the numerator is 10 + 2 × 0.5 =
        // 11.
        return (this.previousPosition + (this.position - this.previousPosition) * partialTick) / (float)(this.maxValue - (int)((long)1133532312 ^ 1133532314));
    }

    // Decrypts one string of the table on first use and caches it
    private static final strictfp String decryptString24(int encryptedIndex, long xorKeyValue)
    {
        try
        {
            // Recovers the table slot by XOR-ing the passed index with masked low bits of the key
            // and with a constant. The index stored at a call site therefore only selects the
            // right entry together with its own key.
            int index = encryptedIndex ^ (int)(xorKeyValue & (0x717ad4ea8991153dL ^ 0x717ad4ea89916ac2L)) ^ (int)((long)-1509852264 ^ -1509867103);

            // Only an empty cache slot triggers decryption; later requests for the same slot
            // return the cached String without touching the cipher.
            if (decodedStrings[index] == null)
            {
                Object[] threadContext;

                cacheLookup:
                {
                    try
                    {
                        // Cipher objects keep state between init and doFinal, so each thread id
                        // gets its own set rather than sharing one.
                        Long threadId = Thread.currentThread().getId();
                        threadContext = (Object[])cipherCache5.get(threadId);

                        if (threadContext != null)
                        {
                            // A thread that already has its context goes straight to key
                            // derivation.
                            break cacheLookup;
                        }

                        // Builds this thread's context: a DES/CBC/PKCS5Padding Cipher, a DES key
                        // factory and an IV array of fixed length. Any failure while creating them
                        // surfaces as a RuntimeException wrapping the cause.
                        threadContext = new Object[(int)((long)-841372918 ^ -841372919)];
                        threadContext[(int)((long)-1402047972 ^ -1402047972)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadContext[(int)((long)-930690499 ^ -930690500)] = SecretKeyFactory.getInstance("DES");
                        threadContext[(int)((long)1332236823 ^ 1332236821)] = new IvParameterSpec(new byte[(int)((long)-1020675710 ^ -1020675702)]);
                        cipherCache5.put(threadId, threadContext);
                    }
                    catch (Exception ex)
                    {
                        throw new RuntimeException(" /trolmoment3382", ex);
                    }

                    if (traceEnabled)
                    {
                        throw null;
                    }
                }

                // Derives the DES key bytes from xorKeyValue. The first byte comes from a single
                // unsigned right shift. Each later byte comes from shifting left by a multiple of
                // its index and then shifting unsigned right, so each byte is taken from a
                // different bit range of the long.
                byte[] keyBytes = new byte[(int)((long)602911437 ^ 602911429)];
                keyBytes[(int)((long)148104906 ^ 148104906)] = (byte)(int)(xorKeyValue >>> (int)((long)-426841662 ^ -426841606));

                for (int i = (int)((long)-1897023648 ^ -1897023647); i < (int)((long)1492095634 ^ 1492095642); ++i)
                {
                    keyBytes[i] = (byte)(int)(xorKeyValue << i * (int)((long)1583772305 ^ 1583772313) >>> (int)((long)913587531 ^ 913587571));

                    if (traceEnabled)
                    {
                        throw null;
                    }
                }

                // DESKeySpec takes the first eight bytes of the array, and the factory turns them
                // into a SecretKey.
                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKeyFactory keyFactory = (SecretKeyFactory)threadContext[(int)((long)1249576908 ^ 1249576909)];
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                Cipher cipher = (Cipher)threadContext[(int)((long)1879220214 ^ 1879220214)];
                // The cipher is initialised again on every decryption with this call's key, so one
                // thread context serves call sites that use different keys.
                cipher.init((int)((long)-1712233836 ^ -1712233834), secretKey, (IvParameterSpec)threadContext[(int)((long)1065252725 ^ 1065252727)]);
                // ISO-8859-1 maps each char in 0..255 back to exactly one byte, which recovers the
                // stored ciphertext.
                byte[] encryptedBytes = encryptedStrings15[index].getBytes("ISO-8859-1");
                // Decrypts the bytes, turns the plaintext into chars with decodeModifiedUtf8, and
                // stores the result in the cache slot.
                decodedStrings[index] = decodeModifiedUtf8(((Cipher)threadContext[(int)((long)-1933886246 ^ -1933886246)]).doFinal(encryptedBytes));
            }

            return decodedStrings[index];
        }
        catch (Throwable thrown)
        {
            // Any failure, checked or unchecked, leaves without wrapping through rethrow, even
            // though this method declares no throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void readAdditional(CompoundTag nbt)
    {
        long siteKey = xorKey ^ (0x11cb09bbb2027e1eL ^ 0x11cb33f0cef7a99fL);

        try
        {
            // The base class reads its own fields before this class reads its keys.
            super.readAdditional(nbt);
            // Sets a slot byte to one of two constants, chosen by a stored boolean. The key name
            // is decrypted through its own call site with the method's siteKey.
            this.dataWatcher.updateObject((int)((long)-489389614 ^ -489389629), (byte)(nbt.getBoolean(stringSite1((int)((long)1275310963 ^ 1275329525), 0x90a385e68bc8a0e1L ^ 0xa4b9092dee8a0bf6L ^ siteKey)) ? (int)((long)-610520568 ^ -610520567) : (int)((long)-654012585 ^ -654012585)));

            // maxValue is replaced only when the key is present with the expected tag type, so a
            // tag without it keeps the field's initial value.
            if (nbt.contains(stringSite2((int)((long)-1026065656 ^ -1026083395), 0x19b2e6f52ce7a07eL ^ 0x69ccff099f1d0d5eL ^ siteKey), (int)((long)599433578 ^ 599433481)))
            {
                this.maxValue = nbt.getShort(stringSite3((int)((long)1779929597 ^ 1779947117), 0xdb127693503c97dcL ^ 0xfc7d0a1f3aeb33dcL ^ siteKey));
            }

            // strength follows the same rule: it is read only when its key exists with the
            // expected type, and otherwise keeps the constructor value.
            if (nbt.contains(stringSite4((int)((long)-885578006 ^ -885559129), 0x8112e28788f3aeb1L ^ 0xa98b9a22e5599b68L ^ siteKey), (int)((long)-1735085131 ^ -1735085098)))
            {
                this.strength = nbt.getByte(stringSite5((int)((long)-937887299 ^ -937913368), 0xe6a6e5fac9f9715eL ^ 0xacbe77a7d6e0f893L ^ siteKey));
            }

            // A true flag calls resetCharge, which writes its slot after the slot update above.
            if (nbt.getBoolean(stringSite6((int)((long)1795994273 ^ 1795981558), 0x9e29c5ee069bfd4bL ^ 0xa65ebd16fb51ac82L ^ siteKey)))
            {
                this.resetCharge();
            }
        }
        catch (FlowException caught)
        {
            throw passThrough(caught);
        }
    }

    /**
     * Detonates only on a server world. It reads a world rule flag, doubles the power when
     * hasSpecialState is true, creates the explosion and marks the mob dead. On a client world
     * nothing happens.
     */
    private strictfp void spawnEffect()
    {
        long siteKey = xorKey ^ (0x1e902ed0d92f30a4L ^ 0x1e902ee152617005L);

        if (!this.world.isRemote)
        {
            // The rule flag becomes the last argument of createExplosion.
            boolean special = this.world.getRules().isEnabled(stringSite7((int)((long)423744216 ^ 423750390), 0xc6a2b6d739cb9b26L ^ 0xdfc44950c9e8d7b2L ^ siteKey));

            float counter;

            try
            {
                // The multiplier is 2 in the special state and 1 otherwise, so strength 3 gives
                // power 6 or 3.
                counter = (float)(this.hasSpecialState() ? 2 : 1);
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }

            float strengthMultiplier = counter;
            this.world.createExplosion(this, this.posX, this.posY, this.posZ, (float)this.strength * strengthMultiplier, special);
            this.setDead();
        }
    }

    @Override
    public strictfp boolean attackEntity(Entity attacker)
    {
        // Ignores the attacker and returns a fixed result.
        return (int)((long)-1177042771 ^ -1177042772) != 0;
    }

    @Override
    public strictfp void fall(float lx, float ly)
    {
        long siteKey = xorKey ^ (0x96eda6d35cf7ac3fL ^ 0x96edf5b5dfa9f30eL);

        try
        {
            // The base fall handling runs first, then the fall distance feeds position.
            super.fall(lx, ly);
            // Adds one and a half times lx, truncated toward zero: position 4 with lx 2.0 becomes
            // 7.
            this.position = (int)((float)this.position + lx * 1.5F);

            // Caps position at maxValue minus a constant, so a long fall cannot push it past that
            // bound.
            if (this.position > this.maxValue - (int)((long)1294707924 ^ 1294707921))
            {
                this.position = this.maxValue - (int)((long)-268488875 ^ -268488880);
            }
        }
        catch (FlowException caught)
        {
            throw passThrough(caught);
        }
    }

    @Override
    public strictfp void onDeath(DamageSource source)
    {
        long siteKey = xorKey ^ (0x54f36674c96202a9L ^ 0x54f37c813fd90045L);
        // The guard is read before super.onDeath and copied once. Each non-null test below jumps
        // ahead to a later labelled block instead of taking the normal exit. The comments below
        // trace the path with a null guard.
        String[] guard = FlowState.current();
        super.onDeath(source);
        String[] guardCopy = guard;
        Entity killer;

        killerFound:
        {
            boolean matches;

            checked:
            {
                FlowException failure;
                FlowException rethrown;

                failed:
                {
                    notArcher:
                    {
                        try
                        {
                            // First case: if the killer is an ArcherMob, the mob drops one item
                            // picked at random.
                            matches = source.getEntity() instanceof ArcherMob;

                            if (guardCopy != null)
                            {
                                break checked;
                            }

                            if (!matches)
                            {
                                break notArcher;
                            }
                        }
                        catch (FlowException caught)
                        {
                            throw passThrough(caught);
                        }

                        if (traceEnabled)
                        {
                            throw null;
                        }

                        // The random id lies between the ids of rangeStartItem and rangeEndItem,
                        // with the bound of nextInt formed from their span plus a constant.
                        // nextInt throws if that bound is not positive, so the end id must not
                        // fall far below the start id.
                        int min = Item.getId(Items.rangeStartItem);
                        int max = Item.getId(Items.rangeEndItem);
                        int randomIndex = min + this.random.nextInt(max - min + (int)((long)-698889682 ^ -698889681));

                        try
                        {
                            // Drops the chosen item. With no guard the method ends here, so an
                            // archer kill never also reaches the head drop.
                            this.dropItem(Item.byId(randomIndex), (int)((long)-1997724778 ^ -1997724777));

                            if (guardCopy == null)
                            {
                                return;
                            }
                        }
                        catch (FlowException caught)
                        {
                            failure = caught;
                            break failed;
                        }
                    }

                    try
                    {
                        try
                        {
                            // Any other killer is read again and tested for being an ExplodingMob.
                            // If it is not one, the matches check below ends the method.
                            killer = source.getEntity();

                            if (guardCopy != null)
                            {
                                break killerFound;
                            }
                        }
                        catch (FlowException caught)
                        {
                            failure = caught;
                            break failed;
                        }

                        if (traceEnabled)
                        {
                            throw null;
                        }

                        matches = killer instanceof ExplodingMob;
                    }
                    catch (FlowException caught)
                    {
                        rethrown = caught;
                        throw passThrough(rethrown);
                    }

                    if (traceEnabled)
                    {
                        throw null;
                    }

                    break checked;
                }

                try
                {
                    throw passThrough(failure);
                }
                catch (FlowException caught)
                {
                    rethrown = caught;
                }

                throw passThrough(rethrown);
            }

            try
            {
                if (!matches)
                {
                    return;
                }

                // From here on, killer is known to be an ExplodingMob, which makes the cast in the
                // next block valid on this path.
                killer = source.getEntity();
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }

            if (traceEnabled)
            {
                throw null;
            }
        }

        checkKiller:
        {
            FlowException failure;

            try
            {
                if (guardCopy != null)
                {
                    break checkKiller;
                }

                // A mob that caused its own death drops nothing.
                if (killer == this)
                {
                    return;
                }
            }
            catch (FlowException caught)
            {
                try
                {
                    throw passThrough(caught);
                }
                catch (FlowException again)
                {
                    failure = again;
                    throw passThrough(failure);
                }
            }

            try
            {
                if (traceEnabled)
                {
                    throw null;
                }

                killer = source.getEntity();
            }
            catch (FlowException caught)
            {
                failure = caught;
                throw passThrough(failure);
            }

            if (traceEnabled)
            {
                throw null;
            }
        }

        ExplodingMob dropper;

        dropped:
        {
            boolean target;

            decided:
            {
                FlowException failure;
                FlowException rethrown;

                failed:
                {
                    try
                    {
                        // The killing ExplodingMob must be in the special state, or nothing is
                        // dropped.
                        target = ((ExplodingMob)killer).hasSpecialState();

                        if (guardCopy != null)
                        {
                            break decided;
                        }

                        if (!target)
                        {
                            return;
                        }
                    }
                    catch (FlowException caught)
                    {
                        try
                        {
                            throw passThrough(caught);
                        }
                        catch (FlowException again)
                        {
                            failure = again;
                            break failed;
                        }
                    }

                    try
                    {
                        if (traceEnabled)
                        {
                            throw null;
                        }

                        dropper = (ExplodingMob)source.getEntity();

                        if (guardCopy != null)
                        {
                            break dropped;
                        }
                    }
                    catch (FlowException caught)
                    {
                        failure = caught;
                        break failed;
                    }

                    try
                    {
                        if (traceEnabled)
                        {
                            throw null;
                        }

                        // The killer's shouldAbort result decides the last step; the killer's
                        // counter is raised only when that result is true.
                        target = dropper.shouldAbort();
                    }
                    catch (FlowException caught)
                    {
                        rethrown = caught;
                        throw passThrough(rethrown);
                    }

                    if (traceEnabled)
                    {
                        throw null;
                    }

                    break decided;
                }

                try
                {
                    throw passThrough(failure);
                }
                catch (FlowException caught)
                {
                    rethrown = caught;
                }

                throw passThrough(rethrown);
            }

            try
            {
                if (!target)
                {
                    return;
                }

                ((ExplodingMob)source.getEntity()).incrementHits();
                // The head is dropped by the dying mob, not by the killer, even though it is the
                // killer's counter that was raised.
                dropper = this;
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }

            if (traceEnabled)
            {
                throw null;
            }
        }

        // Drops one ItemStack of headItem, built from two constants, with a vertical offset of
        // 0.0F.
        dropper.dropStack(new ItemStack(Items.headItem, (int)((long)-954289029 ^ -954289030), (int)((long)-1846914664 ^ -1846914660)), 0.0F);
    }

    @Override
    protected strictfp void initDataWatcher()
    {
        // Registers three byte slots after the base slots. Every getByte and updateObject in this
        // class on these slots relies on this registration having run.
        super.initDataWatcher();
        this.dataWatcher.addObject((int)((long)-1177640168 ^ -1177640184), (byte)(int)((long)730504191 ^ -730504192));
        this.dataWatcher.addObject((int)((long)-361689758 ^ -361689741), (byte)(int)((long)419222791 ^ 419222791));
        this.dataWatcher.addObject((int)((long)-964185277 ^ -964185263), (byte)(int)((long)1739903519 ^ 1739903519));
    }

    // Replaces the call site target with a constant handle for the decrypted string
    private static final strictfp Object resolveStringConstant(MethodHandles.Lookup callerLookup, MutableCallSite mutableCallSite, String constantName, Object[] bootstrapArgs)
    {
        // Unboxes the Integer index and the Long key that the collector in bootstrapCallSite
        // packed from the call's own arguments.
        int encryptedIndex = ((Integer)bootstrapArgs[(int)((long)1940433137 ^ 1940433137)]).intValue();
        long xorKeyValue = ((Long)bootstrapArgs[(int)((long)-1612340629 ^ -1612340630)]).longValue();
        String decryptedString = decryptString24(encryptedIndex, xorKeyValue);
        // The constant handle returns the decrypted String whatever it is called with.
        MethodHandle constantMethodHandle = MethodHandles.constant(String.class, decryptedString);
        // dropArguments makes the handle accept and ignore the int and long parameters, so its
        // type matches the call site and setTarget accepts it.
        MethodHandle boundMethodHandle = MethodHandles.dropArguments(constantMethodHandle, (int)((long)770856996 ^ 770856996), new Class[] {Integer.TYPE, long.class});
        // Relinks the site, so every later call returns the string directly without decrypting
        // again.
        mutableCallSite.setTarget(boundMethodHandle);
        // This first call still needs its answer, so the decrypted string is returned as well.
        return decryptedString;
    }

    public strictfp void resetCharge()
    {
        // Writes a fixed byte into one slot. interact calls this when the igniter item is used,
        // and readAdditional calls it when its stored flag is true.
        this.dataWatcher.updateObject((int)((long)-353104368 ^ -353104382), (byte)(int)((long)-42792940 ^ -42792939));
    }

    @Override
    public strictfp boolean interact(Player player)
    {
        long siteKey = xorKey ^ (0x1bb8d7b2b94a1a53L ^ 0x1bb8d2f2ac76677aL);
        // The held stack may be null, and the test below checks for that before reading its item.
        ItemStack heldStack = player.inventory.getHeldStack();

        notIgnited:
        {
            FlowException failure;

            try
            {
                try
                {
                    // Only the igniter item leads into the branch; any other item, or an empty
                    // hand, falls through to the base interact.
                    if (heldStack == null || heldStack.getItem() != Items.igniterItem)
                    {
                        break notIgnited;
                    }
                }
                catch (FlowException caught)
                {
                    throw passThrough(caught);
                }

                if (traceEnabled)
                {
                    throw null;
                }

                // Plays the sound at the mob's coordinates shifted by 0.5 on each axis. Its pitch
                // is nextFloat × 0.4 + 0.8, which lies from 0.8 up to but not including 1.2.
                this.world.playSound(this.posX + 0.5, this.posY + 0.5, this.posZ + 0.5, stringSite8((int)((long)-581282321 ^ -581304270), 0xb8c4e1edeb8c15b6L ^ 0xf79b3259bc65895aL ^ siteKey), 1.0F, this.random.nextFloat() * 0.4F + 0.8F);
                player.swingArm();

                // A client world only plays the sound and swings the arm, then falls through to
                // the base interact.
                if (this.world.isRemote)
                {
                    break notIgnited;
                }
            }
            catch (FlowException caught)
            {
                try
                {
                    throw passThrough(caught);
                }
                catch (FlowException again)
                {
                    failure = again;
                    throw passThrough(failure);
                }
            }

            try
            {
                if (traceEnabled)
                {
                    throw null;
                }

                // On the server, resetCharge runs, the held item is damaged by a fixed amount, and
                // a fixed result is returned without calling the base interact.
                this.resetCharge();
                heldStack.damage((int)((long)1914050910 ^ 1914050911), player);
                return (int)((long)903276012 ^ 903276013) != 0;
            }
            catch (FlowException caught)
            {
                failure = caught;
            }

            throw passThrough(failure);
        }

        return super.interact(player);
    }

    public strictfp void incrementHits()
    {
        // Adds a constant to hitCount with no upper bound; shouldAbort compares the total against
        // its limit.
        this.hitCount += (int)((long)1324988974 ^ 1324988975);
    }

    public strictfp boolean shouldAbort()
    {
        long siteKey = xorKey ^ (0xba66caa25c132b00L ^ 0xba66f1f874f38c0cL);
        FlowException failure;

        try
        {
            // Both early exits, the hit limit and a disabled world rule, return the same
            // expression. Only a mob below the limit with the rule enabled reaches the final
            // return.
            if (this.hitCount >= (int)((long)-2038771366 ^ -2038771365))
            {
                return (int)((long)-986311567 ^ -986311567) != 0;
            }

            if (!this.world.getRules().isEnabled(stringSite9((int)((long)1138341889 ^ 1138327649), 0x4ca95cc8fd32cd2fL ^ 0x7cfaf5f220a8e654L ^ siteKey)))
            {
                return (int)((long)-986311567 ^ -986311567) != 0;
            }
        }
        catch (FlowException caught)
        {
            try
            {
                throw passThrough(caught);
            }
            catch (FlowException again)
            {
                failure = again;
                throw passThrough(failure);
            }
        }

        try
        {
            if (traceEnabled)
            {
                throw null;
            }

            return (int)((long)-547483635 ^ -547483636) != 0;
        }
        catch (FlowException caught)
        {
            failure = caught;
        }

        throw passThrough(failure);
    }

    @Override
    protected strictfp String getDeathSound()
    {
        // The death sound name is fetched like the hurt sound, through its own call site and a key
        // built from xorKey.
        return stringSite10((int)((long)689868998 ^ 689890844),
                0xe220708ca0381238L ^ 0xbe5bb9c928c79980L ^ (xorKey ^ (0x6be23d4748b83585L ^ 0x6be26f323e62fcf4L)));
    }

    public strictfp boolean hasSpecialState()
    {
        long siteKey = xorKey ^ (0x171df3efc3e822dcL ^ 0x171dbda633e52e97L);

        try
        {
            // Compares one slot byte against a constant, where isActive only tests for non-zero.
            return this.dataWatcher.getByte((int)((long)1102096432 ^ 1102096417)) == (int)((long)1571858950 ^ 1571858951);
        }
        catch (FlowException caught)
        {
            throw passThrough(caught);
        }
    }

    @Override
    public strictfp void writeAdditional(CompoundTag compound)
    {
        long siteKey = xorKey ^ (0x8650b32ccae15baeL ^ 0x8650f7051c902208L);

        try
        {
            // Base fields are written first, in the same order readAdditional reads them.
            super.writeAdditional(compound);

            // The boolean key is written only when the slot holds the constant; otherwise the key
            // is left out of the tag.
            if (this.dataWatcher.getByte((int)((long)1313867492 ^ 1313867509)) == (int)((long)227426691 ^ 227426690))
            {
                compound.putBoolean(stringSite11((int)((long)1550788464 ^ 1550785732), 0xe115108587bc9ff4L ^ 0x999e5047b195e9fcL ^ siteKey), (int)((long)-1561599396 ^ -1561599395) != 0);
            }
        }
        catch (FlowException caught)
        {
            throw passThrough(caught);
        }

        // maxValue and strength are narrowed to short and byte, the same widths readAdditional
        // reads back, so values beyond those ranges wrap.
        compound.putShort(stringSite12((int)((long)2016814836 ^ 2016829796), 0xc85486c958c604bbL ^ 0xef3b842798950e9cL ^ siteKey), (short)this.maxValue);
        compound.putByte(stringSite13((int)((long)-395706668 ^ -395733887), 0x393de894bde775bfL ^ 0x732504ab087a5255L ^ siteKey), (byte)this.strength);
        // The flag from isActive is saved as a boolean under its own decrypted key.
        compound.putBoolean(stringSite14((int)((long)-2131838558 ^ -2131834526), 0x5c6c91e2aeca1c1cL ^ 0x23ac0cc682e1a168L ^ siteKey), this.isActive());
    }

    @Override
    protected strictfp void applyAttributes()
    {
        super.applyAttributes();
        // Setting the base movement speed after the base attributes lets this value replace any
        // earlier one.
        this.getAttribute(Attributes.movementSpeed).setBaseValue(0.25D);
    }

    // Bootstrap for the string call sites; the real target is linked on first call
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup callerLookup, String constantName, MethodType methodType)
    {
        // The site starts with the type of the call, which is (int, long) returning String.
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);

        try
        {
            MethodHandle resolverMethodHandle = resolveHandle();
            // asCollector gathers the call's two arguments into the Object array that
            // resolveStringConstant takes last.
            MethodHandle collectedResolver = resolverMethodHandle.asCollector(Object[].class, methodType.parameterCount());
            Object[] bootstrapArgs = new Object[] {callerLookup, mutableCallSite, constantName};
            // Binds the lookup, the call site and the name in front, leaving only the call's own
            // arguments open.
            MethodHandle boundResolver = MethodHandles.insertArguments(collectedResolver, 0, bootstrapArgs);
            // explicitCastArguments adapts the Object return to String, so the target type matches
            // the site exactly; setTarget rejects a handle of any other type.
            MethodHandle adaptedResolver = MethodHandles.explicitCastArguments(boundResolver, methodType);
            mutableCallSite.setTarget(adaptedResolver);
        }
        catch (Exception ex)
        {
            // The failure message carries the name and the method type for diagnosis.
            throw new RuntimeException(" /trolmoment3382" + " : " + constantName + " : " + methodType.toString(), ex);
        }

        if (traceEnabled)
        {
            throw null;
        }

        return mutableCallSite;
    }

    @Override
    public strictfp void tick()
    {
        alive:
        {
            long siteKey = xorKey ^ (0xac116503b66aa0eeL ^ 0xac1173fbc94f6192L);

            try
            {
                // A dead mob skips every counter update but still reaches super.tick below.
                if (!this.isAlive())
                {
                    break alive;
                }

                // Saving previousPosition before any change lets getScaledPosition interpolate
                // across this tick.
                this.previousPosition = this.position;

                if (this.isActive())
                {
                    // While isActive is true, the charge is forced to a constant every tick,
                    // replacing whatever was stored.
                    this.setCharge((int)((long)-636624297 ^ -636624298));
                }
            }
            catch (FlowException caught)
            {
                FlowException failure = caught;

                try
                {
                    throw passThrough(failure);
                }
                catch (FlowException again)
                {
                    failure = again;
                }

                throw passThrough(failure);
            }

            int charge = this.getCharge();

            try
            {
                // The sound plays only when a positive charge starts from position 0.
                if (charge > 0 && this.position == 0)
                {
                    this.playSound(stringSite15((int)((long)965480796 ^ 965501085), 0x31f106b9bf5fe7c3L ^ 0x711e6b5e3fc56368L ^ siteKey), 1.0F, 0.5F);
                }
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }

            try
            {
                // A negative charge lowers position, and the clamp keeps it at zero or above:
                // position 0 with charge -1 stays at 0.
                this.position += charge;

                if (this.position < 0)
                {
                    this.position = (int)((long)1368386304 ^ 1368386304);
                }
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }

            try
            {
                // Reaching or passing maxValue pins position at maxValue and detonates. With
                // maxValue 30, position 29 and charge 2 give 31, which is pinned to 30.
                if (this.position >= this.maxValue)
                {
                    this.position = this.maxValue;
                    this.spawnEffect();
                }
            }
            catch (FlowException caught)
            {
                throw passThrough(caught);
            }
        }

        // The base tick runs for dead and living mobs alike, after this class's updates.
        super.tick();
    }

    public ExplodingMob(World world)
    {
        super(world);
        // Sets the default strength and a starting hitCount; readAdditional may later replace
        // strength from a tag.
        this.strength = (int)((long)-895071924 ^ -895071921);
        this.hitCount = (int)((long)-2135784851 ^ -2135784851);
        // Movement goals go on tasks and targeting goals on targetTasks, each with its own
        // priority constant.
        this.tasks.addTask((int)((long)-639492931 ^ -639492932), new SwimGoal(this));
        this.tasks.addTask((int)((long)2086418184 ^ 2086418186), new FuseTask(this));
        this.tasks.addTask((int)((long)-182392378 ^ -182392379), new Harvester(this, OcelotEntity.class, 6.0F, 1.0D, 1.2D));
        this.tasks.addTask((int)((long)-261415732 ^ -261415736), new AttackGoal(this, 1.0D, (int)((long)-1586638975 ^ -1586638975) != 0));
        this.tasks.addTask((int)((long)-944368108 ^ -944368111), new RandomTicker(this, 0.8D));
        this.tasks.addTask((int)((long)1381032994 ^ 1381032996), new ChaseGoal(this, Player.class, 8.0F));
        this.tasks.addTask((int)((long)1534932600 ^ 1534932606), new LookAroundGoal(this));
        this.targetTasks.addTask((int)((long)821433762 ^ 821433763), new TargetSearch(this, Player.class, (int)((long)-652448008 ^ -652448007) != 0));
        // HurtByTargetGoal receives an empty Class array.
        this.targetTasks.addTask((int)((long)589138885 ^ 589138887), new HurtByTargetGoal(this, (int)((long)53375735 ^ 53375735) != 0, new Class[(int)((long)-1313561303 ^ -1313561303)]));
    }

    @Override
    protected strictfp Item getDropItem()
    {
        return Items.explosiveItem;
    }

    private static final strictfp FlowException passThrough(FlowException exception)
    {
        // Returns the exception unchanged. Callers write throw passThrough(x), which keeps the
        // statement a throw that needs no return after it.
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so any Throwable, checked or not, is thrown as-is without a
        // throws clause. The method never returns, and its RuntimeException return type lets
        // callers write throw rethrow(x).
        throw (T)thrown;
    }

    private static String stringSite0(int encryptedIndex, long keyValue)
    {
        // Each stringSiteN owns one cell of CallSiteLinkage.cells. Its first call bootstraps a
        // call site and stores it, and later calls reuse that site.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                // A LinkageError from linking is stored in the cell too, so every later call
                // rethrows the same error instead of trying to link again.
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try
        {
            // invokeExact needs exactly (int, long) returning String, which is why the result is
            // cast to String right at the invocation.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            // Exceptions from the target propagate without wrapping through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Caches, in cell 1, a handle to a static method of ExplodingMob with the signature from
        // bootstrapType.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ExplodingMob.class, "", bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException error)
            {
                // A reflective failure is converted to the matching LinkageError and cached in
                // place of the handle.
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        // Lookup, String and MethodType returning CallSite, the same shape as bootstrapCallSite.
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType()
    {
        // The type of every string call site: int and long returning String.
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 2.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 3.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 4.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 5.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 6.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 7.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 8.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(8, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 9.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(9, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 10.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(10, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 11.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(11);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(11, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 12.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(12);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(12, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 13.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(13);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(13, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 14.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(14);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(14, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 15.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(15);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(15, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle()
    {
        // Caches, in cell 16, a handle to a static method of ExplodingMob with the signature from
        // resolveType. bootstrapCallSite asks for it on each new site.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(16);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(ExplodingMob.class, "", resolveType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException error)
            {
                linked = CallSiteLinkage.keep(16, (Object)null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(16, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType resolveType()
    {
        // Lookup, MutableCallSite, String and Object[] returning Object, the same shape as
        // resolveStringConstant.
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static String stringSite15(int encryptedIndex, long keyValue)
    {
        // Same linking as stringSite0, using cell 17, the last index of the array.
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(17);

        if (linked == null)
        {
            try
            {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError error)
            {
                linked = CallSiteLinkage.keep(17, (Object)null, error);
            }
        }

        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encryptedIndex, keyValue);
        }
        catch (Throwable thrown)
        {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Decrypts the packed string table once, with a DES key derived from xorKey
    static
    {
        try
        {
            // The map is created first, so decryptString24 finds it as soon as the table exists.
            cipherCache5 = new HashMap<>((int)((long)1071197935 ^ 1071197922));
            // The seed is derived from xorKey like every siteKey, which ties the table key to the
            // class key.
            long keySeed = xorKey ^ (0xbd3039a55e42686dL ^ 0xbd30483f501ead05L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int decryptMode = (int)((long)-1339450457 ^ -1339450459);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // The key bytes are cut from keySeed in the same way decryptString24 cuts them from
            // its key.
            byte[] keyBytes = new byte[(int)((long)1998208938 ^ 1998208930)];
            keyBytes[(int)((long)1830784846 ^ 1830784846)] = (byte)(int)(keySeed >>> (int)((long)-327728998 ^ -327728990));
            int keyIndex = (int)((long)-1630259670 ^ -1630259669);

            while (keyIndex < (int)((long)-1815663206 ^ -1815663214))
            {
                keyBytes[keyIndex] = (byte)(int)(keySeed << keyIndex * (int)((long)664426718 ^ 664426710) >>> (int)((long)1392495775 ^ 1392495783));
                keyIndex++;

                if (traceEnabled)
                {
                    throw null;
                }
            }

            // A single cipher is initialised once and reused for every chunk. doFinal returns it
            // to its initialised state, so each chunk decrypts with the same key and IV.
            cipher.init(decryptMode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)292504412 ^ 292504404)]));
            String[] strings = new String[(int)((long)1047314873 ^ 1047314871)];
            int count = (int)((long)-968651938 ^ -968651938);
            // data holds the chunks, each preceded by one char that gives the chunk's length, and
            // length is the total number of chars.
            String data = "";
            int length = "".length();
            int chunkLength = (int)((long)-488754572 ^ -488754580);
            int offset = (int)((long)851802752 ^ -851802753);

            chunks:
            while (true)
            {
                // Steps past the length char before cutting out the next chunkLength chars.
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = (int)((long)-335135611 ^ 335135610);

                if (traceEnabled)
                {
                    throw null;
                }

                do
                {
                    // Each chunk is decrypted, decoded and interned, so equal strings share one
                    // instance.
                    String decoded = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();

                    switch (pass)
                    {
                        case 0:
                            strings[count++] = decoded;

                            // After the string is stored, offset jumps past the chunk. If data
                            // remains, the char at offset gives the next chunk's length.
                            if ((offset += chunkLength) < length)
                            {
                                chunkLength = data.charAt(offset);

                                if (traceEnabled)
                                {
                                    throw null;
                                }

                                break;
                            }

                            // When the data runs out, the filled array becomes the ciphertext
                            // table and the empty cache array is allocated beside it.
                            encryptedStrings15 = strings;
                            decodedStrings = new String[(int)((long)686811165 ^ 686811155)];

                            if (traceEnabled)
                            {
                                throw null;
                            }

                            break chunks;
                        default:
                            strings[count++] = decoded;

                            if ((offset += chunkLength) < length)
                            {
                                chunkLength = data.charAt(offset);

                                if (traceEnabled)
                                {
                                    throw null;
                                }

                                continue chunks;
                            }

                            // The default branch can load a new data sequence with fresh length,
                            // chunkLength and offset, then cut its first chunk below.
                            data = "";
                            length = "".length();
                            chunkLength = (int)((long)-35552672 ^ -35552656);
                            offset = (int)((long)400965556 ^ -400965557);
                            break;
                    }

                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    pass = (int)((long)1841097763 ^ 1841097763);
                }
                while (!traceEnabled);

                throw null;
            }
        }
        catch (Throwable thrown)
        {
            // Any failure during class initialisation is thrown as-is through rethrow.
            throw rethrow(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class CallSiteLinkage
    {
        /**
         * Eighteen cells: stringSite0 through stringSite15, bootstrapHandle and resolveHandle each
         * own one index. Each new site needs its own index and a longer array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
        /**
         * Holds the linked call site or method handle. It is null when linking failed.
         */
        final Object value;
        /**
         * The failure recorded at link time, or null on success.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error)
        {
            // compareAndSet lets only the first result into an empty cell. The method then returns
            // whatever the cell holds, so racing threads all use the same linkage, whether it
            // succeeded or failed.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        Object get()
        {
            // A stored error is thrown on every access, so a failed link keeps failing the same
            // way.
            if (this.error != null)
            {
                throw this.error;
            }
            else
            {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object ... args)
        {
            try
            {
                // Calls the bootstrap handle with the lookup, the name and the type, in that
                // order.
                Object callSite = bootstrap.invokeWithArguments(args);

                if (!(callSite instanceof CallSite))
                {
                    // The bootstrap must return a CallSite; any other object is rejected.
                    throw (new ClassCastException());
                }
                else if (!((CallSite)callSite).getTarget().type().equals(args[2]))
                {
                    throw (new WrongMethodTypeException());
                }
                else
                {
                    return callSite;
                }
            }
            catch (Error error)
            {
                // Errors pass through unchanged; any other Throwable is wrapped in
                // BootstrapMethodError, the same kind of error the JVM raises when an
                // invokedynamic bootstrap fails.
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args)
        {
            try
            {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup;
                // anything else raises BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                {
                    // Passes the bootstrap's result through an identity handle for the class in
                    // args[2], which checks the value against that type.
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                else
                {
                    throw new BootstrapMethodError();
                }
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex)
        {
            // A LinkageError cause is returned as-is instead of being wrapped again.
            if (ex.getCause() instanceof LinkageError)
            {
                return (LinkageError)ex.getCause();
            }
            else
            {
                // Starts from IncompatibleClassChangeError and then picks the closer match for
                // access, missing-method or missing-field failures, so a NoSuchMethodException
                // becomes a NoSuchMethodError.
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());

                if (ex instanceof IllegalAccessException)
                {
                    err = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException)
                {
                    err = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException)
                {
                    err = new NoSuchFieldError(ex.getMessage());
                }

                ((LinkageError)err).initCause(ex.getCause() == null ? ex : ex.getCause());
                // The new error keeps the original cause, or the reflective exception itself when
                // it had no cause.
                return (LinkageError)err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T
        {
            // Throws any Throwable unchecked through the erased cast to T; it never returns, which
            // lets callers write throw pass(e).
            throw (T)e;
        }
    }
}
