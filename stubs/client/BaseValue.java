// Stand-in for the base of the client's single-value holders (client/IntValue keeps an int in it).
// Plain: no members are called on it.
package client;

public abstract class BaseValue {
}
