// Stand-in for the host's summary of one saved world, as the save format lists them for the world
// selection screen: folder name, display name, last played time, size on disk, game mode, whether it
// needs converting, hardcore, cheats. The type the tree's summary game/SortedEntry implements (made by
// the save formats game/FolderSaveFormat and storage/FolderStorage, sorted by last played): its own
// member names (getName, getPath, getOrder, ... in the order of its constructor) are read under the
// names the selection screens use. Other names pointed here: WorldSummary (gui/CipherRow,
// storage/FolderStorage).
package game;

public interface SaveSummary {
    String getName();

    String getPath();

    long getOrder();

    long getLastModified();

    GameMode getKind();

    boolean isHidden();

    boolean isDirectory();

    boolean isReadOnly();

    default String getFileName() {
        return getName();
    }

    default String getDisplayName() {
        return getPath();
    }

    default long getLastPlayed() {
        return getOrder();
    }

    default long getSizeOnDisk() {
        return getLastModified();
    }

    default GameMode getGameMode() {
        return getKind();
    }

    default boolean requiresConversion() {
        return isHidden();
    }

    default boolean isHardcore() {
        return isDirectory();
    }

    default boolean hasCheats() {
        return isReadOnly();
    }
}
