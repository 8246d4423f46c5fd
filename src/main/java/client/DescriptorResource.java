/*
 * Class initialization derives a DES key from mixed constants, decrypts and decodes a string, and
 * builds one shared descriptor from that string's hash. Each constructed instance then registers
 * that same descriptor with its registry. The class loader finishes the static initializer before
 * any constructor runs, so the descriptor always exists when registration happens. Any failure
 * during setup aborts class initialization.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import unresolved.descriptorresource.Configuration;
import unresolved.descriptorresource.Controller;
import unresolved.descriptorresource.Descriptor;
import unresolved.descriptorresource.Group;
import unresolved.descriptorresource.ManagedResource;
import unresolved.descriptorresource.ResourceManager;
import unresolved.descriptorresource.ResourceOrder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DescriptorResource extends ManagedResource {
	public static   transient Descriptor 	sharedValue;
	public static   transient boolean 			haltFlag;
	
	private static transient long               hash;

	static {
		try {
			// The key comes from Bootstrap2.combine bound to this class, then update and a final
			// XOR; getKey splits the resulting long into DES key bytes.
			final long        key            = Bootstrap2.combine(0x8b6161f05c8d2730L ^ 0x162834678bcc6acbL,
					0xc14ed330ec231194L ^ 0xac9b241a97b107dL,
					MethodHandles. lookup().lookupClass()).update(0x56cae2932c855361L ^ 0x56cacf64cc27018cL)
					^ (0x32743a0ff66c9ae0L ^ 0x327424e8f3d05d37L);
			final Cipher      cipher         = Cipher.getInstance ("DES/CBC/PKCS5Padding");
			final SecretKey   secretKey      = SecretKeyFactory.getInstance("DES").generateSecret( new DESKeySpec( getKey(key)));
			// CBC mode needs an initialization vector; here it is eight zero bytes.
			final IvParameterSpec zeroIV     = new IvParameterSpec(new byte[8]);
			
			cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIV);

			// The decrypted bytes pass through decode, and only the interned string's hashCode is
			// kept, as the descriptor's identifier.
			hash       = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern().hashCode();
			sharedValue    = new Descriptor(
					hash,
					Descriptor.Kind.DEFAULT,
					true, false,
					Group.MAIN).build();
		} catch (Throwable t) {
			// Any failure, including checked crypto exceptions, is rethrown unchanged, so class
			// initialization fails.
			throw rethrow(t);
		}
	}

	// Spreads the bytes of the long, most significant first, into an 8-byte DES key.
	private static final strictfp byte[] getKey(final long l) {
		final byte key[] = new byte[8];
		key[0] = (byte) (0xff & (l >>> 56));

		for (int i = 1; i < 8; i++) {
			// Shifting left by 8*i drops the higher bytes, and the unsigned shift by 56 keeps byte
			// i; for i = 1 that is bits 55 down to 48.
			key[i] = (byte) (0xFF & (l << 8 * i >>> 56));
		}

		return key;
	}

	/**
	 * Decodes one-, two- and three-byte UTF-8-style forms into chars; the buffer has the input's
	 * length because each char consumes at least one byte.
	 */
	private static final strictfp String decode(final byte[] input) {
		int index = 0;
		char []out  = new char[input.length];

		for (int i = 0, len = input.length; i < len; i++) {
			final int b = 0xff & input[i];

			if (b <   0xC0) {
				out[index++] = (char) b;
			}
			else if (b <  0xE0) {
				// Two-byte form: for 0xC3 0xA9 this yields (0x03 << 6) | 0x29 = 0xE9.
				out[index++]  =  (char)  (((char)  (b & 0x1F)) << 6 | (char) (input[++i] & 0x3F));
			}
			else if (i < len - 2) {
				out[index++] = (char) (((char) (b & 0xF)) << 12 | (((char)  (input[++i] & 0x3f)) << 6 | (char) (input[++i] & 0x3f)));
			}
		}
		return new String(out, 0x00, index);
	}

	public DescriptorResource(final ResourceManager resourceManager, final ResourceOrder resourcesOrder, final Configuration configuration, final int order, final Controller controler) {
		super(resourceManager, resourcesOrder, configuration, order, controler);

		// Every instance registers the same static descriptor built in the static initializer.
		registry.register(sharedValue);
	}

	/**
	 * The unchecked cast to T lets any throwable, checked or not, escape without a throws clause;
	 * the RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}
}
