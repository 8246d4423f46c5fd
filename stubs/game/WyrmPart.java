// Stand-in for the host's part entity: one piece of a multi-part entity (the dragon's head, body,
// tail, wings and feet in __/DragonEntity), with its own size and box, which the owner places each
// tick. Plain: it holds its owner and its name; a hit on the part goes to the owner.
package game;

import __.Entity;

public class WyrmPart extends Entity {
    public final MultiPartEntity owner;
    public final String partName;

    public WyrmPart(MultiPartEntity owner, String partName, float width, float height) {
        super(owner.getWorld());
        this.owner = owner;
        this.partName = partName;
        setSize(width, height);
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean attackEntityFrom(DamageSource source, float amount) {
        return owner.attackFromPart(this, source, amount);
    }
}
