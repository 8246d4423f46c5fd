/*
 * Draws a container screen for a HorseEntity that holds two inventories. The constructor builds a
 * HorseContainer from both inventories, the entity and the client player. render stores the cursor
 * position in two fields, and drawBackground reads them to aim the entity model. drawBackground
 * adds the chest and armor slot art only when the entity reports those abilities.
 */
package worldgen;

import client.TextureLocation;
import client.ContainerScreen;
import client.Fonts;
import client.GameClient;
import client.InventoryScreen;
import game.HorseContainer;
import game.HorseEntity;
import game.Inventory;
import render.GlState;

public final class DecodedPanel extends ContainerScreen {
	private static transient TextureLocation cipherText = new TextureLocation("");
	private transient Inventory texture;
	private transient Inventory secondTexture;
	private transient HorseEntity surface;

	public DecodedPanel(final Inventory texture, final Inventory secondTexture,
			final HorseEntity surface) {
		// The client player is fetched at construction, so a player must already exist when this
		// screen is opened.
		super(new HorseContainer(texture, secondTexture, surface,
				GameClient.getInstance().player));
		this.texture = texture;
		this.secondTexture = secondTexture;
		this.surface = surface;
		this.allowUserInput = false;
	}

	@Override
	protected strictfp void drawBackground(final float fadeOut, final int mouseX,
			final int mouseY) {
		GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
		this.client.getTextureManager().bindTexture(cipherText);
		// Centers the panel; for example, a width of 400 and a panelWidth of 176 give textureX =
		// 112.
		final int textureX = (this.width - this.panelWidth) / 2;
		final int textureY = (this.height - this.panelHeight) / 2;

		this.drawTexturedRect(textureX, textureY, 0, 0, this.panelWidth, this.panelHeight);

		// The chest slot art is a 90x54 region stored directly below the panel in the texture (v =
		// panelHeight).
		if (this.surface.hasChest()) {
			this.drawTexturedRect(textureX + 79, textureY + 17, 0, this.panelHeight,
					90, 54);
		}
		// The armor slot is an 18x18 region stored just under the chest region (v = panelHeight +
		// 54).
		if (this.surface.canWearArmor()) {
			this.drawTexturedRect(textureX + 7, textureY + 35, 0,
					this.panelHeight + 54, 18, 18);
		}

		// The last two coordinates are the model's anchor minus the stored cursor position, so a
		// cursor at textureX + 51 gives 0 on that axis.
		InventoryScreen.renderModel(textureX + 51, textureY + 60, 17,
				textureX + 51 - this.offsetY,
				textureY + 75 - 50 - this.offsetX, this.surface);
	}

	@Override
	protected strictfp void drawForeground(final int quadX, final int quadY) {
		Fonts.regular.drawString(this.secondTexture.getDisplayName().getText(), 8.0,
				6.0F, 0x404040);
		// The second title sits 94 pixels above the panel bottom; for example, a panelHeight of
		// 166 gives y = 72.
		Fonts.regular.drawString(this.texture.getDisplayName().getText(), 8.0,
				this.panelHeight - 96 + 2, 0x404040);
	}

	/**
	 * offsetY holds the cursor x and offsetX holds the cursor y, as assigned in render.
	 */
	private transient float offsetY;

	private transient float offsetX;

	@Override
	public strictfp void render(final int quadX, final int quadY,
			final float quadZ) {
		this.offsetY = quadX;
		this.offsetX = quadY;
		super.render(quadX, quadY, quadZ);
	}
}
