package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/** The stream cipher stage of the connection (AES in 8-bit feedback mode, the shared secret as key and IV). */
public class ByteBufCipherTest {

    private static ByteBufCipher cipher(int mode, byte[] secret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(secret));
        return new ByteBufCipher(cipher);
    }

    @Test
    public void messagesOfGrowingSizeDecryptToWhatWasSent() throws Exception {
        byte[] secret = "0123456789abcdef".getBytes("US-ASCII");
        ByteBufCipher encrypt = cipher(Cipher.ENCRYPT_MODE, secret);
        ByteBufCipher decrypt = cipher(Cipher.DECRYPT_MODE, secret);
        for (int size : new int[] {5, 300, 17, 4000}) {
            byte[] message = new byte[size];
            for (int i = 0; i < size; i++) {
                message[i] = (byte) (i ^ size);
            }
            ByteBuf wire = Unpooled.buffer();
            encrypt.process(Unpooled.wrappedBuffer(message), wire);
            byte[] sent = new byte[wire.readableBytes()];
            wire.getBytes(0, sent);
            assertFalse(java.util.Arrays.equals(message, sent));
            ByteBuf received = Unpooled.buffer();
            decrypt.process(wire, received);
            byte[] plain = new byte[received.readableBytes()];
            received.readBytes(plain);
            assertArrayEquals(message, plain);
        }
    }
}
