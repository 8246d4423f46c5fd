/*
 * Shows a screen where the user types a server address and confirms or cancels, reporting the
 * choice back to the parent screen. init builds the two buttons and the text field and prefills
 * the field with the last saved address. Keys and clicks go to the field, and the confirm button's
 * enabled state follows the field's content. Confirm copies the text into the owner entry before
 * calling the parent's confirmClicked(true, 0), and closing the screen saves the text as the last
 * server. Labels come from an encrypted string table that the static block unpacks and that the
 * lookup methods resolve lazily through cached call sites, with every key derived from keySeed.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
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

import org.lwjgl.input.Keyboard;
import worldgen.Button;
import model.Entry;

public final class ServerAddressScreen extends Screen
{

	/**
	 * Receives the typed address in its secondary field when the confirm button is pressed.
	 */
	private transient Entry owner;
	/**
	 * Screen whose confirmClicked is called with true on confirm and false on cancel.
	 */
	private transient Screen parent;
	/**
	 * Created in init, so render, tick, keyTyped, mouseClicked and onGuiClosed all require init to
	 * have run first.
	 */
	private transient TextField textField;

	@Override
	protected strictfp void mouseClicked(final int i, final int j, final int k)
		throws IOException
	{
		// The superclass handles the buttons first, and then the field gets the same click so it
		// can take or drop focus.
		super.mouseClicked(i, j, k);
		textField.mouseClicked(i, j, k);
	}

	@Override
	public strictfp void render(final int i, final int j, final float f)
	{
		long seed = keySeed ^ (0x30a573d9842b4f68L ^ 0x30a50560b4ccbb57L);
		// Draw order matters here: the background first, then the title and label, then the field,
		// and the buttons last so they sit on top.
		drawBackground();
		// Each lookup key is keySeed XORed with a fixed pair, so these values change along with
		// keySeed and must not be copied without it.
		drawCenteredString(Translator.format(lookupString0(1691321557 ^ 1691323410,
			0xf5c625bc6b1d1d19L ^ 0x8f03f8935aedf2c5L ^ seed), new Object[0]), width / 2, 20, 0xFFFFFF);
		drawString(Translator.format(lookupString1(610551853 ^ 610564914,
			0x1cdddd571c78b448L ^ 0xf541cd21898604dL ^ seed), new Object[0]), width / 2 - 100, 100, 0xA0A0A0);
		textField.render();
		super.render(i, j, f);
	}

	@Override
	protected strictfp void buttonClicked(final Button button)
		throws IOException
	{
		// A disabled confirm button does nothing, which keeps an empty address from being
		// reported.
		if(!button.enabled)
		{
			return;
		}
		if(button.id == 0)
		{
			// The text is stored on the owner before the parent is notified, so the parent already
			// sees the new value inside confirmClicked.
			owner.secondary = textField.getText();
			parent.confirmClicked(true, 0);
			// Every abortFlag check in this class throws in place of continuing once the flag is
			// set.
			if (abortFlag) throw null;
		} else
		if(button.id == 1)
		{
			if (abortFlag) throw null;
			parent.confirmClicked(false, 0);
			if (abortFlag) throw null;
		}
	}

	@Override
	public strictfp void init()
	{
		try {
			long seed = keySeed ^ (0xf93e0809b17e7e10L ^ 0xf93e6639768c0f57L);
			String[] flowState = FlowState.current();
			// Repeat events stay on while the screen is open so that a held key keeps editing;
			// onGuiClosed turns them back off.
			Keyboard.enableRepeatEvents(true);
			// Clearing first stops a second init, for example after a resize, from adding
			// duplicate buttons.
			buttons.clear();
			buttons.add(new Button(0, width / 2 - 100, height / 4 + 96 + 12,
			Translator.format(lookupString2(-5310508 ^ -5320120, 0x1e4d90c686f22087L ^ 0x4fc7998017ea677aL ^ seed), new Object[0])));
			buttons.add(new Button(1, width / 2 - 100, height / 4 + 120 + 12,
			Translator.format(lookupString3(790410482 ^ 790423159, 0xe518ecf7c12bb066L ^ 0xdd102a0dba738083L ^ seed), new Object[0])));
			// Id 2 keeps the field apart from button ids 0 and 1.
			textField = new TextField(2, Fonts.defaultFont, width / 2 - 100, 116, 200, 20);
			textField.setMaxLength(128);
			textField.setFocused(true);
			// Prefills the address that onGuiClosed saved last time.
			textField.setText(client.settings.lastServer);
			Button button = (Button)buttons.get(0);
			int k = textField.getText().length();
			// When FlowState.current() returns null, k is reduced to 1 or 0. For example,
			// "host:25565" has length 10, the split gives 2 parts, so k becomes 1 and the button
			// is enabled. An empty field keeps k at 0, which disables it.
			if (flowState != null) {
				if (abortFlag) throw null;
			} else {
				if (k > 0) {
					if (abortFlag) throw null;
					k = textField.getText().split(":").length;
				}
				k = k > 0 ? 1 : 0;
			}
			// Only the lowest bit of k decides the enabled state.
			button.enabled = (k & 1) != 0;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public strictfp void tick()
	{
		textField.tick();
	}

	@Override
	protected strictfp void keyTyped(final char c, final int i)
		throws IOException
	{
		String[] flowState = FlowState.current();
		// The field always sees the key first; its return value says whether it consumed the key.
		final boolean handled = textField.keyTyped(c, i);
		// With a non-null flow state, the key goes only to the field, and the button state and
		// Enter handling are skipped.
		if (flowState != null)
		{
			return;
		}
		if (handled)
		{
			if (abortFlag) throw null;
			Button button = (Button)buttons.get(0);
			// Uses the same rule as init's null branch: text must be non-empty and split into at
			// least one part.
			boolean enabled = textField.getText().length() > 0;
			if(enabled)
			{
				enabled = textField.getText().split(":").length > 0;
			}
			button.enabled = enabled;
			return;
		}
		if (abortFlag) throw null;
		// return or keypad enter
		if(i == 0x1c || i == 0x9c)
		{
			// Routing Enter through buttonClicked keeps the disabled check, so Enter on an empty
			// field does nothing.
			buttonClicked((Button)buttons.get(0));
			if (abortFlag) throw null;
		}
	}

	@Override
	public strictfp void onGuiClosed()
	{
		Keyboard.enableRepeatEvents(false);
		// Persisting here is what lets the next init prefill the field.
		client.settings.lastServer = textField.getText();
		client.settings.save();
	}

	public ServerAddressScreen(final Screen parent, final Entry owner)
	{
		this.parent = parent;
		this.owner = owner;
	}


	/**
	 * Base value for every key in this class. It is declared above the static block, so Java
	 * initializes it before that block reads it.
	 */
	private static long keySeed = Bootstrap2.combine(0x381f7ff822e5fc81L ^ 0x2af2c122bcd71f2eL,
			0x84ddb6115132c024L ^ 0xa07fd5e74e21b342L, MethodHandles.lookup().lookupClass())
			.update(0x6b56d79097acd494L ^ 0x6b567407c95158b6L);
	/**
	 * Filled by the static block. Each entry is still ciphertext that decryptString decrypts
	 * again.
	 */
	private static String[] encryptedStrings;
	/**
	 * Has the same length as encryptedStrings. A null slot means that entry has not been decrypted
	 * yet.
	 */
	private static transient String[] decryptedCache;
	/**
	 * Maps a thread id to that thread's cipher, key factory and IV, so threads do not share a
	 * Cipher instance.
	 */
	private static transient Map threadOsCache;
	public static transient boolean abortFlag;

	// Decrypts the table entry selected by the key and caches it.
	private static String decryptString(final int i, final long seed)
	{
		try {
			// Derives the table index from the call's int and the low 15 bits of the seed, so a
			// caller must pass both values exactly as paired.
			final int k = i ^ (int)(seed & 0x7FFF) ^ 0x4662;

			if (decryptedCache[k] == null) {
				Object[] objects;
				// Cipher objects are built once per thread and then reused. Only the key changes
				// from call to call.
				Long code = Thread.currentThread().getId();
				objects = (Object[]) ServerAddressScreen.threadOsCache.get(code);
				if (objects == null) {
					try {
						objects = new Object[3];
						objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						objects[1] = SecretKeyFactory.getInstance("DES");
						objects[2] = new IvParameterSpec(new byte[8]);

						ServerAddressScreen.threadOsCache.put(code, objects);

					} catch (Exception e) {
						throw new RuntimeException(String.valueOf(' ').concat("/trolmoment3960"), e);
					}
					if (abortFlag) throw null;
				}
				final byte[] array = new byte[8];
				// The key bytes are the seed in big-endian order: byte 0 is bits 63 to 56, and
				// byte 7 is the lowest byte.
				for (int i2 = 0; i2 < 8; i2++) {
					array[i2] = (byte) (seed >>> (56 - 8 * i2) & 0xff);
					if (abortFlag) throw null;
				}

				final DESKeySpec desKeySpec = new DESKeySpec(array);
				final SecretKey secretKey = ((SecretKeyFactory) objects[1]).generateSecret(desKeySpec);
				((Cipher) objects[0]).init(2, secretKey, (IvParameterSpec) objects[2]);
				// ISO-8859-1 maps each char to one byte, so the stored string turns back into the
				// exact cipher bytes.
				final byte[] bytes = encryptedStrings[k].getBytes("ISO-8859-1");

				decryptedCache[k] = bytesToString(((Cipher) objects[0]).doFinal(bytes));
			}
			return ServerAddressScreen.decryptedCache[k];
		} catch (Throwable tr) {
			throw rethrow(tr);
		}
	}

	/**
	 * Throws any Throwable, checked ones included, without declaring it. The RuntimeException
	 * return type lets callers write "throw rethrow(t)" so the compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T)t;
	}

	// Decodes the modified UTF-8 style byte layout used by the string table.
	private static final String bytesToString(final byte[] array)
	{
		// The output can never be longer than the input, so sizing it to the byte count is enough,
		// and only the first length chars are kept.
		final char[] array2 = new char[array.length];
		int length = 0;
		final int length2 = array2.length;
		for (int i = 0; i < length2;) {
			int n = array[i] & 0xFF;
			// Bytes below 0xC0 become chars directly. A lead byte below 0xE0 takes one
			// continuation byte. For example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
			if (n < 192) {
				array2[length++] = (char)n;
			}
			else if (n < 224) {
				array2[length++] = (char)((n & 0x1F) << 6 | (array[++i] & 0x3F));
			}
			else if (i < length2 - 2) {
				array2[length++] = (char)((n & 0xF) << 12 | (array[++i] & 0x3F) << 6 | (array[++i] & 0x3F));
			}
			++i;
			if (abortFlag) throw null;
		}
		return new String(array2, 0, length);
	}

	private static final class CallSiteLinker {

		/**
		 * One cell per lazily linked slot: 0 and 2 to 4 are the string lookups, 1 is the site
		 * bootstrap handle, and 5 is the constant bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;
		
		
		CallSiteLinker(Object v, LinkageError e) { value = v; error = e; }
		
		static CallSiteLinker keep(int cell, Object v, LinkageError e) {
			// compareAndSet lets the first stored result win when threads race, and every caller
			// gets that same stored object back.
			cells.compareAndSet(cell, null, new CallSiteLinker(v, e));
			return cells.get(cell);

		}
			
		/**
		 * A linkage failure is stored once and then rethrown on every later use, so linking is
		 * never retried.
		 */
		Object get() { if (error != null) throw error; return value; }

		static Object site(MethodHandle X, Object... args) 
				{ 
			Object a = null;
			try 
				{
				a = X.invokeWithArguments(args);
				// The result must be a CallSite whose target type equals the requested type in
				// args[2]. Errors pass through unchanged, and anything else is wrapped in
				// BootstrapMethodError.
				if (!(a instanceof CallSite)) 
					{
					throw new ClassCastException();
					}
				if (!((CallSite)a).getTarget().type().equals(args[2])) 
					{
					throw new WrongMethodTypeException();
					}
				} 
			catch (Error E) 
				{ 
				throw E;
				}
			catch (Throwable E) 
				{ 
				throw new BootstrapMethodError(E); 
				}
			return a;
				}
			
		static Object constant(MethodHandle X, Object... args) 
				{
			Object a = null;
			try {
				// The handle must take at least two parameters, with a Lookup first.
				if (X.type().parameterCount() < 2
						|| X.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
				a = identity.invoke(X.invokeWithArguments(args));
			} catch (Error E) { 
				throw E;
			} catch (Throwable E) { 
				throw new BootstrapMethodError(E); }
			return a;
				}

		static LinkageError failure(ReflectiveOperationException E) { 
			LinkageError e;
			// Reuses a LinkageError cause directly. Otherwise it maps the reflective exception to
			// the matching error, with IncompatibleClassChangeError as the fallback.
			if (E.getCause() instanceof LinkageError) {
				e = (LinkageError)E.getCause();
			} else {
				e = new IncompatibleClassChangeError(E.getMessage());
				if (E instanceof IllegalAccessException) {
					e = new IllegalAccessError(E.getMessage());
				}
				
				if (E instanceof NoSuchMethodException) {
					e = new NoSuchMethodError(E.getMessage());
				}
				
				if (E instanceof NoSuchFieldException) {
					e = new NoSuchFieldError(E.getMessage());
				}
				
				e.initCause(E.getCause() != null ? E.getCause() : E);

			}
	
			return e; 
		}
		
		static <T extends Throwable> RuntimeException pass(Throwable E) throws T { throw (T)E; }

	}

			private static String lookupString0(final int i1, final long l1)
			{
			CallSiteLinker call = CallSiteLinker.cells.get(0);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(0, CallSiteLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(
			String.class, int.class, long.class)), null);
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(0, null, E);
			}
			}
			try {
			// invokeExact requires the target type to be exactly (int, long) String, which site
			// checked against the requested type.
			return (String) ((CallSite) call.get()).getTarget().invokeExact(i1, l1);
			}
			catch (Throwable Ox) {
			throw CallSiteLinker.pass(Ox);
			}
			}

			private static MethodHandle siteBootstrapHandle()
			{
			CallSiteLinker call = CallSiteLinker.cells.get(1);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
			ServerAddressScreen.class, "", MethodType.methodType(CallSite.class,
			MethodHandles.Lookup.class, String.class, MethodType.class)), null);
			}
			catch (ReflectiveOperationException E) {
			// Reflective lookup failures are turned into LinkageErrors so that get() can rethrow
			// them.
			call = CallSiteLinker.keep(1, null, CallSiteLinker.failure(E));
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(1, null, E);
			}
			}
			return (MethodHandle) call.get();
			}

			private static String lookupString1(final int i1, final long l1)
			{
			CallSiteLinker call = CallSiteLinker.cells.get(2);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(2, CallSiteLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(
			String.class, int.class, long.class)), null);
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(2, null, E);
			}
			}
			try {
			return (String) ((CallSite) call.get()).getTarget().invokeExact(i1, l1);
			}
			catch (Throwable Ox) {
			throw CallSiteLinker.pass(Ox);
			}
			}

			private static String lookupString2(final int i1, final long l1)
			{
			CallSiteLinker call = CallSiteLinker.cells.get(3);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(3, CallSiteLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(
			String.class, int.class, long.class)), null);
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(3, null, E);
			}
			}
			try {
			return (String) ((CallSite) call.get()).getTarget().invokeExact(i1, l1);
			}
			catch (Throwable Ox) {
			throw CallSiteLinker.pass(Ox);
			}
			}

			private static String lookupString3(final int i1, final long l1)
			{
			CallSiteLinker call = CallSiteLinker.cells.get(4);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(4, CallSiteLinker.site(siteBootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(
			String.class, int.class, long.class)), null);
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(4, null, E);
			}
			}
			try {
			return (String) ((CallSite) call.get()).getTarget().invokeExact(i1, l1);
			}
			catch (Throwable Ox) {
			throw CallSiteLinker.pass(Ox);
			}
			}

			private static MethodHandle constantBootstrapHandle()
			{
			CallSiteLinker call = CallSiteLinker.cells.get(5);
			if (call == null) {
			try {
			call = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(
			ServerAddressScreen.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class,
			Object[].class)), null);
			}
			catch (ReflectiveOperationException E) {
			call = CallSiteLinker.keep(5, null, CallSiteLinker.failure(E));
			}
			catch (LinkageError E) {
			call = CallSiteLinker.keep(5, null, E);
			}
			}
			return (MethodHandle) call.get();
			}

	
	// Unpacks the encrypted string table; each chunk after the first is preceded by its length.
	static {
		try {
			ServerAddressScreen.threadOsCache = new HashMap<>(13);
			// The table key is keySeed XORed with its own constant pair, separate from the
			// per-entry keys in decryptString.
			long keyseed = ServerAddressScreen.keySeed ^ (0x92f7bf3fce98ac24L ^ 0x92f7e921ae30b971L);
			final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int n = 2;
			final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
			final byte[] array = new byte[8];

			array[0] = (byte)(keyseed >>> 56);

			for (int i = 1; i < 8; i++) {
				// Shifting left and then right by 56 takes byte i of keyseed in big-endian order,
				// the same layout decryptString uses.
				array[i] = (byte) (keyseed << i * 8 >>> 56);
				if (abortFlag) throw null;
			}

			instance.init(n, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));

			final String[] array2 = new String[4];
			int length = 0;
			String input = "";
			int inputLength = "".length();
			int chunkLength = 40;
			int offset = -1;

			table:
			while (true) {
				offset++;
				// The first chunk has a fixed length of 40. Each later chunk's length is read from
				// the single char just before it, so every offset advance skips that length char.
				String substring = input.substring(offset, offset + chunkLength);
				int pass = -1;
				if (abortFlag) throw null;
				do {
					final String intern = bytesToString(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
					switch (pass) {
						case 0:
							array2[length++] = intern;
							if ((offset += chunkLength) < inputLength) {
								chunkLength = input.charAt(offset);
								if (abortFlag) throw null;
								break;
							}
							// The table and an empty cache of the same size are published
							// together, after the last chunk has been decoded.
							ServerAddressScreen.encryptedStrings = array2;
							ServerAddressScreen.decryptedCache = new String[4];
							if (abortFlag) throw null;
							break table;
						default:
							array2[length++] = intern;
							if ((offset += chunkLength) < inputLength) {
								chunkLength = input.charAt(offset);
								if (abortFlag) throw null;
								continue table;
							}
							input = "";
							inputLength = "".length();
							chunkLength = 40;
							offset = -1;
							break;
					}
					offset++;
					substring = input.substring(offset, offset + chunkLength);
					pass = 0;
				} while (!abortFlag);
				throw null;
			}
		}
		catch (Throwable t) {
			throw rethrow(t);
		}

	}




	private static final CallSite bootstrapSite(final MethodHandles.Lookup lookupObjectRef, final String name, final MethodType objectType) {
			final MutableCallSite objectCallSite = new MutableCallSite(objectType);

			try {
				// The call's arguments are gathered into an Object[] behind the leading lookup,
				// site and name, and explicitCastArguments adapts the result to the requested
				// type.
				MethodHandle mhArgs = constantBootstrapHandle().asCollector(Object[].class, objectType.parameterCount());
				final Object[] initargs = {lookupObjectRef, objectCallSite, name};
				final MethodHandle mhArgsTmp = MethodHandles.explicitCastArguments(
						MethodHandles.insertArguments(mhArgs, 0, initargs), objectType);
				// The site's target is this bootstrap chain until something replaces it.
				objectCallSite.setTarget(mhArgsTmp);

			}
			catch (Exception E) {
				throw new RuntimeException(new StringBuilder().append(" /trolmoment3960").append(" : ").append(name)
						.append(" : ").append(objectType.toString()).toString(), E);
			}
			if (abortFlag) throw null;
				
			return objectCallSite;
			}
	
			// Resolves the string for an (index, key) call site once and binds it as a constant.
			private static final Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) 
			{
				// Expects arguments[0] to be an Integer and arguments[1] a Long, the same pair the
				// lookup methods pass.
				String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
				MethodHandle handle = MethodHandles.constant(String.class, value);
				Class[] parameterTypes = new Class[2];
				parameterTypes[0] = int.class;
				parameterTypes[1] = long.class;
				// After this, the site returns the string without decrypting, and it ignores the
				// int and long it is called with.
				site.setTarget(MethodHandles.dropArguments(handle, 0, parameterTypes));
				return value;
			}

}
