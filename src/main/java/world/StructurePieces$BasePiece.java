package world;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.StructurePiece;
import game.World;
import __.BoundingBox;
import game.VillagePieces;
import game.Direction;
import game.Blocks;
import game.VillagePieces$VillagePiece;

public class StructurePieces$BasePiece extends VillagePieces$VillagePiece {
	public static transient boolean disabled;
	private static transient int[] switchMap;
	private static transient long key = Bootstrap2.combine(0x8374EDCD5DEA1D82L, 0xDB3E106559782E21L,
			MethodHandles.lookup().lookupClass()).update(0xBA88B9313205L);

	/**
	 * Builds once and caches a table from each Side ordinal to a case number. A constant missing
	 * at runtime leaves its slot at 0, so it falls to the default branch of the constructor's
	 * switch.
	 */
	static final strictfp int[] switchMap() {
		try {
			final long localKey = StructurePieces$BasePiece.key ^ 0x6DD9F52D705BL;
			try {
				final int[] cached = StructurePieces$BasePiece.switchMap;
				if (cached != null) {
					return cached;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				throw passThrough(noSuchFieldError);
			}
			final int[] map = new int[Direction.values().length];
			try {
				map[Direction.DOWN.ordinal()] = 1;
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				// constant missing at runtime
			}
			try {
				map[Direction.EAST.ordinal()] = 6;
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				// constant missing at runtime
			}
			try {
				map[Direction.NORTH.ordinal()] = 3;
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				// constant missing at runtime
			}
			try {
				map[Direction.SOUTH.ordinal()] = 4;
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				// constant missing at runtime
			}
			try {
				map[Direction.UP.ordinal()] = 2;
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
			} catch (NoSuchFieldError noSuchFieldError) {
				// constant missing at runtime
			}
			try {
				map[Direction.WEST.ordinal()] = 5;
			} catch (NoSuchFieldError noSuchFieldError) {
				// Even without BACK, the partly filled table is cached and returned, so later
				// calls never retry.
				StructurePieces$BasePiece.switchMap = map;
				return map;
			}
			if (StructurePieces$BasePiece.disabled) {
				throw null;
			}
			StructurePieces$BasePiece.switchMap = map;
			return map;
		}
		catch (Throwable t) {
			// Rethrows any Throwable unchanged, including checked ones, without declaring it.
			throw sneakyThrow(t);
		}
	}

	@Override
	public strictfp boolean generate(final World settings, final Random random, final BoundingBox bounds) {
		try {
			final long localKey = StructurePieces$BasePiece.key ^ 0x621308D84D1EL;
			final String[] labels = FlowState.current();
			int start = this.groundLevel;
			// The full build runs only when Settings.labels() is null. The index is computed only
			// on the first call, while it is still negative.
			if (labels == null) {
				if (start < 0) {
					if (StructurePieces$BasePiece.disabled) {
						throw null;
					}
					this.groundLevel = this.tryPlaceIndex(settings, bounds);
					if (StructurePieces$BasePiece.disabled) {
						throw null;
					}
					// A negative index means there is no place to build. The method still reports
					// success so the caller does not retry.
					if (this.groundLevel < 0) {
						if (StructurePieces$BasePiece.disabled) {
							throw null;
						}
						return true;
					}
					this.boundingBox.offset(0, this.groundLevel - this.boundingBox.maxY + 3, 0);
				}
				this.fill(settings, bounds, 1, 0, 1, 4, 12, 4, Blocks.top.getDefaultState(), Blocks.left.getDefaultState(), false);
				this.place(settings, Blocks.bottom.getDefaultState(), 2, 12, 2, bounds);
				this.place(settings, Blocks.bottom.getDefaultState(), 3, 12, 2, bounds);
				this.place(settings, Blocks.bottom.getDefaultState(), 2, 12, 3, bounds);
				this.place(settings, Blocks.bottom.getDefaultState(), 3, 12, 3, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 1, 13, 1, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 1, 14, 1, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 4, 13, 1, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 4, 14, 1, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 1, 13, 4, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 1, 14, 4, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 4, 13, 4, bounds);
				this.place(settings, Blocks.middle.getDefaultState(), 4, 14, 4, bounds);
				this.fill(settings, bounds, 1, 15, 1, 4, 15, 4, Blocks.top.getDefaultState(), Blocks.top.getDefaultState(), false);
				// Reset so the ring loop below always covers rows 0 through 5, whatever index
				// held.
				start = 0;
			}
			// ring of border blocks on layer 11 of the 6x6 footprint, cleared from layer 12 upwards
			int z = start;
			while (true) {
				if (labels == null && z > 5) {
					return true;
				}
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
				for (int x = 0; ; x++) {
					if (x > 5) {
						if (labels == null) {
							break;
						}
						this.clear(settings, x, 12, z, bounds);
						continue;
					}
					// Only the outer ring gets a border block. For z = 2 only x = 0 and x = 5
					// qualify, while z = 0 and z = 5 fill all six.
					final boolean edge = labels == null ? x == 0 || x == 5 || z == 0 || z == 5 : x == 5;
					if (edge) {
						this.place(settings, Blocks.border.getDefaultState(), x, 11, z, bounds);
						if (StructurePieces$BasePiece.disabled) {
							throw null;
						}
						this.clear(settings, x, 12, z, bounds);
					}
				}
				z++;
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public StructurePieces$BasePiece() {
	}

	@Override
	public strictfp void addChildren(final StructurePiece target, final List list, final Random random) {
		// Asks for four neighbouring pieces, one per side: BACK, TOP, BOTTOM and RIGHT. Each sits
		// one step outside the bounds and four below bounds.z.
		VillagePieces.place(target, list, random, this.boundingBox.minX - 1, this.boundingBox.maxY - 4, this.boundingBox.minZ + 1, Direction.WEST, this.getPieceDepth());
		VillagePieces.place(target, list, random, this.boundingBox.maxX + 1, this.boundingBox.maxY - 4, this.boundingBox.minZ + 1, Direction.EAST, this.getPieceDepth());
		VillagePieces.place(target, list, random, this.boundingBox.minX + 1, this.boundingBox.maxY - 4, this.boundingBox.minZ - 1, Direction.NORTH, this.getPieceDepth());
		VillagePieces.place(target, list, random, this.boundingBox.minX + 1, this.boundingBox.maxY - 4, this.boundingBox.maxZ + 1, Direction.SOUTH, this.getPieceDepth());
	}

	public StructurePieces$BasePiece(final StructurePiece parent, final int type, final Random random, final int x, final int z) {
		super(parent, type);
		final long localKey = StructurePieces$BasePiece.key ^ 0x11112CAB61DAL;
		this.facing = Direction.Plane.HORIZONTAL.random(random);
		// Both branches build the same footprint, six wide on x and z and spanning heights 64 to
		// 78. The max is inclusive: x = 10 gives 10 to 15.
		switch (switchMap()[this.facing.ordinal()]) {
			case 3:
			case 4: {
				this.boundingBox = new BoundingBox(x, 64, z, x + 6 - 1, 78, z + 6 - 1);
				if (StructurePieces$BasePiece.disabled) {
					throw null;
				}
				break;
			}
			default: {
				this.boundingBox = new BoundingBox(x, 64, z, x + 6 - 1, 78, z + 6 - 1);
				break;
			}
		}
	}

	private static final strictfp Throwable passThrough(final Throwable t) {
		return t;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T)t;
	}
}
