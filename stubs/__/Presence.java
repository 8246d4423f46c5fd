// PLACEHOLDER stand-in for the enchantment id __/Untouching also goes together with (its canApplyTogether
// passes another enchantment whose effectId is ABSENT). Which enchantment that is no file of the tree
// tells; ABSENT is -1, the id of no enchantment, until whoever registers it sets it.
// Other names pointed here: Presence (__/Untouching).
package __;

public final class Presence {
    public static int ABSENT = -1;

    private Presence() {
    }
}
