/*
 * Sends a GameProfile as two strings, its UUID text and then its name, and rebuilds a new profile
 * from them on read. The public constructor supplies the profile to send, while the no-arg one
 * leaves it null until read fills it. Handlers reach it through the PacketHandler overload, which
 * casts to ClientLoginHandler.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.UUID;

public final class ProfilePacket implements Packet {
   private transient GameProfile profile;
   private static transient long profileSeed = Bootstrap2.combine(0xb73785fc6d8cbd7eL ^ 0x17cf7a46f1ccc0b2L, 0xb245579133b709bbL ^ 0xd834a8993d65df0cL, MethodHandles.lookup().lookupClass()).update(0x793c94363046f82fL ^ 0x793c368a8e1fe8f5L);
   public static transient boolean stopFlag185;

   @Override
   public strictfp void write(PacketBuffer out) throws IOException {

    String[] arr = FlowState.current();
    UUID uuid = this.profile.getId();
    String uuidStr;
    // The empty string is written only when both FlowState.current() and the profile id are null;
    // otherwise the id's toString form goes out.
    if (arr == null && uuid == null) {
       if (stopFlag185) {
          throw null;
       }
       uuidStr = "";
       if (stopFlag185) {
          throw null;
       }
    } else {
       uuidStr = uuid.toString();
    }
    out.writeString(uuidStr);
    out.writeString(this.profile.getName());
 }

   @Override
   public strictfp void read(PacketBuffer in) throws IOException {
      // The caps fit the data: 36 is the length of the dashed UUID text form and 16 the name
      // limit. UUID.fromString throws IllegalArgumentException on malformed text.
      String uuidStr = in.readString(36);
      String name = in.readString(16);
      UUID uuid = UUID.fromString(uuidStr);
      this.profile = new GameProfile(uuid, name);
   }

   public strictfp void accept(ClientLoginHandler visitor) {
      visitor.visit(this);
   }

   public strictfp GameProfile getProfile() {
      return this.profile;
   }

   public ProfilePacket() {
   }

   public ProfilePacket(GameProfile profile) {
      this.profile = profile;
   }

   @Override
   public strictfp void accept(PacketHandler visitor) {
      this.accept((ClientLoginHandler)visitor);
   }

}
