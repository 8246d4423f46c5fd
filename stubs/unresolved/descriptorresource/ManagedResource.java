// PLACEHOLDER, unresolved: the base of client/DescriptorResource: made from a resource manager, an order, a
// configuration, an int order and a controller (held), with a registry its subclass registers descriptors in (kept
// in a list); what it is the code does not say.
// Other names pointed here: ManagedResource (client/DescriptorResource).
package unresolved.descriptorresource;

import java.util.ArrayList;
import java.util.List;

public abstract class ManagedResource {
    public static final class Registry {
        private final List<Descriptor> descriptors = new ArrayList<>();

        public void register(Descriptor descriptor) {
            descriptors.add(descriptor);
        }
    }

    protected final Registry registry = new Registry();
    protected final ResourceManager resourceManager;
    protected final ResourceOrder resourceOrder;
    protected final Configuration configuration;
    protected final int order;
    protected final Controller controller;

    protected ManagedResource(ResourceManager resourceManager, ResourceOrder resourceOrder, Configuration configuration, int order, Controller controller) {
        this.resourceManager = resourceManager;
        this.resourceOrder = resourceOrder;
        this.configuration = configuration;
        this.order = order;
        this.controller = controller;
    }
}
