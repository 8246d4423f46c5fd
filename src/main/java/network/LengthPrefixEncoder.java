/*
 * Frames outbound Netty messages by writing each ByteBuf's readable bytes behind a VarInt length
 * prefix, and rejects payloads whose prefix would take more than three bytes. The rejection
 * message is built from entries of an encrypted string table, which class initialization decrypts
 * with a DES key derived from the seed. messageHead and messageTail fetch entries through call
 * sites that CallLinkage links lazily and caches per slot. Each site is built by bootstrap and
 * first routes into a handle of resolveConstant's type, which decrypts through lookupString and
 * rebinds the site to a constant. lookupString keeps per-thread cipher objects and caches each
 * decrypted entry in decoded.
 */
package network;

import common.Bootstrap2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;

public final class LengthPrefixEncoder extends MessageToByteEncoder {

	/**
	 * Encrypted table entries filled by the static initializer; lookupString reads the slot picked
	 * by its index formula.
	 */
	private static transient String[] strings;
	public static transient boolean guard;
	/**
	 * Plaintext cache parallel to strings; a null slot means that entry has not been decrypted
	 * yet.
	 */
	private static transient String[] decoded;

	/**
	 * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and a zero IvParameterSpec,
	 * reused by lookupString.
	 */
	private static transient Map sessionCiphers;
	/**
	 * Computed once at class initialization; the static block and encodeFrame each XOR it with
	 * their own constant to get a key.
	 */
	private static transient long seed = Bootstrap2.combine(0xd2d65e2f518252fdL,
			0x2490100c523e254aL, MethodHandles.lookup().lookupClass())
			.update(0x0000cdaf66d9d9d8L);

	// Decrypts the string table with a DES key derived from the seed.
	static {
		try {
			sessionCiphers = new HashMap(13);
			long key = seed ^ 0x05a063d72083L;
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int readmode = Cipher.DECRYPT_MODE;
			final SecretKeyFactory secKeySpec = SecretKeyFactory.getInstance("DES");
			final byte[] keyData = new byte[8];
			// Lays the long out big-endian: shifting left by 8*i and then right by 56 isolates the
			// i-th byte from the top, so 0x0102030405060708 gives bytes 01 through 08.
			keyData[0] = (byte) (key >>> 56);
			int keyIndex = 1;
			while (keyIndex < 8) {
				keyData[keyIndex] = (byte) ((key << (keyIndex * 8)) >>> 56);
				++keyIndex;
				while (guard) {
					throw null;
				}
			}
			final DESKeySpec dKey = new DESKeySpec(keyData);
			// An all-zero IV; lookupString uses the same, so both decryptions agree.
			final IvParameterSpec ivKey = new IvParameterSpec(new byte[8]);
			cipher.init(readmode, secKeySpec.generateSecret(dKey), ivKey);
			final String[] buf = new String[2];
			int x = 0;
			final String builder = "";
			final int len = builder.length();
			// The first chunk is 16 chars long; after each chunk the char right after it holds the
			// next chunk's length, and the pos++ at the loop head steps over that char. With
			// length n at position 16, the next chunk is chars 17 to 17+n.
			int chunkLength = 16;
			int pos = -1;
			do {
				pos++;
				final String part = builder.substring(pos, pos + chunkLength);
				while (guard) {
					throw null;
				}
				// ISO-8859-1 maps each char 0–255 to one byte, so the stored ciphertext comes back
				// byte for byte.
				final byte[] bytes = part.getBytes("ISO-8859-1");
				final byte[] decrypted = cipher.doFinal(bytes);
				String result = decodeBytes(decrypted);
				result = result.intern();
				while (guard) {
					throw null;
				}
				buf[x++] = result;
				pos += chunkLength;
				if (pos >= len) break;
				chunkLength = builder.charAt(pos);
				while (guard) {
					throw null;
				}
			} while (true);

			strings = buf;
			// Same size as buf, so every index valid in strings is also valid in decoded.
			decoded = new String[2];
			while (guard) {
				throw null;
			}
		} catch (final Throwable e) {
			throw sneak(e);
		}
	}

	/**
	 * Returns the exception unchanged so the caller can write throw passThrough(e) and rethrow it
	 * as is.
	 */
	private static Exception passThrough(final Exception e) {
		return e;
	}

	// Fallback target: resolves the string once and pins it as a constant on the call site.
	private static Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] args) {
		// The trailing int and long reach this method boxed inside args, because bootstrap
		// collects them with asCollector.
		final String value = lookupString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle handle = MethodHandles.constant(String.class, value);
		final Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		// dropArguments keeps the site's (int, long) parameter list, so existing callers still
		// match, while every later call returns the stored string without decrypting.
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		return value;
	}

	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			// asCollector packs the site's trailing arguments into an Object[], and
			// insertArguments binds lookup, site and name in front. A call (7077, k) therefore
			// arrives as (lookup, site, name, {7077, k}), and explicitCastArguments fits the
			// Object result to the site's type.
			final MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
			final Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
		} catch (final Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment6446").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		while (guard) {
			throw null;
		}
		return site;
	}

	// Writes the buffer's readable bytes after a length prefix.
	protected void encodeFrame(final ChannelHandlerContext context, final ByteBuf buffer,
			final ByteBuf msg) throws Exception {
		// The per-call key base; messageHead and messageTail each XOR it with their own constant.
		final long cs = seed ^ 0x74d44e4aca1bL;
		final int bufferDataLength = buffer.readableBytes();
		final int prefixSize = PacketBuffer.getVarIntSize(bufferDataLength);
		try {
			// Only payloads whose length prefix fits in three bytes are framed; the message names
			// the actual length and the limit 3.
			if (prefixSize > 3) {
				throw new IllegalArgumentException(new StringBuilder(messageHead(7077,
						0x16249f0ee3a56d0dL ^ cs)).append(bufferDataLength)
						.append(messageTail(2776, 0x500379f409397c71L ^ cs)).append(3)
						.toString());
			}
		} catch (final Exception e) {
			throw passThrough(e);
		}

		final PacketBuffer wrapped = new PacketBuffer(msg);
		// Reserves room for prefix and payload together before either write.
		wrapped.ensureWritable(prefixSize + bufferDataLength);
		wrapped.writeVarInt(bufferDataLength);
		// Copies bufferDataLength bytes using the absolute form, starting at the source's reader
		// index.
		wrapped.writeBytes(buffer, buffer.readerIndex(), bufferDataLength);
	}

	@Override
	protected void encode(
			final ChannelHandlerContext ctx,
			final Object byteBuf,
			final ByteBuf out
	) throws Exception {
		// The raw encoder hands over an Object; anything other than a ByteBuf fails this cast with
		// ClassCastException.
		encodeFrame(ctx, (ByteBuf) byteBuf, out);
	}

	// Decodes a modified UTF-8 byte sequence into a string.
	private static String decodeBytes(final byte[] encoded) {
		int count = 0;
		final int length = encoded.length;
		final char[] cd = new char[length];
		int pos = 0;
		while (pos < length) {
			final int byte1 = 0xff & encoded[pos];
			// Bytes below 0xC0, including stray continuation bytes, become one char each. A
			// 0xC0–0xDF lead combines with one following byte: C3 A9 gives (0x03<<6)|0x29 = 0xE9.
			if (byte1 < 0xc0) {
				cd[count++] = (char) byte1;
				while (guard) {
					throw null;
				}
			} else if (byte1 < 0xe0) {
				pos++;
				cd[count++] = (char) (((byte1 & 0x1f) << 6)
						| ((encoded[pos]) & 0x3f));
				while (guard) {
					throw null;
				}
			} else if (pos < length - 2) {
				int b2;
				int b3;
				b2 = encoded[++pos];
				pos++;
				b3 = encoded[pos];
				cd[count++] = (char) (((byte1 & 0xf) << 12)
						| ((b2 & 0x3f) << 6)
						| (b3 & 0x3f));
			}
			pos++;
			while (guard) {
				throw null;
			}
		}
		// Every char consumes at least one byte, so count never exceeds length and cd is always
		// large enough.
		return new String(cd, 0, count);
	}

	// Decrypts and caches one string table entry, using per-thread cipher instances.
	private static String lookupString(final int offset, final long keyId) {
		try {
			// Picks the table slot from both arguments: offset 0x4863 with keyId low bits 0 gives
			// 0x4863 ^ 0 ^ 0x4862 = 1.
			final int index = offset ^ (int) (keyId & 0x7fffL) ^ 0x4862;
			if (decoded[index] != null) return decoded[index];
			Object[] ciphers;
			try {
				// Cipher objects are not shared between threads, so each thread gets its own
				// triple, created on first use.
				final Long threadId = java.lang.Thread.currentThread().getId();
				ciphers = (Object[]) sessionCiphers.get(threadId);
				if (ciphers == null) {
					ciphers = new Object[3];
					ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
					ciphers[1] = SecretKeyFactory.getInstance("DES");
					ciphers[2] = new IvParameterSpec(new byte[8]);
					sessionCiphers.put(threadId, ciphers);
				}
			} catch (final Exception e) {
				throw new RuntimeException(" /trolmoment6446", e);
			}
			while (guard) {
				throw null;
			}
			final byte[] keyData = new byte[8];
			// Same big-endian byte layout as the static block, but taken from keyId, so each entry
			// can have its own key.
			keyData[0] = (byte) (keyId >>> 56);
			int keyIndex = 1;
			while (keyIndex < 8) {
				keyData[keyIndex] = (byte) ((keyId << (keyIndex * 8)) >>> 56);
				++keyIndex;
				while (guard) {
					throw null;
				}
			}
			final DESKeySpec dKey = new DESKeySpec(keyData);
			final SecretKey key = ((SecretKeyFactory) ciphers[1])
					.generateSecret(dKey);
			final Cipher cipher = (Cipher) ciphers[0];
			final int readmode = Cipher.DECRYPT_MODE;
			// Re-initialized on every call, since the key changes with keyId.
			cipher.init(readmode, key, (IvParameterSpec) ciphers[2]);
			final byte[] bytes = strings[index].getBytes("ISO-8859-1");
			final byte[] decrypted = cipher.doFinal(bytes);
			final String result = decodeBytes(decrypted);
			decoded[index] = result;
			return result;
		} catch (final Throwable r) {
			throw sneak(r);
		}
	}

	/**
	 * Generic erasure lets any Throwable, checked or not, leave without a throws clause; the
	 * RuntimeException return type lets callers write throw sneak(e).
	 */
	private static <T extends Throwable> java.lang.RuntimeException sneak(final Throwable t)
			throws T {
		throw (T) t;
	}

	private static java.lang.invoke.MethodHandle bootstrapConstantHandle() {
		// Slot 0 holds the handle of resolveConstant's type; once stored, later calls reuse it or
		// rethrow the stored error.
		CallLinkage linked = CallLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(0, MethodHandles.lookup().findStatic(LengthPrefixEncoder.class, "",
						bootstrapConstantType()), null);
			} catch (final java.lang.ReflectiveOperationException error) {
				// Converts the reflective failure into the matching LinkageError, so every caller
				// sees the same error.
				linked = CallLinkage.keep(0, null, CallLinkage.failure(error));
			} catch (final java.lang.LinkageError linkageError) {
				linked = CallLinkage.keep(0, null, linkageError);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType bootstrapConstantType() {
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class,
				new java.lang.Class<?>[] {
				java.lang.invoke.MethodHandles.Lookup.class,
				java.lang.invoke.MutableCallSite.class,
				java.lang.String.class,
				java.lang.Object[].class });
	}

	private static java.lang.String messageTail(final int key1, final long key2) {
		// Slot 1 holds messageTail's own call site; messageHead uses slot 3 in the same way.
		CallLinkage linked = CallLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(1, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "",
						lookupStringType()), null);
			} catch (final java.lang.LinkageError linkageError) {
				linked = CallLinkage.keep(1, null, linkageError);
			}
		}
		try {
			// invokeExact needs the target to be exactly (int, long) to String, which
			// CallLinkage.site checks against lookupStringType when linking.
			return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
					.invokeExact(key1, key2);
		} catch (final java.lang.Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapSiteHandle() {
		// Slot 2 holds the handle, with bootstrap's signature, that both message sites are linked
		// through.
		CallLinkage linked = CallLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(2, MethodHandles.lookup().findStatic(LengthPrefixEncoder.class, "",
						bootstrapSiteType()), null);
			} catch (final java.lang.ReflectiveOperationException error) {
				linked = CallLinkage.keep(2, null, CallLinkage.failure(error));
			} catch (final java.lang.LinkageError linkageError) {
				linked = CallLinkage.keep(2, null, linkageError);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType bootstrapSiteType() {
		return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class,
				new java.lang.Class<?>[] {
				java.lang.invoke.MethodHandles.Lookup.class,
				java.lang.String.class,
				java.lang.invoke.MethodType.class });
	}

	private static java.lang.invoke.MethodType lookupStringType() {
		return java.lang.invoke.MethodType.methodType(java.lang.String.class,
				new java.lang.Class<?>[] { int.class, long.class });
	}

	private static java.lang.String messageHead(final int key1, final long key2) {
		CallLinkage linked = CallLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallLinkage.keep(3, CallLinkage.site(bootstrapSiteHandle(), MethodHandles.lookup(), "",
						lookupStringType()), null);
			} catch (final java.lang.LinkageError linkageError) {
				linked = CallLinkage.keep(3, null, linkageError);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
					.invokeExact(key1, key2);
		} catch (final java.lang.Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	// Lazily linked handles and call sites, one cell each; the first stored result wins.
	private static final class CallLinkage {
		/**
		 * Four slots: constant handle, tail site, site bootstrap handle, head site.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells
				= new java.util.concurrent.atomic.AtomicReferenceArray<>(4);

		final java.lang.Object value;
		final java.lang.LinkageError error;

		CallLinkage(final java.lang.Object v, final java.lang.LinkageError le) {
			value = v;
			error = le;
		}

		static CallLinkage keep(final int k, final java.lang.Object v, final java.lang.LinkageError le) {
			// Only the first result stored in a slot survives; a thread that loses the race gets
			// the stored winner back.
			cells.compareAndSet(k, null, new CallLinkage(v, le));
			return cells.get(k);
		}

		java.lang.Object get() {
			// A stored linkage failure is thrown again on every use instead of retrying the
			// lookup.
			if (error != null) throw error;
			return value;
		}

		static java.lang.Object site(final java.lang.invoke.MethodHandle bootstrap,
				final java.lang.Object... args) {
			try {
				// args[2] is the requested MethodType; the returned site must be a CallSite whose
				// target has exactly that type.
				final java.lang.Object cs = bootstrap.invokeWithArguments(args);
				if (!(cs instanceof java.lang.invoke.CallSite)) {
					throw new java.lang.ClassCastException();
				}
				java.lang.invoke.MethodType mt = ((java.lang.invoke.CallSite) cs).getTarget().type();
				if (!mt.equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return cs;
			} catch (final java.lang.Error e) {
				throw e;
			} catch (final java.lang.Throwable t) {
				// Errors pass through unchanged; any other failure is wrapped as
				// BootstrapMethodError.
				throw new java.lang.BootstrapMethodError(t);
			}
		}

		static java.lang.Object constant(final java.lang.invoke.MethodHandle bootstrap,
				final java.lang.Object... args) {
			try {
				// Requires a bootstrap with at least two parameters and a Lookup first; identity
				// on the class in args[2] casts the result to that type.
				java.lang.invoke.MethodType bmt = bootstrap.type();
				if (bmt.parameterCount() < 2
						|| bmt.parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new java.lang.BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2])
						.invoke(bootstrap.invokeWithArguments(args));
			} catch (final java.lang.Error e) {
				throw e;
			} catch (final java.lang.Throwable t) {
				throw new java.lang.BootstrapMethodError(t);
			}
		}

		static java.lang.LinkageError failure(final java.lang.ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
			// NoSuchField map to their Error forms, and anything else becomes
			// IncompatibleClassChangeError.
			if (thrown.getCause() instanceof java.lang.LinkageError) {
				return (java.lang.LinkageError) thrown.getCause();
			}
			java.lang.LinkageError er = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof java.lang.IllegalAccessException) {
				er = new java.lang.IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof java.lang.NoSuchMethodException) {
				er = new java.lang.NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof java.lang.NoSuchFieldException) {
				er = new java.lang.NoSuchFieldError(thrown.getMessage());
			}
			er.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return er;
		}

		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(final java.lang.Throwable t)
				throws T {
			throw (T) t;
		}
	}
}
