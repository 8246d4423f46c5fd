/*
 * Declares an iterable node type that exposes its text, name, label, style and parts, and produces
 * appended, copied, restyled or retexted nodes.
 */
package __;

import java.util.List;
import game.TextStyle;

public interface TextNode extends Iterable {
    String text();

    TextNode append(final TextNode p0);

    List parts();

    String name();

    TextStyle style();

    TextNode copy();

    TextNode withStyle(final TextStyle p0);

    TextNode withText(final String p0);

    String label();
}
