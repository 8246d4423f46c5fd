// Stand-in for the host's particle type constants (the kinds of particle a world can spawn). Other
// name pointed here: ParticleTypes. The constants are the names the callers use; a constant's id
// is its ordinal.
package game;

public enum ParticleType {
    AMBIENT_EFFECT,
    BARRIER,
    BLOCK_CRACK,
    BLOCK_DUST,
    BUBBLE,
    CLOUD,
    CRIT,
    CRIT_MAGIC,
    DRIP_LAVA,
    DRIP_WATER,
    EFFECT,
    ENCHANTMENT_TABLE,
    EXPLOSION_HUGE,
    EXPLOSION_LARGE,
    EXPLOSION_NORMAL,
    FIREWORKS_SPARK,
    FLAME,
    FOOTSTEP,
    HAPPY_VILLAGER,
    HEART,
    IMPACT,
    ITEM_CRACK,
    LARGE_SMOKE,
    LAVA,
    MOB_APPEARANCE,
    NOTE,
    PORTAL,
    REDSTONE,
    SLIME,
    SMOKE,
    SMOKE_LARGE,
    SMOKE_NORMAL,
    SNOWBALL,
    SNOW_SHOVEL,
    SPAWNER_GLOW,
    SPAWNER_IDLE,
    SPELL,
    SPELL_INSTANT,
    SPELL_MOB,
    SPELL_MOB_AMBIENT,
    SPELL_WITCH,
    SUSPENDED,
    SUSPENDED_DEPTH,
    TOWN_AURA,
    TRAIL,
    VILLAGER_ANGRY,
    VILLAGER_HAPPY,
    WANDERER,
    WATER_BUBBLE,
    WATER_DROP,
    WATER_SPLASH,
    WATER_WAKE,
    WISP,
    GROWTH,
    DRAGON_BREATH;

    /** SPELL_WITCH under game/PotionMob's name. */
    public static final ParticleType witchMagic = SPELL_WITCH;

    // The name game/LivingEntity uses.
    public static final ParticleType explosion = EXPLOSION_NORMAL;
    // The names __/DragonEntity uses.
    public static final ParticleType dragonBreath = DRAGON_BREATH;
    public static final ParticleType portal = PORTAL;

    public int getParticleID() {
        return this.ordinal();
    }
}
