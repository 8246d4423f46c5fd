/*
 * Implements ShaderCallback with methods that do nothing or return empty results: no shader
 * program, a count of zero, and no action on input, close or update. The one real effect is in
 * reset, which forwards to TileLoader.reset.
 */
package __;

import java.io.IOException;

import __.ShaderProgram;

final class DefaultCallback implements ShaderCallback
{
    public static transient boolean debugOverride;

    @Override
    public strictfp void handle(final CallbackInput evt) throws IOException {
    }

    @Override
    public strictfp ShaderProgram current() {
        return null;
    }

    @Override
    public strictfp void reset() {
        // Resetting this callback resets the shared tile loader state instead of any state of its
        // own.
        TileLoader.reset();
    }

    @Override
    public strictfp int count() {
        return 0;
    }

    @Override
    public strictfp void close() {
    }

    @Override
    public strictfp void update(final boolean effects, final boolean list) {
    }
}
