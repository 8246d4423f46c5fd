/*
 * Carves winding tunnels and single rooms into one chunk's block data. generate draws from the
 * inherited shared random how many start points a chunk gets and where they lie, then hands each
 * one to emit. emit walks a path step by step with its own Random, seeded from a long drawn from
 * the shared one. Each step moves the head along yaw and pitch and may split the path into two
 * narrow branches. It then clears an ellipsoid of the blocks that isConnected accepts, unless
 * water lies in the checked box. The fields random, range and worldObj are inherited from
 * CarverBase.
 */
package __;

import com.google.common.base.Objects;

import java.util.Random;
import game.World;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.ChunkData;
import game.Property;
import game.SandBlock;
import game.CarverBase;
import world.MutableBlockPos;

public final class ParticleSpawner extends CarverBase {
    @Override
    strictfp protected void generate(final World chunk, final int chunk_x, final int chunk_z, final int origin_x, final int origin_z, final ChunkData world) {
        // Three nested bounds skew the count low: nextInt(15)+1 gives 1..15, the middle draw plus
        // one gives 1..15, and the last draw gives 0..14, with small values most likely.
        int count = this.random.nextInt(this.random.nextInt(this.random.nextInt(15) + 1) + 1);

        // Only one chunk in seven keeps its count; the others carve nothing, though the three
        // draws above are still consumed.
        if (this.random.nextInt(7) != 0) {
            count = 0;
        }

        for (int tunnel = 0; tunnel < count; ++tunnel) {
            final double cx = chunk_x * 16 + this.random.nextInt(16);
            // Height is nextInt of a bound in 8..127, so it falls in 0..126 with low values most
            // likely.
            final double cy = this.random.nextInt(this.random.nextInt(120) + 8);
            final double cz = chunk_z * 16 + this.random.nextInt(16);
            int branches = 1;
            // One start in four first gets a room, and then one to four tunnels leave that same
            // point instead of one.
            if (this.random.nextInt(4) == 0) {
                this.emit(this.random.nextLong(), origin_x, origin_z, world, cx, cy, cz);
                branches += this.random.nextInt(4);
            }
            for (int branch = 0; branch < branches; ++branch) {
                final float angle1 = this.random.nextFloat() * 3.1415927f * 2.0f;
                // Pitch starts within ±0.25 radians, so tunnels begin close to level.
                float angle2 = (this.random.nextFloat() - 0.5f) * 2.0f / 8.0f;
                // Base radius is 0..3, and one tunnel in ten is widened by a factor in 1..4.
                float strength = this.random.nextFloat() * 2.0f + this.random.nextFloat();
                if (this.random.nextInt(10) == 0) {
                    strength *= this.random.nextFloat() * this.random.nextFloat() * 3.0f + 1.0f;
                }
                // A y0 and height of 0 make emit compute a full path length and start at step 0 as
                // a tunnel, not a room.
                this.emit(this.random.nextLong(), origin_x, origin_z, world, cx, cy, cz, strength, angle1, angle2, 0, 0, 1.0);
            }
        }
    }

    strictfp protected void emit(final long seed, final int origin_x, final int origin_z, final ChunkData world, final double cx, final double cy, final double cz) {
        // Room form: radius 1..7, y0 and height of -1 so emit picks the length and marks a room,
        // and half vertical scale for a flattened shape.
        this.emit(seed, origin_x, origin_z, world, cx, cy, cz, 1.0f + this.random.nextFloat() * 6.0f, 0.0f, 0.0f, -1, -1, 0.5);
    }

    strictfp protected void emit(final long seed, final int origin_x, final int origin_z, final ChunkData world, double cx, double cy, double cz, final float radius, float yaw, float pitch, int y0, int height, final double verticalScale) {
        // A private Random seeded from the passed long makes the path and its branches depend only
        // on that seed, not on later use of the shared generator.
        final Random random = new Random(seed);

        // Block coordinates of the center of the chunk being written; the range tests below
        // measure from here.
        final double centerX = origin_x * 16 + 8;
        final double centerZ = origin_z * 16 + 8;

        float yawDelta = 0.0f;
        float pitchDelta = 0.0f;

        if (height <= 0) {
            final int maxLength = this.range * 16 - 16;
            // Length is shortened by up to a quarter; for example range 8 gives maxLength 112 and
            // a length in 85..112.
            height = maxLength - random.nextInt(maxLength / 4);
        }

        // a start of -1 makes a single room in the middle of the path
        boolean isRoom = false;
        if (y0 == -1) {
            // Starting at the midpoint makes stepSin equal 1 on the first step, so a room gets its
            // full size of 1.5 + radius.
            y0 = height / 2;
            isRoom = true;
        }

        // The split step lies in the middle half of the path, for example 25..74 for a length of
        // 100.
        final int branchPoint = random.nextInt(height / 2) + height / 4;
        // One path in six keeps its pitch longer (0.92 decay instead of 0.7), so it climbs or
        // dives further.
        final boolean steep = random.nextInt(6) == 0;

        for (int y_it = y0; y_it < height; ++y_it) {
            final float stepSin = MathUtil.sin(y_it * 3.1415927f / height);
            // Radius swells from 1.5 at the ends to 1.5 + radius halfway; for example radius 2
            // gives 3.5 at the midpoint.
            final double particle_radius = 1.5 + stepSin * radius * 1.0f;
            final double particle_size = particle_radius * verticalScale;

            final float cosPitch = MathUtil.cos(pitch);
            final float sinPitch = MathUtil.sin(pitch);

            // The head moves one block along the current yaw and pitch before anything is carved.
            cx += MathUtil.cos(yaw) * cosPitch;
            cy += sinPitch;
            cz += MathUtil.sin(yaw) * cosPitch;

            if (steep) {
                pitch *= 0.92f;
            }
            else {
                pitch *= 0.7f;
            }

            // The deltas form a damped random walk, so the direction drifts smoothly rather than
            // jumping.
            pitch += pitchDelta * 0.1f;
            yaw += yawDelta * 0.1f;
            pitchDelta *= 0.9f;
            yawDelta *= 0.75f;
            pitchDelta += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 2.0f;
            yawDelta += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * 4.0f;

            // split into two smaller tunnels at the branch point
            if (!isRoom && y_it == branchPoint && radius > 1.0f && height > 0) {
                // Branches turn a quarter turn left and right, with a third of the pitch, and run
                // from this step to the same end. Their radius stays below 1.0, so they never
                // split again, and this path stops here.
                this.emit(random.nextLong(), origin_x, origin_z, world, cx, cy, cz, 0.5f + random.nextFloat() * 0.5f, yaw - 1.5707964f, pitch / 3.0f, y_it, height, 1.0);
                this.emit(random.nextLong(), origin_x, origin_z, world, cx, cy, cz, 0.5f + random.nextFloat() * 0.5f, yaw + 1.5707964f, pitch / 3.0f, y_it, height, 1.0);
                return;
            }

            // One tunnel step in four carves nothing, though the head has already moved.
            if (!isRoom && random.nextInt(4) == 0) {
                continue;
            }

            final double xDist = cx - centerX;
            final double zDist = cz - centerZ;
            final double stepsLeft = height - y_it;
            final double maxDistance = radius + 2.0f + 16.0f;

            // A rough reach test ends the path once the horizontal distance outgrows what the
            // remaining steps plus radius + 18 could close.
            if (xDist * xDist + zDist * zDist - stepsLeft * stepsLeft > maxDistance * maxDistance) {
                return;
            }
            // A head lying more than 16 + twice the radius from the center on either axis skips
            // this step without ending the path, since the path may still turn back.
            if (cx < centerX - 16.0 - particle_radius * 2.0) {
                continue;
            }
            if (cz < centerZ - 16.0 - particle_radius * 2.0) {
                continue;
            }
            if (cx > centerX + 16.0 + particle_radius * 2.0) {
                continue;
            }
            if (cz > centerZ + 16.0 + particle_radius * 2.0) {
                continue;
            }

            // These bounds form the ellipsoid's box in chunk-local coordinates, padded by one
            // block and then clamped to the 16-wide chunk and to heights 1..248.
            int minX = MathUtil.floor(cx - particle_radius) - origin_x * 16 - 1;
            int maxX = MathUtil.floor(cx + particle_radius) - origin_x * 16 + 1;
            int minY = MathUtil.floor(cy - particle_size) - 1;
            int maxY = MathUtil.floor(cy + particle_size) + 1;
            int minZ = MathUtil.floor(cz - particle_radius) - origin_z * 16 - 1;
            int maxZ = MathUtil.floor(cz + particle_radius) - origin_z * 16 + 1;

            if (minX < 0) {
                minX = 0;
            }

            if (maxX > 16) {
                maxX = 16;
            }

            if (minY < 1) {
                minY = 1;
            }

            if (maxY > 248) {
                maxY = 248;
            }

            if (minZ < 0) {
                minZ = 0;
            }

            if (maxZ > 16) {
                maxZ = 16;
            }

            // look for water in the hull of the area before carving
            boolean water = false;

            for (int x = minX; !water && x < maxX; ++x) {
                for (int z = minZ; !water && z < maxZ; ++z) {
                    for (int y = maxY + 1; !water && y >= minY - 1; --y) {
                        if (y < 256) {
                            final BlockState block1 = world.getBlockState(x, y, z);
                            if (block1.getBlock() == Blocks.WATER || block1.getBlock() == Blocks.FLOWING_WATER) {
                                water = true;
                            }
                            // For inner columns, jumping y to minY after the top check makes the
                            // next --y test only the bottom layer, so only the box's shell is
                            // fully scanned. The minY - 1 guard stops the jump from repeating
                            // forever.
                            if (y != minY - 1 && x != minX && x != maxX - 1 && z != minZ && z != maxZ - 1) {
                                y = minY;
                            }
                        }
                    }
                }
            }

            // Water found anywhere in the scan skips carving for this step only; the path keeps
            // going.
            if (!water) {
                final MutableBlockPos cursor = new MutableBlockPos();

                for (int x = minX; x < maxX; ++x) {
                    // Offsets are divided by the radius so the ellipsoid test becomes a
                    // unit-sphere test, and the +0.5 measures from block centers.
                    final double relX = (x + origin_x * 16 + 0.5 - cx) / particle_radius;

                    for (int z = minZ; z < maxZ; ++z) {
                        final double relZ = (z + origin_z * 16 + 0.5 - cz) / particle_radius;
                        boolean foundTop = false;

                        if (relX * relX + relZ * relZ < 1.0) {
                            // Walking down from the top means that once a grass or mycelium block
                            // is passed, foundTop also covers dirt exposed lower in the same
                            // column.
                            for (int y = maxY; y > minY; --y) {
                                final double relY = (y - 1 + 0.5 - cy) / particle_size;

                                // relY > -0.7 cuts off the lowest part of the ellipsoid, which
                                // gives a flatter floor.
                                if (relY > -0.7 && relX * relX + relY * relY + relZ * relZ < 1.0) {
                                    final BlockState block1 = world.getBlockState(x, y, z);
                                    // A null block above falls back to air.
                                    final BlockState block2 = Objects.firstNonNull(world.getBlockState(x, y + 1, z), Blocks.AIR.getState());

                                    if (block1.getBlock() == Blocks.GRASS || block1.getBlock() == Blocks.MYCELIUM) {
                                        foundTop = true;
                                    }

                                    if (this.isConnected(block1, block2)) {
                                        // Blocks with y below 11 become lava instead of air.
                                        if (y - 1 < 10) {
                                            world.setBlockState(x, y, z, Blocks.LAVA.getState());
                                        }
                                        else {
                                            world.setBlockState(x, y, z, Blocks.AIR.getState());
                                            // Sand left above a cleared block turns into
                                            // sandstone, red or plain to match its variant.
                                            if (block2.getBlock() == Blocks.SAND) {
                                                world.setBlockState(x, y + 1, z, block2.getProperty(SandBlock.VARIANT) == SandBlock.Type.RED_SAND ? Blocks.RED_SANDSTONE.getState() : Blocks.SANDSTONE.getState());
                                            }

                                            // restore the surface block when the top layer was carved away
                                            if (foundTop && world.getBlockState(x, y - 1, z).getBlock() == Blocks.DIRT) {
                                                // The biome is looked up by absolute column, with y
                                                // fixed at 0.
                                                cursor.set(x + origin_x * 16, 0, z + origin_z * 16);
                                                world.setBlockState(x, y - 1, z, this.worldObj.getBiome(cursor).topBlock.getBlock().getState());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A room carves one ellipsoid and ends; if water blocked that step, it keeps
                // moving and tries again on the next step.
                if (isRoom) {
                    return;
                }
            }
        }
    }

    protected strictfp boolean isConnected(final BlockState block1, final BlockState block2) {
        // Returns true for stone, dirt, grass, both hardened clays, both sandstones, mycelium and
        // snow layer. Sand or gravel counts only when the block above is not water material, and
        // anything else leaves through the label to false.
        notReplaceable:
        {
            if (block1.getBlock() != Blocks.STONE) {
                if (block1.getBlock() != Blocks.DIRT) {
                    if (block1.getBlock() != Blocks.GRASS) {
                        if (block1.getBlock() != Blocks.HARDENED_CLAY) {
                            if (block1.getBlock() != Blocks.STAINED_HARDENED_CLAY) {
                                if (block1.getBlock() != Blocks.SANDSTONE) {
                                    if (block1.getBlock() != Blocks.RED_SANDSTONE) {
                                        if (block1.getBlock() != Blocks.MYCELIUM) {
                                            if (block1.getBlock() != Blocks.SNOW_LAYER) {
                                                if (block1.getBlock() != Blocks.SAND && block1.getBlock() != Blocks.GRAVEL) {
                                                    break notReplaceable;
                                                }
                                                if (block2.getBlock().getMaterial() == Material.WATER) {
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
