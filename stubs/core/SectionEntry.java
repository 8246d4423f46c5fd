// Stand-in for the host's texture animation frame: the index of the frame image and its own time in ticks
// (-1 when the frame takes the section's frame time). Made by core/EntrySectionSerializer.
package core;

public class SectionEntry {
    private final int index;
    private final int time;

    public SectionEntry(int index) {
        this(index, -1);
    }

    public SectionEntry(int index, int time) {
        this.index = index;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public int getTime() {
        return time;
    }

    public boolean hasTime() {
        return time != -1;
    }
}
