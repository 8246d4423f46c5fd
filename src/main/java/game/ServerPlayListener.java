package game;

import app.MotionPacket;

public interface ServerPlayListener extends NetListener
{
    public static final boolean ASSERTIONS_DISABLED = false;
    
    void handle(final AnimationPacket p0);
    
    void handle(final ChatMessagePacket p0);
    
    void handle(final TabCompletePacket p0);
    
    void handle(final ClientStatusPacket p0);
    
    void handle(final ClientSettingsPacket p0);
    
    void handle(final ConfirmTransactionPacket p0);
    
    void handle(final EnchantItemPacket p0);
    
    void handle(final ClickWindowPacket p0);
    
    void handle(final CloseWindowPacket p0);
    
    void handle(final CustomPayloadPacket p0);
    
    void handle(final UseEntityPacket p0);
    
    void handle(final KeepAlivePacket p0);
    
    void handle(final MotionPacket p0);
    
    void handle(final PlayerAbilitiesPacket p0);
    
    void handle(final PlayerDiggingPacket p0);
    
    void handle(final EntityActionPacket p0);
    
    void handle(final InputPacket p0);
    
    void handle(final HeldItemChangePacket p0);
    
    void handle(final CreativeInventoryActionPacket p0);
    
    void handle(final UpdateSignPacket p0);
    
    void handle(final PlayerBlockPlacementPacket p0);
    
    void handle(final SpectatePacket p0);
    
    void handle(final ResourcePackStatusPacket p0);
}
