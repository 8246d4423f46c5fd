package __;

import common.Bootstrap2;
import common.FlowException;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import game.ParticleType;
import tag.CompoundTag;
import tag.TagList;
import game.LivingEntity;
import game.DamageSource;
import world.BlockPos;
import game.World;
import game.Block;

abstract public class FireballEntity extends Entity
{
    // encrypted string table
    private static transient String[] strTable;

    // decrypted strings, filled lazily
    private static transient String[] strCryptCache;

    // per-thread cipher, key factory and IV
    private static transient Map strCryptCtxCache;

    private static transient long stringCryptKey = Bootstrap2.combine(0x7bb919bafc71cd5L ^ 0xb8b41267e5470053L,
            0x191c57563af6e8d5L ^ 0xa9edeb893a71cb3aL, MethodHandles.lookup().lookupClass())
            .update(0xe54844be430c2a47L ^ 0xe54837a6b0aee502L);

    public static transient boolean debugFlag;



    private transient int gridX;
    private transient int gridY;
    private transient int gridZ;
    public transient LivingEntity owner;
    private transient Block type;

    private transient int ticks;
    private transient int counter;

    private transient boolean flagged;

    public transient double accelX;
    public transient double accelY;
    public transient double accelZ;

    static {
        try {
            strCryptCtxCache = new HashMap<>(13);
            long key = stringCryptKey ^ (0xd2e557328760231aL ^ 0xd2e56629a41464cbL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] table = new String[12];
            int count = 0;
            // two packed blocks; the first segment is 16 chars long, every later length is the char before it
            for (int part = 0; part < 2; ++part) {
                String packed = "";
                int length = "".length();
                int segmentLength = 16;
                int index = -1;
                do {
                    ++index;
                    String segment = packed.substring(index, index + segmentLength);
                    table[count++] = decodeMutf8(cipher.doFinal(segment.getBytes("ISO-8859-1"))).intern();
                    index += segmentLength;
                    if (index < length) {
                        segmentLength = packed.charAt(index);
                    }
                } while (index < length);
            }
            strTable = table;
            strCryptCache = new String[12];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public FireballEntity(World world) {
        super(world);

        this.gridX = -1;
        this.gridY = -1;
        this.gridZ = -1;
        this.setSize(1.0F, 1.0F);
    }

    public FireballEntity(World world, LivingEntity setOwner, double x, double y, double z)
    {
        super(world);

        this.gridX = -1;
        this.gridY = -1;
        this.gridZ = -1;
        this.owner = setOwner;

        this.setSize(1.0F, 1.0F);
        this.setPositionAndRotation(setOwner.posX, setOwner.posY, setOwner.posZ, setOwner.rotationPitch, setOwner.rotationYaw);
        this.setPosition(this.posX, this.posY, this.posZ);

        this.motionZ = 0.0;
        this.motionY = 0.0;
        this.motionX = 0.0;

        double dx = x + random.nextGaussian() * 0.4;
        double dy = y + random.nextGaussian() * 0.4;
        double dz = z + random.nextGaussian() * 0.4;
        double length = MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
        this.accelX = dx / length * 0.1;
        this.accelY = dy / length * 0.1;
        this.accelZ = dz / length * 0.1;
    }

    public FireballEntity(World world, double x, double y, double z, double accelX, double accelY, double accelZ)
    {
        super(world);

        this.gridX = -1;
        this.gridY = -1;
        this.gridZ = -1;

        this.setSize(1.0F, 1.0F);
        this.setPositionAndRotation(x, y, z, this.rotationPitch, this.rotationYaw);
        this.setPosition(x, y, z);

        double length = MathUtil.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);

        this.accelX = accelX / length * 0.1;
        this.accelY = accelY / length * 0.1;
        this.accelZ = accelZ / length * 0.1;
    }

    @Override
    public strictfp void onUpdate() {
        // away from the client the particle dies with its owner or when its block is not loaded
        if (!world.isRemote && (this.owner != null && this.owner.isDead || !this.world.isBlockLoaded(new BlockPos(this)))) {
            this.setDead();
            return;
        }

        super.onUpdate();
        this.setFire(1);
        if (this.flagged) {
            if (this.world.getBlockState(new BlockPos(this.gridX, this.gridY, this.gridZ)).getBlock() == type) {
                ++this.ticks;

                if (this.ticks == 600) {
                    this.setDead();
                }
                return;
            }

            this.flagged = false;
            this.motionX *= (double)(this.random.nextFloat() * 0.2F);
            this.motionY *= (double)(this.random.nextFloat() * 0.2F);
            this.motionZ *= (double)(this.random.nextFloat() * 0.2F);
            this.ticks = 0;
            this.counter = 0;
        } else
            ++this.counter;

        Vec3 start = new Vec3(this.posX, this.posY, this.posZ);
        Vec3 end = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);
        HitResult hit = world.rayTraceBlocks(start, end);
        start = new Vec3(this.posX, this.posY, this.posZ);
        end = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);

        if (hit != null) {
            end = new Vec3(hit.hitVec.x, hit.hitVec.y, hit.hitVec.z);
        }

        Entity target = null;
        List entities = world.getEntitiesInBox(this, this.getBox().expand(this.motionX, this.motionY, this.motionZ).grow(1.0D, 1.0D, 1.0D));
        double closest = 0.0D;
        Iterator iterator = entities.iterator();

        while (iterator.hasNext())
        {
            Entity entity = (Entity) iterator.next();

            // the owner only becomes a target after 25 ticks of flight
            if (entity.canBeCollidedWith() && (!entity.isEntityEqual(this.owner) || this.counter >= 25))
            {
                float margin = 0.3F;
                HitResult entityHit = entity.getBox().grow((double)margin, (double)margin, (double)margin).calculateIntercept(start, end);

                if (entityHit != null)
                {
                    double distance = start.squareDistanceTo(entityHit.hitVec);

                    if (distance < closest || closest == 0.0D)
                    {
                        target = entity;
                        closest = distance;
                    }
                }
            }
        }

        if (target != null) {
            hit = new HitResult(target);
        }

        if (hit != null) {
            this.onImpact(hit);
        }

        this.posX += this.motionX;
        this.posY += this.motionY;
        this.posZ += this.motionZ;
        float bubbleOffset;
        float horizontalSpeed = MathUtil.sqrt(this.motionX * this.motionX + this.motionZ * this.motionZ);
        for (this.rotationPitch = (float) (MathUtil.atan2(this.motionZ, this.motionX) * 180.0D / Math.PI) + 90.0F; this.rotationPitch - this.prevRotationPitch < -180.0F; this.prevRotationPitch -= 360.0F);
        while (this.rotationPitch - this.prevRotationPitch >= 180.0F) this.prevRotationPitch += 360.0F;
        for (this.rotationYaw = (float) (MathUtil.atan2((double) horizontalSpeed, this.motionY) * 180.0D / Math.PI) - 90.0F; this.rotationYaw - this.prevRotationYaw < -180.0F; this.prevRotationYaw -= 360.0F);
        while (this.rotationYaw - this.prevRotationYaw >= 180.0F) this.prevRotationYaw += 360.0F;
        this.rotationPitch = this.prevRotationPitch + (this.rotationPitch - this.prevRotationPitch) * 0.2F;
        this.rotationYaw = this.prevRotationYaw + (this.rotationYaw - this.prevRotationYaw) * 0.2F;
        float drag = this.getDrag();
        if (this.isInWater()) {
            for (int i = 0; i < 4; ++i) {
                bubbleOffset = 0.25F;
                world.spawnParticle(ParticleType.BUBBLE, this.posX - this.motionX * (double)bubbleOffset, this.posY - this.motionY * (double)bubbleOffset, this.posZ - this.motionZ * (double)bubbleOffset, this.motionX, this.motionY, this.motionZ, new int[0]);
            }

            drag = 0.8F;
        }

        this.motionX += this.accelX;
        this.motionY += this.accelY;
        this.motionZ += this.accelZ;
        this.motionX *= (double)drag;
        this.motionY *= (double)drag;
        this.motionZ *= (double)drag;
        world.spawnParticle(ParticleType.SMOKE, this.posX, this.posY + 0.5D, this.posZ, 0.0D, 0.0D, 0.0D, new int[0]);
        this.setPosition(this.posX, this.posY, this.posZ);
    }

    @Override
    public strictfp float getBrightness(float partialTicks) {
        return 1.0F;
    }

    @Override
    public strictfp int getBrightnessForRender(float partialTicks) {
        return 0xF000F0;
    }

    @Override
    public strictfp float getScale() {
        return 1.0F;
    }

    @Override
    public strictfp boolean shouldRender(double distance) {
        double size = getBox().getAverageEdgeLength() * 4.0D;

        if (Double.isNaN(size)) {
            size = 4.0D;
        }

        size *= 64.0D;
        return distance < size * size;
    }

    @Override
    public strictfp boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public strictfp boolean tryMove(DamageSource trace, float amount) {
        if (isInvulnerableTo(trace)) {
            return false;
        } else {
        markVelocityChanged();

        if (trace.getTrueSource() != null) {
        Vec3 look = trace.getTrueSource().getLookVec();

        if (look != null) {
            this.motionX = look.x;
            this.motionY = look.y;
            this.motionZ = look.z;
            this.accelX = this.motionX * 0.1D;
            this.accelY = this.motionY * 0.1D;
            this.accelZ = this.motionZ * 0.1D;
        }

        if (trace.getTrueSource() instanceof LivingEntity) {
            this.owner = (LivingEntity) trace.getTrueSource();
        }

        return true;
        } else {
        return false;
        }
        }
    }

    @Override
    protected strictfp void entityInit() {
    }

    protected strictfp float getDrag() {
        return 0.95F;
    }

    abstract protected void onImpact(HitResult result);

    /**
     * Writes the particle's data to the tag.
     */
    @Override
    public strictfp void writeAdditional(CompoundTag tag) {
        long key = stringCryptKey ^ (0x905900f80981d0eeL ^ 0x9059158c2f50a987L);
        tag.setShort(linkedString9(1854243264 ^ 1854266647, 0x8bd8e49b15d98ab1L ^ 0xba4798b93bf16c92L ^ key), (short)this.gridX);
        tag.setShort(linkedString10(1233893197 ^ 1233879095, 0xc4e16971d651da97L ^ 0x89e116261dc2d718L ^ key), (short)this.gridY);
        tag.setShort(linkedString11(-1272325816 ^ -1272347676, 0xb22993ac4a4e11ecL ^ 0x81244590aaaef1bfL ^ key), (short)this.gridZ);
        TextureLocation blockName = (TextureLocation) Block.REGISTRY.getNameForObject(this.type);
        String blockNameString = blockName == null ? "" : blockName.toString();
        tag.setString(linkedString12(-1804913255 ^ -1804914028, 0x30eae03cd8d9d5ccL ^ 0x76a075f9a6cde837L ^ key), blockNameString);
        tag.setByte(linkedString13(-1035263022 ^ -1035271289, 0xee8a1615ff178b46L ^ 0xd469d7be762311ebL ^ key), (byte)(this.flagged ? 1 : 0));
        tag.setTag(linkedString14(832114148 ^ 832137377, 0x264de08e8e4b18b3L ^ 0x6187420857e6470cL ^ key), newDoubleList(new double[] { motionX, motionY, motionZ }));
    }

    /**
     * Reads the particle's data from the tag.
     */
    @Override
    public strictfp void readAdditional(CompoundTag tag) {
        long key = stringCryptKey ^ (0x53f493280a5661e1L ^ 0x53f4f83e8603b6afL);
        this.gridX = tag.getShort(linkedString0(-1719616605 ^ -1719609056, 0x2e4b4a575ac80118L ^ 0x242156e8b8467740L ^ key));
        this.gridY = tag.getShort(linkedString1(129255319 ^ 129253072, 0x5d2051204011135L ^ 0x1dca1280f37c7cabL ^ key));
        this.gridZ = tag.getShort(linkedString2(-1855212228 ^ -1855211690, 0x62d6d96a13a25a79L ^ 0x954de6ef9064ccdL ^ key));

        if (tag.hasKey(linkedString3(-184627560 ^ -184638262, 0xff3903dc09fbebc2L ^ 0x8ca7732ce8e59540L ^ key), 8)) {
            this.type = Block.getBlockFromName(tag.getString(linkedString4(1118604887 ^ 1118603610, 0x6f5684f2b42e9e96L ^ 0x291c6f5560be0d4aL ^ key)));
        } else {
            this.type = Block.getBlockById(tag.getByte(linkedString5(-9094789 ^ -9093514, 0x71d4cb96f0f911e1L ^ 0x379e20312469823dL ^ key)) & 255);
        }

        this.flagged = tag.getByte(linkedString6(-925036551 ^ -925015467, 0xa0ef67e80b9626cbL ^ 0xaf755744e6a3dfbdL ^ key)) == 1;

        if (tag.hasKey(linkedString7(-99949752 ^ -99955600, 0x52c631813176689eL ^ 0x1e9df2eb38e1d37aL ^ key), 9)) {
            TagList motion = tag.getTagList(linkedString8(1741120144 ^ 1741096917, 0xdae8a9f07c4d93eL ^ 0x4a64567b74ed28a6L ^ key), 6);
            this.motionX = motion.getDouble(0);
            this.motionY = motion.getDouble(1);
            this.motionZ = motion.getDouble(2);
        } else {
            this.setDead();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // decodes modified UTF-8
    private static strictfp String decodeMutf8(final byte[] array) {
        int j = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            final int value = 0xFF & array[i];
            decode: {
                if (value < 192) {
                    chars[j++] = (char) value;
                }
                else if (value < 224) {
                    chars[j++] = (char)((value & 0x1F) << 6 | ((char)(array[++i] & 0x3F)));
                }
                else {
                    if (i >= length - 2) {
                        break decode;
                    }
                    chars[j++] = (char)((value & 0xF) << 12 | (char)((array[++i] & 0x3F) << 6) | (char)(array[++i] & 0x3F));
                }
            }
        }
        return new String(chars, 0, j);
    }

    private static strictfp String decryptString(final int intKey, final long secondaryKey) {
        try {
            final int index = intKey ^ (int)(secondaryKey & 0x7FFFL) ^ 0x4D72;
            if (FireballEntity.strCryptCache[index] != null) {
                return FireballEntity.strCryptCache[index];
            }
            Object[] array;
            try {
                final Long threadId = Thread.currentThread().getId();
                array = (Object[]) FireballEntity.strCryptCtxCache.get(threadId);
                if (array == null) {
                    array = new Object[3];
                    array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    array[1] = SecretKeyFactory.getInstance("DES");
                    array[2] = new IvParameterSpec(new byte[8]);
                    FireballEntity.strCryptCtxCache.put(threadId, array);
                }
            }
            catch (Exception cause) {
                throw new RuntimeException("" + ' ' + "/trolmoment563", cause);
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(secondaryKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(secondaryKey << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(key);
            final SecretKey secret = ((SecretKeyFactory)array[1]).generateSecret(keySpec);
            ((Cipher)array[0]).init(2, secret, (IvParameterSpec)array[2]);
            final byte[] bytes = FireballEntity.strTable[index].getBytes("ISO-8859-1");
            FireballEntity.strCryptCache[index] = decodeMutf8(((Cipher)array[0]).doFinal(bytes));
            return FireballEntity.strCryptCache[index];
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // bootstrap target: decrypts the string once, then binds the call site to the constant
    private static Object bootstrapStringConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString = decryptString(((Integer)array[0]).intValue(), (long)array[1]);
        final MethodHandle constant = MethodHandles.constant(String.class, decryptString);
        final Class[] array2 = new Class[2];
        array2[0] = Integer.TYPE;
        array2[1] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return decryptString;
    }

    private static CallSite createCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle bootstrapHandle = constantBootstrapHandle();
            final MethodHandle collectArguments = bootstrapHandle.asCollector(Object[].class, methodType.parameterCount());
            final Object[] bootstrapArgs = new Object[3];
            bootstrapArgs[0] = lookup;
            bootstrapArgs[1] = mutableCallSite;
            bootstrapArgs[2] = name;
            final MethodHandle insertArguments = MethodHandles.insertArguments(collectArguments, 0, bootstrapArgs);
            final MethodHandle explicitCastArguments = MethodHandles.explicitCastArguments(insertArguments, methodType);
            mutableCallSite.setTarget(explicitCastArguments);
        }
        catch (Exception ex) {
            throw new RuntimeException("" + ' ' + "/trolmoment563" + ' ' + ':' + ' ' + name + ' ' + ':' + ' ' + methodType.toString(), ex);
        }
        return mutableCallSite;
    }

    private static strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object o, final LinkageError error) {
            this.value = o;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(17);
        }
    }

    private static String linkedString0(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FireballEntity.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType stringType() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String linkedString1(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString6(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString7(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString8(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle constantBootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(FireballEntity.class, "", constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType constantBootstrapType() {
        final Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }

    private static String linkedString9(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString10(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString11(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString12(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString13(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString14(final int n, final long n2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            final Object get = callSiteLinkage.get();
            return (String)((CallSite)get).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
