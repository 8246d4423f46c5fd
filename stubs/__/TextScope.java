// Stand-in for the scope that a __/TextIndex scans, collects and locates text in.
package __;

public class TextScope {
}
