// Stand-in for the result a core.Resolver gives for an index. Plain: no members are called on it.
package core;

public interface Resolution {
}
