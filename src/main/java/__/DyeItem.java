/*
 * DyeItem is an item whose metadata picks one of sixteen dye colors, and it acts on entities,
 * growable blocks and active STONE blocks according to that color. getSubItems lists the color
 * variants and getUnlocalizedName suffixes the base name with the color key. interactWithEntity
 * recolors Dyeable targets; onItemUse sends WHITE to grow and FULL to placing a FEATURE block
 * beside active STONE, and both paths may use up one item. Many steps first check the shared
 * tampered flag, and onItemUse also reads FlowState.current() once, which changes which branches
 * it takes. generate is a standalone helper that spawns smoke particles over a non-air block.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import game.Item;
import game.LivingEntity;
import game.ParticleType;
import game.ItemStack;
import game.World;
import game.Direction;
import game.Player;
import game.DyeColor;
import game.Growable;
import game.CreativeTab;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.BlockFlags;
import game.Dyeable;
import world.BlockPos;

public final class DyeItem extends Item {
    /**
     * Built once during class initialization by Bootstrap2.combine, with this class as the lookup
     * class, and then passed through update; the methods below XOR it with their own constants
     * into local longs.
     */
    private static transient long decryptKey = Bootstrap2.combine(0x4BAEB419777648D4L ^ 0xD686EA7F9D43A904L, 0x92F07A2A3C53E8D0L ^ 0xE24C9417A123FB06L, MethodHandles.lookup().lookupClass()).update(0xABD8ED9D06B8CEC7L ^ 0xABD879CCD335C3AFL);
    /**
     * Shared flag read before most state changes; when it is true, each throw null raises a
     * NullPointerException instead of finishing the action.
     */
    public static transient boolean tampered;
    public static transient int[] lookupTable;

    static {
        // The size, every index and every value are XORs of two constants; the table is filled in
        // a local first and only assigned to lookupTable after the last write.
        final int[] table = new int[(int)((long)-1608471646 ^ (long)-1608471630)];
        table[(int)((long)178365267 ^ (long)178365267)] = (int)((long)-284036326 ^ (long)-284170239);
        table[(int)((long)-1253061006 ^ (long)-1253061005)] = (int)((long)-264698201 ^ (long)-259377269);
        table[(int)((long)-1013401675 ^ (long)-1013401673)] = (int)((long)-1301730138 ^ (long)-1303216708);
        table[(int)((long)2055349586 ^ (long)2055349585)] = (int)((long)1824669830 ^ (long)1821601948);
        table[(int)((long)-2064358835 ^ (long)-2064358839)] = (int)((long)1194754776 ^ (long)1192473418);
        table[(int)((long)828559938 ^ (long)828559943)] = (int)((long)925009579 ^ (long)928622869);
        table[(int)((long)-1657379016 ^ (long)-1657379010)] = (int)((long)1748587309 ^ (long)1745954234);
        table[(int)((long)-2010860017 ^ (long)-2010860024)] = (int)((long)1536844690 ^ (long)1529989177);
        table[(int)((long)1348797070 ^ (long)1348797062)] = (int)((long)-911270911 ^ (long)-907255998);
        table[(int)((long)-36526785 ^ (long)-36526794)] = (int)((long)-885349200 ^ (long)-874371800);
        table[(int)((long)-1442454452 ^ (long)-1442454458)] = (int)((long)-710980316 ^ (long)-706838512);
        table[(int)((long)-1868984077 ^ (long)-1868984072)] = (int)((long)-245331720 ^ (long)-239188014);
        table[(int)((long)-918778879 ^ (long)-918778867)] = (int)((long)-340176522 ^ (long)-337651547);
        table[(int)((long)-130702343 ^ (long)-130702348)] = (int)((long)-1255160115 ^ (long)-1242787328);
        table[(int)((long)-1244037504 ^ (long)-1244037490)] = (int)((long)344280329 ^ (long)342803789);
        table[(int)((long)-1621666411 ^ (long)-1621666406)] = (int)((long)1731539232 ^ (long)1741013456);
        // Publishing after filling means readers of lookupTable never see a half-written table.
        DyeItem.lookupTable = table;
    }

    /**
     * Builds "<base name>.<color key>", with the color found by passing the stack metadata to
     * DyeColor.byDyeDamage.
     */
    @Override
    public strictfp String getUnlocalizedName(final ItemStack context) {
        int depth = context.getMetadata();
        return new StringBuilder(String.valueOf(super.getUnlocalizedName())).append(".").append(DyeColor.byDyeDamage(depth).getKey()).toString();
    }

    /**
     * Returns its argument unchanged, so each catch that calls it rethrows the same FlowException;
     * the nested try/catch around it only throws it again.
     */
    private static final strictfp FlowException passFault(final FlowException tamperException) {
        return tamperException;
    }

    /**
     * Returns true for any Dyeable target, whether or not it changed, and false for every other
     * entity; it uses up one item only when it actually sets a new target color.
     */
    @Override
    public strictfp boolean interactWithEntity(final ItemStack context, final Player filter, final LivingEntity place) {
        long decryptKey = DyeItem.decryptKey ^ (0xB38EC2D474A4F623L ^ 0xB38E80521172D618L);
        if (place instanceof Dyeable) {
            final Dyeable placeable = (Dyeable)place;
            final DyeColor fromId = DyeColor.byDyeDamage(context.getMetadata());
            try {
                // A Dyeable that reports isDone is accepted (true) but is left unchanged and the
                // stack is not reduced.
                if (placeable.isDone()) {
                    return ((int)((long)-1982275093 ^ (long)-1982275094) != 0);
                }
                // Dyeing to the color the target already has is a no-op that still returns true,
                // so no item is spent.
                if (placeable.getTarget() == fromId) {
                    return ((int)((long)-1982275093 ^ (long)-1982275094) != 0);
                }
            }
            catch (FlowException ex) {
                try {
                    throw passFault(ex);
                }
                catch (FlowException ex2) {
                    throw passFault(ex2);
                }
            }
            try {
                if (DyeItem.tampered) {
                    throw null;
                }
                // The target is set before the stack shrinks by one, so a stack of 3 ends at 2
                // after a successful recolor.
                placeable.setTarget(fromId);
                context.stackSize -= (int)((long)-1973176296 ^ (long)-1973176295);
            }
            catch (FlowException ex3) {
                throw passFault(ex3);
            }
            if (DyeItem.tampered) {
                throw null;
            }
            return ((int)((long)-1982275093 ^ (long)-1982275094) != 0);
        }
        // The XOR of a value with itself is 0, so non-Dyeable entities give false.
        return (int)((long)1488550008 ^ (long)1488550008) != 0;
    }

    /**
     * Adds one stack of size 1 for each damage value from 0 up to 15, in ascending order, so the
     * list gains sixteen entries.
     */
    @Override
    public strictfp void getSubItems(final Item structure, final CreativeTab dimension, final List list) {
        int i = (int)((long)-1629960447 ^ (long)-1629960447);
        if (DyeItem.tampered) {
            throw null;
        }
        while (true) {
            try {
                // The bound works out to 16, so i takes the values 0 through 15 and each becomes
                // the metadata of a new stack.
                if (i >= (int)((long)151937638 ^ (long)151937654)) {
                    return;
                }
            }
            catch (FlowException ex) {
                throw passFault(ex);
            }
            list.add(new ItemStack(structure, (int)((long)2095161458 ^ (long)2095161459), i));
            i++;
        }
    }

    /**
     * Spawns int1 smoke particles at random points inside the block at blockPos; nothing is
     * spawned over air, and a negative count also spawns none.
     */
    public static final strictfp void generate(final World chunk, final BlockPos blockPos, int int1) {
        long n = DyeItem.decryptKey ^ (0x1D922AD741FD4BF7L ^ 0x1D925A6311AE2D64L);
        // Zero means use the default count, which the XOR sets to 15; any other value, even a
        // negative one, is kept as given.
        if (int1 == 0) {
            int1 = (int)((long)766957045 ^ (long)766957050);
        }
        final Block block = chunk.getState(blockPos).getBlock();
        if (block.getMaterial() != Material.AIR) {
            // Updates the block bounds for its current state first, so getBlockBoundsMaxY below
            // gives the height of this particular state.
            block.setBlockBoundsBasedOnState(chunk, blockPos);
            if (DyeItem.tampered) {
                throw null;
            }
            for (int i = (int)((long)342446478 ^ (long)342446478); i < int1; ++i) {
                // Each velocity part is a Gaussian sample scaled by 0.02, so drift stays small and
                // centered on zero.
                final double n2 = Item.itemRand.nextGaussian() * 0.02;
                final double n3 = Item.itemRand.nextGaussian() * 0.02;
                final double n4 = Item.itemRand.nextGaussian() * 0.02;
                // X and Z get a uniform offset in [0,1) across the block, while Y is scaled by the
                // bounds height; for a half-height block with max Y 0.5, particles rise at most
                // 0.5 above blockPos.getY().
                chunk.spawnParticle(ParticleType.SMOKE, blockPos.getX() + Item.itemRand.nextFloat(), blockPos.getY() + Item.itemRand.nextFloat() * block.getBlockBoundsMaxY(), blockPos.getZ() + Item.itemRand.nextFloat(), n2, n3, n4, new int[(int)((long)-351938946 ^ (long)-351938946)]);
            }
        }
    }

    /**
     * Returns false if the player cannot edit the face-adjacent position; otherwise WHITE dye
     * tries to grow the clicked block and FULL dye tries to place a FEATURE block beside active
     * STONE.
     */
    @Override
    public strictfp boolean onItemUse(final ItemStack context, final Player filter, final World chunk, final BlockPos blockPos, final Direction environment, final float n, final float n2, final float n3) {
        long decryptKey = DyeItem.decryptKey ^ (0xC03349B049B4A90CL ^ 0xC0332590E5A79F73L);
        // Read once; when it is non-null, later branches return the intermediate test result
        // directly instead of following the normal color logic.
        final String[] names = FlowState.current();
        int int1;
        Label_0100: {
            try {
                // The edit check is made on the position next to the clicked face, not on the
                // clicked block itself.
                int1 = (filter.canPlayerEdit(blockPos.offset(environment), environment, context) ? 1 : 0);
                // With a non-null state the metadata read is skipped, so the color below comes
                // from the 0/1 edit result.
                if (names != null) {
                    break Label_0100;
                }
                if (int1 == 0) {
                    if (DyeItem.tampered) {
                        throw null;
                    }
                    return (int)((long)1896558493 ^ (long)1896558493) != 0;
                }
            }
            catch (FlowException ex) {
                try {
                    throw passFault(ex);
                }
                catch (FlowException ex2) {
                    throw passFault(ex2);
                }
            }
            // Usual path: the color comes from the stack metadata, as in getUnlocalizedName.
            int1 = context.getMetadata();
        }
        final DyeColor fromId = DyeColor.byDyeDamage(int1);
        Label_0400: {
            DyeColor current;
            DyeColor expected;
            Label_0228: {
                Label_0200: {
                    try {
                        current = fromId;
                        expected = DyeColor.WHITE;
                        if (names != null) {
                            break Label_0228;
                        }
                        // Any color other than WHITE moves on to the FULL test.
                        if (current != expected) {
                            break Label_0200;
                        }
                    }
                    catch (FlowException ex3) {
                        try {
                            throw passFault(ex3);
                        }
                        catch (FlowException ex4) {
                            throw passFault(ex4);
                        }
                    }
                    try {
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        // A false result from grow falls through to the final false return. On
                        // success, the event is only triggered when chunk.isRemote is clear.
                        int1 = (DyeItem.grow(context, chunk, blockPos) ? 1 : 0);
                        if (names != null) {
                            return int1 != 0;
                        }
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        if (int1 == 0) {
                            break Label_0400;
                        }
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        int1 = (chunk.isRemote ? 1 : 0);
                        if (names != null) {
                            return int1 != 0;
                        }
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        if (int1 == 0) {
                            if (DyeItem.tampered) {
                                throw null;
                            }
                            // Plays an aux effect at the grown block with data 0, only on the side
                            // where chunk.isRemote is false.
                            chunk.playAuxSFX((int)((long)-862188304 ^ (long)-862188763), blockPos, (int)((long)-1758857210 ^ (long)-1758857210));
                            if (DyeItem.tampered) {
                                throw null;
                            }
                        }
                    }
                    catch (FlowException ex5) {
                        try {
                            throw passFault(ex5);
                        }
                        catch (FlowException ex6) {
                            throw passFault(ex6);
                        }
                    }
                    // Once grow has succeeded the result is true whatever the isRemote outcome;
                    // stack use happened inside grow.
                    int1 = (int)((long)96524752 ^ (long)96524753);
                    return int1 != 0;
                }
                current = fromId;
                // Reached only for non-WHITE colors; only FULL goes on to the block placement
                // branch.
                expected = DyeColor.FULL;
            }
            if (current == expected) {
                final BlockState state = chunk.getState(blockPos);
                final Block block = state.getBlock();
                try {
                    // Placement needs the clicked block to be STONE with ACTIVE set to ENABLED;
                    // anything else falls through to false.
                    if (block != Blocks.STONE) {
                        break Label_0400;
                    }
                    if (state.getProperty(BlockFlags.ACTIVE) != BlockFlags.Level.ENABLED) {
                        break Label_0400;
                    }
                    if (DyeItem.tampered) {
                        throw null;
                    }
                    Direction facing = environment;
                    Direction blocked = Direction.UP;
                    if (names == null) {
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        // Clicks on the top or bottom face are refused (false), so placement only
                        // happens from the four side faces.
                        if (facing == blocked) {
                            if (DyeItem.tampered) {
                                throw null;
                            }
                            return (int)((long)-1900984795 ^ (long)-1900984795) != 0;
                        }
                        facing = environment;
                        blocked = Direction.DOWN;
                    }
                    if (facing == blocked) {
                        return (int)((long)-841881776 ^ (long)-841881776) != 0;
                    }
                }
                catch (FlowException ex7) {
                    try {
                        throw passFault(ex7);
                    }
                    catch (FlowException ex8) {
                        throw passFault(ex8);
                    }
                }
                final BlockPos offset = blockPos.offset(environment);
                try {
                    // An occupied target still returns true but places nothing and spends nothing.
                    int1 = (chunk.isAirBlock(offset) ? 1 : 0);
                    if (names != null) {
                        return int1 != 0;
                    }
                    if (int1 == 0) {
                        int1 = (int)((long)-256875886 ^ (long)-256875885);
                        return int1 != 0;
                    }
                }
                catch (FlowException ex9) {
                    throw passFault(ex9);
                }
                if (DyeItem.tampered) {
                    throw null;
                }
                // The new state comes from FEATURE's own placement logic, given the clicked face,
                // hit coordinates, metadata 0 and the player.
                final BlockState placed = Blocks.FEATURE.onBlockPlaced(chunk, offset, environment, n, n2, n3, (int)((long)-894347209 ^ (long)-894347209), filter);
                try {
                    // Written with flags value 2, which the XOR expression works out to.
                    chunk.setBlockState(offset, placed, (int)((long)1117380062 ^ (long)1117380060));
                    // Creative players place without using an item; the method returns true right
                    // away.
                    int1 = (filter.capabilities.isCreativeMode ? 1 : 0);
                    if (names != null) {
                        return int1 != 0;
                    }
                    if (int1 != 0) {
                        int1 = (int)((long)-256875886 ^ (long)-256875885);
                        return int1 != 0;
                    }
                }
                catch (FlowException ex10) {
                    try {
                        throw passFault(ex10);
                    }
                    catch (FlowException ex11) {
                        throw passFault(ex11);
                    }
                }
                try {
                    if (DyeItem.tampered) {
                        throw null;
                    }
                    // Survival use spends one item, so a stack of 1 drops to 0 after placing.
                    context.stackSize -= (int)((long)-493871358 ^ (long)-493871357);
                }
                catch (FlowException ex12) {
                    throw passFault(ex12);
                }
                if (DyeItem.tampered) {
                    throw null;
                }
                int1 = (int)((long)-256875886 ^ (long)-256875885);
                return int1 != 0;
            }
        }
        // Fallback for colors other than WHITE and FULL, for rejected STONE checks and for a
        // failed grow: the XOR of equal values gives false.
        int1 = (int)((long)419196652 ^ (long)419196652);
        return int1 != 0;
    }

    /**
     * Marks the item as having subtypes, sets max damage to 0 so metadata only selects the color,
     * and places it in the OVERWORLD creative tab.
     */
    public DyeItem() {
        this.setHasSubtypes((int)((long)-150186064 ^ (long)-150186063) != 0);
        this.setMaxDamage((int)((long)-52638419 ^ (long)-52638419));
        this.setCreativeTab(CreativeTab.OVERWORLD);
    }

    /**
     * Applies one growth attempt to a Growable block and returns whether the attempt counted;
     * non-Growable blocks and a failed canGrow return false with the stack untouched.
     */
    public static final strictfp boolean grow(final ItemStack context, final World chunk, final BlockPos blockPos) {
        long decryptKey = DyeItem.decryptKey ^ (0x5F26D31C6AF9A135L ^ 0x5F26891B6CC41176L);
        final BlockState state = chunk.getState(blockPos);
        if (state.getBlock() instanceof Growable) {
            final Growable solid = (Growable)state.getBlock();
            try {
                // canGrow receives chunk.isRemote, so the same block may answer differently on
                // each side.
                if (solid.canGrow(chunk, blockPos, state, chunk.isRemote)) {
                    // With isRemote set, a passing test counts as success on its own. check,
                    // apply and the budget charge are all skipped.
                    if (chunk.isRemote) {
                        return (int)((long)1766173044 ^ (long)1766173045) != 0;
                    }
                    try {
                        if (DyeItem.tampered) {
                            throw null;
                        }
                        // canUseBonemeal only gates the grow call itself; if it returns false the
                        // item is still spent below.
                        if (solid.canUseBonemeal(chunk, chunk.rand, blockPos, state)) {
                            try {
                                if (DyeItem.tampered) {
                                    throw null;
                                }
                                solid.grow(chunk, chunk.rand, blockPos, state);
                            }
                            catch (FlowException ex) {
                                try {
                                    throw passFault(ex);
                                }
                                catch (FlowException ex2) {
                                    throw passFault(ex2);
                                }
                            }
                            try {
                                if (DyeItem.tampered) {
                                    throw null;
                                }
                            }
                            catch (FlowException ex3) {
                                try {
                                    throw passFault(ex3);
                                }
                                catch (FlowException ex4) {
                                    throw passFault(ex4);
                                }
                            }
                        }
                    }
                    catch (FlowException ex5) {
                        try {
                            throw passFault(ex5);
                        }
                        catch (FlowException ex6) {
                            throw passFault(ex6);
                        }
                    }
                    // Reached whenever canGrow passed on the non-remote side; for example, with a
                    // stack of 5 and canUseBonemeal false, the stack becomes 4, nothing grows and
                    // the result is true.
                    context.stackSize -= (int)((long)-107863580 ^ (long)-107863579);
                    return (int)((long)1766173044 ^ (long)1766173045) != 0;
                }
            }
            catch (FlowException ex7) {
                try {
                    throw passFault(ex7);
                }
                catch (FlowException ex8) {
                    throw passFault(ex8);
                }
            }
        }
        // The XOR of equal constants gives false for blocks that are not Growable or that fail
        // canGrow.
        return (int)((long)1896084576 ^ (long)1896084576) != 0;
    }
}
