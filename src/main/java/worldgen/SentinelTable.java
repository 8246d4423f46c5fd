package worldgen;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

/**
 * Scrolling list that shows one grid row at a time as pairs of nodes side by side. Nodes for every
 * row are built once, and only their visibility changes.
 */
public final class SentinelTable extends SentinelBase {

   private List pairs = Lists.newArrayList();
   private List blocks;
   private SentinelMap cellMap;
   private SentinelNode focus;
   private SentinelCell[][] grid;
   private int row;
   private SentinelSink sink;

   public SentinelTable(final SentinelContext context, int cellWidth, int cellHeight, int visibleCap, int horizontalPadding, int verticalPadding, final SentinelSink sink, final SentinelCell[][] grid) {
      super(context, cellWidth, cellHeight, visibleCap, horizontalPadding, verticalPadding);
      this.cellMap = new SentinelMap();
      this.blocks = Lists.newArrayList();
      this.sink = sink;
      this.grid = grid;
      this.wrapRows = false;
      // buildGrid must run first because it fills cellMap, which rebuildPairs reads. rebuildPairs
      // then clears the pairs buildGrid added for all rows and leaves only row 0's.
      this.buildGrid();
      this.rebuildPairs();
   }

   /**
    * The first argument is the horizontal offset from createNode. The block reports to the shared
    * sink, starts visible only if the cell is flagged, and gets the filter's predicate.
    */
   private SentinelBlock createBlock(int y, int height, SentinelFilter selector) {
      SentinelBlock block = new SentinelBlock(selector.getId(), SentinelTheme.current, y, height, 150, 20);
      block.setText(selector.getLabel());
      block.setSink(this.sink);
      block.setVisible(selector.isFlagged());
      block.setFilter(selector.getSelectable());

      return block;
   }

   /**
    * A padded divider is centered. With cellWidth 400 and paddingX 45 it is 310 wide and ends 45
    * from the right edge. Otherwise it is 150 wide.
    */
   private SentinelTicker createDivider(int paddingX, int paddingY, SentinelDivider divider, boolean padded) {
      SentinelTicker ticker;
      if(padded) {
         ticker = new SentinelTicker(this.context.layout, divider.getId(), paddingX, paddingY, this.cellWidth - paddingX * 2, 20, -1);
      } else {
         ticker = new SentinelTicker(this.context.layout, divider.getId(), paddingX, paddingY, 150, 20, -1);
      }

      // swapRows toggles flag to show or hide a ticker.
      ticker.flag = divider.isFlagged();
      ticker.setLabel(divider.getLabel());
      ticker.init();
      return ticker;
   }

   /**
    * Picks the node kind from the cell's runtime type, so a null or other cell yields null. The
    * first node of a pair sits at cellWidth/2 - 155 and the second, with bias 160, 160 further
    * right: for cellWidth 400 that is 45 and 205.
    */
   private SentinelNode createNode(SentinelCell cell, int bias, boolean padded) {
      return
              cell instanceof SentinelSized
                  ? this.createSized(this.cellWidth / 2 - 155 + bias, 0, (SentinelSized)cell)
              : cell instanceof SentinelSelectable
                  ? this.createSlot(this.cellWidth / 2 - 155 + bias, 0, (SentinelSelectable)cell)
              : cell instanceof SentinelFilter
                  ? this.createBlock(this.cellWidth / 2 - 155 + bias, 0, (SentinelFilter)cell)
              : cell instanceof SentinelDivider
                  ? this.createDivider(this.cellWidth / 2 - 155 + bias, 0, (SentinelDivider)cell, padded)
              : null
         ;
   }

   /**
    * The first argument receives the horizontal offset. The slider starts visible only if the cell
    * is flagged.
    */
   private SentinelSlider createSized(int y, int handleOverride, SentinelSized sized) {
      SentinelSlider element = new SentinelSlider(this.sink, sized.getId(), y, handleOverride, sized.getLabel(), sized.getExtent(), sized.getStart(), sized.getWidth(), sized.getKind());
      element.visible = sized.isFlagged();
      return element;
   }

   private SentinelSlot createSlot(int paddingX, int paddingY, SentinelSelectable selectable) {
      SentinelSlot slot = new SentinelSlot(this.sink, selectable.getId(), paddingX, paddingY, selectable.getLabel(), selectable.isToggled());
      slot.visible = selectable.isFlagged();

      return slot;
   }

   /**
    * Builds pairs for the current row only, from nodes already in cellMap. Each even-index cell of
    * that row must be non-null because its id is read directly. A trailing odd cell leaves the
    * second slot null.
    */
   private void rebuildPairs() {
      this.pairs.clear();

      for(int i = 0; i < this.grid[this.row].length; i += 2) {
         SentinelCell element = this.grid[this.row][i];

         SentinelCell pairPartner;
         if(i < this.grid[this.row].length - 1) {
            pairPartner = this.grid[this.row][i+1];
         } else {
            pairPartner = null;
         }

         SentinelNode one = (SentinelNode)this.cellMap.get(element.getId());
         SentinelNode two = null;
         if(pairPartner != null) {
            two = (SentinelNode)this.cellMap.get(pairPartner.getId());
         }

         SentinelPair pair = new SentinelPair(one, two);
         this.pairs.add(pair);
      }

   }

   /**
    * Creates a node for every cell of every row and registers it by id. Blocks are collected row
    * by row, left before right, and key 15 cycles through them in that order across all rows.
    */
   private void buildGrid() {
      SentinelCell[][] rows = this.grid;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
    	  SentinelCell[] row = rows[i];

    	  for(int j = 0; j < row.length; j += 2) {
    		  SentinelCell element = row[j];
    		  SentinelCell pairPartner = null;
    		  if(j < row.length - 1) {
    			  pairPartner = row[j + 1];
    		  }

    		  // a cell without a partner gets the full row width
    		  SentinelNode one = this.createNode(element, 0, pairPartner == null);
    		  // A second node is also padded when the first cell of its pair is null.
    		  SentinelNode two = this.createNode(pairPartner, 160, element == null);

    		  SentinelPair pair = new SentinelPair(one, two);
    		  this.pairs.add(pair);

    		  if(element != null && one != null) {
    			  this.cellMap.put(element.getId(), one);
    			  if(one instanceof SentinelBlock) {
    				  this.blocks.add((SentinelBlock)one);
    			  }
    		  }

    		  if(pairPartner != null && two != null) {
    			  this.cellMap.put(pairPartner.getId(), two);
    			  if(two instanceof SentinelBlock) {
    				  this.blocks.add((SentinelBlock)two);
    			  }
    		  }
    	  }
      }
   }

   @Override
   protected int extraHeight() {
      int extra = super.extraHeight();
      // Reserves 32 more units than the base class.
      return extra + 32;
   }

   public SentinelNode getFocus() {
      return this.focus;
   }

   public SentinelNode getNode(int id) {
      return (SentinelNode)this.cellMap.get(id);
   }

   public int getRow() {
      return this.row;
   }

   @Override
   public SentinelBase.Entry getEntry(int index) {
      return this.pairAt(index);
   }

   @Override
   public int maxDepth() {
      return 400;
   }

   public SentinelPair pairAt(int index) {
      return (SentinelPair)this.pairs.get(index);
   }

   @Override
   public int pairCount() {
      return this.pairs.size();
   }

   public int rowCount() {
      return this.grid.length;
   }

   /**
    * Stays within 0 to rowCount() - 1, so callers of setRow must keep the row in range.
    */
   public void scrollDown() {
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
    * Does nothing for the current row. Pairs are rebuilt before visibility is swapped, and scroll
    * returns to the top.
    */
   public void setRow(int newRow) {
      if(newRow != this.row) {
         int oldRow = this.row;
         this.row = newRow;
         this.rebuildPairs();
         this.swapRows(oldRow, newRow);
         this.scroll = 0.0F;
      }

   }

   @Override
   public boolean mouseClicked(int mouseX, int mouseY, int button) {
      // The base class handles the click first. Focus then moves to the node of the clicked pair
      // that took the click, which may be null. A previously focused block that loses focus is
      // deactivated.
      boolean handled = super.mouseClicked(mouseX, mouseY, button);
      int index = this.indexAt(mouseX, mouseY);
      if(index >= 0) {
         SentinelPair pair = this.pairAt(index);
         if(this.focus != SentinelPair.hitOf(pair) && this.focus != null && this.focus instanceof SentinelBlock) {
            ((SentinelBlock)this.focus).setActive(false);
         }

         this.focus = SentinelPair.hitOf(pair);
      }

      return handled;
   }

   // hides the nodes of the old row and shows those of the new one
   private void swapRows(int oldRow, int newRow) {
      SentinelCell[] oldCells = this.grid[oldRow];
      for(int i = 0; i < oldCells.length; ++i) {
         SentinelCell cell = oldCells[i];
         if(cell != null) {
            this.swapRows((SentinelNode)this.cellMap.get(cell.getId()), false);
         }
      }

      SentinelCell[] newCells = this.grid[newRow];
      for(int i = 0; i < newCells.length; ++i) {
         SentinelCell cell = newCells[i];
         if(cell != null) {
            this.swapRows((SentinelNode)this.cellMap.get(cell.getId()), true);
         }
      }
   }

   /**
    * Null and nodes of other types are left unchanged.
    */
   private void swapRows(SentinelNode node, boolean visible) {
      if(node instanceof SentinelMarker) {
         ((SentinelMarker)node).visible = visible;
      } else if(node instanceof SentinelBlock) {
         ((SentinelBlock)node).setVisible(visible);
      } else if(node instanceof SentinelTicker) {
         ((SentinelTicker)node).flag = visible;
      }
   }

   /**
    * Only marker nodes in the current row's pairs are affected.
    */
   public void setAllWrap(boolean wrap) {
      Iterator iterator = this.pairs.iterator();

      while(iterator.hasNext()) {
         SentinelPair p = (SentinelPair)iterator.next();
         if(SentinelPair.firstOf(p) instanceof SentinelMarker) {
            ((SentinelMarker)SentinelPair.firstOf(p)).flag = wrap;
         }

         if(SentinelPair.secondOf(p) instanceof SentinelMarker) {
            ((SentinelMarker)SentinelPair.secondOf(p)).flag = wrap;
         }
      }
   }

   public void moveFocus(char code, int keyCode) {
      if(!(this.focus instanceof SentinelBlock)) {
         return;
      }

      SentinelBlock block = (SentinelBlock)this.focus;

      if(!SentinelState.isEnabled(keyCode)) {
         if(keyCode == 15) {
            // key 15 moves the focus to the next text field, or to the previous one while shift is held, wrapping around
            block.setActive(false);
            int index = this.blocks.indexOf(this.focus);
            if(SentinelState.isShiftDown()) {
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

            this.focus = (SentinelNode)this.blocks.get(index);
            block = (SentinelBlock)this.focus;
            block.setActive(true);

            // Keeps the new block in view. For example, start 300, offset 20 and limit 280 scroll
            // down by 40. A block above span sets scroll to its start.
            int bottom = block.start + this.offset;
            int top = block.start;
            if(bottom > this.limit) {
               this.scroll += (float)(bottom - this.limit);
            } else if(top < this.span) {
               this.scroll = (float)top;
            }
         } else {
            block.keyTyped(code, keyCode);
         }
      } else {
         // spreads the ';'-separated parts over consecutive text fields, stopping once it wraps back to the start
         String clipboard = SentinelState.getKeys();
         // String.split drops trailing empty parts, so "a;b;" fills two fields. With 4 fields,
         // focus at index 2 and parts a to f, fields 2, 3, 0 and 1 get a to d and the rest are
         // dropped.
         String[] keys = clipboard.split(";");
         int start = this.blocks.indexOf(this.focus);
         int index = start;

         for(int k = 0; k < keys.length; ++k) {
            String key = keys[k];
            SentinelBlock target = (SentinelBlock)this.blocks.get(index);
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
