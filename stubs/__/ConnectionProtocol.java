// Stand-in for the host's connection state: the phase a connection is in, held in the channel attribute
// __.NetworkConnection.PROTOCOL_ATTRIBUTE, with the table of the packets each direction may carry in that
// phase and their ids. The packet encoder (__/PacketEncoder) asks it for a packet's id, the decoder
// (__.PacketDecoder) for a new packet of an id.
// The tables are filled below from the tree's packet classes: each packet's phase and direction follow from
// the handler its process method hands it to (client play / server play listener game/ServerPlayListener,
// login, status) and from who sends it. A packet missing from a table makes getPacketId answer null (the
// encoder then refuses it) and getPacket null (the decoder refuses the id).
package __;

import java.util.HashMap;
import java.util.Map;

public enum ConnectionProtocol {
    HANDSHAKING,
    STATUS,
    LOGIN,
    PLAY;

    private final Map<PacketDirection, Map<Class<? extends Packet>, Integer>> ids = new HashMap<>();
    private final Map<PacketDirection, Map<Integer, Class<? extends Packet>>> classes = new HashMap<>();

    /** Enters the packet class under the id for the direction in this state's table. */
    public ConnectionProtocol register(PacketDirection direction, int id, Class<? extends Packet> packetClass) {
        this.ids.computeIfAbsent(direction, d -> new HashMap<>()).put(packetClass, id);
        this.classes.computeIfAbsent(direction, d -> new HashMap<>()).put(id, packetClass);
        return this;
    }

    /** The packet's id in this state for the direction, or null when the table has none. */
    public Integer getPacketId(PacketDirection direction, Packet packet) {
        Map<Class<? extends Packet>, Integer> table = this.ids.get(direction);
        return table == null ? null : table.get(packet.getClass());
    }

    /** A new, empty packet of the id in this state for the direction, or null when the table has none. */
    public Packet getPacket(PacketDirection direction, int id) throws InstantiationException, IllegalAccessException {
        Map<Integer, Class<? extends Packet>> table = this.classes.get(direction);
        Class<? extends Packet> packetClass = table == null ? null : table.get(id);
        return packetClass == null ? null : packetClass.newInstance();
    }

    /** Enters the packet classes in the state's table for the direction, each under its place in the list. */
    @SafeVarargs
    private static void registerAll(ConnectionProtocol state, PacketDirection direction, Class<? extends Packet>... packetClasses) {
        for (int i = 0; i < packetClasses.length; i++) {
            state.register(direction, i, packetClasses[i]);
        }
    }

    // PLACEHOLDER ids: the protocol's real packet ids are not in the tree, so each packet's id is its place in
    // its list (listed by package and name); only this program's own client and server agree on them.
    // HANDSHAKING holds nothing, and STATUS and LOGIN nothing serverbound: the tree has no such packet.
    // Not entered (their handler, and so their side and phase, the code does not say): __/LinkPacket
    // (unresolved TagVisitor), client/EntityData (its own EntityVisitor), game/EntityReferencePacket
    // (EntityReferenceHandler), worldgen/Marker (MarkerVisitor), worldgen/Region (RegionVisitor).
    // Nor the stand-ins only named as the server play listener's parameters, which hold no fields and so can be
    // neither written nor read (creative inventory action, held item change, input, player abilities, player
    // digging, resource pack status, spectate).
    static {
        // the server's status (the client's status handler, __.ClientStatusHandler)
        registerAll(STATUS, PacketDirection.CLIENTBOUND, StateHolder.class);
        // the login packets the client's login handler (__.ClientLoginHandler) takes
        registerAll(LOGIN, PacketDirection.CLIENTBOUND, ProfilePacket.class, game.KeyEntry.class);
        // play packets handed to the client's play handler (__.ClientPlayHandler), or to the base handler
        // and not among the server play listener's (game/ServerPlayListener): sent by the server
        registerAll(PLAY, PacketDirection.CLIENTBOUND,
                BlockBreakAnimPacket.class, BlockEntry.class, ByteTag.class, CollectItemPacket.class,
                CountMap.class, EntityActionPacket.class, EntityEquipmentPacket.class, EntityRecord.class,
                EntityState.class, EntityStatusPacket.class, Holder.class, IntPacket.class, LongPair.class,
                Palette.class, SoundRequest.class, SpawnData.class, SpawnEvent.class, TagPayload.class,
                TimestampPacket.class, Token.class, WindowPropertyPacket.class,
                app.ElementList.class, app.IntValue.class, app.TextPacket.class,
                client.BlockPositionPacket.class, client.ChunkBulkPacket.class, client.DataRecord.class,
                client.DataRecord$Basic.class, client.DataRecord$Extended.class, client.DataRecord$Primary.class,
                client.EntitySpawnPacket.class, client.EntryMessage.class, client.Header.class,
                client.Location.class, client.PositionRecord.class,
                core.DimensionsPacket.class, core.StatePacket.class,
                game.BlockEventPacket.class, game.BytePacket.class, game.ComponentPairPacket.class,
                game.Entry.class, game.IntArray.class, game.IntTag.class, game.ItemSlot.class,
                game.TeamsPacket.class, game.ValueTransitionPacket.class, game.Wrapper.class,
                level.TileLayer.class, network.PlayerListItemPacket.class, packets.GroupListPacket.class,
                protocol.LongValue.class, protocol.PayloadPacket.class, protocol.ValuePacket.class,
                tracking.TicketPacket.class, worldgen.ModelRef.class);
        // play packets the server play listener (game/ServerPlayListener) takes, or handed to it: sent by
        // the client
        registerAll(PLAY, PacketDirection.SERVERBOUND,
                ActionPacket.class, ClientStatusPacket.class, CloseWindowPacket.class,
                Cuboid.class, Entry.class, KeyValueEntry.class, NodeGroup.class, VectorPacket.class,
                app.MotionPacket.class, app.MotionPacket$Position.class, app.MotionPacket$PositionRotation.class,
                app.MotionPacket$Rotation.class, app.TaggedPayload.class, app.Wrapper.class,
                client.NoopVisitor.class, client.StringTag.class, client.ValueMessage.class,
                game.BytePairPacket.class, game.ConfirmTransactionPacket.class, game.EncryptedText.class,
                game.ItemActionPacket.class);
    }
}
