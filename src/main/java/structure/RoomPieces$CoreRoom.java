/*
 * Draws one piece of a larger structure into a World, limited by the given bounds, from the room
 * definition it was built with and three neighbors: east, up and east-then-up. generate runs in
 * fixed order. It may lay floors, then lay ceiling slabs where nothing sits above the upper rooms,
 * then fill seven wall layers with a stepped counter. It then places fixed fills and single
 * blocks, and finally clears one pair of openings for each face whose room definition marks that
 * side open. The shared static aborted flag is checked between stages. FlowState.current() picks
 * between the full path and a shorter one, and every FlowException from a drawing call passes up
 * unchanged through wrap.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import __.BoundingBox;
import worldgen.Structure;
import game.World;
import game.BlockState;

public final class RoomPieces$CoreRoom extends Structure
{
    /**
     * Shared by every instance. When it is true, generate throws a NullPointerException through
     * `throw null` at the next check, so a set flag stops drawing partway through; blocks already
     * placed stay in the world.
     */
    public static transient boolean aborted;
    // The monument blocks under the names this piece uses.
    private static final transient BlockState mainBlock = primary, trimBlock = secondary, accentBlock = tertiary;
    private static transient long key = Bootstrap2.combine(0x29d019e5a6981715L ^ 0xe03038d672d5173bL,
            0xa422d37ee815a384L ^ 0x86da9397ad9b2de1L, MethodHandles.lookup().lookupClass())
            .update(0x202d6442fadcbf36L ^ 0x202d785bf79be276L);

    public RoomPieces$CoreRoom() {}

    /**
     * Takes no decision from random; the piece's size and placement come only from the direction,
     * the room definition and the constants passed to Structure.
     */
    public RoomPieces$CoreRoom(final Direction facing, final RoomPieces$RoomDefinition room, final Random random) {
        // The four integer constants work out to 1, 2, 2 and 1. What they mean is set by
        // Structure's constructor.
        super((int) ((long) 697782622 ^ 697782623), facing, room, (int) ((long) -1607534649 ^ -1607534651),
                (int) ((long) 917434592 ^ 917434594), (int) ((long) 350709001 ^ 350709000));
    }

    /**
     * Returns true on the normal path. Both exits of the null-flags path set opening to 1 before
     * returning. The random argument is never read, so the same world, bounds and room links
     * always give the same blocks.
     */
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox bounds) {
        long localKey = key ^ (0x754b9b291223bb2bL ^ 0x754bac61a671d6a5L);
        // A null result selects the full drawing path. A non-null result makes each staged block
        // below break out early. It skips the floor, ceiling and opening stages, and returns
        // whether this room's north side is open.
        String[] flags = FlowState.current();
        RoomPieces$RoomDefinition eastRoom = this.room.connections[Direction.EAST.index()];
        RoomPieces$RoomDefinition room = this.room;
        String[] flagsCopy = flags;
        // The up neighbor is not null-checked here. It is dereferenced later, when the ceiling
        // test and the upper-opening stages run.
        RoomPieces$RoomDefinition upRoom = room.connections[Direction.UP.index()];
        RoomPieces$RoomDefinition eastUpRoom = eastRoom.connections[Direction.UP.index()];
        RoomPieces$RoomDefinition neighbor;
        // Breaking out of floor skips the assignment at the end, so neighbor keeps this.room. That
        // is non-null, so the ceiling and east-ceiling stages are then skipped as well.
        floor: {
            floorSkipped: {
                FlowException failure;
                try {
                    neighbor = this.room;
                    if (flagsCopy != null) {
                        break floor;
                    }
                    if (neighbor.index / (int) ((long) 23188499 ^ 23188490) <= 0) {
                        break floorSkipped;
                    }
                } catch (FlowException caught) {
                    // The inner try rethrows the same exception, and wrap returns it unchanged.
                    // Any FlowException raised here leaves generate as the same object.
                    try {
                        throw wrap(caught);
                    } catch (FlowException rethrown) {
                        failure = rethrown;
                        throw wrap(failure);
                    }
                }
                try {
                    // throw null raises a NullPointerException. That is how a set aborted flag
                    // ends generation at each checkpoint.
                    if (aborted) {
                        throw null;
                    }
                    // The numeric arguments work out to 8 and 0. The east room's down opening
                    // decides the variant placeFloor draws at that offset.
                    placeFloor(world, bounds, (int) ((long) -1741747817 ^ -1741747809),
                            (int) ((long) -319411862 ^ -319411862),
                            eastRoom.hasOpening[Direction.DOWN.index()]);
                    // Arguments 0, 0, with this room's down opening. Both floor calls run together
                    // or not at all, since they share the index test above.
                    placeFloor(world, bounds, (int) ((long) -1927446961 ^ -1927446961),
                            (int) ((long) 2137612988 ^ 2137612988),
                            room.hasOpening[Direction.DOWN.index()]);
                } catch (FlowException caught) {
                    failure = caught;
                    throw wrap(failure);
                }
                if (aborted) {
                    throw null;
                }
            }
            // Looks two levels up. The ceiling stage checks whether the up neighbor has its own up
            // connection.
            neighbor = upRoom.connections[Direction.UP.index()];
        }
        ceiling: {
            ceilingSkipped: {
                FlowException failure;
                try {
                    if (flagsCopy != null) {
                        break ceiling;
                    }
                    // A non-null room above the up neighbor means something continues upward, so
                    // the ceiling slab is left out.
                    if (neighbor != null) {
                        break ceilingSkipped;
                    }
                } catch (FlowException caught) {
                    try {
                        throw wrap(caught);
                    } catch (FlowException rethrown) {
                        failure = rethrown;
                        throw wrap(failure);
                    }
                }
                try {
                    if (aborted) {
                        throw null;
                    }
                    // The six numbers work out to 1, 8, 1, 7, 8, 6. Both y values are 8, which
                    // makes this a one-block-thick layer of the trim block.
                    fillBox(world, bounds, (int) ((long) -986518770 ^ -986518769),
                            (int) ((long) -736465982 ^ -736465974), (int) ((long) 1466814157 ^ 1466814156),
                            (int) ((long) 1296102151 ^ 1296102144), (int) ((long) 1782827953 ^ 1782827961),
                            (int) ((long) 1505830213 ^ 1505830211), trimBlock);
                } catch (FlowException caught) {
                    failure = caught;
                    throw wrap(failure);
                }
                if (aborted) {
                    throw null;
                }
            }
            // The same two-level check is repeated for the east column before the second ceiling
            // slab.
            neighbor = eastUpRoom.connections[Direction.UP.index()];
        }
        eastCeiling: {
            try {
                if (neighbor != null) {
                    break eastCeiling;
                }
                fillBox(world, bounds, (int) ((long) 1737973418 ^ 1737973410),
                        (int) ((long) 1821299962 ^ 1821299954), (int) ((long) -301087891 ^ -301087892),
                        (int) ((long) -997548968 ^ -997548970), (int) ((long) -1707302715 ^ -1707302707),
                        (int) ((long) -1186235724 ^ -1186235726), trimBlock);
            } catch (FlowException failure) {
                throw wrap(failure);
            }
            if (aborted) {
                throw null;
            }
        }
        // The wall counter starts at 1. Each loop pass draws the layer for the current step, and
        // the fixed stage runs once step exceeds 7, giving layers 1 through 7.
        int step = (int) ((long) 1725482752 ^ 1725482753);
        int pending;
        // pending decides whether the loop first runs the check-and-exit branch (1) or goes
        // straight to drawing a layer (0). With flags null the first pass checks, finds step 1 not
        // above 7, clears pending and draws.
        if (flagsCopy != null) {
            pending = 0;
        } else {
            pending = 1;
        }
        // Walls for each step, then the fixed walls, blocks and openings once the steps are done
        while (true) {
            // Only this branch can leave the loop, through the returns below. While step is 7 or
            // less it just clears pending, so the next pass draws the layer.
            if (pending != 0) {
                // 7 is the last wall step. Worked trace: after step 7 is drawn, step becomes 8 and
                // pending 1, and 8 > 7 enters the fixed stage exactly once.
                if (step > (int) ((long) 610552386 ^ 610552389)) {
                    int opening;
                    roomNorth: {
                        roomNorthClosed: {
                            FlowException failure;
                            try {
                                // Thirteen fills of the main block run back to back, with no flag
                                // checks, before any openings are cleared. The first works out to
                                // 2, 1, 3, 2, 7, 4. Clearing comes later so that openings can cut
                                // through these fills.
                                fillWithBlocks(world, bounds, (int) ((long) 142092175 ^ 142092173),
                                        (int) ((long) 1877137837 ^ 1877137836),
                                        (int) ((long) -1663613883 ^ -1663613882),
                                        (int) ((long) -2074635433 ^ -2074635435), (int) ((long) 938022175 ^ 938022168),
                                        (int) ((long) -1057035177 ^ -1057035181), mainBlock, mainBlock,
                                        (int) ((long) -1144315256 ^ -1144315256) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) -1024352624 ^ -1024352621),
                                        (int) ((long) 991858740 ^ 991858741), (int) ((long) 1593550069 ^ 1593550071),
                                        (int) ((long) -1826189507 ^ -1826189511),
                                        (int) ((long) -157869651 ^ -157869654), (int) ((long) 1541914506 ^ 1541914504),
                                        mainBlock, mainBlock, (int) ((long) 2067585112 ^ 2067585112) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 47219882 ^ 47219881),
                                        (int) ((long) 91169183 ^ 91169182), (int) ((long) 549101272 ^ 549101277),
                                        (int) ((long) 1418310728 ^ 1418310732), (int) ((long) -859716735 ^ -859716730),
                                        (int) ((long) -1154253694 ^ -1154253689), mainBlock, mainBlock,
                                        (int) ((long) 1422570711 ^ 1422570711) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 384142167 ^ 384142170),
                                        (int) ((long) 923930978 ^ 923930979), (int) ((long) 136970963 ^ 136970960),
                                        (int) ((long) 205760924 ^ 205760913), (int) ((long) -1346841141 ^ -1346841140),
                                        (int) ((long) -632153570 ^ -632153574), mainBlock, mainBlock,
                                        (int) ((long) -2003263101 ^ -2003263101) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) -237142054 ^ -237142063),
                                        (int) ((long) -1570443867 ^ -1570443868),
                                        (int) ((long) -312903388 ^ -312903386), (int) ((long) 873537217 ^ 873537229),
                                        (int) ((long) 1911384433 ^ 1911384438), (int) ((long) 974992096 ^ 974992098),
                                        mainBlock, mainBlock, (int) ((long) -526118203 ^ -526118203) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) -1028817260 ^ -1028817249),
                                        (int) ((long) -25473299 ^ -25473300), (int) ((long) -1533062103 ^ -1533062100),
                                        (int) ((long) 1214691973 ^ 1214691977), (int) ((long) 1830869548 ^ 1830869547),
                                        (int) ((long) -1075677870 ^ -1075677865), mainBlock, mainBlock,
                                        (int) ((long) -566673649 ^ -566673649) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 1514465540 ^ 1514465537),
                                        (int) ((long) 1483102676 ^ 1483102677), (int) ((long) 1565460140 ^ 1565460143),
                                        (int) ((long) -1001670508 ^ -1001670511),
                                        (int) ((long) -1534971190 ^ -1534971191), (int) ((long) 10029430 ^ 10029426),
                                        mainBlock, mainBlock, (int) ((long) 7872371 ^ 7872371) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 809699721 ^ 809699715),
                                        (int) ((long) 327303159 ^ 327303158), (int) ((long) -1960750735 ^ -1960750734),
                                        (int) ((long) 1976631131 ^ 1976631121), (int) ((long) -884452841 ^ -884452844),
                                        (int) ((long) -1970266032 ^ -1970266028), mainBlock, mainBlock,
                                        (int) ((long) 919729819 ^ 919729819) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 549330520 ^ 549330525),
                                        (int) ((long) 1106985382 ^ 1106985377), (int) ((long) -269473536 ^ -269473534),
                                        (int) ((long) 2038366056 ^ 2038366050),
                                        (int) ((long) -1691913198 ^ -1691913195),
                                        (int) ((long) -504598504 ^ -504598499), mainBlock, mainBlock,
                                        (int) ((long) -561241762 ^ -561241762) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 1373277033 ^ 1373277036),
                                        (int) ((long) 1010381585 ^ 1010381588), (int) ((long) -72226312 ^ -72226310),
                                        (int) ((long) 1991516724 ^ 1991516721), (int) ((long) -101531869 ^ -101531868),
                                        (int) ((long) -1848273921 ^ -1848273923), mainBlock, mainBlock,
                                        (int) ((long) 1285835669 ^ 1285835669) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 1518817654 ^ 1518817660),
                                        (int) ((long) 548666302 ^ 548666299), (int) ((long) -489217272 ^ -489217270),
                                        (int) ((long) -286846453 ^ -286846463), (int) ((long) 685602935 ^ 685602928),
                                        (int) ((long) -664590614 ^ -664590616), mainBlock, mainBlock,
                                        (int) ((long) 304494245 ^ 304494245) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) -1558817362 ^ -1558817365),
                                        (int) ((long) -413173731 ^ -413173736), (int) ((long) -748561472 ^ -748561467),
                                        (int) ((long) -1326472284 ^ -1326472287), (int) ((long) 650482439 ^ 650482432),
                                        (int) ((long) 1131584820 ^ 1131584817), mainBlock, mainBlock,
                                        (int) ((long) 986274997 ^ 986274997) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 1681595171 ^ 1681595177),
                                        (int) ((long) 1980407574 ^ 1980407571),
                                        (int) ((long) -1819236674 ^ -1819236677),
                                        (int) ((long) 1781333535 ^ 1781333525),
                                        (int) ((long) -1307304575 ^ -1307304570),
                                        (int) ((long) -1460728002 ^ -1460728005), mainBlock, mainBlock,
                                        (int) ((long) -836819625 ^ -836819625) != 0);
                                // Four single main blocks, four accent blocks and two more fills
                                // follow. The first single block works out to 6, 6, 2. The three
                                // numbers come before bounds in this call, unlike the fills, which
                                // take bounds first.
                                setBlockState(world, mainBlock, (int) ((long) 1499880867 ^ 1499880869),
                                        (int) ((long) 426556883 ^ 426556885), (int) ((long) -573239481 ^ -573239483),
                                        bounds);
                                setBlockState(world, mainBlock, (int) ((long) 1139153234 ^ 1139153243),
                                        (int) ((long) -1451748898 ^ -1451748904),
                                        (int) ((long) 1081670225 ^ 1081670227), bounds);
                                setBlockState(world, mainBlock, (int) ((long) 841472780 ^ 841472778),
                                        (int) ((long) -1939490693 ^ -1939490691),
                                        (int) ((long) 1937871578 ^ 1937871583), bounds);
                                setBlockState(world, mainBlock, (int) ((long) -173175291 ^ -173175284),
                                        (int) ((long) 1976996647 ^ 1976996641), (int) ((long) 1102929424 ^ 1102929429),
                                        bounds);
                                fillWithBlocks(world, bounds, (int) ((long) 1946123058 ^ 1946123063),
                                        (int) ((long) -680708833 ^ -680708837), (int) ((long) -896363664 ^ -896363661),
                                        (int) ((long) -479283129 ^ -479283135), (int) ((long) 1537411043 ^ 1537411047),
                                        (int) ((long) -679896470 ^ -679896466), mainBlock, mainBlock,
                                        (int) ((long) -7109683 ^ -7109683) != 0);
                                fillWithBlocks(world, bounds, (int) ((long) 1273885334 ^ 1273885343),
                                        (int) ((long) -186765720 ^ -186765716), (int) ((long) -672576544 ^ -672576541),
                                        (int) ((long) -2064622131 ^ -2064622137),
                                        (int) ((long) -749143819 ^ -749143823), (int) ((long) 678101308 ^ 678101304),
                                        mainBlock, mainBlock, (int) ((long) 1827315516 ^ 1827315516) != 0);
                                // The first accent block lands at 5, 4, 2, inside the span covered
                                // by the fills above. Placing it afterwards means it replaces
                                // whatever they put there.
                                setBlockState(world, accentBlock, (int) ((long) -1120361934 ^ -1120361929),
                                        (int) ((long) -1565397126 ^ -1565397122),
                                        (int) ((long) -121566989 ^ -121566991), bounds);
                                setBlockState(world, accentBlock, (int) ((long) -1481272245 ^ -1481272242),
                                        (int) ((long) -1293426996 ^ -1293427000),
                                        (int) ((long) -827538151 ^ -827538148), bounds);
                                setBlockState(world, accentBlock, (int) ((long) 1370973409 ^ 1370973419),
                                        (int) ((long) 2051391717 ^ 2051391713), (int) ((long) 504883773 ^ 504883775),
                                        bounds);
                                setBlockState(world, accentBlock, (int) ((long) -421961012 ^ -421961018),
                                        (int) ((long) -1461553001 ^ -1461553005),
                                        (int) ((long) -416492941 ^ -416492938), bounds);
                                // opening carries one side's flag from each stage into the next.
                                // It is read here for this room's north side, tested in the next
                                // block, then reloaded for the following side.
                                opening = room.hasOpening[Direction.NORTH.index()]
                                        ? 1 : 0;
                                if (flagsCopy != null) {
                                    break roomNorth;
                                }
                                if (opening == 0) {
                                    break roomNorthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 3, 1, 0, 4, 2, 0: a two-by-two gap on the side
                                // where the third value is 0. The last argument is false.
                                clearBox(world, bounds, (int) ((long) 1929324224 ^ 1929324227),
                                        (int) ((long) -1571981287 ^ -1571981288), (int) ((long) 980744096 ^ 980744096),
                                        (int) ((long) 1180264875 ^ 1180264879), (int) ((long) 924766209 ^ 924766211),
                                        (int) ((long) 412423701 ^ 412423701),
                                        (int) ((long) -749792903 ^ -749792903) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // The south flag is loaded only after the north stage finishes, whether or
                        // not that stage cleared anything.
                        opening = room.hasOpening[Direction.SOUTH.index()] ? 1 : 0;
                    }
                    // Each following stage has the same shape: break out on non-null flags, skip
                    // the clear when the side is closed, otherwise check aborted, clear, and check
                    // aborted again.
                    roomSouth: {
                        roomSouthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break roomSouth;
                                }
                                if (opening == 0) {
                                    break roomSouthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 3, 1, 7, 4, 2, 7: the same gap as the north one,
                                // moved to the side where the third value is 7.
                                clearBox(world, bounds, (int) ((long) -1004758787 ^ -1004758786),
                                        (int) ((long) -14497537 ^ -14497538), (int) ((long) 1636562146 ^ 1636562149),
                                        (int) ((long) 596863220 ^ 596863216), (int) ((long) -245033360 ^ -245033358),
                                        (int) ((long) -516168359 ^ -516168354),
                                        (int) ((long) -351794277 ^ -351794277) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // West is only checked on this room, never on the east room. The east
                        // room's west side faces this room.
                        opening = room.hasOpening[Direction.WEST.index()] ? 1 : 0;
                    }
                    roomWest: {
                        roomWestClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break roomWest;
                                }
                                if (opening == 0) {
                                    break roomWestClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 0, 1, 3, 0, 2, 4, a gap on the side where the first
                                // value is 0.
                                clearBox(world, bounds, (int) ((long) 181509718 ^ 181509718),
                                        (int) ((long) 262393116 ^ 262393117), (int) ((long) 1293502323 ^ 1293502320),
                                        (int) ((long) -1612503153 ^ -1612503153), (int) ((long) 222006916 ^ 222006918),
                                        (int) ((long) -1933487905 ^ -1933487909),
                                        (int) ((long) -1696805838 ^ -1696805838) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // The next three stages use the east room's north, south and east flags,
                        // cutting openings in the half of the piece from x 8 onward.
                        opening = eastRoom.hasOpening[Direction.NORTH.index()] ? 1 : 0;
                    }
                    eastNorth: {
                        eastNorthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break eastNorth;
                                }
                                if (opening == 0) {
                                    break eastNorthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 11, 1, 0, 12, 2, 0. It mirrors the north gap of
                                // this room 8 columns further along.
                                clearBox(world, bounds, (int) ((long) 668555464 ^ 668555459),
                                        (int) ((long) -1257660955 ^ -1257660956),
                                        (int) ((long) -125974832 ^ -125974832), (int) ((long) -920237216 ^ -920237204),
                                        (int) ((long) -1907019227 ^ -1907019225),
                                        (int) ((long) -1856877540 ^ -1856877540),
                                        (int) ((long) 1306481345 ^ 1306481345) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        opening = eastRoom.hasOpening[Direction.SOUTH.index()] ? 1 : 0;
                    }
                    eastSouth: {
                        eastSouthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break eastSouth;
                                }
                                if (opening == 0) {
                                    break eastSouthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                clearBox(world, bounds, (int) ((long) 1683498104 ^ 1683498099),
                                        (int) ((long) -350419908 ^ -350419907), (int) ((long) 1997229636 ^ 1997229635),
                                        (int) ((long) 1338860455 ^ 1338860459), (int) ((long) 404401522 ^ 404401520),
                                        (int) ((long) -780191787 ^ -780191790),
                                        (int) ((long) 475173576 ^ 475173576) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // The east room's east flag picks the gap on the side where the first
                        // value is 15.
                        opening = eastRoom.hasOpening[Direction.EAST.index()] ? 1 : 0;
                    }
                    eastEast: {
                        eastEastClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break eastEast;
                                }
                                if (opening == 0) {
                                    break eastEastClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 15, 1, 3, 15, 2, 4. The first and fourth values
                                // match, which makes this a gap one block thick in that direction.
                                clearBox(world, bounds, (int) ((long) 130818554 ^ 130818549),
                                        (int) ((long) -1977943984 ^ -1977943983),
                                        (int) ((long) -1575149106 ^ -1575149107),
                                        (int) ((long) -238833792 ^ -238833777),
                                        (int) ((long) -1448832957 ^ -1448832959), (int) ((long) 914350522 ^ 914350526),
                                        (int) ((long) -2091224636 ^ -2091224636) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // The next three stages repeat north, south and west for the up neighbor,
                        // with second values 5 and 6 instead of 1 and 2.
                        opening = upRoom.hasOpening[Direction.NORTH.index()] ? 1 : 0;
                    }
                    upNorth: {
                        upNorthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break upNorth;
                                }
                                if (opening == 0) {
                                    break upNorthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                // Works out to 3, 5, 0, 4, 6, 0: the north gap of this room raised
                                // by four.
                                clearBox(world, bounds, (int) ((long) -1146683217 ^ -1146683220),
                                        (int) ((long) -818886654 ^ -818886649),
                                        (int) ((long) -1724359124 ^ -1724359124),
                                        (int) ((long) 1332522046 ^ 1332522042),
                                        (int) ((long) -1912311272 ^ -1912311266),
                                        (int) ((long) -1286966239 ^ -1286966239),
                                        (int) ((long) -408929876 ^ -408929876) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        opening = upRoom.hasOpening[Direction.SOUTH.index()] ? 1 : 0;
                    }
                    upSouth: {
                        upSouthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break upSouth;
                                }
                                if (opening == 0) {
                                    break upSouthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                clearBox(world, bounds, (int) ((long) -1793838422 ^ -1793838423),
                                        (int) ((long) -1478806254 ^ -1478806249),
                                        (int) ((long) -572317905 ^ -572317912), (int) ((long) 1929468566 ^ 1929468562),
                                        (int) ((long) 1542699033 ^ 1542699039), (int) ((long) 55851907 ^ 55851908),
                                        (int) ((long) 1682189316 ^ 1682189316) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        opening = upRoom.hasOpening[Direction.WEST.index()] ? 1 : 0;
                    }
                    upWest: {
                        upWestClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break upWest;
                                }
                                if (opening == 0) {
                                    break upWestClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                clearBox(world, bounds, (int) ((long) -1825249154 ^ -1825249154),
                                        (int) ((long) 171080161 ^ 171080164), (int) ((long) 31108775 ^ 31108772),
                                        (int) ((long) -1636603763 ^ -1636603763),
                                        (int) ((long) -2076145418 ^ -2076145424),
                                        (int) ((long) 1974715759 ^ 1974715755),
                                        (int) ((long) -583414153 ^ -583414153) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // The last group takes north, south and east from the east-up neighbor,
                        // the room diagonally above on the east side.
                        opening = eastUpRoom.hasOpening[Direction.NORTH.index()] ? 1 : 0;
                    }
                    eastUpNorth: {
                        eastUpNorthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break eastUpNorth;
                                }
                                if (opening == 0) {
                                    break eastUpNorthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                clearBox(world, bounds, (int) ((long) -1092604544 ^ -1092604533),
                                        (int) ((long) -1752390652 ^ -1752390655),
                                        (int) ((long) -1484626547 ^ -1484626547),
                                        (int) ((long) 1787954328 ^ 1787954324), (int) ((long) 879200798 ^ 879200792),
                                        (int) ((long) -1055077199 ^ -1055077199),
                                        (int) ((long) -1870830393 ^ -1870830393) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        opening = eastUpRoom.hasOpening[Direction.SOUTH.index()] ? 1 : 0;
                    }
                    eastUpSouth: {
                        eastUpSouthClosed: {
                            FlowException failure;
                            try {
                                if (flagsCopy != null) {
                                    break eastUpSouth;
                                }
                                if (opening == 0) {
                                    break eastUpSouthClosed;
                                }
                            } catch (FlowException caught) {
                                try {
                                    throw wrap(caught);
                                } catch (FlowException rethrown) {
                                    failure = rethrown;
                                    throw wrap(failure);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                clearBox(world, bounds, (int) ((long) -520703978 ^ -520703971),
                                        (int) ((long) 538523988 ^ 538523985), (int) ((long) -134868451 ^ -134868454),
                                        (int) ((long) 1681702850 ^ 1681702862), (int) ((long) 336748773 ^ 336748771),
                                        (int) ((long) 2078570913 ^ 2078570918),
                                        (int) ((long) -1239333147 ^ -1239333147) != 0);
                            } catch (FlowException caught) {
                                failure = caught;
                                throw wrap(failure);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        // Loaded for the final stage, which clears the upper gap on the east face
                        // before returning.
                        opening = eastUpRoom.hasOpening[Direction.EAST.index()] ? 1 : 0;
                    }
                    FlowException failure;
                    try {
                        // Only reached with a non-null flags array. Since every earlier stage
                        // broke before reloading, opening still holds this room's north flag.
                        if (flagsCopy != null) {
                            return opening != 0;
                        }
                        // A closed east-up side needs no clearing. opening is set to 1 so the
                        // method still returns true.
                        if (opening == 0) {
                            opening = (int) ((long) -1972256817 ^ -1972256818);
                            return opening != 0;
                        }
                    } catch (FlowException caught) {
                        try {
                            throw wrap(caught);
                        } catch (FlowException rethrown) {
                            failure = rethrown;
                            throw wrap(failure);
                        }
                    }
                    try {
                        if (aborted) {
                            throw null;
                        }
                        clearBox(world, bounds, (int) ((long) 1985429559 ^ 1985429560),
                                (int) ((long) 113634534 ^ 113634531), (int) ((long) -685057263 ^ -685057262),
                                (int) ((long) 1256653469 ^ 1256653458), (int) ((long) -1464976187 ^ -1464976189),
                                (int) ((long) 342262034 ^ 342262038), (int) ((long) -1540143399 ^ -1540143399) != 0);
                    } catch (FlowException caught) {
                        failure = caught;
                        throw wrap(failure);
                    }
                    if (aborted) {
                        throw null;
                    }
                    // The method returns true whether the final gap was cleared or not.
                    opening = (int) ((long) -1972256817 ^ -1972256818);
                    return opening != 0;
                }
                // Reached only while step is 7 or below. Clearing pending makes the next pass draw
                // the layer for this same step.
                pending = 0;
                continue;
            }
            // Most layers use the main block. The test below swaps in the trim block for two step
            // values.
            BlockState block = mainBlock;
            int compared = step;
            // First trim step: 2. With flags null, a match jumps to the trim assignment; otherwise
            // expected becomes 6 for the second test.
            int expected = (int) ((long) 773535980 ^ 773535982);
            chooseBlock: {
                useTrim: {
                    if (flagsCopy == null) {
                        try {
                            if (compared == expected) {
                                break useTrim;
                            }
                        } catch (FlowException failure) {
                            throw wrap(failure);
                        }
                        compared = step;
                        // Second trim step: 6. Worked example: step 6 fails the first test (6 !=
                        // 2), then matches here, so layer 6 uses trimBlock. Step 4 fails both and
                        // stays mainBlock.
                        expected = (int) ((long) -1575324886 ^ -1575324884);
                        if (aborted) {
                            throw null;
                        }
                    }
                    // With a non-null flags array only the first comparison (against 2) is made,
                    // so layer 6 then stays the main block.
                    if (compared != expected) {
                        break chooseBlock;
                    }
                }
                block = trimBlock;
            }
            // Works out to 0, step, 0, 0, step, 7: one line of blocks at height step along the
            // side where the first value is 0.
            fillWithBlocks(world, bounds, (int) ((long) 1968170538 ^ 1968170538), step,
                    (int) ((long) -1087684193 ^ -1087684193), (int) ((long) 1256484846 ^ 1256484846), step,
                    (int) ((long) 1773760338 ^ 1773760341), block, block,
                    (int) ((long) 536469715 ^ 536469715) != 0);
            // Works out to 15, step, 0, 15, step, 7, the matching line on the side where the first
            // value is 15.
            fillWithBlocks(world, bounds, (int) ((long) 597653586 ^ 597653597), step,
                    (int) ((long) -2000465785 ^ -2000465785), (int) ((long) -791307672 ^ -791307673), step,
                    (int) ((long) 1766331406 ^ 1766331401), block, block,
                    (int) ((long) -224062913 ^ -224062913) != 0);
            // Works out to 1, step, 0, 14, step, 0. It starts at 1 and ends at 14, so it joins the
            // two side lines without redrawing their corners.
            fillWithBlocks(world, bounds, (int) ((long) -1459390664 ^ -1459390663), step,
                    (int) ((long) 2022104663 ^ 2022104663), (int) ((long) -2141060488 ^ -2141060489), step,
                    (int) ((long) -491858483 ^ -491858483), block, block,
                    (int) ((long) -1219359340 ^ -1219359340) != 0);
            // Works out to 1, step, 7, 14, step, 7. With the three calls above it closes a ring of
            // four lines at each height from 1 to 7.
            fillWithBlocks(world, bounds, (int) ((long) 946288059 ^ 946288058), step,
                    (int) ((long) 903658982 ^ 903658977), (int) ((long) 803376704 ^ 803376718), step,
                    (int) ((long) -312303091 ^ -312303094), block, block,
                    (int) ((long) -405105994 ^ -405105994) != 0);
            // Setting pending after the increment makes the next pass test the new step first.
            // That test is what sends step 8 into the fixed stage instead of drawing an eighth
            // layer.
            step++;
            pending = 1;
        }
    }

    // Returns the exception unchanged so that the caller can rethrow it.
    private static final strictfp FlowException wrap(final FlowException exception) {
        // No wrapping or copying takes place. Every catch block that calls this throws the same
        // FlowException it caught.
        return exception;
    }
}
