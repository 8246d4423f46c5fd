// Stand-in for the host's crash report section: a named group of details (key and value; a value
// that is a java.util.concurrent.Callable is called when the section is written) and the stack trace
// of the place that made it. Plain: it holds the details and the frames and writes them as they are.
// Other names pointed here: ReportSection (game/FallingBlockEntity).
package core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CrashReportCategory {
    private final CrashReport report;
    private final String name;
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private StackTraceElement[] stackTrace = new StackTraceElement[0];

    public CrashReportCategory(CrashReport report, String name) {
        this.report = report;
        this.name = name;
    }

    public CrashReport getReport() {
        return report;
    }

    public String getName() {
        return name;
    }

    public void addDetail(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public void put(String key, Object value) {
        addDetail(key, value);
    }

    // A position as text (x, y, z).
    public static String of(double x, double y, double z) {
        return String.format("%.2f,%.2f,%.2f", x, y, z);
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    // Keeps the caller's stack trace less the given number of innermost frames; returns its length.
    public int pruneStackTrace(int depth) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        int skip = Math.min(frames.length, depth + 3);
        stackTrace = Arrays.copyOfRange(frames, skip, frames.length);
        return stackTrace.length;
    }

    // Whether this section's first frames are the two given.
    public boolean matchesFrames(StackTraceElement first, StackTraceElement second) {
        if (stackTrace.length == 0 || first == null || !stackTrace[0].equals(first)) {
            return false;
        }
        return second == null ? stackTrace.length == 1 : stackTrace.length > 1 && stackTrace[1].equals(second);
    }

    // Drops the given number of outermost frames.
    public void trimStackTrace(int amount) {
        stackTrace = Arrays.copyOf(stackTrace, Math.max(0, stackTrace.length - amount));
    }

    public void appendTo(StringBuilder builder) {
        builder.append("-- ").append(name).append(" --\n");
        for (int i = 0; i < keys.size(); i++) {
            Object value = values.get(i);
            if (value instanceof Callable) {
                try {
                    value = ((Callable<?>) value).call();
                } catch (Exception e) {
                    value = e;
                }
            }
            builder.append("\t").append(keys.get(i)).append(": ").append(value).append("\n");
        }
        for (StackTraceElement element : stackTrace) {
            builder.append("\tat ").append(element).append("\n");
        }
    }

    /** A detail whose value is computed when the report is written (core/CrashReport's method references). */
    public void addDetail(String key, java.util.concurrent.Callable<?> value) {
        addDetail(key, (Object) value);
    }

    /** A detail whose value the callable gives (the failure it ends in when it fails). */
    public void addSection(String key, java.util.concurrent.Callable<?> value) {
        try {
            addDetail(key, value.call());
        } catch (Throwable failure) {
            addDetail(key, failure);
        }
    }
}
