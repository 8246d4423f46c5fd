package __;

import java.util.List;

public interface TextNode extends Iterable {
    String text();

    TextNode append(final TextNode p0);

    List parts();

    String name();

    Style style();

    TextNode copy();

    TextNode withStyle(final Style p0);

    TextNode withText(final String p0);

    String label();
}
