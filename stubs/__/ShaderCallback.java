// Stand-in for the callback interface __/DefaultCallback implements (there named Callback): the
// members it overrides, in its forms. Plain: no bodies.
package __;

import java.io.IOException;

public interface ShaderCallback {
    void handle(CallbackInput evt) throws IOException;

    ShaderProgram current();

    void reset();

    int count();

    void close();

    void update(boolean effects, boolean list);
}
