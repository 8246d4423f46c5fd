/*
 * Draws and measures text through an OpenGL glyph atlas at twice the caller's scale, honouring
 * section-sign (§) format codes that switch colour, bold, italic, strike-through and underline, or
 * reset. Caller coordinates are doubled before drawing and the final pen position is halved on
 * return, so each draw method also yields the text's end position. The constructor fills a
 * 32-entry colour table and builds bold, italic and bold-italic atlases beside the inherited plain
 * one, and the font, antialias and fractional setters rebuild them. The lookup strings that the
 * format parser uses come from lazily linked call sites: the first call on each decrypts its value
 * with DES, then rebinds the site to return that value as a constant.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.awt.Font;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import __.ImageTexture;

public final class TextRenderer extends GlyphAtlas {
	
	/**
	 * Bold-italic atlas, paired with glyphsC; it is bound when a bold code follows an italic one
	 * or an italic code follows a bold one.
	 */
	transient ImageTexture textureC;
	/**
	 * Entries 0–15 hold the sixteen format colours and entries 16–31 their shadow versions, packed
	 * as 0xRRGGBB with no alpha byte; buildColorTable fills it.
	 */
	transient int[] colorTable;
	public static transient boolean tamperFlag;
	/**
	 * Per-index cache of decoded strings; a null slot means decodeBytesLabel has not yet decoded
	 * that index.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Bold atlas, paired with glyphsA.
	 */
	transient ImageTexture textureA;
	/**
	 * Chunks after the first decryption in the static initializer; decodeBytesLabel decrypts each
	 * one again with a key supplied per call.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV spec, so one Cipher, which
	 * keeps state between init and doFinal, is not shared between threads.
	 */
	private static transient Map cipherCache;
	transient String label;
	/**
	 * Base value from which each method derives its own local key by XOR with a method-specific
	 * constant; computed once at class initialisation.
	 */
	private static transient long keySeed = Bootstrap2.combine(0xf54eb6ee00ae8bd8L ^ 0x93adb2d611b803e5L,
			0x446fd5ee580999b2L ^ 0xaa85302a1ecdb26dL, MethodHandles.lookup().lookupClass())
			.update(0x3ff5cfbfe40e92aeL ^ 0x3ff54e2b2492cce4L);
	/**
	 * Each metric array has 256 entries indexed by char code and is passed to createTexture
	 * together with the matching styled font.
	 */
	transient GlyphMetrics[] glyphsA = new GlyphMetrics[256];
	transient GlyphMetrics[] glyphsB = new GlyphMetrics[256];
	/**
	 * Italic atlas, paired with glyphsB.
	 */
	transient ImageTexture textureB;
	transient GlyphMetrics[] glyphsC = new GlyphMetrics[256];
	
	static {
		// Decrypts the packed string table once at class load; any failure escapes through
		// rethrow, so class initialisation fails.
		try {
			cipherCache = new HashMap<>(13);
			// The DES key bytes are the eight bytes of this value, most significant first; for
			// example 0x0102030405060708 would give 01 02 03 04 05 06 07 08.
			long key = keySeed ^ (0x1e6696ab7bb31d6cL ^ 0x1e66d43f72f9c511L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i*8 and then unsigned right by 56 isolates byte i, counting
				// from the top.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			String[] strings = new String[3];
			int count = 0;
			String data = "";
			int length = "".length();
			int chunk = 40;
			// pos starts at -1 because each pass pre-increments past a length character; the first
			// chunk has none, so with chunk 40 the first read covers [0,40), the char at 40 gives
			// the next length, and the next read starts at 41.
			int pos = -1;
			// each chunk is prefixed by its length, the first one is fixed
			while (true) {
				pos++;
				String part = data.substring(pos, pos + chunk);
				// ISO-8859-1 maps each char 0–255 to one byte unchanged, so the chars round-trip
				// as raw cipher bytes; the plaintext is decoded by decodeUtf and interned.
				strings[count++] = decodeUtf(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if ((pos += chunk) >= length) {
					break;
				}
				chunk = data.charAt(pos);
			}
			encryptedStrings = strings;
			// Same size as the chunk table, because decodeBytesLabel caches by the same index it
			// reads from encryptedStrings.
			decryptedStrings = new String[3];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public TextRenderer(Font f, boolean aa, boolean frac) {
		super(f, aa, frac);
		// Local key mixed into the argument for call-site slot 4, from which the label is decoded.
		long key = keySeed ^ (0x5300732abe2138dfL ^ 0x530055b45b6b159aL);
		
		// Must be allocated before buildColorTable writes into it. The glyph arrays are already
		// set, because field initialisers run after super returns and before this body, so
		// loadTextures can fill them.
		colorTable = new int[32];
		label = linkedString3(1544451311 ^ 1544433344, 0x82ec59d5c4bde60dL ^ 0x8ad9c64a96563dd1L ^ key);
		
		// The colour table is built before the atlases; neither step depends on the other, but
		// both must finish before any draw call.
		buildColorTable();
		loadTextures();
	}
	
	private void loadTextures() {
		// Each styled atlas derives its style from the current font and reuses the inherited
		// antialias and fractional settings; the plain atlas is left to the superclass.
		textureA = createTexture(font.deriveFont(Font.BOLD), antialias, fractional, glyphsA);
		textureB = createTexture(font.deriveFont(Font.ITALIC), antialias, fractional, glyphsB);
		textureC = createTexture(font.deriveFont(Font.BOLD | Font.ITALIC), antialias, fractional, glyphsC);
	}
	
	public String formatText(String text, int size, boolean b1) {
		// replaceAll(".", ".") turns every character except line terminators into a period, so
		// both the clip and the returned string are made of periods with the same length as text.
		return clipText(text.replaceAll(".", "."), size, b1);
	}
	
	public float drawCentered(String text, float x, float y, int i) {
		// Shifts x left by half the measured width, then draws shadow and text through widthOf;
		// the result is widthOf's truncated end position widened to float.
		return widthOf(text, x - (float) (measureText(text) / 2D), y, i);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// The styled atlases are derived from the font, so they are rebuilt after the base font
		// changes; setAntialias and setFractional do the same for their settings.
		loadTextures();
	}
	
	private void drawLine(double x, double y, double x2, double y2, float lineWidth) {
		// Texturing is switched off so the line is drawn solid in the current colour instead of
		// sampling the atlas, then switched back on for the next glyph.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glLineWidth(lineWidth);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2d(x, y);
		GL11.glVertex2d(x2, y2);
		GL11.glEnd();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
	
	private float glyphWidth(char ch) {
		long key = keySeed ^ (0x311651776dad3012L ^ 0x31165eb5efa3b303L);
		// A negative width marks the section sign as a format-code prefix; clipText relies on
		// width0 < 0 to detect it.
		if (ch == '\u00a7') return -1.0F;
		if (ch == ' ') return 2.0F;
		
		// A character found in the slot 0 lookup string takes the metrics stored at its position
		// in that string rather than at its char code.
		int index = linkedString0(179795396 ^ 179774313, 0x4dbf48933830e5c6L ^ 0x7b400e94384e1ccfL ^ key).indexOf(ch);
		
		if (ch > 0 && index != -1) {
			return (glyphs[index].width / 2.0F) - 4.0F;
		}
		// Other characters reduce w = width/2 - 4 through its nibbles: for example, width 20 gives
		// w = 6, lower = (6 >>> 4) & 15 = 0, upper = (6 & 15) + 1 = 7, and the result is (7 - 0) /
		// 2 + 1 = 4 with integer division.
		if ((glyphs[ch].width / 2.0F) - 4.0F != 0.0F) {
			int lower = (int) (glyphs[ch].width / 2.0F - 4.0F) >>> 4;
			int upper = (int) (glyphs[ch].width / 2.0F - 4.0F) & 15;
			lower &= 15;
			upper++;
			return (upper - lower) / 2 + 1;
		}
		return 0.0F;
	}
	
	/**
	 * Draws with linear texture filtering and returns the final pen x in caller units; shadow only
	 * moves colour-code lookups into the darkened half of colorTable, while the starting colour is
	 * used as given.
	 */
	public float drawText(String text, double xPos, double yPos, int color, boolean shadow) {
		long key = keySeed ^ (0xd9a50158e0c017faL ^ 0xd9a56219edfd8f78L);
		// x moves one unit left before doubling; for example, x = 10 becomes 9 and then 18 atlas
		// units.
		xPos--;
		
		if (text == null) return 0.0F;
		
		GlyphMetrics[] currentGlyphs = glyphs;
		
		// Alpha comes from the top byte, so colour 0x00RRGGBB draws fully transparent here; only
		// drawStyled promotes a low alpha to opaque.
		float alpha = (color >> 24 & 0xFF) / 255.0F;
		
		boolean boldFlag = false;
		boolean italicFlag = false;
		boolean randomFlag = false;
		boolean strikeFlag = false;
		boolean underlineFlag = false;
		
		xPos *= 2D;
		// y is raised by 3 caller units before doubling, which is 6 atlas units.
		yPos = (yPos - 3D) * 2D;
		
		// This push is matched by the pop after the loop, so the translate does not leak into
		// later drawing.
		GL11.glPushMatrix();
		GlState.translate(0.5D, 0.5D, 0.5D);
		GlState.enableTexture();
		// 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, which give standard alpha
		// blending.
		GlState.blendFunc(770, 771);
		GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);
		
		GlState.disableTexture();
		GlState.bindTexture(texture.id());
		GL11.glBindTexture(3553, texture.id());
		// 10241 and 10240 are the minification and magnification filters, and 9729 is GL_LINEAR;
		// drawTextAt uses 9728, GL_NEAREST, instead.
		GL11.glTexParameteri(3553, 10241, 9729);
		GL11.glTexParameteri(3553, 10240, 9729);
		
		for(int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			
			if(ch == '\u00a7') {
				// 21 stays in place when no character follows the section sign: charAt throws, the
				// trace is printed and the reset branch runs.
				int formatId = 21;
				
				try {
					// The code character's position in the slot 2 lookup string selects the
					// action: 0–15 are colours, 16–20 are random, bold, strike, underline and
					// italic, and anything else resets.
					formatId = linkedString1(1666893474 ^ 1666882701, 0x46cfb72efb54ca85L ^ 0x4efa6d6e41c8a49eL ^ key).indexOf(text.charAt(i + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (formatId < 16) {
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;
					
					GlState.bindTexture(texture.id());
					
					currentGlyphs = glyphs;
					
					// -1 means the character is not in the lookup string; it is then treated as
					// colour 15.
					if (formatId < 0) {
						formatId = 15;
					}
					
					// Adding 16 picks the darkened copy; for example, colour 12 becomes entry 28.
					if (shadow) {
						formatId += 16;
					}
					
					int colorIndex = colorTable[formatId];
					
					// The table stores no alpha, so the alpha taken from the caller's colour is
					// kept.
					GlState.setColor((colorIndex >> 16 & 0xFF) / 255.0F, (colorIndex >> 8 & 0xFF) / 255.0F, (colorIndex & 0xFF) / 255.0F, alpha);
				} else if (formatId == 16) {
					randomFlag = true;
				} else if (formatId == 17) {
					boldFlag = true;
					
					// Bold after italic switches to the bold-italic atlas, while bold alone uses
					// the bold one; the italic branch below mirrors this.
					if(italicFlag) {
						GlState.bindTexture(textureC.id());
						
						currentGlyphs = glyphsC;
					} else {
						GlState.bindTexture(textureA.id());
						currentGlyphs = glyphsA;
					}
				} else if (formatId == 18) {
					strikeFlag = true;
				} else if (formatId == 19) {
					underlineFlag = true;
				} else if (formatId == 20) {
					italicFlag = true;
					
					if(boldFlag) {
						GlState.bindTexture(textureC.id());
						
						currentGlyphs = glyphsC;
					} else {
						GlState.bindTexture(textureB.id());
						
						currentGlyphs = glyphsB;
					}
				} else {
					// Reset restores the caller's original colour and the plain atlas, and clears
					// every style flag.
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;
					
					GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);
					
					GlState.bindTexture(texture.id());
					
					currentGlyphs = glyphs;
				}
				
				// Skips the code character so it is not drawn as a glyph.
				++i;
			} else if (ch < currentGlyphs.length) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				// Each glyph gets its own Begin/End pair because drawLine changes GL state, which
				// is not allowed between glBegin and glEnd.
				draw(currentGlyphs, ch, (float) xPos, (float) yPos);
				GL11.glEnd();
				
				if (strikeFlag) {
					// The strike line sits at half the glyph height and the underline 2 units
					// above its bottom; both are width - 8 atlas units long.
					drawLine(xPos, yPos + currentGlyphs[ch].height / 2, xPos + currentGlyphs[ch].width - 8D, yPos + currentGlyphs[ch].height / 2, 1.0F);
				}
				if (underlineFlag) {
					drawLine(xPos, yPos + currentGlyphs[ch].height - 2D, xPos + currentGlyphs[ch].width - 8D, yPos + currentGlyphs[ch].height - 2D, 1.0F);
				}
				
				// The advance is width - 8.3 plus the inherited flags value; for example, width 24
				// with flags 0 moves the pen 15.7 atlas units.
				xPos += (currentGlyphs[ch].width - 8.3F + flags);
			}
		}
		
		// 3155 and 4352 are GL_POLYGON_SMOOTH_HINT and GL_DONT_CARE.
		GL11.glHint(3155, 4352);
		GL11.glPopMatrix();
		// Resets the GL colour to opaque white so later drawing is not tinted by the last text
		// colour.
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		// Halving converts back to caller units; for example, start x 10 and one glyph of width 24
		// end at (18 + 15.7) / 2 = 16.85.
		return (float) xPos / 2.0F;
	}
	
	/**
	 * Returns the longest run of s, taken from the start or, with reverse, from the end, whose
	 * glyphWidth sum stays within width. Format codes are kept but add no width, and each
	 * character after §l (until §r) costs one extra unit.
	 */
	public String clipText(String s, int width, boolean reverse) {
		StringBuilder builder = new StringBuilder();
		float size = 0.0F;
		
		int start = reverse ? s.length() - 1 : 0;
		int add = reverse ? -1 : 1;
		boolean formatCode = false;
		boolean bold = false;
		
		// The loop also stops once size reaches width exactly, so nothing is taken after an exact
		// fit.
		for (int i = start; i >= 0 && i < s.length() && size < width; i += add) {
			char ch0 = s.charAt(i);
			float width0 = glyphWidth(ch0);
			
			// This character follows a section sign, so it only updates the bold state and adds no
			// width.
			if (formatCode) {
				formatCode = false;
				
				if (ch0 == 'l' || ch0 == 'L') {
					bold = true;
				} else if (ch0 == 'r' || ch0 == 'R') {
					bold = false;
				}
			} else if (width0 < 0.0F) {
				formatCode = true;
			} else {
				size += width0;
				
				if (bold) {
					size++;
				}
			}
			
			// The character that overflows is not kept; for example, width 5 with glyphs of width
			// 2 keeps two characters (4) and drops the third (6).
			if (size > width) break;
			
			if (reverse) {
				// Inserting at the front keeps the original order while walking backwards.
				builder.insert(0, ch0);
			} else {
				builder.append(ch0);
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Splits text at spaces into lines whose measured width stays below maxWidth; text that fits
	 * whole comes back as a one-element list.
	 */
	public List wrapLines(String text, double maxWidth) {
		List list = new ArrayList();
		
		if(measureText(text) > maxWidth) {
			String[] words = text.split(" ");
			StringBuilder builder = new StringBuilder();
			char colorCode = '\uffff';
			
			for (String word : words) {
				// Codes are scanned before the word is placed, so a code inside a word that opens
				// a new line is already recorded for that line's prefix.
				for (int i = 0; i < word.toCharArray().length; ++i) {
					char c = word.toCharArray()[i];
					
					if (c == '\u00a7' && i < word.toCharArray().length - 1) {
						colorCode = word.toCharArray()[i + 1];
					}
				}
				
				// The trailing space is counted in the fit test, and every placed word keeps it.
				if (measureText(builder + word + " ") < maxWidth) {
					builder.append(word).append(" ");
				} else {
					list.add(builder.toString());
					// The new line begins with the recorded code character, followed by the word
					// that did not fit.
					builder = new StringBuilder("" + colorCode + word + " ");
				}
			}
			
			if (builder.length() > 0) {
				if (measureText(builder.toString()) < maxWidth) {
					list.add("" + colorCode + builder + " ");
				} else {
					// A final line that is still too wide is split character by character by
					// wrapWords.
					list.addAll(wrapWords(builder.toString(), maxWidth));
				}
			}
			
			return list;
		}
		
		list.add(text);
		return list;
	}
	
	public float drawCenteredText(String text, float x, float y, int color) {
		return measureStyled(text, (x - (float) (measureText(text) / 2D)), y, color);
	}
	
	/**
	 * Draws the text through drawText (linear filtering, no shadow) and returns its end x
	 * truncated to int.
	 */
	public int measureRounded(String s, double x, float y, int z) {
		return (int) drawText(s, x, y, z, false);
	}
	
	/**
	 * Draws through drawTextAt (nearest filtering, no shadow) and truncates the end x to int.
	 */
	public int measureStyled(String text, double xPos, float yPos, int color) {
		return (int) drawTextAt(text, xPos, yPos, color, false);
	}
	
	/**
	 * Splits text one character at a time so each line measures below width; a character that
	 * would reach width starts the next line, prefixed with the code character after the last
	 * section sign seen.
	 */
	public List wrapWords(String text, double width) {
		List list = new ArrayList();
		
		StringBuilder builder = new StringBuilder();
		
		char colorCode = '\uffff';
		char[] chars = text.toCharArray();
		
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			
			if (c == '\u00a7' && i < chars.length - 1) {
				colorCode = chars[i + 1];
			}
			
			if(measureText(builder.toString() + c) < width) {
				builder.append(c);
			} else {
				list.add(builder.toString());
				builder = new StringBuilder("" + colorCode + c);
			}
		}
		
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		
		return list;
	}
	
	public int measureWrapped(String text, double xPos, float yPos, int color) {
		// Draws a string of periods with the same length as text, using drawStyled with spacing
		// 8.0 and no shadow.
		return (int) drawStyled(text.replaceAll(".", "."), xPos, yPos, color, false, 8.0F);
	}
	
	/**
	 * Sums glyph width - space + flags per drawable character and halves the total; unlike
	 * measureText, it does no username replacement.
	 */
	public double measureSpaced(String s, float space) {
		long key = keySeed ^ (0x4bb82e4a8078268eL ^ 0x4bb81875caed2b88L);
		if (s == null) return 0.0D;
		
		float width = 0.0F;
		
		GlyphMetrics[] glyphs = this.glyphs;
		
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			
			if (ch == '\u00a7') {
				// The lookup result is discarded; only skipping the next character affects the
				// width.
				linkedString2(1587043794 ^ 1587021821, 0x376b516983a4c6d5L ^ 0x3f5ede577e903d4aL ^ key).indexOf(ch);
				
				++i;
			} else if (ch < glyphs.length) {
				// For example, with space 8.0 and flags 0, two glyphs of width 20 give (12 + 12) /
				// 2 = 12.
				width += glyphs[ch].width - space + flags;
			}
		}
		
		return width / 2.0F;
	}

	private static final Exception passThrough(Exception x) {
		return x;
	}

	/**
	 * Java evaluates arguments left to right, so the shadow pass, offset about 0.9 right and 0.5
	 * down, is drawn before the main pass and ends up underneath it; the larger end x is returned
	 * truncated.
	 */
	public int widthOf(String s, double xPos, float yPos, int color) {
		return (int) Math.max(
				drawStyled(s, xPos + 0.8999999761581421, yPos + 0.5, color, true, 8.3F),
				drawStyled(s, xPos, yPos, color, false, 8.3F));
	}
	
	@Override
	public void setAntialias(boolean value) {
		super.setAntialias(value);
		loadTextures();
	}
	
	/**
	 * Width in caller units, advancing as drawText does with spacing 8.3, while ignoring format
	 * codes and characters at or beyond the glyph array length.
	 */
	public double measureText(String s) {
		long key = keySeed ^ (0xbfaa1dc23639a972L ^ 0xbfaa3a774cb8953dL);
		if (s == null) return 0.0D;
		
		// When a replacement is configured, the session username is substituted first, so the
		// width matches the text drawStyled shows.
		if (FontConfig.replacement != null) {
			s = s.replace(GameClient.getInstance().getSession().getUsername(), FontConfig.replacement);
		}
		
		float width = 0.0F;
		
		GlyphMetrics[] glyphs = this.glyphs;
		
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			
			if (ch == '\u00a7') {
				linkedString4(-1837300936 ^ -1837278953, 0x61b769e7993db41bL ^ 0x6982f753541d7ecdL ^ key).indexOf(ch);
				
				++i;
			} else if (ch < glyphs.length) {
				width += glyphs[ch].width - 8.3F + flags;
			}
		}
		
		// For example, two glyphs of width 20 and 24 with flags 0 give (11.7 + 15.7) / 2 = 13.7.
		return width / 2.0F;
	}
	
	public String clipToWidth(String s, int width) {
		return clipText(s, width, false);
	}
	
	public double measure(String s) {
		// Measures a string of periods with the same length as s, using spacing 8.0.
		return measureSpaced(s.replaceAll(".", "."), 8.0F);
	}
	
	@Override
	public void setFractional(boolean value) {
		super.setFractional(value);
		loadTextures();
	}
	
	public int getLineHeight() {
		// Atlas row height minus 8, halved into caller units by integer division; for example, 26
		// gives 9.
		return (rowHeight - 8) / 2;
	}
	
	public int measureAt(String s, double x, float y, int z) {
		// Draws through drawStyled with no shadow and spacing 8.3, returning the truncated end x.
		return (int) drawStyled(s, x, y, z, false, 8.3F);
	}
	
	/**
	 * Builds a call site whose target is constantHandle with the lookup, this site and the name
	 * placed ahead of the call's own arguments, which are collected into an Object[]; that target
	 * can then rebind the site.
	 */
	private static final CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			// explicitCastArguments adapts the Object-returning handle to the site's exact type so
			// that setTarget accepts it.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment4563").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		return site;
	}
	
	/**
	 * Same parsing and drawing as drawText, but with nearest-neighbour filtering, so glyph edges
	 * are not blended.
	 */
	public float drawTextAt(String text, double xPos, double yPos, int color, boolean shadow) {
		long key = keySeed ^ (0x8e07087c032a1b4aL ^ 0x8e07213c67dd0b59L);
		xPos--;
		
		if (text == null) return 0.0F;
		
		GlyphMetrics[] currentGlyphs = this.glyphs;
		
		float alpha = (color >> 24 & 0xFF) / 255.0F;
		
		boolean boldFlag = false;
		boolean italicFlag = false;
		boolean randomFlag = false;
		boolean strikeFlag = false;
		boolean underlineFlag = false;
		
		xPos *= 2.0D;
		yPos = (yPos - 3.0D) * 2.0D;
		
		GL11.glPushMatrix();
		GlState.translate(0.5D, 0.5D, 0.5D);
		GlState.enableTexture();
		GlState.blendFunc(770, 771);
		GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);
		
		GlState.disableTexture();
		GlState.bindTexture(texture.id());
		GL11.glBindTexture(3553, texture.id());
		GL11.glTexParameteri(3553, 10241, 9728);
		GL11.glTexParameteri(3553, 10240, 9728);
		
		for(int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			
			if(ch == '\u00a7') {
				int formatId = 21;
				
				try {
					formatId = linkedString5(-1652996922 ^ -1653006615, 0x144fd02789568094L ^ 0x1c7a40665a00661eL ^ key).indexOf(text.charAt(i + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (formatId < 16) {
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;
					
					GlState.bindTexture(texture.id());
					
					currentGlyphs = glyphs;
					
					if (formatId < 0) {
						formatId = 15;
					}
					
					if (shadow) {
						formatId += 16;
					}
					
					int colorIndex = colorTable[formatId];
					
					GlState.setColor((colorIndex >> 16 & 0xFF) / 255.0F, (colorIndex >> 8 & 0xFF) / 255.0F, (colorIndex & 0xFF) / 255.0F, alpha);
				} else if (formatId == 16) {
					randomFlag = true;
				} else if (formatId == 17) {
					boldFlag = true;
					
					if(italicFlag) {
						GlState.bindTexture(textureC.id());
						
						currentGlyphs = glyphsC;
					} else {
						GlState.bindTexture(textureA.id());
						currentGlyphs = glyphsA;
					}
				} else if (formatId == 18) {
					strikeFlag = true;
				} else if (formatId == 19) {
					underlineFlag = true;
				} else if (formatId == 20) {
					italicFlag = true;
					
					if(boldFlag) {
						GlState.bindTexture(textureC.id());
						
						currentGlyphs = glyphsC;
					} else {
						GlState.bindTexture(textureB.id());
						
						currentGlyphs = glyphsB;
					}
				} else {
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;
					
					GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);
					
					GlState.bindTexture(texture.id());
					
					currentGlyphs = glyphs;
				}
				
				++i;
			} else if (ch < currentGlyphs.length) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				draw(currentGlyphs, ch, (float) xPos, (float) yPos);
				GL11.glEnd();
				
				if (strikeFlag) {
					drawLine(xPos, yPos + currentGlyphs[ch].height / 2, xPos + currentGlyphs[ch].width - 8D, yPos + currentGlyphs[ch].height / 2, 1.0F);
				}
				if (underlineFlag) {
					drawLine(xPos, yPos + currentGlyphs[ch].height - 2D, xPos + currentGlyphs[ch].width - 8D, yPos + currentGlyphs[ch].height - 2D, 1.0F);
				}
				
				xPos += (currentGlyphs[ch].width - 8.3F + flags);
			}
		}
		
		GL11.glHint(3155, 4352);
		GL11.glPopMatrix();
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		return (float) xPos / 2.0F;
	}
	
	/**
	 * Main drawing path: b requests the shadow colours, and f is the spacing subtracted per glyph.
	 * Without a FlowState table it substitutes the username, moves x one unit left and normalises
	 * the colour, then draws as drawText does but leaves the texture filters unset.
	 */
	public float drawStyled(String s, double x, double y, int z, boolean b, float f) {
		String text = s;
		double xPos = x;
		int color = z;
		long key = keySeed ^ (0xcff83fef85f53b72L ^ 0xcff854e1ab9be987L);

		// A non-null table sends drawing to the branch below and makes FontConfig.replacement the
		// value checked for null.
		String[] strings = FlowState.current();
		String txt;
		if (strings != null) {
			txt = FontConfig.replacement;
		} else {
			if (text != null && FontConfig.replacement != null) {
				text = text.replace(GameClient.getInstance().getSession().getUsername(), FontConfig.replacement);
			}
			xPos -= 1.0;
			txt = text;
		}

		if (txt == null) return 0.0F;

		if (strings != null) {
			// The mask keeps the RGB bytes and a single alpha bit.
			color &= 0x20FFFFFF;
		} else {
			// This exact value is mapped to plain white RGB, which the next check then makes
			// opaque.
			if (color == 0x20FFFFFF) {
				color = 0xFFFFFF;
			}
			// colors without alpha are drawn opaque
			if ((color & 0xFC000000) == 0) {
				// For example, alpha 0x03 counts as missing and becomes 0xFF, while 0x04 is kept.
				color |= 0xFF000000;
			}
			// the shadow is the color darkened to a quarter
			if (b) {
				// For example, 0xFFFFFFFF becomes 0xFF3F3F3F; masking with 0xFC first stops the
				// low bits of one channel from shifting into the next.
				color = (color & 0xFCFCFC) >> 2 | color & 0xFF000000;
			}
		}

		GlyphMetrics[] currentSymbolsetGlyphArray = glyphs;
		float alpha = (color >> 24 & 0xFF) / 255.0F;

		boolean boldFlag = false;
		boolean italicFlag = false;
		boolean randomFlag = false;
		boolean strikeFlag = false;
		boolean underlineFlag = false;

		// Doubles x into atlas units after the one-unit shift above.
		double xPos2 = xPos * 2.0;
		double yPos = (y - 3.0) * 2.0;

		GL11.glPushMatrix();
		GlState.translate(0.5D, 0.5D, 0.5D);
		GlState.enableTexture();
		GlState.blendFunc(770, 771);
		GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);

		GlState.disableTexture();
		GlState.bindTexture(texture.id());
		GL11.glBindTexture(3553, texture.id());

		if (strings != null) {
			// with a table present only plain characters are drawn and the loop never ends normally
			int index = 0;
			int code = text.charAt(index);
			while (true) {
				if (code < 167) {
					GL11.glBegin(GL11.GL_TRIANGLES);
					draw(currentSymbolsetGlyphArray, (char) code, (float) xPos2, (float) yPos);
					GL11.glEnd();
					xPos2 += currentSymbolsetGlyphArray[code].width - f + flags;
				}
				index++;
				code = index < text.length() ? text.charAt(index) : 3155;
			}
		}

		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);

			if (c == '\u00a7') {
				int formatId = 21;

				try {
					// The code character is looked up in the slot 8 string; results are handled as
					// in drawText.
					formatId = linkedString6(31047827 ^ 31039947, 0x945d0bbcb3d1800aL ^ 0xf029910353489f10L ^ key).indexOf(text.charAt(i + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (formatId < 16) {
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;

					GlState.bindTexture(texture.id());

					currentSymbolsetGlyphArray = glyphs;

					if (formatId < 0) {
						formatId = 15;
					}

					if (b) {
						formatId += 16;
					}

					// b plays the role of drawText's shadow flag here.
					int colorIndex = colorTable[formatId];

					GlState.setColor((colorIndex >> 16 & 0xFF) / 255.0F, (colorIndex >> 8 & 0xFF) / 255.0F, (colorIndex & 0xFF) / 255.0F, alpha);
				} else if (formatId == 16) {
					randomFlag = true;
				} else if (formatId == 17) {
					boldFlag = true;

					if (italicFlag) {
						GlState.bindTexture(textureC.id());

						currentSymbolsetGlyphArray = glyphsC;
					} else {
						GlState.bindTexture(textureA.id());

						currentSymbolsetGlyphArray = glyphsA;
					}
				} else if (formatId == 18) {
					strikeFlag = true;
				} else if (formatId == 19) {
					underlineFlag = true;
				} else if (formatId == 20) {
					italicFlag = true;

					if (boldFlag) {
						GlState.bindTexture(textureC.id());

						currentSymbolsetGlyphArray = glyphsC;
					} else {
						GlState.bindTexture(textureB.id());

						currentSymbolsetGlyphArray = glyphsB;
					}
				} else {
					boldFlag = false;
					italicFlag = false;
					randomFlag = false;
					underlineFlag = false;
					strikeFlag = false;

					GlState.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);

					GlState.bindTexture(texture.id());

					currentSymbolsetGlyphArray = glyphs;
				}

				++i;
			} else if (c < currentSymbolsetGlyphArray.length) {
				GL11.glBegin(GL11.GL_TRIANGLES);
				draw(currentSymbolsetGlyphArray, c, (float) xPos2, (float) yPos);
				GL11.glEnd();

				if (strikeFlag) {
					drawLine(xPos2, yPos + currentSymbolsetGlyphArray[c].height / 2, xPos2 + currentSymbolsetGlyphArray[c].width - 8.0D, yPos + currentSymbolsetGlyphArray[c].height / 2, 1.0F);
				}
				if (underlineFlag) {
					drawLine(xPos2, yPos + currentSymbolsetGlyphArray[c].height - 2.0D, xPos2 + currentSymbolsetGlyphArray[c].width - 8.0D, yPos + currentSymbolsetGlyphArray[c].height - 2.0D, 1.0F);
				}

				// The advance uses the caller's spacing f instead of the fixed 8.3.
				xPos2 += (currentSymbolsetGlyphArray[c].width - f + flags);
			}
		}

		GL11.glHint(3155, 4352);
		GL11.glPopMatrix();
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		return (float) xPos2 / 2.0F;
	}
	
	/**
	 * Bit 8 of i adds 85 to every channel, and bits 4, 2 and 1 add 170 to red, green and blue; for
	 * example, i = 12 gives 255, 85, 85, which is 0xFF5555.
	 */
	private void buildColorTable() {
		for (int i = 0; i < 32; ++i) {
			int clevel = (i >> 3 & 1) * 85;
			int cred = (i >> 2 & 1) * 170 + clevel;
			int cgreen = (i >> 1 & 1) * 170 + clevel;
			int cblue = (i & 1) * 170 + clevel;
			
			// Entry 6 gets 85 more red, so 170, 170, 0 becomes 255, 170, 0; shadow entry 22 is not
			// adjusted and ends as 42, 42, 0.
			if (i == 6) {
				cred += 85;
			}
			
			// the second half holds the shadow colors
			if (i >= 16) {
				// Integer division by 4; for example, entry 28 becomes 63, 21, 21.
				cred /= 4;
				cgreen /= 4;
				cblue /= 4;
			}
			
			colorTable[i] = (cred & 0xFF) << 16 | (cgreen & 0xFF) << 8 | cblue & 0xFF;
		}
	}
	
	/**
	 * The index is id XOR the low 15 bits of seed XOR 18451, and the full 64-bit seed is the DES
	 * key. The first call for an index decrypts and caches it, and later calls return the cache.
	 */
	private static final String decodeBytesLabel(int id, long seed) {
		try {
			int index = id ^ (int) (seed & 0x7FFF) ^ 18451;
			if (decryptedStrings[index] == null) {
				Object[] ciphers;
				try {
					// Cipher objects are per thread, so two threads decoding at once never
					// re-initialise the same Cipher.
					Long threadId = Thread.currentThread().getId();
					ciphers = (Object[]) cipherCache.get(threadId);
					if (ciphers == null) {
						ciphers = new Object[3];
						ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[1] = SecretKeyFactory.getInstance("DES");
						ciphers[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, ciphers);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment4563", e);
				}
				byte[] keyBytes = new byte[8];
				// Same byte order as in the static initializer: most significant byte first.
				keyBytes[0] = (byte) (seed >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (seed << i * 8 >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
				((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
				byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				decryptedStrings[index] = decodeUtf(((Cipher) ciphers[0]).doFinal(bytes));
			}
			return decryptedStrings[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Decodes bytes in UTF-8 style: values below 192 are one char each, 192–223 start two bytes,
	 * and 224 and above start three; for example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
	 */
	private static final String decodeUtf(byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			int value = 255 & bytes[i];
			if (value < 192) {
				chars[count++] = (char) value;
			} else if (value < 224) {
				char high = (char) ((char) (value & 31) << 6);
				i++;
				chars[count++] = (char) (high | (char) (bytes[i] & 63));
			} else if (i < length - 2) {
				char high = (char) ((char) (value & 15) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 63) << 6);
				i++;
				chars[count++] = (char) (middle | (char) (bytes[i] & 63));
			}
		}
		// count can be below length, so only the filled prefix becomes the string.
		return new String(chars, 0, count);
	}
	
	public float drawTextCenteredX(String text, float x, float y, int z) {
		// Centres on x using measureText, then draws through measureAt.
		return measureAt(text, x - (float) (measureText(text) / 2D), y, z);
	}
	
	/**
	 * The generic cast lets any Throwable, checked or not, leave without a throws clause; the
	 * return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T)
			x;
	}

	/**
	 * Links slot 0 on the first call and caches either its CallSite or its LinkageError; a cached
	 * error is rethrown on every later call. invokeExact needs the exact (int, long)String shape,
	 * hence the String cast.
	 */
	private static String linkedString0(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(0);
		if (linked == null) {
			try {
				// keep returns whichever entry was stored first, so threads racing here all use
				// one site.
				linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	/**
	 * Caches in slot 1 a handle to a static method of this class typed by bootstrapType, the same
	 * shape as bootstrap; reflective failures are turned into LinkageErrors by failure.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCache linked = LinkageCache.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(TextRenderer.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCache.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same pattern as linkedString0, using slot 2; linkedString2 to linkedString6 use slots 3, 4,
	 * 5, 7 and 8.
	 */
	private static String linkedString1(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String linkedString2(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String linkedString3(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String linkedString4(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	/**
	 * Caches in slot 6 a handle typed by constantType, the shape of bootstrapConstant, with the
	 * same error handling as bootstrapHandle.
	 */
	private static MethodHandle constantHandle() {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(
					6,
					MethodHandles.lookup().findStatic(TextRenderer.class, "", constantType()),
					null
				);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.keep(
					6,
					null,
					LinkageCache.failure(error)
				);
            } catch (LinkageError error) {
                cache = LinkageCache.keep(
					6,
					null,
					error
				);
            }
        }
        return (MethodHandle) cache.get();
	}

	private static MethodType constantType() {
		final Class<?>[] string = new Class<?>[] {
			MethodHandles.Lookup.class,
			MutableCallSite.class,
			String.class,
			Object[].class
		};
		return MethodType.methodType(
            Object.class,
            string
        );
	}

	private static String linkedString5(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(7);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String linkedString6(int p0, long p1) {
		LinkageCache linked = LinkageCache.cells.get(8);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	/**
	 * Runs on a site's first call with the original int and long arguments boxed in args. It
	 * decodes the string, rebinds the site to a constant that ignores both arguments so later
	 * calls skip decoding, and returns the string for this first call.
	 */
	private static final Object bootstrapConstant(
		MethodHandles.Lookup caller,
		MutableCallSite cs,
		String s,
		Object[] args
	) {
		String s2 = decodeBytesLabel(
			((Integer) args[0]).intValue(),
			((Long) args[1]).longValue()
		);
		MethodHandle handle = MethodHandles.constant(
			String.class,
			s2
		);
		cs.setTarget(
            MethodHandles.dropArguments(
                handle,
                0,
                new Class<?>[] {
                    int.class,
                    long.class
                }
            )
        );
		return s2;
	}

	/**
	 * Cells 0, 2, 3, 4, 5, 7 and 8 hold string call sites, cell 1 the bootstrap handle and cell 6
	 * the constant handle; each cell holds either the linked value or the LinkageError that
	 * linking raised.
	 */
	private static final class LinkageCache {
		static final AtomicReferenceArray<LinkageCache> cells
			= new AtomicReferenceArray<>(
				9
			);

		final Object value;
		final LinkageError error;

		LinkageCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCache keep(int i, Object value, LinkageError error) {
			// compareAndSet lets only the first writer store an entry, so a losing thread discards
			// its own result.
			cells.compareAndSet(i, null, new LinkageCache(value, error));
			return cells.get(i);
		}

		Object get() {
			if (error != null) {
				// A failed link fails every use in the same way rather than retrying.
				throw error;
			}
			return value;
		}

		static Object site(
			MethodHandle bootstrap,
			Object... args
		) {
			try {
				// Applies the checks the JVM makes on a bootstrap result: it must be a CallSite
				// whose target type equals the requested type in args[2]. Errors pass through
				// unchanged, and any other throwable is wrapped in BootstrapMethodError.
				var site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				var type = ((CallSite) site).getTarget().type()
					.equals(args[2]);
				if (!type) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e){
				throw e;
			} catch(Throwable e){
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(
			MethodHandle bootstrap,
			Object... args
		) {
			// Requires a bootstrap that takes a Lookup first and at least two parameters, then
			// passes its result through an identity handle for the class in args[2].
			try {
				if (
					bootstrap.type().parameterCount() < 2
					|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
				) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity(
					(Class<?>) args[2]
				).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e){
				throw e;
			} catch(Throwable e){
				throw new BootstrapMethodError(e);
			}
		}


		/**
		 * Returns the cause itself when it is already a LinkageError; otherwise picks
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, defaulting
		 * to IncompatibleClassChangeError, and keeps the original as cause.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError f = new IncompatibleClassChangeError(
					e.getMessage()
			);
			if (e instanceof IllegalAccessException) {
				f = new IllegalAccessError(
					e.getMessage()
				);
			}
			if (e instanceof NoSuchMethodException) {
				f = new NoSuchMethodError(
					e.getMessage()
				);
			}
			if (e instanceof NoSuchFieldException) {
				f = new NoSuchFieldError(
					e.getMessage()
				);
			}
			f.initCause(
				e.getCause() == null
				? e
				: e.getCause()
			);
			return f;
		}

		/**
		 * Same unchecked rethrow as the outer rethrow, so linked calls surface their exceptions
		 * unwrapped.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T)
				e;
		}
	}


	// The names the callers use for the members above.

	public int drawString(String text, double x, float y, int color) {
		// Routes through measureAt, which means drawStyled with no shadow and spacing 8.3; draw
		// and drawText below do the same.
		return measureAt(text, x, y, color);
	}

	public int draw(String text, double x, float y, int color) {
		return measureAt(text, x, y, color);
	}

	public int drawText(String text, double x, float y, int color) {
		return measureAt(text, x, y, color);
	}

	public int drawStringWithShadow(String text, double x, float y, int color) {
		// Draws the shadow and then the text through widthOf.
		return widthOf(text, x, y, color);
	}

	public float drawCenteredString(String text, float x, float y, int color) {
		return drawCenteredText(text, x, y, color);
	}

	public double getStringWidth(String text) {
		// All the width names below return measureText's width in caller units.
		return measureText(text);
	}

	public double getWidth(String text) {
		return measureText(text);
	}

	public double width(String text) {
		return measureText(text);
	}

	public double stringWidth(String text) {
		return measureText(text);
	}

	public double getLineCount(String text) {
		// Returns measureText's width, not a count of lines.
		return measureText(text);
	}

	public int getHeight() {
		// All three height names return getLineHeight.
		return getLineHeight();
	}

	public int getFontHeight() {
		return getLineHeight();
	}

	public int lineHeight() {
		return getLineHeight();
	}

	public List wrap(String text, double width) {
		// Word wrap through wrapLines.
		return wrapLines(text, width);
	}

}
