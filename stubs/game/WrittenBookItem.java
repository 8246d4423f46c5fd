// Stand-in for the host's written (signed) book item: a book whose stack tag holds its pages, author and
// generation (0 the original, 1 a copy, 2 a copy of a copy). Plain: only the generation is read.
// Other names pointed here: TextNode (__/TextMatcher, the book-copying recipe; not __.TextNode).
package game;

import tag.CompoundTag;

public class WrittenBookItem extends Item {
    /** The book's generation from the stack's tag (0 when it has none). */
    public static int getGeneration(ItemStack stack) {
        CompoundTag tag = stack.getTagCompound();
        return tag == null ? 0 : tag.getInteger("generation");
    }
}
