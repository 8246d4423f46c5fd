/*
 * Declares a dispense hook that takes a block source and a stack and returns the resulting stack.
 */
package game;

public strictfp interface DispenseBehavior
{
    /**
     * Default behaviour hands back the given stack unchanged.
     */
    public static final DispenseBehavior itemDispenseBehaviorProvider = DispenseBehavior::identity;

    private static ItemStack identity(final BlockSource source, final ItemStack stack) {
        return stack;
    }

    ItemStack dispense(final BlockSource source, final ItemStack stack);
}
