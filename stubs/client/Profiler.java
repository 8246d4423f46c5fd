// Stand-in for the host engine's profiler: the stack of named sections the client (or the server) is
// in. While profilingEnabled is set it also times each section (by its dotted path from the outermost
// section) and reports a section's share of the time and its subsections' shares (getProfilingData).
package client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profiler {
    private final Deque<String> sections = new ArrayDeque<String>();
    public boolean profilingEnabled;
    private final Deque<Long> starts = new ArrayDeque<Long>();
    private final Map<String, Long> times = new HashMap<String, Long>();
    private String path = "";

    public void startSection(String name) {
        sections.push(name);
        if (profilingEnabled) {
            path = path.isEmpty() ? name : path + "." + name;
            starts.push(System.nanoTime());
        }
    }

    public void endSection() {
        sections.poll();
        if (profilingEnabled && !starts.isEmpty()) {
            long elapsed = System.nanoTime() - starts.pop();
            Long total = times.get(path);
            times.put(path, total == null ? elapsed : total + elapsed);
            int dot = path.lastIndexOf('.');
            path = dot < 0 ? "" : path.substring(0, dot);
        }
    }

    /** Ends the current section and starts the next one beside it. */
    public void endStartSection(String name) {
        endSection();
        startSection(name);
    }

    public void begin(String name) {
        startSection(name);
    }

    public void end() {
        endSection();
    }

    /** The innermost section, or "" outside any. */
    public String getCurrentSection() {
        String current = sections.peek();
        return current == null ? "" : current;
    }

    /** Forgets the times measured so far. */
    public void clearProfiling() {
        times.clear();
        starts.clear();
        path = "";
    }

    /**
     * The section (first, at 100 percent of itself) and its direct subsections, the most time first,
     * each with its percentage of the section and of the outermost section; the time of the section
     * that no subsection accounts for comes last. PLACEHOLDER: that last entry's name only outside knowledge
     * could give: empty.
     */
    public List<Result> getProfilingData(String section) {
        long own = time(section);
        int dot = section.indexOf('.');
        long whole = time(dot < 0 ? section : section.substring(0, dot));
        List<Result> children = new ArrayList<Result>();
        long counted = 0L;
        String prefix = section.isEmpty() ? "" : section + ".";
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && key.length() > prefix.length() && key.indexOf('.', prefix.length()) < 0) {
                counted += entry.getValue();
                children.add(new Result(key.substring(prefix.length()), percent(entry.getValue(), own), percent(entry.getValue(), whole)));
            }
        }
        Collections.sort(children);
        if (own > counted && !children.isEmpty()) {
            children.add(new Result("", percent(own - counted, own), percent(own - counted, whole)));
        }
        children.add(0, new Result(section, 100.0D, percent(own, whole)));
        return children;
    }

    private long time(String key) {
        Long value = times.get(key);
        return value == null ? 0L : value;
    }

    private static double percent(long part, long of) {
        return of <= 0L ? 0.0D : part * 100.0D / of;
    }

    /** One section's share: of its parent section (percentage) and of the whole (totalPercentage). */
    public static final class Result implements Comparable<Result> {
        public final String name;
        public final double percentage;
        public final double totalPercentage;

        public Result(String name, double percentage, double totalPercentage) {
            this.name = name;
            this.percentage = percentage;
            this.totalPercentage = totalPercentage;
        }

        @Override
        public int compareTo(Result other) {
            return Double.compare(other.percentage, this.percentage);
        }
    }

    // The section names game/LivingEntity uses.
    public void push(String name) {
        startSection(name);
    }

    public void pop() {
        endSection();
    }

    /** startSection under client/IngameOverlay's name. */
    public void info(String name) {
        startSection(name);
    }

    /** endSection under client/IngameOverlay's name. */
    public void flush() {
        endSection();
    }
}
