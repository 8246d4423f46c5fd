// Stand-in for the host's damage source: the kind of damage (a name and flags) and, for damage
// dealt by an entity, the entity that dealt it and the entity behind it (the shooter of an
// arrow). Plain: it holds and returns state. Other names pointed here: DamageCause, MoverType
// (__/Entity), and Actor where it means the damage source (__/EncryptedComponent, __/Hunter).
// The project's files call some members under other names (getEntity / getRidden / target,
// getTrueSource / getAttacker, isFireDamage / isSelfMove); each called form is here.
// Also pointed here: Hazard (game/AbstractMover).
package game;

import __.Entity;

public class DamageSource {
    public static final DamageSource IN_FIRE = new DamageSource("in_fire").setFireDamage();
    public static final DamageSource ON_FIRE = new DamageSource("on_fire").setFireDamage();
    public static final DamageSource LAVA = new DamageSource("lava").setFireDamage();
    public static final DamageSource IN_WALL = new DamageSource("in_wall");
    public static final DamageSource DROWN = new DamageSource("drown");
    public static final DamageSource CACTUS = new DamageSource("cactus");
    public static final DamageSource FALL = new DamageSource("fall");
    public static final DamageSource OUT_OF_WORLD = new DamageSource("out_of_world");
    public static final DamageSource GENERIC = new DamageSource("generic");
    public static final DamageSource MAGIC = new DamageSource("magic").setMagicDamage();
    public static final DamageSource WITHER = new DamageSource("wither");
    public static final DamageSource ANVIL = new DamageSource("anvil");
    public static final DamageSource FALLING_BLOCK = new DamageSource("falling_block");
    // The three sources __/Entity's damage hook names PISTON, PLAYER and PASSIVE.
    public static final DamageSource PISTON = ANVIL;
    public static final DamageSource PLAYER = FALLING_BLOCK;
    public static final DamageSource PASSIVE = DROWN;
    // PLACEHOLDER: the source worldgen/Tier compares with for its level 2; which source it is the code
    // does not show (an object of its own).
    public static final DamageSource LEVEL_TWO = new DamageSource("level_two");

    public final String name;
    protected Entity source;
    protected Entity trueSource;
    protected boolean unblockable;
    protected boolean projectile;
    protected boolean magic;
    protected boolean explosion;
    protected boolean fire;
    protected boolean noDrops;

    public DamageSource(String name) {
        this.name = name;
    }

    public DamageSource(String name, Entity source, Entity trueSource) {
        this.name = name;
        this.source = source;
        this.trueSource = trueSource;
    }

    // ---- sources dealt by an entity ----

    public static DamageSource causeMobDamage(Entity mob) {
        return new EntityDamageSource("mob", mob);
    }

    public static DamageSource mobAttack(Entity mob) {
        return causeMobDamage(mob);
    }

    /** causeMobDamage under game/IronGolem's name. */
    public static DamageSource getSource(Entity mob) {
        return causeMobDamage(mob);
    }

    public static DamageSource of(Entity mob) {
        return causeMobDamage(mob);
    }

    public static DamageSource fromPlayer(Entity player) {
        return new EntityDamageSource("player", player);
    }

    public static DamageSource thrown(Entity projectile, Entity thrower) {
        return new EntityDamageSourceIndirect("thrown", projectile, thrower).setProjectile();
    }

    /** The damage a fireball deals to what it hits (fire damage, from the fireball, caused by its shooter). */
    public static DamageSource causeFireballDamage(Entity fireball, Entity shooter) {
        return new EntityDamageSourceIndirect("fireball", fireball, shooter).setFireDamage().setProjectile();
    }

    /** The damage thorns deal back to an attacker (__/ThornsEnchantment). PLACEHOLDER: which flags it carries
     *  only outside knowledge could give: none. */
    public static DamageSource causeThornsDamage(Entity wearer) {
        return new EntityDamageSource("thorns", wearer);
    }

    /** Magic damage dealt by an entity through another, and its __/WanderGoal name indirect. */
    public static DamageSource causeIndirectMagicDamage(Entity source, Entity indirect) {
        return new EntityDamageSourceIndirect("indirect_magic", source, indirect).setMagicDamage();
    }

    public static DamageSource indirect(Entity source, Entity indirect) {
        return causeIndirectMagicDamage(source, indirect);
    }

    /** causeMobDamage under __/WanderGoal's name. */
    public static DamageSource mob(Entity mob) {
        return causeMobDamage(mob);
    }

    public static DamageSource explosion(Explosion explosion) {
        return new DamageSource("explosion").setExplosion();
    }

    // ---- flags ----

    public DamageSource setUnblockable() {
        this.unblockable = true;
        return this;
    }

    public DamageSource setProjectile() {
        this.projectile = true;
        return this;
    }

    public DamageSource setMagicDamage() {
        this.magic = true;
        return this;
    }

    public DamageSource setExplosion() {
        this.explosion = true;
        return this;
    }

    public DamageSource setFireDamage() {
        this.fire = true;
        return this;
    }

    public boolean isUnblockable() {
        return unblockable;
    }

    public boolean bypassesArmor() {
        return unblockable;
    }

    public boolean isProjectile() {
        return projectile;
    }

    public boolean isMagicDamage() {
        return magic;
    }

    public boolean isExplosion() {
        return explosion;
    }

    public boolean isFireDamage() {
        return fire;
    }

    public boolean isSelfMove() {
        return fire;
    }

    public DamageSource setNoDrops() {
        this.noDrops = true;
        return this;
    }

    // Whether a death by this source drops no loot.
    public boolean preventsDrops() {
        return noDrops;
    }

    // ---- names and entities ----

    public String name() {
        return name;
    }

    public String getDamageType() {
        return name;
    }

    /** The message telling the entity died of this damage: the translation key of the damage with the
     *  entity's name (as game.CombatTracker's; client/StringDecryptor's describe). PLACEHOLDER: the key is the
     *  damage's name (the death messages' keys are not in the tree). */
    public TextComponent getDeathMessage(entity.Element entity) {
        return new FormattedComponent(name, entity.getName());
    }

    public Entity getEntity() {
        return trueSource;
    }

    public Entity getRidden() {
        return trueSource;
    }

    public Entity target() {
        return trueSource;
    }

    public Entity getTrueSource() {
        return trueSource;
    }

    public Entity getAttacker() {
        return trueSource;
    }

    public Entity getSourceOfDamage() {
        return source;
    }

    public Entity getImmediateSource() {
        return source;
    }

    // ---- the names game/LivingEntity uses: outOfWorld, generic; damage that no reduction touches ----

    public static final DamageSource outOfWorld = OUT_OF_WORLD;
    public static final DamageSource generic = GENERIC;

    protected boolean absolute;

    public DamageSource setDamageIsAbsolute() {
        this.absolute = true;
        return this;
    }

    public boolean isDamageAbsolute() {
        return absolute;
    }

    public boolean isVoid() {
        return isDamageAbsolute();
    }

    // PLACEHOLDERS: the tests worldgen/Tier asks a damage source for (whether it is exempt from the
    // reduction, whether it counts for levels 1, 3 and 4); what they test the code does not show.
    public boolean isExempt() {
        return false;
    }

    public boolean appliesToLevelOne() {
        return false;
    }

    public boolean appliesToLevelThree() {
        return false;
    }

    public boolean appliesToLevelFour() {
        return false;
    }
}
