// Stand-in for the host engine's profiler: the stack of named sections the client is in.
package client;

import java.util.ArrayDeque;
import java.util.Deque;

public class Profiler {
    private final Deque<String> sections = new ArrayDeque<String>();

    public void startSection(String name) {
        sections.push(name);
    }

    public void endSection() {
        sections.poll();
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
}
