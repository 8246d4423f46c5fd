/*
 * Callback interface with one method, which receives a worldgen Descriptor.
 */
package core;

import worldgen.Descriptor;

public interface Handler {
    public void handle(final Descriptor descriptor);
}
