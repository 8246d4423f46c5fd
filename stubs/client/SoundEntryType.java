// Stand-in for the host's sound list entry type (a sound file or another sound event); from finds one by its
// lower-case name (null when none has it; the project names no constant). Other name pointed here:
// CatalogEntryValue (__/SoundListDeserializer).
package client;

public enum SoundEntryType {
    ;

    public String getName() {
        return name().toLowerCase();
    }

    public static SoundEntryType from(String name) {
        for (SoundEntryType type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
