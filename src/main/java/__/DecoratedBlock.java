/*
 * Defines a 0.75-high block that carries a BookTileEntity and animates smoke around itself.
 * Placing it with a named item copies that name onto the tile entity. Using it on the server opens
 * the tile entity's screen for the player. Each animation tick scans the ring of columns two steps
 * out and can send smoke from above the block toward them. The static key and the public guardFlag
 * are shared by every method, and when guardFlag is true the guarded steps throw a
 * NullPointerException.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.ParticleType;
import game.World;
import game.Block;
import game.Material;
import game.Player;
import game.BlockState;
import world.BlockPos;
import game.TileEntity;
import game.BookTileEntity;
import game.Blocks;
import game.CreativeTab;
import game.Direction;
import game.ItemStack;
import game.LivingEntity;
import game.MapColor;

public final class DecoratedBlock extends Block {

	protected DecoratedBlock() {
		super(Material.DEFAULT, MapColor.DEFAULT);
		// The box spans the full cell in x and z and rises to 0.75 in y.
		setShape(0.0f, 0.0f, 0.0f, 1.0f, 0.75f, 1.0f);
		// Any value XORed with itself is 0, so the light level is 0.
		setLightLevel((int)((long)-1629746408 ^ (long)-1629746408));
		setCreativeTab(CreativeTab.DECORATIONS);
	}

	@Override
	public int getRenderType() {
		// The two operands differ only in their low two bits, so the render type is 3.
		return (int)((long)581406187 ^ (long)581406184);
	}

	@Override
	public boolean hasTileEntity() {
		// This compares 0 with 0, so the block always reports a tile entity.
		return (int)((long)1428605123 ^ (long)1428605123) == 0;
	}

	@Override
	public TileEntity createNewTileEntity(World level, int i) {
		return new BookTileEntity();
	}

	@Override
	public boolean isSolid() {
		// This is 0 != 0, so the block is never solid.
		return (int)((long)453415085 ^ (long)453415085) != 0;
	}

	// Walks the surrounding columns and sends particles from qualifying blocks toward this one.
	@Override
	public void animateTick(World level, BlockPos blockPos, BlockState chunk, Random random) {
		long keyPart = cipherKey ^ (long)(0xb7e2ca23b9c960e6L ^ 0xb7e2dc6ed9c4e430L);
		// A null result gives the scan described below. A non-null one skips the first bound
		// checks, the random roll and the block-state test, and it starts the height loop at dx
		// instead of 0.
		String[] flags = FlowState.current();
		super.animateTick(level, blockPos, chunk, random);
		String[] currentFlags = flags;
		// An odd number XORed with its negation gives -2, so dx runs from -2 to 2.
		int dx = (int)((long)-67066431 ^ (long)67066431);
		int nextX;
		if (currentFlags != null) {
			nextX = 0;
		} else {
			nextX = 1;
		}
		while (true) {
			if (nextX != 0) {
				if (dx > (int)((long)1724479155 ^ (long)1724479153)) {
					return;
				}
				nextX = 0;
				continue;
			}
			// dz restarts at -2 for each dx.
			int dz = (int)((long)1639499073 ^ (long)-1639499073);
			int nextZ;
			if (currentFlags != null) {
				nextZ = 0;
			} else {
				nextZ = 1;
			}
			while (true) {
				int value;
				valueReady: {
					rollChance: {
						if (nextZ == 0) {
							value = dx;
							if (currentFlags == null) {
								FlowException outerError;
								FlowException lastError;
								outerFailure: {
									FlowException innerError;
									innerFailure: {
										try {
											// Columns with dx of -1, 0 or 1 and dz of -1 jump to
											// dz = 2. For example, with dx = 0, (0,-2) is rolled,
											// then dz = -1 becomes 2 and (0,2) is rolled, and dz++
											// gives 3 and ends the row. Only the outer ring of 16
											// columns is visited.
											if (value <= (int)((long)-2038831285 ^ (long)2038831285)) {
												break rollChance;
											}
											value = dx;
											if (currentFlags != null) {
												break valueReady;
											}
										} catch (FlowException caught) {
											try {
												throw rethrown(caught);
											} catch (FlowException again) {
												innerError = again;
												break innerFailure;
											}
										}
										try {
											if (guardFlag) {
												throw null;
											}
											if (value >= (int)((long)630721464 ^ (long)630721466)) {
												break rollChance;
											}
										} catch (FlowException caught) {
											innerError = caught;
											break innerFailure;
										}
										try {
											if (guardFlag) {
												throw null;
											}
											value = dz;
											if (currentFlags != null) {
												break valueReady;
											}
										} catch (FlowException caught) {
											outerError = caught;
											break outerFailure;
										}
										try {
											if (guardFlag) {
												throw null;
											}
											if (value != (int)((long)-884807367 ^ (long)884807366)) {
												break rollChance;
											}
										} catch (FlowException caught) {
											lastError = caught;
											throw rethrown(lastError);
										}
										if (guardFlag) {
											throw null;
										}
										dz = (int)((long)1151713034 ^ (long)1151713032);
										break rollChance;
									}
									try {
										throw rethrown(innerError);
									} catch (FlowException caught) {
										outerError = caught;
									}
								}
								try {
									throw rethrown(outerError);
								} catch (FlowException caught) {
									lastError = caught;
								}
								throw rethrown(lastError);
							}
							break valueReady;
						}
						// After each column dz has been incremented, and once it passes 2 the null
						// path advances dx and rechecks it.
						if (dz <= (int)((long)-1506698525 ^ (long)-1506698527)) {
							nextZ = 0;
							continue;
						}
						if (currentFlags == null) {
							dx++;
							nextX = 1;
							break;
						}
					}
					// A column continues only when nextInt(16) returns 0, a 1-in-16 chance per
					// column per tick.
					value = random.nextInt((int)((long)-1442288696 ^ (long)-1442288680));
				}
				afterColumn: {
					startColumn: {
						try {
							if (currentFlags != null) {
								break startColumn;
							}
							if (value != 0) {
								break afterColumn;
							}
						} catch (FlowException caught) {
							throw rethrown(caught);
						}
						if (guardFlag) {
							throw null;
						}
						value = (int)((long)790657403 ^ (long)790657403);
					}
					int dy = value;
					int nextY;
					if (currentFlags != null) {
						nextY = 0;
					} else {
						nextY = 1;
					}
					while (true) {
						if (nextY != 0) {
							// Heights 0 and 1 are tried.
							if (dy > (int)((long)-78051485 ^ (long)-78051486)) {
								break;
							}
							nextY = 0;
						} else {
							BlockPos target = blockPos.offset(dx, dy, dz);
							World world = level;
							BlockPos checkPos = target;
							nextHeight: {
								spawnParticle: {
									if (currentFlags == null) {
										FlowException error;
										try {
											// The height is skipped unless the state's status is
											// Blocks.EMPTY.
											if (world.getBlockState(checkPos).getStatus() != Blocks.EMPTY) {
												break nextHeight;
											}
											world = level;
											if (currentFlags != null) {
												break spawnParticle;
											}
										} catch (FlowException caught) {
											try {
												throw rethrown(caught);
											} catch (FlowException again) {
												error = again;
												throw rethrown(error);
											}
										}
										try {
											if (guardFlag) {
												throw null;
											}
											// This is the midpoint between block and column using
											// integer division toward zero, so offset (-2, 1)
											// checks (-1, 0, 0).
											checkPos = blockPos.offset(dx / (int)((long)-1662727016 ^ (long)-1662727014), (int)((long)-1868353807 ^ (long)-1868353807), dz / (int)((long)-1502623689 ^ (long)-1502623691));
										} catch (FlowException caught) {
											error = caught;
											throw rethrown(error);
										}
										if (guardFlag) {
											throw null;
										}
									}
									checkedSpace: {
										FlowException error;
										try {
											if (world.isReplaceable(checkPos)) {
												break checkedSpace;
											}
											if (currentFlags == null) {
												// This unlabelled break leaves the height loop. A
												// blocked midpoint therefore cancels both heights of
												// this column.
												break;
											}
										} catch (FlowException caught) {
											try {
												throw rethrown(caught);
											} catch (FlowException again) {
												error = again;
												throw rethrown(error);
											}
										}
										try {
											if (guardFlag) {
												throw null;
											}
											break checkedSpace;
										} catch (FlowException caught) {
											error = caught;
										}
										throw rethrown(error);
									}
									world = level;
									if (guardFlag) {
										throw null;
									}
								}
								// Smoke starts 2 above the block centre and moves toward the
								// offset with jitter. For example, dx = 2 and dy = 0 give an x
								// velocity in [1.5, 2.5) and a y velocity in (-2, -1]. The
								// extra-data array has length 0.
								world.addParticle(ParticleType.SMOKE, blockPos.getX() + 0.5, blockPos.getY() + 2.0, blockPos.getZ() + 0.5, dx + random.nextFloat() - 0.5, dy - random.nextFloat() - 1.0F, dz + random.nextFloat() - 0.5, new int[(int)((long)1258447651 ^ (long)1258447651)]);
							}
							dy++;
							nextY = 1;
						}
					}
				}
				dz++;
				nextZ = 1;
			}
		}
	}

	@Override
	public boolean onUse(World level, BlockPos blockPos, BlockState chunk, Player player, Direction hand, float hitX, float hitY, float hitZ) {
		// Only the server side opens the GUI. The XOR yields 1, so every normal return is true,
		// even when no BookTileEntity is present.
		final long keyPart = cipherKey ^ (long)(0x5c43fecbb8ddfff6L ^ 0x5c43afde085b0392L);
		checked: {
			if (!level.isClient) {
				final TileEntity tileAt = level.getTileAt(blockPos);
				try {
					if (!(tileAt instanceof BookTileEntity)) {
						break checked;
					}
					player.displayGui((BookTileEntity)tileAt);
				} catch (FlowException exception) {
					throw rethrown(exception);
				}
				if (guardFlag) {
					throw null;
				}
			}
		}
		return (int)((long)1936904926 ^ (long)1936904927) != 0;
	}

	/**
	 * Returns its argument unchanged, so callers can write throw rethrown(e).
	 */
	private static final FlowException rethrown(final FlowException exception) {
		return exception;
	}

	@Override
	public void onBlockPlacedBy(World level, BlockPos blockPos, BlockState chunk, LivingEntity visitor, ItemStack holder) {
		final long keyPart = cipherKey ^ (long)(0xbfe93e34af1c24e0L ^ 0xbfe90490c4b172efL);
		super.onBlockPlacedBy(level, blockPos, chunk, visitor, holder);
		// Only a named stack copies its name; a missing or foreign tile entity ends the method
		// quietly.
		if (holder.hasDisplayName()) {
			final TileEntity tileAt = level.getTileAt(blockPos);
			try {
				if (!(tileAt instanceof BookTileEntity)) {
					return;
				}
				((BookTileEntity)tileAt).setCustomName(holder.getDisplayName());
			} catch (FlowException exception) {
				throw rethrown(exception);
			}
			if (guardFlag) {
				throw null;
			}
		}
	}

	/**
	 * Derived once in the static initializer from Bootstrap2 and this class. The per-method
	 * keyPart values are XORed from it.
	 */
	private static transient long cipherKey;
	public static transient boolean guardFlag;

	static {
		cipherKey = Bootstrap2.combine(0x34b49ad527a0f1aeL ^ 0x9424dca528c3e0b0L, 0x6d129a3fee1e1cefL ^ 0x7935be1273d4acb7L, MethodHandles.lookup().lookupClass()).update(0x4469a185ea87fcL ^ 0x446c40c1e4896cL);
	}
}
