/*
 * An immutable-by-convention BakedModel holding the quads, per-direction buckets, flags, sprite
 * and transforms produced by SimpleLayer$Builder.build. Every getter returns the stored value or
 * list as is, and isBuiltIn always returns false.
 */
package client;

import java.util.List;
import __.BakedModel;
import core.ModelTransforms;
import render.Sprite;
import game.Direction;

public final class SimpleLayer implements BakedModel {

	protected transient List items;
	public static transient boolean guardFlag;
	protected transient ModelTransforms options;
	protected transient boolean enabled;
	protected transient boolean active;
	protected transient Sprite source;
	protected transient List buckets;

	@Override
	public strictfp ModelTransforms getOptions() {
		return this.options;
	}

	@Override
	public strictfp boolean isActive() {
		return this.active;
	}

	@Override
	public strictfp boolean isBuiltIn() {
		return false;
	}

	@Override
	public strictfp List getItems() {
		return this.items;
	}

	/**
	 * Stores the lists by reference without copying, so later changes made through the builder
	 * show through getItems and getBucket.
	 */
	public SimpleLayer(final List items, final List buckets, final boolean active, final boolean enabled, final Sprite source, final ModelTransforms options) {
		this.items = items;
		this.buckets = buckets;
		this.active = active;
		this.enabled = enabled;
		this.source = source;
		this.options = options;
	}

	@Override
	public strictfp boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public strictfp List getBucket(final Direction type) {
		// Indexes by Direction ordinal, so the list needs an entry at that position; otherwise get
		// throws IndexOutOfBoundsException.
		return (List) this.buckets.get(type.ordinal());
	}

	@Override
	public strictfp Sprite getSource() {
		return this.source;
	}
}
