// PLACEHOLDER for the interface __/TextureRegistry implements and calls on each texture it keeps with
// track(): release() is all the tree shows of it (the registry's own release() calls it on each); what the
// call does the tree does not tell.
package __;

public interface Releasable {
    void release();
}
