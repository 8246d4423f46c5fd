/*
 * Declares one lookup step: a ResolveContext and int index yield a Resolution.
 */
package core;

public interface Resolver {
    Resolution resolve(final ResolveContext context, final int index);
}
