// Stand-in for the host's local player: the client's own player, driven by the keyboard and mouse
// (client.AbstractPlayer is the tree's client-side player base it extends). Plain: it holds and
// returns state (its movement input, time in a portal); a furnace it opens it shows in game/FurnaceScreen.
package client;

import com.mojang.authlib.GameProfile;

import game.World;
import __.PacketHandler;

public class LocalPlayer extends AbstractPlayer {
    public MovementInput movementInput = new MovementInput();
    public float timeInPortal;
    public float prevTimeInPortal;
    /** A float the client's debug printer (mod.ValuePrinterModule) shows in chat. */
    public float value;
    /** The handler of the client's connection to the server: the client's play handler, which the player is
     *  made after. */
    public PacketHandler connection;

    public LocalPlayer(World world, GameProfile profile) {
        super(world, profile);
        this.connection = GameClient.getInstance().getNetHandler();
    }

    /**
     * Shows the menu of an inventory the player opens (the furnace block hands its game/Furnace here, see
     * game/RedstoneWire.onBlockActivated): a furnace's in the tree's game/FurnaceScreen; others show nothing.
     */
    @Override
    public void openInventory(game.Inventory inventory) {
        if (inventory instanceof game.Furnace) {
            GameClient.getInstance().displayGuiScreen(new game.FurnaceScreen(this.inventory, inventory));
        }
        // A hopper's (the hopper block __/ConnectorBlock hands its game/HopperBlockEntity here; the hopper
        // cart game/CollectorEntity is one too) in the tree's hopper screen game/CipherPanel.
        if (inventory instanceof game.HopperInventory) {
            GameClient.getInstance().displayGuiScreen(new game.CipherPanel(this.inventory, inventory));
        }
    }

    /** Asks the server to respawn the player (after death); the stand-in has no server to ask, so nothing happens. */
    public void respawnPlayer() {
    }

    // The movement keys' state: forward and strafe amounts, jump and sneak. The project's files
    // spell the amounts in two ways (moveForward / forward, moveStrafe / strafe); the setter keeps
    // them together.
    public static class MovementInput {
        public float moveForward;
        public float moveStrafe;
        public float forward;
        public float strafe;
        public boolean jump;
        public boolean sneak;

        public void set(float forward, float strafe) {
            this.moveForward = this.forward = forward;
            this.moveStrafe = this.strafe = strafe;
        }
    }

    /**
     * Sends a chat line to the server; the client's modules see it first and may cancel it (a "." line is a
     * client command). The tree has no chat message packet, so the stand-in sends nothing further.
     */
    public void sendChatMessage(String message) {
        mod.core.MessageEvent event = new mod.core.MessageEvent(message);
        mod.core.Client.post(event);
        if (event.isCancelled()) {
            return;
        }
    }

    // ---- what the in-game overlay (client/IngameOverlay) reads: the riding jump bar ----

    /** How far the riding jump is charged (0 to 1). */
    public float chargeProgress;
    /** Whether the player rides a mount that jumps (then the jump bar replaces the experience bar). */
    public boolean ridingJumpMount;

    public float getChargeProgress() {
        return chargeProgress;
    }

    public boolean isRidingHorse() {
        return ridingJumpMount;
    }
}
