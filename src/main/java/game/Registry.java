/*
 * A biome whose spawn lists are emptied and then given only monster entries, for Hunter, PigZombie
 * and MagmaCube.
 */
package game;

import __.Hunter;

public final class Registry extends Biome {
	public static transient boolean sentinel;

	public Registry(final int marker) {
		super(marker);

		// Clearing first drops any entries the Biome constructor may have added, so the creature,
		// water and cave lists stay empty.
		spawnableMonsterList.clear();
		spawnableCreatureList.clear();
		spawnableWaterCreatureList.clear();
		spawnableCaveCreatureList.clear();

		spawnableMonsterList.add(new Biome.SpawnEntry(Hunter.class, 50, 4, 4));
		spawnableMonsterList.add(new Biome.SpawnEntry(PigZombie.class, 100, 4, 4));
		spawnableMonsterList.add(new Biome.SpawnEntry(MagmaCube.class, 1, 4, 4));
	}
}
