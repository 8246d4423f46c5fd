/*
 * Builds a model on a 64x64 texture from three boxes, a 20x40x1 plate, a 2x42x2 pole and a 20x2x2
 * bar, and renders them together. The constructor creates all three parts before renderParts can
 * use them, and renderParts resets the head's vertical pivot on every call.
 */
package game;

import render.ModelPart;
import __.ModelBase;

public final class Model extends ModelBase {

    public transient ModelPart head;
    public transient ModelPart body;
    public transient ModelPart tail;
    public static transient boolean trapEnabled;

    public strictfp void renderParts() {
        head.pivotY = -32.0F;
        // 0.0625 is 1/16, which scales the box sizes given in pixels down to block units.
        head.render(0.0625F);
        body.render(0.0625F);
        tail.render(0.0625F);
    }

    public Model() {
        super();
        textureWidth = 64;
        textureHeight = 64;
        head = new ModelPart(this, 0, 0);
        head.addBox(-10.0f, 0.0f, -2.0f, 20, 40, 1, 0.0f);
        body = new ModelPart(this, 44, 0);
        body.addBox(-1.0f, -30.0f, -1.0f, 2, 42, 2, 0.0f);
        tail = new ModelPart(this, 0, 42);
        tail.addBox(-10.0f, -32.0f, -1.0f, 20, 2, 2, 0.0f);
    }
}
