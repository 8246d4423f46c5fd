// Stand-in for the kind of a render chunk's compile task (game/Channel): NOTIFY_OWNER is a rebuild of the
// chunk, which marks its chunk for another build when it is stopped before it is done. The other kinds are
// not named by the project.
package game;

public enum ChannelKind {
    NOTIFY_OWNER
}
