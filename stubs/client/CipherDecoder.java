// Stand-in for the host's decrypting handler of the channel pipeline: hands each incoming buffer to the
// project's stream-cipher helper client/ByteBufCipher (made with a cipher in decrypt mode), which gives
// back the deciphered bytes. The network manager __.NetworkConnection adds it when encryption starts.
package client;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import javax.crypto.Cipher;

public class CipherDecoder extends MessageToMessageDecoder<ByteBuf> {

    private final ByteBufCipher cipher;

    public CipherDecoder(Cipher cipher) {
        this.cipher = new ByteBufCipher(cipher);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        out.add(this.cipher.encode(ctx, in));
    }
}
