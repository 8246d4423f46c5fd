// Stand-in for the source a client.ValueEntry can be made from (app.ValueSource is another concept).
// Plain: no members are called on it.
package client;

public interface ValueSource {
}
