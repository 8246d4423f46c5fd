// Stand-in for the host's sound source entry: the sound file's location, its pitch and volume, and
// whether it is streamed. Plain: holds the values.
package model;

import client.TextureLocation;

public class ModelSource {
    private final TextureLocation location;
    private final double pitch;
    private final double volume;
    private final boolean streamed;

    public ModelSource(TextureLocation location, double pitch, double volume, boolean streamed) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
        this.streamed = streamed;
    }

    public TextureLocation getLocation() {
        return location;
    }
}
