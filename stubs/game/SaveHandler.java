// Stand-in for the host engine's save handler: the folder of one saved world and its level data, its
// map files, its player data store and chunk loader, and its session lock.
// The project's save handlers (__/FileBackedStore, game/DummyWorld$Storage) and their callers name
// each operation in more than one way; each called form is here, the forms of one operation calling
// each other, so that a save handler implements any one of them. Other names pointed here:
// Repository (__/FileBackedStore), SaveSource (__/DataStorage), WorldStorage (game/DummyWorld$Storage).
package game;

import java.io.File;

import tag.CompoundTag;

public interface SaveHandler {
    /** The saved level data, or null. */
    default WorldInfo loadWorldInfo() {
        return load();
    }

    default WorldInfo load() {
        return loadWorldInfo();
    }

    /** Throws when another has taken the world folder's session lock. */
    default void validateSession() throws SessionLockException {
        checkVersion();
    }

    default void checkVersion() throws SessionLockException {
        validateSession();
    }

    default ChunkLoader getChunkLoader(WorldProvider dimension) {
        return request(dimension);
    }

    default ChunkLoader request(WorldProvider dimension) {
        return getChunkLoader(dimension);
    }

    default void saveWorldInfoWithPlayer(WorldInfo info, CompoundTag playerTag) {
        save(info, playerTag);
    }

    default void save(WorldInfo info, CompoundTag playerTag) {
        saveWorldInfoWithPlayer(info, playerTag);
    }

    default void saveWorldInfo(WorldInfo info) {
        save(info);
    }

    default void save(WorldInfo info) {
        saveWorldInfo(info);
    }

    default PlayerDataStore getPlayerData() {
        return storage();
    }

    default PlayerDataStore storage() {
        return getPlayerData();
    }

    /** Ends the work in hand (the region files it keeps open). */
    void flush();

    default File getWorldDirectory() {
        return baseDir();
    }

    default File baseDir() {
        return getWorldDirectory();
    }

    /** The file a map (saved data) of that name is kept in. */
    default File getMapFile(String name) {
        return fileFor(name);
    }

    default File fileFor(String name) {
        return getFile(name);
    }

    default File getFile(String name) {
        return getMapFile(name);
    }

    default String getWorldDirectoryName() {
        return name();
    }

    default String name() {
        return getWorldDirectoryName();
    }
}
