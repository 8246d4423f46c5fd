// Stand-in for the client's web API access (__/ConfigFetcher reads configs through it): one shared Gson
// and the URL of a resource, the resource's path followed by its id. Plain: it holds the Gson; it sends
// nothing itself.
package __;

import com.google.gson.Gson;

public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public final Gson gson = new Gson();

    public static ApiClient instance() {
        return INSTANCE;
    }

    public String buildUrl(String path, String id) {
        return path + id;
    }
}
