// Stand-in for the host's image buffer callback of a downloaded texture: process gets the downloaded
// image and returns the image to keep, done is told when the download has been handled. onImageReady is
// the name __/ImageLoader calls for done.
package client;

import java.awt.image.BufferedImage;

public interface ImageCallback {
    BufferedImage process(BufferedImage image);

    void done();

    default void onImageReady() {
        done();
    }
}
