// Stand-in for the base interface of client/ElementHandler. Plain: no members are called on it.
package client;

public interface BaseHandler {
}
