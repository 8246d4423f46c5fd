/*
 * Builds a biome variant that wraps another biome and takes on its settings, then forwards most
 * behaviour back to it. The constructor copies the delegate's color, numeric parameters and four
 * lists, appends " M" to its name, and raises density by 0.1 and rate by 0.2. Compatibility,
 * category, weight, tree choice, terrain carving and colors are answered by the delegate.
 * Decoration runs the delegate's decorator but passes this wrapper as the biome, so the adjusted
 * parameters apply there.
 */
package core;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.AbstractTreeGenerator;
import game.Biome;
import game.ChunkData;
import game.World;
import world.BlockPos;

/**
 * The lists are copied into new ArrayLists, so adding to or removing from them leaves the
 * delegate's lists untouched, though elements stay shared. Density and rate are set twice, and the
 * later offset values win: a delegate density of 0.5 gives 0.6 here. getLevels returns the
 * delegate's foliage color for the position.
 */
public class DelegatingLayer extends Biome { @Override public strictfp boolean isCompatible(final Biome layer) { return this.delegate.isCompatible(layer); } protected transient Biome delegate; @Override public strictfp Class getBiomeClass() { return delegate.getBiomeClass(); } @Override public strictfp int grassColorAt(final BlockPos key) { return this.delegate.getGrassColorAtPos(key); } static { Bootstrap2.combine(0x8f093c2fb22ed3b8L ^ 0xa75fcdae382fe6d5L, 0xe34c5148cca56789L ^ 0x21bed1059505f48fL, MethodHandles.lookup().lookupClass()).update(0x65fcc70e94cef4d5L ^ 0x65fc6776f60d11cbL); }; @Override public strictfp Biome.Category getCategory() { return delegate.getCategory(); } public static transient boolean initialized; @Override public strictfp int getLevels(final BlockPos key) { return this.delegate.getFoliageColor(key); } @Override public strictfp float weight() { return this.delegate.weight(); } public DelegatingLayer(int size, Biome delegate) { super(size); { this.delegate = delegate; this.setColor(delegate.color, true); this.biomeName = delegate.biomeName + " M"; this.depth = delegate.depth; this.scale = delegate.scale; this.offset = delegate.offset; this.density = delegate.density; this.rate = delegate.rate; this.bias = delegate.bias; this.limit = delegate.limit; this.mode = delegate.mode; this.salt = delegate.salt; this.count = delegate.count; this.options = Lists.newArrayList(delegate.options); this.items = Lists.newArrayList(delegate.items); this.tags = Lists.newArrayList(delegate.tags); this.extras = Lists.newArrayList(delegate.extras); this.bias = delegate.bias; this.limit = delegate.limit; this.density = delegate.density + 0.1f; this.rate = delegate.rate + 0.2f; } } @Override public strictfp AbstractTreeGenerator pick(final Random random) { return this.delegate.getTreeGenerator(random); } @Override public strictfp void generateTerrain(final World context, final Random random, final ChunkData buffer, final int x, final int y, final double value) { this.delegate.carve(context, random, buffer, x, y, value); } @Override public strictfp void generate(final World context, final Random random, final BlockPos key) { this.delegate.decorator.decorate(context, random, this, key); } }
