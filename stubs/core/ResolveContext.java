// Stand-in for the context a core.Resolver resolves an index in. Plain: no members are called on it.
package core;

public interface ResolveContext {
}
