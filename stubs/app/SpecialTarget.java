// Stand-in for a special app.ValueTarget (app/ValueEntry.isSpecial tests for it).
package app;

public class SpecialTarget extends ValueTarget {
}
