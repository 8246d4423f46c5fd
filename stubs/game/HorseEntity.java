// Stand-in for the host's rideable horse-like animal (client/CharacterModel, its model, there names it
// MountEntity): its variant, how far it has lowered its head to graze, reared and opened its mouth,
// its tail counter, whether it is saddled, carries a chest or is grown, and its size scale. Plain: it
// holds these and returns them; it grazes, rears and grows by nothing of its own. Its variant and
// skin are those of client.VariantEntity (client/VariantEntityRenderer draws it).
package game;

import client.VariantEntity;

public abstract class HorseEntity extends VariantEntity {
    protected float grazeAmount;
    protected float rearingAmount;
    protected float mouthOpenAmount;
    public int tailCounter;
    protected boolean saddled;
    protected boolean chested;
    protected boolean adult = true;
    protected float sizeScale = 1.0F;

    protected HorseEntity() {
    }

    public HorseEntity(World world) {
        super(world);
    }

    public float getGrazeAmount(float partialTicks) {
        return grazeAmount;
    }

    public float getRearingAmount(float partialTicks) {
        return rearingAmount;
    }

    public float getMouthOpenAmount(float partialTicks) {
        return mouthOpenAmount;
    }

    public boolean isSaddled() {
        return saddled;
    }

    /** Whether the horse can wear armour (its armour slot is shown; worldgen/DecodedPanel). A held flag, unset by default. */
    protected boolean armorWearable;

    public boolean canWearArmor() {
        return armorWearable;
    }

    public boolean hasChest() {
        return chested;
    }

    public boolean isAdult() {
        return adult;
    }

    public float getSizeScale() {
        return sizeScale;
    }

    // ---- taming (game/Mover, the goal in which an untamed horse throws its rider): whether it is
    // tame, its temper against its highest temper, and who tamed it. Plain: held; rearing moves nothing. ----

    protected boolean tame;
    protected int temper;
    protected String ownerId = "";

    public boolean isTame() {
        return tame;
    }

    public int getTemper() {
        return temper;
    }

    /** PLACEHOLDER: the most temper the tree does not give (0; game/Mover tries taming only above 0). */
    public int getMaxTemper() {
        return 0;
    }

    public int increaseTemper(int amount) {
        this.temper = Math.max(0, Math.min(getMaxTemper(), this.temper + amount));
        return this.temper;
    }

    /** The horse is tamed by the player: tame, owned by that player. */
    public boolean setTamedBy(Player player) {
        this.ownerId = player.getUniqueID().toString();
        this.tame = true;
        return true;
    }

    /** The horse rears up (the rearing amount is set); it makes no sound here. */
    public void makeHorseRearWithSound() {
        this.rearingAmount = 1.0F;
    }
}
