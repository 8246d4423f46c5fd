// Stand-in for the host's banned-profile entry: a user list entry (game.CacheEntry) holding a player's
// profile, read from the "uuid" and "name" members of its JSON object.
package game;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class ProfileEntry extends CacheEntry<GameProfile> {
    public ProfileEntry(JsonObject json) {
        super(new GameProfile(json.has("uuid") ? UUID.fromString(json.get("uuid").getAsString()) : null,
                json.has("name") ? json.get("name").getAsString() : null));
    }

    public GameProfile getProfile() {
        return getValue();
    }
}
