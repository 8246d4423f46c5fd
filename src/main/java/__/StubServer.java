/*
 * A ChannelBase whose createChannel returns a new StubChannel bound to this server on each call.
 */
package __;

import io.netty.channel.Channel;

public final class StubServer extends ChannelBase {
   public static boolean disabled;

   public Channel createChannel() {
      return new StubChannel(this);
   }

   public StubServer(ServerContext context) {
      super(context);
   }
}
