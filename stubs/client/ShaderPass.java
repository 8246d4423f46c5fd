// Stand-in for one pass of the host's post-processing shader group (client.ShaderChain): the program
// it draws with (a __.ShaderProgram: the tree's worldgen/DataTable). Other names pointed here: ShaderPass (client/PostShaderRenderer).
package client;

import __.ShaderProgram;

public class ShaderPass {
    private final ShaderProgram program;

    public ShaderPass(ShaderProgram program) {
        this.program = program;
    }

    public ShaderProgram getProgram() {
        return program;
    }
}
