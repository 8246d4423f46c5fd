// Stand-in for the target of an app.SourceBase, whose result app/ValueEntry reads. Plain: it holds its result.
package app;

public class ValueTarget {
    protected ValueResult result;

    public ValueResult getResult() {
        return this.result;
    }
}
