// Stand-in for the host's sound category (the volume group a sound plays in): the constants the project
// names; fromName finds one by its lower-case name (null when none has it). Other name pointed here:
// CatalogSource (__/SoundListDeserializer).
package client;

public enum SoundCategory {
    MASTER,
    DEFAULT;

    public String getName() {
        return name().toLowerCase();
    }

    public static SoundCategory fromName(String name) {
        for (SoundCategory category : values()) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }
}
