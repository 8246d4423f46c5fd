/*
 * Holds an owning Behavior, fixed at construction, and an assignable peer Behavior.
 */
package client;

final class CipherHolder {

    public static transient boolean poisoned;

    CipherHolder(Behavior beh) { owner = beh; }

    public transient Behavior owner;
    public transient Behavior peer;

}
