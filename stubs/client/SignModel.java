// Stand-in for the host's sign model: the board and the stick, each a model part (empty until boxes are
// added), and renderModel, which draws both (mod/StringDecryptor, the sign renderer, hides the stick of a
// wall sign).
package client;

import __.ModelBase;
import render.ModelPart;

public class SignModel extends ModelBase {
    public ModelPart board = new ModelPart(this);
    public ModelPart stick = new ModelPart(this);

    public void renderModel() {
        this.board.render(0.0625F);
        this.stick.render(0.0625F);
    }
}
