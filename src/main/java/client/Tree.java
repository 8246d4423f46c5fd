/*
 * Shows a scrolling list built from saved server entries, one fixed separator row, then discovered
 * entries, all reached through a single combined index. fill and setOthers each rebuild one of the
 * two lists from fresh data. The selected index is -1 when nothing is chosen and uses that same
 * combined index.
 */
package client;

import com.google.common.collect.Lists;

import java.util.List;
import worldgen.ServerEntry;
import __.AnimatedTextEntry;

public final class Tree extends ListWidget {
   private List<ListWidget.Entry> children = Lists.newArrayList();
   private List<ListWidget.Entry> others = Lists.newArrayList();
   private MultiplayerScreen strings;
   private int selected;
   private ListWidget.Entry separator = new AnimatedTextEntry();

   public Tree(MultiplayerScreen strings, GameClient root, int x, int y, int width, int height, int color) {
      super(root, x, y, width, height, color);
      this.strings = strings;
      this.selected = -1;
   }

   @Override
   protected int getSize() {
      // The extra 1 counts the separator row between the two lists.
      return this.children.size() + (int)((long)-1104906070 ^ -1104906069) + this.others.size();
   }

   @Override
   public ListWidget.Entry getEntry(int index) {
      // With 3 children and 2 others, index 3 gives the separator, and indexes 4 and 5 map to
      // others 0 and 1.
      return (ListWidget.Entry)(index < this.children.size()
         ? this.children.get(index)
         : (index - this.children.size() == (int)((long)1390695564 ^ 1390695564) ? this.separator : this.others.get(index - this.children.size() - 1)));
   }

   @Override
   protected int getScrollBarX() {
      return super.getScrollBarX() + 30;
   }

   @Override
   protected boolean isSelected(int index) {
      return index == this.selected;
   }

   @Override
   public int getListWidth() {
      return super.getListWidth() + 85;
   }

   public void fill(ServerList tabs) {
      // Rebuilds only the first list and leaves selected as it was.
      this.children.clear();

      for(int tab = (int)((long)1345204496 ^ 1345204496); tab < tabs.count(); ++tab) {
         this.children.add(new ServerEntry(this.strings, tabs.get(tab)));
      }
   }

   public int getSelected() {
      return this.selected;
   }

   public void setSelected(int selected) {
      this.selected = selected;
   }

   public void setOthers(List<Discovery.Result> others) {
      // Rebuilds only the rows after the separator, one ListingEntry per result, in the given
      // order.
      this.others.clear();

      for(Discovery.Result other : others) {
         this.others.add(new ListingEntry(this.strings, other));
      }
   }
}
