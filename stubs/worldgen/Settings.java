// Stand-in for the settings value a worldgen/Region packet carries (written and read as an enum by
// its ordinal). PLACEHOLDER: which host enum this is only outside knowledge could tell; no constants.
package worldgen;

public enum Settings {
}
