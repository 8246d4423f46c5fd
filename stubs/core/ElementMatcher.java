// PLACEHOLDER stand-in: the matcher core/StateTracker compares two elements with. How it compares only outside
// knowledge could give: matches nothing (false).
package core;

public class ElementMatcher {
    public boolean matches(Element left, Element right) {
        return false;
    }
}
