/*
 * A statistic tied to an item. When the item's numeric id is nonzero, it also registers under name
 * plus that id in Criteria.
 */
package __;

import game.Criteria;
import game.Item;
import game.TextComponent;

import worldgen.Statistic;

public final class RegisteredRule extends Statistic {
   private transient Item rule;

   public Item getRule() {
      return this.rule;
   }

   public RegisteredRule(String name, String id, TextComponent tag, Item rule) {
      super(name + id, tag);
      this.rule = rule;
      int i = Item.getId(rule);
      if (i != 0) {
         Criteria.INSTANCES.put(name + i, this.getRegistry());
      }

   }
}
