// Stand-in for a host crash report detail: the operating system (name, architecture, version).
package core;

import java.util.concurrent.Callable;

public class SystemInfoReporter implements Callable<String> {
    private final CrashReport report;

    public SystemInfoReporter(CrashReport report) {
        this.report = report;
    }

    public String call() {
        return System.getProperty("os.name") + " (" + System.getProperty("os.arch") + ") " + System.getProperty("os.version");
    }
}
