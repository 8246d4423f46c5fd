package __;

abstract class Node {
    protected transient String name;
    public static transient boolean guardFlag;

    public abstract Element element() throws ElementException;
}
