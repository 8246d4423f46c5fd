// Stand-in for the host's enum-with-a-name interface that the values of an enum block property
// implement (EnumProperty names each value by its key).
package property;

public interface NamedEnum {
    String getKey();
}
