/*
 * One step that transforms an image and can be reset.
 */
package core;

import java.awt.image.BufferedImage;

public interface ImageStep {
   BufferedImage apply(BufferedImage image);

   void reset();
}
