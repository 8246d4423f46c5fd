package game;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public interface Resource {
   InputStream open(ResourcePath path) throws IOException;

   boolean exists(ResourcePath path);

   Set names();

   BufferedImage readImage() throws IOException;

   String getName();

   MetadataSection load(MetadataParser parser, String section) throws IOException;
}
