// Stand-in for the host's base of the metadata section deserializers: a JSON deserializer that also
// names the section it reads (getName; getSectionName is the interface's name for it).
// Used by app/EntryDefinitionsDeserializer, core/ParsedEntryDeserializer, data/FloatTableDeserializer.
package game;

public abstract class NamedDeserializer implements SectionDeserializer {

    public abstract String getName();

    @Override
    public String getSectionName() {
        return getName();
    }
}
