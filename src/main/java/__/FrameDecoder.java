/*
 * Netty decoder that splits the inbound byte stream into length-prefixed frames. Each frame is a
 * VarInt length followed by that many bytes, and the frame body is emitted as its own buffer. When
 * the prefix or body is incomplete, the reader index rewinds so Netty calls decode again once more
 * bytes arrive. A prefix that runs past three bytes raises CorruptedFrameException. The text for
 * that exception is produced once in the static initializer by DES-CBC decryption with a
 * seed-derived key, followed by decodeString.
 */
package __;

import common.Bootstrap2;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class FrameDecoder extends ByteToMessageDecoder {

   private static transient long seed = Bootstrap2.combine(0x5ff796fe481c5500L ^ 0xd60ff59804d63ba2L,
         0x800051361cb7a041L ^ 0x3623e13805cdb55bL, MethodHandles.lookup().lookupClass())
         .update(0x9874dba01ff94963L ^ 0x98749fed90c11751L);


   public static transient boolean faulted;
   private static transient String corruptedFrameMessage;


   @Override
   protected strictfp void decode(ChannelHandlerContext ctx, ByteBuf in, List out) throws Exception {
      // The mark lets every early return rewind to the start of the frame, so prefix bytes that
      // were already consumed are read again later.
      in.markReaderIndex();

      // The frame length is a VarInt of at most three bytes
      byte[] readSizeBytes = new byte[3];
      for(int idx = 0; idx < readSizeBytes.length; ++idx) {
         boolean readable = in.isReadable();
         if(faulted) {
            throw null;
         }

         if(!readable) {
            in.resetReaderIndex();
            return;
         }

         readSizeBytes[idx] = in.readByte();
         // A byte with its high bit clear is non-negative as a signed byte and ends the VarInt.
         // For 0x96 0x01, the first byte continues and the second ends it, giving 22 + 1×128 =
         // 150.
         if(readSizeBytes[idx] >= 0) {
            ByteBuf dataBuf = Unpooled.wrappedBuffer(readSizeBytes);
            PacketBuffer sizeBuf = new PacketBuffer(dataBuf);
            try {
               int size = sizeBuf.readVarInt();
               // If the body is not fully buffered, the index is reset and nothing is emitted.
               if(in.readableBytes() >= size) {
                  if(faulted) {
                     throw null;
                  }

                  out.add(in.readBytes(size));
                  return;
               }

               in.resetReaderIndex();
               if(faulted) {
                  throw null;
               }
            } finally {
               // Runs whether or not a frame was emitted or an exception was thrown.
               sizeBuf.release();
            }

            return;
         }
      }

      // Reached only when all three prefix bytes had their high bit set.
      throw new CorruptedFrameException(corruptedFrameMessage);
   }

   /**
    * Bytes below 192 map straight to chars, 192–223 start a two-byte sequence, and 224 or more
    * start a three-byte one. For example, 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9.
    */
   private static final strictfp String decodeString(byte[] b) {
      int head = 0;
      char[] v = new char[b.length];

      for(int x = 0; x < b.length; ++x) {
         int c = 255 & b[x];
         if(c < 192) {
            v[head++] = (char)c;
            if(faulted) {
               throw null;
            }
         } else if(c < 224) {
            v[head++] = (char)((31 & c) << 6 | 63 & b[++x]);
            if(faulted) {
               throw null;
            }
         } else if(x < b.length - 2) {
            v[head++] = (char)((char)((15 & c) << 12) | (char)((63 & b[++x]) << 6) | (char)(63 & b[++x]));
         }

         if(faulted) {
            throw null;
         }
      }

      // head counts the chars actually written, so the unused tail of v is dropped.
      return new String(v, 0, head);
   }

   static {
      try {
         // The DES key is derived from the seed, highest byte first
         long keyBits = seed ^ (0x4591c4ae99d325b0L ^ 0x45919ed9281704d5L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyBits >>> 56);
         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 and then right by 56 unsigned picks byte i from the top. For
            // i=1, that is bits 55..48.
            keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            if(faulted) {
               throw null;
            }
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         if(faulted) {
            throw null;
         }

         // The interned result is kept for the exception thrown in decode.
         String message = decodeString(cipher.doFinal(""
               .getBytes("ISO-8859-1"))).intern();
         if(faulted) {
            throw null;
         }

         corruptedFrameMessage = message;
         if(faulted) {
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure propagates unchanged and makes class initialization fail.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
