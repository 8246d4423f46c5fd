/*
 * Carries player-list updates: an Action mode plus a list of PlayerListItemPacket$Entry rows,
 * built either from server players or by readData from the network. readData and writeData share
 * one per-mode layout. Every entry starts with a UUID; ADD_PLAYER then adds the name, the
 * properties with optional signatures, the game mode, the latency and an optional display name,
 * while each update mode adds only its own field. process passes the packet to a
 * ClientPlayHandler. The toString labels come from an encrypted table that the static initializer
 * decrypts and that lazily linked call sites, held in CallSiteLinkage, fetch.
 */
package network;

import common.Bootstrap2;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.IOException;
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
import game.ServerPlayer;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.TextComponent;
import game.GameMode;
import __.ClientPlayHandler;

/**
 * mode stays null until readData or a mode-taking constructor sets it; writeData switches on it,
 * and switching on a null enum throws NullPointerException.
 */
public final class PlayerListItemPacket implements Packet {
    public static transient boolean guard;
    /**
     * Chooses which fields each entry carries on the wire in both directions.
     */
    private transient Action mode;
    /**
     * Untyped list of PlayerListItemPacket$Entry, created fresh by every constructor.
     */
    private transient List entries;
    /**
     * Per-thread cipher sets for decryptString; the static initializer creates the map first,
     * before anything reads it.
     */
    private static transient Map threadCiphers;
    private static transient String[] strings;
    private static transient String[] stringCache;
    /**
     * Seed that the static initializer and toString XOR with masks to derive their DES seeds.
     */
    private static transient long key = Bootstrap2.combine(0x9a71ab1b452a357cL ^ 0x3d0614e60ce48e2aL,
            0x6a0ee5ad4dc441d7L ^ 0x8c695df19bfe40eeL, MethodHandles.lookup().lookupClass())
            .update(0x183030c94c5c692eL ^ 0x1830c6ffd22bcba4L);

    private static final strictfp Throwable wrapThrowable(final Throwable thrown) {
        return thrown;
    }

    /**
     * Returns the packet's own list rather than a copy, so changes made through it change what
     * writeData sends.
     */
    public strictfp List entries() {
        return this.entries;
    }

    // Decodes the modified UTF-8 form used by the encrypted string table
    private static final strictfp String bytesToString(final byte[] buf) {
        // Same decoding as in PlayerListItemPacket$Entry. Three-byte example: E2 82 AC give (2 <<
        // 12) | (2 << 6) | 0x2C = 0x20AC.
        int count = 0;
        final int length = buf.length;
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & buf[i];
            if (value < 192) {
                chars[count++] = (char) value;
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
            }
            else if (value < 224) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                i++;
                chars[count++] = (char) (high | (char) (buf[i] & 0x3F));
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char) ((char) (value & 0xF) << 12);
                i++;
                final char middle = (char) (high | (char) (buf[i] & 0x3F) << 6);
                i++;
                chars[count++] = (char) (middle | (char) (buf[i] & 0x3F));
            }
            ++i;
            if (PlayerListItemPacket.guard) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    static {
        try {
            // Created before decryption so that a later decryptString always finds the map.
            PlayerListItemPacket.threadCiphers = new HashMap<>(13);
            // Seed for the whole-table decryption: key XORed with a fixed mask.
            final long seed = PlayerListItemPacket.key ^ (0xe161cea702c9d301L ^ 0xe161cbe3084bd21cL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (seed >>> 56);
            int i = 1;
            while (i < 8) {
                secretKey[i] = (byte) (seed << i * 8 >>> 56);
                ++i;
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
            }
            cipher.init(decryptMode, secretKeyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));
            // Two entries, decrypted from a single blob.
            final String[] decrypted = new String[2];
            int count = 0;
            final String data = "";
            final int length = data.length();
            // The first part's length is fixed at 16; later lengths are read from the data.
            int partLength = 16;
            int index = -1;
            // Each encrypted part is prefixed by the length of the next one
            while (true) {
                // Starting from -1, the increment skips the length char, so the first part begins
                // at offset 0.
                ++index;
                final String part = data.substring(index, index + partLength);
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
                final String value = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
                decrypted[count++] = value;
                // Ends once the cursor passes the end; otherwise the char at the cursor is the
                // next part's length.
                if ((index += partLength) >= length) {
                    break;
                }
                partLength = data.charAt(index);
                if (PlayerListItemPacket.guard) {
                    throw null;
                }
            }
            // The table and an empty cache of the same size are published together, so each cache
            // slot lines up with its encrypted entry.
            PlayerListItemPacket.strings = decrypted;
            PlayerListItemPacket.stringCache = new String[2];
            if (PlayerListItemPacket.guard) {
                throw null;
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Leaves mode unset, for packets that readData will fill.
     */
    public PlayerListItemPacket() {
        this.entries = Lists.newArrayList();
    }

    /**
     * Builds one entry per player from its profile, ping, current game mode and list display name,
     * in array order.
     */
    public PlayerListItemPacket(final Action mode, final ServerPlayer[] players) {
        this.entries = Lists.newArrayList();
        this.mode = mode;
        if (PlayerListItemPacket.guard) {
            throw null;
        }
        for (final ServerPlayer player : players) {
            this.entries.add(new PlayerListItemPacket$Entry(player.getGameProfile(), player.ping, player.gameModeManager.getGameMode(), player.getListDisplayName()));
        }
    }

    @Override
    public strictfp void readData(final PacketBuffer buffer) throws IOException {
        // The mode comes first, then the entry count; the loop reads exactly that many entries, so
        // a count of 0 gives an empty list.
        this.mode = (Action) buffer.readEnum(Action.class);
        final int entryCount = buffer.readVarInt();
        if (PlayerListItemPacket.guard) {
            throw null;
        }
        for (int i = 0; i < entryCount; ++i) {
            // Fields that the mode does not carry keep these defaults: no profile, latency 0, no
            // game mode and no display name.
            GameProfile gameProfile = null;
            int latency = 0;
            GameMode gameMode = null;
            TextComponent displayName = null;
            switch (this.mode) {
                case ADD_PLAYER: {
                    // The name is read with a limit of 16 characters and each property string with
                    // a limit of 32767.
                    gameProfile = new GameProfile(buffer.readUuid(), buffer.readString(16));
                    final int propertiesCount = buffer.readVarInt();
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    for (int j = 0; j < propertiesCount; ++j) {
                        final String name = buffer.readString(32767);
                        final String value = buffer.readString(32767);
                        // A boolean flag before the signature tells whether one follows; signed
                        // and unsigned properties are both stored under the property name.
                        if (buffer.readBoolean()) {
                            gameProfile.getProperties().put(name, new Property(name, value, buffer.readString(32767)));
                            if (PlayerListItemPacket.guard) {
                                throw null;
                            }
                            continue;
                        }
                        gameProfile.getProperties().put(name, new Property(name, value));
                    }
                    // The game mode id comes before the latency, matching the order in which
                    // writeData writes them for ADD_PLAYER.
                    gameMode = GameMode.byId(buffer.readVarInt());
                    latency = buffer.readVarInt();
                    if (buffer.readBoolean()) {
                        displayName = buffer.readTextComponent();
                        if (PlayerListItemPacket.guard) {
                            throw null;
                        }
                    }
                    break;
                }
                case UPDATE_GAME_MODE: {
                    // The update modes carry only a UUID, so the profile is built with a null
                    // name.
                    gameProfile = new GameProfile(buffer.readUuid(), (String)null);
                    gameMode = GameMode.byId(buffer.readVarInt());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    break;
                }
                case UPDATE_LATENCY: {
                    gameProfile = new GameProfile(buffer.readUuid(), (String)null);
                    latency = buffer.readVarInt();
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    break;
                }
                case UPDATE_DISPLAY_NAME: {
                    gameProfile = new GameProfile(buffer.readUuid(), (String)null);
                    if (buffer.readBoolean()) {
                        displayName = buffer.readTextComponent();
                        if (PlayerListItemPacket.guard) {
                            throw null;
                        }
                    }
                    break;
                }
                case REMOVE_PLAYER: {
                    gameProfile = new GameProfile(buffer.readUuid(), (String)null);
                    break;
                }
                // Any other mode reads no fields yet still adds an entry with every field null or
                // 0.
                default:
                    break;
            }
            this.entries.add(new PlayerListItemPacket$Entry(gameProfile, latency, gameMode, displayName));
        }
    }

    @Override
    public strictfp void writeData(final PacketBuffer buffer) throws IOException {
        // Mirrors readData: mode, count, then each entry's fields in the same order.
        buffer.writeEnum(this.mode);
        buffer.writeVarInt(this.entries.size());
        final Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            final PlayerListItemPacket$Entry entry = (PlayerListItemPacket$Entry) iterator.next();
            switch (this.mode) {
                // Removal sends only the UUID, which is all readData reads for this mode.
                case REMOVE_PLAYER: {
                    buffer.writeUuid(entry.profile().getId());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    break;
                }
                case UPDATE_GAME_MODE: {
                    buffer.writeUuid(entry.profile().getId());
                    // getId is called on the game mode, so entries sent in this mode need a
                    // non-null game mode.
                    buffer.writeVarInt(entry.gameMode().getId());
                    break;
                }
                case UPDATE_LATENCY: {
                    buffer.writeUuid(entry.profile().getId());
                    buffer.writeVarInt(entry.latency());
                    break;
                }
                case UPDATE_DISPLAY_NAME: {
                    buffer.writeUuid(entry.profile().getId());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    // Writes false alone when no display name is set, or true followed by the
                    // component; readData reads the flag first to decide whether a component
                    // follows.
                    if (entry.displayName() == null) {
                        if (PlayerListItemPacket.guard) {
                            throw null;
                        }
                        buffer.writeBoolean(false);
                        break;
                    }
                    buffer.writeBoolean(true);
                    buffer.writeTextComponent(entry.displayName());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    break;
                }
                case ADD_PLAYER: {
                    buffer.writeUuid(entry.profile().getId());
                    // readData reads this name with a 16-character limit.
                    buffer.writeString(entry.profile().getName());
                    // The property count comes first, and each property ends with a signature flag
                    // and the signature only when hasSignature is true.
                    buffer.writeVarInt(entry.profile().getProperties().size());
                    for (final Property property : entry.profile().getProperties().values()) {
                        if (PlayerListItemPacket.guard) {
                            throw null;
                        }
                        buffer.writeString(property.getName());
                        buffer.writeString(property.getValue());
                        if (property.hasSignature()) {
                            buffer.writeBoolean(true);
                            buffer.writeString(property.getSignature());
                            continue;
                        }
                        buffer.writeBoolean(false);
                        if (PlayerListItemPacket.guard) {
                            throw null;
                        }
                    }
                    // Game mode, then latency, then the optional display name: the same order
                    // readData uses for ADD_PLAYER.
                    buffer.writeVarInt(entry.gameMode().getId());
                    buffer.writeVarInt(entry.latency());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    if (entry.displayName() == null) {
                        buffer.writeBoolean(false);
                        break;
                    }
                    buffer.writeBoolean(true);
                    buffer.writeTextComponent(entry.displayName());
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Passes the whole packet to the client handler, which reads mode() and entries().
     */
    public strictfp void process(final ClientPlayHandler handler) {
        handler.handlePlayerListItem(this);
    }

    @Override
    public strictfp void process(final PacketHandler handler) {
        // Casts the generic handler, so any handler that is not a ClientPlayHandler throws
        // ClassCastException.
        this.process((ClientPlayHandler) handler);
    }

    public strictfp Action mode() {
        return this.mode;
    }

    @Override
    public strictfp String toString() {
        // Derives this call's seed from key; the two decrypted labels are paired with mode and
        // entries, and each entry prints through its own toString.
        final long seed = PlayerListItemPacket.key ^ (0x16e2da2c85c597d1L ^ 0x16e294672c44b396L);
        return Objects.toStringHelper(this)
                .add(labelSite1(579465264 ^ 579466531, 0xfc89dbafa0aee865L ^ 0xa4af0d85a74925a1L ^ seed), this.mode)
                .add(labelSite0(-1493020123 ^ -1493032167, 0xca65cd82ad7076c7L ^ 0x8ad73327f4a14f2dL ^ seed), this.entries)
                .toString();
    }

    /**
     * Each element is cast to ServerPlayer, so any other element type throws ClassCastException;
     * entries follow the iteration order.
     */
    public PlayerListItemPacket(final Action mode, final Iterable list) {
        this.entries = Lists.newArrayList();
        this.mode = mode;
        final Iterator iterator = list.iterator();
        if (PlayerListItemPacket.guard) {
            throw null;
        }
        while (iterator.hasNext()) {
            final ServerPlayer player = (ServerPlayer) iterator.next();
            this.entries.add(new PlayerListItemPacket$Entry(player.getGameProfile(), player.ping, player.gameModeManager.getGameMode(), player.getListDisplayName()));
        }
    }

    /**
     * Shape of every label call: (int index, long seed) returning String.
     */
    private static MethodType decryptType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Must match bootstrapSite's parameters for the static lookup to resolve.
     */
    private static MethodType bootstrapSiteType() {
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    /**
     * Must match bootstrapConstant's parameters, with the call's arguments collected into the
     * final Object[].
     */
    private static MethodType bootstrapConstantType() {
        final Class<?>[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Resolves the site bootstrap once into cell 1; a lookup failure is turned into a LinkageError
     * and cached, so get rethrows it on every call.
     */
    private static MethodHandle bootstrapSiteHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerListItemPacket.class, "", bootstrapSiteType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Same as bootstrapSiteHandle but for the constant bootstrap, in cell 3.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(PlayerListItemPacket.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Builds a MutableCallSite whose first target calls bootstrapConstant with lookup, the site
     * and name prepended and the call's (int, long) collected into an Object[];
     * explicitCastArguments restores the String return type.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            final MethodHandle asCollector = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] value = new Object[3];
            value[0] = lookup;
            value[1] = mutableCallSite;
            value[2] = name;
            final MethodHandle insertArguments = MethodHandles.insertArguments(asCollector, 0, value);
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(insertArguments, type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment2827" + " : " + name + " : " + type.toString(), ex);
        }
        if (PlayerListItemPacket.guard) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * Decrypts once, then replaces the site's target with a constant that ignores its arguments,
     * so later label calls through the site skip decryption.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
        final int intValue = (int)array[0];
        final long longValue = (long)array[1];
        final String string = decryptString(intValue, longValue);
        final MethodHandle constant = MethodHandles.constant(String.class, string);
        final Class[] parameterArray = new Class[2];
        parameterArray[0] = Integer.TYPE;
        parameterArray[1] = Long.TYPE;
        final MethodHandle dropArguments = MethodHandles.dropArguments(constant, 0, parameterArray);
        mutableCallSite.setTarget(dropArguments);
        return string;
    }

    // Decrypts one entry of the string table, keeping a cipher set per thread and caching the result
    private static final strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot is the index XORed with the low 15 bits of seed and a fixed mask; it must
            // fall inside the two-entry table, or ArrayIndexOutOfBoundsException reaches the
            // caller through rethrow.
            final int slot = index ^ (int)(seed & 0x7FFFL) ^ 0x14AE;
            // Only the first request for a slot decrypts; later requests return the cached text.
            if (PlayerListItemPacket.stringCache[slot] == null) {
                Object[] array;
                cached: {
                    try {
                        // Cipher objects are kept per thread id, so each thread reinitialises only
                        // its own stateful cipher.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) PlayerListItemPacket.threadCiphers.get(threadId);
                        if (array != null) {
                            break cached;
                        }
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        PlayerListItemPacket.threadCiphers.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment2827", ex);
                    }
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                }
                // The key bytes are the caller's seed from most to least significant byte, as in
                // the static initializer.
                final byte[] secretKey = new byte[8];
                secretKey[0] = (byte)(seed >>> 56);
                int i = 1;
                while (i < 8) {
                    secretKey[i] = (byte)(seed << i * 8 >>> 56);
                    ++i;
                    if (PlayerListItemPacket.guard) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(secretKey);
                final SecretKey generatedKey = ((SecretKeyFactory)array[1]).generateSecret(keySpec);
                ((Cipher)array[0]).init(Cipher.DECRYPT_MODE, generatedKey, (IvParameterSpec)array[2]);
                // ISO-8859-1 turns each stored char into one byte, giving back the exact
                // ciphertext.
                final byte[] bytes = PlayerListItemPacket.strings[slot].getBytes("ISO-8859-1");
                PlayerListItemPacket.stringCache[slot] = bytesToString(((Cipher)array[0]).doFinal(bytes));
            }
            return PlayerListItemPacket.stringCache[slot];
        }
        catch (Throwable t) {
            // Checked exceptions leave unwrapped, although the method declares none.
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 once; a failed link is cached, so every later call rethrows the same
     * LinkageError, and invokeExact needs the site type to be exactly (int,long)String.
     */
    private static String labelSite0(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking as labelSite0, using cell 2.
     */
    private static String labelSite1(final int index, final long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Write-once holder for a linked value or the LinkageError that stopped linking, one per cell.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored holder when threads race; re-reading the cell
            // makes every caller use that holder.
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals the
         * requested type in array[2]; non-Error throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object withArguments = methodHandle.invokeWithArguments(array);
                if (!(withArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)withArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return withArguments;
            }
            catch (Error e) {
                throw e;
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
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype, or returns its
         * cause directly when that cause is already a LinkageError, keeping the underlying cause
         * attached.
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

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Four cells: two label sites and two bootstrap handles.
            cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        }
    }

    /**
     * Each constant selects the field layout that readData and writeData use for every entry in
     * the packet.
     */
    public enum Action {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }
}
