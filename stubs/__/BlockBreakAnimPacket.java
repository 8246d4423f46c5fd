// Stand-in for the host's block-break progress packet (server -> client): the breaking entity's id,
// the block's position and the crack stage (0 to 9; another value clears it). __/Spawner (the
// server world's listener) sends it to the players near a block being broken.
// Other names pointed here: ParticleEvent (__/Spawner).
package __;

import java.io.IOException;

import world.BlockPos;

public class BlockBreakAnimPacket implements Packet {
    private int breakerId;
    private BlockPos pos;
    private int progress;

    public BlockBreakAnimPacket() {
    }

    public BlockBreakAnimPacket(int breakerId, BlockPos pos, int progress) {
        this.breakerId = breakerId;
        this.pos = pos;
        this.progress = progress;
    }

    public int getBreakerId() {
        return breakerId;
    }

    public BlockPos getPosition() {
        return pos;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void read(PacketBuffer buf) throws IOException {
        this.breakerId = buf.readVarInt();
        this.pos = buf.readBlockPos();
        this.progress = buf.readUnsignedByte();
    }

    @Override
    public void write(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.breakerId);
        buf.writeBlockPos(this.pos);
        buf.writeByte(this.progress);
    }
}
