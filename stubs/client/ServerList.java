// Stand-in for the host's saved server list of the multiplayer screen: the servers (the tree's
// model.Entry: name, address, status) in the order the player keeps them. The servers file is the
// host's: the stand-in keeps the list in memory (save and load keep it as it is).
// Other names pointed here: ItemList (client/Tree).
package client;

import model.Entry;

import java.util.ArrayList;
import java.util.List;

public class ServerList {
    private final List<Entry> servers = new ArrayList<Entry>();

    public int count() {
        return servers.size();
    }

    public Entry get(int index) {
        return servers.get(index);
    }

    public void add(Entry server) {
        servers.add(server);
    }

    public void remove(Entry server) {
        servers.remove(server);
    }

    public void set(int index, Entry server) {
        servers.set(index, server);
    }

    /** Swaps the servers at the two places. */
    public void swap(int first, int second) {
        Entry server = servers.get(first);
        servers.set(first, servers.get(second));
        servers.set(second, server);
    }

    public void load() {
    }

    public void save() {
    }
}
