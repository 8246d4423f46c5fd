// PLACEHOLDER stand-in: what core/StateTracker compares two of (through core.ElementMatcher). What it is only
// outside knowledge could give; it has no members. (Not entity.Element, the host's entity base.)
package core;

public class Element {
}
