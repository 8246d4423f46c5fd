/*
 * Carries one entity's state as a packet: dimension, UUID, fixed-point position, angles packed
 * into bytes, a biome id and a metadata list. The entity constructor captures these values for
 * sending. write emits them in a fixed order that read consumes in the same order, so the two must
 * change together. A received packet decodes its metadata straight into items, while a built one
 * fetches the list lazily from the entity's MetadataMap. accept hands the packet to an
 * EntityVisitor.
 */
package client;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import game.Biome;
import __.Entity;
import __.PacketBuffer;
import __.PacketHandler;
import __.MathUtil;
import __.Packet;
import common.MetadataMap;

public final class EntityData implements Packet {
	private int dimension;
	private UUID uuid;
	private int x;
	private int y;
	private int z;
	private byte yaw;
	private byte pitch;
	private int air;
	private List items;

	public EntityData() {
	}
	private MetadataMap listCodec;
	public EntityData(Entity entity) {
		this.dimension = entity.getDimension();
		this.uuid = entity.getUniqueID();
		// Fixed-point in 1/32 units, floored: posX 10.5 gives 336, and -0.01 gives -1.
		this.x = MathUtil.floor(entity.posX * 32.0D);
		this.y = MathUtil.floor(entity.posY * 32.0D);
		this.z = MathUtil.floor(entity.posZ * 32.0D);
		// Maps degrees onto 256 steps and truncates toward zero: 90 gives 64, and 270 gives 192,
		// which is stored as byte -64.
		this.yaw = (byte)((int)(entity.rotationYaw * 256.0F / 360.0F));
		this.pitch = (byte)((int)(entity.rotationPitch * 256.0F / 360.0F));
		Biome biome = entity.world.getBiome(entity.getPosition());
		// Stores the biome id at the entity's position, or 0 when getBiome returns null.
		this.air = biome == null ? 0 : biome.getId();
		this.listCodec = entity.getListCodec();
	}

	public List getItems() {
		// Caches the list after the first call so the map is asked only once.
		if (items == null) {
			items = listCodec.getAll();
		}
		return items;
	}

	@Override
	public void write(PacketBuffer packet) throws IOException {
		packet.writeDimension(this.dimension);
		packet.writeUniqueId(this.uuid);
		packet.writeInt(this.x);
		packet.writeInt(this.y);
		packet.writeInt(this.z);
		packet.writeByte(this.yaw);
		packet.writeByte(this.pitch);
		// Only the low 16 bits are sent, and readShort sign-extends them back on the other side.
		packet.writeShort(this.air);
		listCodec.write(packet);
	}

	@Override
	public void read(PacketBuffer packet) throws IOException {
		this.dimension = packet.readDimension();
		this.uuid = packet.readUniqueId();
		this.x = packet.readInt();
		this.y = packet.readInt();
		this.z = packet.readInt();
		this.yaw = packet.readByte();
		this.pitch = packet.readByte();
		this.air = packet.readShort();
		this.items = MetadataMap.read(packet);
	}

	public int getDimension() {
		return dimension;
	}

	public UUID getUuid() {
		return uuid;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public byte getYaw() {
		return yaw;
	}

	public byte getPitch() {
		return pitch;
	}

	public int getAir() {
		return air;
	}

	public void accept(EntityVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(PacketHandler visitor) {
		// Throws ClassCastException if the handler is not an EntityVisitor.
		accept((EntityVisitor) visitor);
	}

	/** The handler these packets are dispatched to: it is told of each one. */
	public interface EntityVisitor extends PacketHandler {
		void visit(EntityData data);
	}

}
