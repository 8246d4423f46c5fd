// Stand-in for the enum that a class named KindHandler (not in the tree) switches on:
// client/KindHandler$SwitchMap, the switch table made for it, names four constants, in this order.
package client;

public enum HandledKind {
    FIRST,
    SECOND,
    THIRD,
    FOURTH
}
