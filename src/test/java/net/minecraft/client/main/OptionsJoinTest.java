package net.minecraft.client.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import client.GameClient;
import game.KeyBinding;

/** The start loads the options file of the game folder, and a key rebound there drives its binding. */
public class OptionsJoinTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aJumpKeyReboundInTheOptionsFileAnswersOnlyToItsNewKey() throws Exception {
        File gameDir = temp.newFolder("game");
        Files.write(new File(gameDir, "options.txt").toPath(), "keyJump:44\n".getBytes(StandardCharsets.UTF_8));
        GameClient client = Main.createClient(Collections.singletonMap("gameDir", gameDir.getPath()));
        KeyBinding jump = client.settings.keyJump;
        KeyBinding.setEnabled(57, true);
        assertFalse(jump.isKeyDown());
        KeyBinding.setEnabled(44, true);
        assertTrue(jump.isKeyDown());
    }
}
