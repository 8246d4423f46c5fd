/*
 * A scoring criterion known only by its name, which it adds to the shared Criteria instance table
 * when it is built. It is never read-only, scores every list as zero and renders as an integer.
 */
package __;

import java.util.List;
import game.Criteria;
import game.Criteria.RenderType;

public class NamedType implements Criteria
{
    private transient String name;

    public NamedType(final String name)
    {
        this.name = name;
        // Registration happens in the constructor, so just building an instance makes it reachable
        // by name.
        Criteria.INSTANCES.put(name, this);
    }

    @Override
    public strictfp String getName()
    {
        return name;
    }

    @Override
    public strictfp boolean isReadOnly()
    {
        // Always false, because a number XORed with itself is zero.
        return ((int) ((long) 359523274 ^ 359523274)) != 0;
    }

    @Override
    public strictfp int computeScore(final List list)
    {
        return ((int) ((long) -1629558350 ^ -1629558350));
    }

    @Override
    public strictfp RenderType getRenderType()
    {
        return RenderType.INTEGER;
    }

    public static transient boolean enabled;
}
