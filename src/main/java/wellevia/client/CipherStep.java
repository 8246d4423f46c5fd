package wellevia.client;

import common.CipherBase;

public final class CipherStep
    extends CipherBase {
    transient int index;
    public static transient boolean halted;

    public CipherStep(int n, CipherBase.Kind cls, int n2) {
        super(0, cls, CipherBase.Mode.DEFAULT, n2);
        this.index = n;
    }
}
