/*
 * Holds one player-list entry on top of PlayerInfo: its profile, game mode, a slot value taken
 * from the entry's latency, display text, and skin and cape textures that are loaded lazily. The
 * first time getProfileRef or getCapeRef finds its reference empty, it asks the client's skin
 * manager for textures. ensureLoaded sends that request at most once per instance, and
 * applyTexture stores whatever the callback delivers. Constant strings come from a table built in
 * the static initializer and are decrypted with DES/CBC on first use, then cached by index. They
 * are reached through call sites that CallLinkage creates once per cell and keeps in an atomic
 * array.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.MoreObjects;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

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
import client.PlayerInfo;
import client.TextureLocation;
import game.GameMode;
import game.TextComponent;
import game.Team;
import client.GameClient;
import client.TextureLoader;
import client.DefaultSkins;
import network.PlayerListItemPacket$Entry;

/**
 * Every instance field is transient, so none of this state survives Java serialization; both
 * constructors leave the counters, times and initialized flag at zero or false.
 */
public final class TexturedProfile extends PlayerInfo
{

	/**
	 * Skin texture set by applyTexture for the skin type; it stays null until the load callback
	 * runs, and getProfileRef substitutes a default in the meantime.
	 */
	private transient TextureLocation profileRef;
	private transient int version;
	private transient int revision;
	private transient long timestamp;
	private transient long lastAccess;
	private transient long expiry;
	/**
	 * Public and also reachable through setSlot and getSlot; the packet constructor fills it from
	 * the entry's latency.
	 */
	public transient int slot;
	private transient GameProfile profile;
	private transient TextureLocation capeRef;
	private transient GameMode loader;
	/**
	 * Set to true before the request is sent, so a load that delivers nothing is never asked for
	 * again on this instance.
	 */
	private transient boolean initialized;
	private transient TextComponent textureInfo;
	public static transient boolean debugEnabled;
	/**
	 * Base value that each decrypting method XORs with its own constant to derive a key; it is
	 * ready before the static block runs because static initializers execute in textual order.
	 */
	private static transient long seed = Bootstrap2.combine( 0x340C02F25C36B94FL ^ 0xA0430064B95EB42L, 0x4157286EE6CB7A46L ^ 0xAE338578A44EFB53L, MethodHandles.lookup().lookupClass() ).update( 0x68D5AFB254B80247L ^ 0x68D5DD5B65E2BCF0L );
	/**
	 * Filled by the static block with three ciphertext strings; decryptString indexes into it.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Cache of plaintexts, the same length as encryptedStrings; an entry stays null until it is
	 * first decrypted.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so each thread reuses its
	 * own Cipher instance.
	 */
	private static transient Map threadCiphers;
	/**
	 * Lazily built by skinTypeMap; null until its first call.
	 */
	private static transient int[] skinTypeOrdinals;
	private transient String skinUrl;

	// Bootstrap for the string call sites: routes the first call through linkString with the call-site context.
	private static final strictfp CallSite bootstrap( final MethodHandles.Lookup lookup, final String name, final MethodType type )
	{
		final MutableCallSite site = new MutableCallSite( type );
		try
		{
			// asCollector packs every call argument into an Object[], which is how linkString
			// receives its args parameter.
			final MethodHandle handle = bootstrapHandle().asCollector( Object[].class, type.parameterCount() );
			// The lookup, site and name are bound ahead of time, so each call supplies only its
			// own (int, long) arguments.
			site.setTarget( MethodHandles.explicitCastArguments( MethodHandles.insertArguments( handle, 0, new Object[] { lookup, site, name } ), type ) );

		}
		catch ( final Exception e )
		{
			throw new RuntimeException( " /trolmoment6173" + " : " + name + " : " + type.toString(), e );
		}
		if ( debugEnabled )
			throw null;
		return site;
	}

	// Decrypts the requested string once and rebinds the call site to the constant result.
	private static final strictfp Object linkString( final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args )
	{
		// The boxed arguments arrive in the (int, long) order fixed by decryptType.
		final String value = decryptString( ( ( Integer ) args[ 0 ] ).intValue(), ( ( Long ) args[ 1 ] ).longValue() );
		final MethodHandle handle = MethodHandles.constant( String.class, value );
		// dropArguments keeps the (int, long) signature, so later calls ignore their arguments and
		// return the constant without decrypting again.
		site.setTarget( MethodHandles.dropArguments( handle, 0, new Class[] { int.class, long.class } ) );
		return value;
	}

	public strictfp int getRevision()
	{
		return revision;
	}

	public strictfp long getExpiry()
	{
		return expiry;
	}

	public strictfp Team lookupByName()
	{
		// Needs a loaded client world; the team is looked up by this profile's name on the current
		// scoreboard.
		return GameClient.getClient().world.getScoreboard().getPlayersTeam( getProfile().getName() );
	}

	protected strictfp void setLoader( final GameMode loader )
	{
		this.loader = loader;
	}

	/**
	 * Builds an entry from a bare profile; loader, slot and textureInfo keep their defaults of
	 * null, zero and null.
	 */
	public TexturedProfile( final GameProfile profile )
	{
		super( profile );
		this.initialized = false;
		this.revision = 0;
		this.version = 0;
		this.timestamp = 0L;
		this.lastAccess = 0L;
		this.expiry = 0L;
		this.profile = profile;
	}

	public strictfp GameProfile getProfile()
	{
		return this.profile;
	}

	public strictfp void setTimestamp( final long timestamp )
	{
		this.timestamp = timestamp;
	}

	public strictfp void setLastAccess( final long lastAccess )
	{
		this.lastAccess = lastAccess;
	}

	public strictfp long getLastAccess()
	{
		return this.lastAccess;
	}

	/**
	 * Copies the entry's profile, game mode, latency (into slot) and display name (into
	 * textureInfo).
	 */
	public TexturedProfile( final PlayerListItemPacket$Entry builder )
	{
		super( builder.profile() );
		this.initialized = false;
		this.revision = 0;
		this.version = 0;
		this.timestamp = 0L;
		this.lastAccess = 0L;
		this.expiry = 0L;
		this.profile = builder.profile();
		this.loader = builder.gameMode();
		this.slot = builder.latency();
		this.textureInfo = builder.displayName();
	}

	protected strictfp void setSlot( final int slot )
	{
		this.slot = slot;
	}

	public strictfp int getSlot()
	{
		return this.slot;
	}

	public strictfp TextComponent getTextureInfo()
	{
		return this.textureInfo;
	}

	public strictfp void setTextureInfo( final TextComponent textureInfo )
	{
		this.textureInfo = textureInfo;
	}

	public strictfp int getVersion()
	{
		return this.version;
	}

	public strictfp void setVersion( final int n )
	{
		this.version = n;
	}

	public strictfp long getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * Picks its result in this order: the stored skinUrl, then the default skin URL for the
	 * profile's UUID, and only with no profile a decrypted constant. It never triggers a texture
	 * load.
	 */
	public strictfp String getSkinUrl()
	{
		final long key = seed ^ ( 0x7E8E4E16305B8568L ^ 0x7E8E085EC2A246B8L );
		if ( this.skinUrl != null )
			return this.skinUrl;
		if ( this.profile != null )
		{
			final String url = DefaultSkins.urlFor( this.profile.getId() );
			if ( debugEnabled )
				throw null;
			return url;
		}
		if ( debugEnabled )
			throw null;
		final String fallback = decryptOne( 720354761 ^ 720370512, 0xC520B209CB8F4588L ^ 0xB2143FBE656F62A9L ^ key );
		if ( debugEnabled )
			throw null;
		return fallback;
	}

	/**
	 * Starts a texture load when no skin is stored, then returns the stored skin or a default
	 * chosen from the profile's UUID.
	 */
	public strictfp TextureLocation getProfileRef()
	{
		if ( this.profileRef == null )
		{
			this.ensureLoaded();
			if ( debugEnabled )
				throw null;
		}
		final TextureLocation cached = this.profileRef;
		final TextureLocation fallback;
		if ( this.profile == null )
		{
			// With no profile a new random UUID is drawn on each call, so repeated calls may
			// return different defaults.
			fallback = DefaultSkins.forUuid( UUID.randomUUID() );
			if ( debugEnabled )
				throw null;
		}
		else
			fallback = DefaultSkins.forUuid( this.profile.getId() );
		// The fallback is computed even when a loaded skin exists; firstNonNull only picks between
		// the two.
		return MoreObjects.firstNonNull( cached, fallback );
	}

	/**
	 * Unlike getProfileRef, this has no fallback and returns null until a cape is delivered.
	 */
	public strictfp TextureLocation getCapeRef()
	{
		if ( this.capeRef == null )
		{
			this.ensureLoaded();
			if ( debugEnabled )
				throw null;
		}
		return this.capeRef;
	}

	public strictfp GameMode getLoader()
	{
		return this.loader;
	}

	public strictfp boolean hasProfileRef()
	{
		// Only reports the current state and never starts a load.
		return this.profileRef != null;
	}

	protected strictfp void ensureLoaded()
	{
		// Locking on this makes concurrent first callers send a single request. The callback may
		// arrive later, so the references can still be null when this returns.
		synchronized ( this )
		{
			if ( !this.initialized )
			{
				this.initialized = true;
				final TextureLoader skinManager = GameClient.getClient().getSkinManager();
				skinManager.loadTextures( this.profile, this::applyTexture, true );
			}
		}
		if ( debugEnabled )
			throw null;
	}

	/**
	 * Receives each texture from the skin manager. Trace for CAPE: skinTypeMap gives 2, the switch
	 * breaks, and capeRef takes ref. When FlowState.current() is non-null, the switch is skipped
	 * entirely and the cape reference is set whatever the type.
	 */
	private strictfp void applyTexture( final MinecraftProfileTexture.Type type, final TextureLocation ref, final MinecraftProfileTexture texture )
	{
		final long key = seed ^ ( 0xDD915F58BB80B9E7L ^ 0xDD912A2CFBA38C83L );
		final String[] names = FlowState.current();
		if ( names == null )
		{
			switch ( skinTypeMap()[ type.ordinal() ] )
			{
			case 1:
				// For a skin, the URL comes from the texture's metadata under a decrypted key; if
				// that metadata is null, a decrypted constant is used instead.
				this.profileRef = ref;
				this.skinUrl = texture.getMetadata( decryptTwo( 1537787300 ^ 1537770507, 0x2408A3EBD2BAE0D4L ^ 0x23FDAAF518E5B675L ^ key ) );
				if ( debugEnabled )
					throw null;
				if ( this.skinUrl != null )
					return;
				if ( debugEnabled )
					throw null;
				this.skinUrl = decryptThree( -1650920895 ^ -1650930806, 0x1EA17BE3C43A2BBEL ^ 0x76E5ABFFB7DD0578L ^ key );
				return;
			case 2:
				break;
			// Types mapped to 0 by skinTypeMap are ignored.
			default:
				return;
			}
		}
		else
			this.skinUrl = decryptThree( -1650920895 ^ -1650930806, 0x1EA17BE3C43A2BBEL ^ 0x76E5ABFFB7DD0578L ^ key );
		this.capeRef = ref;
		if ( debugEnabled )
			throw null;
	}

	private static final strictfp MethodHandle bootstrapHandle()
	{
		// Cell 0 caches either the handle or the linkage error, so a failed lookup rethrows the
		// same error on every later call.
		var linked = CallLinkage.cells.get( 0 );
		if ( linked == null )
			try
			{
				linked = CallLinkage.keep( 0, MethodHandles.lookup().findStatic( TexturedProfile.class, "", bootstrapType() ), null );
			}
			catch ( final ReflectiveOperationException error )
			{
				linked = CallLinkage.keep( 0, null, CallLinkage.failure( error ) );
			}
			catch ( final LinkageError error )
			{
				linked = CallLinkage.keep( 0, null, error );
			}
		return ( MethodHandle ) linked.get();
	}

	private static MethodType bootstrapType()
	{
		return MethodType.methodType( Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class } );
	}

	/**
	 * Cell 1 holds a call site built through siteHandle. invokeExact needs the exact (int, long)
	 * to String type, which makeSite has already checked against decryptType.
	 */
	private static strictfp String decryptOne( final int partA, final long partB )
	{
		var linked = CallLinkage.cells.get( 1 );
		if ( linked == null )
			try
			{
				final Object site = CallLinkage.makeSite( siteHandle(), MethodHandles.lookup(), "", decryptType() );
				linked = CallLinkage.keep( 1, site, null );
			}
			catch ( final LinkageError error )
			{
				linked = CallLinkage.keep( 1, null, error );
			}
		try
		{
			return ( String ) ( ( CallSite ) linked.get() ).getTarget().invokeExact( partA, partB );
		}
		catch ( final Throwable thrown )
		{
			throw CallLinkage.rethrowUnchecked( thrown );
		}
	}

	public strictfp void setRevision( final int revision )
	{
		this.revision = revision;
	}

	public strictfp void setExpiry( final long expiry )
	{
		this.expiry = expiry;
	}

	// Decodes modified UTF-8 (one to three bytes per char); a truncated three-byte sequence is skipped.
	private static final strictfp String decodeBytes( final byte[] bytes )
	{
		int count = 0;
		final int length = bytes.length;
		// The byte count bounds the char count, because each char uses at least one byte.
		final char[] chars = new char[ length ];
		int index = 0;
		while ( index < length )
		{
			final int lead = 255 & bytes[ index ];
			if ( lead < 128 )
			{
				chars[ count++ ] = ( char ) lead;
				if ( debugEnabled )
					throw null;
			}
			else if ( lead < 224 )
			{
				char value = ( char ) ( lead & 31 );
				value <<= 6;
				value |= ( char ) ( bytes[ ++index ] & 63 );
				chars[ count++ ] = value;
				if ( debugEnabled )
					throw null;
			}
			else if ( index < length - 2 )
			{
				char value = ( char ) ( lead & 15 );
				value <<= 6;
				value |= ( char ) ( bytes[ ++index ] & 63 );
				value <<= 6;
				value |= ( char ) ( bytes[ ++index ] & 63 );
				chars[ count++ ] = value;
			}
			index++;
			if ( debugEnabled )
				throw null;
		}
		return new String( chars, 0, count );
	}

	private static final strictfp Throwable passThrough( final Throwable e )
	{
		return e;
	}

	private static MethodHandle siteHandle()
	{
		var linked = CallLinkage.cells.get( 2 );
		if ( linked == null )
			try
			{
				linked = CallLinkage.keep( 2, MethodHandles.lookup().findStatic( TexturedProfile.class, "", siteType() ), null );
			}
			catch ( final ReflectiveOperationException error )
			{
				linked = CallLinkage.keep( 2, null, CallLinkage.failure( error ) );
			}
			catch ( final LinkageError error )
			{
				linked = CallLinkage.keep( 2, null, error );
			}
		return ( MethodHandle ) linked.get();
	}

	private static MethodType siteType()
	{
		return MethodType.methodType( CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class } );
	}

	/**
	 * Maps texture type ordinals to switch codes: SKIN to 1, CAPE to 2, anything else to 0.
	 * NoSuchFieldError covers a constant absent at runtime and leaves that slot at 0. Two threads
	 * can each build an identical table.
	 */
	static final strictfp int[] skinTypeMap()
	{
		final int[] cached = TexturedProfile.skinTypeOrdinals;
		if ( cached != null )
			return cached;
		final int[] map = new int[ MinecraftProfileTexture.Type.values().length ];
		try
		{
			map[ MinecraftProfileTexture.Type.CAPE.ordinal() ] = 2;
			if ( TexturedProfile.debugEnabled )
				throw null;
		}
		catch ( final NoSuchFieldError ignored )
		{
			;
		}
		try
		{
			map[ MinecraftProfileTexture.Type.SKIN.ordinal() ] = 1;
		}
		catch ( final NoSuchFieldError ignored )
		{
			return TexturedProfile.skinTypeOrdinals = map;
		}
		if ( TexturedProfile.debugEnabled )
			throw null;
		return TexturedProfile.skinTypeOrdinals = map;
	}

	/**
	 * The cast to T is erased, so a checked throwable escapes without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow( final Throwable t ) throws T
	{
		throw ( T ) t;
	}

	private static MethodType decryptType()
	{
		return MethodType.methodType( String.class, new Class[] { Integer.TYPE, Long.TYPE } );
	}

	private static final strictfp String decryptString( final int id, final long key )
	{
		try
		{
			// The table index mixes the id, the low 15 bits of the key and a fixed constant.
			final int entry = id ^ ( int ) ( key & 0x7FFFL ) ^ ( 562712543 ^ 562703619 );
			if ( TexturedProfile.decryptedStrings[ entry ] == null )
			{
				final Long threadId = Thread.currentThread().getId();
				// Per-thread objects are created on a thread's first miss and reused afterwards.
				Object[] array = ( Object[] ) TexturedProfile.threadCiphers.get( threadId );
				if ( array == null )
				{
					try
					{
						array = new Object[] { Cipher.getInstance( "DES/CBC/PKCS5Padding" ), SecretKeyFactory.getInstance( "DES" ), new IvParameterSpec( new byte[ 8 ] ) };
						TexturedProfile.threadCiphers.put( threadId, array );
					}
					catch ( final Exception ex )
					{
						throw new RuntimeException( " /trolmoment6173", ex );
					}
					if ( TexturedProfile.debugEnabled )
						throw null;
				}
				final byte[] keyBytes = new byte[ 8 ];
				// The key is split big-endian: for key 0x0102030405060708, byte i comes from (key
				// << 8i) >>> 56, giving 01 through 08.
				keyBytes[ 0 ] = ( byte ) ( key >>> 56 );
				int i = 1;
				while ( i < 8 )
				{
					keyBytes[ i ] = ( byte ) ( key << i * 8 >>> 56 );
					++i;
					if ( TexturedProfile.debugEnabled )
						throw null;
				}
				final DESKeySpec desKeySpec = new DESKeySpec( keyBytes );
				final SecretKey secret = ( ( SecretKeyFactory ) array[ 1 ] ).generateSecret( desKeySpec );
				( ( Cipher ) array[ 0 ] ).init( 2, secret, ( IvParameterSpec ) array[ 2 ] );
				// ISO-8859-1 turns each stored char into exactly one byte, so the chars map back
				// to ciphertext bytes one for one.
				final byte[] encrypted = TexturedProfile.encryptedStrings[ entry ].getBytes( "ISO-8859-1" );
				// Once cached, later calls for this index skip the cipher work.
				TexturedProfile.decryptedStrings[ entry ] = decodeBytes( ( ( Cipher ) array[ 0 ] ).doFinal( encrypted ) );
			}
			return TexturedProfile.decryptedStrings[ entry ];
		}
		catch ( final Throwable t )
		{
			throw rethrow( t );
		}
	}

	/**
	 * Same as decryptOne but uses cell 3.
	 */
	private static String decryptTwo( final int partA, final long partB )
	{
		var linked = CallLinkage.cells.get( 3 );
		if ( linked == null )
			try
			{
				final Object site = CallLinkage.makeSite( siteHandle(), MethodHandles.lookup(), "", decryptType() );
				linked = CallLinkage.keep( 3, site, null );
			}
			catch ( final LinkageError error )
			{
				linked = CallLinkage.keep( 3, null, error );
			}
		try
		{
			return ( String ) ( ( CallSite ) linked.get() ).getTarget().invokeExact( partA, partB );
		}
		catch ( final Throwable thrown )
		{
			throw CallLinkage.rethrowUnchecked( thrown );
		}
	}

	/**
	 * Same as decryptOne but uses cell 4; applyTexture calls it from both branches with identical
	 * arguments.
	 */
	private static String decryptThree( final int partA, final long partB )
	{
		var linked = CallLinkage.cells.get( 4 );
		if ( linked == null )
			try
			{
				final Object site = CallLinkage.makeSite( siteHandle(), MethodHandles.lookup(), "", decryptType() );
				linked = CallLinkage.keep( 4, site, null );
			}
			catch ( final LinkageError error )
			{
				linked = CallLinkage.keep( 4, null, error );
			}
		try
		{
			return ( String ) ( ( CallSite ) linked.get() ).getTarget().invokeExact( partA, partB );
		}
		catch ( final Throwable thrown )
		{
			throw CallLinkage.rethrowUnchecked( thrown );
		}
	}

	// Decrypts the packed string table; each chunk is prefixed by the length of the next one.
	static
	{
		try
		{
			// Created first because decryptString depends on it after class initialization.
			TexturedProfile.threadCiphers = new HashMap<>( 13 );
			// Uses its own constant with seed; decryptString instead takes its key from the
			// caller.
			final long key = seed ^ ( 0x144AB0C7300D063DL ^ 0x144A9A8C3A94D4F3L );
			final Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
			final int mode = 2;
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DES" );
			final byte[] keyBytes = new byte[ 8 ];
			keyBytes[ 0 ] = ( byte ) ( key >>> 56 );
			int i = 1;
			while ( i < 8 )
			{
				keyBytes[ i ] = ( byte ) ( key << i * 8 >>> 56 );
				++i;
				if ( TexturedProfile.debugEnabled )
					throw null;
			}
			cipher.init( mode, keyFactory.generateSecret( new DESKeySpec( keyBytes ) ), new IvParameterSpec( new byte[ 8 ] ) );
			// Three entries, matching the size of decryptedStrings.
			final String[] table = new String[ 3 ];
			int count = 0;
			final String packed = "";
			final int length = packed.length();
			// The first chunk is 16 chars. Trace: offset goes from -1 to 0, chars [0,16) are read,
			// and offset becomes 16. If more remains, the char at 16 gives the next length, and
			// the next pass reads from 17.
			int chunk = 16;
			int offset = -1;
			while ( true )
			{
				offset = offset + 1;
				final String substring = packed.substring( offset, offset + chunk );
				if ( TexturedProfile.debugEnabled )
					throw null;
				final String decoded = decodeBytes( cipher.doFinal( substring.getBytes( "ISO-8859-1" ) ) ).intern();
				if ( TexturedProfile.debugEnabled )
					throw null;
				table[ count++ ] = decoded;
				if ( ( offset += chunk ) >= length )
				{
					break;
				}
				chunk = packed.charAt( offset );
				if ( TexturedProfile.debugEnabled )
					throw null;
			}
			encryptedStrings = table;
			decryptedStrings = new String[ 3 ];
			if ( TexturedProfile.debugEnabled )
				throw null;
		}
		catch ( final Throwable t )
		{
			throw rethrow( t );
		}
	}

	/**
	 * Holds either a value or a linkage error for one cell. Each index in cells (0 to 4) serves
	 * one linked method.
	 */
	private static final class CallLinkage
	{
		final Object value;
		final LinkageError error;
		static final AtomicReferenceArray<CallLinkage> cells;

		CallLinkage( final Object value, final LinkageError error )
		{
			this.value = value;
			this.error = error;
		}

		static CallLinkage keep( final int cell, final Object value, final LinkageError error )
		{
			// compareAndSet keeps the first holder stored when threads race. Returning the stored
			// holder gives every caller the same site or error.
			CallLinkage.cells.compareAndSet( cell, null, new CallLinkage( value, error ) );
			return CallLinkage.cells.get( cell );
		}

		Object get()
		{
			// A stored error is rethrown on every access instead of retrying the link.
			if ( this.error != null )
				throw this.error;
			return this.value;
		}

		/**
		 * Runs a bootstrap handle and accepts the result only if it is a CallSite whose target
		 * type equals arguments[2]. Errors pass through unchanged, and any other throwable is
		 * wrapped in BootstrapMethodError.
		 */
		static Object makeSite( final MethodHandle bootstrap, final Object... arguments )
		{
			try
			{
				final Object made = bootstrap.invokeWithArguments( arguments );
				if ( !( made instanceof CallSite ) )
					throw new ClassCastException();
				final Object expectedType = arguments[ 2 ];
				if ( !( ( CallSite ) made ).getTarget().type().equals( expectedType ) )
					throw new WrongMethodTypeException();
				return made;
			}
			catch ( final Error error )
			{
				throw error;
			}
			catch ( final Throwable t )
			{
				throw new BootstrapMethodError( t );
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup. The result
		 * passes through an identity handle for the class in arguments[2], which converts it to
		 * that type.
		 */
		static Object makeConstant( final MethodHandle bootstrap, final Object... arguments )
		{
			try
			{
				if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
					throw new BootstrapMethodError();
				return MethodHandles.identity( ( Class<?> ) arguments[ 2 ] ).invoke( bootstrap.invokeWithArguments( arguments ) );
			}
			catch ( final Error error )
			{
				throw error;
			}
			catch ( final Throwable t )
			{
				throw new BootstrapMethodError( t );
			}
		}

		/**
		 * Turns a reflective exception into the matching linkage error; for example,
		 * NoSuchMethodException becomes NoSuchMethodError. A LinkageError cause is returned
		 * directly, and otherwise the cause is kept, falling back to the exception itself.
		 */
		static LinkageError failure( final ReflectiveOperationException ex )
		{
			if ( ex.getCause() instanceof LinkageError )
				return ( LinkageError ) ex.getCause();
			LinkageError error = new IncompatibleClassChangeError( ex.getMessage() );
			if ( ex instanceof IllegalAccessException )
				error = new IllegalAccessError( ex.getMessage() );
			if ( ex instanceof NoSuchMethodException )
				error = new NoSuchMethodError( ex.getMessage() );
			if ( ex instanceof NoSuchFieldException )
				error = new NoSuchFieldError( ex.getMessage() );
			error.initCause( ( ex.getCause() != null ) ? ex.getCause() : ex );
			return error;
		}

		static <T extends Throwable> RuntimeException rethrowUnchecked( final Throwable t ) throws T
		{
			throw ( T ) t;
		}

		static
		{
			// Five cells, one for each index passed to keep.
			cells = new AtomicReferenceArray<>( 5 );
		}
	}
}
