/*
 * Supplies a container for a player's inventory and a display name.
 */
package game;

public interface InteractionProvider extends NamedObject
{
	
	Container place(final PlayerInventory inventory, final Player player);
	
	String getName();
}
