// Stand-in for the missing base class that client/LeafClass extends (it adds nothing to it).
// Plain: no members are called on it.
package client;

public abstract class BaseClass {
}
