/*
 * A ShaderOption built by passing the one string as both of its first two arguments, together with
 * a one-slot String array whose slot is null.
 */
package wellevia.client;

public final class DerivedSeedState
    extends ShaderOption {
    public static transient boolean halted;

    public DerivedSeedState(String string) {
        super(string, string, null, new String[1], null, null);
    }
}
