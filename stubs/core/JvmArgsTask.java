// Stand-in for a host crash report detail: the arguments the Java virtual machine was started with.
package core;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Callable;

public class JvmArgsTask implements Callable<String> {
    private final CrashReport report;

    public JvmArgsTask(CrashReport report) {
        this.report = report;
    }

    public String call() {
        return String.join(" ", ManagementFactory.getRuntimeMXBean().getInputArguments());
    }
}
