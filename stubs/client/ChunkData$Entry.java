// Stand-in for the host's extracted chunk data (of the chunk data packets): the serialized sections and
// the bit mask of the sections in it. Made by client.ChunkData.extract or read from a packet.
// Other names pointed here: ChunkData$Entry (client/ChunkBulkPacket).
package client;

public class ChunkData$Entry {
    public byte[] bytes;
    public int flags;
}
