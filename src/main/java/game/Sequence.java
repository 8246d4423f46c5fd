/*
 * Adds no members to raw Iterable, so implementers supply only iterator().
 */
package game;

public interface Sequence extends Iterable
{
}
