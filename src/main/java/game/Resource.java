/*
 * A named source of data: streams looked up by location, existence checks, an image, and metadata
 * sections read through a serializer.
 */
package game;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import client.TextureLocation;
import core.MetadataSection;
import core.MetadataSerializer;

public interface Resource {
   InputStream open(TextureLocation path) throws IOException;

   boolean exists(TextureLocation path);

   Set names();

   BufferedImage readImage() throws IOException;

   String getName();

   MetadataSection load(MetadataSerializer parser, String section) throws IOException;
}
