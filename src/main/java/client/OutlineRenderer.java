package client;

import common.Bootstrap2;

import java.awt.Color;
import java.lang.invoke.MethodHandles;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import render.GlState;
import entity.Element;
import geometry.BoundingBox;
import mod.core.Event;
import mod.core.Module;
import mod.core.ModeSetting;
import mod.core.NumberSetting;
import mod.core.Render2DEvent;
import mod.core.RenderUtil;
import mod.core.Setting;
import mod.core.ColorUtil;
import game.ItemEntity;
import game.ItemStack;
import game.LivingEntity;

/**
 * Element outline overlay.
 */
public final class OutlineRenderer extends Module
{
	public transient NumberSetting alpha;
	public transient ModeSetting edgeGroup;
	private transient FloatBuffer projection;
	public transient BooleanSetting boxFlag;
	public transient ModeSetting labelGroup;
	public transient NumberSetting blue;
	public transient BooleanSetting labelFlag;
	public transient BooleanSetting depthFlag;
	public transient NumberSetting red;
	private transient int lineColor;
	public transient NumberSetting green;
	public transient BooleanSetting xrayFlag;
	public transient BooleanSetting textFlag;
	private transient int fillColor;
	public transient BooleanSetting fillFlag;
	public transient BooleanSetting outlineFlag;
	transient Color color;
	public transient List elements;
	private transient IntBuffer viewport;
	private transient FloatBuffer winPos;
	public transient BooleanSetting lineFlag;
	public transient BooleanSetting cullFlag;
	private transient FloatBuffer modelview;
	public transient BooleanSetting glowFlag;
	public static transient boolean flowGuard;

	/* Lazily decrypted strings, their encrypted form and the per-thread cipher state. */
	private static transient String[] decrypted;
	private static transient String[] encrypted;
	private static transient Map ciphers;
	private static transient long seed = Bootstrap2.combine(0x1df229a38a36a885L ^ 0x457bccf900bc089eL,
			0x1f14e758aa6a6f34L ^ 0xe3840946ef307f1L, MethodHandles.lookup().lookupClass())
			.update(0x50722b9dcabab03dL ^ 0x50720043d064f019L);

	// Unpacks the encrypted string table; each entry is decrypted again on first use.
	static {
		try {
			ciphers = new HashMap<>(13);
			long key = seed ^ (0x877057bbc4396158L ^ 0x87701fce1af8b54fL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] values = new String[26];
			int count = 0;
			String data = "";
			int dataLength = "".length();
			int chunkLength = 16;
			int position = -1;
			outer:
			while (true) {
				position++;
				String chunk = data.substring(position, position + chunkLength);
				int stage = -1;
				while (true) {
					String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					if (stage == 0) {
						values[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
						} else {
							encrypted = values;
							decrypted = new String[26];
							break outer;
						}
					} else {
						values[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = 16;
						position = -1;
					}
					position++;
					chunk = data.substring(position, position + chunkLength);
					stage = 0;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public OutlineRenderer()
	{
		super(decrypt(716719744 ^ 716704970, 0xb3dfa2de7af5afe9L ^ 0x8b8383cdbbc9d212L ^ (seed ^ (0xbcec19b05d5cdd7L ^ 0xbceaef17cdbd842L))), (-589791451 ^ -589791427), Category.DEFAULT);
		long key = seed ^ (0xbcec19b05d5cdd7L ^ 0xbceaef17cdbd842L);
		this.outlineFlag = new BooleanSetting(decrypt(2104436853 ^ 2104435823, 0x230df349fbedf8dL ^ 0x5489fe2d127b6430L ^ key), true);
		this.elements = new ArrayList<>();
		this.viewport = BufferUtils.createIntBuffer(-1400580900 ^ -1400580916);
		this.modelview = BufferUtils.createFloatBuffer(1505640512 ^ 1505640528);
		this.projection = BufferUtils.createFloatBuffer(2080842055 ^ 2080842071);
		this.winPos = BufferUtils.createFloatBuffer(140826022 ^ 140826018);
		this.fillColor = new Color(0, 0, 0, -1715604944 ^ -1715604920).getRGB();
		this.lineColor = Color.BLACK.getRGB();
		String edgeName = decrypt(146058333 ^ 146071340, 0xc9b62fd40c5bbf7fL ^ 0x85a525306e26fbb1L ^ key);
		String edgeDefault = decrypt(557419932 ^ 557423502, 0x3fab0f4ba0fa6b4aL ^ 0x3c77989457c64af2L ^ key);
		String[] edgeOptions = { decrypt(-618522252 ^ -618514997, 0xa2cdc768bd429fb9L ^ 0xbe5119af312d04a7L ^ key), decrypt(-1673483058 ^ -1673482264, 0x70ed31e303903cc2L ^ 0x324967059d060854L ^ key) };
		this.edgeGroup = new ModeSetting(edgeName, edgeDefault, edgeOptions);
		this.fillFlag = new BooleanSetting(decrypt(-1648191389 ^ -1648180059, 0x454bd3ed32e57502L ^ 0x43c060e4cf329e62L ^ key), true);
		this.depthFlag = new BooleanSetting(decrypt(1843402347 ^ 1843421191, 0x4eed75bb69f14a2eL ^ 0x3da2a47415670bebL ^ key), true);
		this.labelFlag = new BooleanSetting(decrypt(1072421733 ^ 1072428238, 0xcaafb7725a084fd1L ^ 0xd0d2c5d030a4d7d5L ^ key), false);
		this.cullFlag = new BooleanSetting(decrypt(-886650105 ^ -886647481, 0xaa1ffb31088a7586L ^ 0xa96197054d835c63L ^ key), false);
		this.xrayFlag = new BooleanSetting(decrypt(1966868124 ^ 1966892644, 0x96918aed2893e0ecL ^ 0xfe01a6b9881b37a8L ^ key), false);
		String labelName = decrypt(-1771779563 ^ -1771775118, 0x788c913d021c9618L ^ 0x1dddb98776c30c4L ^ key);
		String labelDefault = decrypt(1108487793 ^ 1108505638, 0xe8c50be141ed89f9L ^ 0xb2a1dd8c8ff6640dL ^ key);
		String[] labelOptions = { decrypt(885696806 ^ 885699091, 0x54933a5bbfa3218dL ^ 0x19a80b736a6f8d14L ^ key), decrypt(-1518137646 ^ -1518111450, 0x1170ab38847caef5L ^ 0x5d0f3db1863be2b8L ^ key), decrypt(1700559630 ^ 1700538841, 0x196464ab977350dcL ^ 0x78d38f8187f35abL ^ key) };
		this.labelGroup = new ModeSetting(labelName, labelDefault, labelOptions);
		this.alpha = new NumberSetting(decrypt(-1135911635 ^ -1135907979, 0xf0c859e0a3914cddL ^ 0xaf5cb4ee7b9a4d3bL ^ key), 30.0, 1.0, 100.0, 1.0);
		this.red = new NumberSetting(decrypt(725183897 ^ 725182151, 0x19aa418e4397d266L ^ 0x1c2d93b5b1916e85L ^ key), 1.0, 1.0, 255.0, 1.0);
		this.green = new NumberSetting(decrypt(-1874386724 ^ -1874393029, 0xe1cd6fd30cf037cbL ^ 0xa06b6abe9ae2a887L ^ key), 1.0, 1.0, 255.0, 1.0);
		this.blue = new NumberSetting(decrypt(-737985451 ^ -737973402, 0x6842f44157d2e1e9L ^ 0x35dcd80ded400160L ^ key), 1.0, 1.0, 255.0, 1.0);
		this.lineFlag = new BooleanSetting(decrypt(-25893387 ^ -25902982, 0xba90a914894aafedL ^ 0x989d14047915bdcaL ^ key), true);
		this.glowFlag = new BooleanSetting(decrypt(663571195 ^ 663572981, 0x47bf97716eccd1ccL ^ 0x76bdfe3faf7efd60L ^ key), false);
		this.textFlag = new BooleanSetting(decrypt(-1315851519 ^ -1315857322, 0x58ad24b3bcd68228L ^ 0x2c4c00ebd83a1ad2L ^ key), false);
		this.boxFlag = new BooleanSetting(decrypt(-18640672 ^ -18631667, 0xd19f10322c12f8edL ^ 0xa8b79cb962e2eba4L ^ key), false);
		this.addSettings(new Setting[] { this.outlineFlag, this.edgeGroup, this.fillFlag, this.depthFlag, this.labelFlag, this.cullFlag, this.xrayFlag, this.labelGroup, this.alpha, this.red, this.green, this.blue, this.lineFlag, this.glowFlag, this.textFlag, this.boxFlag });
	}

	private strictfp boolean isVisible(Element element) {
		if ((element == mc.player && (!lineFlag.isEnabled() || mc.settings.thirdPersonView == 0)) || element.hidden) {
			return false;
		}
		if (!labelFlag.isEnabled() && element.isInvisible()) {
			return false;
		}
		if (xrayFlag.isEnabled() && (element instanceof ItemEntity) && mc.player.distanceTo(element) < 10.0F) {
			return true;
		}
		if (textFlag.isEnabled() && element instanceof Highlight) {
			return true;
		}
		if (depthFlag.isEnabled() && element instanceof Marker) {
			return true;
		}
		if (!glowFlag.isEnabled()) {
			return false;
		}
		return element instanceof Wire || element instanceof Solid || element instanceof Ghost || element instanceof Tinted;
	}

	private strictfp boolean isAccepted(Marker marker) {
		return Filter.accepts(marker);
	}

	private strictfp void collectElements() {
		elements.clear();
		List worldElements = mc.world.elements;
		int i = 0;
		int size = worldElements.size();
		while (i < size) {
			Element element = (Element) worldElements.get(i);
			if (isVisible(element)) {
				elements.add(element);
			}
			i++;
		}
	}

	// Projects a camera-relative point to screen space, or null when it cannot be projected.
	private strictfp Vector3d project(int scale, double x, double y, double z) {
		GL11.glGetFloat(-2022293139 ^ -2022290741, modelview);
		GL11.glGetFloat(1226206923 ^ 1226204524, projection);
		GL11.glGetInteger(-1703761634 ^ -1703763268, viewport);
		if (GLU.gluProject((float) x, (float) y, (float) z, modelview, projection, viewport, winPos)) {
			return new Vector3d(winPos.get(0) / scale, (Display.getHeight() - winPos.get(1)) / scale, winPos.get(2));
		}
		return null;
	}

	@Override
	public strictfp void render(Event frame) {
		long key = seed ^ (0x68140dff2a3bd4d8L ^ 0x68140c385cbfbc3dL);
		if (!(frame instanceof Render2DEvent)) {
			return;
		}
		GL11.glPushMatrix();
		this.collectElements();
		float partial = mc.timer.partialTicks;
		ScaledResolution layout = ((Render2DEvent) frame).resolution;
		int size = layout.getScaleFactor();
		double scale = size / Math.pow(size, 2.0);
		GL11.glScaled(scale, scale, scale);
		int lineColor = this.lineColor;
		int fillColor = this.fillColor;
		float padding = 0.65F;
		Camera camera = mc.camera();
		GameRenderer painter = GameClient.renderer;
		boolean outline = this.outlineFlag.isEnabled();
		boolean fill = this.fillFlag.isEnabled();
		boolean box = this.boxFlag.isEnabled();
		if (this.cullFlag.isEnabled()) {
			this.glowFlag.setValue(true);
			this.textFlag.setValue(true);
		}
		int count = this.elements.size();
		for (int i = 0; i < count; i++) {
			Element element = (Element) this.elements.get(i);
			if (!isVisible(element) || !RenderUtil.isInView(element)) {
				continue;
			}
			double renderX = RenderUtil.interpolate(element.posX, element.prevPosX, partial);
			double renderY = RenderUtil.interpolate(element.posY, element.prevPosY, partial);
			double renderZ = RenderUtil.interpolate(element.posZ, element.prevPosZ, partial);
			double halfWidth = element.width / 1.5;
			double height = element.height;
			double heightOffset = element.isCrouching() ? -0.3 : 0.2;
			BoundingBox bounds = new BoundingBox(renderX - halfWidth, renderY, renderZ - halfWidth, renderX + halfWidth, renderY + (height + heightOffset), renderZ + halfWidth);
			Vector3d[] corners = {
					new Vector3d(bounds.minX, bounds.minY, bounds.minZ),
					new Vector3d(bounds.minX, bounds.maxY, bounds.minZ),
					new Vector3d(bounds.maxX, bounds.minY, bounds.minZ),
					new Vector3d(bounds.maxX, bounds.maxY, bounds.minZ),
					new Vector3d(bounds.minX, bounds.minY, bounds.maxZ),
					new Vector3d(bounds.minX, bounds.maxY, bounds.maxZ),
					new Vector3d(bounds.maxX, bounds.minY, bounds.maxZ),
					new Vector3d(bounds.maxX, bounds.maxY, bounds.maxZ) };
			List cornerList = Arrays.asList(corners);
			painter.setupWorld(partial, 0);
			Vector4d screen = null;
			int cornerCount = cornerList.size();
			for (int j = 0; j < cornerCount; j++) {
				Vector3d corner = (Vector3d) cornerList.get(j);
				Vector3d projected = project(size, corner.x - camera.x, corner.y - camera.y, corner.z - camera.z);
				if (projected != null && projected.z >= 0.0 && projected.z < 1.0) {
					if (screen == null) {
						screen = new Vector4d(projected.x, projected.y, projected.z, 0.0);
					}
					screen.x = Math.min(projected.x, screen.x);
					screen.y = Math.min(projected.y, screen.y);
					screen.z = Math.max(projected.x, screen.z);
					screen.w = Math.max(projected.y, screen.w);
				}
			}
			if (screen == null) {
				continue;
			}
			painter.setupOverlay(layout.getWidth(), layout.getHeight());
			double x = screen.x;
			double y = screen.y;
			double z = screen.z;
			double w = screen.w;
			int colorOffset = 0;
			if (this.labelGroup.is(decrypt(-2114099604 ^ -2114123554, 0xaba6136b99f4fd62L ^ 0xdccb6f914540d918L ^ key))) {
				this.color = new Color((int) this.red.getValue(), (int) this.green.getValue(), (int) this.blue.getValue());
			}
			if (this.labelGroup.is(decrypt(-1699992189 ^ -1699981705, 0x12a2ff38dafd11c4L ^ 0x5edd071cd73020f9L ^ key))) {
				this.color = ColorUtil.rainbow((1100139841 ^ 1100139881) * colorOffset, (int) this.alpha.getValue(), 0.5F, 1.0F, 0.8F);
			}
			if (this.labelGroup.is(decrypt(1148537044 ^ 1148538563, 0x8e0961c29b7ea9aL ^ 0x381131fb06882653L ^ key))) {
				this.color = ColorUtil.cycle((-1766280348 ^ -1766280372) * colorOffset, (int) this.alpha.getValue());
			}
			int rgb = this.color.getRGB();
			if (outline) {
				if (this.edgeGroup.is(decrypt(-218170845 ^ -218179940, 0x7cb5bb789f0e0023L ^ 0x60290b121cebe64dL ^ key))) {
					RenderUtil.drawRect(x - 1.0, y, x + 0.5, w + 0.5, lineColor);
					RenderUtil.drawRect(x - 1.0, y - 0.5, z + 0.5, y + 0.5 + 0.5, lineColor);
					RenderUtil.drawRect(z - 0.5 - 0.5, y, z + 0.5, w + 0.5, lineColor);
					RenderUtil.drawRect(x - 1.0, w - 0.5 - 0.5, z + 0.5, w + 0.5, lineColor);
					RenderUtil.drawRect(x - 0.5, y, x + 0.5 - 0.5, w, rgb);
					RenderUtil.drawRect(x, w - 0.5, z, w, rgb);
					RenderUtil.drawRect(x - 0.5, y, z, y + 0.5, rgb);
					RenderUtil.drawRect(z - 0.5, y, z, w, rgb);
				} else {
					RenderUtil.drawRect(x + 0.5, y, x - 1.0, y + (w - y) / 4.0 + 0.5, lineColor);
					RenderUtil.drawRect(x - 1.0, w, x + 0.5, w - (w - y) / 4.0 - 0.5, lineColor);
					RenderUtil.drawRect(x - 1.0, y - 0.5, x + (z - x) / 3.0 + 0.5, y + 1.0, lineColor);
					RenderUtil.drawRect(z - (z - x) / 3.0 - 0.5, y - 0.5, z, y + 1.0, lineColor);
					RenderUtil.drawRect(z - 1.0, y, z + 0.5, y + (w - y) / 4.0 + 0.5, lineColor);
					RenderUtil.drawRect(z - 1.0, w, z + 0.5, w - (w - y) / 4.0 - 0.5, lineColor);
					RenderUtil.drawRect(x - 1.0, w - 1.0, x + (z - x) / 3.0 + 0.5, w + 0.5, lineColor);
					RenderUtil.drawRect(z - (z - x) / 3.0 - 0.5, w - 1.0, z + 0.5, w + 0.5, lineColor);
					RenderUtil.drawRect(x, y, x - 0.5, y + (w - y) / 4.0, rgb);
					RenderUtil.drawRect(x, w, x - 0.5, w - (w - y) / 4.0, rgb);
					RenderUtil.drawRect(x - 0.5, y, x + (z - x) / 3.0, y + 0.5, rgb);
					RenderUtil.drawRect(z - (z - x) / 3.0, y, z, y + 0.5, rgb);
					RenderUtil.drawRect(z - 0.5, y, z, y + (w - y) / 4.0, rgb);
					RenderUtil.drawRect(z - 0.5, w, z, w - (w - y) / 4.0, rgb);
					RenderUtil.drawRect(x, w - 0.5, x + (z - x) / 3.0, w, rgb);
					RenderUtil.drawRect(z - (z - x) / 3.0, w - 0.5, z - 0.5, w, rgb);
				}
			}
			colorOffset++;
			boolean labeled = element instanceof LivingEntity;
			if (labeled && fill) {
				LivingEntity target = (LivingEntity) element;
				float amount = target.getHealth();
				float maxAmount = target.getMaxHealth();
				if (amount > maxAmount) {
					amount = maxAmount;
				}
				double amountHeight = (w - y) * (amount / maxAmount);
				RenderUtil.drawRect(x - 3.5, y - 0.5, x - 1.5, w + 0.5, fillColor);
				if (amount > 0.0F) {
					int amountColor;
					if (target.getHealth() > 15.0F) {
						amountColor = 1372755075 ^ -1365285928;
					} else if (target.getHealth() > 10.0F) {
						amountColor = 2084822994 ^ -2085476193;
					} else if (target.getHealth() > 7.0F) {
						amountColor = 2018648684 ^ -2019186911;
					} else {
						amountColor = 1860510106 ^ -1861061673;
					}
					RenderUtil.drawRect(x - 3.0, w, x - 2.0, w - amountHeight, amountColor);
					float ratio = target.getAbsorptionAmount();
					if (ratio > 0.0F) {
						RenderUtil.drawRect(x - 3.0, w, x - 2.0, w - (w - y) / 6.0 * ratio / 2.0, new Color(Theme.active.lineColor()).getRGB());
					}
				}
			}
			if (!box) {
				continue;
			}
			if (labeled) {
				float speed = ((LivingEntity) element).getArmorValue();
				double speedWidth = (z - x) * speed / 20.0;
				RenderUtil.drawRect(x - 0.5, w + 1.5, x - 0.5 + z - x + 1.0, w + 1.5 + 2.0, fillColor);
				if (speed > 0.0F) {
					RenderUtil.drawRect(x, w + 2.0, x + speedWidth, w + 3.0, -1446112398 ^ -1456345971);
				}
			} else if (element instanceof ItemEntity) {
				ItemStack meter = ((ItemEntity) element).getEntityItem();
				if (meter.isItemStackDamageable()) {
					int capacity = meter.getMaxDamage();
					double progressWidth = (z - x) * (float) (capacity - meter.getItemDamage()) / capacity;
					RenderUtil.drawRect(x - 0.5, w + 1.5, x - 0.5 + z - x + 1.0, w + 1.5 + 2.0, fillColor);
					RenderUtil.drawRect(x, w + 2.0, x + progressWidth, w + 3.0, -1670705118 ^ -1667960867);
				}
			}
		}
		GlState.resetColor();
		painter.setupOverlay(layout.getWidth(), layout.getHeight());
		GL11.glPopMatrix();
	}

	// Modified UTF-8 style decoding of the decrypted bytes.
	private static strictfp String decode(byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		char[] chars = new char[length];
		int i = 0;
		while (i < length) {
			int first = 0xFF & bytes[i];
			if (first < 0xC0) {
				chars[count++] = (char) first;
			} else if (first < 0xE0) {
				char high = (char) ((char) (first & 0x1F) << 6);
				i++;
				chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
			} else if (i < length - 2) {
				char high = (char) ((char) (first & 0x0F) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
				i++;
				chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
			}
			i++;
		}
		return new String(chars, 0, count);
	}

	// Decrypts the table entry selected by id and key, caching the result.
	private static strictfp String decrypt(int id, long key) {
		try {
			int index = id ^ (int) (key & 0x7FFF) ^ 0x2AC0;
			if (decrypted[index] == null) {
				Object[] state;
				try {
					Long threadId = Thread.currentThread().getId();
					state = (Object[]) ciphers.get(threadId);
					if (state == null) {
						state = new Object[3];
						state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						state[1] = SecretKeyFactory.getInstance("DES");
						state[2] = new IvParameterSpec(new byte[8]);
						ciphers.put(threadId, state);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment5323", e);
				}
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
				((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
				byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
				decrypted[index] = decode(((Cipher) state[0]).doFinal(bytes));
			}
			return decrypted[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
