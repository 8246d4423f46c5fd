package game;

/**
 * Only label, required and optional can change after construction.
 */
public final class WorldConfig {
	private transient boolean hidden;
	private transient boolean enabled;
	private transient boolean required;
	private transient boolean optional;
	private transient long id;
	private transient String label;
	public static transient boolean disabled = false;
	private transient WorldType source;
	private transient GameMode kind;
	public final strictfp WorldType getSource() {
		return this.source;
	}
	public final strictfp boolean isEnabled() {
		return this.enabled;
	}
	public final strictfp boolean isOptional() {
		return this.optional;
	}
	public final strictfp boolean isRequired() {
		return this.required;
	}
	public final strictfp GameMode getKind() {
		return this.kind;
	}
	public static final strictfp GameMode of(final int type) {
		return GameMode.byId(type);
	}
	/**
	 * Setters return this so calls can be chained. Once set, required and optional cannot be
	 * cleared.
	 */
	public final strictfp WorldConfig setRequired() {
		this.required = ((long)-1369395789 ^ (long)-1369395790) != 0;
		return this;
	}
	public final strictfp boolean isHidden() {
		return this.hidden;
	}
	public final strictfp WorldConfig setLabel(final String label) {
		this.label = label;
		return this;
	}
	public final strictfp WorldConfig setOptional() {
		this.optional = ((long)-1360147276 ^ (long)-1360147275) != 0;
		return this;
	}
	public final strictfp long getId() {
		return this.id;
	}
	public final strictfp String getLabel() {
		return this.label;
	}
	/**
	 * Delegates to the full constructor with values read from spec.
	 */
	public WorldConfig(final WorldInfo spec) {
		this(spec.getSeed(), spec.getGameType(), spec.isMapFeaturesEnabled(), spec.isHardcore(), spec.getWorldType());
	}
	public WorldConfig(final long id, final GameMode kind, final boolean enabled, final boolean hidden, final WorldType source) {
		
		// The label starts empty rather than null.
		this.label = "";
		this.id = id;
		this.kind = kind;
		this.enabled = enabled;
		this.hidden = hidden;
		this.source = source;
	}

	// The getters under the names the integrated server calls them by.
	public final strictfp boolean hasBonusChest() {
		return this.isRequired();
	}

	public final strictfp boolean isHardcore() {
		return this.isHidden();
	}

	public final strictfp GameMode getGameMode() {
		return this.getKind();
	}

	public final strictfp long getSeed() {
		return this.getId();
	}

	public final strictfp WorldType getTerrainType() {
		return this.getSource();
	}

	public final strictfp String getGeneratorOptions() {
		return this.getLabel();
	}
}
