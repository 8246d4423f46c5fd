/*
 * Draws every queued chunk for one render layer by calling its compiled OpenGL display list, then
 * empties the queue. The title string comes from the static initializer, which XORs each character
 * of a constant with a key picked from a seven-step cycle. renderLayer walks items with one
 * iterator, alternating the hasNext check and the draw step through the checkNext flag. Each chunk
 * is placed by preRender inside a pushed matrix; after the last one the buffer is unbound when
 * VBOs are in use and the colour is reset.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import render.GlState;
import game.RenderLayer;
import game.CategoryIndexedContainer;
import render.GlHelper;

public final class ListedRenderContainer extends RenderContainer {

    private static transient String title;
    public static transient boolean guardFlag;
    /**
     * Computed from Bootstrap2.combine over two constants and this class, then update.
     */
    private static transient long decryptKey = Bootstrap2.combine(0x21da785c9a9ffd25L, 0xcc90af2590d3ac55L, MethodHandles.lookup().lookupClass()).update(0x14df077b3708L);

    static {
        if (guardFlag) {
            throw null;
        }
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // the first character is decoded before the length is checked
        do {
            int mask;
            // The mask repeats every seven characters: index 8 uses the same mask as index 1.
            switch (index % 7) {
                case 0:
                    mask = 32;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                case 1:
                    mask = 124;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                case 2:
                    mask = 37;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                case 3:
                    mask = 124;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                case 4:
                    mask = 24;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                case 5:
                    mask = 89;
                    if (guardFlag) {
                        throw null;
                    }
                    break;
                default:
                    mask = 45;
                    break;
            }
            // XOR with the same 78 ^ mask value undoes itself, so running this loop again on the
            // result gives back the input.
            chars[index] = (char)(chars[index] ^ (78 ^ mask));
            index++;
        } while (index < length);
        String decoded = new String(chars).intern();
        if (guardFlag) {
            throw null;
        }
        title = decoded;
        if (guardFlag) {
            throw null;
        }
    }

    @Override
    public void renderLayer(final RenderLayer layer) {
        long key = decryptKey ^ (0xb2914c2467400659L ^ 0xb2910219289a3fd4L);
        String[] flags = FlowState.current();
        // A disabled container keeps its items; only a full pass clears them.
        if (!this.enabled) {
            return;
        }
        if (flags == null) {
            if (guardFlag) {
                throw null;
            }
            // An empty queue returns before the iterator, so no unbind or colour reset happens.
            if (this.items.size() == 0) {
                return;
            }
            if (guardFlag) {
                throw null;
            }
        }
        List chunks = this.items;
        Iterator iterator = chunks.iterator();
        // with flags present the first element is drawn before hasNext is checked
        boolean checkNext = flags == null;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    if (GlHelper.useVbo()) {
                        GlState.unbindBuffer();
                        if (guardFlag) {
                            throw null;
                        }
                    }
                    GlState.resetColor();
                    // The queue is emptied after every full pass, so chunks must be queued again
                    // before the next call.
                    this.items.clear();
                    break;
                }
                checkNext = false;
            } else {
                // Each queued item must be both a RenderChunk and a CategoryIndexedContainer, or
                // the casts throw ClassCastException.
                final RenderChunk chunk = (RenderChunk) iterator.next();
                final CategoryIndexedContainer listed = (CategoryIndexedContainer) chunk;
                GlState.pushMatrix();
                // preRender runs between push and pop, so its transform applies to this chunk
                // only.
                this.preRender(chunk);
                // The display list id comes from the chunk's index for this layer in its compiled
                // chunk.
                GL11.glCallList(listed.indexOf(layer, listed.getCompiledChunk()));
                GlState.popMatrix();
                checkNext = true;
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static final FlowException unwrapThrowable(final FlowException wrapper) {
        return wrapper;
    }
}
