package net.minecraft.client.main;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import __.ResourceResolver;
import client.GameClient;
import client.TextureLocation;
import game.Palette;
import worldgen.ResourcePack;

/** The start's colour map step fills the foliage colours from the pack's colour image on a resource reload. */
public class ColorMapJoinTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aReloadFillsTheFoliageColoursFromThePacksImage() throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                image.setRGB(x, y, 0xFF000000 | y << 8 | x);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, String> options = new HashMap<>();
        options.put("gameDir", temp.newFolder("game").getPath());
        options.put("resourcePackDir", temp.newFolder("packs").getPath());
        GameClient client = Main.createClient(options);
        Main.createResources(client, options);
        // the image's location is in a hidden table: the pack holds the image at every location
        ((ResourceResolver) client.getResourceManager()).register(new ResourcePack() {
            public String getName() { return "colours"; }
            public InputStream getInputStream(TextureLocation location) { return new ByteArrayInputStream(png.toByteArray()); }
            public Set getNamespaces() { return Collections.emptySet(); }
            public boolean exists(TextureLocation location) { return true; }
            public BufferedImage getImage() { return null; }
        });
        Main.createColorMaps(client);
        client.startLoading();
        assertEquals(0xFF00FF00, Palette.lookup(1.0, 0.0));
        assertEquals(0xFF00BF7F, Palette.lookup(0.5, 0.5));
    }
}
