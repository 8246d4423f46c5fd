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

    // The tree's entry __/TexturedProfile extends this and holds its own state under its own names
    // (getProfile, getLoader, getSlot, getTextureInfo, getProfileRef, getCapeRef, hasProfileRef, getSkinUrl):
    // the other names lead to those.

    public GameProfile getProfile() {
        return profile;
    }

    public GameProfile getGameProfile() {
        return getProfile();
    }

    public GameMode getLoader() {
        return gameMode;
    }

    protected void setLoader(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public GameMode getGameMode() {
        return getLoader();
    }

    public void setGameMode(GameMode gameMode) {
        setLoader(gameMode);
    }

    public int getSlot() {
        return responseTime;
    }

    protected void setSlot(int responseTime) {
        this.responseTime = responseTime;
    }

    public int getResponseTime() {
        return getSlot();
    }

    public void setResponseTime(int responseTime) {
        setSlot(responseTime);
    }

    public TextComponent getTextureInfo() {
        return displayName;
    }

    public void setTextureInfo(TextComponent displayName) {
        this.displayName = displayName;
    }

    public TextComponent getDisplayName() {
        return getTextureInfo();
    }

    public void setDisplayName(TextComponent displayName) {
        setTextureInfo(displayName);
    }

    /** Whether the player's skin is known. */
    public boolean hasProfileRef() {
        return skinLocation != null;
    }

    public boolean isLoaded() {
        return hasProfileRef();
    }

    public void setSkin(TextureLocation location, String type) {
        this.skinLocation = location;
        this.skinType = type;
    }

    public void setCapeLocation(TextureLocation location) {
        this.capeLocation = location;
    }

    public TextureLocation getProfileRef() {
        return skinLocation != null ? skinLocation : DefaultSkins.getSkin(profile.getId());
    }

    public TextureLocation getSkinLocation() {
        return getProfileRef();
    }

    public TextureLocation getCapeRef() {
        return capeLocation;
    }

    public TextureLocation getCapeLocation() {
        return getCapeRef();
    }

    /** The skin's model name. */
    public String getSkinUrl() {
        return skinType != null ? skinType : DefaultSkins.getModelName(profile.getId());
    }

    public String getModelName() {
        return getSkinUrl();
    }

    // Other names the project's callers use (client/ProfileComparator, client/TabListRenderer).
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
