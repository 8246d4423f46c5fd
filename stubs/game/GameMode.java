// Stand-in for the host's game mode (game type) of a player or world, with its network/save id.
// Plain: constants and lookup by id. Other names pointed here: GameSettings$GameMode (network/PlayerListItemPacket,
// network/PlayerListItemPacket$Entry).
package game;

public enum GameMode {
    SURVIVAL(0),
    CREATIVE(1),
    ADVENTURE(2),
    SPECTATOR(3),
    // No mode given (a selector without one).
    NOT_SET(-1);

    private final int id;

    GameMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The mode with this id, or null if there is none. */
    public static GameMode byId(int id) {
        for (GameMode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return null;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }

    /** Whether the mode keeps the player from editing the world (adventure and spectator). */
    public boolean isAdventure() {
        return this == ADVENTURE || this == SPECTATOR;
    }

    public boolean isSurvivalOrAdventure() {
        return this == SURVIVAL || this == ADVENTURE;
    }

    /** Sets the player's abilities to those of this mode (creative and spectator fly and take no damage). */
    public void configurePlayerCapabilities(PlayerAbilities abilities) {
        if (this == CREATIVE) {
            abilities.allowFlying = true;
            abilities.setCreativeMode(true);
            abilities.disableDamage = abilities.invulnerable = true;
        } else if (this == SPECTATOR) {
            abilities.allowFlying = true;
            abilities.setCreativeMode(false);
            abilities.disableDamage = abilities.invulnerable = true;
            abilities.setFlying(true);
        } else {
            abilities.allowFlying = false;
            abilities.setCreativeMode(false);
            abilities.disableDamage = abilities.invulnerable = false;
            abilities.setFlying(false);
        }
        abilities.allowEdit = !isAdventure();
    }

    /** The mode's name (its constant's name in lower case). */
    public String getName() {
        return name().toLowerCase();
    }
}
