package game;

public interface InteractionProvider extends NamedObject
{
	
	Menu place(final PlayerInventory inventory, final Player player);
	
	String getName();
}
