// Stand-in for the host's model of the tall mob of the end dimension: a biped whose arms are raised
// while it carries a block and whose jaw opens while it screams (core/SecureTrack, there named State).
// Plain: it holds the two flags its renderer sets; it poses nothing.
package client;

import __.BipedModel;

public class EndermanModel extends BipedModel {
    public boolean active;
    public boolean moving;

    /** PLACEHOLDER: how far the host moves this model down only outside knowledge could give: not at all. */
    public EndermanModel(float expand) {
        super(expand, 0.0F, 64, 32);
    }
}
