// Stand-in for the host's armour layer: the armour models (body armour and leggings) drawn over a
// biped's model; initArmor makes them (subclasses such as game/Ramp make their own). Plain: there
// are no armour textures here, so the layer draws nothing.
package client;
import __.ShapeRenderer;

import __.BipedModel;
import __.ModelBase;
import game.LivingEntity;

public class ArmorLayer implements EntityLayer {
    protected final ShapeRenderer renderer;
    protected ModelBase leggingsModel;
    protected ModelBase armorModel;

    public ArmorLayer(ShapeRenderer renderer) {
        this.renderer = renderer;
        this.initArmor();
    }

    /** Makes the leggings and body armour models: bipeds inflated by 0.5 and 1.0. */
    protected void initArmor() {
        this.leggingsModel = new BipedModel(0.5F, 0.0F, 64, 32);
        this.armorModel = new BipedModel(1.0F, 0.0F, 64, 32);
    }

    /** Shows the parts of the model that the armour in the slot (1 feet .. 4 head) covers; the stand-in shows none. */
    protected void apply(ModelBase model, int slot) {
    }

    @Override
    public void doRenderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
    }

    @Override
    public boolean shouldCombineTextures() {
        return false;
    }
}
