// Stand-in for the host's LAN server discovery: the servers found on the local network, each a
// Discovery.Result (its message and address). The stand-in listens to no network: it finds none.
package client;

import java.util.ArrayList;
import java.util.List;

public class Discovery {
    private final List<Result> found = new ArrayList<Result>();

    /** The servers found so far. */
    public List<Result> getServers() {
        return new ArrayList<Result>(found);
    }

    /** One server found on the local network. */
    public static class Result {
        private final String message;
        private final String address;

        public Result(String message, String address) {
            this.message = message;
            this.address = address;
        }

        public String getMessage() {
            return message;
        }

        public String getAddress() {
            return address;
        }

        /** The message and the address under client/ListingEntry's names. */
        public String title() {
            return message;
        }

        public String detail() {
            return address;
        }
    }
}
