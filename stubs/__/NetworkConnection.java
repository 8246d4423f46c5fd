// Stand-in for the host's network connection manager (the netty channel handler of a connection). The
// project's pipeline classes use its channel attribute holding the connection's current protocol state
// and the log marker of packet logging; the connection itself is not rebuilt.
package __;

import io.netty.util.AttributeKey;

import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public class NetworkConnection {

    /** The channel attribute that holds the connection's protocol state. */
    public static final AttributeKey PROTOCOL_ATTRIBUTE = AttributeKey.valueOf("protocol");

    /** The parent marker of the network log messages. */
    public static final Marker PACKET_MARKER = MarkerManager.getMarker("NETWORK_PACKETS");
}
