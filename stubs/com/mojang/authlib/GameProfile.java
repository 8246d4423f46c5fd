// Stand-in for the auth library's player profile (no registry serves the library): a player's UUID, name
// and signed properties (skin and cape textures live there).
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {

    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public PropertyMap getProperties() {
        return this.properties;
    }

    /** True when both the id and the name are known. */
    public boolean isComplete() {
        return this.id != null && this.name != null && !this.name.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GameProfile)) {
            return false;
        }
        GameProfile profile = (GameProfile) other;
        return Objects.equals(this.id, profile.id) && Objects.equals(this.name, profile.name);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(this.id) + Objects.hashCode(this.name);
    }

    @Override
    public String toString() {
        return "GameProfile{" + this.id + ", " + this.name + "}";
    }
}
