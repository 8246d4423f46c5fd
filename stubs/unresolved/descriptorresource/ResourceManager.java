// PLACEHOLDER, unresolved: the type of a constructor argument client/DescriptorResource passes on to its base
// (unresolved.descriptorresource.ManagedResource) and never reads; what it is the code does not say. No member.
// Other names pointed here: ResourceManager (client/DescriptorResource).
package unresolved.descriptorresource;

public final class ResourceManager {
}
