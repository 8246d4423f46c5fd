// PLACEHOLDER stand-in for the base class of game/ConstantStringValue, which no other file names: a string value
// with a fallback. What it is beyond the two members its one subclass overrides only outside knowledge could
// give; both are abstract here.
package game;

public abstract class StringBase {
    public abstract String value();

    public abstract String fallback();
}
