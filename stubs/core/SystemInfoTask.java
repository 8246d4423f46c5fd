// Stand-in for a host crash report detail: the Java virtual machine (name, info, vendor).
package core;

import java.util.concurrent.Callable;

public class SystemInfoTask implements Callable<String> {
    private final CrashReport report;

    public SystemInfoTask(CrashReport report) {
        this.report = report;
    }

    public String call() {
        return System.getProperty("java.vm.name") + " (" + System.getProperty("java.vm.info") + "), "
                + System.getProperty("java.vm.vendor");
    }
}
