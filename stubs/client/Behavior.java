// Stand-in for the base of the client's behaviours: each says whether it is enabled
// (client/EnabledBehavior always is; client/CipherHolder holds two of them). Plain: enabled by default.
// Other name pointed here: Base (__/Flagged).
package client;

public abstract class Behavior {
    public boolean isEnabled() {
        return true;
    }
}
