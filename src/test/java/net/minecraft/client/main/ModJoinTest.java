package net.minecraft.client.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.DisableAllFeature;
import client.AutoJump;
import client.AutoUse;
import client.GameClient;
import mod.core.Module;
import mod.core.ModuleManager;

/** The start makes the client's mod; in game, its panic key switches every other module off. */
public class ModJoinTest {

    @Test
    public void thePanicKeyPressedInGameSwitchesAnEnabledModuleOff() throws Exception {
        try {
            Main.createModClient();
        } catch (LinkageError expected) {
            // the first module whose strings are hidden stops the list; the modules made before it are kept
        }
        GameClient client = new GameClient();
        Module jump = ModuleManager.getModule(AutoJump.class);
        if (!jump.isEnabled()) {
            jump.toggle();
        }
        assertTrue(jump.isEnabled());
        client.onKeyPressed('\0', 211);
        assertFalse(jump.isEnabled());
        assertFalse(ModuleManager.getModule(AutoUse.class).isEnabled()); // off before the key, so left off
        assertFalse(ModuleManager.getModule(DisableAllFeature.class).isEnabled());
    }
}
