// Stand-in for the interface of worldgen/Toggles, a pair of on/off flags (named Toggleable there); no member of it is called.
package worldgen;

public interface ToggleSet {
}
