package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import client.TextureLocation;
import core.MetadataSerializer;
import core.Resource;
import worldgen.ResourcePack;

/** The resource manager reads each resource from the packs in the order the player put them. */
public class ResourceResolverTest {

    /** A pack holding the given paths of one namespace, each with its pack's name as content. */
    private static ResourcePack pack(String name, String... paths) {
        Map<String, String> files = new HashMap<>();
        for (String path : paths) {
            files.put(path, name);
        }
        return new ResourcePack() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public InputStream getInputStream(TextureLocation location) {
                return new ByteArrayInputStream(files.get(location.getPath()).getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public Set getNamespaces() {
                return Collections.singleton("client");
            }

            @Override
            public boolean exists(TextureLocation location) {
                return files.containsKey(location.getPath());
            }

            @Override
            public BufferedImage getImage() {
                return null;
            }
        };
    }

    private static String text(Resource resource) throws IOException {
        try (InputStream in = resource.getSource()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theLastPackHoldingAResourceWinsAndAllOfThemAreListedInOrder() throws IOException {
        ResourceResolver resources = new ResourceResolver(new MetadataSerializer());
        resources.register(pack("default", "textures/stone.png", "lang/en_US.lang"));
        resources.register(pack("custom", "textures/stone.png"));
        resources.register(pack("sounds", "sounds.json"));
        assertEquals("custom", text(resources.getResource(new TextureLocation("client", "textures/stone.png"))));
        assertEquals("default", text(resources.getResource(new TextureLocation("client", "lang/en_US.lang"))));
        List<Resource> all = resources.getAllResources(new TextureLocation("client", "textures/stone.png"));
        assertEquals(2, all.size());
        assertEquals("default", text(all.get(0)));
        assertEquals("custom", text(all.get(1)));
        try {
            resources.getResource(new TextureLocation("client", "textures/missing.png"));
            fail("a resource no pack holds was found");
        } catch (FileNotFoundException expected) {
        }
    }
}
