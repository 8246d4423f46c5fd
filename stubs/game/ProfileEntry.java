// Stand-in for the host's banned-profile entry: a ban record (the tree's app/ExpiringEntry: dates, source,
// reason) kept for a player's profile, read from the "uuid" and "name" members of its JSON object. The
// banned-profile list __/ProfileCache makes these.
package game;

import app.ExpiringEntry;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class ProfileEntry extends ExpiringEntry {
    public ProfileEntry(JsonObject json) {
        super(new GameProfile(json.has("uuid") ? UUID.fromString(json.get("uuid").getAsString()) : null,
                json.has("name") ? json.get("name").getAsString() : null), json);
    }

    public GameProfile getProfile() {
        return (GameProfile) getValue();
    }
}
