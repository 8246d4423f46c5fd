/*
 * Builds VertexFormat sequences of nine Step entries. apply clears a given VertexFormat and
 * refills it with the same nine entries createSecond builds. createFirst differs from createSecond
 * only in the second entry's lane, DOWN instead of UP; createThird differs only in the fourth
 * entry, which has 1 as its first argument and lane BACK. The static field first is filled from
 * createFirst when the class initializes.
 */
package wellevia.client;

import render.VertexFormat;

public final class Schedule {
    public static transient int sizeA = 10;
    public static transient int sizeB = 14;
    public static transient int sizeC = 8;
    public static transient int sizeD = 12;
    public static transient boolean guard;

    /**
     * Built once at class initialization and shared by every reader of this static field.
     */
    public static transient VertexFormat first = createFirst();

    /**
     * Clearing first makes the result hold exactly these nine entries instead of appending them to
     * old ones.
     */
    public static final strictfp void apply(VertexFormat result) {
        result.clear();

        result.add(new Step(0, Step.Phase.FIRST, Step.Lane.LEFT, 3));
        result.add(new Step(0, Step.Phase.SECOND, Step.Lane.UP, 4));
        result.add(new Step(0, Step.Phase.FIRST, Step.Lane.BACK, 2));
        result.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 2));
        result.add(new Step(0, Step.Phase.FOURTH, Step.Lane.RIGHT, 3));
        result.add(new Step(0, Step.Phase.FOURTH, Step.Lane.DOWN, 1));
        result.add(new Step(0, Step.Phase.FIRST, Step.Lane.DOWN, 2));
        result.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));
        // The last two entries are identical, and both are added.
        result.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));
    }

    public static final strictfp VertexFormat createFirst() {
        VertexFormat factory = new VertexFormat();

        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.LEFT, 3));
        // The only entry that differs from createSecond: lane DOWN where createSecond uses UP.
        factory.add(new Step(0, Step.Phase.SECOND, Step.Lane.DOWN, 4));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.BACK, 2));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 2));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.RIGHT, 3));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.DOWN, 1));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.DOWN, 2));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));

        return factory;
    }

    /**
     * Each call returns a new VertexFormat, so callers do not share one instance.
     */
    public static final strictfp VertexFormat createSecond() {
        VertexFormat factory = new VertexFormat();

        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.LEFT, 3));
        factory.add(new Step(0, Step.Phase.SECOND, Step.Lane.UP, 4));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.BACK, 2));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 2));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.RIGHT, 3));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.DOWN, 1));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.DOWN, 2));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));

        return factory;
    }

    public static final strictfp VertexFormat createThird() {
        VertexFormat factory = new VertexFormat();

        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.LEFT, 3));
        factory.add(new Step(0, Step.Phase.SECOND, Step.Lane.UP, 4));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.BACK, 2));
        // The only entry that differs from createSecond: first argument 1 and lane BACK instead of
        // 0 and DOWN.
        factory.add(new Step(1, Step.Phase.THIRD, Step.Lane.BACK, 2));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.RIGHT, 3));
        factory.add(new Step(0, Step.Phase.FOURTH, Step.Lane.DOWN, 1));
        factory.add(new Step(0, Step.Phase.FIRST, Step.Lane.DOWN, 2));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));
        factory.add(new Step(0, Step.Phase.THIRD, Step.Lane.DOWN, 4));

        return factory;
    }
}
