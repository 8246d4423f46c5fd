// Stand-in for the host's interface of a merchant that a player trades with: its offers, the player
// trading with it, its name, and what happens when an offer (__/CipheredStrings) is used. Implemented by
// game/SimpleTrader (the client's copy of a server merchant). Other names pointed here: Cache (__/Junction,
// renamed there).
package game;

public interface Trader {
    void store(Player customer);

    Player getActor();

    __.EntryList getOffers(Player player);

    void setOffers(__.EntryList offers);

    void useOffer(__.CipheredStrings offer);

    void verifyGoods(ItemStack stack);

    TextComponent getDisplayName();

    /** useOffer under __/Junction's name. */
    default void add(__.CipheredStrings offer) {
        useOffer(offer);
    }
}
