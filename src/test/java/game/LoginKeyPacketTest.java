package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.junit.Test;

import __.PacketBuffer;
import io.netty.buffer.Unpooled;

/** The server's login key request reaches the client with its key and token intact. */
public class LoginKeyPacketTest {

    @Test
    public void theServerKeyAndVerifyTokenSurviveTheWire() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PublicKey key = generator.generateKeyPair().getPublic();
        byte[] token = {9, 8, 7, 6};
        PacketBuffer wire = new PacketBuffer(Unpooled.buffer());
        new KeyEntry("server-id", key, token).write(wire);
        wire.writeInt(0x5EED);
        KeyEntry read = new KeyEntry();
        read.read(wire);
        assertEquals("server-id", read.getName());
        assertEquals(key, read.getPublicKey());
        assertArrayEquals(token, read.getData());
        assertEquals(0x5EED, wire.readInt());
    }
}
