package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

/** 
 * Item that places an entry on the top or on a side of a position.
 */
public final class PlacementCheck extends Rule {

	private static transient long $ck = Bootstrap2.combine(0x1addd792b8a9f766L ^ 0x6fd29b3aea70a0eaL,
			0xc6132f2d36ebfaf5L ^ 0x74e038c46f7edbd9L, MethodHandles.lookup().lookupClass())
			.update(0x54e0e862e69645b7L ^ 0x54e09abb5a0d222aL);

	public static transient boolean $tampered;

	/** 
	 * Creates the item with a limit of 16.
	 */
	public PlacementCheck() {
		enabledCount = 16;
		configure(Validator.NORMAL);
	}

	/** 
	 * Attempts to place an entry against the given side of the position.
	 * 
	 * @param source		The stack, used up by one on success.
	 * @param checker		The placer, whose angle sets the rotation on the top side.
	 * @param settings		The settings to place in.
	 * @param position		The position that is clicked.
	 * @param action		The side that is clicked.
	 * @param cost			Unused.
	 * @param weight		Unused.
	 * @param alt			Unused.
	 * 
	 * @return Whether the placement was handled. 
	 */
	@Override
	public boolean check(Builder source,
				Checker checker, 
				Settings settings, 
				Position position, 
				Action action, 
				float cost, 
				float weight, 
				float alt) {

		String[] names = FlowState.current();
		// Nothing is placed against the bottom side
		if (action == Action.DOWN) {

			return false;
		}

		boolean result = settings.get(position).getKey().getState().hasResult();

		if (names == null) {

			// The clicked entry must have a result
			if (!result) {
				if ($tampered)
					throw null;
				return false;
			}

			position = position.move(action);

			// The placer must be allowed at the new position
			if (!checker.check(position, action, source)) {
				if ($tampered)
					throw null;
				return false;
			}
		}

		result = Registries.ENTRIES.check(settings, position);

		if (names == null && !result) {
			if ($tampered)
				throw null;
			return false;
		}

		result = settings.enabled;

		if (names != null)
			return result;

		if (result) {
			if ($tampered)
				throw null;
			return true;
		}

		if (action == Action.UP) {

			// Store the rotation derived from the placer's angle
			int offset = Angles.toIndex((checker.angle + 180.0F) * 16.0F / 360.0F + 0.5) & 15;

			settings.place(position, 
					Registries.ENTRIES.createEntry().configure(Offset.sentinel, Integer.valueOf(offset)), 
				3);
		} else {
			settings.place(position, 
					Registries.ALTERNATE.createEntry().configure(Key.sentinel, action), 
				3);
			if ($tampered)
				throw null;
		}

		source.count -= 1;
		Slot slot = settings.getSlot(position);

		if (!(slot instanceof Sub))
			return true;

		if ($tampered)
			throw null;
		boolean handled = Checker2.check(settings, checker, position, source);

		if ($tampered)
			throw null;
		if (handled)
			return true;

		if ($tampered)
			throw null;
		checker.apply((Sub) slot);

		if ($tampered)
			throw null;
		return true;
	}
}
