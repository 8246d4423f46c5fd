// Stand-in for the graphics add-on's face kinds of a config/ConfigParser rule (named Side there): the two
// ends and the four laterals a rule's faces list names, in the order parseFlags reports them. Which
// block face each one is the code does not say.
package config;

public enum FaceKind {
    FIRST_END, SECOND_END, FIRST_LATERAL, SECOND_LATERAL, THIRD_LATERAL, FOURTH_LATERAL;

    /** All six, in order. */
    public static final FaceKind[] VALUES = values();
}
