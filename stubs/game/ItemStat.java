// Stand-in for the host's item statistic: a statistic counted for one item (crafted, used, broken or
// mined), holding the item it counts. Other names pointed here: ListEntry (client/TextPanel), ItemStat
// (client/StringTable).
package game;

import worldgen.Statistic;

public class ItemStat extends Statistic {
    private final Item item;

    public ItemStat(String name, TextComponent content, Item item) {
        super(name, content);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
