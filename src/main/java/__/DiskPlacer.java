/*
 * Grows a tree-like structure from a base position: a vertical log axis, scattered points each
 * topped by a stack of leaf disks, and log lines joining those points back to the axis. generate
 * checks the ground and vertical clearance, then runs scatter, fillColumns, placeAxes and refine
 * in that order. scatter fills the shared points list and axisHeight, which the later steps read.
 * The world, center, random source and diameter are kept in fields between these calls, and
 * diameter stays set after a call.
 */
package __;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;
import game.World;
import world.BlockPos;
import game.BlockState;
import game.AbstractTreeGenerator;
import game.Block;
import game.Blocks;
import game.LogBlock;
import game.Material;
import client.LeavesBlock;

public final strictfp class DiskPlacer extends AbstractTreeGenerator {
  private transient Random random;

  private transient World world;

  private transient BlockPos center = BlockPos.ORIGIN;

  transient double spreadFactor = 0.381;

  /**
   * Multiplies the horizontal distance of scattered points from the axis.
   */
  transient double scale = 1.0;

  /**
   * Bound for the random part of diameter: generate draws 5 plus 0..maxDiameter-1, so 5 to 16 by
   * default.
   */
  transient int maxDiameter = 12;

  /**
   * Overall height span in blocks; zero makes generate pick one, and checkCenter may shrink it to
   * the first blocked step.
   */
  transient int diameter;

  /**
   * Raises the number of points per level, growing with the square of density times diameter.
   */
  transient double density = 1.0;

  /**
   * Share of diameter used as the axis height.
   */
  transient double fraction = 0.618;

  /**
   * Number of leaf disks stacked on each point; also sets the level where scattering starts
   * (diameter - layers).
   */
  transient int layers = 4;

  /**
   * A value of 2 makes placeAxes lay a 2x2 trunk instead of one column.
   */
  transient int tilt = 1;

  /**
   * PlacedPoint entries filled by scatter and read by fillColumns and refine; the raw list is why
   * entries are cast back.
   */
  transient List points;

  transient int axisHeight;

  public DiskPlacer(boolean enabled) {
    super(enabled);
  }

  /**
   * A cell is inside when (|dx|+0.5)² + (|dz|+0.5)² is within radius², and only air or leaves are
   * replaced; radius 2 gives a five-block plus, radius 3 a 5x5 square without its corners.
   */
  void fillLayer(final BlockPos point, final float radius, final BlockState state) {
    final int extent = (int) (radius + 0.618);
    for (int dx = -extent; dx <= extent; dx++) {
      for (int dz = -extent; dz <= extent; dz++) {
        if (Math.pow(Math.abs(dx) + 0.5, 2) + Math.pow(Math.abs(dz) + 0.5, 2) <= radius * radius) {
          final BlockPos pos = point.offset(dx, 0, dz);
          final Material material = world.getBlockState(pos).getStatus().getMaterial();
          if (material == Material.AIR || material == Material.LEAVES) {
            place(world, pos, state);
          }
        }
      }
    }
  }

  /**
   * Starting diameter - layers above center and moving down one level while the level is
   * non-negative, it tries divisions random spots per level and keeps a candidate only if its leaf
   * column and its line back to the axis are both clear.
   */
  void scatter() {
    // Example: diameter 10 gives (int)(10 * 0.618) = 6; the cap keeps the axis below the full
    // span.
    axisHeight = (int) (diameter * fraction);
    if (axisHeight >= diameter) {
      axisHeight = diameter - 1;
    }
    // At least 1 point per level; diameter 13 at density 1 gives (int)(1.382 + 1) = 2, diameter 10
    // gives (int)(1.382 + 0.59) = 1.
    final int divisions =
        (int) (1.382 + Math.pow(density * diameter / 13, 2)) < 1
            ? 1
            : (int) (1.382 + Math.pow(density * diameter / 13, 2));
    final int axisTopY = center.getY() + axisHeight;
    int currentY = diameter - layers;
    points = Lists.newArrayList();
    // The top point is kept without any clearance test and joins the axis at its top.
    points.add(new PlacedPoint(center.above(currentY), axisTopY));
    boolean checkBound = true;
    // checkBound makes the currentY >= 0 test run only at the start of each level, after the
    // decrement.
    while (true) {
      if (checkBound == true) {
        if (!(currentY >= 0)) {
          break;
        }
        checkBound = false;
      }
      final float radius = radiusAt(currentY);
      // Levels in the lowest 30% of diameter get -1 and are skipped.
      if (radius < 0) {
        currentY--;
        checkBound = true;
        continue;
      }
      int i = 0;
      while (i < divisions) {
        // Distance from the axis is 0.328 to 1.328 times the level radius, times scale; the angle
        // covers a full turn.
        final double offsetRadius = scale * radius * (0.328 + random.nextFloat());
        final double angle = 2 * random.nextFloat() * Math.PI;
        final double offsetX = 0.5 + offsetRadius * Math.sin(angle);
        final double offsetZ = 0.5 + offsetRadius * Math.cos(angle);
        final BlockPos candidate = center.add(offsetX, currentY - 1, offsetZ);

        // A candidate needs layers clear blocks above it for its leaf column.
        if (firstBlockedStep(candidate, candidate.above(layers)) == -1) {
          final int dx = center.getX() - candidate.getX();
          final int dz = center.getZ() - candidate.getZ();
          final int distanceSq = dx * dx + dz * dz;
          final double candidateY = candidate.getY();
          // The join point drops by spreadFactor per unit of horizontal distance from the axis. It
          // is capped at center Y + axisHeight.
          double joinY = candidateY - Math.sqrt(distanceSq) * spreadFactor;
          // Example: a candidate 3 blocks from the axis at Y 69 gives 69 - 3 * 0.381 = 67.857,
          // truncated to 67.
          final int cappedJoinY = (int) (joinY > axisTopY ? axisTopY : joinY);
          final BlockPos joinPoint = new BlockPos(center.getX(), cappedJoinY, center.getZ());
          // The branch from the join point to the candidate must also be clear, or the candidate
          // is dropped.
          if (firstBlockedStep(joinPoint, candidate) == -1) {
            // The join Y is stored as the point's order and read back in refine.
            points.add(new PlacedPoint(candidate, joinPoint.getY()));
          }
        }

        i++;
      }
      currentY--;
      checkBound = true;
    }
  }

  /**
   * With tilt 2, three more columns to the east, south-east and south join the first to form a 2x2
   * trunk.
   */
  void placeAxes() {
    BlockPos bottom = center;
    BlockPos top = center.above(axisHeight);
    final Block log = Blocks.LOG;
    walkLine(bottom, top, log);

    if (tilt == 2) {
      final BlockPos eastBot = center.east();
      final BlockPos upperEast = top.east();
      walkLine(eastBot, upperEast, log);

      final BlockPos eastSouthBot = eastBot.south();
      final BlockPos upperEastSouth = upperEast.south();
      walkLine(eastSouthBot, upperEastSouth, log);

      final BlockPos southBot = center.south();
      final BlockPos upperSouth = top.south();
      walkLine(southBot, upperSouth, log);
    }
  }

  /**
   * True when offset is at least 20% of diameter; refine skips joins lower than that.
   */
  boolean inRange(final int offset) {
    return !(offset < diameter * 0.2);
  }

  /**
   * With R = diameter/2 and r = R - offset it returns sqrt(R² - r²)/2, R/2 when r is 0, 0 when |r|
   * reaches R, and -1 below 30% of diameter. Example: diameter 10, offset 6 gives R 5, r -1,
   * sqrt(24)/2 ≈ 2.45.
   */
  float radiusAt(final int offset) {
    float result = 0;
    if (offset < diameter * 0.3f) {
      result = -1;
    } else {
      final float radius = (float) diameter / 2;
      final float r = radius - offset;
      result = MathUtil.sqrt(radius * radius - r * r);
      if (r == 0) {
        result = radius;
      } else if (Math.abs(r) >= radius) {
        result = 0;
      }
      result = result * 0.5f;
    }
    return result;
  }

  /**
   * 2 for the bottom and top layer, 3 between, -1 outside 0..layers-1; 4 layers give 2, 3, 3, 2.
   */
  float layerRadius(final int layer) {
    float radius = -1;
    if (layer >= 0) {
      if (layer < layers) {
        radius = 2;
        if (layer != 0) {
          if (layer != layers - 1) {
            radius = 3;
          } else {
            radius = 2;
          }
        }
      }
    }
    return radius;
  }

  /**
   * Draws a log line from each point's join point to the point, skipping points that sit on their
   * join point and joins that inRange rejects.
   */
  void refine() {
    for (final Object entry : points) {
      final PlacedPoint point = (PlacedPoint) entry;
      final int joinY = point.getOrder();
      final BlockPos joinPoint = new BlockPos(center.getX(), joinY, center.getZ());
      if (!joinPoint.equals(point)
          && inRange(joinY - center.getY()) == true) {
        walkLine(joinPoint, point, Blocks.LOG);
      }
    }
  }

  void fillColumns() {
    for (final Object entry : points) {
      final PlacedPoint point = (PlacedPoint) entry;
      fillColumn(point);
    }
  }

  void fillColumn(final BlockPos point) {
    int layer = 0;
    while (layer < layers) {
      final BlockPos current = point.above(layer);
      final float radius = layerRadius(layer);
      fillLayer(current, radius, Blocks.LEAVES.getDefaultState().with(LeavesBlock.CHECK_DECAY, false));
      layer++;
    }
  }

  /**
   * Largest absolute component; z wins only when strictly largest, then y over x, so (3, 3, 3)
   * returns x's 3.
   */
  private int maxAxis(final BlockPos delta) {
    final int dx = Math.abs(delta.getX());
    final int dy = Math.abs(delta.getY());
    final int dz = Math.abs(delta.getZ());
    if ((dz > dx) && (dz > dy)) {
      return dz;
    }
    if (dy > dx) {
      return dy;
    }
    return dx;
  }

  /**
   * Places block at steps + 1 evenly spaced positions, where steps is the longest axis span, so
   * each step moves at most one block per axis; the 0.5 offsets sample block centres.
   */
  void walkLine(final BlockPos endpointOne, final BlockPos endpointTwo, final Block block) {
    final BlockPos offset = endpointTwo.offset(-endpointOne.getX(), -endpointOne.getY(), -endpointOne.getZ());
    final int steps = maxAxis(offset);
    final float stepX = (float) offset.getX() / steps;
    final float stepY = (float) offset.getY() / steps;
    final float stepZ = (float) offset.getZ() / steps;
    for (int i = 0; i <= steps; i++) {
      final BlockPos pos = endpointOne.add(0.5f + i * stepX, 0.5f + i * stepY, 0.5f + i * stepZ);
      final LogBlock.Axis axis = edgeType(endpointOne, pos);
      place(world, pos, block.getDefaultState().with(LogBlock.LOG_AXIS, axis));
    }
  }

  /**
   * Displacement is measured from the line start, not the previous block; Y with no horizontal
   * offset, X when x is at least z, else Z.
   */
  private LogBlock.Axis edgeType(final BlockPos start, final BlockPos end) {
    LogBlock.Axis axis = LogBlock.Axis.Y;
    final int dx = Math.abs(end.getX() - start.getX());
    final int dz = Math.abs(end.getZ() - start.getZ());
    final int max = Math.max(dx, dz);
    if (max > 0) {
      if (dx == max) {
        axis = LogBlock.Axis.X;
      } else {
        axis = LogBlock.Axis.Z;
      }
    }
    return axis;
  }

  // Returns the step index of the first blocked position, or -1 if the whole line is clear.
  int firstBlockedStep(final BlockPos startPoint, final BlockPos endingPoint) {
    // Samples the same positions as walkLine; a position is blocked when checkStatus rejects its
    // block. Equal endpoints give 0 steps and return -1 unchecked.
    final BlockPos offset = endingPoint.offset(-startPoint.getX(), -startPoint.getY(), -startPoint.getZ());
    final int steps = maxAxis(offset);
    final float stepX = (float) offset.getX() / steps;
    final float stepY = (float) offset.getY() / steps;
    final float stepZ = (float) offset.getZ() / steps;
    if (steps != 0) {
      for (int i = 0; i <= steps; i++) {
        final BlockPos pos = startPoint.add(0.5f + i * stepX, 0.5f + i * stepY, 0.5f + i * stepZ);
        final boolean clear = checkStatus(world.getBlockState(pos).getStatus());
        if (clear == false) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * The own Random is seeded from one draw of the caller's; false means nothing was placed.
   */
  @Override public boolean generate(final World world, final Random random,
      final BlockPos position) {
    this.world = world;
    center = position;
    this.random = new Random(random.nextLong());
    // diameter is drawn only when zero, so a value set on an earlier call, including by
    // checkCenter, is kept.
    if (diameter == 0) {
      diameter = 5 + this.random.nextInt(maxDiameter);
    }

    if (!checkCenter()) {
      return false;
    }
    scatter();
    fillColumns();
    placeAxes();
    refine();

    return true;
  }

  public static boolean disabled;

  /**
   * Needs grass, dirt or farmland below center; a block in the column at step 6 or higher shrinks
   * diameter to that step, a lower one fails.
   */
  private boolean checkCenter() {
    final Block ground = world.getBlockState(center.down()).getStatus();

    if (ground != Blocks.GRASS && ground != Blocks.DIRT && ground != Blocks.FARMLAND) {
      return false;
    }
    final int blockedStep = firstBlockedStep(center, center.above(diameter - 1));
    if (blockedStep == -1) {
      return true;
    }
    if (blockedStep < 6) {
      return false;
    }
    diameter = blockedStep;
    return true;
  }

  /**
   * Sets layers to 5, which also moves scatter's start level one lower.
   */
  @Override public void reset() {
    layers = 5;
  }
}
