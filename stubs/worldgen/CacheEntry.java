// Stand-in for one pack file of a worldgen/ResourceCache (the cache of downloaded resource packs): its name,
// its state (the pack format it reports; 0 until loaded) and loading or releasing the pack it opens. Plain: it
// opens the file as a zip pack and holds it; it reads no pack metadata.
package worldgen;

import java.io.File;

import client.ZipResourcePack;

public class CacheEntry {
    private final ResourceCache cache;
    private final File file;
    private ZipResourcePack pack;
    private int state;

    public CacheEntry(ResourceCache cache, File file) {
        this.cache = cache;
        this.file = file;
    }

    public String getName() {
        return this.file.getName();
    }

    public int getState() {
        return this.state;
    }

    public void load() {
        this.pack = new ZipResourcePack(this.file);
    }

    public void unload() {
        this.pack = null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CacheEntry && ((CacheEntry) other).file.equals(this.file);
    }

    @Override
    public int hashCode() {
        return this.file.hashCode();
    }
}
