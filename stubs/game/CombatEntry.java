// Stand-in for the host's combat entry: one damage a living entity took, as the project's combat tracker
// (client/StringDecryptor) keeps them: its source, the tick it came at, the two amounts given with it,
// the label of where the entity was (climbing, in water; null when none) and the entity's fall distance
// then. Other names pointed here: Node (client/StringDecryptor; its member names are the ones kept here).
package game;

import entity.Element;

public class CombatEntry {
    private final DamageSource source;
    private final int tick;
    private final float priority;
    private final float cost;
    private final String label;
    private final float fallDistance;

    public CombatEntry(DamageSource source, int tick, float priority, float cost, String label, float fallDistance) {
        this.source = source;
        this.tick = tick;
        this.priority = priority;
        this.cost = cost;
        this.label = label;
        this.fallDistance = fallDistance;
    }

    /** The damage's source. */
    public DamageSource getType() {
        return source;
    }

    /** The name of the entity that dealt the damage, or null when none did. */
    public TextComponent getComponent() {
        Element entity = source.getEntity();
        return entity != null ? entity.getDisplayName() : null;
    }

    /** The first amount given with the damage. */
    public float getPriority() {
        return priority;
    }

    /** The second amount given with the damage. */
    public float getCost() {
        return cost;
    }

    /** Where the entity was when it took the damage, or null. */
    public String getLabel() {
        return label;
    }

    /** Whether the damage came from a living entity. */
    public boolean isSettled() {
        return source.getEntity() instanceof LivingEntity;
    }
}
