/*
 * Callback that receives a texture's type, its location handle and its profile texture once that
 * texture is ready.
 */
package client;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

public interface SkinAvailableListener {
	void skinAvailable(final MinecraftProfileTexture.Type type, final TextureLocation handle,
			final MinecraftProfileTexture texture);
}
