// Stand-in for the host's reported exception: an unchecked exception that carries a crash report
// (core.CrashReport) up to the game loop. Other names pointed here: RenderException (in package __).
// The tree's own class of it, __/DecodeFailure, extends it (its getInfo is the report getCrashReport gives).
package core;

public class ReportedException extends RuntimeException {
    private final CrashReport report;

    public ReportedException(final CrashReport report) {
        super(report == null ? null : report.getThrowable());
        this.report = report;
    }

    /** For a subclass that holds the report itself (__/DecodeFailure). */
    protected ReportedException() {
        this.report = null;
    }

    public CrashReport getCrashReport() {
        return getInfo();
    }

    /** getCrashReport under __/DecodeFailure's name (it overrides it). */
    public CrashReport getInfo() {
        return this.report;
    }
}
