// Stand-in for the host's model of the open book that floats over the enchanting table
// (client/SpinningRenderer, there naming it TileModel, turns and opens it). Plain: it has no parts of
// its own, so the base render draws nothing.
package client;

import __.ModelBase;

public class BookModel extends ModelBase {
}
