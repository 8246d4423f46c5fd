/*
 * Implements the breeding behaviour shared by animal entities. Feeding wheat to an adult whose
 * growing age is zero and which is not in love starts a 600-tick love timer and broadcasts event
 * 18, which makes hearts appear. Feeding wheat to a child speeds up its growth. The timer counts
 * down each movement tick and is cleared by damage or by a nonzero growing age. It is saved to NBT
 * under a key decrypted at runtime: a static block derives a seed and DES cipher, and cached call
 * sites pin each decrypted string after its first use.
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
import world.BlockPos;
import __.MathUtil;

public abstract class Animal extends Entity implements AnimalMarker
{
    /**
     * Derived from Bootstrap2 in the static block; it is XORed into the long arguments at the
     * decryptSite calls, so the key and index given to decryptString11 depend on it.
     */
    private static transient long seed;
    /**
     * Maps a thread id to an array holding a DES Cipher, a SecretKeyFactory and a zero IV. A
     * Cipher is re-initialised on every decrypt, so each thread keeps its own.
     */
    private static transient Map cipherByThread2;
    /**
     * Decrypted strings, filled lazily at the same indices as encodedStrings2.
     */
    private static transient String[] decodedStrings2;
    private static transient String[] encodedStrings2;
    /**
     * When true, each `throw null` checkpoint raises a NullPointerException instead of going on.
     */
    public static transient boolean failFlag;
    /**
     * Ticks left in love; a value above zero means in love. startLove sets it to 600, tickMovement
     * counts it down, and clearLove, damage or a nonzero growing age set it to zero.
     */
    private transient int loveTimer;
    /**
     * Block that must lie directly beneath the spawn position in canSpawnHere. It defaults to
     * grass and, being protected, can be reassigned by subclasses.
     */
    protected transient Block spawnBlock;
    /**
     * Player who last started love through startLove; clearLove does not reset it.
     */
    private transient Player breedingPlayer;
    
    public Animal(final World world) {
        super(world);
        this.spawnBlock = Blocks.GRASS;
    }
    
    // Decrypts the string once and then pins the call site to the result.
    private static Object bootstrapConstant(final MethodHandles.Lookup methodHandles$Lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString11 = decryptString11((int)array[0], (long)array[1]);
        final MethodHandle constant = MethodHandles.constant((Class)String.class, decryptString11);
        // dropArguments makes the constant accept and ignore the (int, long) arguments, so the
        // handle keeps the call site's decryptType shape and later calls skip decryption.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, new Class[] { int.class, long.class }));
        return decryptString11;
    }
    
    private static String decryptString11(final int n, final long n2) {
        try {
            // The index mixes n with the low 15 bits of n2 and a constant. For example, n equal to
            // 0x27D9 with the low 15 bits of n2 all zero gives index 0.
            final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 0x27D9;
            // Only the first request for an index decrypts; later requests return the cached
            // string.
            if (Animal.decodedStrings2[n3] == null) {
                Object[] cachedCipherObjects = null;
                createCache: {
                    try {
                        final Long id = Thread.currentThread().getId();
                        cachedCipherObjects = (Object[])Animal.cipherByThread2.get(id);
                        if (cachedCipherObjects != null) {
                            break createCache;
                        }
                        (cachedCipherObjects = new Object[3])[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cachedCipherObjects[1] = SecretKeyFactory.getInstance("DES");
                        // DES works on 8-byte blocks, so the CBC IV is eight bytes, all zero.
                        cachedCipherObjects[2] = new IvParameterSpec(new byte[8]);
                        Animal.cipherByThread2.put(id, cachedCipherObjects);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment2005", ex);
                    }
                    if (failFlag) {
                        throw null;
                    }
                }
                // The key bytes are n2 in big-endian order: byte i holds bits 63-8i down to 56-8i,
                // so 0x0102030405060708 gives bytes 01 through 08.
                final byte[] array = new byte[8];
                array[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(n2 << i * 8 >>> 56);
                    if (failFlag) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(array);
                final SecretKey generateSecret = ((SecretKeyFactory)cachedCipherObjects[1]).generateSecret(desKeySpec);
                ((Cipher)cachedCipherObjects[0]).init(2, generateSecret, (IvParameterSpec)cachedCipherObjects[2]);
                // ISO-8859-1 maps each char 0 to 255 to one byte, which turns the stored string
                // back into the raw ciphertext bytes.
                final byte[] bytes = Animal.encodedStrings2[n3].getBytes("ISO-8859-1");
                Animal.decodedStrings2[n3] = bytesToString(((Cipher)cachedCipherObjects[0]).doFinal(bytes));
            }
            return Animal.decodedStrings2[n3];
        }
        catch (Throwable t) {
            // Rethrows any throwable unchanged, checked ones included, without declaring them.
            throw sneakyThrow(t);
        }
    }
    
    // Decodes the obfuscator's UTF-8-like byte form into characters.
    private static String bytesToString(final byte[] array) {
        // n counts the chars written. Each char uses at least one byte, so an output array as long
        // as the input is always big enough.
        int n = 0;
        final int length;
        final char[] array2 = new char[length = array.length];
        int i = 0;
        while (i < length) {
            final int n2 = 0xFF & array[i];
            // Any byte below 0xC0, including 0x80 to 0xBF, becomes one char with the same value.
            if (n2 < 0xC0) {
                array2[n++] = (char)n2;
                if (failFlag) {
                    throw null;
                }
            }
            else if (n2 < 0xE0) {
                // Two-byte form: the low 5 bits of the lead byte, shifted left 6, joined to the
                // low 6 bits of the next byte. C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                final char c = (char)((char)(n2 & 0x1F) << 6);
                ++i;
                array2[n++] = (char)(c | (char)(array[i] & 0x3F));
                if (failFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char c = (char)((char)(n2 & 0xF) << 12);
                ++i;
                final char c1 = (char)(c | (char)(array[i] & 0x3F) << 6);
                ++i;
                array2[n++] = (char)(c1 | (char)(array[i] & 0x3F));
            }
            // Moves past the last byte that was read, whichever branch ran.
            ++i;
            if (failFlag) {
                throw null;
            }
        }
        // Only the first n chars hold output.
        return new String(array2, 0, n);
    }
    
    /**
     * T is inferred as RuntimeException at each call, so checked exceptions escape without a
     * throws clause; the return type lets callers write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    @Override
    public strictfp void writeToNbt(final CompoundTag nbtCompound) {
        super.writeToNbt(nbtCompound);
        // The key comes from decryptSite0. readFromNbt reads through decryptSite1 with other
        // arguments, so the two agree only if both decrypt to the same name.
        nbtCompound.putInt(decryptSite0(13732, 0x22cb58c83b8fca8L ^ 0x101255ee3f631958L ^ seed ^ (0xa3821a3da732acb7L ^ 0xa3821c791be2e95dL)), this.loveTimer);
    }
    
    public strictfp void startLove(final Player player) {
        // tickMovement takes one off per tick, so love lasts 600 ticks unless it is cleared
        // sooner. Event 18 is the id handleStatusUpdate answers with hearts.
        this.loveTimer = 600;
        this.breedingPlayer = player;
        this.world.broadcastEntityEvent(this, (byte)18);
    }
    
    @Override
    public strictfp int getTalkInterval() {
        return 120;
    }
    
    @Override
    protected strictfp int getExperiencePoints(final Player player) {
        // Gives 1, 2 or 3, since nextInt(3) returns 0 to 2.
        return 1 + this.world.random.nextInt(3);
    }
    
    @Override
    public strictfp boolean interact(final Player player) {
        // The held stack may be null, in which case all the feeding checks are skipped.
        final ItemStack itemStack = player.inventory.getCurrentItem();
        try {
            if (itemStack != null) {
                // Only an adult (growing age 0) that is not already in love is fed. Otherwise
                // control falls through to the child check below.
                if (this.isBreedingItem(itemStack)) {
                    if (failFlag) {
                        throw null;
                    }
                    if (this.getGrowingAge() == 0) {
                        if (failFlag) {
                            throw null;
                        }
                        if (this.loveTimer <= 0) {
                            if (failFlag) {
                                throw null;
                            }
                            this.consumeHeldItem(player, itemStack);
                            this.startLove(player);
                            return 1 != 0;
                        }
                    }
                }
                if (this.isChild() && this.isBreedingItem(itemStack)) {
                    if (failFlag) {
                        throw null;
                    }
                    this.consumeHeldItem(player, itemStack);
                    // Integer division happens before the float multiply. A growing age of -24000
                    // gives 24000 / 20 = 1200, then 1200 * 0.1 = 120 for addGrowth.
                    this.addGrowth((int)(-this.getGrowingAge() / 20 * 0.1f), true);
                    return 1 != 0;
                }
            }
        }
        catch (FlowException exception) {
            // FlowException is rethrown unchanged.
            throw passThrough2(exception);
        }
        // A null stack, a non-wheat item or an adult that cannot be fed defers to the base
        // interaction.
        return super.interact(player);
    }
    
    @Override
    public strictfp void handleStatusUpdate(final byte b) {
        if (b == 18) {
            if (failFlag) {
                throw null;
            }
            // Seven hearts, spread across ±width horizontally and from 0.5 to 0.5 + height above
            // posY, each with a Gaussian velocity of deviation 0.02.
            for (int i = 0; i < 7; ++i) {
                final double v1 = this.rand.nextGaussian() * 0.02;
                final double v2 = this.rand.nextGaussian() * 0.02;
                final double v3 = this.rand.nextGaussian() * 0.02;
                this.world.spawnParticle(ParticleType.HEART, this.posX + this.rand.nextFloat() * this.width * 2.0f - this.width, this.posY + 0.5 + this.rand.nextFloat() * this.height, this.posZ + this.rand.nextFloat() * this.width * 2.0f - this.width, v1, v2, v3, new int[0]);
            }
            if (failFlag) {
                throw null;
            }
            return;
        }
        // Every other event id is handled by the superclass.
        super.handleStatusUpdate(b);
    }
    
    public strictfp boolean isInLove() {
        return this.loveTimer > 0;
    }
    
    public strictfp boolean canBreedWith(final Animal animal) {
        if (animal == this) {
            return false;
        }
        // The classes must match exactly, so a subclass cannot breed with its parent type or a
        // sibling type.
        if (animal.getClass() != this.getClass()) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        if (!this.isInLove()) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        if (!animal.isInLove()) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        return true;
    }
    
    public strictfp void clearLove() {
        this.loveTimer = 0;
    }
    
    public strictfp boolean isBreedingItem(final ItemStack itemStack) {
        // Only wheat counts; subclasses can override this to accept other food.
        if (itemStack == null || itemStack.getItem() != Items.WHEAT) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        return true;
    }
    
    public strictfp Player getBreedingPlayer() {
        return this.breedingPlayer;
    }
    
    protected strictfp void consumeHeldItem(final Player player, final ItemStack itemStack) {
        // Creative-mode players lose nothing. Otherwise one item is taken, and a stack that
        // reaches zero (count 1 becomes 0) is removed from the selected slot.
        if (!player.abilities.creativeMode && --itemStack.count <= 0) {
            if (failFlag) {
                throw null;
            }
            player.inventory.setStackInSlot(player.inventory.currentItem, null);
            if (failFlag) {
                throw null;
            }
        }
    }
    
    @Override
    public strictfp void readFromNbt(final CompoundTag nbtCompound) {
        super.readFromNbt(nbtCompound);
        this.loveTimer = nbtCompound.getInt(decryptSite1(17282, 0x3b4e561f3555887fL ^ 0x75b58eeae5ef358fL ^ seed ^ (0xc3d7e6cb65489491L ^ 0xc3d79eed731c7f5cL)));
    }
    
    @Override
    protected strictfp boolean canDespawn() {
        // Animals are never despawned.
        return false;
    }
    
    @Override
    public strictfp float getBlockPathWeight(final BlockPos blockPos) {
        // Grass underneath gives a fixed weight of 10; anywhere else the weight is the brightness
        // minus 0.5.
        if (this.world.getBlockState(blockPos.down()).getBlock() == Blocks.GRASS) {
            if (failFlag) {
                throw null;
            }
            return 10.0f;
        }
        return this.world.getBrightness(blockPos) - 0.5f;
    }
    
    @Override
    public strictfp void tickMovement() {
        // When FlowState.current() is non-null, the love countdown is skipped and counter keeps
        // the growing age, so a heart appears only when that age is 0.
        final String[] flowState = FlowState.current();
        super.tickMovement();
        int counter = this.getGrowingAge();
        if (flowState == null) {
            // A nonzero growing age clears love. counter then reads 0 from loveTimer and the
            // method returns.
            if (counter != 0) {
                if (failFlag) {
                    throw null;
                }
                this.loveTimer = 0;
                if (failFlag) {
                    throw null;
                }
            }
            counter = this.loveTimer;
            if (counter <= 0) {
                return;
            }
            if (failFlag) {
                throw null;
            }
            --this.loveTimer;
            if (failFlag) {
                throw null;
            }
            // A heart appears each time the timer reaches a multiple of 10: 21 drops to 20 and
            // shows one, 25 drops to 24 and shows none, and 1 drops to 0 and shows one on the last
            // tick.
            counter = this.loveTimer % 10;
            if (failFlag) {
                throw null;
            }
        }
        if (counter != 0) {
            return;
        }
        final double v1 = this.rand.nextGaussian() * 0.02;
        final double v2 = this.rand.nextGaussian() * 0.02;
        final double v3 = this.rand.nextGaussian() * 0.02;
        this.world.spawnParticle(ParticleType.HEART, this.posX + this.rand.nextFloat() * this.width * 2.0f - this.width, this.posY + 0.5 + this.rand.nextFloat() * this.height, this.posZ + this.rand.nextFloat() * this.width * 2.0f - this.width, v1, v2, v3, new int[0]);
    }
    
    @Override
    public strictfp boolean attackEntityFrom(final DamageSource damageSource, final float n) {
        // Damage the entity is immune to leaves love untouched.
        if (this.isInvulnerableTo(damageSource)) {
            return false;
        }
        // Love is cleared before the superclass applies the damage, even if that call then returns
        // false.
        this.loveTimer = 0;
        return super.attackEntityFrom(damageSource, n);
    }
    
    @Override
    protected strictfp void updateAITasks() {
        // A nonzero growing age clears love before the AI tasks run.
        if (this.getGrowingAge() != 0) {
            this.loveTimer = 0;
            if (failFlag) {
                throw null;
            }
        }
        super.updateAITasks();
    }
    
    @Override
    public strictfp boolean canSpawnHere() {
        // The check block uses the floored x and z of the position and the floored bottom of the
        // bounding box.
        final int x = MathUtil.floor(this.posX);
        final int y = MathUtil.floor(this.getBoundingBox().minY);
        final int z = MathUtil.floor(this.posZ);
        final BlockPos blockPos = new BlockPos(x, y, z);
        if (this.world.getBlockState(blockPos.down()).getBlock() != this.spawnBlock) {
            return false;
        }
        // The light level must be above 8.
        if (this.world.getLightLevel(blockPos) <= 8) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        if (!super.canSpawnHere()) {
            return false;
        }
        if (failFlag) {
            throw null;
        }
        return true;
    }
    
    /**
     * Matches the parameter list of bootstrapConstant.
     */
    private static MethodType bootstrapArgsType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    private static MethodHandle decryptHandle1() {
        CallSiteCache value;
        // Cell 3 caches this lookup. A failure is cached as a LinkageError and thrown again on
        // each get, so the lookup is tried only once.
        if ((value = CallSiteCache.cells.get(3)) == null) {
            try {
                value = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(Animal.class, "", bootstrapArgsType()), null);
            }
            catch (ReflectiveOperationException originalException) {
                // Reflective failures are turned into the matching LinkageError by
                // CallSiteCache.failure.
                value = CallSiteCache.keep(3, null, CallSiteCache.failure(originalException));
            }
            catch (LinkageError error) {
                value = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle)value.get();
    }
    
    /**
     * The standard bootstrap shape, (Lookup, String, MethodType) returning CallSite, which
     * bootstrapCallSite has.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * (int, long) returning String, the shape of decryptString11 and of both decryptSite methods.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
    
    private static MethodHandle decryptHandle0() {
        CallSiteCache value;
        // Cell 1 caches this handle, using the same scheme as decryptHandle1.
        if ((value = CallSiteCache.cells.get(1)) == null) {
            try {
                value = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Animal.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException originalException) {
                value = CallSiteCache.keep(1, null, CallSiteCache.failure(originalException));
            }
            catch (LinkageError error) {
                value = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)value.get();
    }
    
    // Builds a call site whose first invocation routes through bootstrapConstant.
    private static CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            // asCollector packs the call's (int, long) arguments into the Object[] that
            // bootstrapConstant takes last.
            final MethodHandle asCollector = decryptHandle1().asCollector(Object[].class, type.parameterCount());
            // insertArguments binds the lookup, the site and the name, and explicitCastArguments
            // adapts the Object result to the site's String return type.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, new Object[] { lookup, mutableCallSite, s }), type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment2005" + " : " + s + " : " + type.toString(), ex);
        }
        if (failFlag) {
            throw null;
        }
        return mutableCallSite;
    }
    
    private static String decryptSite0(final int n, final long n2) {
        CallSiteCache value;
        // Cell 0 holds this method's call site. site() checks that the result is a CallSite with
        // exactly decryptType.
        if ((value = CallSiteCache.cells.get(0)) == null) {
            try {
                value = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle0(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                value = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, so the String cast and these
            // argument types must match decryptType.
            return (String)((CallSite)value.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    private static String decryptSite1(final int n, final long n2) {
        CallSiteCache value;
        // Cell 2 gives this method its own call site, so its pinned string is kept apart from
        // decryptSite0's.
        if ((value = CallSiteCache.cells.get(2)) == null) {
            try {
                value = CallSiteCache.keep(2, CallSiteCache.site(decryptHandle0(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                value = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Returns its argument unchanged, so the caller can write `throw`.
     */
    private static FlowException passThrough2(final FlowException exception) {
        return exception;
    }
    
    static {
        try {
            // The seed comes first because the cipher key below is derived from it.
            Animal.seed = Bootstrap2.combine(0x3b8e322b3c2180d1L ^ 0x6555d8acf153ba5bL, 0xf47be032cb0d7d9bL ^ 0x6fcb53fe46606570L, MethodHandles.lookup().lookupClass()).update(0xa212f5466f101ce4L ^ 0xa21292648cd0eea7L);
            Animal.cipherByThread2 = new HashMap(13);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            // The key bytes are taken big-endian from the seed XORed with a constant, in the same
            // order as in decryptString11.
            array[0] = (byte)((seed ^ (0x2c9465d1bfa47d08L ^ 0x2c940e16127dda3bL)) >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)((seed ^ (0x2c9465d1bfa47d08L ^ 0x2c940e16127dda3bL)) << i * 8 >>> 56);
                if (failFlag) {
                    throw null;
                }
            }
            // Decrypt mode with an all-zero IV.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] array2 = new String[2];
            int n = 0;
            final String s = "";
            final int length = "".length();
            // The first chunk is 16 chars long. n2 steps over one char before each chunk is cut.
            int n4 = 16;
            int n2 = -1;
            // Chunks after the first are prefixed with their length character.
            while (true) {
                ++n2;
                final String chunk = s.substring(n2, n2 + n4);
                if (failFlag) {
                    throw null;
                }
                // Each chunk is decrypted, decoded and interned. decryptString11 later decrypts
                // the result again with a per-call key.
                final String decoded = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (failFlag) {
                    throw null;
                }
                array2[n++] = decoded;
                if ((n2 += n4) >= length) {
                    break;
                }
                n4 = s.charAt(n2);
                if (failFlag) {
                    throw null;
                }
            }
            Animal.encodedStrings2 = array2;
            // Every slot starts null, so each string is decrypted only when first requested.
            Animal.decodedStrings2 = new String[2];
            if (failFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Holds either a resolved value or the LinkageError from resolving it; get throws the error
     * every time, so a failure is never retried.
     */
    private static final class CallSiteCache
    {
        /**
         * Four cells: 0 and 2 hold call sites, 1 and 3 hold method handles.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static LinkageError failure(final ReflectiveOperationException originalException) {
            // A LinkageError cause is used directly. Otherwise the error type follows the
            // exception type, with IncompatibleClassChangeError as the default.
            if (originalException.getCause() instanceof LinkageError) {
                return (LinkageError)originalException.getCause();
            }
            LinkageError instance = new IncompatibleClassChangeError(originalException.getMessage());
            if (originalException instanceof IllegalAccessException) {
                instance = new IllegalAccessError(originalException.getMessage());
            }
            if (originalException instanceof NoSuchMethodException) {
                instance = new NoSuchMethodError(originalException.getMessage());
            }
            if (originalException instanceof NoSuchFieldException) {
                instance = new NoSuchFieldError(originalException.getMessage());
            }
            // The new error keeps the underlying cause, or the exception itself if it has none.
            instance.initCause((originalException.getCause() == null) ? originalException : originalException.getCause());
            return instance;
        }
        
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet fills a cell only while it is empty, so racing threads all return the
            // first entry stored.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type). array[2] must be the expected MethodType,
         * and the returned site's target must have exactly that type.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(ex);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The bootstrap must take at least two parameters, the first of them a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in array[2] casts the bootstrap's result to that class.
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        
        /**
         * The same unchecked rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }
    }
}
