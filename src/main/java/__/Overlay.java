/*
 * Draws a panel about the combat module's current target on each 2D render event. The panel can
 * show the target's name, health, distance, a coloured health bar, its equipped items and a
 * rendered model, laid out by the selected mode. The constructor builds a layout mode, a bar mode
 * and five on/off settings. Every label and every mode name the draw code compares against comes
 * from a linkedString call. Each such call lazily links a call site through bootstrap and caches
 * it in a Linkage cell, while decryptString turns an index and key into text using the table the
 * static initializer fills.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import mod.core.Module;
import mod.core.Setting;
import mod.core.ModeSetting;
import client.BooleanSetting;
import mod.core.Event;
import mod.core.Render2DEvent;
import mod.core.Client;
import client.TextRenderer;
import game.LivingEntity;
import game.ItemStack;
import client.Fonts;
import client.ScaledResolution;
import mod.core.RenderUtil;
import client.InventoryScreen;

/**
 * Module in the RENDER category whose drawing all happens in onEvent. Every setting field is
 * assigned once in the constructor, which by language rules finishes before any event can reach
 * the instance.
 */
public final class Overlay extends Module {

	/**
	 * Gates both the coloured health bar and, in one mode, the backing rectangle drawn beneath it.
	 */
	transient BooleanSetting showHealthBar;
	public static transient boolean tamperFlag;
	/**
	 * Base key for string lookups, obtained once from Bootstrap2 for this class. Each method XORs
	 * it with its own constant to get the local key it passes on. As a static field initializer
	 * placed above the static block, it is assigned before that block reads it.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0x53851f27684c11bL ^ 0xf263f72500b7eccaL,
			0xbe4043ae9d715964L ^ 0x6b35982c1a92d0f4L, MethodHandles.lookup().lookupClass())
			.update(0x58294b00ce32caafL ^ 0x5829d5dba1907e71L);
	/**
	 * Per-slot cache of decoded strings, allocated at the end of the static block. A null entry
	 * means decryptString has not yet produced that slot.
	 */
	private static transient String[] decodedCache;
	transient ModeSetting barMode;
	/**
	 * Maps a thread id to an array holding that thread's cipher, key factory and IV, so those
	 * objects are built once per thread instead of on every lookup.
	 */
	private static transient Map cipherCache = new HashMap<>((int) ((long) -2061148655 ^ -2061148644));
	transient BooleanSetting showHealth;
	transient BooleanSetting showArmor;
	transient BooleanSetting showName;
	transient BooleanSetting showDistance;
	transient ModeSetting mode;
	/**
	 * Table filled by the static block. decryptString decrypts the entry at a slot again on first
	 * use and caches the result under the same slot in decodedCache.
	 */
	private static transient String[] encodedStrings;

	// Decrypts the string table once at class load
	static {
		try {
			// Local key for this block, derived from cipherKey. It is split into DES key bytes
			// with the same shift pattern that decryptString uses.
			long key = cipherKey ^ (0x400a0535d3431182L ^ 0x400a4711dff8b77fL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int cipherMode = (int) ((long) 143431847 ^ 143431845);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) -1211350112 ^ -1211350104)];
			// The first key byte comes from one fixed right shift. The loop fills the rest by
			// shifting the key left by an amount that grows with the index and then right by a
			// fixed amount, so each byte takes a different slice of the long.
			keyBytes[(int) ((long) 1527581860 ^ 1527581860)] = (byte) (int) (key >>> (int) ((long) 1180038653 ^ 1180038597));
			int keyIndex = (int) ((long) -952611707 ^ -952611708);
			while (keyIndex < (int) ((long) 1897020020 ^ 1897020028)) {
				keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) -376120343 ^ -376120351)
						>>> (int) ((long) 962447373 ^ 962447413));
				keyIndex++;
			}
			// The cipher is initialised once here and reused for every chunk. doFinal returns a
			// Cipher to its initialised state, so each chunk is decrypted independently with the
			// same key and IV.
			cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -241491752 ^ -241491760)]));
			String[] strings = new String[(int) ((long) -706132059 ^ -706132036)];
			int count = (int) ((long) 1539273067 ^ 1539273067);
			String data = "";
			int length = ""
					.length();
			int chunkLength = (int) ((long) -233252314 ^ -233252298);
			int offset = (int) ((long) -2106362512 ^ 2106362511);
			// Reads length-prefixed chunks: the char just before each chunk holds its length, and
			// offset is moved past that char before slicing. The pass value decides what happens
			// when a data segment runs out. Pass 0 publishes the table and leaves the loop, while
			// any other pass loads a second segment and keeps reading.
			outer: while (true) {
				offset++;
				String chunk = data.substring(offset, offset + chunkLength);
				int pass = (int) ((long) -198176071 ^ 198176070);
				while (true) {
					// ISO-8859-1 maps each char of the chunk to exactly one byte, so the stored
					// chars come back as the cipher's input bytes. Interning makes equal decoded
					// strings share one instance.
					String decoded = wrapBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (pass) {
						case 0:
							strings[count++] = decoded;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								break;
							}
							// The table is published and decodedCache is allocated only on this
							// exit, after the last chunk has been stored, so the table is complete
							// when it becomes visible.
							encodedStrings = strings;
							decodedCache = new String[(int) ((long) -1828650368 ^ -1828650343)];
							break outer;
						default:
							strings[count++] = decoded;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								continue outer;
							}
							// Switches to a second data segment with its own first chunk length
							// and start offset. After the switch, reading continues in the inner
							// loop.
							data = "";
							length = ""
									.length();
							chunkLength = (int) ((long) 1145078244 ^ 1145078260);
							offset = (int) ((long) -181966215 ^ 181966214);
							break;
					}
					offset++;
					chunk = data.substring(offset, offset + chunkLength);
					pass = (int) ((long) -845346307 ^ -845346307);
				}
			}
		} catch (Throwable thrown) {
			// rethrow passes the original throwable on without a checked declaration. The JVM then
			// fails class initialisation with it, wrapping it in ExceptionInInitializerError
			// unless it is an Error.
			throw rethrow(thrown);
		}
	}

	/**
	 * Acts only on a Render2DEvent, and only while the combat module is enabled and has a target.
	 * It first picks layout numbers from the mode, and for one mode also from the count of enabled
	 * text lines. It then draws in a fixed order: background, items, name, bar, health text,
	 * distance text and finally the entity model, so later draws can cover earlier ones.
	 */
	@Override
	public strictfp void onEvent(final Event event) {
		// Local key shared by every string lookup in this method.
		long key = cipherKey ^ (0x674c742ba6902da7L ^ 0x674c6178b758ad79L);
		if (!(event instanceof Render2DEvent)) {
			return;
		}
		// Layout values start at zero. A mode that does not set one leaves it at zero, which puts
		// that element right at the scaled width or height, because positions are subtracted from
		// those sizes.
		int boxWidth = 0;
		int boxHeight = 0;
		int entityY = 0;
		int itemY = 0;
		int entityScale = 0;
		int itemX = 0;
		int entityX = 0;
		int itemSpacing = 0;
		int healthTextX = 0;
		int distanceTextX = 0;
		int healthTextY = 0;
		int distanceTextY = 0;
		int nameX = 0;
		int nameY = 0;
		float barScale = 0.0F;
		// The target is read before the enabled check. The null check below reads the field again,
		// but the drawing code uses this local copy.
		LivingEntity target = Client.combat.target;
		if (!Client.combat.isEnabled()) {
			return;
		}
		if (Client.combat.target != null) {
			// Most positions below are computed by subtracting offsets from this resolution's
			// scaled width and height.
			ScaledResolution resolution = ((Render2DEvent) event).resolution;
			// boxYOffset, barX and barY get defaults here. Only some modes and bar modes override
			// the bar position.
			int boxYOffset = (int) ((long) 1477805341 ^ 1477805510);
			int barY = (int) ((long) 437914351 ^ 437914351);
			TextRenderer valueFont = Fonts.regular;
			TextRenderer nameFont = Fonts.regular;
			int barX = (int) ((long) -143600222 ^ -143600628);
			// Layout values depend on the selected mode
			if (mode.is(linkedString0((int) ((long) 1570203372 ^ 1570200000),
					0x2f7b298525d6fa6L ^ 0x3dae9f25b66cc181L ^ key))) {
				boxWidth = (int) ((long) -286125965 ^ -286126057);
				boxHeight = (int) ((long) -1291178643 ^ -1291178666);
				entityScale = (int) ((long) -1343711048 ^ -1343711061);
				entityY = (int) ((long) 192632269 ^ 192632191);
				itemY = (int) ((long) 533159525 ^ 533159641);
				itemX = (int) ((long) 1440247831 ^ 1440248247);
				// With barScale 5.0, a health of 20 gives a bar 20 × 5.0 = 100 units wide, and 10
				// health gives 50.
				barScale = 5.0F;
				entityX = (int) ((long) -1076696877 ^ -1076696756);
				itemSpacing = (int) ((long) 132574330 ^ 132574315);
				healthTextX = (int) ((long) 634814535 ^ 634814767);
				distanceTextX = (int) ((long) 2061189884 ^ 2061190038);
				healthTextY = (int) ((long) 1620242299 ^ 1620242352);
				distanceTextY = (int) ((long) 2071631193 ^ 2071631257);
				nameX = (int) ((long) -1112645181 ^ -1112645452);
				nameY = (int) ((long) -2044304513 ^ -2044304470);
			}
			if (mode.is(linkedString1((int) ((long) -29948208 ^ -29934119),
					0xdce7ea014584ff73L ^ 0xd0dfd92401e9d57fL ^ key))) {
				// This mode also switches both fonts; the line-count step further down can change
				// them again.
				valueFont = Fonts.alternate;
				nameFont = Fonts.alternate;
				boxWidth = (int) ((long) 2031936878 ^ 2031937016);
				boxHeight = (int) ((long) 1636192334 ^ 1636192286);
				entityScale = (int) ((long) 732525199 ^ 732525230);
				entityY = (int) ((long) -930214410 ^ -930214555);
				itemY = (int) ((long) -1652332 ^ -1652419);
				itemX = (int) ((long) -1235007906 ^ -1235007521);
				// A larger bar scale, so 20 health gives 20 × 7.5 = 150 units.
				barScale = 7.5F;
				entityX = (int) ((long) 1584641882 ^ 1584641743);
				itemSpacing = (int) ((long) 803972108 ^ 803972121);
				healthTextX = (int) ((long) 1786202881 ^ 1786202682);
				healthTextY = (int) ((long) -2059685761 ^ -2059685701);
				distanceTextX = (int) ((long) 2083236456 ^ 2083236648);
				distanceTextY = (int) ((long) -712064937 ^ -712064797);
				nameX = (int) ((long) -1154318054 ^ -1154318247);
				nameY = (int) ((long) -641339360 ^ -641339149);
			}
			if (mode.is(linkedString2((int) ((long) 690888660 ^ 690882435),
					0x9c512bc8f9222170L ^ 0x83324b3344c02834L ^ key))) {
				// This mode places the bar and both value lines from a fraction of the scaled size
				// plus an offset, so they move when the window is resized. Its box, item and
				// entity values stay at zero.
				barY = resolution.getScaledHeight() / (int) ((long) -1156769524 ^ -1156769522)
						+ (int) ((long) -1435168094 ^ -1435168118);
				barX = resolution.getScaledWidth() / (int) ((long) -766019353 ^ -766019355)
						+ (int) ((long) 1889580219 ^ 1889580172);
				barScale = 5.0F;
				healthTextX = resolution.getScaledWidth() / (int) ((long) 1925259999 ^ 1925259997)
						- (int) ((long) -1125886066 ^ -1125886064);
				healthTextY = resolution.getScaledHeight() / (int) ((long) -364373955 ^ -364373953)
						+ (int) ((long) -2007336273 ^ -2007336271);
				distanceTextX = resolution.getScaledWidth() / (int) ((long) -1948500599 ^ -1948500597)
						+ (int) ((long) -1057646239 ^ -1057646270);
				distanceTextY = resolution.getScaledHeight() / (int) ((long) -1088701546 ^ -1088701548)
						+ (int) ((long) 1119087226 ^ 1119087204);
			}
			// Number of enabled text lines
			int lineCount = (int) ((long) -855339344 ^ -855339344);
			if (showName.isEnabled()) {
				lineCount++;
			}
			if (showHealth.isEnabled()) {
				lineCount++;
			}
			if (showDistance.isEnabled()) {
				lineCount++;
			}
			// True for either of two modes. The rounded background box is drawn only when it is
			// true, using the boxWidth and boxHeight chosen above.
			Boolean drawBackground = mode.is(linkedString3((int) ((long) -563539994 ^ -563530513),
					0xc9ba5ed333c149b6L ^ 0xc5826df677ac63baL ^ key))
					|| mode.is(linkedString4((int) ((long) 1528764664 ^ 1528768468),
							0x6b9220b61cf30572L ^ 0x54cb0d0bf8c2ab55L ^ key));
			if (mode.is(linkedString5((int) ((long) 20112268 ^ 20110496),
					0x5008afb989b0dd0fL ^ 0x6f5182046d817328L ^ key))) {
				// For one mode, text placement depends on how many lines are shown. With one line
				// the texts move and the name switches font. With two lines the health line's
				// height depends on whether the name is one of them; for example, name plus
				// distance takes the first healthTextY. Zero or three lines keep the mode's
				// layout.
				switch (lineCount) {
					case 1:
						valueFont = Fonts.alternate;
						nameFont = Fonts.accent;
						healthTextY = (int) ((long) -1194235605 ^ -1194235424);
						distanceTextX = (int) ((long) -1262912601 ^ -1262912810);
						nameY = (int) ((long) -2035171107 ^ -2035171310);
						nameX = (int) ((long) 1634846520 ^ 1634846276);
						break;
					case 2:
						valueFont = Fonts.alternate;
						nameFont = Fonts.alternate;
						if (showName.isEnabled()) {
							healthTextY = (int) ((long) -1103941141 ^ -1103941336);
						} else {
							healthTextY = (int) ((long) -3702551 ^ -3702725);
						}
						nameX = (int) ((long) 603649207 ^ 603649483);
						distanceTextX = (int) ((long) 1901195047 ^ 1901194838);
						break;
					default:
						break;
				}
			}
			// Without armour the box gets a fixed height instead of the mode's. This has to run
			// before the bar-mode step, which subtracts boxHeight.
			if (!showArmor.isEnabled()) {
				boxHeight = (int) ((long) 1967012816 ^ 1967012834);
			}
			if (mode.is(linkedString6((int) ((long) -313106470 ^ -313106186),
					0x87da8bec50760fdcL ^ 0xb883a651b447a1fbL ^ key))) {
				if (barMode.is(linkedString7((int) ((long) 2090395081 ^ 2090382641),
						0x67bd3724383dcc1eL ^ 0x4d8ff2f68840deeL ^ key))) {
					barY = (int) ((long) -991701848 ^ -991701901);
				} else if (barMode.is(linkedString8((int) ((long) -2095893815 ^ -2095896743),
						0x3a647e8f12c67b09L ^ 0x5521d8cb5651ff99L ^ key))) {
					// Uses boxHeight as set so far, including the armour override above. The
					// equipment check further down changes boxHeight only after this value is
					// taken.
					barY = (int) ((long) 239822792 ^ 239822638) - boxHeight;
				}
			}
			if (mode.is(linkedString9((int) ((long) 1901918835 ^ 1901904250),
					0xbca64ba104e5b46cL ^ 0xb09e788440889e60L ^ key))) {
				if (barMode.is(linkedString10((int) ((long) 1205071644 ^ 1205059556),
						0xaf5e66242a2e779dL ^ 0xcc3bae2f7a97b66dL ^ key))) {
					barY = (int) ((long) -621460247 ^ -621460430);
				} else if (barMode.is(linkedString11((int) ((long) -1580184993 ^ -1580179505),
						0x8e7d47d218b999a0L ^ 0xe138e1965c2e1d30L ^ key))) {
					barY = (int) ((long) 1036267717 ^ 1036267592);
				}
			}
			if (mode.is(linkedString12((int) ((long) 1747610853 ^ 1747612850),
					0xf6d8e3077b93df1fL ^ 0xe9bb83fcc671d65bL ^ key))) {
				// In this mode the target's name is also drawn at a spot derived from the scaled
				// size, separate from the optional name line drawn later.
				Fonts.alternate.drawString("" + target.getName(),
						resolution.getScaledWidth() / (int) ((long) -566664138 ^ -566664140),
						resolution.getScaledHeight() / (int) ((long) -354127399 ^ -354127397)
								- (int) ((long) 517244500 ^ 517244485),
						(int) ((long) -798127823 ^ 798127822));
			}
			String healthPrefix;
			// The prefix is chosen by the first threshold the health exceeds: above 15, above 10,
			// above 7, otherwise the last. For example, 12.0 fails the first test and takes the
			// second. Exactly 15.0 also takes the second, because the tests are strict.
			if (target.getHealth() > 15.0F) {
				healthPrefix = linkedString13((int) ((long) 1308194764 ^ 1308169858),
						0xa09b013774619480L ^ 0xb50da360365964c1L ^ key);
			} else if (target.getHealth() > 10.0F) {
				healthPrefix = linkedString14((int) ((long) -1331560817 ^ -1331567449),
						0xb528eb6cd3bdfa48L ^ 0x91354077aace717cL ^ key);
			} else if (target.getHealth() > 7.0F) {
				healthPrefix = linkedString15((int) ((long) 1384785865 ^ 1384788505),
						0x8c75383f7624c2d7L ^ 0xe2e95c9409b04612L ^ key);
			} else {
				healthPrefix = linkedString16((int) ((long) -1699969528 ^ -1699963911),
						0x84d0e90ba6bea78bL ^ 0xcc5023d6dab3ab76L ^ key);
			}
			int barColor;
			// Uses the same thresholds as the prefix, so the bar colour and the text prefix fall
			// in the same band for the same health.
			if (target.getHealth() > 15.0F) {
				barColor = (int) ((long) -2146776788 ^ 2135375479);
			} else if (target.getHealth() > 10.0F) {
				barColor = (int) ((long) 230813355 ^ -231728666);
			} else if (target.getHealth() > 7.0F) {
				barColor = (int) ((long) 1965322843 ^ -1965820138);
			} else {
				barColor = (int) ((long) -540733711 ^ 540171452);
			}
			// The health text shows the nearest whole number: 7.5 rounds to 8 and 7.4 to 7.
			int roundedHealth = Math.round(target.getHealth());
			// Rounds the distance to one decimal: 3.47 × 10 = 34.7, which rounds to 35, and 35 /
			// 10 gives 3.5.
			float distance = Math.round(mc.player.getDistanceToEntity((Entity) target) * 10.0F) / 10.0F;
			// Records only whether any slot holds an item. It stays false when showArmor is off,
			// so the fixed-height rule below can apply in that case too.
			boolean hasEquipment = false;
			if (showArmor.isEnabled()) {
				for (int slot = 0; slot < (int) ((long) 97830873 ^ 97830876); slot++) {
					if (target.getEquipment(slot) != null) {
						hasEquipment = true;
					}
				}
			}
			// In one mode, no equipment sets another fixed box height. This runs after the bar
			// position was computed, so only the background box uses the new value.
			if (!hasEquipment && mode.is(linkedString17((int) ((long) 1557847263 ^ 1557849075),
					0x66ef526362719b7dL ^ 0x59b67fde8640355aL ^ key))) {
				boxHeight = (int) ((long) 660584393 ^ 660584443);
			}
			if (drawBackground.booleanValue()) {
				RenderUtil.setColor((int) ((long) -1600829299 ^ 1066748045));
				// The box is anchored by subtracting a fixed offset and boxYOffset from the scaled
				// width and height.
				RenderUtil.drawRoundedRect(resolution.getScaledWidth() - (int) ((long) 1986656803 ^ 1986657165),
						resolution.getScaledHeight() - boxYOffset, boxWidth, boxHeight, 2.0F);
			}
			if (showArmor.isEnabled()) {
				// Each non-null slot is drawn at slot × itemSpacing from a fixed start. With
				// spacing s, slot 3 lies 3s to the right of slot 0, and an empty slot leaves a gap
				// rather than shifting later items.
				for (int slot = 0; slot < (int) ((long) 561211619 ^ 561211622); slot++) {
					ItemStack stack = target.getEquipment(slot);
					if (stack != null) {
						stack = target.getEquipment(slot);
						mc.getItemRenderer().renderItemIntoGui(stack, slot * itemSpacing + resolution.getScaledWidth() - itemX,
								resolution.getScaledHeight() - itemY);
					}
				}
			}
			String name = target.getName();
			if (showName.isEnabled()) {
				// The label prefix and the name are drawn as one string, but only the bare name's
				// width is subtracted and then 40 is added back. A name 30 units wide therefore
				// starts 30 units further left than an empty one.
				nameFont.drawStringWithShadow(linkedString18((int) ((long) 692304360 ^ 692310684),
						0x70706bc8a0aa237bL ^ 0x144db3f5eb0ad902L ^ key) + name,
						resolution.getScaledWidth() - nameX - nameFont.getStringWidth(name) + 40.0,
						resolution.getScaledHeight() - nameY, (int) ((long) 730786295 ^ -730786296));
			}
			if (showHealthBar.isEnabled()) {
				if (mode.is(linkedString19((int) ((long) -1120917772 ^ -1120911709),
						0xc213b4d49c5d459eL ^ 0xdd70d42f21bf4cdaL ^ key))) {
					// In one mode a backing rectangle 100 wide and 5.5 tall is drawn first,
					// shifted slightly left and 1.5 up, so the coloured bar sits inside it.
					RenderUtil.setColor((int) ((long) -1056118365 ^ 1577904547));
					RenderUtil.drawRoundedRect(resolution.getScaledWidth() - barX
							- (int) ((long) -1796141615 ^ -1796141613),
							resolution.getScaledHeight() - barY - 1.5, 100.0, 5.5, 2.0F);
				}
				// The band colour is set just before the bar. The bar's width is health times
				// barScale, so it shrinks as the target loses health.
				RenderUtil.setColor(barColor);
				RenderUtil.drawRoundedRect(resolution.getScaledWidth() - barX, resolution.getScaledHeight() - barY,
						target.getHealth() * barScale, 2.0, 1.0F);
			}
			if (showHealth.isEnabled()) {
				// Joins the label, the band prefix and the rounded health into one string, e.g.
				// label + prefix + 12.
				valueFont.drawString(linkedString20((int) ((long) -330506507 ^ -330521626),
						0x3123862b60939a1fL ^ 0x5848e9702527f60aL ^ key) + healthPrefix + roundedHealth,
						resolution.getScaledWidth() - healthTextX, resolution.getScaledHeight() - healthTextY,
						(int) ((long) -1058698176 ^ 1058698175));
			}
			if (showDistance.isEnabled()) {
				// The distance is appended as a float, so it prints with its one decimal, e.g.
				// 3.5.
				valueFont.drawString(linkedString21((int) ((long) -339470186 ^ -339444018),
						0x2c348ef77dc98d22L ^ 0x3a8a189e6ac77a74L ^ key) + distance,
						resolution.getScaledWidth() - distanceTextX, resolution.getScaledHeight() - distanceTextY,
						(int) ((long) 48217045 ^ -48217046));
			}
			// Resets the colour to opaque white after the setColor calls above, before the model
			// is drawn.
			GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
			// The model is drawn last, at entityScale, using the target's own yaw and pitch.
			InventoryScreen.renderModel(resolution.getScaledWidth() - entityX,
					resolution.getScaledHeight() - entityY, entityScale,
					target.rotationYaw, target.rotationPitch, target);
		}
	}

	/**
	 * Returns the string for an encoded index, caching it so later calls for the same slot skip
	 * decryption. The slot is the index XORed with the key's low bits and a constant, so the key
	 * takes part in choosing the slot. On a miss it builds DES key bytes from the key the same way
	 * the static block does, decrypts the table entry and decodes it with wrapBytes.
	 */
	private static final strictfp String decryptString(final int index, final long key) {
		try {
			int slot = index ^ (int) (key & (0x1ed6785268494f52L ^ 0x1ed67852684930adL))
					^ (int) ((long) -138731672 ^ -138711435);
			if (decodedCache[slot] == null) {
				Object[] ciphers;
				// One cipher set per thread
				try {
					Long threadId = Thread.currentThread().getId();
					// The first call on a thread creates that thread's cipher, key factory and IV
					// and stores them under the thread id. Later calls on the same thread reuse
					// them.
					ciphers = (Object[]) cipherCache.get(threadId);
					if (ciphers == null) {
						ciphers = new Object[(int) ((long) 507699861 ^ 507699862)];
						ciphers[(int) ((long) 647219793 ^ 647219793)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(int) ((long) 1770076508 ^ 1770076509)] = SecretKeyFactory.getInstance("DES");
						ciphers[(int) ((long) -746004449 ^ -746004451)] = new IvParameterSpec(new byte[(int) ((long) 1405168048
								^ 1405168056)]);
						cipherCache.put(threadId, ciphers);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment6188", e);
				}
				byte[] keyBytes = new byte[(int) ((long) 779372814 ^ 779372806)];
				keyBytes[(int) ((long) 1468768979 ^ 1468768979)] = (byte) (int) (key >>> (int) ((long) -942276868 ^ -942276924));
				int keyIndex = (int) ((long) -1694592341 ^ -1694592342);
				while (keyIndex < (int) ((long) -1973756187 ^ -1973756179)) {
					keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) -358194034 ^ -358194042)
							>>> (int) ((long) -1037943122 ^ -1037943146));
					keyIndex++;
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				// The cipher is initialised again on every miss, because its key comes from this
				// call's key argument and is not fixed per thread.
				SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 1168582795 ^ 1168582794)]).generateSecret(spec);
				((Cipher) ciphers[(int) ((long) 1565652795 ^ 1565652795)])
						.init((int) ((long) -1466234882 ^ -1466234884), secretKey,
								(IvParameterSpec) ciphers[(int) ((long) 943832207 ^ 943832205)]);
				// ISO-8859-1 turns each stored char back into one byte before decryption.
				byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
				decodedCache[slot] = wrapBytes(((Cipher) ciphers[(int) ((long) 734688492 ^ 734688492)]).doFinal(bytes));
			}
			return decodedCache[slot];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Links a string call site: it reads the int index and long key from arguments and decrypts
	 * once. It then retargets the site to a constant handle, so every later call through the site
	 * returns the same string without decrypting. The first call gets the value directly as its
	 * return.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] arguments) {
		String value = decryptString(((Integer) arguments[(int) ((long) 150589826 ^ 150589826)]).intValue(),
				((Long) arguments[(int) ((long) 1956376660 ^ 1956376661)]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] types = new Class[(int) ((long) -1280079917 ^ -1280079919)];
		types[(int) ((long) -505435751 ^ -505435751)] = int.class;
		types[(int) ((long) 5769105 ^ 5769104)] = long.class;
		// dropArguments makes the constant handle accept and ignore an int and a long, matching
		// the arguments the site is called with.
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 751249874 ^ 751249874), types));
		return value;
	}

	/**
	 * Registers the module with a name, a number and the RENDER category, then builds every
	 * setting with labels from string lookups and adds them. The key expression is written out
	 * again inside the super call because a local cannot be declared before super runs.
	 */
	public Overlay() {
		super(linkedString22((int) ((long) 1870408146 ^ 1870415102), 0x78820c3d29c7dd48L ^ 0x78997f68b6f3cd3eL
				^ (cipherKey ^ (0xb99dd85843f2ef57L ^ 0xb99da5ba419c83d0L))),
				(int) ((long) 128319373 ^ 128319381), Module.Category.RENDER);
		long key = cipherKey ^ (0xb99dd85843f2ef57L ^ 0xb99da5ba419c83d0L);
		String modeName = linkedString23((int) ((long) 456223806 ^ 456212770), 0x362585aa63974001L ^ 0x766d21cfeff21045L ^ key);
		String modeDefault = linkedString24((int) ((long) 444023860 ^ 444021396), 0x11f97b4208d1c9d4L ^ 0x64916ff46f474a27L ^ key);
		String[] modeOptions = new String[(int) ((long) -1997984356 ^ -1997984353)];
		modeOptions[(int) ((long) -804988057 ^ -804988057)] = linkedString25((int) ((long) -347138457 ^ -347129097),
				0xcdf872793a52223cL ^ 0xefb38d526b39f3e2L ^ key);
		modeOptions[(int) ((long) -1087881601 ^ -1087881602)] = linkedString26((int) ((long) -1006622069 ^ -1006627417),
				0x37f7e08cf69f3440L ^ 0x8aea5800108763eL ^ key);
		modeOptions[(int) ((long) 1746063941 ^ 1746063943)] = linkedString27((int) ((long) 1515542893 ^ 1515526772),
				0x95dd9d1769391700L ^ 0xc21575b0c576a952L ^ key);
		// mode drives every layout branch in onEvent; its options are filled in the order assigned
		// above, and the default comes from its own lookup.
		mode = new ModeSetting(modeName, modeDefault, modeOptions);
		String barModeName = linkedString28((int) ((long) 2110519904 ^ 2110508317), 0x3770b05c2b4728c3L ^ 0x4f6e44a99c54e2e0L ^ key);
		String barModeDefault = linkedString29((int) ((long) -1092986336 ^ -1092979986), 0x571dcbd38e6ea26cL ^ 0x4e0cbe3ff394f7f9L ^ key);
		String[] barModeOptions = new String[(int) ((long) 34563150 ^ 34563148)];
		barModeOptions[(int) ((long) -389650481 ^ -389650481)] = linkedString30((int) ((long) 903370652 ^ 903351380),
				0x9814d2c45af8dd4bL ^ 0xb7c5acd8ca2afbccL ^ key);
		barModeOptions[(int) ((long) -53498009 ^ -53498010)] = linkedString31((int) ((long) -2132364719 ^ -2132352343),
				0x2424460059fd9244L ^ 0x4741e6ba1ae2bfedL ^ key);
		// barMode only affects the two modes that test it in onEvent. In other modes barY keeps
		// its default or whatever that mode sets.
		barMode = new ModeSetting(barModeName, barModeDefault, barModeOptions);
		// All five toggles start enabled.
		showName = new BooleanSetting(linkedString32((int) ((long) 520903455 ^ 520912537),
				0xd1dedb776568bed0L ^ 0x814f80734feee61bL ^ key), true);
		showHealth = new BooleanSetting(linkedString33((int) ((long) -1197088599 ^ -1197089937),
				0xd2a55b0728c50ea5L ^ 0xaf6e19683b4dc82aL ^ key), true);
		showArmor = new BooleanSetting(linkedString34((int) ((long) -392013808 ^ -392011599),
				0xd7d67b4273e7c744L ^ 0xc06015e8d27582b8L ^ key), true);
		showDistance = new BooleanSetting(linkedString35((int) ((long) -1517847571 ^ -1517858380),
				0xf1c8b29f9b6729ddL ^ 0xfa2b9b66fd5c7eccL ^ key), true);
		showHealthBar = new BooleanSetting(linkedString36((int) ((long) -810150222 ^ -810136786),
				0xee32e81d56e5581eL ^ 0xbda8378ba183f8d2L ^ key), true);
		// Settings are added in this order, which differs from the order in which they were built.
		Setting[] settings = new Setting[(int) ((long) -215565855 ^ -215565850)];
		settings[(int) ((long) -816989998 ^ -816989998)] = mode;
		settings[(int) ((long) -1042419820 ^ -1042419819)] = showHealthBar;
		settings[(int) ((long) -1290221319 ^ -1290221317)] = barMode;
		settings[(int) ((long) -99667245 ^ -99667248)] = showHealth;
		settings[(int) ((long) 333505995 ^ 333505999)] = showName;
		settings[(int) ((long) -234358355 ^ -234358360)] = showDistance;
		settings[(int) ((long) 1130957487 ^ 1130957481)] = showArmor;
		addSettings(settings);
	}

	// Decodes modified UTF-8 bytes into a string
	private static final strictfp String wrapBytes(final byte[] bytes) {
		int count = (int) ((long) -143515088 ^ -143515088);
		int length;
		// Each char consumes at least one byte, so bytes.length chars is enough room. Only the
		// first count chars become the string.
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) 1970544645 ^ 1970544645);
		while (index < length) {
			int value;
			if ((value = (int) ((long) 733577163 ^ 733577012) & bytes[index]) < (int) ((long) -1501474623 ^ -1501474815)) {
				chars[count++] = (char) value;
			} else if (value < (int) ((long) 1355593588 ^ 1355593620)) {
				char high = (char) ((char) (value & (int) ((long) 1891477897 ^ 1891477910))
						<< (int) ((long) -523251695 ^ -523251689));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) 578597508 ^ 578597563)));
				chars[count++] = combined;
			} else if (index < length - (int) ((long) 843259646 ^ 843259644)) {
				char high = (char) ((char) (value & (int) ((long) 1608579307 ^ 1608579300))
						<< (int) ((long) 1338057808 ^ 1338057820));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (int) ((long) 132690983 ^ 132690968))
						<< (int) ((long) -1061442407 ^ -1061442401));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -472557228 ^ -472557205)));
				chars[count++] = combined;
			}
			index++;
		}
		return new String(chars, (int) ((long) -1445578210 ^ -1445578210), count);
	}

	/**
	 * Builds a mutable call site of the requested type. Its first target is the handle from
	 * linkHandle1 with lookup, site and name bound in front, and the call's own arguments
	 * collected into one Object[]. explicitCastArguments adapts that handle to the site type.
	 * Because the site itself is bound in, the target can later replace itself through setTarget.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = linkHandle1().asCollector(Object[].class, type.parameterCount());
			Object[] arguments = new Object[(int) ((long) 1111606530 ^ 1111606529)];
			arguments[(int) ((long) 1169730409 ^ 1169730409)] = lookup;
			arguments[(int) ((long) -1850052406 ^ -1850052405)] = site;
			arguments[(int) ((long) 639958937 ^ 639958939)] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					(int) ((long) -622744389 ^ -622744389), arguments), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder(" /trolmoment6188").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		return site;
	}

	/**
	 * Throws any throwable without a checked declaration: T is inferred as RuntimeException at the
	 * call site and the cast is erased, so the original object is thrown. The return type lets
	 * callers write throw rethrow(...), so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each linkedString method owns one Linkage cell. On first use it asks the bootstrap handle
	 * from linkHandle0 for a call site of type (int, long) String and stores it. If linking fails
	 * it stores the LinkageError instead, so every later call fails the same way. It then invokes
	 * the site's current target with the index and key.
	 */
	private static String linkedString0(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// If two threads link at once, keep retains only the first Linkage stored and both
				// threads use that one.
				linked = Linkage.keep(0, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int, long) String shape, which the primitive arguments
			// and the String cast supply. Linkage.site has already checked that the target has
			// this type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Caches in cell 1 a static handle of the shape (Lookup, String, MethodType) CallSite. A
	 * reflective failure becomes a LinkageError through Linkage.failure and is cached as well, so
	 * a failed lookup is not retried.
	 */
	private static MethodHandle linkHandle0() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Overlay.class, "", linkType0()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Parameter and return types of the bootstrap handle, the same shape as bootstrap.
	 */
	private static MethodType linkType0() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Type every string call site must have: the index and key in, the string out.
	 */
	private static MethodType linkType1() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Uses cell 2 because cell 1 holds linkHandle0's handle. The following methods take one cell
	 * each, up to cell 37.
	 */
	private static String linkedString1(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString2(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString3(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString4(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString5(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString6(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString7(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString8(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString9(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString10(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString11(int index, long key) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString12(int index, long key) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString13(int index, long key) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString14(int index, long key) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString15(int index, long key) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString16(int index, long key) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString17(int index, long key) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString18(int index, long key) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString19(int index, long key) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString20(int index, long key) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString21(int index, long key) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Called from the constructor's super call, so this site is linked the first time a module
	 * instance is built.
	 */
	private static String linkedString22(int index, long key) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString23(int index, long key) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString24(int index, long key) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString25(int index, long key) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString26(int index, long key) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString27(int index, long key) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString28(int index, long key) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString29(int index, long key) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString30(int index, long key) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString31(int index, long key) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString32(int index, long key) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString33(int index, long key) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString34(int index, long key) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString35(int index, long key) {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Last string method, using cell 37; cell 38 belongs to linkHandle1.
	 */
	private static String linkedString36(int index, long key) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Caches in cell 38 the handle that bootstrap places first in each site's target, with the
	 * shape (Lookup, MutableCallSite, String, Object[]) Object. Failures are stored the same way
	 * as in linkHandle0.
	 */
	private static MethodHandle linkHandle1() {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, MethodHandles.lookup().findStatic(Overlay.class, "", linkType2()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(38, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Same parameter types as bootstrapConstant, with Object as the return type.
	 */
	private static MethodType linkType2() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Write-once holder for a linked value or the error from linking it, with one cell per lookup.
	 */
	private static final class Linkage {
		/**
		 * Cells 0 and 2 to 37 hold the string call sites, cell 1 the bootstrap handle and cell 38
		 * the target handle, which is why 39 cells are allocated.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(39);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null keeps the first value written. The re-read returns whichever
		 * Linkage won, so racing callers end up with the same one.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored error on every access, so a failed link keeps failing instead of
		 * being retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap with the given arguments and checks the result. It must be a
		 * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
		 * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with a Lookup first. Otherwise it fails with
				// BootstrapMethodError before invoking anything.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// Passing the result through identity of the class in arguments[2] casts it to
				// that type, so a wrong result type fails here.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
		 * as is. Otherwise IllegalAccessException becomes IllegalAccessError,
		 * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
		 * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// Keeps the original exception's cause when it has one, else the exception itself, so
			// the trace still shows the reflective failure.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked throw as rethrow, so a throwable from invokeExact reaches the caller
		 * unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
