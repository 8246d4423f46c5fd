/*
 * Scrollable table that shows one row of a SentinelCell grid at a time as two-column SentinelPair
 * entries. A widget is built for every cell of every row up front and stored by cell id in
 * cellMap, while text fields are also collected in blocks; list entries are rebuilt for the
 * current row only. setRow swaps which row's widgets are visible and resets scrolling. Clicks set
 * focus from the clicked pair's hit, and moveFocus cycles focus through the text fields or spreads
 * pasted text over them.
 */
package worldgen;

import com.google.common.collect.Lists;

import __.ValueSlider;

import client.Fonts;
import client.GameClient;
import client.GuiElement;
import client.ListWidget;
import client.Screen;
import client.TextField;
import game.IntObjectMap;

import java.util.Iterator;
import java.util.List;

public final class SentinelTable extends ListWidget {

   private List pairs = Lists.newArrayList();
   /**
    * Text fields of every row in grid order, not only the current row; this order decides where
    * key code 15 moves focus and which fields a paste fills.
    */
   private List blocks;
   /**
    * Maps cell id to built widget for all rows; ids must be unique across the whole grid, since
    * rebuildPairs and swapRows look widgets up by id alone.
    */
   private IntObjectMap cellMap;
   private GuiElement focus;
   private SentinelCell[][] grid;
   /**
    * Index into grid of the shown row; scrollUp and scrollDown keep it in range.
    */
   private int row;
   private SentinelSink sink;

   public SentinelTable(final GameClient context, int cellWidth, int cellHeight, int visibleCap, int horizontalPadding, int verticalPadding, final SentinelSink sink, final SentinelCell[][] grid) {
      super(context, cellWidth, cellHeight, visibleCap, horizontalPadding, verticalPadding);
      this.cellMap = new IntObjectMap();
      this.blocks = Lists.newArrayList();
      this.sink = sink;
      this.grid = grid;
      this.highlightSelected = false;
      // buildGrid must run first so cellMap holds every widget; it also appends pairs for all
      // rows, which rebuildPairs clears, leaving only row 0's entries.
      this.buildGrid();
      this.rebuildPairs();
   }

   private TextField createBlock(int y, int height, SentinelFilter selector) {
      // Fixed 150 by 20 size; the sink's setText is the listener and the cell flag sets
      // visibility.
      TextField block = new TextField(selector.getId(), Fonts.current, y, height, 150, 20);
      block.setText(selector.getLabel());
      block.setListener(this.sink::setText);
      block.setVisible(selector.isFlagged());
      block.setValidator(selector.getSelectable());

      return block;
   }

   private SentinelTicker createDivider(int paddingX, int paddingY, SentinelDivider divider, boolean padded) {
      SentinelTicker ticker;
      // With bias 0 and this.width 400, paddingX = 200 - 155 = 45 and the padded width is 400 - 90
      // = 310, spanning both 150-wide columns and the 10 between them.
      if(padded) {
         ticker = new SentinelTicker(this.window.fontRenderer, divider.getId(), paddingX, paddingY, this.width - paddingX * 2, 20, -1);
      } else {
         ticker = new SentinelTicker(this.window.fontRenderer, divider.getId(), paddingX, paddingY, 150, 20, -1);
      }

      // flag is the same field swapRows uses as the ticker's visibility.
      ticker.flag = divider.isFlagged();
      ticker.setLabel(divider.getLabel());
      ticker.init();
      return ticker;
   }

   private GuiElement createNode(SentinelCell cell, int bias, boolean padded) {
      // Columns start at width/2 - 155 and, with bias 160, at width/2 + 5; a null cell or one of
      // another type yields null, which callers skip.
      return
              cell instanceof SentinelSized
                  ? this.createSized(this.width / 2 - 155 + bias, 0, (SentinelSized)cell)
              : cell instanceof SentinelSelectable
                  ? this.createSlot(this.width / 2 - 155 + bias, 0, (SentinelSelectable)cell)
              : cell instanceof SentinelFilter
                  ? this.createBlock(this.width / 2 - 155 + bias, 0, (SentinelFilter)cell)
              : cell instanceof SentinelDivider
                  ? this.createDivider(this.width / 2 - 155 + bias, 0, (SentinelDivider)cell, padded)
              : null
         ;
   }

   private ValueSlider createSized(int y, int handleOverride, SentinelSized sized) {
      ValueSlider element = new ValueSlider(this.sink, sized.getId(), y, handleOverride, sized.getLabel(), sized.getExtent(), sized.getStart(), sized.getWidth(), sized.getKind());
      element.visible = sized.isFlagged();
      return element;
   }

   private SentinelSlot createSlot(int paddingX, int paddingY, SentinelSelectable selectable) {
      SentinelSlot slot = new SentinelSlot(this.sink, selectable.getId(), paddingX, paddingY, selectable.getLabel(), selectable.isToggled());
      slot.visible = selectable.isFlagged();

      return slot;
   }

   private void rebuildPairs() {
      this.pairs.clear();

      // Groups cells (0,1), (2,3) and so on; an odd-length row ends with a null partner, so 5
      // cells give 3 entries.
      for(int i = 0; i < this.grid[this.row].length; i += 2) {
         SentinelCell element = this.grid[this.row][i];

         SentinelCell pairPartner;
         if(i < this.grid[this.row].length - 1) {
            pairPartner = this.grid[this.row][i+1];
         } else {
            pairPartner = null;
         }

         GuiElement one = (GuiElement)this.cellMap.get(element.getId());
         GuiElement two = null;
         if(pairPartner != null) {
            two = (GuiElement)this.cellMap.get(pairPartner.getId());
         }

         SentinelPair pair = new SentinelPair(one, two);
         this.pairs.add(pair);
      }

   }

   private void buildGrid() {
      SentinelCell[][] rows = this.grid;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
    	  SentinelCell[] row = rows[i];

    	  // Widgets are created once for all rows and later only looked up, so each keeps its
    	  // state across setRow.
    	  for(int j = 0; j < row.length; j += 2) {
    		  SentinelCell element = row[j];
    		  SentinelCell pairPartner = null;
    		  if(j < row.length - 1) {
    			  pairPartner = row[j + 1];
    		  }

    		  // a cell without a partner gets the full row width
    		  GuiElement one = this.createNode(element, 0, pairPartner == null);
    		  GuiElement two = this.createNode(pairPartner, 160, element == null);

    		  SentinelPair pair = new SentinelPair(one, two);
    		  this.pairs.add(pair);

    		  // Only non-null widgets are registered, so cells of other types never reach cellMap
    		  // or blocks.
    		  if(element != null && one != null) {
    			  this.cellMap.put(element.getId(), one);
    			  if(one instanceof TextField) {
    				  this.blocks.add((TextField)one);
    			  }
    		  }

    		  if(pairPartner != null && two != null) {
    			  this.cellMap.put(pairPartner.getId(), two);
    			  if(two instanceof TextField) {
    				  this.blocks.add((TextField)two);
    			  }
    		  }
    	  }
      }
   }

   @Override
   protected int getContentHeight() {
      int extra = super.getContentHeight();
      return extra + 32;
   }

   public GuiElement getFocus() {
      return this.focus;
   }

   public GuiElement getNode(int id) {
      return (GuiElement)this.cellMap.get(id);
   }

   public int getRow() {
      return this.row;
   }

   @Override
   public ListWidget.Entry getEntry(int index) {
      return this.pairAt(index);
   }

   @Override
   public int getListWidth() {
      return 400;
   }

   public SentinelPair pairAt(int index) {
      return (SentinelPair)this.pairs.get(index);
   }

   @Override
   public int getSize() {
      return this.pairs.size();
   }

   public int rowCount() {
      return this.grid.length;
   }

   public void scrollDown() {
      // Stops at the last row, as scrollUp stops at 0.
      if(this.row < this.grid.length - 1) {
         this.setRow(this.row + 1);
      }

   }

   public void scrollUp() {
      if(this.row > 0) {
         this.setRow(this.row - 1);
      }

   }

   /**
    * newRow must be a valid grid index, since it is stored in row before rebuildPairs reads
    * grid[row]; pairs are rebuilt before visibility swaps, then scrolling returns to the top.
    */
   public void setRow(int newRow) {
      if(newRow != this.row) {
         int oldRow = this.row;
         this.row = newRow;
         this.rebuildPairs();
         this.swapRows(oldRow, newRow);
         this.scrollAmount = 0.0F;
      }

   }

   @Override
   public boolean mouseClicked(int mouseX, int mouseY, int button) {
      boolean handled = super.mouseClicked(mouseX, mouseY, button);
      int index = this.getEntryAt(mouseX, mouseY);
      if(index >= 0) {
         SentinelPair pair = this.pairAt(index);
         // A previously focused TextField other than the new hit loses focus; the new focus is the
         // pair's hit as it stands, which is null for a fresh pair or may be left from an earlier
         // click.
         if(this.focus != SentinelPair.hitOf(pair) && this.focus != null && this.focus instanceof TextField) {
            ((TextField)this.focus).setFocused(false);
         }

         this.focus = SentinelPair.hitOf(pair);
      }

      return handled;
   }

   // hides the nodes of the old row and shows those of the new one
   private void swapRows(int oldRow, int newRow) {
      // Every widget of the new row is shown whatever its cell's flag; before the first row
      // change, widgets keep the visibility their flags gave them.
      SentinelCell[] oldCells = this.grid[oldRow];
      for(int i = 0; i < oldCells.length; ++i) {
         SentinelCell cell = oldCells[i];
         if(cell != null) {
            this.swapRows((GuiElement)this.cellMap.get(cell.getId()), false);
         }
      }

      SentinelCell[] newCells = this.grid[newRow];
      for(int i = 0; i < newCells.length; ++i) {
         SentinelCell cell = newCells[i];
         if(cell != null) {
            this.swapRows((GuiElement)this.cellMap.get(cell.getId()), true);
         }
      }
   }

   private void swapRows(GuiElement node, boolean visible) {
      // Null or other element types are left unchanged.
      if(node instanceof Button) {
         ((Button)node).visible = visible;
      } else if(node instanceof TextField) {
         ((TextField)node).setVisible(visible);
      } else if(node instanceof SentinelTicker) {
         ((SentinelTicker)node).flag = visible;
      }
   }

   public void setAllWrap(boolean wrap) {
      // Covers only the current row's pairs, since pairs is rebuilt per row.
      Iterator iterator = this.pairs.iterator();

      while(iterator.hasNext()) {
         SentinelPair p = (SentinelPair)iterator.next();
         if(SentinelPair.firstOf(p) instanceof Button) {
            ((Button)SentinelPair.firstOf(p)).enabled = wrap;
         }

         if(SentinelPair.secondOf(p) instanceof Button) {
            ((Button)SentinelPair.secondOf(p)).enabled = wrap;
         }
      }
   }

   public void moveFocus(char code, int keyCode) {
      if(!(this.focus instanceof TextField)) {
         return;
      }

      TextField block = (TextField)this.focus;

      if(!Screen.isPasteKey(keyCode)) {
         if(keyCode == 15) {
            // key 15 moves the focus to the next text field, or to the previous one while shift is held, wrapping around
            block.setFocused(false);
            // Wraps at both ends: with 3 fields, index 2 moves to 0, and with shift held, index 0
            // moves to 2.
            int index = this.blocks.indexOf(this.focus);
            if(Screen.isShiftDown()) {
               if(index == 0) {
                  index = this.blocks.size() - 1;
               } else {
                  --index;
               }
            } else if(index == this.blocks.size() - 1) {
               index = 0;
            } else {
               ++index;
            }

            this.focus = (GuiElement)this.blocks.get(index);
            block = (TextField)this.focus;
            block.setFocused(true);

            // Keeps the new field in view: with its bottom at 250 and the list bottom at 220,
            // scrollAmount grows by 30; a field above the top sets scrollAmount to its y.
            int bottom = block.y + this.slotHeight;
            int top = block.y;
            if(bottom > this.bottom) {
               this.scrollAmount += (float)(bottom - this.bottom);
            } else if(top < this.top) {
               this.scrollAmount = (float)top;
            }
         } else {
            block.keyTyped(code, keyCode);
         }
      } else {
         // spreads the ';'-separated parts over consecutive text fields, stopping once it wraps back to the start
         String clipboard = Screen.getClipboard();
         // split drops trailing empty parts, so "a;b;" fills only two fields.
         String[] keys = clipboard.split(";");
         int start = this.blocks.indexOf(this.focus);
         int index = start;

         // With 4 fields, focus at 2 and text "a;b;c;d;e", fields 2, 3, 0 and 1 get a to d, index
         // returns to 2 and e is dropped.
         for(int k = 0; k < keys.length; ++k) {
            String key = keys[k];
            TextField target = (TextField)this.blocks.get(index);
            target.setText(key);
            if(index != this.blocks.size() - 1) {
               ++index;
            } else {
               index = 0;
            }

            if(index == start) {
               break;
            }
         }
      }

   }
}
