/*
 * Implements an item that, used on an empty holder block, inserts itself there, plays a world
 * event, takes one from the stack and adds a use statistic. Each constructed instance is stored in
 * a static map under a decoded prefix followed by its name, so lookup must be given that full key.
 * Strings such as that prefix and the display-name parts come through lazily linked call sites
 * cached in CallSiteCache and invoked with an int and a long. decodeString decrypts an entry of
 * the table the static initializer fills and caches it, so that initializer must finish before any
 * constructor or getDisplayName call.
 */
package mod;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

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

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.util.List;
import java.util.Map;
import game.World;
import game.BlockState;
import game.Blocks;
import client.Translator;
import game.Player;
import game.ItemStack;
import game.Direction;
import world.BlockPos;
import game.Item;
import game.Rarity;
import game.HolderBlock;
import game.StatList;
import game.CreativeTab;

final public class StringBlock extends Item
{

	/**
	 * Instance name appended to the registration prefix and placed between the two translation-key
	 * parts in getDisplayName.
	 */
	public transient String name;
	
	@Override
	public strictfp boolean canPlace(final ItemStack world, final Player pos, final World state, final BlockPos placer, final Direction side, final float hitX, final float hitY, final float hitZ)
	{
		// Read once into a local, so both mode checks below see the same table for the whole call.
		String[] extra = FlowState.current();
		BlockState wielding = state.getBlockState(placer);
		try
		{
			// A present string table skips the block check and returns the property itself
			if (extra == null)
			{
				if (wielding.getBlock() != Blocks.HOLDER)
				{
					return false;
				}
				if (disabled)
				{
					throw null;
				}
			}
			// When the table is null this is reached only for holder blocks, so the property is
			// read from a holder state.
			boolean occupied = ((Boolean) wielding.getValue(HolderBlock.HAS_ITEM)).booleanValue();
			if (extra != null)
			{
				return occupied;
			}
			// A filled holder refuses the item, so nothing is inserted or consumed.
			if (occupied)
			{
				return false;
			}
			if (disabled)
			{
				throw null;
			}
			// World changes run only on the non-remote side; a remote world still returns true
			// without inserting or consuming.
			if (!state.isRemote)
			{
				if (disabled)
				{
					throw null;
				}
				((HolderBlock) Blocks.HOLDER).insertItem(state, placer, wielding, world);
				// Plays a world event at the holder position, carrying this item's numeric id as
				// its data.
				state.playEvent(null, 1431108041 ^ 1431108132, placer, Item.getId(this));
				// Consumes one item from the ItemStack argument.
				world.count--;
				pos.addStat(StatList.ITEM_USED);
				if (disabled)
				{
					throw null;
				}
			}
			return true;
		}
		catch (FlowException exception)
		{
			// passThrough returns its argument, so the same FlowException object reaches the
			// caller.
			throw passThrough(exception);
		}
	}
	
	@Override
	public strictfp void addInformation(final ItemStack world, final Player pos, final List list, final boolean flag)
	{
		// Adds one tooltip line, the translated text from getDisplayName.
		list.add(getDisplayName());
	}
	
	public static final strictfp StringBlock lookup(final String name)
	{
		// Returns null when nothing was registered under the key; the bare name alone is not what
		// the constructor stores.
		return (StringBlock) instances.get(name);
	}
	
	@Override
	public strictfp Rarity getLayer(final ItemStack world)
	{
		// Every stack of this item reports SPECIAL regardless of its contents.
		return Rarity.SPECIAL;
	}

	protected StringBlock(final String name)
	{
		super();
		// Needs cipherKey from the static initializer; the result is mixed into the long passed to
		// decodeSite0.
		long key = cipherKey ^ (0xDF82DEB8EE34861DL ^ 0xDF828871C21C2F5EL);
		this.name = name;
		this.maxStackSize = 1065636858 ^ 1065636859;
		setCategory(CreativeTab.MISC);
		// A later instance with the same full key replaces the earlier one in the map.
		instances.put(decodeSite0(-116088693 ^ -116073168, 0x2188C8873F34AD1FL ^ 0x270E6740176C0329L ^ key) + name, this);
	}

	/**
	 * When true, each guarded point in this class raises a NullPointerException, since throw null
	 * does so.
	 */
	public static transient boolean disabled;
	/**
	 * Set once in the static initializer; every key used here and passed to decodeString is this
	 * value XORed with a constant.
	 */
	private static transient long cipherKey;
	/**
	 * Entries produced by the static initializer, read by decodeString at the index it derives
	 * from its arguments.
	 */
	private static transient String[] encodedStrings;
	/**
	 * Lazily filled plaintext cache indexed like encodedStrings; a null slot means that entry has
	 * not been decrypted yet.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Created at the end of the static initializer, so it exists before any constructor registers
	 * into it.
	 */
	private static transient Map instances;
	/**
	 * Per-thread cipher objects keyed by thread id, so each thread reuses its own Cipher,
	 * SecretKeyFactory and IV.
	 */
	private static transient Map threadCipherCache;

	static
	{
		// Computed first, since the key built below and every key later handed to decodeString
		// derive from it.
		cipherKey = Bootstrap2.combine(0x893E748233F4C5F1L ^ 0xC3E77B069706D7D4L, 0xE71E6C335EB5967EL ^ 0x7193E40681B9A8A7L, MethodHandles.lookup().lookupClass()).update(0x27DABA09289BAADCL ^ 0x27DAFE79368BCDC4L);
		threadCipherCache = new HashMap(1585517407 ^ 1585517394);
		try
		{
			// String decoding
			long key = cipherKey ^ (0x1357345A722F8BF5L ^ 0x13574348A0FF9F8FL);
			// One cipher serves the whole table; doFinal returns it to its initialized state, so
			// it can decrypt the next chunk.
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = 3407681 ^ 3407683;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Spreads the long key over keyBytes, one shifted slice per slot, before DESKeySpec
			// reads it.
			byte[] keyBytes = new byte[1651520486 ^ 1651520494];
			keyBytes[1224915157 ^ 1224915157] = (byte)(key >>> (-2069021601 ^ -2069021593));
			for (int i = -1648660258 ^ -1648660257; i < (792188817 ^ 792188825); i++)
			{
				keyBytes[i] = (byte)(key << i * (-1080638774 ^ -1080638782) >>> (-1914578593 ^ -1914578585));
				if (disabled)
				{
					throw null;
				}
			}
			// The IV array is newly allocated and so zero-filled, like the IV that decodeString
			// builds.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[1143150045 ^ 1143150037]));
			String[] stringArray = new String[53740796 ^ 53740799];
			int count = 348093365 ^ 348093365;
			String encoded = "";
			int length = "".length();
			int chunkLength = 1366736982 ^ 1366736974;
			int i = -1484151862 ^ 1484151861;
			// Each chunk is preceded by a character holding its length; i++ steps over that
			// character before the chunk is cut.
			while (true)
			{
				i++;
				String chunk = encoded.substring(i, i + chunkLength);
				if (disabled)
				{
					throw null;
				}
				// ISO-8859-1 turns each char into one byte; the decrypted bytes are decoded by
				// deobfstring and interned so equal strings share one instance.
				String decoded = deobfstring(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (disabled)
				{
					throw null;
				}
				stringArray[count++] = decoded;
				// Stops once the index passes the end, so the last chunk needs no trailing length
				// character.
				if ((i += chunkLength) >= length)
				{
					break;
				}
				chunkLength = encoded.charAt(i);
				if (disabled)
				{
					throw null;
				}
			}
			encodedStrings = stringArray;
			// The plaintext cache starts empty; decodeString fills each slot on first use.
			decodedStrings = new String[-979488718 ^ -979488719];
			if (disabled)
			{
				throw null;
			}
			instances = Maps.newHashMap();
		}
		catch (Throwable exception)
		{
			// sneakyThrow rethrows the original throwable, checked ones included, without
			// declaring it.
			throw sneakyThrow(exception);
		}
	}

	/**
	 * Creates a mutable call site of the requested type whose target packs all call arguments into
	 * an Object[] and passes them, after lookup, the site itself and methodType, to the handle
	 * from constantHandle, which can later retarget the site.
	 */
	private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String methodType, final MethodType methodTypeInternal)
	{
		MutableCallSite callSite = new MutableCallSite(methodTypeInternal);
		try
		{
			// asCollector gathers every call argument into the trailing Object[] parameter.
			MethodHandle callSiteHandle = constantHandle().asCollector(Object[].class, methodTypeInternal.parameterCount());

			// explicitCastArguments adapts the handle with its bound leading values back to
			// exactly methodTypeInternal so it fits the site.
			callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(callSiteHandle, 797327087 ^ 797327087, new Object[]
			{ lookup, callSite, methodType }), methodTypeInternal));
		}
		catch (Exception exception)
		{
			// The message carries the requested name and type, and the original exception is kept
			// as the cause.
			throw new RuntimeException(" /trolmoment9541" + " : " + methodType + " : " + methodTypeInternal.toString(), exception);
		}
		if (disabled)
		{
			throw null;
		}
		return callSite;
	}

	// Turns decrypted bytes into characters, taking one to three bytes per character
	private static final strictfp String deobfstring(final byte[] strBytes)
	{
		// output is sized to the byte count, enough since each character uses at least one byte;
		// outputIndex counts the characters actually written.
		int length = strBytes.length;
		char[] output = new char[length];
		int outputIndex = -1578567296 ^ -1578567296;
		for (int i = 139629020 ^ 139629020; i < length; ++i)
		{
			int value;
			// The masked first byte chooses a branch; the second and third branches consume one
			// and two following bytes via ++i, joining their masked bits with the first byte's.
			if ((value = (1183705104 ^ 1183705327) & strBytes[i]) < (1037371130 ^ 1037370938))
			{
				output[outputIndex++] = (char)value;
				if (disabled)
				{
					throw null;
				}
			}
			else if (value < (-819434677 ^ -819434581))
			{
				output[outputIndex++] = (char)((char)((char)(value & (-1524794496 ^ -1524794465)) << (-2118953681 ^ -2118953687)) | (char)(strBytes[++i] & (1968061112 ^ 1968061063)));
				if (disabled)
				{
					throw null;
				}
			}
			else if (i < length - (177289450 ^ 177289448))
			{
				// Taken only while i is below length minus a fixed margin; when that test fails
				// the lead byte yields no character.
				output[outputIndex++] = (char)((char)((char)((char)(value & (-2064372629 ^ -2064372636)) << (-1474448448 ^ -1474448436)) | (char)(strBytes[++i] & (1448294930 ^ 1448294957)) << (-2141123159 ^ -2141123153)) | (char)(strBytes[++i] & (29630615 ^ 29630632)));
			}
			if (disabled)
			{
				throw null;
			}
		}
		// Only the characters written so far, up to outputIndex, become the string.
		return new String(output, 502741603 ^ 502741603, outputIndex);
	}

	public strictfp String getDisplayName()
	{
		long key = cipherKey ^ (0xF396428FFE46E900L ^ 0xF3966935B7BA7FFEL);
		// Decoded prefix, then name, then decoded suffix form the key given to Translator; this
		// needs cipherKey already set.
		return Translator.translate(decodeSite2(1490210327 ^ 1490221516, 0x27098586555665DEL ^ 0x321EEF78A5393E34L ^ key) + name + decodeSite1(-1258855742 ^ -1258848428, 0xE8F4C6199DBB44CBL ^ 0xE9BDD58707BB356FL ^ key));
	}

	private static final strictfp FlowException passThrough(final FlowException throwable)
	{
		return throwable;
	}

	/**
	 * On a site's first invocation, parameters holds that call's int and long, which select and
	 * decrypt the string; the site is then retargeted to a constant that ignores both arguments,
	 * so later calls skip decryption.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callsite, final String methodType, final Object[] parameters)
	{
		String resultString = decodeString(((Integer)parameters[-1008324921 ^ -1008324921]).intValue(), ((Long)parameters[-265890366 ^ -265890365]).longValue());
		callsite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, resultString), 942979714 ^ 942979714, new Class[]
		{ int.class, long.class }));
		return resultString;
	}

	// Decrypts the string at the index derived from both arguments and caches it
	private static final strictfp String decodeString(final int integer, final long longValue)
	{
		try
		{
			// The table index mixes the int, the low bits of the long and a constant; the same
			// long also becomes the DES key below.
			int localCache = integer ^ (int)(longValue & (0xCF8B3FE15ADEFDECL ^ 0xCF8B3FE15ADE8213L)) ^ (1018610638 ^ 1018605743);
			if (decodedStrings[localCache] == null)
			{
				Long threadId;
				Object[] cipherObjects;
				try
				{
					threadId = Thread.currentThread().getId();
					cipherObjects = (Object[]) threadCipherCache.get(threadId);
				}
				catch (Exception exception)
				{
					throw new RuntimeException(" /trolmoment9541", exception);
				}
				// First decode on this thread: creates and stores its cipher objects.
				if (cipherObjects == null)
				{
					try
					{
						cipherObjects = new Object[-1352510756 ^ -1352510753];
						cipherObjects[-1325836363 ^ -1325836363] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherObjects[-1541444815 ^ -1541444816] = SecretKeyFactory.getInstance("DES");
						cipherObjects[-1936626625 ^ -1936626627] = new IvParameterSpec(new byte[-1502249802 ^ -1502249794]);
						threadCipherCache.put(threadId, cipherObjects);
					}
					catch (Exception exception)
					{
						throw new RuntimeException(" /trolmoment9541", exception);
					}
					if (disabled)
					{
						throw null;
					}
				}
				// Spreads the long into keyBytes with the same shifts the static initializer uses.
				byte[] keyBytes = new byte[2082757437 ^ 2082757429];
				keyBytes[901763727 ^ 901763727] = (byte)(longValue >>> (-698277001 ^ -698277041));
				for (int i = -214307739 ^ -214307740; i < (-1056983529 ^ -1056983521); i++)
				{
					keyBytes[i] = (byte)(longValue << i * (486540892 ^ 486540884) >>> (356403013 ^ 356403069));
					if (disabled)
					{
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory)cipherObjects[-1278936298 ^ -1278936297]).generateSecret(spec);
				((Cipher)cipherObjects[-238296743 ^ -238296743]).init(772028215 ^ 772028213, key, (IvParameterSpec)cipherObjects[-2015254921 ^ -2015254923]);
				byte[] bytes = encodedStrings[localCache].getBytes("ISO-8859-1");
				decodedStrings[localCache] = deobfstring(((Cipher)cipherObjects[-1805248283 ^ -1805248283]).doFinal(bytes));
			}
			return decodedStrings[localCache];
		}
		catch (Throwable exception)
		{
			throw sneakyThrow(exception);
		}
	}

	/**
	 * Casting to the inferred unchecked type lets any Throwable escape without a throws clause;
	 * the RuntimeException return type lets callers write throw sneakyThrow(t).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T) t;
	}
	
	/**
	 * Links slot 0 once, building a call site of type (int, long) to String from siteHandle or
	 * caching the LinkageError for every later call, then invokes the current target.
	 */
	private static String decodeSite0(int p0, long p1)
	{
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if (cache == null)
		{
			try
			{
				cache = CallSiteCache.keep(0, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decodeType()), null);
			}
			catch (LinkageError e)
			{
				cache = CallSiteCache.keep(0, null, e);
			}
		}
		try
		{
			// invokeExact needs the exact static type (int, long) returning String, hence the
			// cast.
			return (String)((CallSite)cache.get()).getTarget().invokeExact(p0, p1);
		}
		catch (Throwable e)
		{
			throw CallSiteCache.pass(e);
		}
	}

	/**
	 * Resolves and caches in slot 1 a static method of this class with the siteType signature; a
	 * failure becomes the matching LinkageError, thrown again on each later call.
	 */
	private static MethodHandle siteHandle()
	{
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if (cache == null)
		{
			try
			{
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringBlock.class, "", siteType()), null);
			}
			catch (ReflectiveOperationException cause)
			{
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(cause));
			}
			catch (LinkageError e)
			{
				cache = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType siteType()
	{
		return MethodType.methodType(CallSite.class, new Class<?>[]
				{ MethodHandles.Lookup.class, String.class, MethodType.class });
	}
	
	private static MethodType decodeType()
	{
		return MethodType.methodType(String.class, new Class<?>[]
				{ int.class, long.class });
	}

	/**
	 * Same caching as siteHandle, in slot 2, for a method with the constantType signature.
	 */
	private static MethodHandle constantHandle()
	{
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if (cache == null)
		{
			try
			{
				cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(StringBlock.class, "", constantType()), null);
			}
			catch (ReflectiveOperationException cause)
			{
				cache = CallSiteCache.keep(2, null, CallSiteCache.failure(cause));
			}
			catch (LinkageError e)
			{
				cache = CallSiteCache.keep(2, null, e);
			}
		}
		return (MethodHandle) cache.get();
	}

	private static MethodType constantType()
	{
		return MethodType.methodType(Object.class, new Class<?>[]
				{ MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}
	
	/**
	 * Same as decodeSite0 with its own slot, so this site decodes and fixes its own string.
	 */
	private static String decodeSite1(int p0, long p1)
	{
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if (cache == null)
		{
			try
			{
				cache = CallSiteCache.keep(3, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decodeType()), null);
			}
			catch (LinkageError e)
			{
				cache = CallSiteCache.keep(3, null, e);
			}
		}
		try
		{
			return (String)((CallSite)cache.get()).getTarget().invokeExact(p0, p1);
		}
		catch (Throwable e)
		{
			throw CallSiteCache.pass(e);
		}
	}
	
	/**
	 * Same as decodeSite0, using slot 4.
	 */
	private static String decodeSite2(int p0, long p1)
	{
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if (cache == null)
		{
			try
			{
				cache = CallSiteCache.keep(4, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decodeType()), null);
			}
			catch (LinkageError e)
			{
				cache = CallSiteCache.keep(4, null, e);
			}
		}
		try
		{
			return (String)((CallSite)cache.get()).getTarget().invokeExact(p0, p1);
		}
		catch (Throwable e)
		{
			throw CallSiteCache.pass(e);
		}
	}
	
	/**
	 * Holds either a linked value or the LinkageError linking produced, so each slot's outcome is
	 * settled once.
	 */
	private static final class CallSiteCache
	{
		/**
		 * Five slots: decodeSite0, siteHandle, constantHandle, decodeSite1 and decodeSite2.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
		final Object value;
		final LinkageError error;
		CallSiteCache(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}
		static CallSiteCache keep(int cell, Object value, LinkageError error)
		{
			// compareAndSet keeps only the first stored entry when threads race; every racer
			// returns the winner.
			cells.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cells.get(cell);
		}
		Object get()
		{
			if (error != null)
				throw error;
			return value;
		}
		/**
		 * Accepts the bootstrap result only if it is a CallSite whose target type equals
		 * arguments[2]; Errors pass through, anything else becomes BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				Object callSite = bootstrap.invokeWithArguments(arguments);
				if (!(callSite instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) callSite).getTarget().type().equals(arguments[2]))
				{
					throw new WrongMethodTypeException();
				}
				return callSite;
			}
			catch (Error error)
			{
				throw error;
			}
			catch (Throwable throwable)
			{
				throw new BootstrapMethodError(throwable);
			}
		}
		static Object constant(MethodHandle bootstrap, Object... arguments)
		{
			try
			{
				// Requires at least two parameters with Lookup first before running the bootstrap
				// and converting its result to the class in arguments[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error error)
			{
				throw error;
			}
			catch (Throwable throwable)
			{
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * A LinkageError cause is returned as is; otherwise the exception type picks
		 * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
		 * IncompatibleClassChangeError, with the cause attached.
		 */
		static LinkageError failure(ReflectiveOperationException cause)
		{
			if (cause.getCause() instanceof LinkageError)
				return (LinkageError) cause.getCause();
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException)
			{
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException)
			{
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException)
			{
				error = new NoSuchFieldError(cause.getMessage());
			}
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}
		static <T extends Throwable> RuntimeException pass(Throwable cause) throws T
		{
			throw (T) cause;
		}
	}
}
