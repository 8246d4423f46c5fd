// Stand-in for the host's sound category (the volume group a sound belongs to). Only the constant the
// callers read: PRIMARY, the group that covers all sounds (model/ModelLoader).
package model;

public enum ModelCategory {
    PRIMARY
}
