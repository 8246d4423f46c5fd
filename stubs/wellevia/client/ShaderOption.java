// Stand-in for the graphics add-on's shader-pack option base: one option a shader pack's sources define,
// with its name, description, current and default value, the values it may take, the source file it was
// found in, and whether the options screen shows it. A subclass tells which source lines set it and how
// to write it back. getRegex is the name under which the name is matched against a source line (a
// pattern). Other names pointed here: OptionBase (wellevia/client/StringDecoder), Setting
// (wellevia/client/Profile), UniformEntry (wellevia/client/UniformMatcher).
package wellevia.client;

public abstract class ShaderOption {
    private final String name;
    private final String description;
    private String value;
    private String[] values;
    private final String valueDefault;
    private final String[] paths;
    private boolean visible = true;

    public ShaderOption(String name, String description, String value, String[] values, String valueDefault,
            String path) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.values = values;
        this.valueDefault = valueDefault;
        this.paths = path == null ? new String[0] : new String[] {path};
    }

    public String getName() {
        return this.name;
    }

    public String getRegex() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /** The text the options screen shows for the option: its name. */
    public String getLabel() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public boolean setValue(String value) {
        this.value = value;
        return true;
    }

    public String getValueDefault() {
        return this.valueDefault;
    }

    // The names wellevia/client/Profile and UniformMatcher read the same values by.
    public String getKey() {
        return this.name;
    }

    public String getCurrentValue() {
        return this.value;
    }

    public String getDefaultValue() {
        return this.valueDefault;
    }

    public String[] getValues() {
        return this.values;
    }

    public String[] getPaths() {
        return this.paths;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The text the options screen shows for one value: the value itself. */
    public String getValueText(String value) {
        return value;
    }

    /** Whether the source line sets this option (none, unless a subclass knows its lines). */
    public boolean matchesLine(String line) {
        return false;
    }

    /** The source line that sets this option to its value (none, unless a subclass writes one). */
    public String getSourceLine() {
        return null;
    }
}
