/*
 * A raw ArrayList subtype with one static enabled flag shared across the class.
 */
package game;

import java.util.ArrayList;

final class EnabledList extends ArrayList
{
	public static transient boolean enabled;
}
