/*
 * Holds a single table, built when the class initializes, that maps input item stacks to output
 * stacks and output stacks to a float weight. The three add overloads all end in the ItemStack
 * one. find and weightOf walk their map entry by entry, testing each key with matches, so the
 * first matching key in iteration order wins. A key whose metadata is 32767 matches stacks of that
 * item with any metadata.
 */
package app;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;
import game.Block;
import game.Blocks;
import game.ItemStack;
import game.Item;
import game.Items;
import client.StoneBrickBlock;
import game.DyeColor;
import game.FishFoodItem$FishType;

public final class ConversionTable {

	/**
	 * Keyed by the output stack, not the input; an add whose output is equal to an existing key
	 * replaces that weight.
	 */
	private transient Map weights;
	/**
	 * Input pattern to output stack; an input key equal to an existing one replaces the earlier
	 * output.
	 */
	private transient Map mappings;
	public static transient boolean trapFlag = false;

	public strictfp void add(ItemStack key, ItemStack value, float weight) {
		this.mappings.put(key, value);
		this.weights.put(value, weight);
	}

	/**
	 * Turns the block into its item with Item.fromBlock, then goes through the Item overload, so
	 * block entries always match any metadata.
	 */
	public strictfp void add(Block key, ItemStack value, float weight) {
		this.add(Item.fromBlock(key), value, weight);
	}

	public strictfp void add(Item key, ItemStack value, float weight) {
		// metadata 32767 matches any metadata
		this.add(new ItemStack(key, 1, 32767), value, weight);
	}

	/**
	 * Both maps must exist before the first add, since every add writes into them.
	 */
	private ConversionTable() {
		this.weights = Maps.newHashMap();
		this.mappings = Maps.newHashMap();
		this.add(Blocks.IRON_ORE,
				new ItemStack(Items.IRON_INGOT), 0.7f);
		this.add(Blocks.GOLD_ORE,
				new ItemStack(Items.GOLD_INGOT), 1);
		this.add(Blocks.DIAMOND_ORE,
				new ItemStack(Items.DIAMOND), 1);
		this.add(Blocks.SAND,
				new ItemStack(Blocks.GLASS), 0.1f);
		this.add(Items.PORKCHOP,
				new ItemStack(Items.COOKED_PORKCHOP), 0.35f);
		this.add(Items.BEEF,
				new ItemStack(Items.COOKED_BEEF), 0.35f);
		this.add(Items.CHICKEN,
				new ItemStack(Items.COOKED_CHICKEN), 0.35f);
		this.add(Items.RABBIT,
				new ItemStack(Items.COOKED_RABBIT), 0.35f);
		this.add(Items.MUTTON,
				new ItemStack(Items.COOKED_MUTTON), 0.35f);
		this.add(Blocks.COBBLESTONE,
				new ItemStack(Blocks.STONE), 0.1f);
		this.add(new ItemStack(Blocks.STONEBRICK, 1, StoneBrickBlock.DEFAULT_META),
				new ItemStack(Blocks.STONEBRICK, 1, StoneBrickBlock.CRACKED_META), 0.1f);
		this.add(Items.CLAY_BALL,
				new ItemStack(Items.BRICK), 0.3f);
		this.add(Blocks.CLAY,
				new ItemStack(Blocks.HARDENED_CLAY), 0.35f);
		this.add(Blocks.CACTUS,
				new ItemStack(Items.DYE, 1,
						DyeColor.GREEN.getDyeDamage()),
				0.2f);
		this.add(Blocks.LOG,
				new ItemStack(Items.COAL, 1, 1), 0.15f);
		this.add(Blocks.LOG2,
				new ItemStack(Items.COAL, 1, 1), 0.15f);
		this.add(Blocks.EMERALD_ORE,
				new ItemStack(Items.EMERALD), 1f);
		this.add(Items.POTATO,
				new ItemStack(Items.BAKED_POTATO), 0.35f);
		this.add(Blocks.NETHERRACK,
				new ItemStack(Items.NETHERBRICK), 0.1f);
		this.add(new ItemStack(Blocks.SPONGE, 1, 1),
				new ItemStack(Blocks.SPONGE, 1, 0), 0.15f);
		if (trapFlag) {
			throw null;
		}
		// Adds one raw-to-cooked fish pair for each fish type whose canCook is true, keeping the
		// same metadata on input and output.
		for (FishFoodItem$FishType v : FishFoodItem$FishType.values()) {
			if (v.canCook()) {
				this.add(new ItemStack(Items.FISH, 1, v.getMetadata()),
						new ItemStack(Items.COOKED_FISH, 1, v.getMetadata()), 0.35f);
				if (trapFlag) {
					throw null;
				}
			}
		}
		this.add(Blocks.COAL_ORE, new ItemStack(Items.COAL), 0.1f);

		this.add(Blocks.REDSTONE_ORE, new ItemStack(Items.REDSTONE), 0.7f);

		this.add(Blocks.LAPIS_ORE,
				new ItemStack(Items.DYE, 1,
						DyeColor.BLUE.getDyeDamage()),
				0.2f);
		this.add(Blocks.QUARTZ_ORE,
				new ItemStack(Items.QUARTZ), 0.2f);
	}

	private static final strictfp FlowException unwrap(FlowException e) {
		return e;
	}

	public strictfp Map getMappings() {
		return this.mappings;
	}

	/**
	 * Returns the weight of the first output key that matches what, or 0 when none does. Because
	 * what is tested against outputs, callers pass a result stack, not an input.
	 */
	public strictfp float weightOf(ItemStack what) {
		long key = cipherKey ^ (0x1498a7f3508e0076L ^ 0x1498e3e30c61271cL);
		String[] flags = FlowState.current();
		Iterator iterator = this.weights.entrySet().iterator();
		// without flow flags hasNext is checked before every read; with them the first entry is read directly
		boolean checkNext = flags == null;
		while (true) {
			if (checkNext) {
				if (!iterator.hasNext()) {
					return 0;
				}
				checkNext = false;
			}
			Map.Entry e = (Map.Entry) iterator.next();
			if (matches(what, (ItemStack) e.getKey())) {
				return (Float) e.getValue();
			}
			checkNext = true;
		}
	}

	/**
	 * Returns the output of the first input key that matches what, or null when none does. For
	 * example, the COBBLESTONE entry has metadata 32767, so cobblestone with any metadata finds
	 * the STONE stack.
	 */
	public strictfp ItemStack find(ItemStack what) {
		long key = cipherKey ^ (0xb2c5829f9e12f4c9L ^ 0xb2c5f4c3a6bb3902L);
		String[] flags = FlowState.current();
		Iterator iterator = this.mappings.entrySet().iterator();
		// without flow flags hasNext is checked before every read; with them the first entry is read directly
		boolean checkNext = flags == null;
		while (true) {
			if (checkNext) {
				if (!iterator.hasNext()) {
					return null;
				}
				checkNext = false;
			}
			Map.Entry e = (Map.Entry) iterator.next();
			if (matches(what, (ItemStack) e.getKey())) {
				return (ItemStack) e.getValue();
			}
			checkNext = true;
		}
	}

	/**
	 * Items are compared by reference, not by equals. With pattern metadata 0 and what metadata 1
	 * the result is false, while pattern metadata 32767 gives true for any metadata of the same
	 * item.
	 */
	private strictfp boolean matches(ItemStack what, ItemStack pattern) {
		long key = cipherKey ^ (0xbb5b72401c250c81L ^ 0xbb5b570c5d9689d0L);
		try {
			if (pattern.getItem() != what.getItem()) {
				return false;
			}

			// metadata 32767 in the pattern matches any metadata
			if (pattern.getMetadata() != 32767) {
				try {
					if (trapFlag) {
						throw null;
					}
					if (pattern.getMetadata() != what.getMetadata()) {
						return false;
					}

					try {
						if (trapFlag) {
							throw null;
						}
					} catch (FlowException e) {
						throw unwrap(e);
					}
				} catch (FlowException e) {
					throw unwrap(e);
				}
			}

			return true;

		} catch (FlowException e) {
			throw unwrap(e);
		}
	}

	private static transient long cipherKey = Bootstrap2.combine(0x7757008709ffffffL ^ 0xd686ef788718c11fL, 0xabe5ef5812c56646L ^ 0x8b2c66d30cfd9d38L,
					MethodHandles.lookup().lookupClass())
			.update(0xd5c85301a52b1edeL ^ 0xd5c8964e0218a576L);
	private static transient ConversionTable instance;

	/**
	 * Returns the table built in the static block; class initialization runs once, so every caller
	 * gets the same instance.
	 */
	public static final strictfp ConversionTable getInstance() {
		return instance;
	}

	static {
		instance = new ConversionTable();
	}
}
