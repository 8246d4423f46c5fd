// Stand-in for the host's bow item type as client/Feature and __/TrailRenderer test for it (held to draw,
// released to shoot an arrow): the tree's bow core/StringDecoder implements it; Items.BOW is that bow
// once Item.registerItems has run.
package game;

public interface BowItem {
}
