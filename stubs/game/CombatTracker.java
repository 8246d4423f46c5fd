// Stand-in for the host's combat tracker: the damage a living entity took lately (source and
// amount), from which its death message is made. Plain: it holds the entries until reset; the
// death message is the translation key of the last damage with the entity's name.
// Also pointed here: Tracker (game/AbstractActor).
package game;

import java.util.ArrayList;
import java.util.List;

import entity.Element;

public class CombatTracker {
    private final Element entity;
    private final List<DamageSource> sources = new ArrayList<>();
    private final List<Float> amounts = new ArrayList<>();

    public CombatTracker(Element entity) {
        this.entity = entity;
    }

    public Element getEntity() {
        return entity;
    }

    public void trackDamage(DamageSource source, float amount) {
        sources.add(source);
        amounts.add(amount);
    }

    /** trackDamage in the form that also gives the health before the damage (__/Bone). */
    public void trackDamage(DamageSource source, float health, float amount) {
        trackDamage(source, amount);
    }

    /** The living entity that dealt the most of the tracked damage (none if no tracked damage came from one).
     *  __/Boat's name (the host's best attacker). */
    public LivingEntity getTopAttacker() {
        java.util.Map<LivingEntity, Float> dealt = new java.util.LinkedHashMap<>();
        LivingEntity top = null;
        float most = 0.0F;
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getEntity() instanceof LivingEntity) {
                LivingEntity attacker = (LivingEntity) sources.get(i).getEntity();
                float total = dealt.getOrDefault(attacker, 0.0F) + amounts.get(i);
                dealt.put(attacker, total);
                if (top == null || total > most) {
                    top = attacker;
                    most = total;
                }
            }
        }
        return top;
    }

    public void reset() {
        sources.clear();
        amounts.clear();
    }

    /** The death message of the last damage taken. PLACEHOLDER: its key is the damage's name (the death
     *  messages' keys are not in the tree). */
    public TextComponent getDeathMessage() {
        String kind = sources.isEmpty() ? "generic" : sources.get(sources.size() - 1).name;
        return new FormattedComponent(kind, entity.getName());
    }
}
