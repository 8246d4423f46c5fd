/*
 * Pairs a version name with a protocol number; both are set once by the constructor and exposed
 * only through getters, so a Version never changes after creation.
 */
package core;

public final class Version {
    private transient int protocol;
    
    public static transient boolean active;
    
    private transient String name;
    
    public Version(final String name, final int protocol) {
        this.name = name;
        this.protocol = protocol;
    }
    
    public strictfp int getProtocol() {
        return this.protocol;
    }
    
    public strictfp String getName() {
        return this.name;
    }
}
