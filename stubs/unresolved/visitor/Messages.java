// PLACEHOLDER: the types of app/Visitor, the tree's client play handler interface. Its base (VisitorBase)
// and its 71 packet types are named only by number, and no file of the tree names the interface or
// them, so which packet of the tree each is cannot be read from the code; each is an empty class here.
package unresolved.visitor;

public final class Messages {
    private Messages() {
    }

    /** The handler base the interface extends (no member of it is called). */
    public interface VisitorBase {
    }

    public static final class Message70 {
    }

    public static final class Message172 {
    }

    public static final class Message189 {
    }

    public static final class Message389 {
    }

    public static final class Message439 {
    }

    public static final class Message591 {
    }

    public static final class Message618 {
    }

    public static final class Message672 {
    }

    public static final class Message740 {
    }

    public static final class Message749 {
    }

    public static final class Message820 {
    }

    public static final class Message1157 {
    }

    public static final class Message1383 {
    }

    public static final class Message1635 {
    }

    public static final class Message1707 {
    }

    public static final class Message1763 {
    }

    public static final class Message1828 {
    }

    public static final class Message1940 {
    }

    public static final class Message1987 {
    }

    public static final class Message2416 {
    }

    public static final class Message2456 {
    }

    public static final class Message2606 {
    }

    public static final class Message2827 {
    }

    public static final class Message2996 {
    }

    public static final class Message3580 {
    }

    public static final class Message3737 {
    }

    public static final class Message3774 {
    }

    public static final class Message3833 {
    }

    public static final class Message4141 {
    }

    public static final class Message4391 {
    }

    public static final class Message4496 {
    }

    public static final class Message4523 {
    }

    public static final class Message4537 {
    }

    public static final class Message4662 {
    }

    public static final class Message4729 {
    }

    public static final class Message4788 {
    }

    public static final class Message4900 {
    }

    public static final class Message5217 {
    }

    public static final class Message5333 {
    }

    public static final class Message5526 {
    }

    public static final class Message5556 {
    }

    public static final class Message6149 {
    }

    public static final class Message6182 {
    }

    public static final class Message6247 {
    }

    public static final class Message6563 {
    }

    public static final class Message6942 {
    }

    public static final class Message7057 {
    }

    public static final class Message7202 {
    }

    public static final class Message7522 {
    }

    public static final class Message7528 {
    }

    public static final class Message7722 {
    }

    public static final class Message7795 {
    }

    public static final class Message7830 {
    }

    public static final class Message7999 {
    }

    public static final class Message8003 {
    }

    public static final class Message8168 {
    }

    public static final class Message8301 {
    }

    public static final class Message8343 {
    }

    public static final class Message8376 {
    }

    public static final class Message8424 {
    }

    public static final class Message8432 {
    }

    public static final class Message8679 {
    }

    public static final class Message8940 {
    }

    public static final class Message9157 {
    }

    public static final class Message9213 {
    }

    public static final class Message9221 {
    }

    public static final class Message9464 {
    }

    public static final class Message9498 {
    }

    public static final class Message9750 {
    }

    public static final class Message9854 {
    }

    public static final class Message9881 {
    }
}
