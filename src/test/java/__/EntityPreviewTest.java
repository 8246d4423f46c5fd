package __;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import client.GameClient;
import client.GameRenderer;
import game.World;
import options.Settings;

public class EntityPreviewTest {
    @Test
    public void applyLightingWritesComputedColours() {
        GameClient client = new GameClient();
        client.setSettings(new Settings(null));
        GameClient.renderer = new GameRenderer(client);
        World world = new World();
        world.dimension.getBrightnessTable()[1] = 0.6F;
        try {
            EntityPreview.applyLighting(client, world);
        } catch (LinkageError | RuntimeException noGl) {
            // the upload after the table is filled needs GL, which a test run does not have
        }
        // entry 1: no sky light, block light 0.6 -> warm ARGB (red 226, green 218, blue 202)
        assertEquals(0xFFE2DACA, GameClient.renderer.lightmapColors[1]);
    }
}
