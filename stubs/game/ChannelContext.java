// Stand-in for the vertex buffers a render chunk's compile task (game/Channel) builds into. Plain: the task
// only holds it.
package game;

public class ChannelContext {
}
