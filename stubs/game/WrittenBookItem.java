// Stand-in for the host's written (signed) book item: a book whose stack tag holds its pages, author and
// generation (0 the original, 1 a copy, 2 a copy of a copy: __/TextMatcher:105-112). Plain: only the generation
// is read. PLACEHOLDER: its key is a hidden string in __/TextMatcher, so it reads 0.
// Other names pointed here: TextNode (__/TextMatcher, the book-copying recipe; not __.TextNode).
package game;

public class WrittenBookItem extends Item {
    /** The book's generation from the stack's tag (PLACEHOLDER: 0). */
    public static int getGeneration(ItemStack stack) {
        return 0;
    }
}
