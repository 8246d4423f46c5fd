package game;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.collect.Lists;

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
import world.BlockPos;
import tag.CompoundTag;
import tag.TagList;
import geometry.BoundingBox;
import __.Entity;
import client.TextUtil;
import core.WeightedRandom;
import __.Mob;

public abstract class BlockLogic {
    
    public static transient boolean alwaysFalse;
    
    private static transient long key = Bootstrap2.combine(0x616296df8c8dbec3L ^ 0x9012acadcc9e837bL, 0xf56d50d25dfe9d1L ^ 0x89692a70e5db87f4L, MethodHandles.lookup().lookupClass()).update(0x20c11bf382a31161L ^ 0x20c15e956264ee64L);
    
    private static transient Map threadCiphers;
    
    private transient List items;
    private static transient String[] encodedStrings;
    private transient String name;
    private transient int timer;
    private transient int maxDelay;
    private transient Entity cachedEntity;
    private transient SpawnerEntry holder;
    private transient int range;
    private transient double rotation;
    private transient double listFactory;
    private transient int count;
    private transient int spread;
    private transient int threshold;
    private transient int minDelay;
    private static transient String[] decodedCache;
    
    
    public BlockLogic() {
        final long f = BlockLogic.key ^ 0xa8cc52c63c8c533bL ^ 0xa8cc618ce1298a2eL;
        this.timer = 20 + 0;
        this.name = decodeString(1491901898 ^ 1491909971, 0xa8ba77044ec7ada5L ^ 0xd049923ebe629f54L ^ f);
        this.items = Lists.newArrayList();
        this.minDelay = 200;
        this.maxDelay = 800;
        this.count = 4;
        this.threshold = 6;
        this.range = 16;
        this.spread = 4;
    }
    
    public abstract World getLevel();
    
    public abstract BlockPos getPosition();
    
    public abstract void onTimer(final int p0);
    
    private SpawnerEntry getHolder() {
        return this.holder;
    }
    
    public void setHolder(final SpawnerEntry holder) {
        this.holder = holder;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public double getAngle() {
        return this.rotation;
    }
    
    public double getRotation() {
        return this.listFactory;
    }
    
    public boolean triggerEvent(final int listFactory) {
        if (listFactory != 1 || !this.getLevel().isClientSide) {
            return false;
        }
        this.timer = this.minDelay;
        return true;
    }
    
    public void load(final CompoundTag tag) {
        final long f = BlockLogic.key ^ 0x23525f5a7d2d7b9aL ^ 0x235237bb6df09e0fL;
        this.name = tag.getString(decodeString(-1193383831 ^ -1193395453, 0xdf520ec8311db954L ^ 0xd8e2bf05808d44d2L ^ f));
        this.timer = tag.getInt(decodeString(-1841590042 ^ -1841574874, 0x8ff66b7b8d6aa445L ^ 0xfecab988b617d66bL ^ f));
        this.items.clear();
        if (tag.contains(decodeString(-177252851 ^ -177257587, 0xe8172724c4482137L ^ 0xb5f72cca10ed9a42L ^ f), 9)) {
            final TagList items = tag.getList(decodeString(10475968 ^ 10459297, 0xfbf0c3180c029347L ^ 0xa382f9636b507cc7L ^ f), 10);
            for (int i = 0; i < items.size(); ++i) {
                this.items.add(new SpawnerEntry(items.get(i)));
            }
        }
        try {
            if (tag.contains(decodeString(1489518428 ^ 1489503507, 0xc70e170309c044d8L ^ 0xdb3e0e6c837bd064L ^ f), 10)) {
                this.setHolder(new SpawnerEntry(tag.getCompound(decodeString(-1608001270 ^ -1608019069, 0xac257bc85fbf2b03L ^ 0x94baef31ee094f7dL ^ f)), this.name));
            }
            else {
                this.setHolder(null);
            }
            if (tag.contains(decodeString(251445604 ^ 251443341, 0x195e0a2d1fff6245L ^ 0x2b2f971cac2ab54cL ^ f), 99)) {
                this.minDelay = tag.getInt(decodeString(1663570764 ^ 1663578970, 0xa4b0e8689ae1b181L ^ 0xd05fa774ff783f7cL ^ f));
                this.maxDelay = tag.getInt(decodeString(1607656871 ^ 1607631698, 0x29febfa3a44d1815L ^ 0x5850f24528485012L ^ f));
                this.count = tag.getInt(decodeString(1027625986 ^ 1027635486, 0x306ac79fa83ba75aL ^ 0x44a422b1b8ba24b0L ^ f));
            }
            if (tag.contains(decodeString(-519248214 ^ -519259753, 0xa06617d4b3dd9a7cL ^ 0xb79ef6c89b976ba2L ^ f), 99)) {
                this.threshold = tag.getInt(decodeString(1727872434 ^ 1727885412, 0x8314021316337652L ^ 0xdd7b9391a228156eL ^ f));
                this.range = tag.getInt(decodeString(380259850 ^ 380272525, 0xa889e839611b2f68L ^ 0xba7e8641e981b00aL ^ f));
            }
            if (tag.contains(decodeString(678345780 ^ 678355431, 0x25d7dcecd283c62cL ^ 0x66bb0f00c74fb516L ^ f), 99)) {
                this.spread = tag.getInt(decodeString(919677807 ^ 919685070, 0x82e407d9ba0fc5bbL ^ 0xc689e2c2363b07ebL ^ f));
            }
            if (this.getLevel() != null) {
                this.cachedEntity = null;
            }
        }
        catch (FlowException launch) {
            throw wrapException(launch);
        }
    }
    
    public void save(final CompoundTag tag) {
        final long f = BlockLogic.key ^ 0x22cdf5809f797eb5L ^ 0x22cdb9c74f70747fL;
        final String s = this.getTypeName();
        if (TextUtil.isNullOrEmpty(s)) {
            return;
        }
        tag.put(decodeString(-1089717276 ^ -1089715762, 0xd7cb65e2252f5618L ^ 0xad11cc60928ced8fL ^ f), s);
        tag.put(decodeString(-208150146 ^ -208162431, 0xc8fc6799b18c5015L ^ 0xd1ed286d387f4141L ^ f), (short)this.timer);
        tag.put(decodeString(-24941105 ^ -24949287, 0x4b7d037985dc3815L ^ 0x3f9268c3209159b7L ^ f), (short)this.minDelay);
        tag.put(decodeString(1922276915 ^ 1922269450, 0xa26893b1882797f8L ^ 0xe56718fd310ac979L ^ f), (short)this.maxDelay);
        tag.put(decodeString(572218012 ^ 572223954, 0x47c21982ff275607L ^ 0x19e0b7de52a03ce6L ^ f), (short)this.count);
        tag.put(decodeString(989661352 ^ 989676926, 0x3c2b4bba914abb24L ^ 0x6244fe9ee5853747L ^ f), (short)this.threshold);
        tag.put(decodeString(1006425749 ^ 1006404406, 0x97c63032b1947a8dL ^ 0xd3c10709d7cbee97L ^ f), (short)this.range);
        tag.put(decodeString(-1083576895 ^ -1083604640, 0xa0dd2295e7ad9db2L ^ 0xe4b0e328ab4db0bdL ^ f), (short)this.spread);
        if (this.getHolder() != null) {
            tag.put(decodeString(-144179506 ^ -144198585, 0xc3e0118a87321ef6L ^ 0xfb7fa1d5f65095d7L ^ f), SpawnerEntry.tagOf(this.getHolder()).copy());
        }
        if (this.getHolder() == null && this.items.size() <= 0) {
            return;
        }
        final TagList list = new TagList();
        if (this.items.size() > 0) {
            final Iterator<SpawnerEntry> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().getData());
            }
        }
        else {
            list.add(this.getHolder().getData());
        }
        tag.put(decodeString(-342756827 ^ -342772924, 0x2c13f42a71825cadL ^ 0x7461eaf7d6045c72L ^ f), list);
    }
    
    private boolean isBlocked() {
        final BlockPos position = this.getPosition();
        return this.getLevel().isAreaClear(position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5, this.range);
    }
    
    private void pickNewTarget() {
        if (this.maxDelay <= this.minDelay) {
            this.timer = this.minDelay;
        }
        else {
            final int n = this.maxDelay - this.minDelay;
            this.timer = this.minDelay + this.getLevel().random.nextInt(n);
        }
        if (this.items.size() > 0) {
            this.setHolder((SpawnerEntry) WeightedRandom.getRandomItem(this.getLevel().random, this.items));
        }
        this.onTimer(1);
    }
    
    public void tick() {
        if (this.isBlocked()) {
            final BlockPos position = this.getPosition();
            if (this.getLevel().isClientSide) {
                final double x = position.getX() + this.getLevel().random.nextFloat();
                final double y = position.getY() + this.getLevel().random.nextFloat();
                final double z = position.getZ() + this.getLevel().random.nextFloat();
                this.getLevel().addParticle(ParticleType.SPAWNER_IDLE, x, y, z, 0.0, 0.0, 0.0, new int[0]);
                this.getLevel().addParticle(ParticleType.SPAWNER_GLOW, x, y, z, 0.0, 0.0, 0.0, new int[0]);
                if (this.timer > 0) {
                    --this.timer;
                }
                this.rotation = this.listFactory;
                this.listFactory = (this.listFactory + 1000.0f / (this.timer + 200.0f)) % 360.0;
                return;
            }
            if (this.timer == -1) {
                this.pickNewTarget();
            }
            if (this.timer > 0) {
                --this.timer;
                return;
            }
            int n = 0;
            for (int i = 0; i < this.count; ++i) {
                final Entity create = EntityRegistry.create(this.getTypeName(), this.getLevel());
                if (create == null) {
                    return;
                }
                // too many entities of this kind nearby: wait for the next delay
                if (this.getLevel().getEntitiesOfClass(create.getClass(), new BoundingBox(position.getX(), position.getY(), position.getZ(), position.getX() + 1, position.getY() + 1, position.getZ() + 1).grow(this.spread, this.spread, this.spread)).size() >= this.threshold) {
                    this.pickNewTarget();
                    return;
                }
                final double n2 = position.getX() + (this.getLevel().random.nextDouble() - this.getLevel().random.nextDouble()) * this.spread + 0.5;
                final double n3 = position.getY() + this.getLevel().random.nextInt(3) - 1;
                final double n4 = position.getZ() + (this.getLevel().random.nextDouble() - this.getLevel().random.nextDouble()) * this.spread + 0.5;
                final Mob living = (create instanceof Mob) ? (Mob)create : null;
                create.moveTo(n2, n3, n4, this.getLevel().random.nextFloat() * 360.0f, 0.0f);
                if (living != null && (!living.isAlive() || !living.canBeRidden())) {
                    continue;
                }
                this.wrapEntity(create, true);
                this.getLevel().levelEvent(2004, position, 0);
                if (living != null) {
                    living.spawn();
                }
                n = 1;
            }
            if (n != 0) {
                this.pickNewTarget();
            }
        }
    }
    
    public Entity getOrCreateEntity(final World level) {
        if (this.cachedEntity == null) {
            final Entity create = EntityRegistry.create(this.getTypeName(), level);
            if (create != null) {
                this.cachedEntity = this.wrapEntity(create, false);
            }
        }
        return this.cachedEntity;
    }
    
    private Entity wrapEntity(final Entity entity, final boolean b) {
        final long f = BlockLogic.key ^ 0xbb03d05f97cb14a8L ^ 0xbb03baa4eec60d8cL;
        if (this.getHolder() == null) {
            if (entity instanceof Entity) {
                if (entity.parent != null) {
                    if (b) {
                        if (entity instanceof Mob) {
                            ((Mob)entity).setTarget(entity.parent.getChildAt(new BlockPos(entity)), null);
                            entity.parent.addPassenger(entity);
                        }
                        else {
                            entity.parent.addPassenger(entity);
                        }
                    }
                }
            }
            return entity;
        }
        CompoundTag compoundTag = new CompoundTag();
        entity.save(compoundTag);
        final Iterator<String> iterator = SpawnerEntry.tagOf(this.getHolder()).keys().iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            compoundTag.put(s, SpawnerEntry.tagOf(this.getHolder()).get(s).copy());
        }
        entity.readFromNBT(compoundTag);
        if (entity.parent != null && b) {
            entity.parent.addPassenger(entity);
        }
        // follow the chain of nested compounds, creating and mounting each entity on the previous one
        Entity entity2 = entity;
        while (compoundTag.contains(decodeString(-91925928 ^ -91929943, 0x2050c1977335f2e1L ^ 0x809b7aa3e63304eL ^ f), 10)) {
            final CompoundTag compound = compoundTag.getCompound(decodeString(-1254639342 ^ -1254653196, 0xc1da90e18d809397L ^ 0x81efeec7eb8efa3eL ^ f));
            final Entity create = EntityRegistry.create(compound.getString(decodeString(-1311882248 ^ -1311878050, 0x1ea493479b9e17b2L ^ 0x7f70bec7b8ced248L ^ f)), entity.parent);
            if (create != null) {
                final CompoundTag compoundTag2 = new CompoundTag();
                create.save(compoundTag2);
                for (final String s2 : compound.keys()) {
                    compoundTag2.put(s2, compound.get(s2).copy());
                }
                create.readFromNBT(compoundTag2);
                create.moveTo(entity2.x, entity2.y, entity2.z, entity2.yRot, entity2.xRot);
                if (entity.parent != null && b) {
                    entity.parent.addPassenger(create);
                }
                entity2.spawnPassengers(create);
            }
            entity2 = create;
            compoundTag = compound;
        }
        return entity;
    }
    
    private String getTypeName() {
        final long f = BlockLogic.key ^ 0x27fd6a74bbc8e4e5L ^ 0x27fd657905051d12L;
        if (this.getHolder() != null) {
            return SpawnerEntry.getId(this.getHolder());
        }
        if (this.name != null && this.name.equals(decodeString(-548383023 ^ -548382715, 0x26ed38d821285f8fL ^ 0x212eeb8a5be4e3ddL ^ f))) {
            this.name = decodeString(-152261044 ^ -152271611, 0x2f71b179c176d5c5L ^ 0x588e7dd17f24c11L ^ f);
        }
        return this.name;
    }
    
    private static FlowException wrapException(final FlowException exception) {
        return exception;
    }
    
    // Decrypts entry "id" of the string table with a DES key built from "seed"; results are cached per entry.
    private static String decodeString(final int id, final long seed) {
        try {
            final int index = id ^ (int)(seed & (0x66d7bfa8bc4efb33L ^ 0x66d7bfa8bc4e84ccL)) ^ (226776990 ^ 226786647);
            if (BlockLogic.decodedCache[index] == null) {
                Object[] threadState;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    threadState = (Object[]) BlockLogic.threadCiphers.get(threadId);
                    if (threadState == null) {
                        threadState = new Object[3];
                        threadState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadState[1] = SecretKeyFactory.getInstance("DES");
                        threadState[2] = new IvParameterSpec(new byte[8]);
                        BlockLogic.threadCiphers.put(threadId, threadState);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment9094", e);
                }
                // key bytes are the seed, most significant byte first
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)threadState[1]).generateSecret(spec);
                ((Cipher)threadState[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)threadState[2]);
                final byte[] bytes = BlockLogic.encodedStrings[index].getBytes("ISO-8859-1");
                BlockLogic.decodedCache[index] = decodeUtf(((Cipher)threadState[0]).doFinal(bytes));
            }
            return BlockLogic.decodedCache[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static String decodeUtf(final byte[] array) {
        final char[] array2 = new char[array.length];
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            final int n2 = 0xFF & array[i];
            if (n2 < 192) {
                array2[n++] = (char)n2;
            }
            else if (n2 < 224) {
                final char high = (char)((char)(n2 & 31) << 6);
                ++i;
                array2[n++] = (char)(high | (char)(array[i] & 63));
            }
            else if (i < array.length - 2) {
                final char high = (char)((char)(n2 & 15) << 12);
                ++i;
                final char middle = (char)(high | (char)(array[i] & 63) << 6);
                ++i;
                array2[n++] = (char)(middle | (char)(array[i] & 63));
            }
        }
        return new String(array2, 0, n);
    }
    
    private static CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String obj, final MethodType methodType) {
        final MutableCallSite callSite = new MutableCallSite(methodType);
        try {
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(constantBootstrap().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, callSite, obj }), methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment9094" + " : " + obj + " : " + methodType.toString(), ex);
        }
        return callSite;
    }
    
    private static Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decodeString = decodeString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decodeString), 0, int.class, long.class));
        return decodeString;
    }
    
    private static MethodHandle constantBootstrap() {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, MethodHandles.lookup().findStatic(BlockLogic.class, "", constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(17, null, CallLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType constantBootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    // Decrypts the string table, stored as two blocks of length-prefixed chunks.
    static {
        try {
            BlockLogic.threadCiphers = new HashMap<>(13);
            final long f = BlockLogic.key ^ 0x22f1444bba9b50ecL ^ 0x22f17711bf8e20d7L;
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(f >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(f << i * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[26];
            int n = 0;
            String data = "";
            int length = data.length();
            int chunkLength = 40;
            int offset = -1;
            boolean lastBlock = false;
            while (true) {
                ++offset;
                final String chunk = data.substring(offset, offset + chunkLength);
                strings[n++] = decodeUtf(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if ((offset += chunkLength) < length) {
                    chunkLength = data.charAt(offset);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                lastBlock = true;
                data = "";
                length = data.length();
                chunkLength = 16;
                offset = -1;
            }
            BlockLogic.encodedStrings = strings;
            BlockLogic.decodedCache = new String[26];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static final class CallLinkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallLinkage> cells;
        
        static {
            cells = new AtomicReferenceArray<CallLinkage>(29 + 4);
        }
        
        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallLinkage.cells.compareAndSet(n, null, new CallLinkage(o, linkageError));
            return CallLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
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
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                return MethodHandles.identity((Class<Object>)array[2]).invoke(invokeWithArguments);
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
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
