/*
 * A food item with two variants, metadata 0 and 1; any metadata above zero gives the stack the
 * glint effect and epic rarity. Eating it grants potion effects that depend on the metadata and on
 * whether FlowState.current() returns null.
 */
package client;

import common.FlowState;

import java.util.List;
import game.World;
import game.Player;
import game.ItemStack;
import game.Item;
import game.CreativeTab;
import game.PitchedSound;
import game.Potion;
import game.PotionEffect;
import game.Rarity;

public final class ClusterSpawner extends PitchedSound {
    /**
     * Lists exactly two variants, metadata 0 and metadata 1, each as a stack of one.
     */
    @Override
    public strictfp void getSubItems(final Item world, final CreativeTab random, final List list) {
        list.add(new ItemStack(world, 1, 0));
        list.add(new ItemStack(world, 1, 1));
    }
    
    @Override
    public strictfp boolean hasEffect(final ItemStack section) {
        return section.getMetadata() > 0;
    }
    
    public ClusterSpawner(final int n, final float n2, final boolean b) {
        super(n, n2, b);
        this.setHasSubtypes(true);
    }
    
    @Override
    protected strictfp void onFoodEaten(final ItemStack section, final World world, final Player player) {
        // When current() returns null, metadata 0 or below gets only the absorption effect before
        // the base handler runs and the method returns. Every other case falls through to the
        // three server-side effects below.
        final String[] tokens = FlowState.current();
        if (tokens == null) {
            if (!world.isRemote) {
                player.addPotionEffect(new PotionEffect(Potion.absorption.id, 2400, 0));
            }
            if (section.getMetadata() <= 0) {
                super.onFoodEaten(section, world, player);
                return;
            }
        }
        if (world.isRemote) {
            return;
        }
        player.addPotionEffect(new PotionEffect(Potion.regeneration.id, 600, 4));
        player.addPotionEffect(new PotionEffect(Potion.resistance.id, 6000, 0));
        player.addPotionEffect(new PotionEffect(Potion.fireResistance.id, 6000, 0));
        // with tokens present the metadata check is skipped and the base handler still runs
        if (tokens != null) {
            super.onFoodEaten(section, world, player);
        }
    }
    
    @Override
    public strictfp Rarity getRarity(final ItemStack section) {
        // Only metadata 0 is rare, so any other value, negative ones included, counts as epic.
        return (section.getMetadata() == 0) ? Rarity.RARE : Rarity.EPIC;
    }
}
