// Stand-in for the auth library's session service. The sign-in service is not rebuilt and nothing here goes
// to the network: profiles get no textures and no filled-in properties, and the server-side check that a
// player has joined finds nobody (so an online-mode login is refused, never faked).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import java.util.Collections;
import java.util.Map;

public class MinecraftSessionService {

    /** The profile's textures: none are known. */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getTextures(GameProfile profile, boolean requireSecure) {
        return Collections.emptyMap();
    }

    /** The profile with its properties filled in: it is returned as it is. */
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        return profile;
    }

    /** Tells the session service that the player joins serverId: there is no service to tell. */
    public void joinServer(GameProfile profile, String authenticationToken, String serverId) throws AuthenticationException {
        throw new AuthenticationUnavailableException("no session service");
    }

    /** The player's profile if the session service saw the player join serverId; it saw nobody. */
    public GameProfile hasJoinedServer(GameProfile profile, String serverId) throws AuthenticationUnavailableException {
        return null;
    }
}
