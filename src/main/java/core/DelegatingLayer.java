package core;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Random;

/**
 * Forwards most queries to the delegate but copies its fields, so the lists are new shallow copies
 * that can change without touching the delegate's. The delegate must be non-null, since the
 * constructor reads it. Density and rate are raised, e.g. 0.5 becomes 0.6 and 1.0 becomes 1.2, and
 * the label "Base" becomes "Base M". Population passes this layer, not the delegate, to the
 * delegate's populator.
 */
public class DelegatingLayer extends Layer { @Override public strictfp boolean isCompatible(final Layer layer) { return this.delegate.isCompatible(layer); } protected transient Layer delegate; @Override public strictfp Class type() { return delegate.type(); } @Override public strictfp int order(final Key key) { return this.delegate.order(key); } static { Bootstrap2.combine(0x8f093c2fb22ed3b8L ^ 0xa75fcdae382fe6d5L, 0xe34c5148cca56789L ^ 0x21bed1059505f48fL, MethodHandles.lookup().lookupClass()).update(0x65fcc70e94cef4d5L ^ 0x65fc6776f60d11cbL); }; @Override public strictfp Layer.Kind kind() { return delegate.kind(); } public static transient boolean initialized; @Override public strictfp int priority(final Key key) { return this.delegate.priority(key); } @Override public strictfp float weight() { return this.delegate.weight(); } public DelegatingLayer(int size, Layer delegate) { super(size); { this.delegate = delegate; this.setWeight(delegate.baseWeight, true); this.label = delegate.label + " M"; this.depth = delegate.depth; this.scale = delegate.scale; this.offset = delegate.offset; this.density = delegate.density; this.rate = delegate.rate; this.bias = delegate.bias; this.limit = delegate.limit; this.mode = delegate.mode; this.salt = delegate.salt; this.count = delegate.count; this.options = Lists.newArrayList(delegate.options); this.items = Lists.newArrayList(delegate.items); this.tags = Lists.newArrayList(delegate.tags); this.extras = Lists.newArrayList(delegate.extras); this.bias = delegate.bias; this.limit = delegate.limit; this.density = delegate.density + 0.1f; this.rate = delegate.rate + 0.2f; } } @Override public strictfp Generator randomGenerator(final Random random) { return this.delegate.randomGenerator(random); } @Override public strictfp void apply(final Context context, final Random random, final Buffer buffer, final int x, final int y, final double value) { this.delegate.apply(context, random, buffer, x, y, value); } @Override public strictfp void populate(final Context context, final Random random, final Key key) { this.delegate.populator.populate(context, random, this, key); } }
