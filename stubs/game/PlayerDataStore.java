// Stand-in for the host's player data store interface: saves a player's data in the world's save
// folder and reads it back, and lists the players saved. Other names pointed here: Storage
// (__/FileBackedStore).
package game;

import tag.CompoundTag;

public interface PlayerDataStore {
    void saveEntry(Player player);

    CompoundTag loadEntry(Player player);

    String[] list();
}
