// Stand-in for the host engine's save format: the saved worlds of a saves folder (the project's
// game/FolderSaveFormat implements it). Other names pointed here: the sound handler in __/MainMenu
// (its demo-world check and reset), where getSound/stop/playSound mean getWorldInfo/flushCache/deleteSave.
package game;

import client.ProgressListener;

import java.util.List;

public interface SaveFormat {
    String getName();

    /** The saved worlds (summaries). */
    List getSaveList() throws SaveFormatException;

    /** The level data of the saved world in folder name, or null. */
    WorldInfo getWorldInfo(String name);

    SaveHandler getSaveHandler(String name, boolean createPlayerDirectory);

    void flushCache();

    boolean deleteSave(String name);

    void renameSave(String name, String newName);

    boolean isConvertible(String name);

    boolean needsConversion(String name);

    boolean convert(String name, ProgressListener progress);

    boolean canLoad(String name);

    boolean isNameAvailable(String name);
}
