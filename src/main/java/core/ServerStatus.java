/*
 * Collects the parts of a server status reply: a name, a Players record, a Version and a favicon
 * string. Every field has a plain getter and setter and there is no constructor, so each part
 * stays null until its setter runs. Getters hand back the stored references themselves.
 */
package core;

public final class ServerStatus {
    private transient String name;
    private transient Players players;
    private transient Version version;
    
    private transient String favicon;
    
    public static transient boolean active;
    
    public strictfp String getName() {
        return this.name;
    }
    
    public strictfp Players getPlayers() {
        return this.players;
    }
    
    public strictfp void setPlayers(final Players players) {
        this.players = players;
    }
    
    public strictfp void setName(final String name) {
        this.name = name;
    }
    
    public strictfp Version getVersion() {
        return this.version;
    }
    
    public strictfp void setFavicon(final String icon) {
        this.favicon = icon;
    }
    
    public strictfp String getFavicon() {
        return this.favicon;
    }
    
    public strictfp void setVersion(final Version version) {
        this.version = version;
    }
}
