/*
 * A packet carrying a single ItemStack. load reads it with readPayload and save writes it with
 * writePayload. Handling goes through accept, which passes this packet to a ClientPlayHandler.
 */
package game;

import java.io.IOException;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

public final class Wrapper implements Packet
{
   public static transient boolean abortFlag;

   private transient ItemStack target;

   public strictfp ItemStack getTarget()
   {
      return target;
   }

   /**
    * Leaves target null until load fills it.
    */
   public Wrapper()
   {
   }

   public Wrapper(final ItemStack target)
   {
      this.target = target;
   }

   public strictfp void accept(final ClientPlayHandler visitor)
   {
      visitor.handle(this);
   }

   @Override
   public strictfp void load(final PacketBuffer in) throws IOException
   {
      target = in.readPayload();
   }

   @Override
   public strictfp void save(final PacketBuffer out) throws IOException
   {
      out.writePayload(target);
   }

   @Override
   public strictfp void accept(final PacketHandler visitor)
   {
      // Dispatch needs a ClientPlayHandler; any other PacketHandler type throws
      // ClassCastException.
      accept((ClientPlayHandler) visitor);
   }
}
