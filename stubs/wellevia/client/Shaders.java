// Stand-in for the graphics add-on's shader pipeline: whether shaders run, the colour an entity is
// tinted with, the eyes pass, and the light levels blocks are shaded with on each side. No shader
// pack here: shaders are off, the passes do nothing and the values are held as set. Other names
// pointed here: ShaderPipeline (game/EyesLayer).
package wellevia.client;

public final class Shaders {
    public static boolean shadersOn;
    public static float blockLightLevel05 = 0.5F;
    public static float blockLightLevel06 = 0.6F;
    public static float blockLightLevel08 = 0.8F;
    private static float[] entityColor = new float[4];
    private static boolean inEyesPass;

    private Shaders() {
    }

    public static boolean isShaders() {
        return shadersOn;
    }

    public static void setEntityColor(float red, float green, float blue, float alpha) {
        entityColor = new float[] {red, green, blue, alpha};
    }

    public static float[] getEntityColor() {
        return entityColor;
    }

    // The eyes pass (glowing eyes drawn over a model): begun and ended around it.
    public static void beginSpiderEyes() {
        inEyesPass = true;
    }

    public static void endSpiderEyes() {
        inEyesPass = false;
    }

    public static void beginEyes() {
        beginSpiderEyes();
    }

    public static void endEyes() {
        endSpiderEyes();
    }

    public static boolean isEyesPass() {
        return inEyesPass;
    }
}
