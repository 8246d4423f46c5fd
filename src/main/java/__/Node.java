/*
 * Abstract base for nodes that turn themselves into a Tag, possibly failing with
 * TagParseException.
 */
package __;

import tag.Tag;
import tag.TagParseException;

public abstract class Node {
    protected transient String name;
    public static transient boolean guardFlag;

    public abstract Tag element() throws TagParseException;
}
