// Stand-in for the host's village road piece base: a village piece that is a road (the village start
// counts the pieces that are not roads to decide whether the village is big enough to keep). Other
// names pointed here: per file Pieces$Connector (structure/GridStructureGenerator$Start) and
// Pieces$BasePiece (worldgen/StringDecryptor, the village path) where they mean the road base.
package game;

public abstract class VillagePieces$Road extends VillagePieces$VillagePiece {
    public VillagePieces$Road() {
    }

    protected VillagePieces$Road(final StructurePiece start, final int depth) {
        super(start, depth);
    }
}
