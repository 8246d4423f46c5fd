package __;

import tag.Tag;

abstract class Node {
    protected transient String name;
    public static transient boolean guardFlag;

    public abstract Tag element() throws ElementException;
}
