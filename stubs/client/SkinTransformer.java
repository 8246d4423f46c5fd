// Stand-in for the host's player-skin image processor: fits a downloaded skin image into the 64x64 skin
// layout (an image of the old 64x32 layout keeps its upper half, the rest stays transparent). 64 x 64: the
// texture size of the tree's body models (__/BodyModel, game/Model); 64 x 32 as client/HeadRenderer's heads.
package client;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class SkinTransformer implements ImageCallback {
    public BufferedImage process(BufferedImage image) {
        if (image == null) {
            return null;
        }
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = skin.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return skin;
    }

    public void done() {
    }
}
