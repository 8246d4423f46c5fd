/*
 * A packet carrying a name, a public key and a byte array. read and write handle the fields in the
 * same order: name, the key's encoded bytes, then data. On read the key is rebuilt from its
 * encoded form through CryptHelper. accept casts the handler to ClientLoginHandler and passes this
 * packet to its handleKeyEntry.
 */
package game;

import java.io.IOException;
import java.security.PublicKey;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.CryptHelper;
import __.ClientLoginHandler;

public final class KeyEntry implements Packet {
    private transient String name;
    private transient PublicKey publicKey;
    private transient byte[] data;
    public static transient boolean guardFlag;

    public KeyEntry() {
    }

    @Override
    public void accept(final PacketHandler packetVisitor) {
        // Throws ClassCastException if the handler is not a ClientLoginHandler.
        visit((ClientLoginHandler) packetVisitor);
    }

    public PublicKey getPublicKey() {
        return this.publicKey;
    }

    @Override
    public void read(final PacketBuffer dataInput) throws IOException {
        this.name = dataInput.readString(20);
        this.publicKey = CryptHelper.decodePublicKey(dataInput.readByteArray());
        this.data = dataInput.readByteArray();
    }

    public byte[] getData() {
        return this.data;
    }

    public void visit(final ClientLoginHandler keyVisitor) {
        keyVisitor.handleKeyEntry(this);
    }

    @Override
    public void write(final PacketBuffer dataOutput) throws IOException {
        dataOutput.writeString(this.name);
        // publicKey must already be set, by the full constructor or by read, because getEncoded is
        // called on it here.
        dataOutput.writeByteArray(this.publicKey.getEncoded());
        dataOutput.writeByteArray(this.data);
    }

    public KeyEntry(final String name, final PublicKey publicKey, final byte[] data) {
        super();
        this.name = name;
        this.publicKey = publicKey;
        this.data = data;
    }

    public String getName() {
        return this.name;
    }
}
