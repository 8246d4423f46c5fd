// Stand-in for what a __/Visitor visits (no member of it is called).
package __;

public class Doll {
}
