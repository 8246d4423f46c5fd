/*
 * A client-side player entity that works out skin, cape, model type, hidden state and
 * field-of-view scale. It reads these from the network handler's per-UUID player info and falls
 * back to UUID-based default skins when no info exists. The info lookup is memoized in a field,
 * and an override texture set from outside takes precedence for the cape. String constants for
 * texture paths and fallback names are stored DES-encrypted and decrypted on demand by index into
 * a shared cache. A pair of invokedynamic bootstrap helpers can bind a call site to one decrypted
 * constant, and named skin loaders are created once per texture location.
 */
package client;

import common.FlowException;
import common.Bootstrap2;
import common.FlowState;

import com.mojang.authlib.GameProfile;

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
import game.World;
import game.Player;
import game.Items;
import game.Attributes;
import game.GameMode;
import __.Util;
import __.Reflector;
import __.ImageLoader;
import __.ClientPlayHandler;

public abstract class AbstractPlayer extends Player
{
    /**
     * Memoized network-handler lookup. It stays null until an entry exists for this UUID, so
     * lookups repeat until then.
     */
    private transient PlayerInfo playerInfo;
    /**
     * Base key computed once at class load. Each caller XORs it with a constant pair to get a
     * per-string DES key. It is declared above the static block, so it is set before that block
     * reads it.
     */
    private static transient long decryptKey = Bootstrap2.combine(0x55e21c2048189743L ^ 0x8d99357e7767226L, 0xf03330ecad62525aL ^ 0xf598b4f332a41375L, MethodHandles.lookup().lookupClass()).update(0x64ad7871377d717bL ^ 0x64ad0f1ce27db00dL);
    /**
     * Maps a thread id to an Object[3] holding a Cipher, a SecretKeyFactory and a zero IV, so each
     * thread reuses its own cipher objects.
     */
    private static transient Map threadCiphers = new HashMap<>(13);
    private transient String name;
    public static transient boolean flag;
    /**
     * Encrypted strings, one per index. decryptedCache runs parallel to it and holds each
     * plaintext once computed.
     */
    private static transient String[] cipherTexts;
    private static transient String[] decryptedCache;
    private static transient String placeholder;
    /**
     * Texture set through setSkinOverride. getCapeLocation returns it ahead of anything from
     * player info.
     */
    private transient TextureLocation skin = null;
    
    // Decrypts the stored string table with a DES key derived from decryptKey.
    static {
        try {
            // Derives this block's DES key from the base key. Decryption only succeeds with
            // exactly this value.
            final long decryptK = AbstractPlayer.decryptKey ^ (0xdcaf4ef221eec185L ^ 0xdcaf7db751d12384L);
            final Cipher reusable = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory instance = SecretKeyFactory.getInstance("DES");
            // Splits the 64-bit key into eight big-endian bytes, so byte i takes bits 63-8i down
            // to 56-8i. For example, 0x0102030405060708 gives bytes 01 through 08.
            final byte[] array = new byte[8];
            array[0] = (byte)(decryptK >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(decryptK << i * 8 >>> 56);
            }
            reusable.init(mode, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] texts = new String[5];
            int count = 0;
            String data = "";
            int length = "".length();
            int chunkLength = 16;
            // Starts at -1 because each pass pre-increments the position to step over the length
            // character, so the first chunk begins at 0.
            int position = -1;
            boolean lastBlock = false;
            while (true) {
                ++position;
                final String chunk = data.substring(position, position + chunkLength);
                texts[count++] = bytesToString(reusable.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if ((position += chunkLength) < length) {
                    // the character after each chunk holds the length of the next one
                    chunkLength = data.charAt(position);
                    continue;
                }
                // Once the first blob is used up, the loop restarts on a second blob with a
                // 24-char first chunk and sets lastBlock. Two blobs are read in all.
                if (lastBlock) {
                    break;
                }
                data = "";
                length = "".length();
                chunkLength = 24;
                position = -1;
                lastBlock = true;
            }
            cipherTexts = texts;
            decryptedCache = new String[5];
            // Decrypted eagerly here, so a bad key fails class initialization rather than a later
            // call.
            placeholder = decrypt(-1967969314 ^ -1967970016, 0xbba8bf282167d79fL ^ 0x8976a9a6753162faL ^ decryptK);
        }
        catch (Throwable t) {
            // Rethrows the original throwable unwrapped. The JVM then reports it as the cause of
            // the class-initialization failure.
            throw rethrow(t);
        }
    }
    
    /**
     * The location is a decrypted prefix followed by the name after TextUtil.stripMatches.
     */
    public static strictfp TextureLocation skinLocationFor(final String name) {
        final long key = AbstractPlayer.decryptKey ^ (0x4b05d14d42feedcbL ^ 0x4b05a47865fc98bbL);
        return new TextureLocation(decrypt(1989336263 ^ 1989328880, 0x517c48752cfa8547L ^ 0x78ba9d14c8f34698L ^ key) + TextUtil.stripMatches(name));
    }
    
    /**
     * Uses the model name from player info when present, otherwise the one DefaultSkins derives
     * from the UUID.
     */
    public strictfp String getSkinType() {
        final PlayerInfo info = this.getPlayerInfo();
        if (info == null) {
            return DefaultSkins.getModelName(this.getUUID());
        }
        return info.getModelName();
    }
    
    /**
     * A null result is not cached, so every call retries until the handler knows this UUID.
     */
    protected strictfp PlayerInfo getPlayerInfo() {
        if (this.playerInfo == null) {
            this.playerInfo = GameClient.getInstance().getNetworkHandler().getPlayerInfo(this.getUUID());
        }
        return this.playerInfo;
    }
    
    public strictfp boolean hasPlayerData() {
        return this.getPlayerInfo() != null;
    }
    
    public strictfp String getName() {
        return this.name;
    }
    
    /**
     * Takes the name from the profile, or a decrypted fallback when the profile is null. Non-empty
     * names go through stripMatches. Registration and the created event run inside the
     * constructor, so listeners see this object before any subclass constructor body has run.
     */
    public AbstractPlayer(final World clientLevel, final GameProfile profile) {
        super(clientLevel, profile);
        this.name = null;
        this.name = ((profile == null) ? decrypt(1798757371 ^ 1798764523, 0xf6b90e465e5e4bbeL ^ 0xc237066555ac41b7L ^ (AbstractPlayer.decryptKey ^ (0xc970549da7d4b55bL ^ 0xc970150a186946dbL))) : profile.getName());
        if (this.name != null && !this.name.isEmpty()) {
            this.name = TextUtil.stripMatches(this.name);
        }
        PlayerRegistry.register(this);
        PlayerEvents.onCreated(this);
    }
    
    /**
     * True only when info exists and reports itself loaded. A non-null info alone is not enough.
     */
    public strictfp boolean isDataReady() {
        final PlayerInfo info = this.getPlayerInfo();
        return info != null && info.isLoaded();
    }
    
    @Override
    public strictfp boolean isHidden() {
        // Queries the handler directly instead of the memoized field, keyed by the profile id,
        // which is null when there is no profile. Hidden here means the entry's game mode is
        // SPECTATOR.
        final ClientPlayHandler handler = GameClient.getInstance().getNetworkHandler();
        final UUID uuid = (this.getGameProfile() == null) ? null : this.getGameProfile().getId();
        final PlayerInfo info = handler.getPlayerInfo(uuid);
        return info != null && info.getGameMode() == GameMode.SPECTATOR;
    }
    
    public strictfp TextureLocation getSkinLocation() {
        final PlayerInfo info = this.getPlayerInfo();
        if (info == null) {
            return DefaultSkins.getSkin(this.getUUID());
        }
        return info.getSkinLocation();
    }
    
    public strictfp TextureLocation getCapeLocation() {
        // Returns null when capes are turned off, even if an override is set.
        if (!Util.showCapes()) {
            return null;
        }
        if (this.skin != null) {
            return this.skin;
        }
        final PlayerInfo info = this.getPlayerInfo();
        return (info == null) ? null : info.getCapeLocation();
    }
    
    public strictfp TextureLocation getSkinOverride() {
        return this.skin;
    }
    
    public strictfp void setSkinOverride(final TextureLocation skin) {
        this.skin = skin;
    }
    
    public strictfp float getFovMultiplier() {
        // A non-null flags array switches to a separate path. The result becomes the walk speed
        // itself, and the flying and bow steps are skipped.
        final String[] flags = FlowState.current();
        float modifier = 1.0f;
        // Flying raises the scale by 10 percent before the speed term is applied.
        if (flags == null && this.abilities.flying) {
            modifier *= 1.1f;
        }
        // Averages the speed ratio with 1. For example, attribute 0.13 and walk speed 0.1 give
        // (1.3 + 1) / 2 = 1.15.
        float fov = (float)(modifier * ((this.getAttribute(Attributes.MOVEMENT_SPEED).getValue() / this.abilities.getWalkSpeed() + 1.0) / 2.0));
        final float walkSpeed = this.abilities.getWalkSpeed();
        if (flags != null) {
            fov = walkSpeed;
        }
        else if (walkSpeed == 0.0f || Float.isNaN(fov) || Float.isInfinite(fov)) {
            fov = 1.0f;
        }
        boolean useHook = this.isUsingItem();
        if (flags == null) {
            if (useHook && this.getUseItem().getItem() == Items.BOW) {
                // For example, 10 ticks gives pull 0.5, squared to 0.25, times 0.15 = 0.0375, so
                // fov is scaled by 0.9625. From 20 ticks on, pull is capped at 1, giving 0.85.
                final float pull = this.getTicksUsingItem() / 20.0f;
                fov *= 1.0f - ((pull > 1.0f) ? 1.0f : (pull * pull)) * 0.15f;
            }
            // On the normal path, the hook is used only when the Reflector reports FOV_MODIFIER
            // exists, whatever the item-use state was.
            useHook = Reflector.FOV_MODIFIER.exists();
        }
        // The hook receives this player and the current fov, and its float result replaces fov.
        return useHook ? Reflector.callFloat(Reflector.FOV_MODIFIER, new Object[] { this, fov }) : fov;
    }
    
    // Decrypts and caches the stored string with the given index and key.
    private static strictfp String decrypt(final int id, final long key) {
        try {
            // The index mixes the id with the low 15 bits of the key and a constant, and it must
            // land in 0 to 4 for the five-slot tables. After the first call, a slot's cached text
            // is returned whatever key is passed.
            final int index = id ^ (int)(key & 0x7FFFL) ^ (-405261704 ^ -405254470);
            if (AbstractPlayer.decryptedCache[index] == null) {
                Object[] value;
                try {
                    // The cipher objects are reused per thread, but each cache miss re-inits the
                    // cipher with the caller's key.
                    final Long threadId = Thread.currentThread().getId();
                    value = (Object[])AbstractPlayer.threadCiphers.get(threadId);
                    if (value == null) {
                        value = new Object[3];
                        value[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[1] = SecretKeyFactory.getInstance("DES");
                        value[2] = new IvParameterSpec(new byte[8]);
                        AbstractPlayer.threadCiphers.put(threadId, value);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment5063", ex);
                }
                // Same big-endian byte split as the static block.
                final byte[] array2 = new byte[8];
                array2[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array2[i] = (byte)(key << i * 8 >>> 56);
                }
                final SecretKey generateSecret = ((SecretKeyFactory)value[1]).generateSecret(new DESKeySpec(array2));
                ((Cipher)value[0]).init(2, generateSecret, (IvParameterSpec)value[2]);
                // The ciphertext is held as ISO-8859-1 characters, so each char maps back to
                // exactly one byte.
                final byte[] bytes = AbstractPlayer.cipherTexts[index].getBytes("ISO-8859-1");
                AbstractPlayer.decryptedCache[index] = bytesToString(((Cipher)value[0]).doFinal(bytes));
            }
            return AbstractPlayer.decryptedCache[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static strictfp FlowException wrap(final FlowException effort) {
        return effort;
    }
    
    // Decodes UTF-8 style one, two and three byte sequences into chars.
    private static strictfp String bytesToString(final byte[] array) {
        // Bytes below 0xC0 pass through as one char each. A three-byte lead with fewer than two
        // bytes after it is dropped, so count can end below the array length. For example, 0xC3
        // 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
        int count = 0;
        int length;
        final char[] chars = new char[length = array.length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & array[i];
            if (value < 0xC0) {
                chars[count++] = (char)value;
            }
            else if (value < 0xE0) {
                final char high = (char)((char)(value & 0x1F) << 6);
                ++i;
                chars[count++] = (char)(high | (char)(array[i] & 0x3F));
            }
            else if (i < length - 2) {
                final char high = (char)((char)(value & 0x0F) << 12);
                ++i;
                final char middle = (char)(high | (char)(array[i] & 0x3F) << 6);
                ++i;
                chars[count++] = (char)(middle | (char)(array[i] & 0x3F));
            }
            ++i;
        }
        return new String(chars, 0, count);
    }
    
    /**
     * Decrypts from the boxed int and long arguments, then retargets the call site to a constant
     * handle with the int and long parameters dropped. Later invocations return the string without
     * decrypting again, and the first call returns it directly.
     */
    private static strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
        final String decrypted = decrypt(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        final MethodHandle dropArguments = MethodHandles.dropArguments(MethodHandles.constant(String.class, decrypted), 0, new Class[] { int.class, long.class });
        mutableCallSite.setTarget(dropArguments);
        return decrypted;
    }
    
    /**
     * Creates and registers a loader only when the location has no texture yet. The loader gets a
     * decrypted format string filled with the stripped name, plus the UUID-based default skin. The
     * cast throws ClassCastException if a non-ImageLoader is already registered there.
     */
    public static strictfp ImageLoader cacheFor(final TextureLocation location, final String s) {
        final TextureManager textureManager = GameClient.getInstance().getTextureManager();
        TextureObject value;
        if ((value = textureManager.getTexture(location)) == null) {
            final long key = AbstractPlayer.decryptKey ^ (0x1ddea0ded9dc5d55L ^ 0x1ddecde80484795fL);
            value = new ImageLoader(null, String.format(decrypt(-2131108951 ^ -2131104288, 0xb6ed12247850ff39L ^ 0x83fd1ee55c7b38e1L ^ key), TextUtil.stripMatches(s)), DefaultSkins.getSkin(uuidFromName(s)), new SkinTransformer());
            textureManager.register(location, value);
        }
        return (ImageLoader)value;
    }
    
    private static strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        // The initial target gathers the call's arguments into an Object[] and forwards them to
        // bootstrapString, with the lookup, the site and the name put in front.
        // explicitCastArguments adapts that handle to the site's declared type. The first
        // invocation then replaces the target.
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = bootstrapStringHandle().asCollector(Object[].class, methodType.parameterCount());
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment5063 : " + s + " : " + methodType.toString(), ex);
        }
        return mutableCallSite;
    }
    
    /**
     * Works like cacheFor but fills a different decrypted format string.
     */
    public static strictfp ImageLoader cacheForSite(final TextureLocation location, final String name) {
        final TextureManager textureManager = GameClient.getInstance().getTextureManager();
        TextureObject value;
        if ((value = textureManager.getTexture(location)) == null) {
            final long key = AbstractPlayer.decryptKey ^ (0xb926674415503274L ^ 0xb9261e5f32558e44L);
            value = new ImageLoader(null, String.format(decrypt(18252829 ^ 18278246, 0x9f1e7007d7ddb2c3L ^ 0x9c30c53995813815L ^ key), TextUtil.stripMatches(name)), DefaultSkins.getSkin(uuidFromName(name)), new SkinTransformer());
            textureManager.register(location, value);
        }
        return (ImageLoader)value;
    }
    
    /**
     * Generic erasure lets any throwable escape unchecked. It never returns; the return type only
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    private static MethodHandle bootstrapStringHandle() {
        // Slot 5 caches either the bootstrapString handle or the failure to find it. A stored
        // LinkageError is thrown again by get on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                // Finds a static method of this class matching bootstrapStringType, the signature
                // of bootstrapString.
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(AbstractPlayer.class, "", bootstrapStringType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapStringType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Holds either a resolved value or the LinkageError from trying to resolve it, in one of seven
     * shared slots.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet lets the first writer win, so concurrent first callers all return the
            // same stored result.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle and checks that it returned a CallSite whose target type equals
         * the MethodType in the third argument. Errors pass through, and other throwables are
         * wrapped in BootstrapMethodError.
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
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires a handle with at least two parameters whose first is a Lookup. The
                // result is then cast to the Class given as the third argument.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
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
        
        /**
         * Maps reflective exceptions to the matching LinkageError subclass, or
         * IncompatibleClassChangeError otherwise. A cause that is already a LinkageError is
         * returned as is, and otherwise the cause, or the exception itself, is attached.
         */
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
        
        /**
         * Same unchecked rethrow as rethrow above.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
