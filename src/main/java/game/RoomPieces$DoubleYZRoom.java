/*
 * Builds one room that fills two cells, this one and the one north of it, each two levels high, in
 * an 8-by-16 footprint (x 0–7, z 0–15) reaching up to y 8. The constructor passes the facing and
 * room definition to Structure. generate reads that definition's links (north, up, and north's up)
 * and their opening flags. It lays floors, ceilings, outer walls and a central pillar first, then
 * carves the doorways last so later fills never close them.
 */
package game;

import java.util.Random;
import __.BoundingBox;
import worldgen.Structure;
import structure.RoomPieces$RoomDefinition;

/**
 * Room that spans two cells: this cell and the one north of it, both two
 * levels high.
 */
public final class RoomPieces$DoubleYZRoom extends Structure
{
    // The room's blocks, named here but declared nowhere: which monument block each name means the code does
    // not say; taken after the tree's other room pieces (structure/RoomPieces$CoreRoom: main primary, trim
    // secondary, accent tertiary).
    private static final transient BlockState BASE_BLOCK = primary, TRIM_BLOCK = secondary, PILLAR_BLOCK = tertiary, PILLAR_TRIM_BLOCK = secondary;
        public RoomPieces$DoubleYZRoom( Direction facing, RoomPieces$RoomDefinition room, Random random )
        {
                super( 1, facing , room , 1, 2 , 2);
        }

        public RoomPieces$DoubleYZRoom( )
        {
        }

        @Override
        public boolean generate( World world, Random random, BoundingBox box )
        {
            // All four definitions are used without null checks, so the room must link north, up,
            // and north-then-up. A missing link throws NullPointerException below.
            RoomPieces$RoomDefinition room = this.room;
            RoomPieces$RoomDefinition northRoom = room.connections[ Direction.NORTH.getIndex( ) ];
            RoomPieces$RoomDefinition northUpRoom = northRoom.connections[ Direction.UP.getIndex( ) ];
            RoomPieces$RoomDefinition upRoom = room.connections[ Direction.UP.getIndex( ) ];

            // Rooms above the lowest level get a floor
            if ( room.index / 25 > 0 )
            {
                // The check uses integer division: index 30 gives 30/25 = 1, so both floors are
                // drawn, while indices 0 to 24 give 0 and skip them. The north half starts at z
                // offset 8 and the south half at 0, and each passes its own cell's down-opening
                // flag.
                generateDefaultFloor( world, box, 0, 8, northRoom.hasOpening[ Direction.DOWN.getIndex( ) ] );
                generateDefaultFloor( world, box, 0, 0, room.hasOpening[ Direction.DOWN.getIndex( ) ] );
            }

            // Close the ceiling where no room lies above
            if ( upRoom.connections[ Direction.UP.getIndex( ) ] == null )
                fillBox( world, box, 1, 8, 1, 6, 8, 7, TRIM_BLOCK );

            // Each ceiling half at y 8 spans x 1–6. The south half (z 1–7) depends on upRoom's
            // upward link, and this north half (z 8–14) depends on northUpRoom's, not on the lower
            // cells' links.
            if ( northUpRoom.connections[ Direction.UP.getIndex( ) ] == null )
                fillBox( world, box, 1, 8, 8, 6, 8, 14, TRIM_BLOCK );

            // Outer walls
            for ( int y = 1 ; y <= 7 ; y++ )
            {
                // Walls run y 1–7 around the full footprint: x 0 and x 7 over z 0–15, with z 0 and
                // z 15 between them. Layers 2 and 6 use trim, so y 4, for example, stays base.
                BlockState wallState = RoomPieces$DoubleYZRoom.BASE_BLOCK;
                if ( y == 2 || y == 6 )
                    wallState = TRIM_BLOCK;

                fillWithBlocks( world, box, 0, y, 0, 0, y, 15, wallState, wallState, false );
                fillWithBlocks( world, box, 7, y, 0, 7, y, 15, wallState, wallState, false );
                fillWithBlocks( world, box, 1, y, 0, 6, y, 0, wallState, wallState, false );
                fillWithBlocks( world, box, 1, y, 15, 6, y, 15, wallState, wallState, false );
            }

            // Central pillar
            for ( int y = 1 ; y <= 7 ; y++ )
            {
                BlockState pillarState = RoomPieces$DoubleYZRoom.PILLAR_BLOCK;
                if ( y == 2 || y == 6 )
                    pillarState = PILLAR_TRIM_BLOCK;

                // The 2-by-2 pillar at x 3–4, z 7–8 straddles the seam between the south half (z
                // 0–7) and the north half (z 8–15).
                fillWithBlocks( world, box, 3, y, 7, 4, y, 8, pillarState, pillarState, false );
            }

            // Openings to neighbouring rooms
            if ( room.hasOpening[ Direction.SOUTH.getIndex( ) ] )
                clearBox( world, box, 3, 1, 0, 4, 2, 0, false );

            // Lower doorways are 2 wide and span y 1–2. South-cell side doors sit at z 3–4 and
            // north-cell ones at z 11–12. Both cells face each other inside the room, so neither
            // carves a door on that shared side.
            if ( room.hasOpening[ Direction.EAST.getIndex( ) ] )
                clearBox( world, box, 7, 1, 3, 7, 2, 4, false );

            if ( room.hasOpening[ Direction.WEST.getIndex( ) ] )
                clearBox( world, box, 0, 1, 3, 0, 2, 4, false );

            if ( northRoom.hasOpening[ Direction.NORTH.getIndex( ) ] )
                clearBox( world, box, 3, 1, 15, 4, 2, 15, false );

            if ( northRoom.hasOpening[ Direction.WEST.getIndex( ) ] )
                clearBox( world, box, 0, 1, 11, 0, 2, 12, false );

            if ( northRoom.hasOpening[ Direction.EAST.getIndex( ) ] )
                clearBox( world, box, 7, 1, 11, 7, 2, 12, false );

            if ( upRoom.hasOpening[ Direction.SOUTH.getIndex( ) ] )
                clearBox( world, box, 3, 5, 0, 4, 6, 0, false );

            if ( upRoom.hasOpening[ Direction.EAST.getIndex( ) ] )
            {
                // Upper doorways span y 5–6. An upper side door also gets a 2-by-4 ledge at y 4
                // just inside it, held up by columns spanning y 1–3 at the ledge's ends (z 2 and z
                // 5 here).
                clearBox( world, box, 7, 5, 3, 7, 6, 4, false );
                fillWithBlocks( world, box, 5, 4, 2, 6, 4, 5, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 6, 1, 2, 6, 3, 2, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 6, 1, 5, 6, 3, 5, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
            }

            if ( upRoom.hasOpening[ Direction.WEST.getIndex( ) ] )
            {
                clearBox( world, box, 0, 5, 3, 0, 6, 4, false );
                // The west ledge mirrors the east one across the room, using x 1–2 for the ledge
                // and x 1 for its columns.
                fillWithBlocks( world, box, 1, 4, 2, 2, 4, 5, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 1, 1, 2, 1, 3, 2, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 1, 1, 5, 1, 3, 5, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
            }

            if ( northUpRoom.hasOpening[ Direction.NORTH.getIndex( ) ] )
                clearBox( world, box, 3, 5, 15, 4, 6, 15, false );

            // The north-cell ledges repeat the south-cell ones shifted by 8 in z: the ledge covers
            // z 10–13, with columns at z 10 and z 13.
            if ( northUpRoom.hasOpening[ Direction.WEST.getIndex( ) ] )
            {
                clearBox( world, box, 0, 5, 11, 0, 6, 12, false );
                fillWithBlocks( world, box, 1, 4, 10, 2, 4, 13, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 1, 1, 10, 1, 3, 10, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 1, 1, 13, 1, 3, 13, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
            }

            if ( northUpRoom.hasOpening[ Direction.EAST.getIndex( ) ] )
            {
                clearBox( world, box, 7, 5, 11, 7, 6, 12, false );
                fillWithBlocks( world, box, 5, 4, 10, 6, 4, 13, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 6, 1, 10, 6, 3, 10, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
                fillWithBlocks( world, box, 6, 1, 13, 6, 3, 13, RoomPieces$DoubleYZRoom.BASE_BLOCK, RoomPieces$DoubleYZRoom.BASE_BLOCK, false );
            }

            // Returns true on every path, whichever openings were carved.
            return true;
        }
}
