// Stand-in for the auth library's profile texture: where a skin or cape image is found (its URL, the hash
// the client caches it under, and metadata such as the skin model).
package com.mojang.authlib.minecraft;

import java.util.Map;

public class MinecraftProfileTexture {

    public enum Type {
        SKIN,
        CAPE
    }

    private final String url;
    private final Map<String, String> metadata;

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    public String getUrl() {
        return this.url;
    }

    /** The last path segment of the URL, which names the texture. */
    public String getHash() {
        int slash = this.url.lastIndexOf('/');
        int dot = this.url.lastIndexOf('.');
        return this.url.substring(slash + 1, dot > slash ? dot : this.url.length());
    }

    public String getMetadata(String key) {
        return this.metadata == null ? null : this.metadata.get(key);
    }
}
