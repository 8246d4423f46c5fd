// Stand-in for the host's server status pinger of the multiplayer screen: asks a server for its
// status (message, players, version, ping time) and writes it into the server's entry. There is no
// network here: the entry is left as it is.
package client;

import model.Entry;

import java.net.UnknownHostException;

public class ServerPinger {
    public void ping(Entry server) throws UnknownHostException {
    }

    /** Closes the pings in progress. */
    public void clearPendingNetworks() {
    }
}
