package __;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;
import game.Direction;
import render.ModelPart;

public final class ModelBuilder {

	/** Load the model for the source found under the given path. */
	public static final Model create(String path, int flags) {
		return createAll(Registry.get().getSources().find(path), flags);
	}

	private static final ModelPart createPart(Direction direction, Source source, int flags) {
		Vector3f from = new Vector3f(0.0F, 0.0F, 0.0F);
		// Spans the whole 0-16 block cube on every axis.
		Vector3f to = new Vector3f(16.0F, 16.0F, 16.0F);
		float[] uvRef = new float[]{ 0.0F, 0.0F, 16.0F, 16.0F };
		UvRegion uv = new UvRegion(uvRef, 0);
		// The texture key is '#' followed by the direction name.
		PartFace part = new PartFace(direction, flags, '#' + direction.getName(), uv);
		return new Builder().build(from, to, part, source, direction, Face.DEFAULT, null, false, true);
	}

	/** Build one part per direction for the given source. */
	public static final Model createAll(Source source, int flags) {
		List<ModelPart> parts = new ArrayList<>();
		// The general part list stays empty; each face goes only into the list for its own
		// direction, indexed in Direction.directions order.
		List<List<ModelPart>> faceCulled = new ArrayList<>(Direction.directions.length);
		for (Direction direction : Direction.directions) {
			List<ModelPart> part = new ArrayList<>();
			part.add(createPart(direction, source, flags));
			faceCulled.add(part);
		}
		return new Mesh(parts, faceCulled, true, true, source, Textures.blockTable);
	}
}
