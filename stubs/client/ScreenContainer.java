// Stand-in for the screen container a client.TextScreenElement sits in. Plain: no members are called on it.
package client;

public interface ScreenContainer {
}
