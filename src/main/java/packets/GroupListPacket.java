/*
 * Carries a numbered list of weighted groups, each with its members, and converts it to and from a
 * packet buffer. An instance is either built from group sources or created empty and filled by
 * read. Write and read follow the same field order, so a change to one must be mirrored in the
 * other. A static initializer decrypts a tag that read attaches to every decoded member.
 */
package packets;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.ClientPlayHandler;

public final class GroupListPacket implements Packet {

    private static transient String ownerTag;
    /**
     * Starts empty and is only appended to, so reading twice into one instance accumulates groups.
     */
    private transient List groups = Lists.newArrayList();
    private static transient long serialVersion = Bootstrap2.combine(0xBF067BD78F176C54L ^ 0xB23CA019D0FE3EB4L,
            0x99B2AB18DA1939C6L ^ 0x9B1AADB215850B53L, MethodHandles.lookup().lookupClass())
            .update(0x587C6B1666C369E6L ^ 0x587C17F4C2C14367L);
    private transient int id;
    public static transient boolean abortFlag;

    // Decrypts ownerTag with a DES key built from the bytes of serialVersion.
    static {
        try {
            final long key = serialVersion ^ 0x8E3428D770EBF2A6L ^ 0x8E341913CAC4C0E9L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Fills keyBytes with the key's eight bytes, most significant first: index i shifts
            // left by i*8 and then down by 56, so i = 1 yields the second-highest byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            ownerTag = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged, so class initialization fails
            // and later uses of the class get NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static final strictfp String decodeString(final byte[] bytes) {
        int i = 0;
        final char[] chars = new char[bytes.length];
        for (int count = bytes.length, j = 0; j < count; ++j) {
            final int lead = 0xFF & bytes[j];
            // Bytes below 0xC0, including stray continuation bytes, become the char with the same
            // value.
            if (lead < 192) {
                chars[i++] = (char) lead;
            } else if (lead < 224) {
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                chars[i++] = (char) ((char) (lead & 0x1F) << 6 | (char) (bytes[++j] & 0x3F));
            } else if (j < count - 2) {
                chars[i++] = (char) ((char) (lead & 0xF) << 12 | (char) (bytes[++j] & 0x3F) << 6 | (char) (bytes[++j] & 0x3F));
            }
        }
        return new String(chars, 0, i);
    }

    private static final strictfp FlowException errorUnwrap(final FlowException unwrapexception) {
        return unwrapexception;
    }

    public GroupListPacket() {
    }

    @Override
    public strictfp void write(final PacketBuffer packetbuffer) throws IOException {
        final long key = GroupListPacket.serialVersion ^ 0xE3DE63DD2FD52CC9L ^ 0xE3DE29075124C294L;
        final String[] names = FlowState.current();
        // The group count is a fixed four-byte int while member counts are varints; read expects
        // exactly this layout.
        packetbuffer.writeVarInt(this.id);
        packetbuffer.writeInt(this.groups.size());
        final Iterator iterator = this.groups.iterator();
        // A non-null name table skips the first hasNext() check of each loop.
        boolean checkNext = names == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            final GroupListPacket$Group grp = (GroupListPacket$Group) iterator.next();
            packetbuffer.writeString(grp.getName());
            packetbuffer.writeDouble(grp.getWeight());
            packetbuffer.writeVarInt(grp.getMembers().size());
            final Iterator memberIterator = grp.getMembers().iterator();
            boolean checkNextMember = names == null;
            while (!checkNextMember || memberIterator.hasNext()) {
                checkNextMember = true;
                final Member member = (Member) memberIterator.next();
                packetbuffer.writeUuid(member.getUuid());
                packetbuffer.writeDouble(member.getValue());
                // Each member is written as a UUID, a double and one byte, in the order read
                // consumes them.
                packetbuffer.writeByte(member.getFlag());
            }
        }
    }

    public strictfp List getGroups() {
        return this.groups;
    }

    @Override
    public strictfp void read(final PacketBuffer packetbuffer) throws IOException {
        final long key = GroupListPacket.serialVersion ^ 0x5607EC82784280E6L ^ 0x5607B8AC46A6C4E5L;
        this.id = packetbuffer.readVarInt();
        final int size = packetbuffer.readInt();
        final String[] names = FlowState.current();
        int i = 0;
        // A non-null name table skips the first bound check of each loop.
        boolean checkBound = names == null;
        while (!checkBound || i < size) {
            checkBound = true;
            final String groupName = packetbuffer.readString(64);
            final double groupWeight = packetbuffer.readDouble();
            final List groupMembers = Lists.newArrayList();
            final int memberCount = packetbuffer.readVarInt();
            int j = 0;
            boolean checkMemberBound = names == null;
            while (!checkMemberBound || j < memberCount) {
                checkMemberBound = true;
                final UUID uuid = packetbuffer.readUuid();
                // Every decoded member gets the decrypted ownerTag as its second argument. The
                // double and the byte are read inside the argument list, left to right as Java
                // evaluates arguments, which matches write's order.
                groupMembers.add(new Member(uuid, GroupListPacket.ownerTag, packetbuffer.readDouble(), packetbuffer.readByte()));
                ++j;
            }
            // Each group gets a fresh ArrayList, so decoded groups share no member storage.
            this.groups.add(new GroupListPacket$Group(groupName, groupWeight, groupMembers));
            ++i;
        }
    }

    public GroupListPacket(final int id, final Collection groupSources) {
        this.id = id;
        final Iterator iterator = groupSources.iterator();
        // When abortFlag is set, throw null raises a NullPointerException before any group is
        // added.
        if (GroupListPacket.abortFlag) {
            throw null;
        }
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    return;
                }
            } catch (FlowException e) {
                // A FlowException from hasNext is rethrown as the same object.
                throw errorUnwrap(e);
            }
            final GroupSource groupSource = (GroupSource) iterator.next();
            // The group keeps the source's member collection itself, not a copy, so later changes
            // to that collection show in this packet.
            this.groups.add(new GroupListPacket$Group(groupSource.getProfile().getName(), groupSource.getWeight(), groupSource.getMembers()));
        }
    }

    @Override
    public strictfp void accept(final PacketHandler visitable) {
        // Any handler that is not a ClientPlayHandler fails here with a ClassCastException.
        this.accept((ClientPlayHandler) visitable);
    }

    public strictfp int getId() {
        return this.id;
    }

    public strictfp void accept(final ClientPlayHandler packetvisitor) {
        // Completes the double dispatch: the handler's visit overload for this packet type does
        // the work.
        packetvisitor.visit(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked Throwable escapes without a throws
        // clause; the method never returns normally.
        throw (T) thrown;
    }
}
