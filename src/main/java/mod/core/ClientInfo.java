package mod.core;

/**
 * The client's own name and version, as its jar's manifest gives them (Implementation-Title and
 * Implementation-Version); null when the classes run from no jar with such a manifest.
 */
public final class ClientInfo {

    public static final String name = ClientInfo.class.getPackage().getImplementationTitle();
    public static final String version = ClientInfo.class.getPackage().getImplementationVersion();

    private ClientInfo() {
    }
}
