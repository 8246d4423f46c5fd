/*
 * Defines a stair block that takes its material, hardness, sounds, rendering and most event
 * handlers from a model block. It works out its own geometry from three properties: the horizontal
 * direction, the half, and a connection shape that getActualState recomputes from the neighbours.
 * Geometry is built in pieces on the block's shared bounds: setBaseBounds sets the half slab,
 * setStepBounds sets the step (cut to a quarter at an outer corner), and setCornerBounds sets the
 * extra quarter of an inner corner. Each piece must be used right after it is set, as
 * addCollisionBoxes does before it resets to a full cube. Ray tracing splits the block into eight
 * small cubes through the cornerIndex and enabled fields, which setBoundsForState reads, and
 * leaves out the two cubes named by connectionMasks. The static block decrypts the property names
 * and builds that mask table when the class loads, before any property is used.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.DirectionProperty;
import game.Direction.Plane;
import world.BlockPos;
import __.Vec3;
import __.HitResult;
import geometry.BoundingBox;
import __.Entity;

/**
 * Every instance wraps one model block state; forwarded calls go to that state's block, and the
 * stair's own logic covers only shape, metadata, placement and bounds.
 */
public final class StairsBlock extends Block {
	/**
	 * Enum property over Half (TOP or BOTTOM), named by slot 2 of the decrypted name table;
	 * getMetaFromState stores it as bit 4 of the metadata.
	 */
	public static transient EnumProperty halfProperty;
	/**
	 * Each check of this flag throws a NullPointerException through `throw null` when it is true;
	 * the shown code only reads it.
	 */
	public static transient boolean aborted;
	/**
	 * Long computed once at class load by Bootstrap2.combine with this class, then update; the
	 * static block mixes it with a constant to get the eight DES key bytes.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0x40082e3530ad508L ^ 0x1419e3f6d402169fL,
					0xdef3a65fc034e1L ^ 0x383e1c004b600c84L,
					MethodHandles.lookup().lookupClass())
			.update(0xa9631ffd56feb909L ^ 0xa9633d59c67697bfL);
	/**
	 * The model state given to the constructor; onBlockActivated, getMapColor, breakBlock and
	 * onBlockAdded pass this instead of the state they receive.
	 */
	private transient BlockState blockState;
	/**
	 * Despite its name, this holds a StairsBlock$Shape (STRAIGHT or an inner or outer corner); it
	 * is not stored in metadata and getActualState fills it in from the neighbours.
	 */
	public static transient EnumProperty facingProperty;
	/**
	 * Despite its name, this holds the horizontal Direction the stair faces; its value is kept in
	 * the low two bits of the metadata.
	 */
	public static transient DirectionProperty shapeProperty;
	/**
	 * Eight rows of two corner indices that collisionRayTrace leaves out: rows 0 to 3 serve
	 * bottom-half stairs and rows 4 to 7 top-half stairs, each picked by horizontal index.
	 */
	private static transient int[][] connectionMasks;
	/**
	 * Sub-cube number, 0 to 7, that collisionRayTrace sets before each trace and setBoundsForState
	 * turns into one eighth of the block.
	 */
	private transient int cornerIndex;
	/**
	 * When true, setBoundsForState shrinks the bounds to the sub-cube chosen by cornerIndex
	 * instead of the full cube; collisionRayTrace sets it.
	 */
	private transient boolean enabled;
	/**
	 * Block of the model state; most event and property methods are forwarded to it unchanged.
	 */
	private transient Block delegate;

	static {
		try {
			// The key material is cipherKey mixed with a fixed constant; its eight bytes, most
			// significant first, become the DES key below.
			long l = cipherKey ^ (0xade2c2d394dd391cL ^ 0xade2c3e15e9ba4deL);
			Cipher instance;
			// DES in CBC mode with PKCS5 padding, initialised below with mode i, which is 2, the
			// value of Cipher.DECRYPT_MODE.
			Cipher cipher = instance = Cipher
					.getInstance("DES/CBC/PKCS5Padding");
			int i = (int) ((long) -269662745 ^ -269662747);
			SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
			// Eight bytes, the DES key length; slot 0 takes the top byte of l, as the shift is 56.
			byte[] bs = new byte[(int) ((long) 1210174500 ^ 1210174508)];
			bs[(int) ((long) -1168088399 ^ -1168088399)] = (byte) (int) (l
					>>> (int) ((long) -1612125584 ^ -1612125624));
			int i1 = (int) ((long) -669177032 ^ -669177031);
			// For i1 from 1 to 7, shifting left by 8 * i1 and then right by 56 keeps byte i1 of l
			// counted from the most significant; for example i1 = 1 keeps bits 55 to 48.
			while (i1 < (int) ((long) 2045003608 ^ 2045003600)) {
				bs[i1] = (byte) (int) (l
						<< i1 * (int) ((long) 183302177 ^ 183302185)
						>>> (int) ((long) 1389744983 ^ 1389745007));
				i1++;
				if (aborted) {
					throw null;
				}
			}
			// The IV is eight zero bytes, so the cipher's result rests only on the key and the
			// data.
			cipher.init(i, instance1.generateSecret(new DESKeySpec(bs)),
					new IvParameterSpec(
							new byte[(int) ((long) 110184695 ^ 110184703)]));
			// Three slots, filled in order by the loop; the property creation below reads slots 0,
			// 1 and 2.
			String[] ss = new String[(int) ((long) -1725211319 ^ -1725211318)];
			int i2 = (int) ((long) 1621424618 ^ 1621424618);
			String s = "";
			int length = "".length();
			// Segments are read from a packed string: the first has length i3 = 8, and i4 starts
			// at -1 so the pre-increment makes it 0. After each segment, the char that follows
			// gives the next length, and the next pre-increment steps past that char.
			int i3 = (int) ((long) 914989356 ^ 914989348);
			int i4 = (int) ((long) 2099779589 ^ -2099779590);
			while (true) {
				i4++;
				String s1 = s.substring(i4, i4 + i3);
				int i5 = (int) ((long) -1012155554 ^ 1012155553);
				if (aborted) {
					throw null;
				}
				// ISO-8859-1 maps each char 0 to 255 to one byte of the same value, so the
				// segment's bytes reach the cipher unchanged.
				String s2 = decode(instance.doFinal(s1.getBytes("ISO-8859-1")))
						.intern();
				if (aborted) {
					throw null;
				}
				ss[i2++] = s2;
				// i4 is moved past the segment just read; reaching the packed string's length ends
				// the loop, otherwise the char at i4 is the next segment length.
				if ((i4 += i3) >= length) {
					break;
				}
				i3 = s.charAt(i4);
				if (aborted) {
					throw null;
				}
			}
			String[] ss1 = ss;
			if (aborted) {
				throw null;
			}
			// Table order matters: slot 1 names the direction property (horizontal plane only),
			// slot 2 the half property and slot 0 the shape property.
			shapeProperty = DirectionProperty.create(
					ss1[(int) ((long) 175351400 ^ 175351401)],
					Plane.HORIZONTAL);
			halfProperty = EnumProperty.create(
					ss1[(int) ((long) -572034104 ^ -572034102)],
					Half.class);
			facingProperty = EnumProperty
					.create(ss1[(int) ((long) -1281668821 ^ -1281668821)],
							StairsBlock$Shape.class);
			// Builds the rows {4,5}, {5,7}, {6,7}, {4,6} (indices 0 to 3) and {0,1}, {1,3}, {2,3},
			// {0,2} (indices 4 to 7). Each row is in ascending order, which the binary search in
			// collisionRayTrace needs; the first four hold only upper corners (bit 2 set) and the
			// last four only lower ones.
			int[][] is = new int[(int) ((long) 806287674 ^ 806287666)][];
			int[] is1 = new int[(int) ((long) 2043448094 ^ 2043448092)];
			is1[(int) ((long) 934546224 ^ 934546224)] = (int) ((long) -1814655680
					^ -1814655676);
			is1[(int) ((long) -716609485 ^ -716609486)] = (int) ((long) 1075226418
					^ 1075226423);
			is[(int) ((long) -355663753 ^ -355663753)] = is1;
			int[] is2 = new int[(int) ((long) 1796824659 ^ 1796824657)];
			is2[(int) ((long) -49136509 ^ -49136509)] = (int) ((long) 643961189
					^ 643961184);
			is2[(int) ((long) 1724670215 ^ 1724670214)] = (int) ((long) 1246778963
					^ 1246778964);
			is[(int) ((long) 1382660263 ^ 1382660262)] = is2;
			int[] is3 = new int[(int) ((long) 426728731 ^ 426728729)];
			is3[(int) ((long) -377043098 ^ -377043098)] = (int) ((long) -194809959
					^ -194809953);
			is3[(int) ((long) -1701556505 ^ -1701556506)] = (int) ((long) 1377540215
					^ 1377540208);
			is[(int) ((long) 1735708415 ^ 1735708413)] = is3;
			int[] is4 = new int[(int) ((long) 122632729 ^ 122632731)];
			is4[(int) ((long) 811591268 ^ 811591268)] = (int) ((long) -797906843
					^ -797906847);
			is4[(int) ((long) -162655084 ^ -162655083)] = (int) ((long) -769809432
					^ -769809426);
			is[(int) ((long) 359279483 ^ 359279480)] = is4;
			int[] is5 = new int[(int) ((long) -753761769 ^ -753761771)];
			is5[(int) ((long) 1359293224 ^ 1359293225)] = (int) ((long) -242064959
					^ -242064960);
			is[(int) ((long) -1778490942 ^ -1778490938)] = is5;
			int[] is6 = new int[(int) ((long) -1094741019 ^ -1094741017)];
			is6[(int) ((long) -1871070093 ^ -1871070093)] = (int) ((long) -1839375425
					^ -1839375426);
			is6[(int) ((long) -821800038 ^ -821800037)] = (int) ((long) 975281110
					^ 975281109);
			is[(int) ((long) -1392188805 ^ -1392188802)] = is6;
			int[] is7 = new int[(int) ((long) 1114642660 ^ 1114642662)];
			is7[(int) ((long) 1805478756 ^ 1805478756)] = (int) ((long) 1025819465
					^ 1025819467);
			is7[(int) ((long) 412610632 ^ 412610633)] = (int) ((long) 804295021
					^ 804295022);
			is[(int) ((long) -5418378 ^ -5418384)] = is7;
			int[] is8 = new int[(int) ((long) 1144226499 ^ 1144226497)];
			is8[(int) ((long) -1150302541 ^ -1150302542)] = (int) ((long) -1847196839
					^ -1847196837);
			is[(int) ((long) 565739509 ^ 565739506)] = is8;
			connectionMasks = is;
		} catch (Throwable x) {
			// rethrow$ throws the caught Throwable unchanged without declaring it; the JVM wraps a
			// non-Error thrown here in ExceptionInInitializerError, and the class then cannot be
			// used.
			throw rethrow$(x);
		}
	}

	/**
	 * Turns bytes into chars in a UTF-8-like way: k is the byte as 0 to 255; k below 192 is one
	 * char; k below 224 joins (k & 0x1F) << 6 with the low 6 bits of the next byte; otherwise, if
	 * two more bytes remain, it joins (k & 0x0F) << 12, (b1 & 0x3F) << 6 and b2 & 0x3F. A lead
	 * byte of 224 or more in the last two positions writes nothing. For example 0xC3 0xA9 gives (3
	 * << 6) | 0x29 = 0xE9. The index i counts chars written, and only those are returned.
	 */
	private static final strictfp String decode(byte[] bytes) {
		int i = (int) ((long) -1457033874 ^ -1457033874);
		char[] chars = new char[bytes.length];
		for (int j = (int) ((long) 722019201 ^ 722019201); j < chars.length; j++) {
			int k;
			if ((k = (int) ((long) -509906262 ^ -509906347)
					& bytes[j]) < (int) ((long) -956910034
							^ -956909842)) {
				chars[(i++)] = ((char) k);
				if (aborted) {
					throw null;
				}
			} else if (k < (int) ((long) 62710931 ^ 62710899)) {
				char c = (char) ((char) (k
						& (int) ((long) -1365277542 ^ -1365277563))
						<< (int) ((long) 1140873342 ^ 1140873336));
				j++;
				char c1 = (char) (c | (char) (bytes[j]
						& (int) ((long) 581702041 ^ 581702054)));
				chars[(i++)] = ((char) c1);
				if (aborted) {
					throw null;
				}
			} else if (j < chars.length
					- (int) ((long) -289419772 ^ -289419770)) {
				char c = (char) ((char) (k
						& (int) ((long) 2084982512 ^ 2084982527))
						<< (int) ((long) 1298991399 ^ 1298991403));
				j++;
				char c1 = (char) (c
						| (char) (bytes[j]
								& (int) ((long) 620315880 ^ 620315863))
								<< (int) ((long) -1482692164 ^ -1482692166));
				j++;
				char c2 = (char) (c1 | (char) (bytes[j]
						& (int) ((long) -168282180 ^ -168282237)));
				chars[(i++)] = ((char) c2);
			}
			if (aborted) {
				throw null;
			}
		}
		return new String(chars,
				(int) ((long) 1224252111 ^ 1224252111), i);
	}

	/**
	 * Forwards to the model block with the stored model state, Direction.DOWN and a zero hit
	 * point, so the clicked side, the hit position and this stair's own state are not passed on.
	 */
	@Override
	public strictfp boolean onBlockActivated(World world,
			BlockPos pos, BlockState state,
			Player player, Direction side,
			float hitX, float hitY, float hitZ) {
		return delegate.onBlockActivated(world, pos, blockState,
				player, Direction.DOWN, 0.0F, 0.0F, 0.0F);
	}

	@Override
	public strictfp int tickRate(World world) {
		return delegate.tickRate(world);
	}

	/**
	 * Returns 0 for no inner corner, or 1 or 2 for one. The neighbour behind the stair (opposite
	 * its facing) must be a stair of the same half facing across it, and the block on the side it
	 * faces must not be a matching stair. A top-half stair swaps 1 and 2.
	 */
	public strictfp int getInnerShapeIndex(BlockAccess access, BlockPos pos) {
		long l = cipherKey ^ (0xb0ea3ad9aae74d9eL ^ 0xb0ea5fff4a68a22dL);
		BlockState state = access.getBlockState(pos);
		Direction facing = (Direction) state
				.getValue(shapeProperty);
		Half half = (Half) state
				.getValue(halfProperty);
		int i;
		try {
			// j is 1 for a top-half stair and 0 for a bottom one; each branch below returns one
			// value for j == 0 and the other for j == 1.
			if (half == Half.TOP) {
				i = (int) ((long) -650035764 ^ -650035763);
				if (aborted) {
					throw null;
				}
			} else {
				i = (int) ((long) -1054019224 ^ -1054019224);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		int j = i;
		l1: {
			// An east-facing stair looks west, behind itself, for the neighbour that can form an
			// inner corner.
			if (facing == Direction.EAST) {
				BlockState neighbor = access.getBlockState(pos.west());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					// Example: a bottom stair facing EAST, with a bottom stair facing NORTH to its
					// west and no matching stair to its north, returns 2; as a top-half pair it
					// returns 1.
					if (neighborFacing == Direction.NORTH
							&& isDifferentStairs(access, pos.north(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) -928696120 ^ -928696118);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) -1123015646 ^ -1123015645);
						if (aborted) {
							throw null;
						}
						return i;
					}
					// The SOUTH-facing neighbour case mirrors the NORTH one: 1 for bottom and 2
					// for top, provided the block to the south is not a matching stair.
					if (neighborFacing != Direction.SOUTH
							|| !isDifferentStairs(access, pos.south(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) -1493620980 ^ -1493620979);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) 191051344 ^ 191051346);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// West-facing: the neighbour behind is to the east; NORTH gives 1 for bottom and 2 for
			// top, SOUTH gives 2 for bottom and 1 for top.
			if (facing == Direction.WEST) {
				BlockState neighbor = access.getBlockState(pos.east());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.NORTH
							&& isDifferentStairs(access, pos.north(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) 907019828 ^ 907019829);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) 668189732 ^ 668189734);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.SOUTH
							|| !isDifferentStairs(access, pos.south(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) 1102207925 ^ 1102207927);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) 833910208 ^ 833910209);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// South-facing: the neighbour behind is to the north; WEST gives 1 for bottom and 2
			// for top, EAST gives 2 for bottom and 1 for top.
			if (facing == Direction.SOUTH) {
				BlockState neighbor = access.getBlockState(pos.north());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.WEST
							&& isDifferentStairs(access, pos.west(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) 917761015 ^ 917761014);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) -1222199340 ^ -1222199338);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.EAST
							|| !isDifferentStairs(access, pos.east(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) -130514943 ^ -130514941);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) -1432107405 ^ -1432107406);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// North-facing: the neighbour behind is to the south; WEST gives 2 for bottom and 1
			// for top, EAST gives 1 for bottom and 2 for top.
			if (facing == Direction.NORTH) {
				BlockState neighbor = access.getBlockState(pos.south());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.WEST
							&& isDifferentStairs(access, pos.west(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) 831370390 ^ 831370388);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) -289188983 ^ -289188984);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.EAST
							|| !isDifferentStairs(access, pos.east(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) 727670591 ^ 727670590);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) -606832256 ^ -606832254);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
		}
		// Reached when the neighbour is not a stair, has the other half, faces along the same
		// axis, or the side block is a matching stair.
		return (int) ((long) -1320938637 ^ -1320938637);
	}

	/**
	 * The bounds are one shared field, so each piece is set and added before the next: the half
	 * slab, then the step (added whatever setStepBounds returns), then the inner-corner quarter,
	 * added only if the step was full width and setCornerBounds found a corner. The final reset to
	 * a full cube keeps later readers of the bounds from seeing the last piece.
	 */
	@Override
	public strictfp void addCollisionBoxes(World world,
			BlockPos pos, BlockState state,
			BoundingBox mask, List list,
			Entity entity) {
		long l = cipherKey ^ (0x5f2951fd464a5cb5L ^ 0x5f29415b632233bbL);
		setBaseBounds(world, pos);
		super.addCollisionBoxes(world, pos, state, mask, list,
				entity);
		boolean bool = setStepBounds(world, pos);
		l1: {
			try {
				super.addCollisionBoxes(world, pos, state, mask, list,
						entity);
				if (!bool) {
					break l1;
				}
				if (!setCornerBounds(world, pos)) {
					break l1;
				}
			} catch (FlowException e) {
				throw passThrough(e);
			}
			try {
				if (aborted) {
					throw null;
				}
				super.addCollisionBoxes(world, pos, state,
						mask, list, entity);
			} catch (FlowException e) {
				throw passThrough(e);
			}
			if (aborted) {
				throw null;
			}
		}
		setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * The state holds the direction, the half and the connection shape, which are the three
	 * properties the default state and getActualState set.
	 */
	@Override
	protected strictfp StateContainer createStateContainer() {
		return new StateContainer(this, new Property[] { shapeProperty,
				halfProperty, facingProperty });
	}

	@Override
	public strictfp void setBoundsForState(BlockAccess access, BlockPos pos) {
		long l = cipherKey
				^ (0x4923f6640be755e0L ^ 0x4923b6c5b98c3ccfL);
		try {
			if (enabled) {
				// one eighth of the block, picked by the bits of the corner index
				setBlockBounds(
						0.5F * (cornerIndex
								% (int) ((long) 1780360599 ^ 1780360597)),
						0.5F * (cornerIndex
								/ (int) ((long) -767634002 ^ -767634006)
								% (int) ((long) -2061238053 ^ -2061238055)),
						0.5F * (cornerIndex
								/ (int) ((long) 2064245129 ^ 2064245131)
								% (int) ((long) 1209162562 ^ 1209162560)),
						0.5F + 0.5F
								* (cornerIndex
										% (int) ((long) 922002991 ^ 922002989)),
						0.5F + 0.5F
								* (cornerIndex
										/ (int) ((long) 2014627590 ^ 2014627586)
										% (int) ((long) 59800291 ^ 59800289)),
						0.5F + 0.5F
								* (cornerIndex
										/ (int) ((long) 299816185 ^ 299816187)
										% (int) ((long) 1671704086 ^ 1671704084)));
				if (aborted) {
					throw null;
				}
			} else {
				setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
	}

	@Override
	public strictfp RenderLayer getRenderLayer() {
		return delegate.getRenderLayer();
	}

	@Override
	public strictfp int getMetaFromState(BlockState state) {
		long l = cipherKey ^ (0x29d53329d4e62e96L ^ 0x29d51b714b5896c9L);
		int i = (int) ((long) 1777140486 ^ 1777140486);
		if (state
				.getValue(halfProperty) == Half.TOP) {
			i |= (int) ((long) -1809078719 ^ -1809078715);
		}
		return i | (int) ((long) -1043687248 ^ -1043687243) - ((Direction) state
				.getValue(shapeProperty)).getIndex();
	}

	@Override
	public strictfp BlockState getStateFromMeta(int meta) {
		long l = cipherKey
				^ (0x515263e0858cd812L ^ 0x5152141f2e132b70L);
		BlockState state = getDefaultState();
		EnumProperty property = halfProperty;
		Half half;
		try {
			if ((meta
					& (int) ((long) -200327370 ^ -200327374)) > 0) {
				half = Half.TOP;
				if (aborted) {
					throw null;
				}
			} else {
				half = Half.BOTTOM;
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		return state.withProperty(property,
				half).withProperty(
						shapeProperty,
						Direction.byIndex((int) ((long) -23010688 ^ -23010683)
								- (meta & (int) ((long) 300552478 ^ 300552477))));
	}

	@Override
	public strictfp Vec3 modifyAcceleration(World world,
			BlockPos pos, Entity entity,
			Vec3 motion) {
		return delegate.modifyAcceleration(world, pos, entity,
				motion);
	}

	/**
	 * Returns 0 for no outer corner, or 1 or 2 for one. The neighbour in front (in the facing
	 * direction) must be a stair of the same half facing across this one, and the block on the
	 * opposite side must not be a matching stair. A top-half stair swaps 1 and 2, as
	 * getInnerShapeIndex does.
	 */
	public strictfp int getOuterShapeIndex(BlockAccess access, BlockPos pos) {
		long l = cipherKey
				^ (0x4b911fd39f8706b6L ^ 0x4b914468414d2e00L);
		BlockState state = access.getBlockState(pos);
		Direction facing = (Direction) state
				.getValue(shapeProperty);
		Half half = (Half) state
				.getValue(halfProperty);
		int i;
		try {
			if (half == Half.TOP) {
				i = (int) ((long) 579158782 ^ 579158783);
				if (aborted) {
					throw null;
				}
			} else {
				i = (int) ((long) -1549889694 ^ -1549889694);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		int j = i;
		l1: {
			// East-facing: the front neighbour is east; NORTH needs the south block to differ and
			// gives 2 for bottom, 1 for top; SOUTH needs the north block to differ and gives 1 for
			// bottom, 2 for top.
			if (facing == Direction.EAST) {
				BlockState neighbor = access.getBlockState(pos.east());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.NORTH
							&& isDifferentStairs(access, pos.south(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) 315279452 ^ 315279454);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) 2068067656 ^ 2068067657);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.SOUTH
							|| !isDifferentStairs(access, pos.north(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) 1785181891 ^ 1785181890);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) -1821223969 ^ -1821223971);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// West-facing: the front neighbour is west; NORTH gives 1 for bottom and 2 for top,
			// SOUTH gives 2 for bottom and 1 for top.
			if (facing == Direction.WEST) {
				BlockState neighbor = access.getBlockState(pos.west());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.NORTH
							&& isDifferentStairs(access, pos.south(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) 1937473822 ^ 1937473823);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) -1660370787 ^ -1660370785);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.SOUTH
							|| !isDifferentStairs(access, pos.north(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) -1693404603 ^ -1693404601);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) 1053502326 ^ 1053502327);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// South-facing: the front neighbour is south; WEST (east block checked) gives 1 for
			// bottom and 2 for top, EAST (west block checked) gives 2 for bottom and 1 for top.
			if (facing == Direction.SOUTH) {
				BlockState neighbor = access.getBlockState(pos.south());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.WEST
							&& isDifferentStairs(access, pos.east(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) -940866784 ^ -940866783);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) -306132523 ^ -306132521);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.EAST
							|| !isDifferentStairs(access, pos.west(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) -1817177339 ^ -1817177337);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) 1517769464 ^ 1517769465);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			// North-facing: the front neighbour is north; WEST gives 2 for bottom and 1 for top,
			// EAST gives 1 for bottom and 2 for top.
			if (facing == Direction.NORTH) {
				BlockState neighbor = access.getBlockState(pos.north());
				Block neighborBlock = neighbor.getBlock();
				try {
					if (!isStairs(neighborBlock)
							|| half != neighbor.getValue(halfProperty)) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				try {
					if (neighborFacing == Direction.WEST
							&& isDifferentStairs(access, pos.east(), state)) {
						if (aborted) {
							throw null;
						}
						if (j == 0) {
							return (int) ((long) -636121890 ^ -636121892);
						}
						if (aborted) {
							throw null;
						}
						i = (int) ((long) 1174726118 ^ 1174726119);
						if (aborted) {
							throw null;
						}
						return i;
					}
					if (neighborFacing != Direction.EAST
							|| !isDifferentStairs(access, pos.west(), state)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
					if (j == 0) {
						return (int) ((long) 1686690186 ^ 1686690187);
					}
					if (aborted) {
						throw null;
					}
					i = (int) ((long) -1045288547 ^ -1045288545);
					if (aborted) {
						throw null;
					}
					return i;
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
		}
		return (int) ((long) -1412662951 ^ -1412662951);
	}

	@Override
	public strictfp int getMixedBrightness(BlockAccess access, BlockPos pos) {
		return delegate.getMixedBrightness(access, pos);
	}

	@Override
	public strictfp BoundingBox getSelectedBoundingBox(World world,
			BlockPos pos) {
		return delegate.getSelectedBoundingBox(world, pos);
	}

	@Override
	public strictfp void randomDisplayTick(World world,
			BlockPos pos, BlockState state, Random random) {
		delegate.randomDisplayTick(world, pos, state, random);
	}

	/**
	 * True unless the block at pos is a stair with the same half and the same direction as state.
	 * The corner tests use it so that a straight run of matching stairs on the side does not turn
	 * into a corner.
	 */
	public static final strictfp boolean isDifferentStairs(BlockAccess access,
			BlockPos pos, BlockState state) {
		long l = cipherKey
				^ (0x339bcef9cd9bfeceL ^ 0x339be998da0dd99fL);
		BlockState other = access.getBlockState(pos);
		Block otherBlock = other.getBlock();
		try {
			if (!isStairs(otherBlock)) {
				return (int) ((long) -1348328993 ^ -1348328994) != 0;
			}
			if (other.getValue(halfProperty) != state
					.getValue(halfProperty)) {
				return (int) ((long) -1348328993 ^ -1348328994) != 0;
			}
			if (aborted) {
				throw null;
			}
			if (other.getValue(shapeProperty) != state
					.getValue(shapeProperty)) {
				return (int) ((long) -1348328993 ^ -1348328994) != 0;
			}
			if (aborted) {
				throw null;
			}
			return (int) ((long) 53894446 ^ 53894446) != 0;
		} catch (FlowException e) {
			throw passThrough(e);
		}
	}

	@Override
	public strictfp void onBlockClicked(World world,
			BlockPos pos, Player player) {
		delegate.onBlockClicked(world, pos, player);
	}

	/**
	 * Both cube tests return false, since the stair fills only part of its space.
	 */
	@Override
	public strictfp boolean isOpaqueCube() {
		return (int) ((long) -1658387190 ^ -1658387190) != 0;
	}

	@Override
	public strictfp void onDestroyedByExplosion(World world,
			BlockPos pos, Explosion explosion) {
		delegate.onDestroyedByExplosion(world, pos, explosion);
	}

	/**
	 * Returns its argument unchanged, so each `throw passThrough(e)` rethrows the same
	 * FlowException that was caught.
	 */
	private static final strictfp FlowException passThrough(FlowException exception) {
		return exception;
	}

	@Override
	public strictfp MapColor getMapColor(BlockState state) {
		return delegate.getMapColor(blockState);
	}

	@Override
	public strictfp boolean isFullCube() {
		return (int) ((long) 1255378374 ^ 1255378374) != 0;
	}

	@Override
	public strictfp BlockState getActualState(BlockState state, BlockAccess access,
			BlockPos pos) {
		BlockState actual = state;
		long l = cipherKey
				^ (0xc417acb81f563f34L ^ 0xc417d4d748c84486L);
		l1: {
			l2: {
				l3: {
					l4: {
						try {
							if (!setStepBounds(access, pos)) {
								break l1;
							}
							// The labelled breaks route each case: case 0 jumps to STRAIGHT, case
							// 1 to INNER_RIGHT, case 2 leaves the switch for INNER_LEFT, and
							// default skips every assignment.
							switch (getInnerShapeIndex(access, pos)) {
							case 0:
								break l2;
							case 1:
								break l3;
							case 2:
								break;
							default:
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						actual = actual.withProperty(
								facingProperty,
								StairsBlock$Shape.INNER_LEFT);
					}
					if (aborted) {
						throw null;
					}
					return actual;
				}
				actual = actual.withProperty(
						facingProperty,
						StairsBlock$Shape.INNER_RIGHT);
				if (aborted) {
					throw null;
				}
				return actual;
			}
			actual = actual.withProperty(
					facingProperty,
					StairsBlock$Shape.STRAIGHT);
			if (aborted) {
				throw null;
			}
			return actual;
		}
		// Outer corners only occur where the step was cut to a quarter, so the inner index is not
		// consulted on this path.
		switch (getOuterShapeIndex(access, pos)) {
		case 0:
			actual = actual.withProperty(
					facingProperty,
					StairsBlock$Shape.STRAIGHT);
			if (aborted) {
				throw null;
			}
			break;
		case 1:
			actual = actual.withProperty(
					facingProperty,
					StairsBlock$Shape.OUTER_RIGHT);
			if (aborted) {
				throw null;
			}
			break;
		case 2:
			actual = actual.withProperty(
					facingProperty,
					StairsBlock$Shape.OUTER_LEFT);
			break;
		default:
			break;
		}
		return actual;
	}

	@Override
	public strictfp boolean canPlaceBlockAt(World world,
			BlockPos pos) {
		return delegate.canPlaceBlockAt(world, pos);
	}

	@Override
	public strictfp void onEntityCollided(World world,
			BlockPos pos, Entity entity) {
		delegate.onEntityCollided(world, pos, entity);
	}

	@Override
	public strictfp boolean isCollidable() {
		return delegate.isCollidable();
	}

	/**
	 * Finds the extra quarter of an inner corner; it sets the bounds and returns true only when a
	 * corner is found, and otherwise returns false with the bounds unchanged. The quarter lies in
	 * the vertical half away from the base slab, with its x and z halves chosen by facing and by
	 * the neighbour behind.
	 */
	public strictfp boolean setCornerBounds(BlockAccess access, BlockPos pos) {
		long l = cipherKey
				^ (0xeb2e1742dbf59c0cL ^ 0xeb2e54118dc5a584L);
		BlockState state = access.getBlockState(pos);
		// Each later test of flags != null sends control out by a different label, past the usual
		// checks; the comments below follow the case where FlowState.current() returns null.
		String[] flags = FlowState.current();
		Direction facing = (Direction) state
				.getValue(shapeProperty);
		Half half = (Half) state
				.getValue(halfProperty);
		int i;
		try {
			if (half == Half.TOP) {
				i = (int) ((long) 1512009570 ^ 1512009571);
				if (aborted) {
					throw null;
				}
			} else {
				i = (int) ((long) -2049047225 ^ -2049047225);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		int j = i;
		// f1 and f2 are the y range: 0.5 to 1 for a bottom stair and 0 to 0.5 for a top one, the
		// half the step occupies.
		float f1 = 0.5F;
		float f2 = 1.0F;
		l1: {
			l2: {
				try {
					if (flags != null) {
						break l2;
					}
					if (j == 0) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				f1 = 0.0F;
			}
			f2 = 0.5F;
		}
		// f3 to f6 are the x and z ranges, starting at x 0 to 0.5 and z 0.5 to 1; k stays 0 until
		// a corner is found.
		float f3 = 0.0F;
		float f4 = 0.5F;
		float f5 = 0.5F;
		float f6 = 1.0F;
		int k = (int) ((long) -2001102102 ^ -2001102102);
		int m;
		l3: {
			l4: {
				Direction current;
				Direction expected;
				l5: {
					l6: {
						try {
							current = facing;
							expected = Direction.EAST;
							if (flags != null) {
								break l5;
							}
							if (current != expected) {
								break l6;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						// East-facing: the neighbour behind is west and x stays 0 to 0.5. A NORTH
						// neighbour whose north block differs sets z 0 to 0.5; a SOUTH neighbour
						// whose south block differs sets z 0.5 to 1.
						BlockState neighbor = access.getBlockState(pos.west());
						Block neighborBlock = neighbor.getBlock();
						try {
							m = isStairs(neighborBlock) ? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						Comparable comparable;
						l7: {
							try {
								if (aborted) {
									throw null;
								}
								comparable = half;
								if (flags != null) {
									break l7;
								}
								if (aborted) {
									throw null;
								}
								if (comparable != neighbor.getValue(halfProperty)) {
									break l4;
								}
								if (aborted) {
									throw null;
								}
								comparable = neighbor.getValue(shapeProperty);
							} catch (FlowException e) {
								throw passThrough(e);
							}
							if (aborted) {
								throw null;
							}
						}
						Direction neighborFacing = (Direction) comparable;
						Direction first;
						Direction second;
						l8: {
							l9: {
								try {
									first = neighborFacing;
									second = Direction.NORTH;
									if (flags != null) {
										break l8;
									}
									if (first != second) {
										break l9;
									}
								} catch (FlowException e) {
									throw passThrough(e);
								}
								int found;
								l10: {
									try {
										if (aborted) {
											throw null;
										}
										found = isDifferentStairs(access,
												pos.north(), state) ? 1 : 0;
										if (flags != null) {
											break l10;
										}
										if (aborted) {
											throw null;
										}
										if (found == 0) {
											break l9;
										}
									} catch (FlowException e) {
										throw passThrough(e);
									}
									if (aborted) {
										throw null;
									}
									f5 = 0.0F;
									f6 = 0.5F;
									found = (int) ((long) 1065781230 ^ 1065781231);
								}
								k = found;
								if (flags != null) {
									break l9;
								}
								break l4;
							}
							first = neighborFacing;
							second = Direction.SOUTH;
							if (aborted) {
								throw null;
							}
						}
						try {
							if (first != second) {
								break l4;
							}
							m = isDifferentStairs(access, pos.south(),
									state) ? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (aborted) {
								throw null;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						f5 = 0.5F;
						f6 = 1.0F;
						k = (int) ((long) 1959396570 ^ 1959396571);
						if (flags != null) {
							break l6;
						}
						break l4;
					}
					current = facing;
					expected = Direction.WEST;
					if (aborted) {
						throw null;
					}
				}
				l11: {
					l12: {
						try {
							if (flags != null) {
								break l11;
							}
							if (current != expected) {
								break l12;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						// West-facing: the neighbour behind is east, and x becomes 0.5 to 1 once
						// the half matches. This takes effect only if one of the facing tests
						// below also succeeds and sets k.
						BlockState neighbor = access.getBlockState(pos.east());
						Block neighborBlock = neighbor.getBlock();
						try {
							m = isStairs(neighborBlock) ? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						Comparable comparable;
						l13: {
							try {
								if (aborted) {
									throw null;
								}
								comparable = half;
								if (flags != null) {
									break l13;
								}
								if (aborted) {
									throw null;
								}
								if (comparable != neighbor.getValue(halfProperty)) {
									break l4;
								}
							} catch (FlowException e) {
								throw passThrough(e);
							}
							if (aborted) {
								throw null;
							}
							f3 = 0.5F;
							f4 = 1.0F;
							comparable = neighbor.getValue(shapeProperty);
						}
						Direction neighborFacing = (Direction) comparable;
						Direction first;
						Direction second;
						l14: {
							l15: {
								try {
									first = neighborFacing;
									second = Direction.NORTH;
									if (flags != null) {
										break l14;
									}
									if (first != second) {
										break l15;
									}
								} catch (FlowException e) {
									throw passThrough(e);
								}
								int found;
								l16: {
									try {
										if (aborted) {
											throw null;
										}
										found = isDifferentStairs(access,
												pos.north(), state) ? 1 : 0;
										if (flags != null) {
											break l16;
										}
										if (aborted) {
											throw null;
										}
										if (found == 0) {
											break l15;
										}
									} catch (FlowException e) {
										throw passThrough(e);
									}
									if (aborted) {
										throw null;
									}
									f5 = 0.0F;
									f6 = 0.5F;
									found = (int) ((long) -1881732996 ^ -1881732995);
								}
								k = found;
								if (flags != null) {
									break l15;
								}
								break l4;
							}
							first = neighborFacing;
							second = Direction.SOUTH;
							if (aborted) {
								throw null;
							}
						}
						try {
							if (first != second) {
								break l4;
							}
							m = isDifferentStairs(access, pos.south(), state)
									? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (aborted) {
								throw null;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						f5 = 0.5F;
						f6 = 1.0F;
						k = (int) ((long) -1546588950 ^ -1546588949);
						if (flags != null) {
							break l12;
						}
						break l4;
					}
					current = facing;
					expected = Direction.SOUTH;
					if (aborted) {
						throw null;
					}
				}
				l17: {
					l18: {
						try {
							if (flags != null) {
								break l17;
							}
							if (current != expected) {
								break l18;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						// South-facing: the neighbour behind is north and z becomes 0 to 0.5; a
						// WEST neighbour whose west block differs keeps x 0 to 0.5, and an EAST
						// neighbour whose east block differs sets x 0.5 to 1.
						BlockState neighbor = access.getBlockState(pos.north());
						Block neighborBlock = neighbor.getBlock();
						try {
							m = isStairs(neighborBlock) ? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						Comparable comparable;
						l19: {
							try {
								if (aborted) {
									throw null;
								}
								comparable = half;
								if (flags != null) {
									break l19;
								}
								if (aborted) {
									throw null;
								}
								if (comparable != neighbor.getValue(halfProperty)) {
									break l4;
								}
							} catch (FlowException e) {
								throw passThrough(e);
							}
							if (aborted) {
								throw null;
							}
							f5 = 0.0F;
							f6 = 0.5F;
							comparable = neighbor.getValue(shapeProperty);
						}
						Direction neighborFacing = (Direction) comparable;
						Direction first;
						Direction second;
						l20: {
							l21: {
								try {
									first = neighborFacing;
									second = Direction.WEST;
									if (flags != null) {
										break l20;
									}
									if (first != second) {
										break l21;
									}
								} catch (FlowException e) {
									throw passThrough(e);
								}
								int found;
								l22: {
									try {
										if (aborted) {
											throw null;
										}
										found = isDifferentStairs(access, pos.west(),
												state) ? 1 : 0;
										if (flags != null) {
											break l22;
										}
										if (aborted) {
											throw null;
										}
										if (found == 0) {
											break l21;
										}
									} catch (FlowException e) {
										throw passThrough(e);
									}
									if (aborted) {
										throw null;
									}
									found = (int) ((long) 1759390200 ^ 1759390201);
								}
								k = found;
								if (flags != null) {
									break l21;
								}
								break l4;
							}
							first = neighborFacing;
							second = Direction.EAST;
							if (aborted) {
								throw null;
							}
						}
						try {
							if (first != second) {
								break l4;
							}
							m = isDifferentStairs(access, pos.east(), state)
									? 1 : 0;
							if (flags != null) {
								break l3;
							}
							if (aborted) {
								throw null;
							}
							if (m == 0) {
								break l4;
							}
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
						f3 = 0.5F;
						f4 = 1.0F;
						k = (int) ((long) -757644087 ^ -757644088);
						if (flags != null) {
							break l18;
						}
						break l4;
					}
					current = facing;
					expected = Direction.NORTH;
					if (aborted) {
						throw null;
					}
				}
				// North-facing: the neighbour behind is south and z stays 0.5 to 1; WEST keeps x 0
				// to 0.5, and EAST sets x 0.5 to 1, each needing the block on that side to differ.
				if (current == expected) {
					BlockState neighbor = access.getBlockState(pos.south());
					Block neighborBlock = neighbor.getBlock();
					try {
						m = isStairs(neighborBlock) ? 1 : 0;
						if (flags != null) {
							break l3;
						}
						if (m == 0) {
							break l4;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					Comparable comparable;
					l23: {
						try {
							if (aborted) {
								throw null;
							}
							comparable = half;
							if (flags != null) {
								break l23;
							}
							if (aborted) {
								throw null;
							}
							if (comparable != neighbor.getValue(halfProperty)) {
								break l4;
							}
							if (aborted) {
								throw null;
							}
							comparable = neighbor.getValue(shapeProperty);
						} catch (FlowException e) {
							throw passThrough(e);
						}
						if (aborted) {
							throw null;
						}
					}
					Direction neighborFacing = (Direction) comparable;
					Direction first;
					Direction second;
					l24: {
						l25: {
							try {
								first = neighborFacing;
								second = Direction.WEST;
								if (flags != null) {
									break l24;
								}
								if (first != second) {
									break l25;
								}
							} catch (FlowException e) {
								throw passThrough(e);
							}
							int found;
							l26: {
								try {
									if (aborted) {
										throw null;
									}
									found = isDifferentStairs(access, pos.west(),
											state) ? 1 : 0;
									if (flags != null) {
										break l26;
									}
									if (aborted) {
										throw null;
									}
									if (found == 0) {
										break l25;
									}
								} catch (FlowException e) {
									throw passThrough(e);
								}
								if (aborted) {
									throw null;
								}
								found = (int) ((long) -1667024294 ^ -1667024293);
							}
							k = found;
							if (flags != null) {
								break l25;
							}
							break l4;
						}
						first = neighborFacing;
						second = Direction.EAST;
						if (aborted) {
							throw null;
						}
					}
					try {
						if (first != second) {
							break l4;
						}
						m = isDifferentStairs(access, pos.east(), state)
								? 1 : 0;
						if (flags != null) {
							break l3;
						}
						if (aborted) {
							throw null;
						}
						if (m == 0) {
							break l4;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					if (aborted) {
						throw null;
					}
					f3 = 0.5F;
					f4 = 1.0F;
					k = (int) ((long) 1554489212 ^ 1554489213);
					break l4;
				}
			}
			m = k;
		}
		try {
			if (flags != null) {
				return m != 0;
			}
			// With no corner found, the method returns false before the bounds are touched, so the
			// caller's last bounds stay in place.
			if (m == 0) {
				m = k;
				return m != 0;
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		try {
			if (aborted) {
				throw null;
			}
			// Example: a bottom stair facing EAST with a bottom stair facing SOUTH to its west and
			// a differing block to its south gives x 0 to 0.5, y 0.5 to 1, z 0.5 to 1, and returns
			// true.
			setBlockBounds(f3, f1, f5, f4, f2, f6);
		} catch (FlowException e) {
			throw passThrough(e);
		}
		if (aborted) {
			throw null;
		}
		m = k;
		return m != 0;
	}

	@Override
	public strictfp void updateTick(World world,
			BlockPos pos, BlockState state, Random random) {
		delegate.updateTick(world, pos, state, random);
	}

	/**
	 * Copies material, hardness and sound from the model block and divides its resistance by 3, so
	 * resistance 30 becomes 10. Light opacity is set to 255, and the default state faces NORTH,
	 * bottom half, STRAIGHT.
	 */
	protected StairsBlock(BlockState modelState) {
		super(modelState.getBlock().material);
		setDefaultState(stateContainer.getBaseState()
				.withProperty(shapeProperty, Direction.NORTH)
				.withProperty(halfProperty, Half.BOTTOM)
				.withProperty(facingProperty,
						StairsBlock$Shape.STRAIGHT));
		delegate = modelState.getBlock();
		blockState = modelState;
		setHardness(delegate.hardness);
		setResistance(delegate.resistance / 3.0F);
		setSoundType(delegate.soundType);
		setLightOpacity((int) ((long) -638067898 ^ -638067783));
		setCreativeTab(CreativeTab.BUILDING_BLOCKS);
	}

	@Override
	public strictfp void onDestroyedByPlayer(World world,
			BlockPos pos, BlockState state) {
		delegate.onDestroyedByPlayer(world, pos, state);
	}

	@Override
	public strictfp void breakBlock(World world,
			BlockPos pos, BlockState state) {
		// Forwards with the stored model state rather than the stair's own state.
		delegate.breakBlock(world, pos, blockState);
	}

	/**
	 * Any StairsBlock counts, whatever its model block, so stairs of different materials still
	 * join into corners.
	 */
	public static final strictfp boolean isStairs(Block block) {
		return block instanceof StairsBlock;
	}

	/**
	 * The stair faces the placer's horizontal direction and starts STRAIGHT. Placing on a DOWN
	 * face gives TOP and on an UP face gives BOTTOM. On a side face, hitY up to 0.5 gives BOTTOM
	 * and above it TOP; for example, hitY 0.7 on a NORTH face gives TOP.
	 */
	@Override
	public strictfp BlockState onBlockPlaced(World world,
			BlockPos pos, Direction side,
			float hitX, float hitY, float hitZ,
			int meta, LivingEntity placer) {
		long l = cipherKey
				^ (0x501720e00e09001dL ^ 0x501702816c677bbaL);
		BlockState placed = super
				.onBlockPlaced(world, pos, side, hitX,
						hitY, hitZ, meta, placer)
				.withProperty(shapeProperty,
						placer.getHorizontalFacing())
				.withProperty(facingProperty,
						StairsBlock$Shape.STRAIGHT);
		BlockState result;
		l1: {
			l2: {
				try {
					if (side == Direction.DOWN) {
						break l1;
					}
					if (side == Direction.UP) {
						break l2;
					}
					if (aborted) {
						throw null;
					}
					if (!(hitY <= 0.5)) {
						break l1;
					}
					if (aborted) {
						throw null;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
			}
			try {
				result = placed.withProperty(halfProperty,
						Half.BOTTOM);
				if (aborted) {
					throw null;
				}
				return result;
			} catch (FlowException e) {
				throw passThrough(e);
			}
		}
		result = placed.withProperty(halfProperty,
				Half.TOP);
		return result;
	}

	@Override
	public strictfp boolean canCollideCheck(BlockState state, boolean hitIfLiquid) {
		return delegate.canCollideCheck(state, hitIfLiquid);
	}

	/**
	 * A top stair's slab fills y 0.5 to 1 and a bottom stair's fills y 0 to 0.5, covering the
	 * whole x and z range.
	 */
	public strictfp void setBaseBounds(BlockAccess access,
			BlockPos pos) {
		long l = cipherKey
				^ (0x34a6f83fa8068d2fL ^ 0x34a682cb9a17f0c9L);
		try {
			if (access.getBlockState(pos).getValue(
					halfProperty) == Half.TOP) {
				setBlockBounds(0.0F, 0.5F, 0.0F, 1.0F, 1.0F, 1.0F);
				if (aborted) {
					throw null;
				}
			} else {
				setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.5F, 1.0F);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
	}

	/**
	 * Sets the step box: the vertical half away from the slab, and the horizontal half on the side
	 * the stair faces. It returns true for a full-width step and false when the neighbour in front
	 * forms an outer corner and the step is cut to a quarter. For example, a lone bottom stair
	 * facing EAST gets x 0.5 to 1, y 0.5 to 1, z 0 to 1 and returns true.
	 */
	public strictfp boolean setStepBounds(BlockAccess access,
			BlockPos pos) {
		long l = cipherKey
				^ (0x5fad759eb090eb49L ^ 0x5fad5a67d63bb67fL);
		BlockState state = access.getBlockState(pos);
		Direction facing = (Direction) state
				.getValue(shapeProperty);
		Half half = (Half) state
				.getValue(halfProperty);
		int i;
		try {
			if (half == Half.TOP) {
				i = (int) ((long) -166687632 ^ -166687631);
				if (aborted) {
					throw null;
				}
			} else {
				i = (int) ((long) 1899493174 ^ 1899493174);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		int j = i;
		float f1 = 0.5F;
		float f2 = 1.0F;
		// A top stair's step is in the lower half, so y becomes 0 to 0.5.
		if (j != 0) {
			f1 = 0.0F;
			f2 = 0.5F;
		}
		float f3 = 0.0F;
		float f4 = 1.0F;
		float f5 = 0.0F;
		float f6 = 0.5F;
		int k = (int) ((long) 1294370546 ^ 1294370547);
		l1: {
			// East-facing steps cover x 0.5 to 1; a NORTH neighbour in front (south block
			// differing) cuts z to 0 to 0.5, and a SOUTH one (north block differing) cuts z to 0.5
			// to 1, each clearing k.
			if (facing == Direction.EAST) {
				f3 = 0.5F;
				f6 = 1.0F;
				BlockState neighbor = access.getBlockState(
						pos.east());
				Block neighborBlock = neighbor.getBlock();
				try {
					if ((!isStairs(neighborBlock))
							|| (half != neighbor
									.getValue(halfProperty))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				l2: {
					try {
						if ((neighborFacing != Direction.NORTH)
								|| (!isDifferentStairs(access,
										pos.south(), state))) {
							break l2;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					if (aborted) {
						throw null;
					}
					f6 = 0.5F;
					k = (int) ((long) -220403724 ^ -220403724);
					if (aborted) {
						throw null;
					}
					break l1;
				}
				try {
					if ((neighborFacing != Direction.SOUTH)
							|| (!isDifferentStairs(access,
									pos.north(), state))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				f5 = 0.5F;
				k = (int) ((long) 1870814953 ^ 1870814953);
				if (aborted) {
					throw null;
				}
			} else if (facing == Direction.WEST) {
				f4 = 0.5F;
				f6 = 1.0F;
				BlockState neighbor = access.getBlockState(
						pos.west());
				Block neighborBlock = neighbor.getBlock();
				try {
					if ((!isStairs(neighborBlock))
							|| (half != neighbor
									.getValue(halfProperty))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				l3: {
					try {
						if ((neighborFacing != Direction.NORTH)
								|| (!isDifferentStairs(access,
										pos.south(), state))) {
							break l3;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					if (aborted) {
						throw null;
					}
					f6 = 0.5F;
					k = (int) ((long) -754104291 ^ -754104291);
					if (aborted) {
						throw null;
					}
					break l1;
				}
				try {
					if ((neighborFacing != Direction.SOUTH)
							|| (!isDifferentStairs(access,
									pos.north(), state))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				f5 = 0.5F;
				k = (int) ((long) -1136297038 ^ -1136297038);
				if (aborted) {
					throw null;
				}
			} else if (facing == Direction.SOUTH) {
				f5 = 0.5F;
				f6 = 1.0F;
				BlockState neighbor = access.getBlockState(
						pos.south());
				Block neighborBlock = neighbor.getBlock();
				try {
					if ((!isStairs(neighborBlock))
							|| (half != neighbor
									.getValue(halfProperty))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				l4: {
					try {
						if ((neighborFacing != Direction.WEST)
								|| (!isDifferentStairs(access,
										pos.east(), state))) {
							break l4;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					if (aborted) {
						throw null;
					}
					f4 = 0.5F;
					k = (int) ((long) -725730381 ^ -725730381);
					if (aborted) {
						throw null;
					}
					break l1;
				}
				try {
					if ((neighborFacing != Direction.EAST)
							|| (!isDifferentStairs(access,
									pos.west(), state))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				f3 = 0.5F;
				k = (int) ((long) -1369021970 ^ -1369021970);
				if (aborted) {
					throw null;
				}
			} else if (facing == Direction.NORTH) {
				BlockState neighbor = access.getBlockState(
						pos.north());
				Block neighborBlock = neighbor.getBlock();
				try {
					if ((!isStairs(neighborBlock))
							|| (half != neighbor
									.getValue(halfProperty))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				Direction neighborFacing = (Direction) neighbor
						.getValue(shapeProperty);
				l5: {
					try {
						if ((neighborFacing != Direction.WEST)
								|| (!isDifferentStairs(access,
										pos.east(), state))) {
							break l5;
						}
					} catch (FlowException e) {
						throw passThrough(e);
					}
					if (aborted) {
						throw null;
					}
					f4 = 0.5F;
					k = (int) ((long) 785868017 ^ 785868017);
					if (aborted) {
						throw null;
					}
					break l1;
				}
				try {
					if ((neighborFacing != Direction.EAST)
							|| (!isDifferentStairs(access,
									pos.west(), state))) {
						break l1;
					}
				} catch (FlowException e) {
					throw passThrough(e);
				}
				if (aborted) {
					throw null;
				}
				f3 = 0.5F;
				k = (int) ((long) 1953287846 ^ 1953287846);
			}
		}
		setBlockBounds(f3, f1, f5, f4, f2, f6);
		return k != 0;
	}

	/**
	 * Runs the neighbour-change handler with the model state and AIR as the changed block before
	 * handing the add event to the model block.
	 */
	@Override
	public strictfp void onBlockAdded(World world,
			BlockPos pos, BlockState state) {
		onNeighborChange(world, pos, blockState,
				Blocks.AIR);
		delegate.onBlockAdded(world, pos, blockState);
	}

	/**
	 * Traces up to eight sub-cubes and keeps the hit farthest from end, the one nearest the start.
	 * Because d starts at 0 and the test is strict, a hit exactly at end is never chosen, and null
	 * is returned when no sub-cube is hit.
	 */
	@Override
	public strictfp HitResult collisionRayTrace(World world,
			BlockPos pos, Vec3 start,
			Vec3 end) {
		long l = cipherKey
				^ (0x2550cf3b8e4e3eaL ^ 0x255125f3eb2d971L);
		HitResult[] results = new HitResult[(int) ((long) 1715336491 ^ 1715336483)];
		BlockState state = world.getBlockState(pos);
		int i = ((Direction) state
				.getValue(shapeProperty)).getHorizontalIndex();
		int j;
		try {
			if (state.getValue(
					halfProperty) == Half.TOP) {
				j = (int) ((long) 1526975004 ^ 1526975005);
				if (aborted) {
					throw null;
				}
			} else {
				j = (int) ((long) -1946851221 ^ -1946851221);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		int k = j;
		int[][] masks;
		int i1;
		try {
			masks = connectionMasks;
			// Top stairs add 4 to the row, moving to rows 4 to 7. For example, a bottom stair with
			// horizontal index 2 uses row 2, {6, 7}, and skips the two upper sub-cubes with z 0.5
			// to 1. The sum must stay within 0 to 7.
			if (k != 0) {
				i1 = (int) ((long) 1810659672 ^ 1810659676);
				if (aborted) {
					throw null;
				}
			} else {
				i1 = (int) ((long) -1820044169 ^ -1820044169);
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
		// corners listed in the mask are left out of the trace
		int[] skipped = masks[(i + i1)];
		// enabled and cornerIndex are the fields setBoundsForState reads to shrink the bounds to
		// the current sub-cube.
		enabled = ((int) ((long) -1106213465 ^ -1106213466) != 0);
		int i2 = (int) ((long) -1283368318 ^ -1283368318);
		if (aborted) {
			throw null;
		}
		for (; i2 < (int) ((long) 1846382737 ^ 1846382745); i2++) {
			try {
				cornerIndex = i2;
				// Arrays.binarySearch gives a correct answer only on sorted input, which is why
				// each mask row is stored in ascending order.
				if (Arrays.binarySearch(skipped, i2) >= 0) {
					continue;
				}
				results[i2] = super.collisionRayTrace(world, pos, start, end);
			} catch (FlowException e) {
				throw passThrough(e);
			}
			if (aborted) {
				throw null;
			}
		}
		int[] skippedCopy = skipped;
		int length = skipped.length;
		int i3 = (int) ((long) 703174992 ^ 703174992);
		if (aborted) {
			throw null;
		}
		for (; i3 < length; i3++) {
			results[skippedCopy[i3]] = null;
		}
		HitResult best = null;
		double d = 0.0;
		HitResult[] candidates = results;
		int length1 = results.length;
		int i4 = (int) ((long) 564380692 ^ 564380692);
		if (aborted) {
			throw null;
		}
		while (true) {
			try {
				if (i4 >= length1) {
					return best;
				}
			} catch (FlowException e) {
				throw passThrough(e);
			}
			HitResult candidate = candidates[i4];
			if (candidate != null) {
				double distance = candidate.hitVec.squareDistanceTo(end);
				if (distance > d) {
					best = candidate;
					d = distance;
				}
			}
			i4++;
		}
	}

	@Override
	public strictfp float getExplosionResistance(Entity entity) {
		return delegate.getExplosionResistance(entity);
	}

	/**
	 * The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown without
	 * being declared; the RuntimeException return type only lets callers write `throw
	 * rethrow$(x)`.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
