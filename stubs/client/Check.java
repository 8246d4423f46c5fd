// Stand-in for the base of the client's checks: one test that passes or fails
// (client/TrueCheck always passes).
package client;

public abstract class Check {
    public abstract boolean test();
}
