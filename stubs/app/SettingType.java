// Stand-in for the value type of an app/Settings rule; ANY accepts an entry of every type.
package app;

public enum SettingType {
    ANY,
    TEXT,
    NUMBER
}
