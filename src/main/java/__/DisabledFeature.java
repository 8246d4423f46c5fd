/*
 * A web-material block in the decorations tab that entities can enter. It has no collision box,
 * marks each entity that touches it as in a web, drops string, and renders as a non-opaque,
 * non-full cube with a cutout layer.
 */
package __;

import java.util.Random;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.RenderLayer;
import game.Item;
import game.Items;
import game.CreativeTab;
import world.BlockPos;
import geometry.BoundingBox;

public final class DisabledFeature extends Block {

	public static transient boolean guardFlag;

	@Override
	public strictfp void onEntityCollision(World world, BlockPos random, BlockState blockposition,
			Entity iblockdata) {
		// Despite its name, the fourth parameter is the entity that touched the block, and this
		// call marks it as in a web.
		iblockdata.setInWeb();
	}

	public DisabledFeature() {
		super(Material.WEB);

		this.setCreativeTab(CreativeTab.DECORATIONS);
	}

	@Override
	public strictfp BoundingBox getCollisionBox(World world, BlockPos random,
			BlockState blockposition) {
		// Returning null gives the block no collision box, so entities move into the block rather
		// than stopping at its face.
		return null;
	}

	@Override
	public strictfp Item getItemDropped(BlockState blockposition, Random random, int i) {
		return Items.STRING;
	}

	@Override
	public strictfp boolean isOpaqueCube() {
		return false;
	}

	@Override
	public strictfp RenderLayer getRenderLayer() {
		// Cutout rendering goes with isOpaqueCube and isFullCube returning false, so faces behind
		// the block stay visible.
		return RenderLayer.CUTOUT;
	}

	@Override
	public strictfp boolean isFullCube() {
		return false;
	}

	@Override
	protected strictfp boolean canSilkHarvest() {
		return true;
	}
}
