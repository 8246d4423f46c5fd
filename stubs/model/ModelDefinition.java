// Stand-in for the host's sound list (one entry of a sounds file): its category, whether it replaces the
// sounds already registered under its name, and its entries. Plain: holds them.
package model;

import java.util.ArrayList;
import java.util.List;

public class ModelDefinition {
    private final List<ModelDefinitionPart> parts = new ArrayList<ModelDefinitionPart>();
    private final boolean replace;
    private final ModelCategory category;

    public ModelDefinition(boolean replace, ModelCategory category) {
        this.replace = replace;
        this.category = category;
    }

    public boolean replacesExisting() {
        return replace;
    }

    public ModelCategory getCategory() {
        return category;
    }

    public List<ModelDefinitionPart> getParts() {
        return parts;
    }
}
