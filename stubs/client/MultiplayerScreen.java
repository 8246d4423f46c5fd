// Stand-in for the host engine's multiplayer screen (the server list), opened with the screen to go
// back to; Escape returns to the parent. The list is the tree's client/Tree (rows worldgen/ServerEntry
// for the saved servers, __/AnimatedTextEntry while looking for LAN servers, client/ListingEntry for
// those found); adding a server opens the tree's client/AddServerScreen, a direct address its
// client/ServerAddressScreen. Joining asks the client to connect (GameClient.connectToServer). PLACEHOLDER:
// the buttons' texts (translation keys not in the tree) are empty.
package client;

import java.io.IOException;

public class MultiplayerScreen extends Screen {
    private final Screen parentScreen;

    public MultiplayerScreen(Screen parent) {
        this.parentScreen = parent;
    }

    public Screen getParentScreen() {
        return parentScreen;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }

    // ---- the server list ----

    private final ServerList serverList = new ServerList();
    private final ServerPinger pinger = new ServerPinger();
    private final Discovery discovery = new Discovery();
    /** The list of rows. */
    private Tree serverListSelector;
    /** The text shown for what the mouse is on (set by the rows while they draw). */
    private String hoverText;
    /** The server an add or direct-address screen was opened with, and which one it was. */
    private model.Entry pendingServer;
    private boolean pendingIsDirect;
    private worldgen.Button joinButton;
    private worldgen.Button deleteButton;

    public ServerList getServerList() {
        return serverList;
    }

    public ServerPinger getPinger() {
        return pinger;
    }

    @Override
    public void init() {
        serverList.load();
        // PLACEHOLDER: the host's layout only outside knowledge could give: the list above, the buttons (the
        // tree's default button size, worldgen/Button) one under another at the bottom. The slot height 36
        // fits the entries' 32-pixel icons (worldgen/ServerEntry).
        serverListSelector = new Tree(this, client, width, height, 0, height - 5 * 24, 36);
        serverListSelector.fill(serverList);
        serverListSelector.setOthers(discovery.getServers());
        joinButton = new worldgen.Button(1, width / 2 - 100, height - 5 * 24, "");
        deleteButton = new worldgen.Button(2, width / 2 - 100, height - 2 * 24, "");
        buttons.add(joinButton);
        buttons.add(new worldgen.Button(4, width / 2 - 100, height - 4 * 24, ""));
        buttons.add(new worldgen.Button(3, width / 2 - 100, height - 3 * 24, ""));
        buttons.add(deleteButton);
        buttons.add(new worldgen.Button(0, width / 2 - 100, height - 24, ""));
        selectServer(serverListSelector.getSelected());
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        hoverText = null;
        drawDefaultBackground();
        serverListSelector.drawScreen(mouseX, mouseY, partialTicks);
        super.render(mouseX, mouseY, partialTicks);
        if (hoverText != null) {
            drawText(hoverText, mouseX, mouseY, -1); // PLACEHOLDER: the host's offset from the mouse: none
        }
    }

    @Override
    public void handleMouseInput() throws IOException {
        super.handleMouseInput();
        serverListSelector.handleMouse();
    }

    @Override
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.mouseClicked(mouseX, mouseY, mouseButton);
        serverListSelector.mouseClicked(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void buttonClicked(worldgen.Button button) throws IOException {
        if (!button.enabled) {
            return;
        }
        if (button.id == 0) {
            client.displayScreen(parentScreen);
        } else if (button.id == 1) {
            connectToSelected();
        } else if (button.id == 2) {
            int index = serverListSelector.getSelected();
            if (index >= 0 && index < serverList.count()) {
                serverList.remove(serverList.get(index));
                serverList.save();
                serverListSelector.fill(serverList);
                selectServer(-1);
            }
        } else if (button.id == 3) {
            pendingServer = new model.Entry("", "", false);
            pendingIsDirect = false;
            client.displayScreen(new AddServerScreen(this, pendingServer));
        } else if (button.id == 4) {
            pendingServer = new model.Entry("", "", false);
            pendingIsDirect = true;
            client.displayScreen(new ServerAddressScreen(this, pendingServer));
        }
    }

    /** The answer of the add-server or address screen: adds the server, or joins the address. */
    @Override
    public void confirmClicked(boolean result, int id) {
        if (result && pendingServer != null) {
            if (pendingIsDirect) {
                client.connectToServer(pendingServer.secondary);
                return;
            }
            serverList.add(pendingServer);
            serverList.save();
        }
        pendingServer = null;
        client.displayScreen(this);
    }

    /** The text a row shows for what the mouse is on. */
    public void setHoverText(String text) {
        this.hoverText = text;
    }

    public void selectServer(int index) {
        serverListSelector.setSelected(index);
        boolean saved = index >= 0 && index < serverList.count();
        joinButton.enabled = index >= 0;
        deleteButton.enabled = saved;
    }

    /** Joins the selected row: a saved server, or one found on the local network. */
    public void connectToSelected() {
        int index = serverListSelector.getSelected();
        if (index >= 0 && index < serverList.count()) {
            client.connectToServer(serverList.get(index).secondary);
            return;
        }
        int lan = index - serverList.count() - 1;
        java.util.List<Discovery.Result> found = discovery.getServers();
        if (lan >= 0 && lan < found.size()) {
            client.connectToServer(found.get(lan).getAddress());
        }
    }

    /** selectServer and connectToSelected under client/ListingEntry's names. */
    public void select(int index) {
        selectServer(index);
    }

    public void openSelected() {
        connectToSelected();
    }

    public boolean canMoveUp(ListWidget.Entry entry, int index) {
        return index > 0 && index < serverList.count();
    }

    public boolean canMoveDown(ListWidget.Entry entry, int index) {
        return index >= 0 && index < serverList.count() - 1;
    }

    /** Moves the saved server at index up one place (to the top with shift). */
    public void moveUp(ListWidget.Entry entry, int index, boolean toEnd) {
        int target = toEnd ? 0 : index - 1;
        for (int i = index; i > target; --i) {
            serverList.swap(i, i - 1);
        }
        serverList.save();
        serverListSelector.fill(serverList);
        selectServer(target);
    }

    /** Moves the saved server at index down one place (to the bottom with shift). */
    public void moveDown(ListWidget.Entry entry, int index, boolean toEnd) {
        int target = toEnd ? serverList.count() - 1 : index + 1;
        for (int i = index; i < target; ++i) {
            serverList.swap(i, i + 1);
        }
        serverList.save();
        serverListSelector.fill(serverList);
        selectServer(target);
    }
}
