package __;

import common.Bootstrap2;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class PipelineInitializer2 extends ChannelInitializer<Channel> {
	private static transient String handlerName;
	private transient NetworkConnection owner;
	// When set, guarded paths throw a NullPointerException
	public static transient boolean guardFlag;
	private static transient long key = Bootstrap2.combine(0xa6bbee0a6266d01cL ^ 0xd628399a6e9201d4L, 0xc9e329ebb3d288a4L ^ 0x11963438764401a4L, MethodHandles.lookup().lookupClass()).update(0x354b09109bc3c05bL ^ 0x354be104cc8957d8L);

	PipelineInitializer2(final NetworkConnection owner) {
		super();
		this.owner = owner;
	}

	protected strictfp void initChannel(final Channel channel) throws Exception {
		channel.pipeline().addLast(PipelineInitializer2.handlerName, this.owner);
	}

	// Decodes the UTF-8 style encoded bytes into a string
	private static final strictfp String decode(final byte[] array) {
		int n = 0;
		final char[] array2 = new char[array.length];
		int i = 0;
		while (i < array.length) {
			int n2;
			if ((n2 = (array[i] & 0xFF)) < 192) {
				array2[n++] = (char)n2;
				if (guardFlag) {
					throw null;
				}
			}
			else if (n2 < 224) {
				final char c = (char)(((char)(n2 & 0x1F) << 6) | (char)(array[++i] & 0x3F));
				array2[n++] = c;
				if (guardFlag) {
					throw null;
				}
			}
			else if (i < array.length - 2) {
				final char c2 = (char)(((char)(n2 & 0xF) << 12) | (char)(array[++i] & 0x3F) << 6 | (char)(array[++i] & 0x3F));
				array2[n++] = c2;
			}
			++i;
			if (guardFlag) {
				throw null;
			}
		}
		return new String(array2, 0, n);
	}

	static {
		try {
			final long l = PipelineInitializer2.key ^ 0x411874313fd93c23L ^ 0x411807b4c0788f7aL;
			final Cipher instance;
			final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = 2;
			final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
			final byte[] array = new byte[8];
			array[0] = (byte)(l >>> 56);
			int i = 537094534 ^ 537094535;
			while (i < 8) {
				array[i] = (byte)(l << i * 8 >>> (41438233 ^ 41438241));
				++i;
				if (guardFlag) {
					throw null;
				}
			}
			cipher.init(mode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
			final int init = -1;
			if (guardFlag) {
				throw null;
			}
			final String intern = decode(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (guardFlag) {
				throw null;
			}
			PipelineInitializer2.handlerName = intern;
			if (guardFlag) {
				throw null;
			}
		}
		catch (Throwable cause) {
			throw card(cause);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException card(final Throwable t) throws T {
		throw (T)t;
	}
}
