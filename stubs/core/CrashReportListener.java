// Stand-in for the graphics add-on's crash report hook: told of each crash report as it is written
// out. Plain: no add-on here, so it does nothing.
package core;

public final class CrashReportListener {
    private CrashReportListener() {
    }

    public static void onCrashReport(CrashReport report, CrashReportCategory details) {
    }
}
