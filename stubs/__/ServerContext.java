// Stand-in for the server context that a channel source (__.ChannelBase) belongs to.
package __;

public class ServerContext {
}
