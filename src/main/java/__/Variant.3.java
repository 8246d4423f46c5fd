package __;

/**
 * An event subclass that adds no state. Its class alone is what sets it apart.
 */
public final class Variant extends Event
{
    public static transient boolean enabled;

    public Variant()
    {
        super();
    }
}
