// Stand-in for the screen that previews the player's skin: while it is open, client/HumanoidRenderer
// shows every skin layer and draws the player upright, and client/CapeLayer shows the cape. Other
// names pointed here: CapePreviewScreen (client/CapeLayer). Plain: a screen with nothing of its own.
package client;

public class SkinPreviewScreen extends Screen {
}
