// Stand-in for the host's list of a merchant's trade offers. Plain: a list of offers.
package game;

import java.util.ArrayList;

public class OfferList extends ArrayList<Offer> {
}
