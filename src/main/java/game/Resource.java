package game;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import client.TextureLocation;

public interface Resource {
   InputStream open(TextureLocation path) throws IOException;

   boolean exists(TextureLocation path);

   Set names();

   BufferedImage readImage() throws IOException;

   String getName();

   MetadataSection load(MetadataParser parser, String section) throws IOException;
}
