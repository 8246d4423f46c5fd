// Stand-in for the host's light kind (sky light or block light), with the light a position has of that
// kind when nothing is known about it (full sky light, no block light).
package game;

public enum LightType {
    SKY(15),
    BLOCK(0);

    public final int defaultValue;

    LightType(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
