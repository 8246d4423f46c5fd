// Stand-in for the host's wither skull: a fireball that is either plain or the special (invulnerable) kind,
// held as set; its turn under the names its renderer (__/ShadowEntityRenderer) reads: yaw, and alpha for the
// pitch (held as set, like the entity base's other angle names). Other name pointed here: ShadowSource
// (__/ShadowEntityRenderer).
package game;

import __.FireballEntity;
import __.HitResult;

public class WitherSkull extends FireballEntity {
    public float alpha;
    public float prevAlpha;
    private boolean special;

    public WitherSkull(World world) {
        super(world);
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    @Override
    protected void onImpact(HitResult result) {
    }
}
