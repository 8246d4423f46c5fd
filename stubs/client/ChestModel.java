// Stand-in for the host's chest model: the lid, the latch and the base of a chest, each a model part
// (empty until a subclass adds its boxes, as client/WideLidBoxModel does), and renderAll, which draws
// the three with the latch following the lid's angle.
package client;

import __.ModelBase;
import render.ModelPart;

public class ChestModel extends ModelBase {
    public ModelPart lid = new ModelPart(this);
    public ModelPart latch = new ModelPart(this);
    public ModelPart base = new ModelPart(this);

    public void renderAll() {
        this.latch.rotationX = this.lid.rotationX;
        this.lid.render(0.0625F);
        this.latch.render(0.0625F);
        this.base.render(0.0625F);
    }
}
