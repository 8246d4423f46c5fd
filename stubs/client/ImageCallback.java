// Stand-in for the host's image buffer callback of a downloaded texture: process gets the downloaded
// image and returns the image to keep, done is told when the download has been handled. onImageReady is
// the name __/ImageLoader calls for done. The tree's own type of it is core/ImageStep (apply = process,
// reset = done), which this extends, so every callback is one.
package client;

import java.awt.image.BufferedImage;

public interface ImageCallback extends core.ImageStep {
    BufferedImage process(BufferedImage image);

    void done();

    default void onImageReady() {
        done();
    }

    @Override
    default BufferedImage apply(BufferedImage image) {
        return process(image);
    }

    @Override
    default void reset() {
        done();
    }
}
