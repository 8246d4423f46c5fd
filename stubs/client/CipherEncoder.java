// Stand-in for the host's encrypting handler of the channel pipeline: hands each outgoing buffer to the
// project's stream-cipher helper client/ByteBufCipher (made with a cipher in encrypt mode), which writes
// the enciphered bytes out. The network manager __.NetworkConnection adds it when encryption starts.
package client;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import javax.crypto.Cipher;

public class CipherEncoder extends MessageToByteEncoder<ByteBuf> {

    private final ByteBufCipher cipher;

    public CipherEncoder(Cipher cipher) {
        this.cipher = new ByteBufCipher(cipher);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf in, ByteBuf out) throws Exception {
        this.cipher.process(in, out);
    }
}
