// PLACEHOLDER, unresolved: the settings __.Util.config() hands app/CustomSkyLayers, of which it reads `version`
// (no sky layer is drawn below 8); which settings these are the code does not say. version 0.
// Other names pointed here: Resources.config() (app/CustomSkyLayers; Resources is __.Util there).
package unresolved.customskylayers;

public final class Config {
    public static final Config INSTANCE = new Config();

    public int version;
}
