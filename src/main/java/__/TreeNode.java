/*
 * Builds a tree of text components in which each node's style becomes the parent of its children's
 * styles, and renders the tree as formatted or plain text by walking a node followed by copies of
 * its descendants. getStyle creates a node's style on first use, and setStyle and appendSibling
 * link each child's style to it through apply. The class also keeps a small table of DES-encrypted
 * strings: the static initializer loads the ciphertexts, and toString fetches its two labels
 * through call-site helpers that decrypt on first use and then relink to a constant.
 * CallSiteLinkage caches each linkage result or error in a fixed slot, so later lookups reuse the
 * first stored result.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Iterators;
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

import game.PlainTextComponent;
import game.TextComponent;
import game.TextFormat;
import game.TextStyle;

/**
 * <code>TreeNode</code> is the base class for any kind of <code>Node</code>
 * that holds child <code>Node</code> instances
 */
public abstract class TreeNode extends TextComponent {
	// When set, guarded operations fail with a NullPointerException
	public static transient boolean halted;
	/**
	 * Child components in insertion order; getSiblings returns this same list, not a copy.
	 */
	protected transient List children;
	/**
	 * This node's style; stays null until getStyle builds one or setStyle stores one.
	 */
	private transient TextStyle compiled;
	/**
	 * Every key below is this value XORed with a constant, so a change here changes every derived
	 * DES key.
	 */
	private static transient long seed = Bootstrap2.combine(0x686db3c42cbc2d47L ^ 0xeb75215e7103e8e4L,
			0x993843118aece010L ^ 0x6950dc2c4476fb83L, MethodHandles.lookup().lookupClass())
			.update(0x6fc740bd10d55ae4L ^ 0x6fc7de3c80ce5128L);
	/**
	 * Maps a thread id to a {Cipher, SecretKeyFactory, IvParameterSpec} triple, so each thread
	 * reuses its own cipher objects in decrypt.
	 */
	private static transient Map threadCache;
	/**
	 * Ciphertext for each string index, filled once by the static initializer.
	 */
	private static transient String[] encoded;
	/**
	 * Plaintext for each index, filled by decrypt on first request; a null entry means not yet
	 * decrypted.
	 */
	private static transient String[] decoded;

	static {
		// Any failure here, checked or not, is rethrown through sneakyThrow, so class
		// initialization fails instead of leaving the tables half filled.
		try {
			threadCache = new HashMap(13);

			long l = seed ^ (0x869d1a0ab83edd0aL ^ 0x869d1061ebbbf090L);
			Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] key = new byte[8];
			// Splits the long into eight key bytes, most significant first: shifting left by i*8
			// and then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives
			// {1,2,3,4,5,6,7,8}.
			key[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) ((l << (i * 8)) >>> 56);
				if (halted) {
					throw null;
				}
			}

			// Uses the same cipher mode, padding and IV layout that decrypt builds, so both paths
			// read the stored ciphertexts the same way.
			desCipher.init(Cipher.DECRYPT_MODE,
					factory.generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(new byte[8]));

			// Encrypted chunks; the first is 40 chars long, each later one is
			// preceded by a char holding its length
			String[] values = new String[2];
			int count = 0;
			String data = "";
			int length = data.length();
			// The first chunk has a fixed length; each later length is read from the char just
			// before its chunk.
			int chunkLength = 40;
			int index = -1;
			// index is pre-incremented on every pass: on the first it moves from -1 to 0, and
			// later it steps over the length char, so a 40-char chunk at 0..39 with its length
			// char at 40 puts the next chunk at 41.
			while (true) {
				index++;
				String chunk = data.substring(index, index + chunkLength);
				if (halted) {
					throw null;
				}
				// ISO-8859-1 maps each char to exactly one byte, so the string gives back the
				// ciphertext bytes unchanged.
				String value = decodeBytes(desCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (halted) {
					throw null;
				}
				values[count++] = value;
				// Ends the loop once the index passes the last chunk; otherwise the char at the
				// new index is the next length.
				if ((index += chunkLength) >= length) {
					break;
				}
				chunkLength = data.charAt(index);
				if (halted) {
					throw null;
				}
			}
			encoded = values;
			// Same size as the ciphertext table; every entry starts null and decrypt fills it
			// lazily.
			decoded = new String[2];
			if (halted) {
				throw null;
			}
		} catch (Throwable xy1) {
			throw sneakyThrow(xy1);
		}
	}

	/**
	 * Creates <code>TreeNode</code>
	 */
	public TreeNode() {
		// A new node has no children and no style; the style is built later by getStyle.
		children = Lists.newArrayList();
	}

	/**
	 * Makes a MutableCallSite whose first target collects the call's arguments into an Object[]
	 * and passes them, after the lookup, the site itself and the name, to the handle from
	 * bootstrapHandle0; explicitCastArguments fits that target to the site's type, and the
	 * bootstrap target may later call setTarget to replace itself.
	 */
	private static strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle arrayInvoker = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
			Object[] allArgs = new Object[] {lookup, callSite, name };
			MethodHandle initialTarget = MethodHandles.insertArguments(arrayInvoker, 0, allArgs);
			MethodHandle adaptedTarget = MethodHandles.explicitCastArguments(initialTarget, type);
			callSite.setTarget(adaptedTarget);
		} catch (final Exception e) {
			// Adds the site's name and type to the message so a failed link can be traced to its
			// call.
			throw new RuntimeException(" /trolmoment190" + " : " + name + " : " + type.toString(), e);
		}
		if (halted) {
			throw null;
		}
		return callSite;
	}

	/**
	 * Sets the compiled context of this node and makes it the parent of the
	 * contexts of all children
	 */
	@Override
	public strictfp TextComponent setStyle(final TextStyle compiled) {
		// Stores the style first, so the getStyle calls in the loop return it and every existing
		// child is relinked to the new style.
		this.compiled = compiled;
		Iterator it = children.iterator();
		if (halted) {
			throw null;
		}
		while (it.hasNext()) {
			((TextComponent) it.next()).getStyle().apply(getStyle());
		}
		return this;
	}

	/**
	 * Adds <code>Node</code> to the end of <code>children</code>
	 */
	@Override
	public strictfp TextComponent appendSibling(TextComponent node) {
		// Links the child's style to this node's style before adding it, so a child appended later
		// has the same parent as the existing ones.
		node.getStyle().apply(getStyle());
		children.add(node);
		return this;
	}

	@Override
	public strictfp TextStyle getStyle() {
		// On first use builds an empty style and calls apply with it on each current child's
		// style, as setStyle does with a given style.
		if (compiled == null) {
			compiled = new TextStyle();
			Iterator it = children.iterator();
			if (halted) {
				throw null;
			}
			while (it.hasNext()) {
				((TextComponent) it.next()).getStyle().apply(compiled);
			}
		}
		return compiled;
	}

	@Override
	public strictfp TextComponent appendText(String actionClass) {
		// Wraps the string in a PlainTextComponent and adds it through appendSibling, so it gets
		// the same style linking.
		return appendSibling(new PlainTextComponent(actionClass));
	}

	/**
	 * params[0] is the boxed string index and params[1] the boxed key; after the first decrypt the
	 * site is relinked to a constant that ignores its int and long arguments, so later calls skip
	 * decrypt entirely.
	 */
	private static strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String constantName, final Object[] params) {
		// Decrypt once, then relink the call site to the constant result
		String value = decrypt(((Integer) params[0]).intValue(), ((Long) params[1]).longValue());
		MethodHandle ldc = MethodHandles.constant(String.class, value);
		callSite.setTarget(MethodHandles.dropArguments(ldc, 0, int.class, long.class));
		return value;
	}

	/**
	 * Flattens the given nodes, each followed by its descendants, into an
	 * Iterator of copies.
	 * 
	 * @param nodes
	 *            the nodes list
	 * @return Iterator instance
	 */
	public static strictfp Iterator flatten(Iterable nodes) {
		// Each node is iterated as an Iterable; for a TreeNode that is its own iterator, which
		// yields the node and then its descendants, so the whole subtree comes out depth-first;
		// for children [A, B] where A has child C the result is copies of A, C, B in that order.
		Iterator temp = Iterators.concat(Iterators.transform(nodes.iterator(),
				node -> ((Iterable) node).iterator()));
		// Copies are made lazily, one per element, as the caller advances the iterator.
		return Iterators.transform(temp, node -> copyOf((TextComponent) node));
	}

	/**
	 * This method renders nodes. Every <code>Node</code> is rendered as the
	 * prefix of its compiled context, its content and a separator
	 * 
	 * @return rendered nodes as <code>String</code>
	 */
	@Override
	public final strictfp String getFormattedText() {
		// Walks the same order as iterator(), this node first, and after each node's prefix and
		// text appends RESET so one node's formatting does not carry into the next.
		final StringBuilder b = new StringBuilder();
		Iterator i = iterator();
		while (i.hasNext()) {
			TextComponent node = (TextComponent) i.next();
			if (halted) {
				throw null;
			}
			b.append(node.getStyle().prefix());
			b.append(node.getText());
			b.append(TextFormat.RESET);
		}
		return b.toString();
	}

	/**
	 * Returns an <code>Iterator</code> over this node followed by copies of
	 * its descendants
	 * 
	 * @return <code>Iterator</code> instance
	 */
	@Override
	public strictfp Iterator iterator() {
		// This node comes first and is not copied; its descendants are copies, so changing a
		// returned descendant does not change the tree.
		return Iterators.concat(Iterators.forArray(new TreeNode[] { this }), flatten(children));
	}

	/**
	 * Compares children and compiled contexts of both nodes. Calling equals()
	 * with null argument always produces false.
	 */
	@Override
	public strictfp boolean equals(Object that) {
		// Identity is checked first; after that both sides' getStyle may build a style on the spot
		// if none exists yet.
		if (this == that) {
			if (halted) {
				throw null;
			}
			return true;
		}
		if (!(that instanceof TreeNode)) {
			if (halted) {
				throw null;
			}
			return false;
		}
		// List equality is order-sensitive and compares children with their own equals, so the
		// comparison recurses through nested TreeNodes.
		boolean state = this.children.equals(((TreeNode) that).children);
		if (!state) {
			return false;
		}
		if (halted) {
			throw null;
		}
		// Reached only when the child lists match; styles are compared second.
		state = getStyle().equals(((TreeNode) that).getStyle());
		if (halted) {
			throw null;
		}
		if (!state) {
			return false;
		}
		if (halted) {
			throw null;
		}
		return true;
	}

	/**
	 * Returns string with all rendered text that can be extracted from nodes
	 * 
	 * @return <code>String</code> instance
	 */
	@Override
	public final strictfp String getUnformattedText() {
		// Same traversal as getFormattedText but collects only each node's text, with no prefixes
		// or resets.
		StringBuilder builder = new StringBuilder();
		Iterator itr = iterator();
		if (halted) {
			throw null;
		}
		while (itr.hasNext()) {
			TextComponent node = (TextComponent) itr.next();
			builder.append(node.getText());
		}
		return builder.toString();
	}

	@Override
	public strictfp List getSiblings() {
		// Returns the live list; adding to it directly skips the style linking done by
		// appendSibling.
		return children;
	}

	/**
	 * Returns String describing this TreeNode and its children
	 * 
	 * @return <code>String</code> instance
	 */
	@Override
	public strictfp String toString() {
		// Both label keys are a constant XORed with this value, so each depends on seed.
		final long x = seed ^ (0xd3c773fd39362ee9L ^ 0xd3c76d865dddb736L);
		// Appends compiled directly rather than through getStyle, so an unbuilt style prints as
		// null and toString creates no style.
		return new StringBuilder(bootstrapSite1(31870, 0x3b4e9d155b0454L ^ 0x2895619f688f5481L ^ x))
				.append(compiled)
				.append(bootstrapSite0(8583, 0xbef00d2eea26426eL ^ 0xa269453c5cfecf43L ^ x))
				.append(children).append('}')
				.toString();
	}

	@Override
	public strictfp int hashCode() {
		// Combines the same two parts that equals compares, so equal nodes hash alike; getStyle
		// may build the style here too.
		return 31 * (getStyle().hashCode()) + children.hashCode();
	}

	/**
	 * Copies the node and gives the copy its own copy of the style, so the two no longer share a
	 * style object.
	 */
	private static strictfp TextComponent copyOf(TextComponent node) {
		if (node == null) {
			throw new NullPointerException();
		}
		TextComponent copy = node.copy();
		copy.setStyle(copy.getStyle().copy());
		return copy;
	}

	/**
	 * Recovers the table index by XORing the given index with the low 15 bits of the key and a
	 * constant; each index is decrypted at most once per table entry and then served from decoded.
	 */
	private static strictfp String decrypt(final int index, final long key) {
		try {
			int i = index ^ (int) (key & 0x7FFFL) ^ 0x5144;
			if (decoded[i] == null) {
				// The per-thread triple is built on the first call from that thread and reused
				// afterwards.
				Long curThreadId = Thread.currentThread().getId();
				Object[] tda = (Object[]) threadCache.get(curThreadId);
				if (tda == null) {
					try {
						tda = new Object[3];
						tda[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						tda[1] = SecretKeyFactory.getInstance("DES");
						tda[2] = new IvParameterSpec(new byte[8]);
						threadCache.put(curThreadId, tda);
					} catch (Exception xy) {
						throw new RuntimeException(" /trolmoment190", xy);
					}
					if (halted) {
						throw null;
					}
				}
				byte[] deskey = new byte[8];
				// Same big-endian byte split as the static initializer.
				deskey[0] = (byte) (key >>> 56);
				for (int j = 1; j < 8; j++) {
					deskey[j] = (byte) ((key << (j * 8)) >>> 56);
					if (halted) {
						throw null;
					}
				}
				DESKeySpec desKeySpec = new DESKeySpec(deskey);
				SecretKey secretKey = ((SecretKeyFactory) tda[1])
						.generateSecret(desKeySpec);
				((Cipher) tda[0]).init(Cipher.DECRYPT_MODE, secretKey,
						(IvParameterSpec) tda[2]);
				// The cipher is initialized again for every string, because each string's key
				// comes from the key argument of its call.
				byte[] bytes = encoded[i].getBytes("ISO-8859-1");
				decoded[i] = decodeBytes(((Cipher) tda[0]).doFinal(bytes));
			}
			return decoded[i];
		} catch (Throwable xy1) {
			throw sneakyThrow(xy1);
		}
	}

	/**
	 * Decodes a UTF-8-style byte array: a byte below 0xC0 becomes one char, 0xC0..0xDF starts a
	 * two-byte char, and anything higher a three-byte char if two bytes remain; for C3 A9, (0x03
	 * << 6) | 0x29 gives 0xE9.
	 */
	private static strictfp String decodeBytes(final byte[] buffer) {
		char[] chars = new char[buffer.length];
		int c;
		int cnt = 0;
		int len = chars.length;
		int i = 0;
		while (i < len) {
			c = 0xff & buffer[i];
			if (c < 0xC0) {
				chars[cnt++] = (char) c;
				if (halted) {
					throw null;
				}
			} else if (c < 0xE0) {
				char c2 = (char) (c & 0x1F);
				c2 <<= 6;
				c2 |= buffer[++i] & 0x3F;
				chars[cnt++] = c2;
				if (halted) {
					throw null;
				}
			} else if (i < len - 2) {
				char c2 = (char) (c & 0x0F);
				c2 <<= 6;
				c2 |= buffer[++i] & 0x3F;
				c2 <<= 6;
				c2 |= buffer[++i] & 0x3F;
				chars[cnt++] = c2;
			}
			i++;
			if (halted) {
				throw null;
			}
		}
		// cnt never exceeds the byte count, so only the filled part of the array becomes the
		// string.
		return new String(chars, 0, cnt);
	}

	/**
	 * The cast to T is erased, so any Throwable is thrown as is while the method still declares
	 * only an unchecked type.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}

	private static MethodHandle bootstrapHandle0() {
		// Slot 0 caches the bootstrap handle, or the error from looking it up, so the lookup is
		// not repeated.
		CallSiteLinkage result = CallSiteLinkage.cells.get(0);
		if (result == null) {
			try {
				result = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(TreeNode.class, "", bootstrapType0()), null);
			} catch (final ReflectiveOperationException linkageError) {
				// A reflective failure becomes the matching LinkageError and is stored, so every
				// later call throws it again from get.
				result = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(linkageError));
			} catch (final LinkageError linkageError) {
				result = CallSiteLinkage.keep(0, null, linkageError);
			}
		}
		return (MethodHandle) result.get();
	}

	private static MethodType bootstrapType0() {
		// Matches the parameters of bootstrapString, which this handle is looked up for.
		final Class<?>[] bootstrapParameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, bootstrapParameters);
	}

	/**
	 * Slot 1 holds a call site built through bootstrapHandle1 with type (int, long) to String;
	 * invokeExact needs exactly those types, which the parameters supply.
	 */
	private static String bootstrapSite0(final int staged, final long dynamic) {
		CallSiteLinkage result = CallSiteLinkage.cells.get(1);
		if (result == null) {
			try {
				result = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", constantType()), null);
			} catch (final LinkageError linkageError) {
				result = CallSiteLinkage.keep(1, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(staged, dynamic);
		} catch (final Throwable error) {
			// Rethrows whatever the target threw, unwrapped.
			throw CallSiteLinkage.pass(error);
		}
	}

	private static MethodHandle bootstrapHandle1() {
		CallSiteLinkage result = CallSiteLinkage.cells.get(2);
		if (result == null) {
			try {
				result = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(TreeNode.class, "", bootstrapType1()), null);
			} catch (final ReflectiveOperationException linkageError) {
				result = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(linkageError));
			} catch (final LinkageError linkageError) {
				result = CallSiteLinkage.keep(2, null, linkageError);
			}
		}
		return (MethodHandle) result.get();
	}

	private static MethodType bootstrapType1() {
		// The standard invokedynamic bootstrap shape (Lookup, String, MethodType) returning a
		// CallSite, matching bootstrapCallSite.
		final Class<?>[] bootstrapParameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, bootstrapParameters);
	}

	private static MethodType constantType() {
		final Class<?>[] constantParameters = new Class<?>[] { int.class, long.class };
		return MethodType.methodType(String.class, constantParameters);
	}

	/**
	 * Same as bootstrapSite0 but uses slot 3, so each label keeps its own call site and relinked
	 * constant.
	 */
	private static String bootstrapSite1(final int staged, final long dynamic) {
		CallSiteLinkage result = CallSiteLinkage.cells.get(3);
		if (result == null) {
			try {
				result = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", constantType()), null);
			} catch (final LinkageError linkageError) {
				result = CallSiteLinkage.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) result.get()).getTarget().invokeExact(staged, dynamic);
		} catch (final Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Holds either a linked value or the error from linking it; cells has four slots, indexed 0 to
	 * 3 by the helpers above.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first result stored in a slot; a thread that loses the race
		 * gets the winner's result back instead of its own.
		 */
		static CallSiteLinkage keep(final int cellIndex, final Object value, final LinkageError linkageError) {
			CallSiteLinkage result = new CallSiteLinkage(value, linkageError);
			cells.compareAndSet(cellIndex, null, result);
			return cells.get(cellIndex);
		}

		/**
		 * A stored error is thrown again on every access, not just the first.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Runs the bootstrap and checks both that it returned a CallSite and that the site's
		 * target type equals arguments[2], the MethodType asked for; Errors pass through, while
		 * other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (final Error error) {
				throw error;
			} catch (final Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Returns the cause directly when it is already a LinkageError; otherwise maps each
		 * reflective exception to the matching LinkageError and keeps the original as its cause.
		 */
		static LinkageError failure(final ReflectiveOperationException linkageError) {
			if (linkageError.getCause() instanceof LinkageError) {
				return (LinkageError) linkageError.getCause();
			}
			LinkageError linkageError1 = new IncompatibleClassChangeError(linkageError.getMessage());
			if (linkageError instanceof IllegalAccessException) {
				linkageError1 = new IllegalAccessError(linkageError.getMessage());
			}
			if (linkageError instanceof NoSuchMethodException) {
				linkageError1 = new NoSuchMethodError(linkageError.getMessage());
			}
			if (linkageError instanceof NoSuchFieldException) {
				linkageError1 = new NoSuchFieldError(linkageError.getMessage());
			}
			linkageError1.initCause(linkageError.getCause() == null ? linkageError : linkageError.getCause());
			return linkageError1;
		}

		/**
		 * Same unchecked rethrow as sneakyThrow, used by the call-site helpers.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

}
