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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.Entity;
import __.Village;
import tag.CompoundTag;
import __.MathUtil;
import __.Navigation;
import worldgen.ReturnHomeTask;
import __.Mob;
import __.MeleeAttackGoal;

public final class IronGolem extends GolemEntity {
    private static transient String[] decodedCache;
    public static transient boolean tampered;
    private static transient String[] encryptedStrings;
    private static transient long key = Bootstrap2.combine(0x6bba60b588aecd0cL, 0x9953ffdd9e48debaL,
            MethodHandles.lookup().lookupClass()).update(0x547da4ec4e51L);
    private transient int pauseTicks;
    private transient int cooldown;
    transient Village path;
    private static transient Map threadCiphers = new HashMap<>(13);
    private transient int pathTimer;

    // Decrypts the class's string table in chunks whose lengths are stored in the data itself.
    static {
        try {
            final long stringKey = key ^ 0x34e1b1704f92L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (stringKey << i * 8 >>> 56);
                i++;
                if (tampered) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[7];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            int partLength = 48;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                String part = data.substring(offset, offset + partLength);
                boolean secondData = false;
                if (tampered) {
                    throw null;
                }
                do {
                    final String decoded = decodeChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    strings[count++] = decoded;
                    if ((offset += partLength) < dataLength) {
                        partLength = data.charAt(offset);
                        if (tampered) {
                            throw null;
                        }
                        if (!secondData) {
                            continue outer;
                        }
                    } else {
                        if (secondData) {
                            encryptedStrings = strings;
                            decodedCache = new String[7];
                            if (tampered) {
                                throw null;
                            }
                            break outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = 40;
                        offset = -1;
                    }
                    offset++;
                    part = data.substring(offset, offset + partLength);
                    secondData = true;
                } while (!tampered);
                throw null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected strictfp void considerTarget(final Entity entity) {
        if (entity instanceof Player && !(entity instanceof Villager)) {
            if (tampered) {
                throw null;
            }
            if (this.getRandom().nextInt(20) == 0) {
                if (tampered) {
                    throw null;
                }
                this.tryTempt((LivingEntity) entity);
                if (tampered) {
                    throw null;
                }
            }
        }
        super.considerTarget(entity);
    }

    @Override
    protected strictfp String getAmbientSound() {
        return linkString0(28686, 0x0542a2f590a3e083L ^ (key ^ 0x3052987670c8L));
    }

    private static final strictfp String decodeChars(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        int i = 0;
        while (i < length) {
            final int n2 = 0xFF & array[i];
            if (n2 < 192) {
                array2[n++] = (char) n2;
                if (tampered) {
                    throw null;
                }
            } else if (n2 < 224) {
                final char high = (char) ((char) (n2 & 0x1F) << 6);
                ++i;
                array2[n++] = (char) (high | (char) (array[i] & 0x3F));
                if (tampered) {
                    throw null;
                }
            } else if (i < length - 2) {
                final char high = (char) ((char) (n2 & 0xF) << 12);
                ++i;
                final char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                ++i;
                array2[n++] = (char) (middle | (char) (array[i] & 0x3F));
            }
            ++i;
            if (tampered) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }

    @Override
    public strictfp void handleStatusUpdate(final byte b) {
        if (b == 4) {
            this.cooldown = 10;
            this.playSound(linkString1(29023, 0x2260db0c6cf51d40L ^ (key ^ 0x58679aa88c58L)), 1.0f, 1.0f);
            if (tampered) {
                throw null;
            }
        }
        else if (b == 11) {
            this.pauseTicks = 400;
            if (tampered) {
                throw null;
            }
        }
        else {
            super.handleStatusUpdate(b);
        }
    }

    @Override
    protected strictfp void updateWanderPath() {
        --this.pathTimer;
        if (this.pathTimer <= 0) {
            this.pathTimer = 70 + this.random.nextInt(50);
            this.path = VillageCollection.of(this.world).getNearestVillage(new BlockPos(this), 32);
            if (this.path == null) {
                if (tampered) {
                    throw null;
                }
                this.wander();
                if (tampered) {
                    throw null;
                }
            }
            else {
                this.moveToPath(this.path.getCenter(), (int)(this.path.getRadius() * 0.6f));
            }
        }
        super.updateWanderPath();
    }

    @Override
    public strictfp boolean attackEntityAsMob(final Entity entity) {
        this.cooldown = 10;
        this.world.setEntityState(this, (byte) 4);
        final boolean attackEntityFrom = entity.attackEntityFrom(DamageSource.getSource(this), 7 + this.random.nextInt(15));
        if (attackEntityFrom) {
            final Entity entity2 = entity;
            entity2.motionY += 0.4000000059604645;
            this.applyAttackEffects(this, entity);
            if (tampered) {
                throw null;
            }
        }
        this.playSound(linkString2(7818, 0x56cb60ed106e9bd3L ^ (key ^ 0x70643642e519L)), 1.0f, 1.0f);
        return attackEntityFrom;
    }

    public strictfp int getPauseTicks() {
        return this.pauseTicks;
    }

    @Override
    protected strictfp void entityInit() {
        super.entityInit();
        this.dataWatcher.addObject(16, (byte)0);
    }

    public strictfp Village getPath() {
        return this.path;
    }

    @Override
    public strictfp void followOwner(final DamageSource source) {
        if (!this.isFlagSet() && this.ownerRef != null) {
            if (tampered) {
                throw null;
            }
            if (this.path != null) {
                if (tampered) {
                    throw null;
                }
                this.path.addReputation(this.ownerRef.getName(), -5);
                if (tampered) {
                    throw null;
                }
            }
        }
        super.followOwner(source);
    }

    @Override
    protected strictfp void applyEntityAttributes() {
        super.applyEntityAttributes();
        this.getAttribute(Attributes.maxHealth).setBaseValue(100.0);
        this.getAttribute(Attributes.speed).setBaseValue(0.25);
    }

    public strictfp void setFlag(final boolean b) {
        final byte byte1 = this.dataWatcher.getByte(16);
        if (b) {
            this.dataWatcher.updateObject(16, (byte)(byte1 | 0x1));
            if (tampered) {
                throw null;
            }
        }
        else {
            this.dataWatcher.updateObject(16, (byte)(byte1 & 0xFE));
        }
    }

    public strictfp void setAggressive(final boolean b) {
        final int ticks;
        if (b) {
            ticks = 400;
            if (tampered) {
                throw null;
            }
        } else {
            ticks = 0;
        }
        this.pauseTicks = ticks;
        this.world.setEntityState(this, (byte) 11);
    }

    @Override
    protected strictfp int clampIndex(final int n) {
        return n;
    }

    public strictfp int getCooldown() {
        return this.cooldown;
    }

    @Override
    protected strictfp String getHurtSound() {
        return linkString3(21216, 0x66ae2da52931c2dcL ^ (key ^ 0x3cf31d83f07fL));
    }

    @Override
    protected strictfp void onPathChange(final BlockPos blockPos, final Block pathPoint) {
        this.playSound(linkString4(4926, 0x2876000fcd8eecd2L ^ (key ^ 0x0f0ee7f41fadL)), 1.0f, 1.0f);
    }

    @Override
    public strictfp void onLivingUpdate() {
        final String[] flow = FlowState.current();
        super.onLivingUpdate();
        int value;
        if (flow == null) {
            if (this.cooldown > 0) {
                if (tampered) {
                    throw null;
                }
                this.cooldown -= 1;
                if (tampered) {
                    throw null;
                }
            }
            if (this.pauseTicks > 0) {
                if (tampered) {
                    throw null;
                }
                this.pauseTicks -= 1;
                if (tampered) {
                    throw null;
                }
            }
            final boolean moving = this.motionX * this.motionX + this.motionZ * this.motionZ > 2.500000277905201e-07;
            if (!moving) {
                return;
            }
            if (tampered) {
                throw null;
            }
            value = this.random.nextInt(5);
            if (tampered) {
                throw null;
            }
            if (value != 0) {
                return;
            }
            if (tampered) {
                throw null;
            }
            value = MathUtil.floorToInt(this.posX);
            if (tampered) {
                throw null;
            }
        }
        else {
            value = this.cooldown;
        }
        final int n = MathUtil.floorToInt(this.posY - 0.20000000298023224);
        final int i = MathUtil.floorToInt(this.posZ);
        final BlockState nodeAt = this.world.getBlockState(new BlockPos(value, n, i));
        final Block point = nodeAt.getBlock();
        if (point.getMaterial() == Material.AIR) {
            return;
        }
        this.world.spawnParticle(ParticleType.CLOUD, this.posX + (this.random.nextFloat() - 0.5) * this.width, this.getBoundingBox().minY + 0.1, this.posZ + (this.random.nextFloat() - 0.5) * this.width, 4.0 * (this.random.nextFloat() - 0.5), 0.5, (this.random.nextFloat() - 0.5) * 4.0, new int[] { Block.getStateId(nodeAt) });
        if (tampered) {
            throw null;
        }
    }

    public IronGolem(final World world) {
        super(world);
        this.setSize(1.4f, 2.9f);
        ((Navigation) this.getNavigator()).setAvoidsWater(true);
        this.goalSelector.addGoal(1, new AttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(2, new ApproachTargetGoal(this, 0.9, 32.0f));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 0.6, true));
        this.goalSelector.addGoal(4, new ReturnHomeTask(this, 1.0));
        this.goalSelector.addGoal(5, new GolemGazeGoal(this));
        this.goalSelector.addGoal(6, new RandomTicker(this, 0.6));
        this.goalSelector.addGoal(7, new ChaseGoal(this, Monster.class, 6.0f));
        this.goalSelector.addGoal(8, new LookAroundGoal(this));
        this.targetSelector.addGoal(1, new Walker(this));
        this.targetSelector.addGoal(2, new HurtByTargetGoal(this, false, new Class[0]));
        this.targetSelector.addGoal(3, new TargetSearch(this, Mob.class, 10, false, true, Monster.selector));
    }

    public strictfp boolean isFlagSet() {
        return (this.dataWatcher.getByte(16) & 0x1) != 0x0;
    }

    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String str, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(linkHandle1().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, str }), methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment862" + " : " + str + " : " + methodType.toString(), ex);
        }
        if (tampered) {
            throw null;
        }
        return mutableCallSite;
    }

    private static final strictfp Object resolveStringConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
        final String decryptString = decryptString(((Integer)array[0]), (long)array[1]);
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decryptString), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return decryptString;
    }

    @Override
    protected strictfp void spawnParticles(final boolean b, final int n) {
        final int nextInt = this.random.nextInt(3);
        int j = 0;
        if (tampered) {
            throw null;
        }
        for (; j < nextInt; ++j) {
            this.dropBlockItem(Item.getItemFromBlock(Blocks.redFlower), 1, FlowerBlock.FlowerType.POPPY.getMeta());
        }
        final int nextInt2 = 3 + this.random.nextInt(3);
        int k = 0;
        if (tampered) {
            throw null;
        }
        while (k < nextInt2) {
            this.dropItem(Items.IRON_INGOT, 1);
            ++k;
        }
    }

    private static final strictfp String decryptString(final int n, final long n2) {
        try {
            final int n3 = n ^ (int)(n2 & 0x7FFFL) ^ 22369;
            if (IronGolem.decodedCache[n3] == null) {
                Object[] array;
                try {
                    final Long n4 = Thread.currentThread().getId();
                    array = (Object[])IronGolem.threadCiphers.get(n4);
                    if (array == null) {
                        array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        IronGolem.threadCiphers.put(n4, array);
                        if (tampered) {
                            throw null;
                        }
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment862", ex);
                }
                final byte[] array2 = new byte[8];
                array2[0] = (byte)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte)(n2 << i * 8 >>> 56);
                    if (tampered) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(array2);
                final SecretKey secretKey = ((SecretKeyFactory)array[1]).generateSecret(keySpec);
                ((Cipher)array[0]).init(2, secretKey, (IvParameterSpec)array[2]);
                final byte[] bytes = IronGolem.encryptedStrings[n3].getBytes("ISO-8859-1");
                IronGolem.decodedCache[n3] = decodeChars(((Cipher)array[0]).doFinal(bytes));
            }
            return IronGolem.decodedCache[n3];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp void writeToTag(final CompoundTag tag) {
        super.writeToTag(tag);
        this.setFlag(tag.getBoolean(linkString5(14358, 0x398c4b85dfa436ddL ^ (key ^ 0x54cd17acee8fL))));
    }

    @Override
    public strictfp void readFromTag(final CompoundTag tag) {
        super.readFromTag(tag);
        tag.setBoolean(linkString6(14795, 0x298f57b645219925L ^ (key ^ 0x2aafbd2840a8L)), this.isFlagSet());
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String linkString0(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(0);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(0, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static MethodHandle linkHandle0() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(1);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(IronGolem.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException ex) {
                bootstrapLinker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }

    private static MethodType linkType0() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType linkType1() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String linkString1(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(2);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(2, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String linkString2(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(3);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(3, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String linkString3(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(4);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(4, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String linkString4(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(5);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(5, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static MethodHandle linkHandle1() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(6);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(6, MethodHandles.lookup().findStatic(IronGolem.class, "", linkType2()), null);
            }
            catch (ReflectiveOperationException ex) {
                bootstrapLinker = BootstrapLinker.keep(6, null, BootstrapLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(6, null, linkageError);
            }
        }
        return (MethodHandle)bootstrapLinker.get();
    }

    private static MethodType linkType2() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    private static String linkString5(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(7);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(7, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static String linkString6(final int index, final long seed) {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(8);
        if (bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(8, BootstrapLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError linkageError) {
                bootstrapLinker = BootstrapLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)bootstrapLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw BootstrapLinker.pass(throwable);
        }
    }

    private static final class BootstrapLinker
    {
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final Object value;
        final LinkageError error;

        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(final int n, final Object o, final LinkageError linkageError) {
            BootstrapLinker.cells.compareAndSet(n, null, new BootstrapLinker(o, linkageError));
            return BootstrapLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static {
            cells = new AtomicReferenceArray<BootstrapLinker>(2 * 4 + 1);
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[4 - 2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 3 - 1 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
