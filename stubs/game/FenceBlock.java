// Stand-in for the host's fence block: the block a leash knot (__/Marker) may hang on. Plain: a block
// and nothing more; the wooden fences of game.Blocks are made as it.
package game;

public class FenceBlock extends Block {
}
