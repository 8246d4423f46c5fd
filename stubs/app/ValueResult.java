// Stand-in for the result an app.ValueTarget gives (app/ValueEntry.getResult); no member of it is called.
package app;

public class ValueResult {
}
