// Stand-in for the host's creature attribute: the kind of creature an entity is, as damage bonuses
// see it. Other names pointed here: Scorer (__/GuardThree, where it means this kind).
// Also pointed here: Kind (game/AbstractMover).
package game;

public enum CreatureAttribute {
    UNDEFINED,
    UNDEAD,
    ARTHROPOD;

    // The kinds under game/DesStringEntry's names: SENSITIVE the undead, VULNERABLE the arthropods.
    public static final CreatureAttribute SENSITIVE = UNDEAD;
    public static final CreatureAttribute VULNERABLE = ARTHROPOD;
}
