// Stand-in for the obfuscator's empty marker interface of its guard classes. Other names pointed here:
// Guard (game/AbstractGuard).
package common;

public interface GuardMarker {
}
