// Stand-in for what a render chunk's compile task (game/Channel) produces: the compiled chunk. Plain: the
// task only holds it.
package game;

public class ChannelListener {
}
