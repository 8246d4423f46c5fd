// Stand-in for the host's small fireball; a key of __/EntityRenderDispatcher's registrations.
// Plain: a fireball whose impact does nothing here.
package game;

import __.FireballEntity;
import __.HitResult;

public class SmallFireball extends FireballEntity {
    public SmallFireball(World world) {
        super(world);
    }

    @Override
    protected void onImpact(HitResult result) {
    }
}
