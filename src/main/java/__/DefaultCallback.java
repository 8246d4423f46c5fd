package __;

import java.io.IOException;

import wellevia.client.ShaderProgram;

final class DefaultCallback implements Callback
{
    public static transient boolean debugOverride;

    @Override
    public strictfp void handle(final Input evt) throws IOException {
    }

    @Override
    public strictfp ShaderProgram current() {
        return null;
    }

    @Override
    public strictfp void reset() {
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
