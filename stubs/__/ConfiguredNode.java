// Stand-in for the base of a node built from a configuration (the project's __/AbstractFlaggedNode is one):
// it holds the configuration it was given. Other name pointed here: AbstractEntity (__/AbstractFlaggedNode).
package __;

import java.util.Properties;

public abstract class ConfiguredNode {
    protected final Properties config;

    protected ConfiguredNode(Properties config) {
        this.config = config;
    }

    public Properties getConfig() {
        return config;
    }
}
