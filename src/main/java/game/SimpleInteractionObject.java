/*
 * Holds a GUI id and a display name for an interaction target that reports a custom name but
 * cannot build a container.
 */
package game;

public final class SimpleInteractionObject implements InteractionObject
{
    private transient TextComponent displayName;
    public static transient boolean enabled;
    private transient String guiId;
    
    public SimpleInteractionObject(final String guiId, final TextComponent displayName) {
        this.guiId = guiId;
        this.displayName = displayName;
    }
    
    @Override
    public strictfp boolean hasCustomName() {
        // Sign extension fills the high 32 bits of the negative long with ones, while the hex
        // literal has them zero, so the XOR is never zero and this always returns true.
        return ((long)-595473773 ^ 0xB8BF7232L) != 0x0L;
    }
    
    @Override
    public strictfp TextComponent getDisplayName() {
        return this.displayName;
    }
    
    @Override
    public strictfp String getGuiId() {
        return this.guiId;
    }
    
    @Override
    public strictfp String getName() {
        // Returns the plain text of the stored display name, so it always matches getDisplayName.
        return this.displayName.getText();
    }
    
    @Override
    public strictfp Container createContainer(final PlayerInventory playerInventory, final Player player) {
        // Callers must not ask this object for a container; every call throws.
        throw new UnsupportedOperationException();
    }
}
