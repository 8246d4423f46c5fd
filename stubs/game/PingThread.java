// Stand-in for the host's LAN broadcast thread of a world opened to the local network: it holds the world's
// message of the day and port. No broadcast is sent (no network device is rebuilt); the thread ends at once.
package game;

public class PingThread extends Thread {
    private final String motd;
    private final String address;

    public PingThread(String motd, String address) {
        super("LAN ping");
        this.motd = motd;
        this.address = address;
        setDaemon(true);
    }

    public String getMotd() {
        return motd;
    }

    public String getAddress() {
        return address;
    }
}
