// Stand-in for the host's summary of one saved world, as the save format lists them for the world
// selection screen: folder name, display name, last played time, size on disk, game mode, whether it
// needs converting, hardcore, cheats. Plain: holds the values. Other names pointed here: WorldSummary
// (gui/CipherRow, storage/FolderStorage).
package game;

public class SaveSummary {
    private final String fileName;
    private final String displayName;
    private final long lastPlayed;
    private final long sizeOnDisk;
    private final GameMode gameMode;
    private final boolean requiresConversion;
    private final boolean hardcore;
    private final boolean cheats;

    public SaveSummary(String fileName, String displayName, long lastPlayed, long sizeOnDisk, GameMode gameMode,
            boolean requiresConversion, boolean hardcore, boolean cheats) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.lastPlayed = lastPlayed;
        this.sizeOnDisk = sizeOnDisk;
        this.gameMode = gameMode;
        this.requiresConversion = requiresConversion;
        this.hardcore = hardcore;
        this.cheats = cheats;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public long getSizeOnDisk() {
        return sizeOnDisk;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean requiresConversion() {
        return requiresConversion;
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public boolean hasCheats() {
        return cheats;
    }
}
