// Stand-in for the host's block-model rotation: one constant per pair of x and y angles (multiples of
// 90 degrees), as a block-state variant names it; of(x, y) finds the constant (null for other angles).
package client;

public enum ModelRotation {
    X0_Y0(0, 0), X0_Y90(0, 90), X0_Y180(0, 180), X0_Y270(0, 270),
    X90_Y0(90, 0), X90_Y90(90, 90), X90_Y180(90, 180), X90_Y270(90, 270),
    X180_Y0(180, 0), X180_Y90(180, 90), X180_Y180(180, 180), X180_Y270(180, 270),
    X270_Y0(270, 0), X270_Y90(270, 90), X270_Y180(270, 180), X270_Y270(270, 270);

    private final int x;
    private final int y;

    ModelRotation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static ModelRotation of(int x, int y) {
        for (ModelRotation rotation : values()) {
            if (rotation.x == x && rotation.y == y) {
                return rotation;
            }
        }
        return null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
