package packets;

import com.mojang.authlib.GameProfile;

import java.util.Collection;

// What a GroupListPacket is built from: one group each, named after its profile, with its weight and members.
public interface GroupSource {

    GameProfile getProfile();

    double getWeight();

    Collection getMembers();
}
