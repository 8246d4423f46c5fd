// Stand-in for the host's texture animation metadata section: the frames (core.SectionEntry), the frame
// width and height (-1 when not given), the frame time in ticks and whether frames are interpolated.
// The names are those core/EntrySectionSerializer calls: getPrimary = frame time, getSecondary = frame
// width, getTertiary = frame height, size = frame count; for frame i: hasDetail = it has its own time,
// getSecondary(i) = its index, getTertiary(i) = its time (the section's frame time when it has none).
package core;

import java.util.List;

public class EntrySection {
    private final List<SectionEntry> frames;
    private final int width;
    private final int height;
    private final int frameTime;
    private final boolean interpolate;

    public EntrySection(List frames, int width, int height, int frameTime, boolean interpolate) {
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.frameTime = frameTime;
        this.interpolate = interpolate;
    }

    public int getPrimary() {
        return frameTime;
    }

    public int getSecondary() {
        return width;
    }

    public int getTertiary() {
        return height;
    }

    public int size() {
        return frames.size();
    }

    public boolean hasDetail(int index) {
        return frames.get(index).hasTime();
    }

    public int getSecondary(int index) {
        return frames.get(index).getIndex();
    }

    public int getTertiary(int index) {
        SectionEntry frame = frames.get(index);
        return frame.hasTime() ? frame.getTime() : frameTime;
    }

    public boolean isInterpolate() {
        return interpolate;
    }
}
