// Stand-in for a source of netty channels bound to a server context (__/StubServer extends it):
// holds the context; subclasses create the channels.
package __;

import io.netty.channel.Channel;

public abstract class ChannelBase {
    protected final ServerContext context;

    protected ChannelBase(ServerContext context) {
        this.context = context;
    }

    public ServerContext getContext() {
        return context;
    }

    public abstract Channel createChannel();
}
