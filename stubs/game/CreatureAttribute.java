// Stand-in for the host's creature attribute: the kind of creature an entity is, as damage bonuses
// see it. Other names pointed here: Scorer (__/GuardThree, where it means this kind).
package game;

public enum CreatureAttribute {
    UNDEFINED,
    UNDEAD,
    ARTHROPOD
}
