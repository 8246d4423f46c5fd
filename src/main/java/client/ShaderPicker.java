/*
 * Animates a sprite whose frame follows the world's sky angle through a damped spring. The static
 * initializer sets mixKey and decodes decodedText by XOR-ing each character with a seven-step
 * mask. updateAnimation picks a target angle and wraps its difference from currentAngle into
 * [-0.5, 0.5). It then moves angleSpeed and currentAngle toward the target and maps currentAngle
 * onto a frame index. A frame is uploaded only when that index changes, through the shader call
 * when Util.isShaders is true and through TextureUtil otherwise.
 */
package client;

import __.Util;
import render.Sprite;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import __.MathUtil;

public final class ShaderPicker extends Sprite {

    /**
     * When true, the static initializer and updateAnimation throw a NullPointerException through
     * throw null; nothing in this file sets it.
     */
    public static transient boolean bailFlag;

    private static transient long mixKey;

    /**
     * Set once at class initialization to the interned XOR-decoded string.
     */
    private static transient String decodedText;

    static {

        mixKey = Bootstrap2.combine(
                0x95A6145EBA3BB4A8L ^ 0x6BC6C0A1C9243CACL,
                0x2FB8C8CC31F5887DL ^ 0xD924448B74A81B43L,
                MethodHandles.lookup().lookupClass()
        ).update(0xE386C5D6D9BD19F4L ^ 0xE386F46DFC12A64CL);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0x0;
        // Each character is XOR-ed with 6 and a mask that repeats every seven characters.
        do {
            int mask = switch (i % 7) {
                case 0 -> 31;
                case 1 -> 80;
                case 2 -> 46;
                case 3 -> 76;
                case 4 -> 51;
                case 5 -> 109;
                default -> 94;
            };
            // With mask 31 at position 0, the applied value is 6 ^ 31 = 25.
            chars[i] = (char) (chars[i] ^ (6 ^ mask));
            ++i;
            if (bailFlag) {
                throw null;
            }
        } while (i < length);
        String picked = new String(chars).intern();
        if (bailFlag) {
            throw null;
        }
        ShaderPicker.decodedText = picked;
    }

    /**
     * Carried across calls: it decays by 0.8 each update and adds 0.1 times the clamped
     * difference.
     */
    private transient double angleSpeed;

    /**
     * Never wrapped back into a range; the frame index wraps instead through the modulo below.
     */
    private transient double currentAngle;

    public ShaderPicker(final String name) {
        super(name);
    }

    @Override
    public strictfp void updateAnimation() {
        {
            long key = mixKey ^ 0xB071B3ABA1216C01L ^ 0xB071BCBCFDF0E241L;


            double targetAngle = 0.0;
            final String[] components = FlowState.current();
            // With no frames nothing changes, including angleSpeed and currentAngle.
            if (!this.frames.isEmpty()) {
                final GameClient client = GameClient.getInstance();
                if (components != null) {
                    if (!client.world.dimension.hasDayCycle()) {
                        targetAngle = Math.random();
                    }
                } else if (client.world != null) {
                    if (bailFlag) {
                        throw null;
                    }
                    if (client.player != null) {
                        // Only with both a world and a player is the sky angle used; otherwise the
                        // target stays 0.0.
                        targetAngle = client.world.getSkyAngle(1.0f);
                        if (!client.world.dimension.hasDayCycle()) {
                            targetAngle = Math.random();
                        }
                    }
                }
                // The loops below wrap the difference so the angle turns the short way: target 0.9
                // and current 0.1 give 0.8, then 0.8 - 1.0 = -0.2.
                double delta = targetAngle - currentAngle;

                if (components != null) {
                    delta += 1.0;
                }
                while (delta < -0.5) {
                    delta += 1.0;
                }
                if (components != null) {
                    delta -= 1.0;
                    if (bailFlag) {
                        throw null;
                    }
                }
                // Only left when no control flags are set.
                while (true) {
                    while (delta >= 0.5) {
                        delta -= 1.0;
                        if (bailFlag) {
                            throw null;
                        }
                    }
                    double clamped = MathUtil.clamp(delta, -1.0, 1.0);
                    // From angleSpeed 0 with difference 0.2, the speed becomes 0.02, then 0.016,
                    // and currentAngle advances by 0.016.
                    angleSpeed += clamped * 0.1;
                    angleSpeed *= 0.8;
                    currentAngle += angleSpeed;
                    // delta is reused as a frame position; the +1.0 keeps it non-negative while
                    // currentAngle is at least -1. With 32 frames and currentAngle 0.25, this
                    // gives 40.
                    delta = (currentAngle + 1.0) * frames.size();
                    if (components == null) {
                        break;
                    }
                }
                // The cast truncates toward zero, and Java's % keeps the sign, so the loop lifts
                // negatives: 40 gives 8, and -3 with 32 frames gives 29.
                int picked = (int) delta % frames.size();
                while (picked < 0) {
                    picked = (picked + frames.size()) % frames.size();
                    if (bailFlag) {
                        throw null;
                    }
                }
                if (bailFlag) {
                    throw null;
                }
                // An unchanged frame skips the texture upload entirely.
                if (picked == this.frameIndex) {
                    return;
                }
                this.frameIndex = picked;
                if (Util.isShaders()) {
                    // Both branches get the same frame data, size and origin; only the upload call
                    // differs.
                    wellevia.client.trolmoment8748.trolmoment7476((int[][]) frames.get(this.frameIndex), width, height, originX, originY, false, false);
                    return;
                }
                TextureUtil.uploadTextureMipmap((int[][]) frames.get(this.frameIndex), width, height, originX, originY, false, false);
            }
        }
    }
}
