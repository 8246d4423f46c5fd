/*
 * A structure piece that is created inside a bounding box, fills that box with blocks and then
 * attaches further pieces. create builds the box from a position, a facing and fixed extents. It
 * returns null when canPlace rejects the box or when StructurePiece.find reports a piece in the
 * list for it; otherwise it returns a Structure holding that box and facing. generate fills fixed
 * regions of the box through tryPlace and a grid of placeBlock calls, and addChildren passes an
 * offset chosen by facing and two random flags to place and placeAll. When the static failsafe
 * flag is set, these paths stop by throwing a NullPointerException.
 */
package __;

import common.FlowException;
import common.FlowState;

import java.util.List;
import java.util.Random;
import game.StructurePiece;
import pieces.Pieces$Piece;
import game.Direction;
import game.World;
import game.Blocks;
import common.Bootstrap2;
import pieces.Pieces$RootPiece;

public final class Structure extends Pieces$Piece {
	

	/**
	 * Computed once when the class loads, from Bootstrap2.combine keyed with this class and then
	 * passed through update; each method below XORs it with its own constant into a local value.
	 */
	private transient static long seed = Bootstrap2.combine(0x9ECD39664DA39AB3L ^ 0xCF87479723430975L, 0xE7C348B596CA5F84L ^ 0x9C7CD0B0018F251EL, Structure.class).update(0xCEC8EACF3A7B6559L ^ 0xCEC8495EE9E13E27L);
	/**
	 * Public and mutable, and false by default; while it is true, each `throw null` guard in
	 * create, generate and addChildren throws NullPointerException.
	 */
	public transient static boolean failsafe;
	
	
	/**
	 * Assigns neither facing nor boundingBox; only the four-argument constructor sets them.
	 */
	public Structure() {
	}

	
	/**
	 * Passes size to the Pieces$Piece constructor, then stores the facing and the box that create
	 * has already checked.
	 */
	public Structure(final int size, final Random rng, final BoundingBox context, final Direction type) {
		super(size);
		this.facing = type;
		this.boundingBox = context;
	}
	
	
	/**
	 * size, height and elevation are the anchor position given to BoundingBox.create, type is the
	 * facing, and tab becomes the piece size; null means the piece cannot go here, so callers must
	 * check the result before adding it.
	 */
	public static final strictfp Structure create(final List dna, final Random rng, int size, int height, int elevation, final Direction type, int tab) {  
		final long seed = Structure.seed ^ (0xD7E269223AED054BL ^ 0xD7E246A98B98A83CL);	
		// The six fixed integers after the position set the box's offsets and extents, laid out
		// according to type; the regions filled in generate use the same local coordinates, so
		// resizing the box here changes what they cover.
		final BoundingBox context = BoundingBox.create(size, height, elevation, (int)(137139099 ^ -137139098), (int)(-1302107529 ^ -1302107529), (int)(-2036664089 ^ -2036664089), (int)(-2065856482 ^ -2065856489), (int)(2083241948 ^ 2083241947), (int)(247524253 ^ 247524244), type);
 		try {
 			// canPlace runs first, so the list is searched only for a box that already passes that
 			// test.
 			if (!canPlace(context)) {
 				return null;
 			}
			// Any non-null result from find rejects the placement, which keeps a new piece from
			// being added where the list already reports one for this box.
			if (StructurePiece.find(dna, context) != null) {
 				return null;
 			}
 			// The guards run before and after construction, so a set flag stops create before it
 			// can return a piece.
 			if (Structure.failsafe) { throw null; }
 			final Structure structure = new Structure(tab, rng, context, type);
 			if (Structure.failsafe) { throw null; }
 			return structure;
 		}
 		catch (final FlowException exception) {
 			// wrapException hands back the same object, so the FlowException reaches the
 			// caller unchanged.
 			throw Structure.wrapException(exception);
 		}
 	}

	
	/**
	 * Returns a fixed result, whatever tryPlace and placeBlock do, and draws nothing from rng.
	 */
	@Override
	public strictfp boolean generate(final World template, final Random rng, final BoundingBox context) {
		final long seed = Structure.seed ^ (0x82E148FAB18471F9L ^ 0x82E16C11469ED4ECL);		
		// Read only by the inner loop condition below.
		final String[] name = FlowState.current();
		
 		// Each call gives six local coordinates of a region, then a pair of block values and a
 		// fixed flag; all calls share the same box and run in this order, so reordering them can
 		// change which block ends up where regions overlap.
 		tryPlace(template, context, (int)(132765950 ^ 132765950), (int)(571622904 ^ 571622904), (int)(733849414 ^ 733849414), (int)(-2012972357 ^ -2012972365), (int)(51656288 ^ 51656289), (int)(-789733762 ^ -789733770), Blocks.primary.value(), Blocks.primary.value(), (int)(2088587447 ^ 2088587447) != 0);
		// Every call passes the same block value twice, and the regions switch between
		// Blocks.primary, Blocks.secondary and Blocks.nether.
		tryPlace(template, context, (int)(1911864646 ^ 1911864646), (int)(-1586732619 ^ -1586732617), (int)(-241235934 ^ -241235934), (int)(-1694253737 ^ -1694253729), (int)(1533448501 ^ 1533448496), (int)(-2070857605 ^ -2070857613), Blocks.secondary.value(), Blocks.secondary.value(), (int)(-987046099 ^ -987046099) != 0);
		tryPlace(template, context, (int)(1666599716 ^ 1666599716), (int)(1237575620 ^ 1237575618), (int)(-1095410358 ^ -1095410358), (int)(1229076966 ^ 1229076974), (int)(-2018640500 ^ -2018640502), (int)(-1188302332 ^ -1188302335), Blocks.primary.value(), Blocks.primary.value(), (int)(2357529 ^ 2357529) != 0);
		tryPlace(template, context, (int)(-826578223 ^ -826578223), (int)(1059171425 ^ 1059171427), (int)(73573127 ^ 73573127), (int)(525751761 ^ 525751763), (int)(-1577944315 ^ -1577944320), (int)(-801476771 ^ -801476771), Blocks.primary.value(), Blocks.primary.value(), (int)(-2030103390 ^ -2030103390) != 0);
		tryPlace(template, context, (int)(1579767561 ^ 1579767567), (int)(-392985950 ^ -392985952), (int)(1370814323 ^ 1370814323), (int)(524384554 ^ 524384546), (int)(1037001224 ^ 1037001229), (int)(1637361397 ^ 1637361397), Blocks.primary.value(), Blocks.primary.value(), (int)(708902728 ^ 708902728) != 0);
		tryPlace(template, context, (int)(-1509152403 ^ -1509152404), (int)(-1278469170 ^ -1278469171), (int)(-635018519 ^ -635018519), (int)(-1891861685 ^ -1891861686), (int)(689075310 ^ 689075306), (int)(960509836 ^ 960509836), Blocks.nether.value(), Blocks.nether.value(), (int)(-361704673 ^ -361704673) != 0);
		tryPlace(template, context, (int)(1985746411 ^ 1985746412), (int)(-1460649498 ^ -1460649499), (int)(1159963123 ^ 1159963123), (int)(311472578 ^ 311472581), (int)(-391608269 ^ -391608265), (int)(386085128 ^ 386085128), Blocks.nether.value(), Blocks.nether.value(), (int)(-806026748 ^ -806026748) != 0);
		tryPlace(template, context, (int)(1636739002 ^ 1636739002), (int)(-473391237 ^ -473391239), (int)(287561585 ^ 287561589), (int)(-97110750 ^ -97110742), (int)(-765307789 ^ -765307791), (int)(880724537 ^ 880724529), Blocks.primary.value(), Blocks.primary.value(), (int)(1540111459 ^ 1540111459) != 0);
		tryPlace(template, context, (int)(-1490989989 ^ -1490989990), (int)(-1308337886 ^ -1308337885), (int)(-1872349562 ^ -1872349566), (int)(1225370622 ^ 1225370620), (int)(1577248897 ^ 1577248899), (int)(809017143 ^ 809017139), Blocks.secondary.value(), Blocks.secondary.value(), (int)(1732334566 ^ 1732334566) != 0);
		tryPlace(template, context, (int)(1794450134 ^ 1794450128), (int)(-629716427 ^ -629716428), (int)(1548677920 ^ 1548677924), (int)(203786411 ^ 203786412), (int)(-66191170 ^ -66191172), (int)(-831368703 ^ -831368699), Blocks.secondary.value(), Blocks.secondary.value(), (int)(-1794386992 ^ -1794386992) != 0);
		tryPlace(template, context, (int)(1704061213 ^ 1704061213), (int)(-326277886 ^ -326277887), (int)(1268377492 ^ 1268377500), (int)(-528926800 ^ -528926792), (int)(-169836841 ^ -169836844), (int)(1308720744 ^ 1308720736), Blocks.nether.value(), Blocks.nether.value(), (int)(-55847792 ^ -55847792) != 0);
		tryPlace(template, context, (int)(966245119 ^ 966245119), (int)(-1035229984 ^ -1035229981), (int)(1108063529 ^ 1108063535), (int)(-503571321 ^ -503571321), (int)(-1171992851 ^ -1171992850), (int)(827562027 ^ 827562028), Blocks.nether.value(), Blocks.nether.value(), (int)(-2117601058 ^ -2117601058) != 0);
		tryPlace(template, context, (int)(565949874 ^ 565949882), (int)(-605006110 ^ -605006111), (int)(735147237 ^ 735147235), (int)(-1368076713 ^ -1368076705), (int)(-419965270 ^ -419965271), (int)(1564254215 ^ 1564254208), Blocks.nether.value(), Blocks.nether.value(), (int)(-116996727 ^ -116996727) != 0);
		tryPlace(template, context, (int)(84402794 ^ 84402794), (int)(-1609357619 ^ -1609357618), (int)(-58107650 ^ -58107654), (int)(1292811174 ^ 1292811174), (int)(-979204936 ^ -979204931), (int)(36735618 ^ 36735623), Blocks.primary.value(), Blocks.primary.value(), (int)(-641108383 ^ -641108383) != 0);
		tryPlace(template, context, (int)(-1923629931 ^ -1923629923), (int)(-143321519 ^ -143321518), (int)(-378477006 ^ -378477002), (int)(1200406571 ^ 1200406563), (int)(-131666513 ^ -131666518), (int)(608731968 ^ 608731973), Blocks.primary.value(), Blocks.primary.value(), (int)(-905579519 ^ -905579519) != 0);
		tryPlace(template, context, (int)(511516672 ^ 511516673), (int)(260070352 ^ 260070355), (int)(-1147980211 ^ -1147980216), (int)(-1763564595 ^ -1763564593), (int)(1307513238 ^ 1307513235), (int)(1447866895 ^ 1447866890), Blocks.primary.value(), Blocks.primary.value(), (int)(560041708 ^ 560041708) != 0);
		tryPlace(template, context, (int)(777020428 ^ 777020426), (int)(-600722183 ^ -600722182), (int)(-1657884955 ^ -1657884960), (int)(376665112 ^ 376665119), (int)(-1095160497 ^ -1095160502), (int)(569664249 ^ 569664252), Blocks.primary.value(), Blocks.primary.value(), (int)(749646557 ^ 749646557) != 0);
		tryPlace(template, context, (int)(901416609 ^ 901416608), (int)(2019674763 ^ 2019674767), (int)(117053279 ^ 117053274), (int)(1871683661 ^ 1871683660), (int)(1072239831 ^ 1072239826), (int)(-1032556992 ^ -1032556987), Blocks.nether.value(), Blocks.nether.value(), (int)(-1876859247 ^ -1876859247) != 0);
		tryPlace(template, context, (int)(-17316172 ^ -17316173), (int)(-939342385 ^ -939342389), (int)(-1973789711 ^ -1973789708), (int)(334248349 ^ 334248346), (int)(619250806 ^ 619250803), (int)(-1158909519 ^ -1158909516), Blocks.nether.value(), Blocks.nether.value(), (int)(-770509448 ^ -770509448) != 0);

		
		// the row only ends while the name table is null; otherwise it keeps counting without placing
		for (int c = (int)(404356695 ^ 404356695); c <= (int)(833123997 ^ 833123992); ++c) {
			// Checked once per outer pass, before that pass places anything.
			if (Structure.failsafe) { throw null; }
			for (int d = (int)(-1928473618 ^ -1928473618); d <= (int)(1293028898 ^ 1293028906) || name != null; ++d) {
				// Keeps placeBlock inside the fixed bound, so inner passes beyond it place
				// nothing.
				if (d <= (int)(1293028898 ^ 1293028906)) {
					// d varies the first coordinate and c the third while the middle one stays
					// fixed, so the two loops lay a flat grid of Blocks.primary within the box.
					placeBlock(template, Blocks.primary.value(), d, (int)(-307759356 ^ 307759355), c, context);
				}
			}
		}
		
		return (int)(637375793 ^ 637375792) != 0;
	}
		
	
	/**
	 * Draws exactly two values from rng, in a fixed order, so a seeded Random yields the same
	 * children on each run; both calls cast chunk to Pieces$RootPiece and throw ClassCastException
	 * for any other kind of piece.
	 */
	@Override
	public strictfp void addChildren(final StructurePiece chunk, final List dna, final Random rng) {
		final long seed = Structure.seed ^ (0xF0519651EB2D5D46L ^ 0xF051B821FFD23ABCL);
		
		// Default offset, kept for every facing other than WEST and NORTH.
		int x2 = (int)(-311883823 ^ -311883824);
		
		// WEST and NORTH get the same alternative offset, so place and placeAll start from a
		// different position for those two facings.
		if (this.facing == Direction.WEST) {
			x2 = (int)(2099736863 ^ 2099736858);
		} else if (this.facing == Direction.NORTH) {
			if (Structure.failsafe) { throw null; }
			x2 = (int)(2099736863 ^ 2099736858);
		}
		
		// nextInt(n) returns 0 to n - 1, so the flag is false only when the draw is 0, a chance of
		// 1 in n.
		final boolean first = rng.nextInt((int)(-10027969 ^ -10027977)) > 0;
		if (first && Structure.failsafe) { throw null; }
		place((Pieces$RootPiece)chunk, dna, rng, (int)(-631050497 ^ -631050497), x2, first);
		// Drawn after place has run, so any rng draws inside place shift the value seen here.
		final boolean second = rng.nextInt((int)(-27534119 ^ -27534127)) > 0;
		if (second && Structure.failsafe) { throw null; }
		placeAll((Pieces$RootPiece)chunk, dna, rng, (int)(1925629732 ^ 1925629732), x2, second);
	}
	
	
	/**
	 * Returns its argument unchanged; create rethrows that same FlowException.
	 */
	private static final strictfp FlowException wrapException(final FlowException exception) {
		return exception;
	}
	
}
