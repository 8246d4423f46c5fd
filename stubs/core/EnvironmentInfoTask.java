// Stand-in for a host crash report detail: the Java runtime (version, vendor).
package core;

import java.util.concurrent.Callable;

public class EnvironmentInfoTask implements Callable<String> {
    public String call() {
        return System.getProperty("java.version") + ", " + System.getProperty("java.vendor");
    }
}
