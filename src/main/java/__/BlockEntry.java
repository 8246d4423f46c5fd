/*
 * Carries one block position and its block state: the World constructor reads the state at a
 * position, write sends the position and then the state's numeric id from Block.STATE_IDS, and
 * read restores both in the same order. process passes the entry to a ClientPlayHandler through
 * accept.
 */
package __;

import java.io.IOException;
import game.World;
import game.Block;
import game.BlockState;
import world.BlockPos;

public final class BlockEntry implements Packet {
    
    public static transient boolean haltFlag;

    private transient BlockPos pos;
    private transient BlockState state;

    /**
     * Leaves pos and state null until read fills them.
     */
    public BlockEntry()
    {
        
    }

    public BlockEntry(World world, BlockPos pos)
    {
        this.pos = pos;
        
        state = world.getBlockState(pos);
    }
    
    @Override
    public strictfp void read(PacketBuffer buf)
            throws IOException
    {
        pos = buf.readBlockPos();
        // The read order must match write. The cast assumes the id resolves to a BlockState.
        state = (BlockState) Block.STATE_IDS.getById(buf.readVarInt());
    }

    @Override
    public strictfp void write(PacketBuffer buf)
            throws IOException
    {
        buf.writeBlockPos(pos);
        buf.writeVarInt(Block.STATE_IDS.getId(state));
    }
    
    public strictfp BlockPos getPos()
    {
        return pos;
    }

    public strictfp void accept(ClientPlayHandler visitor)
    {
        visitor.visit(this);
    }

    @Override
    public strictfp void process(PacketHandler listener)
    {
        // A listener that is not a ClientPlayHandler causes a ClassCastException here.
        accept((ClientPlayHandler) listener);
    }

    public strictfp BlockState getState()
    {
        return state;
    }

}
