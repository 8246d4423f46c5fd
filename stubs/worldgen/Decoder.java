// Stand-in for the host's default shader uniform: the one uniform a shader manager (worldgen/DataTable,
// which names it Decoder) hands out for a name it has none of, so that setting it does nothing harmful.
// Plain: a uniform value (render/EncryptedStringBuffer) of one float, told to no listener.
package worldgen;

import render.EncryptedStringBuffer;

public class Decoder extends EncryptedStringBuffer {
    public Decoder() {
        super("dummy", 4, 1, null);
    }
}
