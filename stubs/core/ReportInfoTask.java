// Stand-in for a host crash report detail: the version of the running build (the implementation
// version of the crash report's package, as the jar's manifest gives it).
package core;

import java.util.concurrent.Callable;

public class ReportInfoTask implements Callable<String> {
    private final CrashReport report;

    public ReportInfoTask(CrashReport report) {
        this.report = report;
    }

    public String call() {
        return String.valueOf(CrashReport.class.getPackage().getImplementationVersion());
    }
}
