/*
 * Draws a chest-style container screen over a ChestContainer built from two inventories. A static
 * initializer decrypts the background texture path once, when the class loads. The constructor
 * sizes the screen from the lower inventory's row count. drawBackground and drawForeground then
 * use that size to place two texture strips and two inventory titles.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import client.ContainerScreen;
import game.Inventory;
import client.Fonts;
import client.GameClient;
import game.ChestContainer;

public final class Link extends ContainerScreen {
	private static TextureLocation texture;
	/**
	 * The number of 9-slot rows in lowerInventory, set once in the constructor; integer division
	 * drops any partial last row.
	 */
	private transient int rows;
	public transient Inventory upperInventory;
	public transient Inventory lowerInventory;

	static {
		try {
			// the texture path is stored encrypted; the DES key is derived from the class key table
			long key = Bootstrap2.combine(0x96f9f9e7827fc8f2L ^ 0xd798ce01d1242f9cL,
					0x5668436499021840L ^ 0x4a569b1c0bc07c4dL, MethodHandles.lookup().lookupClass())
					.update(0x3a2aa6b5725ec5eaL ^ 0x3a2a6956f554df11L)
					^ (0xc79cdcda4817a5d3L ^ 0xc79cb308caa95c59L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Byte i takes bits 63-8i down to 56-8i of key, so keyBytes holds the key in
				// big-endian order.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			texture = new TextureLocation(decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern());
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown as is through rethrow, so loading this
			// class fails.
			throw rethrow(thrown);
		}
	}

	@Override
	protected strictfp void drawBackground(float partialTicks, int mouseX, int mouseY) {
		GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
		this.client.getTextureManager().bindTexture(texture);

		// Centres the panel on the screen using the xSize and ySize set up in the constructor.
		int x = (width - xSize) / 2;
		int y = (height - this.ySize) / 2;

		// The top strip is a 17-pixel header plus 18 pixels per row, cut from the texture's
		// top-left; for example, 3 rows give 71 pixels.
		drawTexturedRect(x, y,
				0, 0,
				this.xSize, this.rows * 18 + 17);
		// The bottom strip is a fixed 96-pixel section cut from texture row 126 and placed right
		// below the top strip.
		drawTexturedRect(x, y + this.rows * 18 + 17,
				0, 126,
				this.xSize, 96);
	}
	
	@Override
	protected strictfp void drawForeground(int mouseX, int mouseY) {
		// lowerInventory's name is drawn at the top, over the rows sized from it.
		Fonts.defaultFont.drawString(this.lowerInventory.getDisplayName().getText(), 8.0, 6.0f, 0x404040);

		GlState.color(1.0f, 1.0f, 1.0f, 1.0f);

		// ySize - 96 + 2 puts this title 2 pixels into the bottom 96-pixel section.
		Fonts.defaultFont.drawString(this.upperInventory.getDisplayName().getText(), 8.0, this.ySize - 96 + 2, 0x404040);
	}

	public Link(Inventory upperInventory, Inventory lowerInventory) {
		super(new ChestContainer(upperInventory, lowerInventory, GameClient.getInstance().player));
		this.upperInventory = upperInventory;
		this.lowerInventory = lowerInventory;
		this.allowUserInput = false;
		// 114 pixels of fixed frame; for example, 27 slots give 3 rows and a ySize of 168, and 54
		// slots give 6 rows and 222.
		int baseHeight = 222 - 108;
		this.rows = lowerInventory.getSize() / 9;
		this.ySize = baseHeight + this.rows * 18;
	}

	// decodes the modified UTF-8 form of the decrypted bytes
	private static strictfp String decode(byte[] bytes) {
		int count = 0;
		char[] chars = new char[bytes.length];

		int length = bytes.length;
		int index = 0;
		while(index < length) {
			int value = bytes[index] & 255;
			// Bytes below 192 are copied as single chars.
			if (value < 192) {
				chars[count++] = (char) value;
			} else if (value < 224) {
				int high = (value & 31) << 6;
				index++;
				int low = bytes[index] & 63;
				chars[count++] = (char) (high | low);
			} else if (index < length - 2) {
				int high = (value & 15) << 12;
				index++;
				int middle = (bytes[index] & 63) << 6;
				index++;
				int low = bytes[index] & 63;
				chars[count++] = (char) (high | middle | low);
			}
			index++;
		}

		return new String(chars, 0, count);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
