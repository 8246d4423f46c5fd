// Stand-in for the host's resource pack repository: the metadata serializer that its entries
// (__/Repository$Entry) read their pack section with, and the default pack whose image stands in
// for a pack without one. Plain: it holds the two. Other names pointed here: Repository
// (__/Repository$Entry).
package __;

import core.MetadataSerializer;
import worldgen.ResourcePack;

public class PackRepository {
    public final MetadataSerializer parser;
    public final ResourcePack defaultReader;

    public PackRepository(MetadataSerializer parser, ResourcePack defaultReader) {
        this.parser = parser;
        this.defaultReader = defaultReader;
    }
}
