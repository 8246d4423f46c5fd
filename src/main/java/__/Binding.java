package __;

import game.SectionDeserializer;

/**
 * Pairs a section deserializer with the class that read asks Gson to build for its section name.
 */
final class Binding {

    transient SectionDeserializer descriptor;
    transient Class type;

    Binding(final SectionDeserializer descriptor, final Class type) {
        this.descriptor = descriptor;
        this.type = type;
    }
}
