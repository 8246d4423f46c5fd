// Stand-in for the target that a __/TextIndex collects matches for.
package __;

public class TextTarget {
}
