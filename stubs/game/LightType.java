// Stand-in for the host's light kind (sky light or block light).
package game;

public enum LightType {
    SKY,
    BLOCK
}
