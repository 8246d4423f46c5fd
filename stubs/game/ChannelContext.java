// Stand-in for the vertex buffers a render chunk's compile task (game/Channel) builds into: the type the
// tree's client/StringCipherTable (one preallocated buffer per render layer) extends; render/TaskScheduler
// makes its buffer sets of StringCipherTable. Plain: the task only holds it.
package game;

public class ChannelContext {
}
