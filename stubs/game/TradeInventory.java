// Stand-in for the host's merchant inventory: the slots of one trade screen, between a player and a
// merchant. Plain: it holds the two; it offers no slots of its own.
package game;

public class TradeInventory {
    protected final Player player;
    protected final Trader trader;

    public TradeInventory(Player player, Trader trader) {
        this.player = player;
        this.trader = trader;
    }
}
