// Stand-in for what an app/Widget applies itself and handles its events in (named Context there); no member of it is called.
package app;

public class WidgetContext {
}
