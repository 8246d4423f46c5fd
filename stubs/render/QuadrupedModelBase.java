// Stand-in for the host's four-legged mob model base: built from a leg height and a scale, it holds
// the head and body parts the models fill in and the vertical offset a child's head is drawn at.
package render;

import __.ModelBase;

public class QuadrupedModelBase extends ModelBase {
    public ModelPart head = new ModelPart(this);
    public ModelPart body = new ModelPart(this);
    /** The four legs: the hind legs (leftLeg, rightLeg) and the front legs (leftArm, rightArm), as __/Figure names them. */
    public ModelPart leftLeg = new ModelPart(this);
    public ModelPart rightLeg = new ModelPart(this);
    public ModelPart leftArm = new ModelPart(this);
    public ModelPart rightArm = new ModelPart(this);
    public float thickness;
    public float legHeight;
    public float scale;

    public QuadrupedModelBase(int legHeight, float scale) {
        this.legHeight = legHeight;
        this.scale = scale;
    }
}
