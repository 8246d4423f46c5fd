// Stand-in for the host's stronghold doorway kind (the entrance enum nested in the stronghold piece
// base). Only the kind the project names is listed.
package structure;

public enum StructurePieces$Piece$Entrance {
    OPENING,
    VALUE;

    /** OPENING under the name __/RoomFactory reads. */
    public static final StructurePieces$Piece$Entrance OPEN = OPENING;
}
