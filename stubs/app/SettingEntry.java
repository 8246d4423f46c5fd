// Stand-in for one rule value of app/Settings: its value as a string and its type. Plain: it holds the value;
// isSet and getCode read it as a boolean and as a number.
package app;

public class SettingEntry {
    private String value;
    private final SettingType type;

    public SettingEntry(String value, SettingType type) {
        this.value = value;
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public SettingType getType() {
        return this.type;
    }

    public boolean isSet() {
        return Boolean.parseBoolean(this.value);
    }

    public int getCode() {
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
