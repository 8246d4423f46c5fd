// Stand-in for the owner that a __.TextBase text element is made for (no member of it is called).
package __;

public class TextOwner {
}
