// PLACEHOLDER, unresolved: the group client/DescriptorResource puts its descriptor in (MAIN); what the groups are the
// code does not say.
// Other names pointed here: Group (client/DescriptorResource).
package unresolved.descriptorresource;

public enum Group {
    MAIN
}
