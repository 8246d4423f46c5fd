package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

/**
 * Packet carrying a slot index, a mode and, for FULL mode only, a three-component vector.
 */
public final class VectorPacket implements Streamable {
    private transient VectorPacket$Mode mode;
    private transient Vector3 vector;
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
                stream.writeFloat((float)this.vector.x);
                stream.writeFloat((float)this.vector.y);
            }
            catch (IOException ex) {
                throw (IOException)wrapError(ex);
            }
            if (VectorPacket.disableGuard2) {
                throw null;
            }
        }
        try {
            stream.writeFloat((float)this.vector.z);
        }
        catch (IOException ex2) {
            throw (IOException)wrapError(ex2);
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
        catch (IOException ex) {
            throw (IOException)wrapError(ex);
        }
    }
    
    public strictfp Slot resolveSlot(final Registry registry) {
        return registry.slot(this.slot);
    }
    
    @Override
    public strictfp void accept(final Visitor visitor) {
        // The cast throws ClassCastException if the visitor is not a Handler.
        this.accept((Handler)visitor);
    }
    
    /**
     * Used before read, and fields stay unset until read fills them.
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
     * For PARTIAL the extra packet is dispatched before handler.visit runs, so anything it
     * triggers happens first.
     */
    public strictfp void accept(final Handler handler) {
        final long key = VectorPacket.seedKey ^ 0xB025D9A5199F8D21L ^ 0xB0259BBD538D9D63L;
        final String[] table = FlowState.current();
        // a partial packet first sends a default-tagged packet
        partial: {
            try {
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
            final Packet packet = new Packet();
            packet.setTag(Tag.DEFAULT);
            Dispatcher.dispatch(packet);
        }
        handler.visit(this);
    }
    
    /**
     * Leaves the vector null, for modes that carry no coordinates.
     */
    public VectorPacket(final Slot slot, final VectorPacket$Mode mode) {
        this.slot = slot.index();
        this.mode = mode;
    }
    
    /**
     * Always FULL, so write sends these coordinates.
     */
    public VectorPacket(final Slot slot, final Vector3 vector) {
        this(slot, VectorPacket$Mode.FULL);
        this.vector = vector;
    }
    
    public strictfp VectorPacket$Mode mode() {
        return this.mode;
    }
}
