/*
 * Draws a filled circle with legacy OpenGL immediate mode, doing all its work in the constructor.
 * The packed color int is split into four float channels and GL state is switched, with a blend
 * function set. A loop then emits vertices one degree apart between glBegin and glEnd, and GL
 * state is switched again afterwards. A static cipherKey is computed once when the class loads and
 * is shared by every instance.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.GL11;

public final class CircleDrawer
{
    public static transient boolean skipFlag;
    /**
     * Computed once when the class loads, from Bootstrap2.combine over two constants and this
     * class's lookup class, followed by update; the constructor XORs it with its own constant to
     * get a local key.
     */
    private static transient long cipherKey = Bootstrap2.combine( ( 0x72fbccdd99f088e4L ^ 0x1a36339dc8f828b5L ),
                                                                  ( 0xf49f4a845e3c223aL ^ 0x6f840b4f4116bfacL ),
                                                                  MethodHandles.lookup().lookupClass() ).update( ( 0x7812edf1b791faafL ^ 0x781299fbb031bd90L ) );
    /**
     * Set to pi in the constructor and used to convert each vertex angle from degrees to radians.
     */
    transient double            pi;

    /**
     * Returns its argument unchanged, so catch blocks can write throw rethrow(ex) and pass the
     * same exception on.
     */
    private static final strictfp LoadException rethrow( final LoadException loadException )
    {
        return loadException;
    }

    // Draws a filled circle around (x, y) in the given ARGB colour.
    public CircleDrawer( final double x, final double y, final double radius, final int color ) {
        final long key = CircleDrawer.cipherKey ^ ( ( 0xed031b0958ef8998L ^ 0xed033121e5358c29L ) );
        this.pi = 3.1415926535897931;
        // Each channel is shifted out of color, masked to one byte and divided by 255, so 0..255
        // maps to 0.0..1.0; a byte of 128 gives about 0.502.
        final float alpha = ( color >> ( int ) ( ( long ) 1440333347 ^ 1440333371 ) & ( int ) ( ( long ) -1609995679 ^ -1609995618 ) ) / 255.0f;
        final String[] strings = FlowState.current();
        final float red = ( color >> ( int ) ( ( long ) -1736264637 ^ -1736264621 ) & ( int ) ( ( long ) -1639435005 ^ -1639434756 ) ) / 255.0f;
        final float green = ( color >> ( int ) ( ( long ) -120486762 ^ -120486754 ) & ( int ) ( ( long ) -938592817 ^ -938592976 ) ) / 255.0f;
        final String[] guard = strings;
        final float blue = ( color & ( int ) ( ( long ) 1621047196 ^ 1621047139 ) ) / 255.0f;
        GL11.glEnable( ( int ) ( ( long ) -253745805 ^ -253743471 ) );
        GL11.glDisable( ( int ) ( ( long ) -931724894 ^ -931722173 ) );
        GL11.glEnable( ( int ) ( ( long ) -1192543073 ^ -1192544321 ) );
        // Blend factors are set before glBegin because OpenGL does not allow this state to change
        // between glBegin and glEnd.
        GL11.glBlendFunc( ( int ) ( ( long ) -1853129136 ^ -1853129390 ), ( int ) ( ( long ) -1877538498 ^ -1877538243 ) );
        GL11.glColor4f( red, green, blue, alpha );
        GL11.glBegin( ( int ) ( ( long ) 1012764044 ^ 1012764042 ) );
        int degrees = ( int ) ( ( long ) -2072350695 ^ -2072350695 );
        int checkEnd;
        // checkEnd picks which half of the loop runs next: 1 tests degrees against the upper bound
        // and 0 emits a vertex. Its starting value depends on whether FlowState.current() returned
        // null.
        try {
            if ( guard == null ) {
                checkEnd = 1;
            }
            else {
                checkEnd = 0;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        while ( true ) {
            int value;
            if ( checkEnd != 0 ) {
                // The test uses <=, so the bound is inclusive and the last vertex is drawn at
                // exactly that angle.
                if ( degrees <= ( int ) ( ( long ) 2003755328 ^ 2003755048 ) ) {
                    checkEnd = 0;
                    continue;
                }
                // Past the bound the primitive is closed, and GL capabilities are changed again
                // before the constructor returns.
                GL11.glEnd();
                GL11.glDisable( ( int ) ( ( long ) 191561633 ^ 191558785 ) );
                GL11.glEnable( ( int ) ( ( long ) -827835817 ^ -827836490 ) );
                value = ( int ) ( ( long ) -1608591317 ^ -1608592439 );
                if ( guard == null ) {
                    GL11.glDisable( value );
                    return;
                }
            }
            else {
                value = degrees;
                if ( CircleDrawer.skipFlag ) {
                    throw null;
                }
            }
            // x uses sine and y uses cosine, so 0 degrees lies at (x, y + radius) and 90 degrees
            // at (x + radius, y).
            GL11.glVertex2d( x + Math.sin( value * this.pi / 180.0 ) * radius, y + Math.cos( degrees * this.pi / 180.0 ) * radius );
            // Moves one degree forward and sends the loop back to the bound test.
            ++degrees;
            checkEnd = 1;
        }
    }
}
