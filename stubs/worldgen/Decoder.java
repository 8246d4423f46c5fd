// Stand-in for the host's default shader uniform: the one uniform a shader manager (worldgen/DataTable,
// which names it Decoder) hands out for a name it has none of, so that setting it does nothing harmful.
// Plain: a uniform value (render/EncryptedStringBuffer) of one float (mode 4: uniform1f in its flushState),
// told to no listener. PLACEHOLDER: its name only outside knowledge could give ("").
package worldgen;

import render.EncryptedStringBuffer;

public class Decoder extends EncryptedStringBuffer {
    public Decoder() {
        super("", 4, 1, null);
    }
}
