/*
 * Adds an optional Settings.Option to a Button.
 */
package game;

import worldgen.Button;
import options.Settings;

public class Tile extends Button
{
	private transient Settings.Option option;
	public static transient boolean guard;

	public strictfp Settings.Option getOption()
	{
		return this.option;
	}

	public Tile(final int tile_id, final int x, final int y, final int width, final int height, final String name)
	{
		super(tile_id, x, y, width, height, name);
		this.option = null;
	}

	public Tile(final int tile_id, final int x, final int y, final String name)
	{
		// Delegates with a null option.
		this(tile_id, x, y, null, name);
	}

	public Tile(final int tile_id, final int x, final int y, final Settings.Option type, final String name)
	{
		// Tiles tied to an option always get the fixed 150 by 20 size.
		super(tile_id, x, y, 150, 20, name);
		this.option = type;
	}
}
