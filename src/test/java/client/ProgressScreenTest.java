package client;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A progress screen closes itself once its work is done, unless the client is still busy. */
public class ProgressScreenTest {

    @Test
    public void aFinishedProgressScreenClosesOnItsNextFrameOnlyWhenTheClientIsIdle() {
        GameClient client = new GameClient();
        ProgressScreen progress = new ProgressScreen();
        client.displayScreen(progress);
        progress.setProgress(100);
        progress.flush();
        client.setBusy(true);
        progress.render(0, 0, 0f);
        assertSame(progress, client.currentScreen);
        client.setBusy(false);
        progress.render(0, 0, 0f);
        assertNull(client.currentScreen);
    }
}
