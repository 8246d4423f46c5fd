// Stand-in for the host's potion effect: one potion on an entity (potion id, ticks left, level
// above the first, whether it comes from a beacon and shows particles). Plain: it holds the state,
// counts its duration down and reads and writes it as a compound (id, duration, amplifier,
// ambient, particles). Other names pointed here: TrackedEntry, EffectInstance and StatusEffect
// (game/LivingEntity).
package game;

import tag.CompoundTag;

public class PotionEffect {
    private final int potionId;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles = true;

    public PotionEffect(int potionId, int duration) {
        this(potionId, duration, 0);
    }

    public PotionEffect(int potionId, int duration, int amplifier) {
        this(potionId, duration, amplifier, false, true);
    }

    public PotionEffect(int potionId, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potionId = potionId;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public PotionEffect(PotionEffect other) {
        this(other.potionId, other.duration, other.amplifier, other.ambient, other.showParticles);
    }

    public int getPotionID() {
        return potionId;
    }

    public int getEffectId() {
        return potionId;
    }

    public int getId() {
        return potionId;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean getIsShowParticles() {
        return showParticles;
    }

    public String getEffectName() {
        Potion potion = Potion.byId(potionId);
        return potion == null ? "" : potion.getName();
    }

    // Takes on another effect of the same potion: the higher level, and at the same level the
    // longer duration.
    public void combine(PotionEffect other) {
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
        }
    }

    // One tick on the entity: counts the duration down; returns whether the effect still lasts.
    public boolean update(LivingEntity entity) {
        if (duration > 0) {
            --duration;
        }
        return duration > 0;
    }

    public CompoundTag writeTo(CompoundTag tag) {
        tag.setInteger("id", potionId);
        tag.setInteger("duration", duration);
        tag.setInteger("amplifier", amplifier);
        tag.setBoolean("ambient", ambient);
        tag.setBoolean("particles", showParticles);
        return tag;
    }

    public CompoundTag writeCustomPotionEffectToNBT(CompoundTag tag) {
        return writeTo(tag);
    }

    public static PotionEffect fromTag(CompoundTag tag) {
        if (!tag.hasKey("id")) {
            return null;
        }
        return new PotionEffect(tag.getInteger("id"), tag.getInteger("duration"), tag.getInteger("amplifier"),
                tag.getBoolean("ambient"), !tag.hasKey("particles") || tag.getBoolean("particles"));
    }

    public static PotionEffect readCustomPotionEffectFromNBT(CompoundTag tag) {
        return fromTag(tag);
    }

    // ---- the names client/Header (the entity effect packet) reads the effect by ----

    public int getType() {
        return getPotionID();
    }

    public int getExtra() {
        return getAmplifier();
    }

    public int getTag() {
        return getDuration();
    }

    public boolean hasFlag() {
        return getIsShowParticles();
    }
}
