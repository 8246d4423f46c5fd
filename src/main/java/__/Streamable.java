/*
 * Writes itself to and reads itself from a PacketBuffer, and binds to a PacketHandler.
 */
package __;

import java.io.IOException;

public interface Streamable {
   void bind(final PacketHandler target);

   void read(final PacketBuffer buffer) throws IOException;

   void write(final PacketBuffer buffer) throws IOException;
}
