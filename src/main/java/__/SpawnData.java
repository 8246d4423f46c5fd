/*
 * Carries a float scale and two ints, flags and age, as one packet: write sends scale, flags, then
 * age, and read takes them back in that order. Handling passes the packet to a ClientPlayHandler.
 */
package __;

import java.io.IOException;

/** Packet part carrying a scale, an age and flags. */
public final class SpawnData implements Packet
{
    
    private transient float scale;
    
    private transient int flags;
    
    private transient int age;
    
    public SpawnData()
    {
    }
    
    /**
     * Arguments come as scale, age, flags, unlike the wire order scale, flags, age.
     */
    public SpawnData(float scale, int age, int flags)
    {
        this.scale = scale;
        this.age = age;
        this.flags = flags;
    }
    
    @Override
    public strictfp void read(PacketBuffer dat) throws IOException
    {
        scale = dat.readFloat();
        flags = dat.readVarInt();
        age = dat.readVarInt();
    }
    
    @Override
    public strictfp void handle(PacketHandler handler)
    {
        // A handler that is not a ClientPlayHandler makes this cast throw ClassCastException.
        handle((ClientPlayHandler)handler);
    }
    
    public strictfp float getScale()
    {
        return scale;
    }
    
    public strictfp int getFlags()
    {
        return flags;
    }
    
    public strictfp void handle(ClientPlayHandler h)
    {
        h.handle(this);
    }
    
    @Override
    public strictfp void write(PacketBuffer dat) throws IOException
    {
        dat.writeFloat(scale);
        dat.writeVarInt(flags);
        dat.writeVarInt(age);
    }
    
    public strictfp int getAge()
    {
        return age;
    }
    
}
