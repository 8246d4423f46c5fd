package client;

import java.util.List;

public final class SimpleLayer implements Layer {

	protected transient List items;
	public static transient boolean guardFlag;
	protected transient Options options;
	protected transient boolean enabled;
	protected transient boolean active;
	protected transient Source source;
	protected transient List buckets;

	@Override
	public strictfp Options getOptions() {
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

	public SimpleLayer(final List items, final List buckets, final boolean active, final boolean enabled, final Source source, final Options options) {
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
	public strictfp List getBucket(final BucketType type) {
		return (List) this.buckets.get(type.ordinal());
	}

	@Override
	public strictfp Source getSource() {
		return this.source;
	}
}
