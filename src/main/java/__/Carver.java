package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

public class Carver extends StepBase {

    public static transient boolean sentinel;
    private static transient long stringKey4 = Bootstrap2.combine(0x4a2f7282aead6823L ^ 0x21aabd18773b5251L, 0x9b6e3110ffab434dL ^ 0xdbc39c4ef4819891L, MethodHandles.lookup().lookupClass())
            .update(0xd3012ca23c4132d5L ^ 0xd30107a87fd64194L);
    private transient boolean strict;
    private transient Class[] allowedTypes;
    private transient int lastIndex;

    public Carver(Entity owner, boolean strict, Class[] types) {
        super(owner, false);

        this.strict = strict;
        this.allowedTypes = types;

        setup(1);
    }

    protected strictfp void apply(Entity mover, Location target) {
        mover.setLocation(target);
    }

    @Override
    public strictfp void process() {
        owner.setLocation(owner.getLocation());
        this.lastIndex = owner.getStep();

        if (this.strict) {
            double weight = computeWeight();

            double x = owner.posX;
            double z = owner.posZ;

            Region region = new Region(x, owner.posY, z, x + 1, owner.posY + 1, z + 1).expand(weight, 10, weight);

            Iterator<Entity> entities = owner.level.query(owner.getClass(), region).iterator();

            while (entities.hasNext()) {
                Entity entity = entities.next();

                if (owner == entity) {
                    continue;
                }

                if (entity.getParent() != null || entity.matches(owner.getLocation())) {
                    continue;
                }

                // Entities of one of the allowed types are left where they are.
                boolean allowed = false;
                Class entityType = entity.getClass();

                for (Class type : this.allowedTypes) {
                    if (entityType == type) {
                        allowed = true;
                        break;
                    }
                }

                if (!allowed) {
                    apply(entity, owner.getLocation());
                }
            }
        }

        super.process();
    }

    @Override
    public strictfp boolean accept() {
        int index = owner.getStep();

        if (index == this.lastIndex) return false;

        return validate(owner.getLocation(), false);
    }
}
