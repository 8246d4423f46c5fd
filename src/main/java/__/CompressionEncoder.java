/*
 * Netty encoder that writes each outgoing buffer after a length prefix. Buffers shorter than the
 * threshold go out raw after a zero prefix; larger ones get their uncompressed length followed by
 * deflated data. One Deflater and one scratch array are reused across messages, so each compressed
 * message must end with the reset.
 */
package __;

import common.FlowState;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.zip.Deflater;

public final class CompressionEncoder extends MessageToByteEncoder {

	private transient byte[] scratch;
	private transient Deflater deflater;
	private transient int threshold;

	public static transient boolean guard;

	/**
	 * Takes effect for the next buffer encoded.
	 */
	public strictfp void setThreshold(final int n) {
		this.threshold = n;
	}

	public CompressionEncoder(final int n) {
		this.scratch = new byte[(int)(((long)-1426982440)^((long)-1426990632))];
		this.threshold = n;
		this.deflater = new Deflater();
	}

	@Override
	protected strictfp void encode(final ChannelHandlerContext channelHandlerContext, final Object o, final ByteBuf byteBuf) throws Exception {
		encodeBuffer(channelHandlerContext, (ByteBuf)o, byteBuf);
	}

	protected strictfp void encodeBuffer(final ChannelHandlerContext channelHandlerContext, final ByteBuf byteBuf, final ByteBuf byteBuf2) throws Exception {
		final String[] labels = FlowState.current();

		final int readableBytes = byteBuf.readableBytes();
		final PacketBuffer lengthPrefixWriter = new PacketBuffer(byteBuf2);

		// small packets are written uncompressed with a zero length prefix
		if (labels == null) {
			// With threshold 256, a 100-byte buffer is sent as prefix 0 plus its 100 bytes, while
			// a 300-byte one gets prefix 300 and compressed bytes.
			if (readableBytes < this.threshold) {
				if (guard) throw null;
				lengthPrefixWriter.writeLength((int)(((long)-1136732148)^((long)-1136732148)));
				lengthPrefixWriter.writeBytes(byteBuf);
				return;
			}
			if (guard) throw null;
		}

		final byte[] array = new byte[readableBytes];
		byteBuf.readBytes(array);

		lengthPrefixWriter.writeLength(array.length);

		this.deflater.setInput(array, (int)(((long)-1870536774)^((long)-1870536774)), readableBytes);
		this.deflater.finish();

		// b: test for the end of the deflater output before the next block
		boolean b = labels == null;
		while (true) {
			if (b) {
				if (!this.deflater.finished()) {
					b = false;
					continue;
				}
				if (labels == null) {
					// Reset clears the finished stream so the shared deflater can take the next
					// message's input.
					this.deflater.reset();
					return;
				}
			} else if (guard) {
				throw null;
			}
			// Each pass compresses at most one scratch array's worth and appends it; the loop ends
			// once finished() reports all input consumed.
			final int deflated = this.deflater.deflate(this.scratch);
			lengthPrefixWriter.writeBytes(this.scratch, 0, deflated);
			b = true;
		}
	}

}
