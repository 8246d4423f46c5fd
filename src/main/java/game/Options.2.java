package game;

/**
 * Only label, required and optional can change after construction.
 */
public final class Options {
	private transient boolean hidden;
	private transient boolean enabled;
	private transient boolean required;
	private transient boolean optional;
	private transient long id;
	private transient String label;
	public static transient boolean disabled = false;
	private transient Position source;
	private transient Kind kind;
	public final strictfp Position getSource() {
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
	public final strictfp Kind getKind() {
		return this.kind;
	}
	public static final strictfp Kind of(final int type) {
		return Kind.of(type);
	}
	/**
	 * Setters return this so calls can be chained. Once set, required and optional cannot be
	 * cleared.
	 */
	public final strictfp Options setRequired() {
		this.required = ((long)-1369395789 ^ (long)-1369395790) != 0;
		return this;
	}
	public final strictfp boolean isHidden() {
		return this.hidden;
	}
	public final strictfp Options setLabel(final String label) {
		this.label = label;
		return this;
	}
	public final strictfp Options setOptional() {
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
	public Options(final Spec spec) {
		this(spec.getId(), spec.getKind(), spec.isOptional(), spec.isRequired(), spec.getSource());
	}
	public Options(final long id, final Kind kind, final boolean enabled, final boolean hidden, final Position source) {
		
		// The label starts empty rather than null.
		this.label = "";
		this.id = id;
		this.kind = kind;
		this.enabled = enabled;
		this.hidden = hidden;
		this.source = source;
	}
}
