/*
 * Declares a StructureVisitor with one visit overload each for chunks, regions, sections and
 * blocks.
 */
package __;

import game.Block;
import game.Chunk;
import game.Section;

public interface DetailedVisitor extends StructureVisitor {

	public static final boolean ASSERTIONS_DISABLED = false;

	void visit(Chunk ch);

	void visit(Region reg);

	void visit(Section sec);

	void visit(Block block);
	
}
