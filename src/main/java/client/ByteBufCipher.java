/*
 * Runs a Cipher over Netty ByteBufs by copying the readable bytes into a reusable input array and
 * passing them to cipher.update. encode returns a newly allocated heap buffer sized by
 * getOutputSize, while process writes the result into a buffer the caller supplies, going through
 * a reusable output array. Both arrays only ever grow. Because Cipher.update keeps state between
 * calls, buffers must be passed in stream order.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public final class ByteBufCipher {
    private byte[] inputBuffer = new byte[0];
    private byte[] outputBuffer = new byte[0];
    private final Cipher cipher;
    public static boolean halt;
    // Key material resolved for this class when it is loaded
    private static long classKey = Bootstrap2.combine(0x23ad9c1e9bd6cd33L ^ 0x53ac1eb3dca503f0L,
            0x80dd7f21c800f3f9L ^ 0x90b2ae8e542ab450L, MethodHandles.lookup().lookupClass())
            .update(0xd6b2fb77015a28b4L ^ 0xd6b234e843d05303L);
    /**
     * Consumes all readable bytes of buf into inputBuffer, growing the array only when it is too
     * short, so the returned array can be longer than the data. Callers must use the readable
     * count taken before the call, not the array length. When FlowState.current() is non-null, the
     * array is returned without reading.
     */
    private byte[] readInput(final ByteBuf buf) {
        final String[] tokens = FlowState.current();
        int length = buf.readableBytes();
        final byte[] current = this.inputBuffer;
        if (tokens != null) {
            return current;
        }
        if (current.length < length) {
            if (halt) {
                throw null;
            }
            this.inputBuffer = new byte[length];
            if (halt) {
                throw null;
            }
        }
        buf.readBytes(this.inputBuffer, 0, length);
        return this.inputBuffer;
    }
    protected ByteBufCipher(final Cipher cipher) {
        this.cipher = cipher;
    }
    protected ByteBuf encode(final ChannelHandlerContext context, final ByteBuf buf) throws ShortBufferException {
        final int bytes = buf.readableBytes();
        final byte[] input = this.readInput(buf);
        final ByteBuf output = context.alloc().heapBuffer(this.cipher.getOutputSize(bytes));
        // update writes in place at arrayOffset and returns the bytes it actually produced, which
        // can be fewer than getOutputSize, so writerIndex marks only real output.
        output.writerIndex(this.cipher.update(input, 0, bytes, output.array(), output.arrayOffset()));
        return output;
    }
    protected void process(final ByteBuf buf, final ByteBuf buf1) throws ShortBufferException {
        final int length = buf.readableBytes();
        final String[] tokens = FlowState.current();
        final byte[] bytes = this.readInput(buf);
        final int size = this.cipher.getOutputSize(length);
        if (tokens != null) {
            return;
        }
        // The array is reused: a 100-byte packet followed by a 40-byte one keeps the 100-byte
        // array.
        if (this.outputBuffer.length < size) {
            if (halt) {
                throw null;
            }
            this.outputBuffer = new byte[size];
            if (halt) {
                throw null;
            }
        }
        buf1.writeBytes(this.outputBuffer, 0, this.cipher.update(bytes, 0, length, this.outputBuffer));
    }
}
