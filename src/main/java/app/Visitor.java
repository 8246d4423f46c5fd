/*
 * Declares one visit overload per message type, 71 in all, on top of VisitorBase, so an
 * implementing class handles each message in its own method. Java picks the overload from the
 * argument's compile-time type. A caller must therefore hold a reference typed as the concrete
 * message class to reach the matching method.
 */
package app;

import unresolved.visitor.Messages.*;

public interface Visitor extends VisitorBase
{
    /**
     * Interface fields are implicitly public static final. This one is a compile-time constant
     * false, so javac can fold away any test of it.
     */
    public static final boolean disabled = false;
    
    /**
     * None of these overloads has a default body, so a concrete implementing class must supply
     * every one. Adding a message type means adding an overload here and implementing it in each
     * such class.
     */
    void visit(final Message3774 message);
    
    void visit(final Message189 message);
    
    void visit(final Message4662 message);
    
    void visit(final Message4788 message);
    
    void visit(final Message7057 message);
    
    void visit(final Message5333 message);
    
    void visit(final Message2456 message);
    
    void visit(final Message2416 message);
    
    void visit(final Message9221 message);
    
    void visit(final Message672 message);
    
    void visit(final Message4141 message);
    
    void visit(final Message7202 message);
    
    void visit(final Message9213 message);
    
    void visit(final Message9881 message);
    
    void visit(final Message4537 message);
    
    void visit(final Message740 message);
    
    void visit(final Message2827 message);
    
    void visit(final Message439 message);
    
    void visit(final Message1383 message);
    
    void visit(final Message5217 message);
    
    void visit(final Message389 message);
    
    void visit(final Message8432 message);
    
    void visit(final Message820 message);
    
    void visit(final Message6182 message);
    
    void visit(final Message172 message);
    
    void visit(final Message618 message);
    
    void visit(final Message7528 message);
    
    void visit(final Message1987 message);
    
    void visit(final Message7830 message);
    
    void visit(final Message8424 message);
    
    void visit(final Message6563 message);
    
    void visit(final Message6247 message);
    
    void visit(final Message7999 message);
    
    void visit(final Message3580 message);
    
    /**
     * Only the numeric suffix tells these parameter types apart. Declaration order has no effect
     * on which overload a call selects.
     */
    void visit(final Message4523 message);
    
    void visit(final Message4900 message);
    
    void visit(final Message4391 message);
    
    void visit(final Message591 message);
    
    void visit(final Message2606 message);
    
    void visit(final Message1828 message);
    
    void visit(final Message1157 message);
    
    void visit(final Message9464 message);
    
    void visit(final Message3737 message);
    
    void visit(final Message4729 message);
    
    void visit(final Message6149 message);
    
    void visit(final Message70 message);
    
    void visit(final Message9498 message);
    
    void visit(final Message2996 message);
    
    void visit(final Message3833 message);
    
    void visit(final Message8168 message);
    
    void visit(final Message9750 message);
    
    void visit(final Message5556 message);
    
    void visit(final Message1707 message);
    
    void visit(final Message8940 message);
    
    void visit(final Message8003 message);
    
    void visit(final Message8679 message);
    
    void visit(final Message7722 message);
    
    void visit(final Message4496 message);
    
    void visit(final Message7522 message);
    
    void visit(final Message9157 message);
    
    void visit(final Message7795 message);
    
    void visit(final Message5526 message);
    
    void visit(final Message1940 message);
    
    void visit(final Message8376 message);
    
    void visit(final Message1635 message);
    
    void visit(final Message8301 message);
    
    void visit(final Message9854 message);
    
    void visit(final Message6942 message);
    
    void visit(final Message749 message);
    
    void visit(final Message8343 message);
    
    /**
     * Because these are overloads, passing null makes a call ambiguous unless the argument is cast
     * to one message type.
     */
    void visit(final Message1763 message);
}
