// Stand-in for the data of a remote config as the client's web API returns it (read from JSON by
// __/ConfigFetcher; no field of it is read).
package __;

public class ConfigData {
}
