/*
 * Session listener that ignores resource-pack, disconnect and id-response events and passes only
 * data responses on to the target session's response handler.
 */
package __;

import java.util.List;

public final class Forwarder implements SessionListener {

   public static transient boolean faulted;
   private transient ClientSession target;


   public Forwarder(ClientSession target) {
      this.target = target;
   }

   @Override
   public strictfp void onResourcePacks(NetworkConnection c, List resPacks) {}

   @Override
   public strictfp void onDisconnect(NetworkConnection c, DisconnectPacket disPacket) {}

   @Override
   public strictfp void onIdResponse(NetworkConnection c, int responseId, int id) {}

   @Override
   public strictfp void onDataResponse(NetworkConnection c, int responseId, PacketBuffer buff) {
      // A null target passes construction but fails here on the first data response.
      this.target.responseHandler.handleResponse(buff, responseId);
   }
}
