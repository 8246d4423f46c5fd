// Stand-in for the host's reported exception: an unchecked exception that carries a crash report
// (core.CrashReport) up to the game loop. Other names pointed here: RenderException (in package __).
package core;

public class ReportedException extends RuntimeException {
    private final CrashReport report;

    public ReportedException(final CrashReport report) {
        super(report == null ? null : report.getThrowable());
        this.report = report;
    }

    public CrashReport getCrashReport() {
        return this.report;
    }
}
