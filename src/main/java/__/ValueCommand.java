/*
 * Implements a game command that removes one entry from the server's address list, with tab
 * completion over that list's keys. check validates the arguments, removes a matching address and
 * sends feedback; otherwise it throws a usage or command exception. User-facing texts come from an
 * encrypted table. The static initializer fills encodedStrings using a DES key derived from key14,
 * and decryptString later decrypts single entries on demand into decodedStrings. Each decryptN
 * helper reaches decryptString through its own lazily built MutableCallSite, and CallSiteLinkage
 * stores those handles and sites, or their linkage errors, in one shared atomic array.
 */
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CommandSender;
import game.CommandException;
import game.UsageException;
import game.BaseCommand;
import world.BlockPos;
import game.GameServer;
import game.AddressPattern;

public final
class ValueCommand
extends BaseCommand
{
	/**
	 * Lazily filled results, indexed like encodedStrings; a null slot means that entry has not
	 * been decrypted yet.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Entries produced by the static initializer; decryptString decrypts each of them a second
	 * time with a key taken from its seed.
	 */
	private static transient String[] encodedStrings;

	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so stateful
	 * Cipher objects are not shared between threads.
	 */
	private static transient Map cipherCache;

	/**
	 * While set, most steps end in `throw null`, which raises a NullPointerException.
	 */
	public static transient boolean haltFlag;

	/**
	 * Class-wide 64-bit key; each method XORs it with its own constant to get a local key, and the
	 * decryptN calls mix that local key into their seeds.
	 */
	private static transient long key14 = Bootstrap2.combine( 0xd5581719bb5276a0L ^ 0xd384ed3a75d15bcdL , 0xadb2947048428843L ^ 0xe055650d8714b7eeL , MethodHandles.lookup().lookupClass() ).update( 0x75f83349cdfce19fL ^ 0x75f8e764ceaad64eL );

static
{
	try
	{
		cipherCache = new HashMap<>( (33807845) ^ (33807848) );

		// The eight bytes of this long become the DES key below.
		final long key = key14 ^ (0x72c996afbc7ad68eL^0x72c9f40173e10cb9L);
		final Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DES" );

		// DES key taken from the eight bytes of the class key, most significant first
		final byte[] keyData = new byte[ (-1086635984) ^ (-1086635976) ];
		// The loop fills the remaining bytes: each step shifts left by a multiple of keyIndex,
		// then shifts right without sign to isolate the next byte.
		keyData[ (1264314078) ^ (1264314078) ] = (byte) ( key >>> ( (2063611002) ^ (2063610946) ) );
		int keyIndex = (-87041149) ^ (-87041150);
		while ( keyIndex < ( (-1658508776) ^ (-1658508784) ) )
		{
			keyData[keyIndex] = (byte) ( key << keyIndex * ( (1046938268) ^ (1046938260) ) >>> ( (1052424588) ^ (1052424628) ) );
			keyIndex++;
			if ( haltFlag )
			{
				throw null;
			}
		}
		// CBC mode with a fixed IV array; the init mode and array sizes are given as constant
		// expressions.
		cipher.init( (1096721785) ^ (1096721787) , keyFactory.generateSecret( new DESKeySpec( keyData ) ), new IvParameterSpec( new byte[ (958850013) ^ (958850005) ] ));


		// Sized to hold every chunk from both sources; one more chunk would throw
		// ArrayIndexOutOfBoundsException.
		final String[] encodedValues = new String[ (-1015609161) ^ (-1015609166) ];

		int index = (1779983376) ^ (1779983376);
		String data = "";
		int size = data.length();
		// The first chunk's length is preset here; every later length is read from the character
		// just before its chunk.
		int sizeOfSize = (-905077019) ^ (-905077027);
		// Starts one position early because the loop increments offset before it reads a chunk.
		int offset = (117575854) ^ (-117575855);
		boolean secondPart = false;

		// two packed sources of length-prefixed chunks, each chunk decrypted on its own
		while ( true )
		{
			// Steps over the length character that precedes every chunk after the first.
			offset++;
			final String chunk = data.substring( offset , offset + sizeOfSize );
			if ( haltFlag )
			{
				throw null;
			}

			// Each chunk's characters become bytes as ISO-8859-1, are decrypted with the class key
			// and decoded by bytesToString; the results are interned.
			encodedValues[index++] = bytesToString( cipher.doFinal( chunk.getBytes( "ISO-8859-1" ) ) ).intern();

			// Moves past the chunk; if data remains, the character at the new offset gives the
			// next chunk's length.
			if ( ( offset += sizeOfSize ) < size )
			{
				sizeOfSize = data.charAt( offset );
				if ( haltFlag )
				{
					throw null;
				}
				continue;
			}
			// Once the second source is used up the loop ends; otherwise it switches to the second
			// source with its own first length and start.
			if ( secondPart )
			{
				break;
			}
			data = "";
			size = data.length();
			sizeOfSize = (-1560397717) ^ (-1560397757);
			offset = (549533869) ^ (-549533870);
			secondPart = true;
		}

		encodedStrings = encodedValues;
		// Sized separately from encodedStrings; decryptString reads both arrays at the same index.
		decodedStrings = new String[ (1236730120) ^ (1236730125) ];
		if ( haltFlag )
		{
			throw null;
		}
	}
	catch( final Throwable throwable )
	{
		// Any failure leaves the static initializer; a non-Error surfaces as
		// ExceptionInInitializerError, so the class is unusable.
		throw rethrow( throwable );
	}
}

private static final
strictfp
Exception
nt1( final Exception exception )
{
	// Returns its argument unchanged so callers can write `throw nt1(e)`.
	return exception;
}

@Override
public
strictfp
List
resolve(
	final CommandSender	sender
,	final String[]	args
,	final BlockPos	context	)
{
	try
	{
		final long key = key14 ^ (0x8fcfbe8078672d0fL^0x8fcffb727e268039L);

		List result;
		try
		{
			// Completions are offered only for one fixed argument count; matchLastArgument filters
			// the current address-list keys against the last argument.
			if ( args.length == ( (607750885) ^ (607750884) ) )
			{
				result = matchLastArgument( args , GameServer.getInstance().getPlayerManager().getAddressList().getKeys() );
				if ( haltFlag )
				{
					throw null;
				}
				return result;
			}
		}
		catch ( final FlowException exception )
		{
			throw nt1( exception );
		}
		// Any other argument count yields null, meaning no suggestions.
		result = null;
		return result;
	}
	catch ( final Throwable throwable )
	{
		throw rethrow( throwable );
	}
}

@Override
public
strictfp
void
check(
	final CommandSender	sender
,	final String[]		args	)
throws	CommandException
{
	try
	{
		final long key = key14 ^ (0xbca110e9b7e40e48L^0xbca1249d00b908c3L);
		// A non-null flow state skips the first-argument length check, and at that point no
		// address is ever removed.
		final String[] state = FlowState.current();

		try
		{
			int length = args.length;
			int minimum = (-1966825321) ^ (-1966825322);

			// When there is no flow state, only the exact argument count set in minimum gets past
			// this test; length and minimum are then reused for the first argument's length.
			if ( state != null || length == minimum )
			{
				if ( state == null )
				{
					if ( haltFlag )
					{
						throw null;
					}
					length = args[ (-1440376724) ^ (-1440376724) ].length();
					minimum = (1844803800) ^ (1844803801);
					if ( haltFlag )
					{
						throw null;
					}
				}

				// A shorter first argument falls through to the UsageException below.
				if ( length > minimum )
				{
					final Matcher matchers = AddressPattern.match.matcher( args[ (-1823999053) ^ (-1823999053) ] );

					// Removal needs both the absence of flow state and a full match of the first
					// argument against AddressPattern.match.
					if ( state == null && matchers.matches() )
					{
						if ( haltFlag )
						{
							throw null;
						}
						GameServer.getInstance().getPlayerManager().getAddressList().remove( args[ (414195034) ^ (414195034) ] );
						// Feedback text from decrypt5, formatted with the removed address as its
						// only argument.
						sendFeedback( sender , this , decrypt5( (-185247216) ^ (-185268114) , 0xd15efdb237406f4dL ^ 0xef09badf93a64ce9L ^ key ) , new Object[]{ args[ (225639733) ^ (225639733) ] } );
						if ( haltFlag )
						{
							throw null;
						}
						return;
					}

					// Raised when the argument is long enough but does not match, or when a flow
					// state is present.
					throw new CommandException( decrypt6( (-1412701875) ^ (-1412720937) , 0x8533ab5cd5de0438L ^ 0x828ffa4a8678827aL ^ key ) , new Object[ (-1648789721) ^ (-1648789721) ] );
				}
			}

			// Raised for a wrong argument count or a first argument that is too short.
			throw new UsageException( decrypt7( (-2064130292) ^ (-2064128711) , 0xb8c9b0a14e3ced3eL ^ 0xb3389c7db89826d7L ^ key ) , new Object[ (1823909007) ^ (1823909007) ] );
		}
		catch ( final CommandException exception )
		{
			// A CommandException passes through unchanged; other throwables reach the outer
			// rethrow.
			throw nt1( exception );
		}
	}
	catch ( final Throwable throwable )
	{
		throw rethrow( throwable );
	}
}

@Override
public
strictfp
boolean
isValid( final CommandSender sender )
{
	try
	{
		final long key = key14 ^ (0x67eb7b7375236f03L^0x67eb4a8ee79d262eL);

		try
		{
			// Because of short-circuiting, super.isValid is not consulted while the address list
			// is disabled.
			if ( !GameServer.getInstance().getPlayerManager().getAddressList().isEnabled() || !super.isValid( sender ) )
			{
				return false;
			}
			if ( haltFlag )
			{
				throw null;
			}
			return true;
		}
		catch ( final FlowException exception )
		{
			throw nt1( exception );
		}
	}
	catch ( final Throwable throwable )
	{
		throw rethrow( throwable );
	}
}

@Override
public
strictfp
String
describe( final CommandSender sender )
{
	// The local key is computed inline here rather than in a variable.
	return decrypt8( (-1865567621) ^ (-1865552280) , 0xff8aae633a29c41eL ^ 0xb3de29cce9f8730cL ^ ( key14 ^ (0x9bc0c860d83ffcdL^0x9bc0d2dc4d5e39cL) ) );
}

/**
 * Returns a decrypted command name, computed on each call.
 */
@Override
public
strictfp
String
name()
{ return decrypt9( (-1588683973) ^ (-1588667209) , 0x9d87b290670e0e0fL ^ 0xf455653dbfede816L ^ ( key14 ^ (0xd718b1ed878b4c04L^0xd718a9afbf3e1ac3L) ) ); }

/**
 * Turns a byte array into a string using lead-byte thresholds to choose one, two or three bytes
 * per character.
 */
private static final
strictfp
String
bytesToString( final byte[] s )
{
	// variable-length decoding of one, two and three byte sequences
	int writeIndex = (125023870) ^ (125023870);
	final int length = s.length;
	final char[] chars = new char[ length ];
	int index = (-1823380706) ^ (-1823380706);
	while ( index < length )
	{
		// Masking turns the signed byte into a non-negative int before the threshold comparisons.
		final int value = ( (-188372994) ^ (-188373247) ) & s[ index ];
		if ( value < ( (-308657422) ^ (-308657614) ) )
		{
			chars[ writeIndex++ ] = (char) value;
			if ( haltFlag )
			{
				throw null;
			}
		}
		else if ( value < ( (-917800237) ^ (-917800397) ) )
		{
			final char high = (char) ( (char) ( value & ( (1082857541) ^ (1082857562) ) ) << ( (-1853108694) ^ (-1853108692) ) );
			index++;
			// The continuation byte is read without a bounds check, so a two-byte lead in the last
			// position throws ArrayIndexOutOfBoundsException.
			chars[ writeIndex++ ] = (char) ( high | (char) ( s[ index ] & ( (-1886545387) ^ (-1886545366) ) ) );
			if ( haltFlag )
			{
				throw null;
			}
		}
		else if ( index < length - ( (-1819600727) ^ (-1819600725) ) )
		{
			final char high = (char) ( (char) ( value & ( (-580790282) ^ (-580790279) ) ) << ( (1410731047) ^ (1410731051) ) );
			index++;
			final char middle = (char) ( high | (char) ( s[ index ] & ( (1279174570) ^ (1279174549) ) ) << ( (1517228405) ^ (1517228403) ) );
			index++;
			chars[ writeIndex++ ] = (char) ( middle | (char) ( s[ index ] & ( (797033384) ^ (797033367) ) ) );
		}
		index++;
		if ( haltFlag )
		{
			throw null;
		}
	}
	// writeIndex can be less than the input length, so only the filled prefix becomes the string.
	return new String( chars , ( (-291063488) ^ (-291063488) ) , writeIndex );
}

/**
 * Fixed priority value returned to BaseCommand callers.
 */
@Override
public
strictfp
int
priority() { return (749131327) ^ (749131324); }

/**
 * The unchecked cast lets checked throwables propagate undeclared; the return type lets callers
 * write `throw rethrow(t)`.
 */
private static <T extends Throwable> RuntimeException rethrow( final Throwable thrown ) throws T
{
	throw (T) thrown;
}

// binds the call site permanently to the decrypted constant
private static final strictfp Object bootstrapConstant4(final MethodHandles.Lookup lookup, final MutableCallSite bootstrapSite, final String nameArgument, final Object[] constantArgs) {
	// The id and seed arrive boxed in the collected argument array.
	Object result = decryptString(((Integer)constantArgs[249400291^249400291]).intValue(), ((Long)constantArgs[894255192^894255193]).longValue());
	MethodHandle mh = MethodHandles.constant(String.class, result);
	// The constant handle ignores the (int, long) arguments, so once the target is replaced later
	// calls return this string without decrypting again.
	mh = MethodHandles.dropArguments(mh, -1893665404^-1893665404, new Class[]{int.class, long.class});
	bootstrapSite.setTarget(mh);
	return result;
}

/**
 * The first target collects the call's arguments into an Object[], then prepends the lookup, this
 * site and the name. It is cast to the site's type, so the first invocation runs a static method
 * of the constantType shape, like bootstrapConstant4, which retargets the site.
 */
private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
	MutableCallSite callSite = new MutableCallSite(type);
	try {
		MethodHandle mhBootstrapConstant = ValueCommand.constantHandle().asCollector(Object[].class, type.parameterCount());
		MethodHandle mh = MethodHandles.insertArguments(mhBootstrapConstant, 741879126^741879126, new Object[]{caller, callSite, name});
		mh = MethodHandles.explicitCastArguments(mh, type);
		callSite.setTarget(mh);
	}
	catch (Exception ex) {
		// Wraps the failure with the name and type in the message.
		throw new RuntimeException(new StringBuilder().append(" /trolmoment1566").append(" : ").append(name).append(" : ").append(type.toString()).toString(), ex);
	}
	if (haltFlag) {
		throw null;
	}
	return callSite;
}

/**
 * Uses cell 0; the first call builds the call site and later calls reuse it. Because the site is
 * bound to its first result, this helper must only ever be called with one id and seed pair.
 */
private static String decrypt5(final int id, final long seed) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(ValueCommand.bootstrapHandle(), MethodHandles.lookup(), "", ValueCommand.decryptType()), null);
		}
		catch (LinkageError err) {
			// A linkage failure is stored too, so every later call rethrows the same error.
			linkage = CallSiteLinkage.keep(0, null, err);
		}
	}
	try {
		return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, seed);
	}
	catch (Throwable thr) {
		throw CallSiteLinkage.pass(thr);
	}
}

private static MethodHandle bootstrapHandle() {
	// Uses cell 1; a reflective failure is turned into a LinkageError and stored like a success.
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ValueCommand.class, "", ValueCommand.bootstrapType()), null);
		}
		catch (ReflectiveOperationException ex) {
			linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
		}
		catch (LinkageError err) {
			linkage = CallSiteLinkage.keep(1, null, err);
		}
	}
	return (MethodHandle)linkage.get();
}

/**
 * Parameter and return types match bootstrapSite's signature.
 */
private static MethodType bootstrapType() {
	Class[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
	return MethodType.methodType(CallSite.class, ptypes);
}

/**
 * Type of every decrypt call site: (int, long) returning String.
 */
private static MethodType decryptType() {
	Class[] ptypes = {Integer.TYPE, Long.TYPE};
	return MethodType.methodType(String.class, ptypes);
}

private static final strictfp String decryptString(final int id, final long seed) {
	try {
		// The table index depends on the id, the low bits of the seed and a constant; the whole
		// seed also supplies the DES key below.
		final int index = id ^ ((int)(seed & (0xefc94339a95fd11fL ^ 0xefc94339a95faee0L))) ^ (-1681018334 ^ -1681022714);
		// The check is not synchronized, so two threads can both decrypt one entry; each stores
		// the same text.
		if (decodedStrings[index] == null) {
			// cipher objects are cached per thread
			Object[] cipherContext;
			cached: {
				try {
					final Long threadId = Thread.currentThread().getId();
					cipherContext = (Object[])cipherCache.get(threadId);
					if (cipherContext != null) {
						break cached;
					}
					// Three fixed slots hold the cipher, the key factory and the IV for this
					// thread.
					cipherContext = new Object[1765407533 ^ 1765407534];
					cipherContext[-434514592 ^ -434514592] = Cipher.getInstance("DES/CBC/PKCS5Padding");
					cipherContext[-1499538764 ^ -1499538763] = SecretKeyFactory.getInstance("DES");
					cipherContext[808944786 ^ 808944784] = new IvParameterSpec(new byte[-614884488 ^ -614884496]);
					cipherCache.put(threadId, cipherContext);
				}
				catch (Exception exc) {
					throw new RuntimeException(" /trolmoment1566", exc);
				}
				if (haltFlag) {
					throw null;
				}
			}
			final byte[] keyData = new byte[151711055 ^ 151711047];
			// Key bytes come from the seed in the same way the static initializer takes them from
			// its key.
			keyData[-413803088 ^ -413803088] = (byte)(seed >>> (1014804667 ^ 1014804611));
			int keyIndex = -807527789 ^ -807527790;
			while (keyIndex < (686854461 ^ 686854453)) {
				keyData[keyIndex] = (byte)(seed << keyIndex * (-1503061228 ^ -1503061220) >>> (1854635011 ^ 1854635067));
				++keyIndex;
				if (haltFlag) {
					throw null;
				}
			}
			final DESKeySpec keySpec = new DESKeySpec(keyData);
			final SecretKey key = ((SecretKeyFactory)cipherContext[-719872297 ^ -719872298]).generateSecret(keySpec);
			((Cipher)cipherContext[1942595657 ^ 1942595657]).init(1935429337 ^ 1935429339, key, (IvParameterSpec)cipherContext[-246158504 ^ -246158502]);
			// ISO-8859-1 maps each character to one byte, turning the stored string back into
			// ciphertext.
			final byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
			decodedStrings[index] = bytesToString(((Cipher)cipherContext[1737475168 ^ 1737475168]).doFinal(encoded));
		}
		return decodedStrings[index];
	}
	catch (Throwable thrown) {
		throw rethrow(thrown);
	}
}

/**
 * Same as decrypt5 but with cell 2, so it has its own call site bound to its own single string.
 */
private static String decrypt6(final int id, final long seed) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(ValueCommand.bootstrapHandle(), MethodHandles.lookup(), "", ValueCommand.decryptType()), null);
		}
		catch (LinkageError err2) {
			linkage = CallSiteLinkage.keep(2, null, err2);
		}
	}
	try {
		return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, seed);
	}
	catch (Throwable thr) {
		throw CallSiteLinkage.pass(thr);
	}
}

/**
 * Same pattern with cell 3.
 */
private static String decrypt7(final int id, final long seed) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(ValueCommand.bootstrapHandle(), MethodHandles.lookup(), "", ValueCommand.decryptType()), null);
		}
		catch (LinkageError err2) {
			linkage = CallSiteLinkage.keep(3, null, err2);
		}
	}
	try {
		return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, seed);
	}
	catch (Throwable thr) {
		throw CallSiteLinkage.pass(thr);
	}
}

/**
 * Same pattern with cell 4.
 */
private static String decrypt8(final int id, final long seed) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(ValueCommand.bootstrapHandle(), MethodHandles.lookup(), "", ValueCommand.decryptType()), null);
		}
		catch (LinkageError err2) {
			linkage = CallSiteLinkage.keep(4, null, err2);
		}
	}
	try {
		return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, seed);
	}
	catch (Throwable thr) {
		throw CallSiteLinkage.pass(thr);
	}
}

/**
 * Same pattern with cell 5.
 */
private static String decrypt9(final int id, final long seed) {
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(ValueCommand.bootstrapHandle(), MethodHandles.lookup(), "", ValueCommand.decryptType()), null);
		}
		catch (LinkageError err2) {
			linkage = CallSiteLinkage.keep(5, null, err2);
		}
	}
	try {
		return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, seed);
	}
	catch (Throwable thr) {
		throw CallSiteLinkage.pass(thr);
	}
}

private static MethodHandle constantHandle() {
	// Uses cell 6; the handle is looked up with constantType, and a lookup failure is stored as a
	// LinkageError.
	CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
	if (linkage == null) {
		try {
			linkage = CallSiteLinkage.keep(6, MethodHandles.lookup().findStatic(ValueCommand.class, "", ValueCommand.constantType()), null);
		}
		catch (ReflectiveOperationException ex) {
			linkage = CallSiteLinkage.keep(6, null, CallSiteLinkage.failure(ex));
		}
		catch (LinkageError err) {
			linkage = CallSiteLinkage.keep(6, null, err);
		}
	}
	return (MethodHandle)linkage.get();
}

/**
 * Parameter and return types match bootstrapConstant4's signature.
 */
private static MethodType constantType() {
	Class[] ptypes = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
	return MethodType.methodType(Object.class, ptypes);
}

/**
 * Holds the outcome of one lazy link, either a value or the error that stopped it.
 */
private static final class CallSiteLinkage {
	final Object value;
	final LinkageError error;

	CallSiteLinkage(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}

	/**
	 * Seven cells, one for each index from 0 to 6 used above.
	 */
	static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

	static CallSiteLinkage keep(int index, Object value, LinkageError error) {
		// The first writer wins; a racing caller gets the stored entry, not its own.
		cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
		return cells.get(index);
	}

	/**
	 * Runs a bootstrap handle and accepts only a CallSite whose target type equals the requested
	 * type in args[2]. Non-Error failures are wrapped in BootstrapMethodError.
	 */
	static Object site(MethodHandle bsm, Object... args) {
		try {
			Object rv = bsm.invokeWithArguments(args);
			if (!(rv instanceof CallSite)) {
				throw new ClassCastException();
			}
			if (!((CallSite)rv).getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return rv;
		}
		catch (Error ex) {
			throw ex;
		}
		catch (Throwable thr) {
			throw new BootstrapMethodError(thr);
		}
	}

	static Object constant(MethodHandle bsm, Object... args) {
		try {
			MethodType bsmType = bsm.type();
			// Requires at least two parameters with a Lookup first, then casts the bootstrap
			// result through an identity handle for the class in args[2].
			if (bsmType.parameterCount() < 2 || bsmType.parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
		}
		catch (Error ex) {
			throw ex;
		}
		catch (Throwable thr) {
			throw new BootstrapMethodError(thr);
		}
	}

	static LinkageError failure(ReflectiveOperationException ex) {
		LinkageError err;
		// A LinkageError cause is reused as is; otherwise the exception type picks a matching
		// error subtype, with IncompatibleClassChangeError as the default.
		if (ex.getCause() instanceof LinkageError) {
			err = (LinkageError)ex.getCause();
		}
		else {
			err = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				err = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				err = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				err = new NoSuchFieldError(ex.getMessage());
			}
			err.initCause(ex.getCause() == null ? ex : ex.getCause());
		}
		return err;
	}

	Object get() {
		// A stored error is thrown on every call, so a failed link never gets retried.
		if (error != null) {
			throw error;
		}
		return value;
	}

	/**
	 * Same unchecked rethrow as ValueCommand.rethrow, so invokeExact's Throwable leaves without
	 * wrapping.
	 */
	static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
		throw (T)thr;
	}
}

}
