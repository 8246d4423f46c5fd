/*
 * Base for rooms laid out on a grid of cells: it turns a room's packed grid index and facing into
 * a world bounding box, and offers building helpers that work on that box. Pieces give local
 * coordinates, which pass through the inherited transformX, adjustY and transformZ before any test
 * against the clipping box. Block writes come in three kinds: replacing water with a given state,
 * clearing to water or air by sea level, and laying a floor in the primary and secondary states.
 * trySpawn places a persistent Guardian, and several methods only forward to these helpers.
 */
package worldgen;

import common.FlowState;
import game.Direction;
import world.BlockPos;
import __.BoundingBox;
import game.StructurePiece;
import tag.CompoundTag;
import game.World;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.Guardian;
import __.Entity;
import structure.RoomPieces$RoomDefinition;

public abstract class Structure extends StructurePiece{
	
	/**
	 * Preset packed indices; for example hashB = mix(2, 2, 0) = 2*25 + 0*5 + 2 = 52, and hashD =
	 * 1*25 + 4 = 29.
	 */
	protected static transient int hashA = mix(2, 0, 0);
	protected static transient int hashB = mix(2, 2, 0);
	protected static transient int hashC = mix(0, 1, 0);
	protected static transient int hashD = mix(4, 1, 0);
	
	/**
	 * Set only by the room-placement constructor; the other constructors leave it null.
	 */
	protected transient RoomPieces$RoomDefinition room;
	
	protected static transient BlockState secondary, tertiary, primary, secondaryWet;
	
	static {
		// Registry states 0, 1 and 2 fill primary, secondary and tertiary; secondaryWet holds the
		// same state as secondary.
		primary = Blocks.registry.getStateFromMeta(0);
		secondary = Blocks.registry.getStateFromMeta(1);
		tertiary = Blocks.registry.getStateFromMeta(2);
		secondaryWet = secondary;
	}
	
	/**
	 * fillWithBlocks compares against water with ==, so its check matches only this exact state
	 * object.
	 */
	protected static transient BlockState air = Blocks.AIR.defaultState(), water = Blocks.WATER.defaultState();
	
	/**
	 * Takes a ready-made box as given, so room stays null.
	 */
	public Structure(Direction side, BoundingBox box) {
		super((int)((long) -1919484259 ^ -1919484260));
		this.facing = side;
		this.boundingBox = box;
	}
	
	/**
	 * Each corner is mapped into world space on its own, and min/max restore the order because the
	 * mapped corners need not keep it.
	 */
	protected strictfp boolean overlaps(BoundingBox box, int minX, int minZ, int maxX, int maxZ) {
		int j = transformX(minX, minZ);
		int k = transformZ(minX, minZ);
		int l = transformX(maxX, maxZ);
		int m = transformZ(maxX, maxZ);
		return box.overlapsXZ(Math.min(j, l), Math.min(k, m), Math.max(j, l), Math.max(k, m));
	}
	
	/**
	 * Returns false without spawning when the mapped cell lies outside box; otherwise it spawns at
	 * the cell's horizontal centre (x+.5, z+.5) and returns true.
	 */
	protected strictfp boolean trySpawn(World iWorld, BoundingBox box, int i, int j, int k) {
		int l = transformX(i, k);
		int m = adjustY(j);
		int n = transformZ(i, k);
		if (! box.contains(new BlockPos(l, m, n))) {
			return false;
		} else {
			Guardian entityPigZombie = new Guardian(iWorld);
			entityPigZombie.setPersistent(true);
			entityPigZombie.setRotation(entityPigZombie.getRotation());
			entityPigZombie.setLocationAndAngles(l + .5, m, n + .5, 0, 0);
			// Difficulty is read at the entity's own position, which was set on the line above.
			entityPigZombie.onInitialSpawn(iWorld.getDifficultyAt(new BlockPos(entityPigZombie)), null);
			iWorld.spawnEntity(entityPigZombie);
			return true;
		}
	}
	
	protected strictfp void fillWithBlocks(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, BlockState blockState) {
		for (int l = minY; l <= maxY; ++ l) {
			for (int m = minX; m <= maxX; ++ m) {
				for (int n = minZ; n <= maxZ; ++ n) {
					// Only cells that currently hold water are replaced; everything else is left
					// as it is.
					if (blockAt(iWorld, m, l, n, box) == water) {
						setBlock(iWorld, blockState, m, l, n, box);
					}
				}
			}
		}
	}
	
	// packs a grid position into one index: x + y * 25 + z * 5
	protected static strictfp int mix(int x, int y, int z) {
		return y * 25 + z * 5 + x;
	}
	
	public Structure() {
		super((int)((long) 1141196440 ^ 1141196440));
	}
	
	@Override
	protected strictfp void writeData(CompoundTag context){
	
	}
	
	@Override
	protected strictfp void readData(CompoundTag context){
	
	}
	
	/**
	 * Cells are 8 blocks wide and 4 tall, and the sizes count cells; for example, index 52 unpacks
	 * to j=2, k=0, l=2, so a NORTH room of size 1,1,1 gets box 0..7, 0..3, 0..7 offset by (16, 8,
	 * -7).
	 */
	protected Structure(int type, Direction side, RoomPieces$RoomDefinition placement, int sizeX, int sizeY, int sizeZ) {
		super(type);
		String[] someStrings = FlowState.current();
		this.facing = side;
		this.room = placement;
		// unpack the grid position stored by mix()
		int i = placement.index;
		int j = i % 5;
		int k = i / 5 % 5;
		int l = i / 25;
		// With a null FlowState, rooms facing east or west swap their X and Z extents.
		if (someStrings == null && side != Direction.NORTH && side != Direction.SOUTH) {
			boundingBox = new BoundingBox(0, 0, 0, sizeZ * 8 - 1, sizeY * 4 - 1, sizeX * 8 - 1);
		} else {
			boundingBox = new BoundingBox(0, 0, 0, sizeX * 8 - 1, sizeY * 4 - 1, sizeZ * 8 - 1);
		}
		// with a non-null someStrings each case falls through to the next one
		switch (side) {
			case NORTH:
				boundingBox.offset(j * 8, l * 4, -(k + sizeZ) * 8 + 1);
				if (someStrings == null) {
					break;
				}
			case SOUTH:
				boundingBox.offset(j * 8, l * 4, k * 8);
				if (someStrings == null) {
					break;
				}
			case WEST:
				boundingBox.offset(-(k + sizeZ) * 8 + 1, l * 4, j * 8);
				if (someStrings == null) {
					break;
				}
			default:
				boundingBox.offset(k * 8, l * 4, j * 8);
			break;
		}
	}
	
	public Structure(int type) {
		super(type);
	}
	
	/**
	 * i and j are the local X and Z of an 8 by 8 cell, and every fill is at local y 0.
	 */
	protected strictfp void buildFrame(World iWorld, BoundingBox box, int i, int j, boolean detailed) {
		String[] someStrings = FlowState.current();
		if (someStrings == null && detailed) {
			// The four primary fills cover the cell except a central 2 by 2 gap at i+3..i+4,
			// j+3..j+4; the secondary fills then run along the four sides of that gap.
			outlineFill(iWorld, box, i, 0, j, i + 2, 0, j + 7, primary, primary, false);
			outlineFill(iWorld, box, i + 5, 0, j, i + 7, 0, j + 7, primary, primary, false);
			outlineFill(iWorld, box, i + 3, 0, j, i + 4, 0, j + 2, primary, primary, false);
			outlineFill(iWorld, box, i + 3, 0, j + 5, i + 4, 0, j + 7, primary, primary, false);
			
			outlineFill(iWorld, box, i + 3, 0, j + 2, i + 4, 0, j + 2, secondary, secondary, false);
			outlineFill(iWorld, box, i + 3, 0, j + 5, i + 4, 0, j + 5, secondary, secondary, false);
			outlineFill(iWorld, box, i + 2, 0, j + 3, i + 2, 0, j + 4, secondary, secondary, false);
			outlineFill(iWorld, box, i + 5, 0, j + 3, i + 5, 0, j + 4, secondary, secondary, false);
		} else {
			// Otherwise a single primary fill covers the whole 8 by 8 cell.
			outlineFill(iWorld, box, i, 0, j, i + 7, 0, j + 7, primary, primary, false);
		}
	}
	
	protected strictfp void fillRange(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean skipAir) {
		for (int l = minY; l <= maxY; ++ l) {
			for (int m = minX; m <= maxX; ++ m) {
				for (int n = minZ; n <= maxZ; ++ n) {
					// With skipAir set, cells already of air material are left untouched, so only
					// non-air cells are rewritten.
					if (skipAir && blockAt(iWorld, m, l, n, box).getBlock().getMaterial() == Material.AIR) {
						continue;
					}
					// Cells whose world Y is below sea level become water; the rest become air.
					if (adjustY(l) < iWorld.getSeaLevel()) {
						setBlock(iWorld, water, m, l, n, box);
					} else {
						setBlock(iWorld, air, m, l, n, box);
					}
				}
			}
		}
	}

	// The pieces call the helpers above under these names too.
	protected strictfp void fillBox(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, BlockState blockState) {
		fillWithBlocks(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, blockState);
	}
	
	protected strictfp void fillRegion(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, BlockState blockState) {
		fillWithBlocks(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, blockState);
	}
	
	protected strictfp void fillArea(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, BlockState blockState) {
		fillWithBlocks(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, blockState);
	}
	
	protected strictfp void clearBox(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean skipAir) {
		fillRange(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, skipAir);
	}
	
	protected strictfp void carveOpening(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean skipAir) {
		fillRange(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, skipAir);
	}
	
	/**
	 * Same name as the BlockState overload above, but this one clears by sea level instead of
	 * replacing water.
	 */
	protected strictfp void fillArea(World iWorld, BoundingBox box, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean skipAir) {
		fillRange(iWorld, box, minX, minY, minZ, maxX, maxY, maxZ, skipAir);
	}
	
	/**
	 * Forwards to trySpawn and returns its result.
	 */
	protected strictfp boolean placeMarker(World iWorld, BoundingBox box, int i, int j, int k) {
		return trySpawn(iWorld, box, i, j, k);
	}
	
	/**
	 * This method and the next two forward unchanged to buildFrame.
	 */
	protected strictfp void generateDefaultFloor(World iWorld, BoundingBox box, int i, int j, boolean detailed) {
		buildFrame(iWorld, box, i, j, detailed);
	}
	
	protected strictfp void buildFloor(World iWorld, BoundingBox box, int i, int j, boolean detailed) {
		buildFrame(iWorld, box, i, j, detailed);
	}
	
	protected strictfp void placeFloor(World iWorld, BoundingBox box, int i, int j, boolean detailed) {
		buildFrame(iWorld, box, i, j, detailed);
	}
	
}
