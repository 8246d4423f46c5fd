/*
 * Draws the vertices collected in a BufferBuilder with OpenGL client-side vertex arrays, then
 * resets the builder. render walks the vertex format's elements to point GL at each attribute
 * inside one shared byte buffer, issues a single draw through one of three paths, then walks the
 * same elements again to disable the client states it enabled. Both passes use the same element
 * list, so every array enabled for the draw is switched off afterwards.
 */
package client;

import java.nio.ByteBuffer;
import java.util.List;

import org.lwjgl.opengl.GL11;

import wellevia.client.SVertexBuilder;
import render.GlState;
import render.BufferBuilder;
import render.VertexFormat;
import __.Reflector;
import wellevia.client.Step;
import render.GlHelper;
import __.Util;

public class VertexArrayRenderer
{

	public strictfp void render(final BufferBuilder builder)
	{
		// With no vertices all GL work is skipped, but the builder is still reset at the end.
		if (builder.getVertexCount() > 0)
		{
			VertexFormat format = builder.getVertexFormat();
			final int stride = format.getStride();
			final ByteBuffer buffer = builder.getByteBuffer();
			final List elements = format.getElements();
			// The hook checks are made once, so every element in both passes takes the same
			// branch.
			final boolean hasPreDraw = Reflector.usagePreDraw.exists();
			final boolean hasPostDraw = Reflector.usagePostDraw.exists();

			for (int index = 0; index < elements.size(); ++index)
			{
				final Step element = (Step) elements.get(index);
				final Step.Usage usage = element.getUsage();
				if (hasPreDraw)
				{
					// a registered pre-draw hook replaces the default client state setup
					Reflector.callVoid(usage, Reflector.usagePreDraw, new Object[]{format, index, stride, buffer});
				}
				else
				{
					final int glType = element.getType().getGlConstant();
					final int textureIndex = element.getIndex();

					// Each attribute reads from the shared buffer at its own offset and steps by
					// the stride; with stride 28 and offset 12, vertex 2's attribute begins at
					// byte 68.
					buffer.position(format.getOffset(index));

					switch (usage)
					{
						case POSITION:
							GL11.glVertexPointer(element.getElementCount(), glType, stride, buffer);
							GL11.glEnableClientState(32884);
							break;
						case UV:
							// Texture coordinate arrays belong to a texture unit, so the client
							// unit is moved to the element's unit and put back to the default so
							// later calls are unaffected.
							GlHelper.setClientActiveTexture(GlHelper.defaultTexUnit + textureIndex);
							GL11.glTexCoordPointer(element.getElementCount(), glType, stride, buffer);
							GL11.glEnableClientState(32888);
							GlHelper.setClientActiveTexture(GlHelper.defaultTexUnit);
							break;
						case COLOR:
							GL11.glColorPointer(element.getElementCount(), glType, stride, buffer);
							GL11.glEnableClientState(32886);
							break;
						case NORMAL:
							// No component count is passed because a normal always has three.
							GL11.glNormalPointer(glType, stride, buffer);
							GL11.glEnableClientState(32885);
							break;
						default:
							break;
					}
				}
			}

			// Multi-texture drawing takes precedence, then the shader path, then a plain array
			// draw.
			if (builder.isMultiTexture())
			{
				builder.drawMultiTexture();
			}
			else if (Util.isShaders())
			{
				SVertexBuilder.drawArrays(builder.getDrawMode(), 0, builder.getVertexCount(), builder);
			}
			else
			{
				GL11.glDrawArrays(builder.getDrawMode(), 0, builder.getVertexCount());
			}

			final int size = elements.size();
			for (int index = 0; index < size; ++index)
			{
				final Step element = (Step) elements.get(index);
				final Step.Usage usage = element.getUsage();
				if (hasPostDraw)
				{
					// a registered post-draw hook replaces the default client state cleanup
					Reflector.callVoid(usage, Reflector.usagePostDraw, new Object[]{format, index, stride, buffer});
				}
				else
				{
					final int textureIndex = element.getIndex();

					switch (usage)
					{
						case POSITION:
							GL11.glDisableClientState(32884);
							break;
						case UV:
							GlHelper.setClientActiveTexture(GlHelper.defaultTexUnit + textureIndex);
							GL11.glDisableClientState(32888);
							GlHelper.setClientActiveTexture(GlHelper.defaultTexUnit);
							break;
						case COLOR:
							GL11.glDisableClientState(32886);
							// Disabling the color array is followed by resetting GlState's tracked
							// color, so later color calls are not skipped on a stale cached value.
							GlState.resetColor();
							break;
						case NORMAL:
							GL11.glDisableClientState(32885);
							break;
						default:
							break;
					}
				}
			}
		}

		builder.reset();
	}

}
