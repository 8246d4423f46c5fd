package __;

import game.Block;
import game.Direction;
import game.PitchedSound;
import game.ItemStack;
import game.Player;
import game.World;
import world.BlockPos;

/**
 * A food that is also planted: used on the top of the secondary block with air above, it places the
 * primary block's default state there.
 */
public final
class ConditionalRule extends
PitchedSound {
    private transient Block secondary;
    private transient Block primary;

    public
    ConditionalRule(final  int     matchDepth,
            final  float   matchWeight,
            final  Block primary,
            final  Block secondary) {
        super(matchDepth, matchWeight, false);
        this.primary = primary;
        this.secondary = secondary;
    }
    @Override
    public boolean
    onItemUse(final ItemStack context,
            final Player matcher,
            final World slots,
            final BlockPos token,
            final Direction mode,
            final float x,
            final float y,
            final float z) {
        if (mode != Direction.UP) {
            return false;
        }
        if (!matcher.canPlayerEdit(token.offset(mode), mode, context)){
            return false;
        }
        if (slots.getBlockState(token).getBlock() != this.secondary) {
            return false;
        }
        if (!slots.isAirBlock(token.up())) {
            return false;
        }
        slots.setBlockState(token.up(), this.primary.getDefaultState());
        // One is used up only on this path; every false return leaves the stack unchanged.
        context.shrink(1);
        return true;
    }
}
