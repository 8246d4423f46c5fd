// Stand-in for the host server's cache of player profiles, by name and by id (__/Village stores its
// player reputations by profile and looks the profiles up here). Plain: it holds the profiles
// added to it and returns them; it looks nothing up anywhere else. Not __.ProfileCache (the tree's
// file-backed player list).
package game;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UserCache {
    private final Map<String, GameProfile> byName = new HashMap<>();
    private final Map<UUID, GameProfile> byId = new HashMap<>();

    public void addEntry(final GameProfile profile) {
        this.byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        this.byId.put(profile.getId(), profile);
    }

    /** The cached profile of the player with that name, or null. */
    public GameProfile getProfileByName(final String name) {
        return this.byName.get(name.toLowerCase(Locale.ROOT));
    }

    /** The cached profile of the player with that id, or null. */
    public GameProfile getProfileById(final UUID id) {
        return this.byId.get(id);
    }
}
