/*
 * Draws a container screen that shows a player inventory together with a second inventory in a
 * single-row container, with a textured background and both inventory names as titles. The
 * background texture location is built once, in the static initializer: it derives an 8-byte DES
 * key from a seed, runs a DES/CBC cipher, and turns the output into a string with unpackChars. Any
 * failure in that step is rethrown unchecked, so the class fails to load.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import client.GameClient;
import client.ContainerScreen;
import client.Fonts;

public final class CipherPanel extends ContainerScreen
{
	private static transient TextureLocation cachedPanel;
	private transient Inventory rightSource;
	public static transient boolean disabledFlag;
	private transient Inventory leftSource;

	/**
	 * Reads bytes as one-, two- or three-byte character sequences. For example, 0xC3 0xA9 gives
	 * (3<<6)|0x29 = 0xE9. A three-byte lead without two following bytes is dropped, so the result
	 * can be shorter than the input.
	 */
	private static final strictfp String unpackChars(final byte[] packed) {
		int l = 0;
		char[] k = new char[packed.length];
		for (int i = 0; i < k.length; i++)
		{
			int j = '\u00FF' & packed[i];
			if (j < '\300') {
				k[(l++)] = ((char)j);
			} else if (j < '\340') {
				k[(l++)] = (char) ((char)('\037' & j) << '\006' | '?' & packed[(++i)]);
			} else if (i < k.length - 2) {
				k[(l++)] = (char) ((char)('\017' & j) << '\f' | (char)(packed[(++i)] & 0x3F) << '\006' | (char)(packed[(++i)] & 0x3F) << '\000');
			}
		}
		return new String(k, 0, l);
	}

	@Override
	protected strictfp void drawBackground(final float partialTicks, final int mouseX, final int mouseY)
	{
		// Resets the colour to opaque white so that the texture is not tinted by earlier colour
		// state.
		GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
		client.getTextureManager().bindTexture(CipherPanel.cachedPanel);
		// Centres the panel. For example, a width of 320 and a panelWidth of 176 put it at x 72.
		this.drawTexturedRect((width - panelWidth) / 2, (height - panelHeight) / 2, 0, 0, panelWidth, panelHeight);
	}

	public CipherPanel(final PlayerInventory left, final Inventory right)
	{
		super(new SingleRowContainer(left, right, GameClient.getInstance().player));
		this.leftSource = left;
		this.rightSource = right;
		this.allowUserInput = false;
        // With 133 the lower title sits at 133 - 96 + 2 = 39.
        panelHeight = 133;
	}

	@Override
	protected strictfp void drawForeground(final int mouseX, final int mouseY)
	{
		Fonts.regular.drawString(this.rightSource.getDisplayName().getText(),
				8.0, 6.0f, 0x404040);
        Fonts.regular.drawString(this.leftSource.getDisplayName().getText(),
                8.0, panelHeight - 96 + 2, 0x404040);
	}

	static {
		byte[] packed4;
		int mode;

		try {
			long seed = Bootstrap2.combine(0x9bd9eb9b1c3863c1L ^ 0xf9939c9eb7bcc872L, 0xad9c57a282e012e3L ^ 0xdd35ae87d8e2544cL,
					MethodHandles.lookup().lookupClass()).update(0x1638af67cb6f6683L ^ 0x16383f1a5bb9708aL)
					^ (0x7414d0948bbef143L ^ 0x7414e0628a7d28fdL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			mode = 558654667 ^ 558654665;
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
			byte[] key = new byte[8];
			// Each key byte is taken from a different shift of the seed.
			key[0] = (byte) (seed >>> (-1416510151 ^ -1416510207));
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) ((seed << i * (1987469020 ^ 1987469012)) >>> (-363177623 ^ -363177647));
			}
			cipher.init(mode,
					keyFac.generateSecret(new DESKeySpec(key)), new IvParameterSpec(
					new byte[8]));

			packed4 = cipher.doFinal("".getBytes("ISO-8859-1"));
		}
		catch (Throwable t) {
			throw rethrow(t);
		}

		String fin = unpackChars(packed4).intern();
		cachedPanel = new TextureLocation(fin);
	}

	/**
	 * Throws the Throwable as it is, without wrapping, so checked exceptions can leave the static
	 * initializer.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
