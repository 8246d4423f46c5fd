// Stand-in for the graphics add-on's matrix helper: the product of two 4 by 4 matrices held as 16 floats
// (row r, column c at r * 4 + c), written into out.
package wellevia.client;

public final class MatrixUtils {
    private MatrixUtils() {
    }

    public static void multiply(float[] out, float[] a, float[] b) {
        float[] product = new float[16];
        for (int r = 0; r < 4; ++r) {
            for (int c = 0; c < 4; ++c) {
                float sum = 0.0F;
                for (int k = 0; k < 4; ++k) {
                    sum += a[r * 4 + k] * b[k * 4 + c];
                }
                product[r * 4 + c] = sum;
            }
        }
        System.arraycopy(product, 0, out, 0, 16);
    }
}
