// Stand-in for the host's world saved data: a named piece of data kept with the world save, written
// when it is dirty. Other names pointed here: SavedData.
package __;

import tag.CompoundTag;

public abstract class StoredData {
    public final String name;
    private boolean dirty;

    public StoredData(final String name) {
        this.name = name;
    }

    public abstract void readFrom(CompoundTag tag);

    public abstract void writeTo(CompoundTag tag);

    public void markDirty() {
        this.setDirty(true);
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
