// Stand-in for the host's ocean monument room definition: one cell of the monument grid with its
// index, its neighbours on the six sides (connections), which of the six sides are open
// (hasOpening; also read as neighbors and openings) and whether a piece has taken the room (claimed).
// Other names pointed here: per file Room, Placement and StructurePieces$Start where they mean the
// monument room definition.
package structure;

public class RoomPieces$RoomDefinition {
    public int index;
    public RoomPieces$RoomDefinition[] connections = new RoomPieces$RoomDefinition[6];
    public boolean[] hasOpening = new boolean[6];
    public boolean claimed;
    /** connections and hasOpening under the names structure/Rule reads them by (the same arrays). */
    public RoomPieces$RoomDefinition[] neighbors = connections;
    public boolean[] openings = hasOpening;
    /** hasOpening under the name __/Selector reads it by (the same array). */
    public boolean[] open = hasOpening;

    public RoomPieces$RoomDefinition(final int index) {
        this.index = index;
    }
}
