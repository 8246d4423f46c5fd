/*
 * Implements a command sender with no entity that sits at the world origin, holds every permission
 * and collects the text of messages sent to it. Its name is built in the class initializer, which
 * derives a DES key from a seed value, decrypts the bytes of a string literal in CBC mode and
 * decodes them into a string. That string is cached and returned by getName. The same initializer
 * also creates an instance held in a private static field. The world comes from the running game
 * server.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.Vec3;
import __.Entity;

public final class Capsule implements CommandSender{
	/**
	 * Seed for the decryption key, computed once at class load from two constant pairs and this
	 * class through Bootstrap2; the static block XORs it with one more constant before use.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0x616d984aa4ca148aL ^ 0x161b30683017df22L,0xbe47614180bace5aL ^ 0x98eab4128630f261L, MethodHandles.lookup().lookupClass()).update(0xff0e44fd2275cda1L ^ 0xff0ed87e4161a496L);
	/**
	 * When set, every check in the static initializer throws a NullPointerException through throw
	 * null, so class setup aborts.
	 */
	public static transient boolean stopFlag;
	static {
		try {
			long keyBits = cipherKey ^ (0xf97871908c8545e5L ^ 0xf978288deec0df7dL);
			Cipher cipher; cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int opmode = Cipher.DECRYPT_MODE;
			SecretKeyFactory key_factory = SecretKeyFactory.getInstance("DES");
			byte[] keyMaterial = new byte[Long.BYTES];
			// Splits the 64-bit key big-endian: byte 0 is the top 8 bits, and byte pos is obtained
			// by shifting left pos*8 and keeping the top 8, so pos 1 gives bits 55 to 48.
			keyMaterial[0] = (byte)(keyBits >>> 56);
			for (int pos = 1; pos < Long.BYTES; ++pos) {
				byte b = (byte)(keyBits << pos * Byte.SIZE >>> 56); keyMaterial[pos]=b;
				if(stopFlag) throw null;
			}
			DESKeySpec key_spec = new DESKeySpec(keyMaterial);
			Key key = key_factory.generateSecret(key_spec);
			// CBC decryption needs an 8-byte IV matching the DES block size; here it is eight zero
			// bytes.
			IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
			cipher.init(opmode, key, ivParams);
			byte[] msg = cipher.doFinal("".getBytes("ISO-8859-1"));
			// Decodes the plain bytes as one-, two- or three-byte characters.
			char[] ch = new char[msg.length]; int index=Byte.BYTES - Byte.BYTES;  for (int i = Byte.BYTES - Byte.BYTES, len = msg.length; i < len; ++i) {
				int c;
				// A byte below 0xC0 becomes one character; for a two-byte lead such as 0xC3
				// followed by 0xA9, the next branch gives (0x03<<6)|0x29 = 0xE9.
				if ((c = 0xFF & msg[i]) < 0xC0) {
					ch[index++] = (char) c;
					if(stopFlag) throw null;
				} else if (c < 0xE0) {
					char high = (char) ((char)(c & 0x1F) << 6);
					ch[index++] = (char) (high | (char) (msg[++i] & 0x3F));
					if(stopFlag) throw null;
				} else if (i < len - (byte)(byte)(byte)2) {
					char high = (char) ((char) (c & 0x0F) << 12);
					char middle = (char) (high | (char) (msg[++i] & 0x3F) << 6);
					ch[index++] = (char) (middle | (char) (msg[++i] & 0x3F));
				}
				if(stopFlag) throw null;
			}
			// index counts the characters actually written, which can be fewer than msg.length, so
			// only that prefix becomes the string.
			String decoded = new String(ch, Byte.BYTES ^ Byte.BYTES, index).intern();
			if(stopFlag) throw null;
			cachedName = decoded;
			if(stopFlag) throw null;
			instance = new Capsule();
		} catch (Exception e) {
			// rethrow lets a checked exception leave the initializer without wrapping it, so class
			// initialisation fails.
			throw rethrow(e);
		}
	}
	/**
	 * These fields are declared after the static block and have no initializer, so the values
	 * assigned there are kept and not reset.
	 */
	private static transient Capsule instance;
	private static transient String cachedName;

	/**
	 * Collects the text of each message passed to sendMessage, in the order received.
	 */
	private transient StringBuffer buffer = new StringBuffer();

	public Capsule() {
	}

	@Override
	public strictfp Entity getEntity() {
		return null;
	}

	@Override
	public strictfp String getName() {
		String name; long keyBits = cipherKey ^ (0x686c70144100dd89L ^ 0x686c1e602d526058L);
		name =  cachedName;
		return name;
	}


	@Override
	public strictfp TextComponent getDisplayName() {
		return new PlainTextComponent(getName());
	}

	@Override
	public strictfp BlockPos getPosition() {
		return new BlockPos(0, 0, 0);
	}

	@Override
	public strictfp void setStat(final CommandStats.Type spawnPointId, final int level) {
		return;
	}

	@Override
	public strictfp boolean isActive() {
		// Evaluates to true: 0>1 is false, so the left side is 1^~0 = -2; the right side is
		// 0|(2|2) = 2; and -2 != 2.
		return (((0>1)?1:(1^~0)))!=(0<<Character.BYTES*Short.BYTES|(Character.BYTES|Short.BYTES));
	}

	@Override
	public strictfp void sendMessage(final TextComponent frame) {
			// Appends only getText() of the component, with no separator between messages.
			StringBuffer target;
			target = this.buffer;
			String text;
			text = frame.getText();
			target.append(text);
	}

	@Override
	public strictfp Vec3 getPositionVec() {
		return new Vec3(0,0,0);
	}

	@Override
	public strictfp World getWorld() {
		return GameServer.getInstance().getWorld();
	}

	@Override
	public strictfp boolean hasPermission(final int i, final String name) {
		// Grants every permission level and every command name.
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
