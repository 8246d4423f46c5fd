/*
 * Builds a five-part box model in its constructor and draws it in render. The constructor creates
 * the ModelPart array and gives each part one box and a rotation point. It takes all sizes from
 * four shared values: width 24, legHeight 6, length 20 and pivotY 4. Four of the parts also get a
 * fixed rotation. render reads the same array by index, which the constructor has already filled,
 * and any FlowException raised while drawing is rethrown as the same object.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.ModelPart;
import __.ModelBase;
import __.Entity;

public final class CubeModel
extends ModelBase {
    /**
     * Holds the parts in draw order. render checks its index against a separate bound of 5, so
     * changing the number of parts means changing that bound too.
     */
    public transient ModelPart[] cuboids;
    public static transient boolean neverSet;
    /**
     * Assigned once in the static block below, from Bootstrap2 with this class as the lookup
     * class.
     */
    private static transient long decodeKey;

    static {
        decodeKey = Bootstrap2.combine(0xF699769F6262649L ^ 0xBEF3EB03EABA8F54L, 0xAAF97B6CE28FE66L ^ 0xD91D327E91522E8AL, MethodHandles.lookup().lookupClass()).update(0x91690044495727ECL ^ 0x9169BDDF79226D6EL);
    }

    @Override
    public strictfp void render(Entity poseStack, float f, float f2, float f3, float f4, float f5, float f6) {
        long l = decodeKey ^ (0x6578325C405E1056L ^ 0x657815677F06FF0DL);
        String[] names = FlowState.current();
        // Starts at 0, because a value XORed with itself is 0.
        int index = (int)((long)-1648768040 ^ (long)-1648768040);
        String[] cachedNames = names;
        boolean advance;
        try {
            // When FlowState.current() returns null, advance starts true, so the bound is checked
            // before anything is drawn. Index 0 passes, part 0 is drawn, index becomes 1, and so
            // on. When index reaches 5 the method returns.
            advance = cachedNames == null;
        }
        catch (FlowException modelException) {
            throw CubeModel.passThrough(modelException);
        }
        // alternates between advancing the index and rendering the cuboid at it
        while (true) {
            if (advance) {
                // The bound evaluates to 5, the number of parts the constructor creates.
                if (index < (int)((long)1353441183 ^ (long)1353441178)) {
                    advance = false;
                    continue;
                }
                if (cachedNames == null) {
                    return;
                }
            } else {
                try {
                    this.cuboids[index].render(f6);
                }
                catch (FlowException modelException) {
                    // passThrough returns its argument, so the same FlowException propagates
                    // without wrapping.
                    throw CubeModel.passThrough(modelException);
                }
                if (neverSet) {
                    throw null;
                }
            }
            ++index;
            advance = true;
        }
    }

    public CubeModel() {
        this.cuboids = new ModelPart[(int)((long)971339467 ^ (long)971339470)];
        // The last two constructor arguments are 0 and 8 for part 0, and 0 and 0 for parts 1 to 4.
        this.cuboids[(int)((long)-1952497163 ^ (long)-1952497163)] = new ModelPart(this, (int)((long)963535548 ^ (long)963535548), (int)((long)881961489 ^ (long)881961497));
        this.cuboids[(int)((long)-1120899176 ^ (long)-1120899175)] = new ModelPart(this, (int)((long)1443208814 ^ (long)1443208814), (int)((long)1378785575 ^ (long)1378785575));
        this.cuboids[(int)((long)-1202380368 ^ (long)-1202380366)] = new ModelPart(this, (int)((long)-1622517805 ^ (long)-1622517805), (int)((long)2024215104 ^ (long)2024215104));
        this.cuboids[(int)((long)672367267 ^ (long)672367264)] = new ModelPart(this, (int)((long)775455101 ^ (long)775455101), (int)((long)-1920765340 ^ (long)-1920765340));
        this.cuboids[(int)((long)-273991331 ^ (long)-273991335)] = new ModelPart(this, (int)((long)-2122715245 ^ (long)-2122715245), (int)((long)1149528570 ^ (long)1149528570));
        // These evaluate to width 24, legHeight 6, length 20 and pivotY 4. Every box origin, size
        // and pivot below is derived from them.
        int width = (int)((long)1430645381 ^ (long)1430645405);
        int legHeight = (int)((long)32650888 ^ (long)32650894);
        int length = (int)((long)244512973 ^ (long)244512985);
        int pivotY = (int)((long)1188482646 ^ (long)1188482642);
        // Part 0's box has origin (-24/2, -20/2 + 2, -3) = (-12, -8, -3) and size 24 by 20 - 4 =
        // 16 by 4.
        this.cuboids[(int)((long)-237191426 ^ (long)-237191426)].addBox(- width / (int)((long)-3276104 ^ (long)-3276102), - length / (int)((long)1183197061 ^ (long)1183197063) + (int)((long)-463429406 ^ (long)-463429408), -3.0f, width, length - (int)((long)1587884222 ^ (long)1587884218), (int)((long)1883058771 ^ (long)1883058775), 0.0f);
        this.cuboids[(int)((long)-1696517592 ^ (long)-1696517592)].setRotationPoint(0.0f, pivotY, 0.0f);
        // Part 1's box has origin (-12 + 2, -6 - 1, -1) = (-10, -7, -1) and size 20 by 6 by 2.
        // Parts 2, 3 and 4 use the same expressions, so only their pivots and rotations differ.
        this.cuboids[(int)((long)1845526805 ^ (long)1845526804)].addBox(- width / (int)((long)-1120677317 ^ (long)-1120677319) + (int)((long)-926981117 ^ (long)-926981119), - legHeight - (int)((long)-1072026780 ^ (long)-1072026779), -1.0f, width - (int)((long)-123794978 ^ (long)-123794982), legHeight, (int)((long)-462405123 ^ (long)-462405121), 0.0f);
        // Pivot (-12 + 1, 4, 0) = (-11, 4, 0).
        this.cuboids[(int)((long)-1597896984 ^ (long)-1597896983)].setRotationPoint(- width / (int)((long)-1321650932 ^ (long)-1321650930) + (int)((long)1582443343 ^ (long)1582443342), pivotY, 0.0f);
        this.cuboids[(int)((long)-801534885 ^ (long)-801534887)].addBox(- width / (int)((long)1636267766 ^ (long)1636267764) + (int)((long)-2023569288 ^ (long)-2023569286), - legHeight - (int)((long)-341952778 ^ (long)-341952777), -1.0f, width - (int)((long)-2091396394 ^ (long)-2091396398), legHeight, (int)((long)-2084729772 ^ (long)-2084729770), 0.0f);
        // Mirrors part 1 on x: pivot (12 - 1, 4, 0) = (11, 4, 0).
        this.cuboids[(int)((long)727160437 ^ (long)727160439)].setRotationPoint(width / (int)((long)704183667 ^ (long)704183665) - (int)((long)1333464734 ^ (long)1333464735), pivotY, 0.0f);
        this.cuboids[(int)((long)-1497580386 ^ (long)-1497580387)].addBox(- width / (int)((long)1131351063 ^ (long)1131351061) + (int)((long)-577819030 ^ (long)-577819032), - legHeight - (int)((long)-964456568 ^ (long)-964456567), -1.0f, width - (int)((long)-1548573304 ^ (long)-1548573300), legHeight, (int)((long)1332552542 ^ (long)1332552540), 0.0f);
        // Part 3's pivot is (0, 4, -10 + 1) = (0, 4, -9).
        this.cuboids[(int)((long)341752856 ^ (long)341752859)].setRotationPoint(0.0f, pivotY, - length / (int)((long)1461727068 ^ (long)1461727070) + (int)((long)-1658221212 ^ (long)-1658221211));
        this.cuboids[(int)((long)1079395575 ^ (long)1079395571)].addBox(- width / (int)((long)746317389 ^ (long)746317391) + (int)((long)1575116143 ^ (long)1575116141), - legHeight - (int)((long)-851536030 ^ (long)-851536029), -1.0f, width - (int)((long)381660300 ^ (long)381660296), legHeight, (int)((long)-1259623551 ^ (long)-1259623549), 0.0f);
        // Part 4's pivot is (0, 4, 10 - 1) = (0, 4, 9). Part 4 is the only part left unrotated
        // below.
        this.cuboids[(int)((long)376863333 ^ (long)376863329)].setRotationPoint(0.0f, pivotY, length / (int)((long)-1560366120 ^ (long)-1560366118) - (int)((long)-399520523 ^ (long)-399520524));
        // The constants are π/2, 3π/2, π/2 and π radians. Part 0 turns about X, and parts 1, 2 and
        // 3 turn about Y.
        this.cuboids[(int)((long)-1068193976 ^ (long)-1068193976)].rotationX = 1.5707964f;
        this.cuboids[(int)((long)-2032878692 ^ (long)-2032878691)].rotationY = 4.712389f;
        this.cuboids[(int)((long)1779017774 ^ (long)1779017772)].rotationY = 1.5707964f;
        this.cuboids[(int)((long)-535946240 ^ (long)-535946237)].rotationY = 3.1415927f;
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the original object.
     */
    private static final strictfp FlowException passThrough(FlowException modelException) {
        return modelException;
    }
}
