package __;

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
import game.World;
import game.LivingEntity;
import tag.CompoundTag;
import game.ParticleType;

public final class Tnt extends Entity {
	private static transient String[] encryptedStrings;
	private static transient long seed = Bootstrap2.combine( 0xa8dd2430f2c4f366L ^ 0xa2cc83daf96cf55dL,
			0xcfcaba5a74102528L ^ 0x9794bb5336d7ee7cL, MethodHandles.lookup().lookupClass() )
			.update( 0x84168eb6582209baL ^ 0x8416989eac1b9397L );
	public static transient boolean tamperFlag;
	private transient LivingEntity origin;
	private static transient String[] decryptedCache;
	private static transient Map threadCiphers = new HashMap<>( 13 );
	public transient int age;

	/* Decrypts the packed string table with a DES key derived from the class seed. */
	static {
		try {
			long k = seed ^ (0x989aad7ebc234b7aL ^ 0x989af1c20b47f3ceL);
			Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
			final int mode = 2;
			final SecretKeyFactory f = SecretKeyFactory.getInstance( "DES" );
			byte[] k8 = new byte[8];
			k8[0] = (byte) ( k >>> 56 );
			for( int i = 1; i < 8; i++ ) {
				k8[i] = (byte) ( k << i * 8 >>> 56 );
				if( tamperFlag ) throw null;
			}
			cipher.init( mode, f.generateSecret( new DESKeySpec( k8 ) ), new IvParameterSpec( new byte[8] ) );
			String[] strings = new String[2];
			int count = 0;
			String packed = "";
			int length = ""
					.length();
			int chunk = 16;
			int offset = -1;
			while( true ) {
				offset++;
				String part = packed.substring( offset, offset + chunk );
				if( tamperFlag ) throw null;
				String plain = bytesToString( cipher.doFinal( part.getBytes( "ISO-8859-1" ) ) ).intern();
				if( tamperFlag ) throw null;
				strings[count++] = plain;
				if( ( offset += chunk ) >= length ) break;
				// each following chunk is prefixed by its length
				chunk = packed.charAt( offset );
				if( tamperFlag ) throw null;
			}
			encryptedStrings = strings;
			decryptedCache = new String[2];
			if( tamperFlag ) throw null;
		}
		catch( Throwable ex ) { throw sneakyThrow( ex ); }
	}

	public Tnt( World level ) {
		super( level );
		blocksSpawning = true;
		setSize( 0.98F, 0.98F );
	}

	public Tnt( World level, double x, double y, double z, LivingEntity origin ) {
		this( level );
		setPos( x, y, z );
		float angle = (float) ( Math.random() * 3.141592653589793 * 2.0 );
		motionX = -(float) Math.sin( angle ) * 0.02F;
		motionY = 0.20000000298023224;
		motionZ = -(float) Math.cos( angle ) * 0.02F;
		age = 80;
		prevX = x;
		prevY = y;
		prevZ = z;
		this.origin = origin;
	}

	@Override
	public strictfp float getEyeHeight() {
		return 0.0F;
	}

	@Override
	public strictfp boolean isCollidable() {
		if( removed ) {
			if( tamperFlag ) throw null;
			return false;
		}
		return true;
	}

	@Override
	protected strictfp void initData() {}

	@Override
	public strictfp boolean updateWater() { return false; }

	@Override
	public strictfp void tick() {
		prevX = x;
		prevY = y;
		prevZ = z;
		motionY -= 0.03999999910593033;
		move( motionX, motionY, motionZ );
		motionX *= 0.9800000190734863;
		motionY *= 0.9800000190734863;
		String[] table = FlowState.current();
		motionZ *= 0.9800000190734863;
		if( table == null ) {
			if( onGround ) {
				if( tamperFlag ) throw null;
				motionX *= 0.699999988079071;
				motionZ *= 0.699999988079071;
				motionY *= -0.5;
				if( tamperFlag ) throw null;
			}
			int fuse = age--;
			if( fuse > 0 ) {
				updateSize();
				if( tamperFlag ) throw null;
			}
			else {
				if( tamperFlag ) throw null;
				remove();
				if( tamperFlag ) throw null;
				if( level.isClientSide ) return;
				if( tamperFlag ) throw null;
				if( tamperFlag ) throw null;
				emit();
				return;
			}
		}
		level.addParticle( ParticleType.SMOKE, x, y + 0.5, z, 0.0, 0.0, 0.0, new int[0] );
	}

	private strictfp void emit() {
		level.explode( this, x, y + height / 16.0F, z, 4.0F, true );
	}

	@Override
	public strictfp void readAdditional( CompoundTag in ) {
		age = in.readValue( readKeyString( (int) ((long) 518616515 ^ 518604757),
				0x702c07b3c637e526L ^ 0x57496317ccc634f3L ^ (seed ^ (0x6983ff58fc7e2e80L ^ 0x6983cd87c18ac15fL)) ) );
	}

	@Override
	public strictfp void writeAdditional( CompoundTag out ) {
		out.write( writeKeyString( (int) ((long) -218702245 ^ -218719302),
				0x33a912667d6b0fdaL ^ 0x720a6a71bed187deL ^ (seed ^ (0x20ab0e232031e8eaL ^ 0x20ab429eb741a912L)) ),
				(byte) age );
	}

	public strictfp LivingEntity getOrigin() {
		return origin;
	}

	private static final strictfp FlowException unwrap( final FlowException exception ) {
		return exception;
	}

	/* Second-stage decryption of a string table entry; results are cached per index
	 * and the cipher objects are kept per thread. */
	private static final strictfp String decryptString( final int idx, final long seed ) {
		try {
			int k = idx ^ (int) ( seed & (0xbbe9217ba3ef483dL ^ 0xbbe9217ba3ef37c2L) )
					^ (int) ((long) -1862817984 ^ -1862820567);
			if( decryptedCache[k] == null ) {
				Object[] ctx;
				cached: {
					try {
						Long threadId = Thread.currentThread().getId();
						ctx = (Object[]) threadCiphers.get( threadId );
						if( ctx != null ) break cached;
						ctx = new Object[3];
						ctx[0] = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
						ctx[1] = SecretKeyFactory.getInstance( "DES" );
						ctx[2] = new IvParameterSpec( new byte[8] );
						threadCiphers.put( threadId, ctx );
					}
					catch( Exception e ) {
						throw new RuntimeException( " /trolmoment6453", e );
					}
					if( tamperFlag ) throw null;
				}
				byte[] key8 = new byte[8];
				key8[0] = (byte) ( seed >>> 56 );
				for( int i = 1; i < 8; i++ ) {
					key8[i] = (byte) ( seed << i * 8 >>> 56 );
					if( tamperFlag ) throw null;
				}
				DESKeySpec spec = new DESKeySpec( key8 );
				SecretKey secretKey = ((SecretKeyFactory) ctx[1]).generateSecret( spec );
				((Cipher) ctx[0]).init( 2, secretKey, (IvParameterSpec) ctx[2] );
				byte[] ct = encryptedStrings[k].getBytes( "ISO-8859-1" );
				decryptedCache[k] = bytesToString( ((Cipher) ctx[0]).doFinal( ct ) );
			}
			return decryptedCache[k];
		}
		catch( Throwable t ) {
			throw sneakyThrow( t );
		}
	}

	/* Bootstrap of the string call sites: routes them to the linker below. */
	private static final strictfp CallSite bootstrap( final MethodHandles.Lookup lookup, final String name,
			final MethodType type ) {
		MutableCallSite site = new MutableCallSite( type );
		try {
			MethodHandle handle = linkerHandle().asCollector( Object[].class, type.parameterCount() );
			Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			site.setTarget( MethodHandles.explicitCastArguments( MethodHandles.insertArguments( handle, 0, args ), type ) );
		}
		catch( Exception e ) {
			throw new RuntimeException( " /trolmoment6453" + " : " + name + " : " + type.toString(), e );
		}
		if( tamperFlag ) throw null;
		return site;
	}

	/* Resolves the string on first use and rebinds the call site to a constant. */
	private static final strictfp Object bootstrapStringConstant(
		final MethodHandles.Lookup	lookup,
		final MutableCallSite		site,
		final String				name,
		final Object[]				p
	) {
		final String value = decryptString( ((Integer) p[0]).intValue(), ((Long) p[1]).longValue() );
		final MethodHandle target = MethodHandles.constant( String.class, value );
		Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		site.setTarget( MethodHandles.dropArguments( target, 0, dropped ) );
		return value;
	}

	/* Decodes modified UTF-8 bytes into a string */
	private static final strictfp String bytesToString( byte[] data ) {
		char[] chars = new char[data.length];
		int count = 0;
		final int length = data.length;
		for( int sourceIndex = 0; sourceIndex < length; ++sourceIndex ) {
			final int value = 0xFF & data[sourceIndex];
			if( value < 0xC0 )
				chars[count++] = (char) value;
			else if( value < 0xE0 )
				chars[count++] = (char) ((char) ((char) (value & 0x1F) << 6) | (char) (data[++sourceIndex] & 0x3F));
			else if( sourceIndex < length - 2 )
				chars[count++] = (char) ((char) ((char) ((char) (value & 0x0F) << 12) | (char) (data[++sourceIndex] & 0x3F) << 6) | (char) (data[++sourceIndex] & 0x3F));
			if( tamperFlag ) throw null;
		}
		return new String( chars, 0, count );
	}

	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw (T) thrown;
	}

	private static String writeKeyString( int index, long key ) {
		Linkage linked = Linkage.cells.get( 0 );
		if( linked == null ) {
			try {
				linked = Linkage.keep( 0, Linkage.site( bootstrapHandle(), MethodHandles.lookup(), "", stringType() ), null );
			}
			catch( LinkageError error ) {
				linked = Linkage.keep( 0, null, error );
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact( index, key );
		}
		catch( Throwable thrown ) {
			throw Linkage.pass( thrown );
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get( 1 );
		if( linked == null ) {
			try {
				linked = Linkage.keep( 1, MethodHandles.lookup().findStatic( Tnt.class, "", bootstrapType() ), null );
			}
			catch( ReflectiveOperationException error ) {
				linked = Linkage.keep( 1, null, Linkage.failure( error ) );
			}
			catch( LinkageError error ) {
				linked = Linkage.keep( 1, null, error );
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType( CallSite.class, parameters );
	}

	private static MethodType stringType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType( String.class, parameters );
	}

	private static MethodHandle linkerHandle() {
		Linkage linked = Linkage.cells.get( 2 );
		if( linked == null ) {
			try {
				linked = Linkage.keep( 2, MethodHandles.lookup().findStatic( Tnt.class, "", linkerType() ), null );
			}
			catch( ReflectiveOperationException error ) {
				linked = Linkage.keep( 2, null, Linkage.failure( error ) );
			}
			catch( LinkageError error ) {
				linked = Linkage.keep( 2, null, error );
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType linkerType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType( Object.class, parameters );
	}

	private static String readKeyString( int index, long key ) {
		Linkage linked = Linkage.cells.get( 3 );
		if( linked == null ) {
			try {
				linked = Linkage.keep( 3, Linkage.site( bootstrapHandle(), MethodHandles.lookup(), "", stringType() ), null );
			}
			catch( LinkageError error ) {
				linked = Linkage.keep( 3, null, error );
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact( index, key );
		}
		catch( Throwable thrown ) {
			throw Linkage.pass( thrown );
		}
	}

	/* Lazily linked call sites and method handles, one cell each. */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>( 4 );
		final Object value;
		final LinkageError error;

		Linkage( Object value, LinkageError error ) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep( int cell, Object value, LinkageError error ) {
			cells.compareAndSet( cell, null, new Linkage( value, error ) );
			return cells.get( cell );
		}

		Object get() {
			if( error != null ) {
				throw error;
			}
			return value;
		}

		static Object site( MethodHandle bootstrap, Object... arguments ) {
			try {
				Object made = bootstrap.invokeWithArguments( arguments );
				if( !( made instanceof CallSite ) ) {
					throw new ClassCastException();
				}
				if( !((CallSite) made).getTarget().type().equals( arguments[2] ) ) {
					throw new WrongMethodTypeException();
				}
				return made;
			}
			catch( Error error ) {
				throw error;
			}
			catch( Throwable thrown ) {
				throw new BootstrapMethodError( thrown );
			}
		}

		static Object constant( MethodHandle bootstrap, Object... arguments ) {
			try {
				if( bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class ) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity( (Class<?>) arguments[2] ).invoke( bootstrap.invokeWithArguments( arguments ) );
			}
			catch( Error error ) {
				throw error;
			}
			catch( Throwable thrown ) {
				throw new BootstrapMethodError( thrown );
			}
		}

		static LinkageError failure( ReflectiveOperationException thrown ) {
			if( thrown.getCause() instanceof LinkageError ) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError( thrown.getMessage() );
			if( thrown instanceof IllegalAccessException ) {
				error = new IllegalAccessError( thrown.getMessage() );
			}
			if( thrown instanceof NoSuchMethodException ) {
				error = new NoSuchMethodError( thrown.getMessage() );
			}
			if( thrown instanceof NoSuchFieldException ) {
				error = new NoSuchFieldError( thrown.getMessage() );
			}
			error.initCause( thrown.getCause() == null ? thrown : thrown.getCause() );
			return error;
		}

		static <T extends Throwable> RuntimeException pass( Throwable thrown ) throws T {
			throw (T) thrown;
		}
	}
}
