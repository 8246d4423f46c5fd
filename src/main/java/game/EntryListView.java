/*
 * Draws a scrolling, non-selectable list of the general statistics, one row per entry, with each
 * entry's label on the left and its formatted value right-aligned. Each value is read through the
 * owning screen's stat reader every time its row is drawn. The owning screen also draws the
 * background and the text. Clicks are ignored.
 */
package game;

import client.GameClient;
import client.Fonts;
import client.StatisticsScreen;
import worldgen.Statistic;

public final class EntryListView extends ScrollingList {
   
   transient StatisticsScreen owner;

   @Override
   protected int getContentHeight() { return this.getSize() * 10; }

   @Override
   protected void drawBackground() { this.owner.drawDefaultBackground();  }

   public EntryListView(StatisticsScreen owner, GameClient parent) {
      super(parent, owner.width, owner.height, 32, owner.height - 64, 10);
      this.owner = owner;
      this.setShowSelectionBox(false);
   }

   @Override
   protected int getSize() { return StatList.generalStats.size(); }
   
   /**
    * Returning false for every index means no row is ever highlighted.
    */
   @Override
   protected boolean isSelected(int index) { return false; }

   // Even rows are drawn in white, odd rows in grey
   @Override
   protected void drawSlot(int index, int recentWorldsMinX, int recentWorldsMinX2, int recentWorldsMaxX, int recentWorldsMaxX2, int mouseY) {
      Statistic entry = (Statistic)StatList.generalStats.get(index);
      this.owner.drawString(entry.createContent().getText(), recentWorldsMinX + 2, recentWorldsMinX2 + 1, index % 2 == 0 ? 16777215 : 9474192);
      String valueText = entry.format(StatisticsScreen.getStatReader(this.owner).readStat(entry));
      // The value's right edge sits 215 pixels past the row's left edge, so a 30-pixel-wide value
      // starts at left plus 185.
      this.owner.drawString(valueText, recentWorldsMinX + 2 + 213 - (int) Fonts.renderer.getWidth(valueText), recentWorldsMinX2 + 1, index % 2 == 0 ? 16777215 : 9474192);
   }

   @Override
   protected void elementClicked(int index, boolean doubleclick, int mouseX, int mouseY) {
      
   }

}
