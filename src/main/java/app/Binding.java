package app;

public final class Binding
{

    public Binding(Owner owner1, Factory factory1)
    {
        super();
        owner = owner1;
        factory = factory1;
    }

    public transient Owner owner;
    public transient Factory factory;
}
