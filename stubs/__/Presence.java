// PLACEHOLDER stand-in for the enchantment id __/Untouching does not go together with (its canApplyTogether
// refuses another enchantment whose effectId is ABSENT). Which enchantment that is no file of the tree
// tells; ABSENT is -1, the id of no enchantment, until whoever registers it sets it.
// Other names pointed here: Presence (__/Untouching).
package __;

public final class Presence {
    public static int ABSENT = -1;

    private Presence() {
    }
}
