/*
 * Base for configured nodes that report being enabled through isEnabled, returning a protected
 * field that subclasses set.
 */
package __;

import java.util.Properties;

abstract public class AbstractFlaggedNode extends ConfiguredNode implements Toggleable {

    protected transient boolean enabled;

    @Override
    public strictfp boolean isEnabled() {
        return enabled;
    }

    protected AbstractFlaggedNode(Properties conf) {
        super(conf);
    }

    public static transient boolean abortFlag;
}
