package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.Direction;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import game.PortalBlock;
import world.BlockPos;

public final class PortalFrameSize {
    private static long seed;
    private transient World table;
    private transient Direction.Axis mode;
    private transient Direction direction, side;
    private transient BlockPos currentNode;
    private transient int index, limit, counter;
    /**
     * While set, nearly every method ends by throwing null, which raises a NullPointerException.
     */
    public static boolean disabled;
    static {
        seed = Bootstrap2.combine(0xD5BB4C3AC4121DD1L ^ 0xFEC0FDA1400B8B1BL, 0xAE257C4EB3F9C124L ^ 0x33CE9C377B7D7FF2L, MethodHandles.lookup().lookupClass()).update(0xB072C0BF080ECD51L ^ 0xB072A03F093FFAB7L);
    }
    
    /**
     * Steps from node along dir for x = 0..21 and stops at the first child whose cell is not
     * accepted or whose parent is not FOUND. Returns that x only when the cell where it stopped is
     * FOUND, otherwise 0.
     */
    protected int search(BlockPos node, Direction dir) {
        int i;
        int x = (int)((long)-34025302 ^ -34025302);
        
        if (disabled) throw null;
        
        loop: for (; x < (int)((long)-826279335 ^ -826279345); x++) {
            BlockPos n = node.offset(dir, x);
            
            Block o = table.getBlockState(n).getBlock();
            if (!accepts(o)) {
                break loop;
            }
            
            if (table.getBlockState(n.down()).getBlock() != Blocks.OBSIDIAN) {
                if (disabled) throw null;
                
                break loop;
            }
        }
        
        // After a full run x is 22, so this reads one cell beyond the loop's range.
        Block o = table.getBlockState(node.offset(dir, x)).getBlock();
        
        
        if (o == Blocks.OBSIDIAN) {
            i = x;
            
            if (disabled) throw null;
            
            return i;
        }
        i = (int)((long)1499188887 ^ 1499188887);
        return i;
    }
    
    public int getLimit() {
        return limit;
    }
    
    /**
     * NONE-kind, BLOCKED and PASS outcomes are accepted; any other outcome is not.
     */
    protected boolean accepts(Block outcome) {
        long u = seed ^ (0x57CAF8F38EF766DEL ^ 0x57CAD240C701796AL);
        
        if (outcome.getMaterial() == Material.AIR) return (int)((long)1878022887 ^ 1878022886) != 0;
        if (outcome == Blocks.FIRE) return (int)((long)1878022887 ^ 1878022886) != 0;
        
        if (disabled) throw null;
        
        if (outcome == Blocks.PORTAL) return (int)((long)1878022887 ^ 1878022886) != 0;
        
        if (disabled) throw null;
        
        return (int)((long)-572492237 ^ -572492237) != 0;
    }
    
    /**
     * True only after a shape was found: limit in 2..21 and index in 3..21, the same bounds the
     * constructor and compute enforce.
     */
    public boolean hasNext() {
        long u = seed ^ (0x72080D6D429EE44AL ^ 0x720807F639DDF754L);
        
        if (currentNode == null) return (int)((long)1151538320 ^ 1151538320) != 0;
        if (limit < (int)((long)1416186446 ^ 1416186444)) return (int)((long)1151538320 ^ 1151538320) != 0;
        
        if (disabled) throw null;
        
        if (limit > (int)((long)1540790972 ^ 1540790953)) return (int)((long)1151538320 ^ 1151538320) != 0;
        
        if (disabled) throw null;
        
        if (index < (int)((long)-136668300 ^ -136668297)) return (int)((long)1151538320 ^ 1151538320) != 0;
        
        if (disabled) throw null;
        
        if (index > (int)((long)1956761879 ^ 1956761858)) return (int)((long)1151538320 ^ 1151538320) != 0;
        
        if (disabled) throw null;
        
        return (int)((long)70482238 ^ 70482239) != 0;
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * Counts rows up from 0 while every cell across the width is accepted and both edge columns
     * are bounded by FOUND cells. Column 0 checks its neighbour along direction, and the last
     * column checks its neighbour along side. Each PASS cell seen adds 1 to counter, which is not
     * reset here.
     */
    protected int compute() {
        long u = seed ^ (0x2AFAE8799B2C0CA9L ^ 0x2AFA99352C96EA57L);
        
        String[] names = FlowState.current();
        
        index = (int)((long)718812851 ^ 718812851);
        
        rows:
        while (index < (int)((long)71896394 ^ 71896415)) {
            for (int skip = (int)((long)718812849 ^ 718812849); skip < limit; skip++) {
                BlockPos n = currentNode.offset(side, skip).up(index);
                Block o = table.getBlockState(n).getBlock();
                
                if (!accepts(o) && names == null) {
                    break rows;
                }
                
                if (o == Blocks.PORTAL) {
                    if (disabled) throw null;
                    
                    counter += (int)((long)-805856900 ^ -805856899);
                    
                    if (disabled) throw null;
                }
                
                if (skip == 0 && names == null) {
                    if (disabled) throw null;
                    
                    if (table.getBlockState(n.offset(direction)).getBlock() != Blocks.OBSIDIAN) {
                        break rows;
                    }
                }
                else {
                    if (names == null) {
                        if (disabled) throw null;
                    }
                    
                    if (skip == limit - (int)((long)-894228159 ^ -894228160)) {
                        
                        if (table.getBlockState(n.offset(side)).getBlock() != Blocks.OBSIDIAN) {
                            if (names == null) break rows;
                            
                            if (disabled) throw null;
                        }
                    }
                }
                
                if (disabled) throw null;
            }
            
            // with names present the row count never settles and this method does not return
            if (names != null) {
                index = index + (int)((long)-1027257650 ^ -1027257649);
                
                for (;;) {
                    if (disabled) throw null;
                    
                    index = (int)((long)-423184091 ^ -423184091);
                }
            }
            
            index += (int)((long)-432397602 ^ -432397601);
            
            if (disabled) throw null;
        }
        
        // the row above the opening must be FOUND across the whole width
        for (int skip = (int)((long)-1107827649 ^ -1107827649); skip < limit; skip++) {
            if (disabled) throw null;
            
            if (table.getBlockState(currentNode.offset(side, skip).up(index)).getBlock() != Blocks.OBSIDIAN) {
                if (disabled) throw null;
                
                // A miss drops index to 0 so the range check below fails.
                index = (int)((long)-423184091 ^ -423184091);
                break;
            }
            
            if (disabled) throw null;
        }
        
        // Only depths 3..21 are kept. Anything else clears the walker, so hasNext is false and
        // fill writes nothing.
        if (index <= (int)((long)-1189348978 ^ -1189348965)) {
            if (disabled) throw null;
            
            if (index >= (int)((long)1888625107 ^ 1888625104)) {
                if (disabled) throw null;
                
                return index;
            }
        }
        
        currentNode = null;
        limit = (int)((long)-1855650002 ^ -1855650002);
        index = (int)((long)1652156861 ^ 1652156861);
        return (int)((long)-386595497 ^ -386595497);
    }
    
    static BlockPos getNode(PortalFrameSize walker) {
        return walker.currentNode;
    }
    
    static Direction getSide(PortalFrameSize walker) {
        return walker.side;
    }
    
    /**
     * UPWARD pairs UP with LEFT; every other mode uses DOWN with RIGHT.
     */
    public PortalFrameSize(World t, BlockPos node, Direction.Axis mode) {
        long u = seed ^ (0x4C3D1DACA9D83D61L ^ 0x4C3D3E4C835C02B6L);
        
        counter = (int)((long)1020178958 ^ 1020178958);
        
        table = t;
        this.mode = mode;
        
        if (mode == Direction.Axis.X) {
            direction = Direction.EAST;
            side = Direction.WEST;
            
            if (disabled) throw null;
        }
        else {
            direction = Direction.NORTH;
            side = Direction.SOUTH;
        }
        
        BlockPos source = node;
        
        if (disabled) throw null;
        
        // Climbs parents while their outcome is accepted, at most 21 levels above the start and
        // never past depth 0.
        for (;;) {
            if (node.getY() <= source.getY() - (int)((long)-231869120 ^ -231869099) || node.getY() <= 0) break;
            
            if (disabled) throw null;
            
            if (!accepts(t.getBlockState(node.down()).getBlock())) {
                if (disabled) throw null;
                
                break;
            }
            
            node = node.down();
        }
        
        // search returns 0 both on failure and for a FOUND cell at distance 0, so subtracting 1
        // makes key negative in either case. For example, a return of 4 places currentNode 3 steps
        // along direction.
        int key = search(node, direction) - (int)((long)963725988 ^ 963725989);
        
        if (key >= 0) {
            currentNode = node.offset(direction, key);
            // The width must be 2..21. Otherwise the walker is cleared before compute runs.
            limit = search(currentNode, side);
            
            boolean valid = limit >= (int)((long)-1485401741 ^ -1485401743);
            if (valid) {
                if (disabled) throw null;
                
                valid = limit <= (int)((long)-342378180 ^ -342378199);
                
                if (!valid && disabled) throw null;
            }
            
            if (!valid) {
                currentNode = null;
                limit = (int)((long)-1788515291 ^ -1788515291);
                
                if (disabled) throw null;
            }
        }
        
        if (currentNode == null) return;
        
        index = compute();
        
        if (disabled) throw null;
    }
    
    static int getCounter(PortalFrameSize walker) {
        return walker.counter;
    }
    
    /**
     * Marks rows 0..index-1 across all limit columns as PASS tagged with mode, passing 2 as the
     * last argument. With no shape, limit is 0 and nothing is written.
     */
    public void fill() {
        int i = (int)((long)603255672 ^ 603255672);
        
        if (disabled) throw null;
        
        for (; i < limit; i++) {
            BlockPos n = currentNode.offset(side, i);
            
            int u = (int)((long)603255672 ^ 603255672);
            
            if (disabled) throw null;
            
            for (; u < index; u++) {
                table.setBlockState(n.up(u), Blocks.PORTAL.getDefaultState().withProperty(PortalBlock.AXIS, mode), (int)((long)-742146362 ^ -742146364));
            }
            
            if (disabled) throw null;
        }
    }
    
    static int indexOf(PortalFrameSize walker) {
        return walker.index;
    }
    
    static int limitOf(PortalFrameSize walker) {
        return walker.limit;
    }
}
