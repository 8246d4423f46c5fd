package mod.core;

import __.Entity;
import __.ModelBase;

/** Posted after the player model has set its angles for an entity; a listener may change them. */
public final class ModelAnglesEvent extends Event {

    public final Entity entity;
    public final ModelBase model;

    public ModelAnglesEvent(Entity entity, ModelBase model) {
        this.entity = entity;
        this.model = model;
    }
}
