/*
 * Draws every queued render chunk's vertex buffer for one layer as quads, then unbinds the array
 * buffer, resets the colour and empties the queue, so chunks must be queued again before the next
 * call. When enabled is false, nothing is drawn and the queue is kept. Without shaders the
 * interleaved layout uses a 28-byte stride. A static initializer builds text by XOR-ing each
 * character.
 */
package client;

import java.util.Iterator;

import org.lwjgl.opengl.GL11;
import render.BufferBuilder;
import render.GlState;
import game.RenderLayer;
import render.GlHelper;
import render.VertexBuffer;
import __.Util;

public final class VboRenderContainer extends RenderContainer {

	private static String text;

	@Override
	public void renderLayer(RenderLayer pass) {
		if (!enabled) {
			return;
		}
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final RenderChunk renderable = (RenderChunk) iterator.next();
			VertexBuffer buffer = renderable.getBuffer(pass.ordinal());
			// Pushing and popping per chunk keeps setup's transforms from adding up across chunks.
			GlState.pushMatrix();
			setup(renderable);
			renderable.prepare();
			buffer.bind();
			// Pointer offsets are relative to the bound array buffer, so the buffer must be bound
			// first.
			setupArrays();
			buffer.draw(GL11.GL_QUADS);
			GlState.popMatrix();
		}
		GlHelper.bindBuffer(GlHelper.GL_ARRAY_BUFFER, 0);
		GlState.resetColor();
		items.clear();
	}

	private void setupArrays() {
		if (Util.isShaders()) {
			wellevia.client.trolmoment9482.trolmoment8734();
		} else {
			// Layout: 3 floats at offset 0, 4 colour bytes at 12, 2 texture floats at 16, and 2
			// lightmap shorts at 24, for 28 bytes in all.
			GL11.glVertexPointer(3, GL11.GL_FLOAT, 28, 0L);
			GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, 28, 12L);
			GL11.glTexCoordPointer(2, GL11.GL_FLOAT, 28, 16L);
			GlHelper.setClientActiveTexture(GlHelper.lightmapTexUnit);
			GL11.glTexCoordPointer(2, GL11.GL_SHORT, 28, 24L);
			// Switches back to the default unit so later texture-coordinate calls reach the base
			// texture.
			GlHelper.setClientActiveTexture(GlHelper.defaultTexUnit);
		}
	}

	static {
		String encryptedString = "";
		int key = 67;
		char[] chars = encryptedString.toCharArray();
		int len = chars.length;
		int i = 0;
		// XOR each character with the key and a value chosen by its position
		do {
			int intKey;
			switch (i % 7) {
				case 0:
					intKey = 118;
					break;
				case 1:
					intKey = 65;
					break;
				case 2:
					intKey = 108;
					break;
				case 3:
					intKey = 71;
					break;
				case 4:
					intKey = 37;
					break;
				case 5:
					intKey = 67;
					break;
				default:
					intKey = 34;
			}
			// The mask repeats every 7 characters; at position 0 it is 67 ^ 118 = 53.
			chars[i] = (char) (chars[i] ^ (key ^ intKey));
			++i;
		} while (i < len);
		text = new String(chars).intern();
	}
}
