// Stand-in for the base that holds one flag given when it is made (core/FlagHolder passes it).
// Plain: it keeps the flag and returns it.
package core;

public abstract class FlagBase {
    private final boolean flag;

    protected FlagBase(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
