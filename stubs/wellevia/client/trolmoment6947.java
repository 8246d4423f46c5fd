// Stand-in for the graphics add-on's shader pipeline class (its name and member names are the
// obfuscator's): the hooks the game calls around drawing the sky, entities' glowing parts, leashes
// and shadows, and the pipeline's state flags. No shader pack is loaded here: the hooks do nothing,
// the flags are false, and the sky check lets the sky be drawn.
package wellevia.client;

public final class trolmoment6947 {
    /** Pipeline state: when set, client/LineRenderer draws no leash. */
    public static boolean trolmoment5768;
    /** Pipeline state: when set, client/ShadowRenderer draws no ground shadow. */
    public static boolean trolmoment9168_2;
    /** Pipeline state read by __/EntityRenderer.2 before it turns face culling off. */
    public static boolean trolmoment8932_7;

    private trolmoment6947() {
    }

    /** Whether the pipeline lets the game draw the sky (__/EntityRenderer.2); with no pack, yes. */
    public static boolean trolmoment892_2() {
        return true;
    }

    /** Told the entity the camera views (__/EntityRenderer.2). */
    public static void trolmoment972_26(Object viewEntity) {
    }

    /** Called by client/GlowLayer before it draws glowing eyes. */
    public static void trolmoment1012() {
    }

    /** Called by client/LineRenderer before it draws a leash. */
    public static void trolmoment2371() {
    }

    /** Called by client/LineRenderer after it draws a leash. */
    public static void trolmoment1153() {
    }
}
