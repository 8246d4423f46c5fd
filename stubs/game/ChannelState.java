// Stand-in for the state of a render chunk's compile task (game/Channel): IDLE until it is taken up,
// READY once done. The states in between are not named by the project.
package game;

public enum ChannelState {
    IDLE,
    READY
}
