/*
 * Models a block that always faces a horizontal direction and is shaped as a thin plate resting
 * against the solid neighbour behind it. Placement and stored data both resolve to a horizontal
 * facing, and onPlace drops the block if that neighbour is not solid. addShape turns the facing
 * into bounds through the cached switchTable, and the collision and occlusion queries call it
 * before deferring to Block. The facing property is built once in the static initializer, from a
 * string decrypted with a key derived from keySeed.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.security.Key;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.DirectionProperty;
import world.BlockPos;
import geometry.BoundingBox;

public final class ShapedBlock extends Block {
/**
 * Every new instance starts facing north, the same fallback used by getStateForPlacement and
 * stateFromData.
 */
protected ShapedBlock() { super(Material.STONE); registerDefaultState(((this .stateDefinition ).any()).setValue((ShapedBlock .facing ), (Direction.NORTH ))); setCategory (CreativeTab .DEFAULT ); }
/**
 * Prefers the clicked side when it is horizontal and the block behind it is solid. Otherwise it
 * takes the first horizontal direction, in Direction.Plane.HORIZONTAL order, that has solid
 * support, and falls back to the north-facing default.
 */
@Override
public strictfp BlockState getStateForPlacement(final World levelReader, final BlockPos blockPos, final Direction direction, final float x, final float y, final float z, final int n, final LivingEntity placer) { if ((direction.getAxis ().isHorizontal() ) && (this .isConnectable(levelReader, blockPos, direction ))) { if (debugFlag) { throw null; } return ((this  .defaultState()).setValue((ShapedBlock .facing ), direction)); } if (debugFlag) { throw null; } for (final Direction direction1 : (Direction.Plane.HORIZONTAL )) { if (this .isConnectable(levelReader, blockPos, direction1 )) { return ((this  .defaultState()).setValue((ShapedBlock .facing ), direction1)); } } return this .defaultState(); }
@Override
protected strictfp StateContainer createStateDefinition() { return ( new StateContainer (this , new Property[] { (ShapedBlock .facing )})); }
/**
 * Vertical ids map to NORTH because facing only holds horizontal values.
 */
@Override
public strictfp BlockState stateFromData(final int n) { Direction direction = Direction.byId(n ); if (direction.getAxis ( ) == (Direction.Axis.Y )) { direction = (Direction .NORTH ); } return (this .defaultState() ).setValue ( (ShapedBlock .facing ), direction); }
/**
 * An unsupported block is dropped as an item and set to air, and super.onPlace still runs
 * afterwards.
 */
@Override
public strictfp void onPlace(final World levelReader, final BlockPos blockPos, final BlockState blockState, final Block baseBlock) { final Direction direction = ((Direction )blockState.getValue(ShapedBlock .facing ) ); if (!(this .isConnectable(levelReader, blockPos, direction ))) { this .dropBlockAsItem(levelReader, blockPos, blockState, 0); levelReader.setBlockToAir(blockPos ); if (debugFlag) { throw null; } } super.onPlace(levelReader, blockPos, blockState, baseBlock); }
@Override
public strictfp RenderShape getRenderShape() { return RenderShape .MODEL; }
// With markers present, every box from case 4 onwards is applied in turn.
@Override
public strictfp void addShape(final BlockAccess list, final BlockPos blockPos) { final String[] markers = FlowState.current(); final BlockState state = list.getBlockState(blockPos ); if (state.getBlock () == this) { final float n = 0.125f; switch ((markers != null) ? 4 : getSwitchTable() [((Direction) state.getValue (ShapedBlock .facing )) .ordinal()]) { case 3: { this .setBlockBounds(0.0f, 0.0f, 1.0f - n, 1.0f, 1.0f, 1.0f ); if (debugFlag) { throw null; } if (markers == null) { return; } } case 4: { this .setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, n ); if (markers == null) { return; } if (debugFlag) { throw null; } } case 5: { this .setBlockBounds(1.0f - n, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f ); if (markers == null) { return; } if (debugFlag) { throw null; } } default: { this .setBlockBounds(0.0f, 0.0f, 0.0f, n, 1.0f, 1.0f ); if (debugFlag) { throw null; } break; } } } }
/**
 * Refreshes the bounds from the current facing before the superclass builds the box.
 */
@Override
public strictfp BoundingBox getCollisionShape(final World levelReader, final BlockPos blockPos, final BlockState blockState) { this .addShape(levelReader, blockPos); return super.getCollisionShape(levelReader, blockPos, blockState); }
@Override
public strictfp BoundingBox getOcclusionShape(final World levelReader, final BlockPos blockPos) { this .addShape(levelReader, blockPos); return super.getOcclusionShape(levelReader, blockPos); }
/**
 * A facing counts as supported when the block one step in the opposite direction is solid. For
 * example, facing SOUTH checks the block to the north.
 */
protected strictfp boolean isConnectable(final World levelReader, final BlockPos blockPos, final Direction direction) { return levelReader .getBlockState(blockPos .relative(direction .getOpposite() ))  .getBlock () .isSolid (); }
/**
 * Returns true as soon as any horizontal neighbour is solid, checking north, south, west, then
 * east.
 */
@Override
public strictfp boolean canBeReplaced(final World levelReader, final BlockPos blockPos) { if (levelReader.getBlockState(blockPos .north() ).getBlock().isSolid( )) { return (1 != 0); } if (levelReader.getBlockState(blockPos .south() ).getBlock().isSolid( )) { return (1 != 0); } if (debugFlag) { throw null; } if (levelReader.getBlockState(blockPos .west() ).getBlock().isSolid( )) { return (1 != 0); } if (debugFlag) { throw null; } if (levelReader.getBlockState(blockPos .east() ).getBlock().isSolid( )) { return (1 != 0); } if (debugFlag) { throw null; } return (0 == 1); }
@Override
public strictfp boolean useShapeForLightOcclusion() { return (1 == 0); }
@Override
public int getDirectionIndex(final BlockState blockState) { return ((Direction )blockState.getValue(ShapedBlock .facing ) ) .getIndex (); }
@Override
public strictfp boolean isSignalSource() { return (1 == 0); }
/**
 * Maps facing ordinals to addShape labels: NORTH to 3, SOUTH to 4, WEST to 5 and EAST to 6. DOWN
 * and UP get 1 and 2, which reach the default branch like EAST. With n = 0.125, NORTH gives a
 * plate spanning z from 0.875 to 1, on the supporting side. Each entry is in its own try, so a
 * missing constant leaves only that slot at 0.
 */
static final int[] getSwitchTable() { final int[] switchTable = ShapedBlock .switchTable ; if (switchTable != null) { return switchTable; } final int[] switchTable2 = new int[Direction.values ().length ]; try { switchTable2[Direction.DOWN .ordinal()] = 1; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError) {} try { switchTable2[Direction.UP .ordinal()] = 2; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError2) {} try { switchTable2[Direction.NORTH .ordinal()] = 3; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError3) {} try { switchTable2[Direction.SOUTH .ordinal()] = 4; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError4) {} try { switchTable2[Direction.WEST .ordinal()] = 5; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError5) {} try { switchTable2[Direction.EAST .ordinal()] = 6; if (debugFlag) { throw null; } } catch (final NoSuchFieldError NoSuchFieldError6) {} return ShapedBlock .switchTable = switchTable2; }

/**
 * Derived through Bootstrap2 from constants and this class. It sits above the static block because
 * static initializers run in textual order and that block reads it.
 */
private static transient long keySeed =
		Bootstrap2.combine(0x109ccf1185042870L ^ 0x52a97ae9cd45a388L, 0x89af2d17a79ba26aL ^ 0x89113cdbefd5c097L,
				MethodHandles.lookup().lookupClass()).update(0xb93db8c4591874cbL ^ 0xb93dcba446f23957L);

private static transient int[] switchTable;

public static transient boolean debugFlag;

/**
 * Assigned only in the static initializer, and createStateDefinition and every state lookup depend
 * on it.
 */
public static transient DirectionProperty facing;

// Builds the facing property from an encrypted string, keyed by keySeed.
static {
	try {
		// XORs keySeed with a further constant to get the 64-bit value whose eight bytes form the
		// DES key.
		long seed = keySeed ^ (0x93afddf2dcb222c9L ^ 0x93aff89161baaf2aL);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		int mode = Cipher.DECRYPT_MODE;
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		byte[] keyDataArr = new byte[8];
		keyDataArr[0] = (byte) (seed >>> 56);
		for (int i = 1; i < keyDataArr.length; i++) {
			// Shifting left by 8*i and then unsigned right by 56 isolates byte i, counting from
			// the most significant, so the key holds seed in big-endian order. For i = 1 the
			// result is bits 48 to 55.
			byte b = (byte) (seed << 8 * i >>> 56);
			keyDataArr[i] = b;
			if (debugFlag)
				throw null;
		}
		KeySpec keySpec = new DESKeySpec(keyDataArr);
		Key secretKey = keyFactory.generateSecret(keySpec);
		IvParameterSpec algorithmParams = new IvParameterSpec(new byte[8]);
		cipher.init(mode, secretKey, algorithmParams);
		byte[] decryptedBytes = cipher.doFinal("".getBytes("ISO-8859-1"));
		// The decrypted bytes go through decodeBytes rather than a standard charset, and the
		// result is interned before it names the property.
		String name = decodeBytes(decryptedBytes).intern();
		facing = DirectionProperty.create(name, Direction.Plane.HORIZONTAL);
	} catch (Throwable e) {
		throw rethrow(e);
	}
}

/**
 * T is inferred at the call site and erased, so the cast is never checked and a checked Throwable
 * escapes without being declared. The RuntimeException return type only lets callers write throw
 * rethrow(e).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T) t;
}

// Byte values below 0xC0 stand for themselves; 0xC0-0xDF start a two-byte and higher ones a three-byte sequence.
private static final String decodeBytes(byte[] bytes) {
	// Each char consumes at least one byte, so bytes.length is always enough, and j counts the
	// chars actually produced.
	char[] chars = new char[bytes.length];
	int j = 0;
	for (int i = 0; i < bytes.length; i++) {
		int value = bytes[i] & 0xFF;
		if (value < 0xC0) {
			chars[j++] = (char) value;
		} else if (value < 0xE0) {
			// Joins the low five bits of the lead byte with the low six bits of the next byte, so
			// 0xC3 0xA9 becomes 0xE9.
			chars[j++] = (char) ((char) (value & 0x1F) << 6 | (char) (bytes[(i += 1)] & 0x3F));
		} else if (i < bytes.length - 2) {
			// Takes four bits from the lead byte and six from each of the next two. A three-byte
			// lead without two following bytes produces no char.
			chars[j++] = (char) ((char) (value & 0xF) << 12 | (char) (bytes[(i += 1)] & 0x3F) << 6
					| (char) (bytes[(i += 1)] & 0x3F));
		}
	}
	return new String(chars, 0, j);
}
}
