/*
 * Supplies values for a Guava LoadingCache: load casts the key to a GameProfile and asks the game
 * client's session service for that profile's textures without requiring secure textures.
 */
package client;

import com.google.common.cache.CacheLoader;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Map;

final class TextureCacheLoader extends CacheLoader {
	public static transient boolean loaderTamperFlag;
	transient TextureLoader owner;

	public strictfp Map fetchTextures(GameProfile profile) throws Exception {
		MinecraftSessionService sessionService = GameClient.getInstance().getSessionService();
		return sessionService.getTextures(profile, false);
	}

	TextureCacheLoader(final TextureLoader loader) {
		super();
		owner = loader;
	}

	/**
	 * A key that is not a GameProfile fails here with a ClassCastException.
	 */
	public strictfp Object load(Object profile) throws Exception {
		return fetchTextures((GameProfile) profile);
	}
}
