// Stand-in for the shape an app/TypedSource gives (named Shape there); no member of it is called.
package app;

public class SourceShape {
}
