// Stand-in for the host's player-list entry of the client's connection: one player's profile, game mode,
// latency and list name, and the skin and cape locations and skin model once they are known (set by
// whoever loads the player's skin; until then the default skin of the player's id).
package client;

import com.mojang.authlib.GameProfile;

import game.GameMode;
import game.TextComponent;

public class PlayerInfo {
    private final GameProfile profile;
    private GameMode gameMode;
    private int responseTime;
    private TextComponent displayName;
    private TextureLocation skinLocation;
    private TextureLocation capeLocation;
    private String skinType;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public TextComponent getDisplayName() {
        return displayName;
    }

    public void setDisplayName(TextComponent displayName) {
        this.displayName = displayName;
    }

    /** Whether the player's skin is known. */
    public boolean isLoaded() {
        return skinLocation != null;
    }

    public void setSkin(TextureLocation location, String type) {
        this.skinLocation = location;
        this.skinType = type;
    }

    public void setCapeLocation(TextureLocation location) {
        this.capeLocation = location;
    }

    public TextureLocation getSkinLocation() {
        return skinLocation != null ? skinLocation : DefaultSkins.getSkin(profile.getId());
    }

    public TextureLocation getCapeLocation() {
        return capeLocation;
    }

    /** The skin's model name. */
    public String getModelName() {
        return skinType != null ? skinType : DefaultSkins.getModelName(profile.getId());
    }

    // Other names the project's callers use (client/ProfileComparator, client/TabListRenderer).
    public GameProfile getProfile() {
        return getGameProfile();
    }

    public GameMode getMode() {
        return getGameMode();
    }

    // ---- what client/TabListRenderer reads and keeps on an entry ----

    /** getSkinLocation under client/TabListRenderer's name. */
    public TextureLocation getSkin() {
        return getSkinLocation();
    }

    /** The name shown in the list (null: the profile's name); getDisplayName under client/TabListRenderer's name. */
    public TextComponent getDisplayComponent() {
        return getDisplayName();
    }

    /** getResponseTime under client/TabListRenderer's name. */
    public int getLatency() {
        return getResponseTime();
    }

    // The list's health display of the entry (compact objectives): the GUI tick it was last drawn at,
    // the score last drawn and the score shown, when it last changed, and until when it blinks.
    private long renderState;
    private int widthCache;
    private int targetWidth;
    private long hoverStart;
    private long fadeStart;

    public long getRenderState() {
        return renderState;
    }

    public void setRenderState(long renderState) {
        this.renderState = renderState;
    }

    public int getWidthCache() {
        return widthCache;
    }

    public void setWidthCache(int widthCache) {
        this.widthCache = widthCache;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public long getHoverStart() {
        return hoverStart;
    }

    public void setHoverStart(long hoverStart) {
        this.hoverStart = hoverStart;
    }

    public long getFadeStart() {
        return fadeStart;
    }

    public void setFadeStart(long fadeStart) {
        this.fadeStart = fadeStart;
    }
}
