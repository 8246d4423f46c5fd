// Stand-in for the settings panel a core.SettingEntry belongs to. Plain: no members are called on it.
package core;

public interface SettingsPanel {
}
