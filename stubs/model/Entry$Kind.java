// Stand-in for the host's tri-state choice of a server list entry (model/Entry): not yet chosen, enabled,
// disabled. Named as model/Entry writes it.
package model;

public enum Entry$Kind {
    UNSET,
    ENABLED,
    DISABLED
}
