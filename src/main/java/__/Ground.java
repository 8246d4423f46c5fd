package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import game.Biome;
import game.BiomeSource;
import world.BlockPos;

public final class Ground extends BiomeSource {

  private transient float weight;

  private static transient long xorKey = Bootstrap2.combine(
      0xdb972aeda53c6f1L ^ 0xbd9455d2da7a723eL,
      0xd157740d1de5231aL ^ 0x1af66fbec80f4befL, MethodHandles.lookup().lookupClass()).update(0x9fbc10bffeba5665L
      ^ 0x9fbcccc2eb7bf296L);

  private transient Biome block;

  public static transient boolean disabled;

  private static final strictfp FlowException passThrough(final FlowException e) {
    return e;
  }

  public Ground(Biome block, float weight) {
    this.block = block;
    this.weight = weight;
  }

  @Override
  public strictfp boolean areBiomesViable(int originX, int originY, int originZ, List biomeBlocks) {
    return biomeBlocks.contains(block);
  }

  @Override
  public strictfp Biome getBiome(BlockPos point) {
    return block;
  }

  @Override
  public strictfp Biome[] generate(Biome[] inputBlocks, int originX, int originY, int originZ, int radius,
      boolean flag) {
    return generate(inputBlocks, originX, originY, originZ, radius);
  }

  @Override
  public strictfp Biome[] carve(Biome[] inputBlocks, int originX, int originY, int originZ, int radius) {
    long tmp = xorKey ^ (0x348442f43fd1c330L ^ 0x34847f40b696d3d9L);
    String[] registryNames = FlowState.current();
    Biome[] blocks = inputBlocks;

    int requiredLength = originZ * radius;

    // with registry names present, the given array is filled as it is
    if (registryNames == null) {
      if (blocks != null && Ground.disabled) throw null;
      if (blocks == null || blocks.length < requiredLength) {
        blocks = new Biome[requiredLength];
        if (Ground.disabled) throw null;
      }
    }

    Arrays.fill(blocks, 0, requiredLength, this.block);

    return blocks;
  }

  @Override
  public strictfp BlockPos locate(int originX, int originY, int originZ, List biomeBlocks,
      Random random) {
    long tmp = xorKey ^ (0xc6ff8b6c63409e73L ^ 0xc6ff8dc7eb206491L);
    if (biomeBlocks.contains(block)) {
      BlockPos point = new BlockPos(originX - originZ + random.nextInt(originZ * 2 + 1),
          0, originY - originZ +
          random.nextInt(originZ * 2 + 1));
      if (Ground.disabled) throw null;
      return point;
    }
    return null;
  }

  @Override
  public strictfp Biome[] generate(Biome[] inputBlocks, int originX, int originY, int centerX, int centerY) {
    long keyStack = xorKey ^ (0xb9c923926c31dce3L ^ 0xb9c97243d34bbf4bL);
    String[] context = FlowState.current();
    Biome[] blocks = inputBlocks;

    int requiredLength = centerX * centerY;

    // with registry names present, the given array is filled as it is
    if (context == null) {
      if (blocks != null && Ground.disabled) throw null;
      if (blocks == null || blocks.length < requiredLength) {
        blocks = new Biome[requiredLength];
        if (Ground.disabled) throw null;
      }
    }

    Arrays.fill(blocks, 0, requiredLength, this.block);
    return blocks;
  }

  @Override
  public strictfp float[] generate(float[] weights, int originX, int originY, int width, int height) {
    long tmp = xorKey ^ (0x6465a1167726e65fL ^ 0x64659b11cec365b2L);

    if (weights == null) {
      weights = new float[width * height];
    } else if (weights.length < width * height) {
      if (Ground.disabled) throw null;
      weights = new float[width * height];
    }
    Arrays.fill(weights, 0, width * height, weight);
    return weights;
  }
}
