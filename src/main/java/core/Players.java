/*
 * Holds the player counts and an optional profile sample for a status reply: online and max are
 * fixed by the constructor and only readable, while the sample array can be replaced.
 */
package core;

import com.mojang.authlib.GameProfile;

public final class Players {
    public static transient boolean enabled;
    
    private transient int online;
    private transient GameProfile[] sample;
    private transient int max;
    
    public strictfp int getOnline() {
        return this.online;
    }
    
    /**
     * Stores the caller's array reference itself; until this runs, sample is null.
     */
    public strictfp void setSample(final GameProfile[] sample) {
        this.sample = sample;
    }
    
    public strictfp int getMax() {
        return this.max;
    }
    
    public strictfp GameProfile[] getSample() {
        return this.sample;
    }
    
    public Players(final int online, final int max) {
        this.online = online;
        this.max = max;
    }
}
