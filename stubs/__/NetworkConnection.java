// Stand-in for the host's network connection manager (the netty channel handler at the end of a
// connection's pipeline). The project's pipeline classes use its channel attribute holding the connection's
// current protocol state and the log marker of packet logging. It holds the channel, builds the pipeline out
// of the project's handlers (frames: __/FrameDecoder, network/LengthPrefixEncoder; packets: __.PacketDecoder,
// __/PacketEncoder; compression: network/PacketDecompressor, __/CompressionEncoder; encryption:
// client.CipherDecoder, client.CipherEncoder around client/ByteBufCipher), sends packets (queued as
// __/ListenerHolder until the channel is open) and hands received packets to the packet handler it is given.
// The local (in-process) connection's pipeline is __/PipelineInitializer2, which adds only this handler.
// On the client's side each packet sent and received is first posted to the client's modules as a
// __/PacketEvent (mod.core.Client.post); a module may replace the packet or cancel it.
// No server and no play handler are rebuilt; the connection states' packet tables are __.ConnectionProtocol's
// (PLACEHOLDER ids). On joining, the client's login handler is __/ClientLoginNetHandler.
package __;

import client.CipherDecoder;
import client.CipherEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.local.LocalChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;

import mod.core.Client;
import mod.core.EventType;

import network.LengthPrefixEncoder;
import network.PacketDecompressor;

import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public class NetworkConnection extends SimpleChannelInboundHandler<Packet> {

    /** The channel attribute that holds the connection's protocol state. */
    public static final AttributeKey PROTOCOL_ATTRIBUTE = AttributeKey.valueOf("protocol");

    /** The parent marker of the network log messages. PLACEHOLDER: its name only outside knowledge could give: a neutral one. */
    public static final Marker PACKET_MARKER = MarkerManager.getMarker("PACKET_MARKER");

    /** The event-loop groups of the connections (made on first use). */
    private static final LazyValue NIO_GROUP = new NioEventLoopGroupProvider();
    private static final LazyValue EPOLL_GROUP = new EpollEventLoopGroupProvider();
    private static final LazyValue LOCAL_GROUP = new LocalEventLoopGroupProvider();

    /** The direction of the packets this side receives. */
    private final PacketDirection receiving;
    private final Queue<ListenerHolder> outbound = new ConcurrentLinkedQueue<>();
    private Channel channel;
    private PacketHandler handler;

    public NetworkConnection(PacketDirection receiving) {
        super(Packet.class);
        this.receiving = receiving;
    }

    /** A client connection to a server at the address and port (epoll where asked for and available). */
    public static NetworkConnection connect(InetAddress address, int port, boolean useEpoll) {
        final NetworkConnection connection = new NetworkConnection(PacketDirection.CLIENTBOUND);
        boolean epoll = useEpoll && Epoll.isAvailable();
        // the channel is held at once: channelActive may come only after connect returns
        connection.channel = new Bootstrap()
                .group((io.netty.channel.EventLoopGroup) (epoll ? EPOLL_GROUP : NIO_GROUP).get())
                .channel(epoll ? EpollSocketChannel.class : NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        connection.initPipeline(channel);
                    }
                })
                .connect(address, port).syncUninterruptibly().channel();
        return connection;
    }

    /** A client connection to the in-process server listening at the local address. */
    public static NetworkConnection connectLocal(SocketAddress address) {
        NetworkConnection connection = new NetworkConnection(PacketDirection.CLIENTBOUND);
        new Bootstrap()
                .group((io.netty.channel.EventLoopGroup) LOCAL_GROUP.get())
                .channel(LocalChannel.class)
                .handler(new PipelineInitializer2(connection))
                .connect(address).syncUninterruptibly();
        return connection;
    }

    /** Adds the project's frame and packet codecs and then this handler to the channel's pipeline. */
    public void initPipeline(Channel channel) {
        PacketDirection sending = this.receiving == PacketDirection.CLIENTBOUND
                ? PacketDirection.SERVERBOUND : PacketDirection.CLIENTBOUND;
        channel.pipeline()
                .addLast("frame_decoder", new FrameDecoder())
                .addLast("packet_decoder", new PacketDecoder(this.receiving))
                .addLast("length_prefix", new LengthPrefixEncoder())
                .addLast("packet_encoder", new PacketEncoder(sending))
                .addLast("connection", this);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.channel = ctx.channel();
        flushOutbound();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet packet) throws Exception {
        if (this.receiving == PacketDirection.CLIENTBOUND) {
            // the client's modules see each received packet (mod.core.Event: POST = received)
            PacketEvent event = new PacketEvent(packet, EventType.POST);
            Client.post(event);
            if (event.isCancelled()) {
                return;
            }
            packet = event.getPacket();
        }
        if (this.handler != null) {
            packet.process(this.handler);
        }
    }

    public Channel getChannel() {
        return this.channel;
    }

    public boolean isChannelOpen() {
        return this.channel != null && this.channel.isOpen();
    }

    public PacketHandler getNetHandler() {
        return this.handler;
    }

    /** The handler the received packets are handed to. */
    public void setNetHandler(PacketHandler handler) {
        this.handler = handler;
    }

    /** Puts the connection in the state: its table says which packets the codecs take. */
    public void setConnectionState(ConnectionProtocol state) {
        this.channel.attr(PROTOCOL_ATTRIBUTE).set(state);
    }

    /** Sends the packet, or keeps it until the channel is open. */
    public void sendPacket(Packet packet, GenericFutureListener... listeners) {
        if (this.receiving == PacketDirection.CLIENTBOUND) {
            // the client's modules see each packet on its way out (mod.core.Event: PRE = outgoing)
            PacketEvent event = new PacketEvent(packet, EventType.PRE);
            Client.post(event);
            if (event.isCancelled()) {
                return;
            }
            packet = event.getPacket();
        }
        this.outbound.add(new ListenerHolder(packet, listeners));
        if (isChannelOpen()) {
            flushOutbound();
        }
    }

    private void flushOutbound() {
        ListenerHolder queued;
        while (this.channel != null && (queued = this.outbound.poll()) != null) {
            GenericFutureListener[] listeners = ListenerHolder.getListeners(queued);
            io.netty.channel.ChannelFuture future = this.channel.writeAndFlush(ListenerHolder.getTarget(queued));
            if (listeners != null && listeners.length > 0) {
                future.addListeners(listeners);
            }
        }
    }

    /** Compresses packets of at least threshold bytes (a negative threshold turns compression off). */
    public void setCompressionThreshold(int threshold) {
        io.netty.channel.ChannelPipeline pipeline = this.channel.pipeline();
        if (threshold >= 0) {
            if (pipeline.get("decompress") instanceof PacketDecompressor) {
                ((PacketDecompressor) pipeline.get("decompress")).setMaxLength(threshold);
            } else {
                pipeline.addBefore("packet_decoder", "decompress", new PacketDecompressor(threshold));
            }
            if (pipeline.get("compress") instanceof CompressionEncoder) {
                ((CompressionEncoder) pipeline.get("compress")).setThreshold(threshold);
            } else {
                pipeline.addBefore("packet_encoder", "compress", new CompressionEncoder(threshold));
            }
        } else {
            if (pipeline.get("decompress") != null) {
                pipeline.remove("decompress");
            }
            if (pipeline.get("compress") != null) {
                pipeline.remove("compress");
            }
        }
    }

    /** Enciphers the connection from now on: decrypting is the cipher for incoming bytes, encrypting for outgoing. */
    public void enableEncryption(Cipher decrypting, Cipher encrypting) {
        this.channel.pipeline().addBefore("frame_decoder", "decrypt", new CipherDecoder(decrypting));
        this.channel.pipeline().addBefore("length_prefix", "encrypt", new CipherEncoder(encrypting));
    }

    public void closeChannel() {
        if (this.channel != null && this.channel.isOpen()) {
            this.channel.close().awaitUninterruptibly();
        }
    }
}
