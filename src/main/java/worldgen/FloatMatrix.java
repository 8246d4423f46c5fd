/*
 * Builds a Matrix4f from a flat float array, or with every element set to zero instead of the
 * identity that Matrix4f gives by default.
 */
package worldgen;

import org.lwjgl.util.vector.Matrix4f;

public final class FloatMatrix extends Matrix4f {
    public static transient boolean initialised = false;

    /**
     * Fills all sixteen inherited fields, m00 through m33, from the array, each at an index
     * computed from a constant expression; a null array throws NullPointerException, and an array
     * too short for any of those indices throws ArrayIndexOutOfBoundsException.
     */
    public FloatMatrix(float[] array) {
        m00 = array[(int) ((long) 1078261950 ^ 1078261950)];
        m01 = array[(int) ((long) -231707636 ^ -231707635)];
        m02 = array[(int) ((long) 413946673 ^ 413946675)];
        m03 = array[(int) ((long) 1031772322 ^ 1031772321)];
        m10 = array[(int) ((long) 235067058 ^ 235067062)];
        m11 = array[(int) ((long) 1871130775 ^ 1871130770)];
        m12 = array[(int) ((long) -1822514090 ^ -1822514096)];
        m13 = array[(int) ((long) 454173661 ^ 454173658)];
        m20 = array[(int) ((long) -1928477649 ^ -1928477657)];
        m21 = array[(int) ((long) -1777861941 ^ -1777861950)];
        m22 = array[(int) ((long) 296828097 ^ 296828107)];
        m23 = array[(int) ((long) -32901652 ^ -32901657)];
        m30 = array[(int) ((long) -1492943199 ^ -1492943187)];
        m31 = array[(int) ((long) -1728460629 ^ -1728460634)];
        m32 = array[(int) ((long) 1184525262 ^ 1184525248)];
        m33 = array[(int) ((long) -2142134182 ^ -2142134187)];
    }

    // Matrix4f starts out as the identity; clear every element instead.
    public FloatMatrix() {
        m33 = 0;
        m32 = 0;
        m31 = 0;
        m30 = 0;
        m23 = 0;
        m22 = 0;
        m21 = 0;
        m20 = 0;
        m13 = 0;
        m12 = 0;
        m11 = 0;
        m10 = 0;
        m03 = 0;
        m02 = 0;
        m01 = 0;
        m00 = 0;
    }
}
