// Stand-in for the host's post-processing shader group: a chain of shader passes, read from the JSON
// definition at a location, drawn from the main frame buffer through frame buffers of its own. The
// definitions and their GLSL programs are not read here: the chain holds no pass, createTargets makes
// its output target at the given size, render draws nothing. Other names pointed here: ShaderChain
// (client/PostShaderRenderer).
package client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import render.Framebuffer;

public class ShaderChain {
    private final TextureManager textureManager;
    private final __.ResourceManager resourceManager;
    private final Framebuffer mainTarget;
    private final TextureLocation location;
    private final List<ShaderPass> passes = new ArrayList<>();
    /** The target the chain draws into last (null until createTargets). */
    public Framebuffer outputTarget;

    public ShaderChain(TextureManager textureManager, __.ResourceManager resourceManager, Framebuffer mainTarget,
            TextureLocation location) throws IOException {
        this.textureManager = textureManager;
        this.resourceManager = resourceManager;
        this.mainTarget = mainTarget;
        this.location = location;
    }

    /** Makes the chain's output target at width x height (the display size). */
    public void createTargets(int width, int height) {
        outputTarget = new Framebuffer(width, height, true);
    }

    /** Draws the passes in order (none here). */
    public void render(float partialTicks) {
    }

    public List<ShaderPass> passes() {
        return passes;
    }

    public TextureLocation getLocation() {
        return location;
    }
}
