// Stand-in for the host's difficulty enum: PEACEFUL, EASY, NORMAL, HARD, numbered 0 to 3.
// Other names pointed here: Source (__/Brightness, the local difficulty).
package game;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    /** The difficulty a world starts with (the host's settings start at NORMAL); game/DummyWorld. */
    public static final Difficulty DEFAULT = NORMAL;

    public int getId() {
        return this.ordinal();
    }

    public int getDifficultyId() {
        return this.ordinal();
    }

    /** The key the difficulty's name is translated under: its lower-case name. */
    public String getTranslationKey() {
        return this.name().toLowerCase();
    }

    public static Difficulty fromId(final int id) {
        return values()[id & 3];
    }

    public static Difficulty getDifficultyEnum(final int id) {
        return fromId(id);
    }
}
