package __;

abstract public class AbstractFlaggedNode extends AbstractEntity implements Flagged {

    protected transient boolean enabled;

    @Override
    public strictfp boolean isEnabled() {
        return enabled;
    }

    protected AbstractFlaggedNode(Config conf) {
        super(conf);
    }

    public static transient boolean abortFlag;
}
