/*
 * Builds a block model whose six faces each show one whole sprite. create looks up the sprite by
 * path in the client's block texture atlas and hands it to createAll. createAll bakes one full
 * cube-face quad per direction through createPart, passing the flags through unchanged. It then
 * wraps the quads in a SimpleLayer.
 */
package __;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;
import game.Direction;
import client.BakedQuad;
import client.GameClient;
import client.ModelRotation;
import client.SimpleLayer;
import core.ModelTransforms;
import core.RotatedValues;
import model.ParsedEntry;
import render.Sprite;

public final class ModelBuilder {

	/** Load the model for the source found under the given path. */
	public static final BakedModel create(String path, int flags) {
		return createAll(GameClient.getInstance().getTextureMapBlocks().getAtlasSprite(path), flags);
	}

	private static final BakedQuad createPart(Direction direction, Sprite source, int flags) {
		Vector3f from = new Vector3f(0.0F, 0.0F, 0.0F);
		Vector3f to = new Vector3f(16.0F, 16.0F, 16.0F);
		// The UV rectangle spans 0 to 16 on both axes, so each face maps the entire sprite.
		float[] uvRef = new float[]{ 0.0F, 0.0F, 16.0F, 16.0F };
		RotatedValues uv = new RotatedValues(uvRef, 0);
		// The texture reference is '#' joined to the direction's name.
		ParsedEntry part = new ParsedEntry(direction, flags, '#' + direction.getName(), uv);
		return new ModelBaker().bake(from, to, part, source, direction, ModelRotation.DEFAULT, null, false, true);
	}

	/** Build one part per direction for the given source. */
	public static final BakedModel createAll(Sprite source, int flags) {
		// This general list stays empty, so every quad is reachable only through its own face's
		// list.
		List<BakedQuad> parts = new ArrayList<>();
		// There is one single-quad list per direction, filled in the order of
		// Direction.directions.
		List<List<BakedQuad>> faceCulled = new ArrayList<>(Direction.directions.length);
		for (Direction direction : Direction.directions) {
			List<BakedQuad> part = new ArrayList<>();
			part.add(createPart(direction, source, flags));
			faceCulled.add(part);
		}
		return new SimpleLayer(parts, faceCulled, true, true, source, ModelTransforms.DEFAULT);
	}
}
