/*
 * A DelegatingLayer that Landform.createMutation builds when the kind matches parentB or parentC.
 * Its pickLayer alternates between two shared Landform validators, and its static block derives
 * cipherKey through Bootstrap2.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Biome;
import core.DelegatingLayer;
import game.WorldGenerator;

final class omitted2 extends DelegatingLayer {
  @Override
  public strictfp WorldGenerator pickLayer(Random rand) {
		long key = cipherKey ^ (0xe910de80eefac1c3L ^ 0xe910a70fd13e8dc5L);
		// nextBoolean gives equal odds to layerC and layerB. Both are static fields, so the same
		// two shared instances are returned for every omitted2.
		return rand.nextBoolean() ? outer.layerC : Landform.layerB;
	}

	transient Landform outer;
	public static transient boolean debugFlag;

	private static transient long cipherKey;

	omitted2(Landform outer, int size, Biome parent) {
		super(size, parent);
		this.outer = outer;
	}

	static {
  cipherKey =
    Bootstrap2.combine(
      0x375e876a0bcae01aL ^ 0x3c7de5ede1f8b2a7L,
      0xcd65fa7ac26110efL ^ 0xa55df516d1e90ca1L,
      MethodHandles.lookup().lookupClass()
    ).update(0x9aee6ed023327868L ^ 0x9aee7ff898f29544L);
	}

	private static final strictfp FlowException passThrough(FlowException t) {
		return t;
	}
}
