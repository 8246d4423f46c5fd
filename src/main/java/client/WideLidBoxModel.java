/*
 * Builds three chest parts, each with texture size 128 by 64: a 30x5x14 lid and a 2x4x1 latch
 * created with ModelPart values (0, 0), and a 30x10x14 base created with (0, 19).
 */
package client;

import render.ModelPart;

public final class WideLidBoxModel
extends ChestModel {
    public static transient boolean inactive;

    public WideLidBoxModel() {
        this.lid = new ModelPart(this, (int)((long)-2112212687 ^ -2112212687), (int)((long)1889558693 ^ 1889558693)).setTextureSize((int)((long)1987139699 ^ 1987139827), (int)((long)-1732387236 ^ -1732387300));
        this.lid.addBox(0.0f, -5.0f, -14.0f, (int)((long)1417339713 ^ 1417339743), (int)((long)1723855696 ^ 1723855701), (int)((long)257132712 ^ 257132710), 0.0f);
        // Lid and latch share pivot y 7 and z 15 and differ only in x (1 versus 16).
        this.lid.pivotX = 1.0f;
        this.lid.pivotY = 7.0f;
        this.lid.pivotZ = 15.0f;
        this.latch = new ModelPart(this, (int)((long)-215242880 ^ -215242880), (int)((long)126904831 ^ 126904831)).setTextureSize((int)((long)-338875236 ^ -338875364), (int)((long)-707391528 ^ -707391592));
        // The latch box starts at z -15, one unit beyond the lid box's -14 start.
        this.latch.addBox(-1.0f, -2.0f, -15.0f, (int)((long)475571953 ^ 475571955), (int)((long)-1886452638 ^ -1886452634), (int)((long)2121620657 ^ 2121620656), 0.0f);
        this.latch.pivotX = 16.0f;
        this.latch.pivotY = 7.0f;
        this.latch.pivotZ = 15.0f;
        this.base = new ModelPart(this, (int)((long)969869328 ^ 969869328), (int)((long)-2067307913 ^ -2067307932)).setTextureSize((int)((long)1281905371 ^ 1281905243), (int)((long)1868978967 ^ 1868979031));
        this.base.addBox(0.0f, 0.0f, 0.0f, (int)((long)155830665 ^ 155830679), (int)((long)-1220691508 ^ -1220691514), (int)((long)1173343329 ^ 1173343343), 0.0f);
        this.base.pivotX = 1.0f;
        this.base.pivotY = 6.0f;
        // The base pivot (1, 6, 1) matches the lid's x but sits one unit higher in y and at z 1
        // rather than 15.
        this.base.pivotZ = 1.0f;
    }
}
