// Stand-in for a host crash report detail: the report's label (what was happening when it was made).
package core;

import java.util.concurrent.Callable;

public class LabelTask implements Callable<String> {
    private final CrashReport report;

    public LabelTask(CrashReport report) {
        this.report = report;
    }

    public String call() {
        return this.report.getLabel();
    }
}
