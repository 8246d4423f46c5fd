/*
 * Holds a BindingOwner and a BindingFactory together as two public fields set by the constructor.
 */
package app;

public final class Binding
{

    public Binding(BindingOwner owner1, BindingFactory factory1)
    {
        super();
        owner = owner1;
        factory = factory1;
    }

    public transient BindingOwner owner;
    public transient BindingFactory factory;
}
