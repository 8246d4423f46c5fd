/*
 * Network packet carrying an entity id, a mode and, for FULL mode, a three-component vector. write
 * and read must stay in step: both handle the slot, then the mode, then, in FULL mode, the x, y
 * and z floats. On delivery, accept hands the packet to a ServerPlayListener.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import game.ServerPlayListener;
import game.World;
import mod.core.Client;
import mod.core.EventType;

public final class VectorPacket implements Packet {
    /**
     * Decides whether the coordinates follow the mode on the wire, and whether accept posts an
     * event first.
     */
    private transient VectorPacket$Mode mode;
    /**
     * Stays null after read of a non-FULL packet and after the mode-only constructor.
     */
    private transient Vector3 vector;
    /**
     * Holds an entity id, not the entity; resolveSlot looks it up again in a World.
     */
    private transient int slot;
    public static transient boolean disableGuard2;
    private static transient long seedKey;
    
    private static final strictfp Exception wrapError(final Exception error) {
        return error;
    }
    
    @Override
    public strictfp void write(final PacketBuffer stream) throws IOException {
        final long key = VectorPacket.seedKey ^ 0xF6BB83A85EE74709L ^ 0xF6BBD2E730E794BDL;
        final String[] table = FlowState.current();
        // The field order here is the wire layout that read expects: slot, mode, then the
        // coordinates.
        stream.writeSlot(this.slot);
        stream.writeMode(this.mode);
        coordinates: {
            try {
                if (table != null) {
                    break coordinates;
                }
                if (this.mode != VectorPacket$Mode.FULL) {
                    return;
                }
                if (VectorPacket.disableGuard2) {
                    throw null;
                }
                // The doubles narrow to float on the wire, so a round trip keeps only float
                // precision.
                stream.writeFloat((float)this.vector.x);
                stream.writeFloat((float)this.vector.y);
            }
            catch (RuntimeException ex) {
                throw (RuntimeException)wrapError(ex);
            }
            if (VectorPacket.disableGuard2) {
                throw null;
            }
        }
        try {
            stream.writeFloat((float)this.vector.z);
        }
        catch (RuntimeException ex2) {
            throw (RuntimeException)wrapError(ex2);
        }
    }
    
    @Override
    public strictfp void read(final PacketBuffer stream) throws IOException {
        final long key = VectorPacket.seedKey ^ 0x8435987B24324DD8L ^ 0x8435D7C00A273432L;
        this.slot = stream.readSlot();
        final String[] table = FlowState.current();
        this.mode = (VectorPacket$Mode)stream.readEnum(VectorPacket$Mode.class);
        coordinates: {
            if (table != null) {
                break coordinates;
            }
            // Non-FULL packets end after the mode, leaving vector as it was.
            if (this.mode != VectorPacket$Mode.FULL) {
                return;
            }
            if (VectorPacket.disableGuard2) {
                throw null;
            }
        }
        try {
            // Java evaluates arguments left to right, so the three reads fill x, y and z in the
            // order write sent them.
            this.vector = new Vector3(stream.readFloat(), stream.readFloat(), stream.readFloat());
        }
        catch (RuntimeException ex) {
            throw (RuntimeException)wrapError(ex);
        }
    }
    
    /**
     * Maps the stored id back to an entity in the given World and casts the result to Entity.
     */
    public strictfp Entity resolveSlot(final World registry) {
        return (Entity) registry.getEntityById(this.slot);
    }
    
    @Override
    public strictfp void accept(final PacketHandler visitor) {
        // The cast throws ClassCastException if the visitor is not a ServerPlayListener.
        this.accept((ServerPlayListener)visitor);
    }
    
    /**
     * Empty instance for read to fill in.
     */
    public VectorPacket() {
    }
    
    public strictfp Vector3 vector() {
        return this.vector;
    }
    
    static {
        VectorPacket.seedKey = Bootstrap2.combine(0x7DD970A7C77E47F4L ^ 0x903BC885231E038L, 0x4893746FE81B79BEL ^ 0x6BCB78E43B84232CL, MethodHandles.lookup().lookupClass()).update(0x59E20764CCEB1C1AL ^ 0x59E202C59ADBD3B7L);
    }
    
    /**
     * For PARTIAL the client event is posted before handler.visit runs, so anything it
     * triggers happens first.
     */
    public strictfp void accept(final ServerPlayListener handler) {
        final long key = VectorPacket.seedKey ^ 0xB025D9A5199F8D21L ^ 0xB0259BBD538D9D63L;
        final String[] table = FlowState.current();
        // a partial packet first posts a client event at its default (PRE) stage
        partial: {
            try {
                // With a non-null table the method returns before any event or visit.
                if (table != null) {
                    return;
                }
                if (this.mode != VectorPacket$Mode.PARTIAL) {
                    break partial;
                }
            }
            catch (FlowException error) {
                throw (FlowException)wrapError(error);
            }
            if (VectorPacket.disableGuard2) {
                throw null;
            }
            final MarkerEvent packet = new MarkerEvent();
            packet.type = EventType.PRE;
            Client.post(packet);
        }
        handler.visit(this);
    }
    
    /**
     * Stores only the entity's id; the vector is left unset.
     */
    public VectorPacket(final Entity slot, final VectorPacket$Mode mode) {
        this.slot = slot.getEntityId();
        this.mode = mode;
    }
    
    /**
     * Sets FULL mode, so the vector is written and read with the packet.
     */
    public VectorPacket(final Entity slot, final Vector3 vector) {
        this(slot, VectorPacket$Mode.FULL);
        this.vector = vector;
    }
    
    public strictfp VectorPacket$Mode mode() {
        return this.mode;
    }
}
