// Stand-in for the host's server network system: the ports the server listens on. listen binds a socket on
// the port (any address when none is given) and holds it; no connection is accepted (the server side of the
// protocol is not rebuilt). stop closes the sockets.
package game;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class NetworkSystem {
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();

    public void listen(InetAddress address, int port) throws IOException {
        sockets.add(new ServerSocket(port, 50, address));
    }

    public List<ServerSocket> getSockets() {
        return sockets;
    }

    public void stop() throws IOException {
        for (ServerSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }
}
