// Stand-in for the host's snow golem model: its head part (an eight-pixel cube), on which
// game/ItemModelRenderer places the pumpkin. Plain: the other parts are not named by the project.
package client;

import __.ModelBase;
import render.ModelPart;

public class SnowmanModel extends ModelBase {
    public ModelPart head;

    public SnowmanModel() {
        this.head = new ModelPart(this, 0, 0);
        this.head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, 0.0F); // the head cube of the tree's __/Humanoid:25
    }
}
