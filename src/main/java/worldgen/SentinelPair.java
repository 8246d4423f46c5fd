/*
 * One list row holding up to two widgets side by side, handled by their runtime type as Button,
 * TextField or SentinelTicker, while other types and null slots are skipped. The ListWidget.Entry
 * callbacks route through overloaded private helpers: the three-int apply only positions, the
 * eight-argument apply positions and draws, release moves buttons, and tryApply runs click tests.
 * The element that last took a click is kept in hit, which SentinelTable reads through hitOf to
 * track focus.
 */
package worldgen;

import client.GameClient;
import client.GuiElement;
import client.ListWidget;
import client.TextField;

public final class SentinelPair implements ListWidget.Entry
{

   private GuiElement first;
   private GameClient context;
   private GuiElement second;
   /**
    * Set only by click tests: a Button containing the point, or a TextField focused after
    * mouseClicked; never cleared, so a missed click leaves the old value.
    */
   private GuiElement hit;

   public SentinelPair(GuiElement into, GuiElement into_two) {
      // Fetched once and passed to Button.render, Button.contains and SentinelTicker.apply.
      this.context = GameClient.getInstance();
      this.first = into;
      this.second = into_two;
   }

   private void apply(TextField sub, int first, boolean second) {
	   sub.y = first;
	   if(second) {
		   return;
	   } else {
		   sub.render();
	   }
   }

   /**
    * Reached only through release: the button moves to the release point and the button code is
    * ignored.
    */
   private void apply(Button main, int first, int second, int button) {
      main.move(first, second);
   }

   private void apply(Button handlePart, int x0, int y0, int modifiers, boolean mouseDown) {
      handlePart.y = x0;
      if(mouseDown) {
         return;
      }

      handlePart.render(this.context, y0, modifiers);
   }

   private void apply(SentinelTicker ticker, int x0, int y0, int modifiers, boolean mouseDown) {
      ticker.divider = x0;
      if(mouseDown) {
         return;
      }

      ticker.apply(this.context, y0, modifiers);
   }

   // places the node at the given row position and, unless only placing, draws it
   private void apply(GuiElement node, int x0, int y0, int modifiers, boolean mouseDown) {
      if(node == null) {
         return;
      }

      if(node instanceof Button) {
         this.apply((Button)node, x0, y0, modifiers, mouseDown);
         return;
      }

      if(node instanceof TextField) {
         // Text fields take only the position and the draw-or-skip choice; the other two ints are
         // dropped.
         this.apply((TextField)node, x0, mouseDown);
         return;
      }

      if(node instanceof SentinelTicker) {
         this.apply((SentinelTicker)node, x0, y0, modifiers, mouseDown);
      }
   }

   private void release(GuiElement node, int x0, int y0, int modifiers) {
      if(node == null || !(node instanceof Button)) {
         return;
      }

      this.apply((Button)node, x0, y0, modifiers);
   }

   private void apply(TextField block, int x0, int y0, int modifiers) {
      block.mouseClicked(x0, y0, modifiers);
      if(!block.isFocused()) {
         return;
      }

      this.hit = block;
   }

   @Override
   public void apply(int x0, int y0, int modifiers) {
      // Layout-only pass: the third argument becomes each element's position (y for buttons and
      // text fields, divider for tickers) and true skips drawing; x0 and y0 are unused.
      this.apply(this.first, modifiers, 0, 0, true);
      this.apply(this.second, modifiers, 0, 0, true);
   }

   @Override
   public void apply(int index, int x, int y, int width, int height, int mouseX, int mouseY, boolean selected) {
      // Draw pass: the row's y positions each element, which is then drawn with mouseX and mouseY;
      // the other arguments are unused.
      this.apply(this.first, y, mouseX, mouseY, false);
      this.apply(this.second, y, mouseX, mouseY, false);
   }

   @Override
   public void release(int index, int x, int y, int button, int relX, int relY) {
      // Only Button elements respond, each moved to (x, y).
      this.release(this.first, x, y, button);
      this.release(this.second, x, y, button);
   }

   @Override
   public boolean tryApply(int xMin, int yMin, int startX, int startY, int x, int y) {
      // Both tests run before combining, so the second element still sees the click when the first
      // was hit; if both are hit, hit ends as the second.
      boolean switchA = this.tryHit(this.first, yMin, startX, startY);
      boolean switchB = this.tryHit(this.second, yMin, startX, startY);
      if(switchA || switchB) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Only a Button can return true; a TextField still gets mouseClicked and may become hit by
    * taking focus, yet yields false.
    */
   private boolean tryHit(GuiElement handlePart, int x0, int y0, int modifiers) {
      if(handlePart == null) {
         return false;
      } else if(handlePart instanceof Button) {
         return this.tryHit((Button)handlePart, x0, y0, modifiers);
      } else {
         if(handlePart instanceof TextField) {
            this.apply((TextField)handlePart, x0, y0, modifiers);
         }

         return false;
      }
   }

   private boolean tryHit(Button marker, int x0, int y0, int modifiers) {
      boolean hit = marker.contains(this.context, x0, y0);
      if(hit) {
         this.hit = marker;
      }

      return hit;
   }

   public GuiElement getFirst() {
      return this.first;
   }

   public GuiElement getSecond() {
      return this.second;
   }

   /**
    * Package-level accessors through which SentinelTable reads a pair's elements and hit.
    */
   static final GuiElement firstOf(SentinelPair env) {
      return env.first;
   }

   static final GuiElement secondOf(SentinelPair pair) {
      return pair.second;
   }

   static final GuiElement hitOf(SentinelPair pair) {
      return pair.hit;
   }
}
