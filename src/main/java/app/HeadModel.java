/*
 * Builds two ModelPart pieces in the constructor and draws them in render(). head is created with
 * the pair (0, 0) and gets addBox at (-12, -14, -1) with sizes 24, 12, 2. hat, created with (0,
 * 14), gets addBox at (-1, -2, -1) with sizes 2, 14, 2.
 */
package app;

import render.ModelPart;
import __.ModelBase;

public final class HeadModel extends ModelBase
{
    public static transient boolean disabled;
    public transient ModelPart hat;
    public transient ModelPart head;
    
    public HeadModel() {
        super();
        this.head = new ModelPart(this, (int)(0x38B24BA2L ^ 0x38B24BA2L), (int)(0x2A98833FL ^ 0x2A98833FL));
        this.head.addBox(-12.0f, -14.0f, -1.0f, (int)(0x78A86E5AL ^ 0x78A86E42L), (int)(0x2EBAF33BL ^ 0x2EBAF337L), (int)(0xFFFFFFFFFF4A9BA3L ^ 0xFFFFFFFFFF4A9BA1L), 0.0f);
        (this.hat = new ModelPart(this, (int)(0x4D9107C7L ^ 0x4D9107C7L), (int)(0x344B1AA4L ^ 0x344B1AAAL))).addBox(-1.0f, -2.0f, -1.0f, (int)(0x44B9D503L ^ 0x44B9D501L), (int)(0xFFFFFFFF877BA29FL ^ 0xFFFFFFFF877BA291L), (int)(0xFFFFFFFFD51A701EL ^ 0xFFFFFFFFD51A701CL), 0.0f);
    }
    
    public strictfp void render() {
        // 0.0625 is 1/16; head is drawn before hat.
        this.head.render(0.0625f);
        this.hat.render(0.0625f);
    }
}
