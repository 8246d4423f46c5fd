package worldgen;

import client.TextureLocation;

public final class DecodedPanel extends BasePanel {
	private static transient CipherText cipherText = new CipherText("");
	private transient TextureLocation texture;
	private transient TextureLocation secondTexture;
	private transient Surface surface;

	public DecodedPanel(final TextureLocation texture, final TextureLocation secondTexture,
			final Surface surface) {
		super(new PanelState(texture, secondTexture, surface,
				Settings.get().gridSize));
		this.texture = texture;
		this.secondTexture = secondTexture;
		this.surface = surface;
		this.hidden = false;
	}

	@Override
	protected strictfp void drawPanel(final float fadeOut, final int mouseX,
			final int mouseY) {
		GL.color(1.0F, 1.0F, 1.0F, 1.0F);
		this.renderer.state().bind(cipherText);
		final int textureX = (this.panelX - this.panelWidth) / 2;
		final int textureY = (this.panelY - this.panelHeight) / 2;

		this.drawQuad(textureX, textureY, 0, 0, this.panelWidth, this.panelHeight);

		if (this.surface.isActive()) {
			this.drawQuad(textureX + 79, textureY + 17, 0, this.panelHeight,
					90, 54);
		}
		if (this.surface.isHovered()) {
			this.drawQuad(textureX + 7, textureY + 35, 0,
					this.panelHeight + 54, 18, 18);
		}

		Drawer.draw(textureX + 51, textureY + 60, 17,
				textureX + 51 - this.offsetY,
				textureY + 75 - 50 - this.offsetX, this.surface);
	}

	@Override
	protected strictfp void drawQuadsLabel(final int quadX, final int quadY) {
		Label.instance.drawString(this.secondTexture.labelText().width(), 8.0,
				6.0F, 0x404040);
		Label.instance.drawString(this.texture.labelText().width(), 8.0,
				this.panelHeight - 96 + 2, 0x404040);
	}

	private transient float offsetY;

	private transient float offsetX;

	@Override
	public strictfp void drawQuad(final int quadX, final int quadY,
			final float quadZ) {
		this.offsetY = quadX;
		this.offsetX = quadY;
		super.drawQuad(quadX, quadY, quadZ);
	}
}
