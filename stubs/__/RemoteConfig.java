// Stand-in for a client configuration kept on the client's web API: its id. Other name pointed here:
// Config (__/ConfigFetcher).
package __;

public class RemoteConfig {
    private final String id;

    public RemoteConfig(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
