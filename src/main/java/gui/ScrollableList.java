/*
 * Draws and drives a vertically scrolling list of fixed-height rows. Subclasses supply the entry
 * count, the selection test, per-row drawing, click handling and the hover update, while this
 * class owns the scroll offset, hit testing and the drag and wheel state. Each frame, drawScreen
 * stores the pointer and clamps scrollAmount to 0..getMaxScroll, then paints the scrolled
 * background, header and entries. It then covers the areas above top and below bottom and adds
 * edge fades and the scrollbar thumb. handleMouse reads the current LWJGL mouse event and changes
 * scrollAmount without clamping, so it relies on the next drawScreen, scroll or handleInput to
 * pull the offset back into range.
 */
package gui;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import org.lwjgl.input.Mouse;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import __.MathUtil;
import client.GameClient;
import worldgen.Button;
import client.GuiElement;

public abstract class ScrollableList
{
    private static long decryptKey = Bootstrap2.combine(0x915AB67CCBD0212EL ^ 0x6A3D982D574F81DDL,
                                                           0xD1E27C5B2CF54BC2L ^ 0x89475C2DAF05D244L,
                                                           MethodHandles.lookup()
                                                                        .lookupClass())
                                                  .update(0x36C81E3EA04CB4A6L ^ 0x36C83594497421A2L);
    public static boolean trapFlag;
    protected                   GameClient  window;
    /**
     * Pixels the content is shifted up. It is a float so that proportional scrollbar drags can add
     * fractions, and it is truncated to int wherever it positions pixels.
     */
    protected                   float   scrollAmount;
    protected                   boolean highlightSelected;

    protected int width;
    protected int height;
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;
    /**
     * Vertical pitch of one row in pixels; a row index is the offset into the content divided by
     * this value.
     */
    protected int slotHeight;

    protected int     mouseX;
    protected int     mouseY;
    protected boolean visible       = 0 != (0x32A933A0 ^ 0x32A933A1);
    protected boolean enabled       = 0 != (0x32A933A0 ^ 0x32A933A1);
    protected boolean hasHeader;
    protected int     headerHeight;
    /**
     * Multiplier applied to pointer movement while dragging: 1 when the content itself is dragged,
     * or a negative ratio when the scrollbar column is dragged, as set in handleMouse.
     */
    protected float   dragDirection;
    /**
     * Drag state: -1 means the button is up and the next press may start a drag, -2 means the
     * current press must not drag, and any value >= 0 is the y of the previous drag step.
     */
    protected int     dragStartY;
    /**
     * Time of the last row click from GameClient.getTime, compared against 250 to detect double
     * clicks.
     */
    protected long    lastClickTime;

    /**
     * Gate for the click-and-drag half of handleMouse; the constructor sets it to true.
     */
    private boolean pressed;
    /**
     * Button ids that scroll up and down in handleInput; as int fields both are 0 until setIdRange
     * is called.
     */
    private int     minId;
    private int     maxId;
    /**
     * Last clicked row, or -1 for none; handleMouse compares it with the row under the pointer to
     * detect a second click on the same row.
     */
    protected int   selectedSlot;

    protected abstract boolean isSelected(final int slot);

    protected abstract int getEntryCount();

    /**
     * Keeps scrollAmount within 0..getMaxScroll; this is needed because handleMouse adds drag and
     * wheel deltas without clamping.
     */
    protected void clampScroll()
    {
        scrollAmount = MathUtil.clamp(scrollAmount,
                                        0.0F,
                                        getMaxScroll());
    }

    /**
     * Paints the list background texture across the full width between two y values, tinted dark
     * grey with alpha set per edge. drawScreen uses it to cover the bands above top and below
     * bottom so rows drawn past the edges are hidden. The bottom y is the first argument.
     */
    protected void drawScrollbar(final int bottom,
                                 final int top,
                                 final int bottomShade,
                                 final int topShade)
    {
        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder buffer = tessellator.getBuffer();
        window.getTextureManager()
              .bindTexture(GuiElement.background);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        // Texture coordinates are pixel positions divided by 32, so they advance by one every 32
        // pixels; a 320-wide strip spans u from 0 to 10. v ignores scrollAmount, so these bands
        // stay fixed on screen.
        float f = 32.0F;
        buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
        buffer.pos(this.left, top, 0.0D)
              .tex(0.0D, top / f)
              .color(64, 64, 64, topShade)
              .endVertex();
        buffer.pos(this.left + this.width, top, 0.0D)
              .tex(this.width / f, top / f)
              .color(64, 64, 64, topShade)
              .endVertex();
        buffer.pos(this.left + this.width, bottom, 0.0D)
              .tex(this.width / f, bottom / f)
              .color(64, 64, 64, bottomShade)
              .endVertex();
        buffer.pos(this.left, bottom, 0.0D)
              .tex(0.0D, bottom / f)
              .color(64, 64, 64, bottomShade)
              .endVertex();
        tessellator.draw();
    }

    /**
     * left starts at 0 and right at width; call setLeft afterwards to move the list sideways.
     */
    public ScrollableList(final GameClient window,
                          final int width,
                          final int height,
                          final int top,
                          final int bottom,
                          final int slotHeight)
    {
        // -2 blocks dragging until the button has been released once, which sets -1.
        this.dragStartY = -2;
        this.selectedSlot = -1;
        this.visible = true;
        this.highlightSelected = true;
        this.pressed = true;
        this.window = window;
        this.width = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
        this.slotHeight = slotHeight;
        this.left = 0;
        this.right = width;
    }

    /**
     * minId is checked first, so if both ids are equal only the upward scroll happens. Both
     * branches clamp at once, unlike the mouse paths.
     */
    public void handleInput(final Button input)
    {
        if (!input.enabled)
        {
            return;
        }

        if (input.id == this.minId)
        {
            this.scrollAmount -= this.slotHeight * (0xFFD812DF ^ 0xFFD812DD) / (0x99E78896 ^ 0x99E78895);
            // Cancels any drag in progress so an anchor from before the jump is not reused.
            this.dragStartY = -2;
            this.clampScroll();
        }
        else
        {
            if (input.id != this.maxId)
            {
                return;
            }

            this.scrollAmount += this.slotHeight * (0xFF79F1EF ^ 0xFF79F1ED) / 3;
            this.dragStartY = 0x1C27D2B1 ^ 0xE3D82D4F;
            this.clampScroll();
        }
    }

    /**
     * Works on the current mouse event and on the mouseX/mouseY stored by the last drawScreen, not
     * on the event's own position, so drawScreen must run first. It returns early while the
     * pointer is outside the list bounds, which also leaves dragStartY untouched.
     */
    public void handleMouse()
    {
        if (!this.isHoveringEntry(this.mouseY))
        {
            return;
        }
        final int mouseType = Mouse.getEventButton();
        final boolean down = Mouse.getEventButtonState();
        // First pass: a button-0 press reported by the event is treated as a single click on the
        // row under the pointer, or as a header click when the pointer lies above the first row.
        if (mouseType == (0 ^ 0) && down && this.mouseY >= this.top && this.mouseY <= this.bottom)
        {
            // The clickable column is width minus or plus getThumbWidth, divided by the same
            // constant, measured from x 0 rather than from left.
            final int rightSide = (this.width - this.getThumbWidth()) / (0xB8CFECBE ^ 0xB8CFECBC);
            final int leftSide = (this.width + this.getThumbWidth()) / (0xDFD5C647 ^ 0xDFD5C645);
            // y is the pointer's offset into the scrolled content below the header. With top 32,
            // no header and scroll 40, a mouseY of 100 gives 108 minus the fixed offset.
            final int y = this.mouseY - this.top - this.headerHeight + (int) this.scrollAmount - (0xF6D1694B ^ 0xF6D1694F);
            // Integer division truncates toward zero, so any y from -slotHeight+1 to -1 would give
            // row 0; the y >= 0 test rejects those.
            final int row = y / this.slotHeight;
            if (row < this.getEntryCount() && this.mouseX >= rightSide && this.mouseX <= leftSide && row >= 0 && y >= 0)
            {
                this.elementClicked(row, (0xC4C34CFB ^ 0xC4C34CFB) != 0, this.mouseX, this.mouseY);
                this.selectedSlot = row;
            }
            else if (this.mouseX >= rightSide && this.mouseX <= leftSide && y < 0)
            {
                // Header clicks get x relative to the column's left edge and y relative to the
                // header's top.
                this.drawSlotOverlay(this.mouseX - rightSide, this.mouseY - this.top + (int) this.scrollAmount - (0x78BE7669 ^ 0x78BE766D));
            }
        }

        // Second pass uses the live button state, so it runs on every call while button 0 is held
        // and pressed is true.
        if (Mouse.isButtonDown(0 ^ 0) && this.isPressed())
        {
            // -1 means this is the first call since the button went down.
            if (this.dragStartY == -1)
            {
                boolean didClick = (0x29EEFE06 ^ 0x29EEFE07) != 0;
                if (this.mouseY >= this.top && this.mouseY <= this.bottom)
                {
                    final int rightSide = (this.width - this.getThumbWidth()) / (0xB8CAEF8D ^ 0xB8CAEF8F);
                    final int leftSide = (this.width + this.getThumbWidth()) / (0x839A745E ^ 0x839A745C);
                    final int y = this.mouseY - this.top - this.headerHeight + (int) this.scrollAmount - (0x867C16E3 ^ 0x867C16E7);
                    final int row = y / this.slotHeight;
                    if (row < this.getEntryCount() && this.mouseX >= rightSide && this.mouseX <= leftSide && row >= 0 && y >= 0)
                    {
                        // Counts as a double click only on the same row as the previous click and
                        // less than 250 GameClient.getTime units after it.
                        boolean doubleClick = row == this.selectedSlot && GameClient.getTime() - this.lastClickTime < 250L;
                        this.elementClicked(row, doubleClick, this.mouseX, this.mouseY);
                        this.selectedSlot = row;
                        this.lastClickTime = GameClient.getTime();
                    }
                    else if (this.mouseX >= rightSide && this.mouseX <= leftSide && y < 0)
                    {
                        this.drawSlotOverlay(this.mouseX - rightSide, this.mouseY - this.top + (int) this.scrollAmount - (0xA5B913A4 ^ 0xA5B913A0));
                        // A header press does not start a drag.
                        didClick = false;
                    }

                    // The scrollbar column starts at getTopPadding. Presses inside it drag the
                    // thumb, and presses elsewhere drag the content.
                    final int leftEdge = this.getTopPadding();
                    final int rightEdge = leftEdge + (0x49A7259E ^ 0x49A72598);

                    if (this.mouseX >= leftEdge && this.mouseX <= rightEdge)
                    {
                        this.dragDirection = -1.0F;
                        int scrollbarPositioner = this.getMaxScroll();
                        if (scrollbarPositioner < (0x51BD4AD3 ^ 0x51BD4AD2))
                        {
                            scrollbarPositioner = 1;
                        }

                        // i1 is the thumb height, computed as in drawScreen: the visible height
                        // squared over the content height, then clamped.
                        int i1 = (int) ((float) ((this.bottom - this.top) * (this.bottom - this.top)) / this.getContentHeight());
                        i1 = MathUtil.clampInt(i1, (0x572C9265 ^ 0x572C9245), this.bottom - this.top - (0xBB404C2C ^ 0xBB404C24));
                        // Scales pointer movement so that moving the thumb across its free track
                        // covers the whole maxScroll. Example: visible height 200 and content 400
                        // give a thumb of 100 if it is within the clamp, and maxScroll is 204.
                        // dragDirection is then -1 / (100 / 204) = -2.04, so dragging 10 px down
                        // adds 20.4 to scrollAmount.
                        this.dragDirection /= (float) (this.bottom - this.top - i1) / (float) scrollbarPositioner;
                    }
                    else
                    {
                        // Dragging the content itself: moving 10 px down lowers scrollAmount by
                        // 10, so the rows follow the pointer.
                        this.dragDirection = 1.0F;
                    }

                    if (didClick)
                    {
                        this.dragStartY = this.mouseY;
                    }
                    else
                    {
                        this.dragStartY = -2;
                    }
                }
                else
                {
                    this.dragStartY = -2;
                }
            }
            else if (this.dragStartY >= 0)
            {
                // Incremental: applies only the movement since the previous call and then moves
                // the anchor, so no start position is kept.
                this.scrollAmount -= (this.mouseY - this.dragStartY) * this.dragDirection;
                this.dragStartY = this.mouseY;
            }
        }
        else
        {
            // Button released: re-arms so the next press may start a click or a drag.
            this.dragStartY = -1;
        }

        // Only the sign of the wheel delta matters. Scrolling toward the top moves by slotHeight /
        // 2 in integer math (36 gives 18), and the other direction uses a fixed multiplier of that
        // half height.
        int mouseWheel = Mouse.getEventDWheel();
        if (mouseWheel == 0)
        {
            return;
        }

        if (mouseWheel > 0)
        {
            mouseWheel = -1;
            this.scrollAmount += (float) (mouseWheel * this.slotHeight / 2);
        }
        else
        {
            mouseWheel = (0x180F9464 ^ 0x180F9465);
            this.scrollAmount += (float) (mouseWheel * this.slotHeight / 2);
        }
    }

    /**
     * Lays rows out from baseY, pushed down by headerHeight, and calls drawEntry for every row,
     * including rows outside top..bottom. Hiding those rows relies on drawScreen painting the edge
     * bands afterwards.
     */
    protected void drawEntries(final int x, final int baseY, final int mouseX, final int mouseY)
    {
        final int totalEntries = this.getEntryCount();
        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder buffer = tessellator.getBuffer();

        for (int i = 0; i < totalEntries; ++i)
        {
            final int y = baseY + i * this.slotHeight + this.headerHeight;
            // The drawn height is slotHeight minus a fixed gap, so rows leave space between them.
            final int height = this.slotHeight - (0x4FA7A6B8 ^ 0x4FA7A6BC);

            // only entries outside the visible area
            if (y > this.bottom || y + height < this.top)
            {
                this.drawEntryBackground(i, x, y);
            }

            // Selected rows get an outline: first a grey quad reaching 2 px above and below the
            // row, then a smaller black quad over it, leaving a grey border.
            if (this.highlightSelected && this.isSelected(i))
            {
                final int rightSide = this.left + (this.width / (0x51F0C3CB ^ 0x51F0C3C9) - this.getThumbWidth() / (0x70A31190 ^ 0x70A31192));
                final int leftSide = this.left + this.width / (0xA061306A ^ 0xA0613068) + this.getThumbWidth() / 2;
                GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
                GlState.enableBlend();
                buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
                buffer.pos(rightSide, y + height + 2, 0.0D)
                      .tex(0.0D, 1.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(leftSide, y + height + (0xDBF7C1FA ^ 0xDBF7C1F8), 0.0D)
                      .tex(1.0D, 1.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(leftSide, y - 2, 0.0D)
                      .tex(1.0D, 0.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(rightSide, y - (0x85730079 ^ 0x8573007B), 0.0D)
                      .tex(0.0D, 0.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(rightSide + (0x175D2991 ^ 0x175D2990), y + height + 1, 0.0D)
                      .tex(0.0D, 1.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(leftSide - 1, y + height + (0xDEFCD52F ^ 0xDEFCD52E), 0.0D)
                      .tex(1.0D, 1.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(leftSide - (0xA2E0D065 ^ 0xA2E0D064), y - (0xD64E3E6B ^ 0xD64E3E6A), 0.0D)
                      .tex(1.0D, 0.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(rightSide + (0x2DC30C33 ^ 0x2DC30C32), y - (0x30CF0651 ^ 0x30CF0650), 0.0D)
                      .tex(0.0D, 0.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                tessellator.draw();
                GlState.disableBlend();
            }

            // drawEntry receives the shortened height and the caller's mouse position.
            this.drawEntry(i, x, y, height, mouseX, mouseY);
        }
    }

    protected abstract void drawEntry(final int index,
                                      final int x,
                                      final int y,
                                      final int height,
                                      final int mouseX,
                                      final int mouseY);

    public void setIdRange(final int minId,
                           final int maxId)
    {
        this.minId = minId;
        this.maxId = maxId;
    }

    protected void drawEntryBackground(final int entryId,
                                       final int x,
                                       final int y)
    {
        return;
    }

    /**
     * A false hasHeader forces headerHeight to 0, so row hit tests, row positions and
     * getContentHeight ignore any height passed in.
     */
    protected void setHeader(final boolean hasHeader,
                             final int headerHeight)
    {
        this.hasHeader = hasHeader;
        this.headerHeight = headerHeight;
        if (!hasHeader)
        {
            this.headerHeight = 0;
        }
    }

    /**
     * Content height minus (visible height less 4), never below 0. Example: 10 rows of 36 with no
     * header give 360, and with bottom - top = 200 the result is 360 - 196 = 164. An empty list
     * gives 0.
     */
    public int getMaxScroll()
    {
        return Math.max(0x945D4A44 ^ 0x945D4A44, this.getContentHeight() - (this.bottom - this.top - 4));
    }

    public int getSlotHeight()
    {
        return this.slotHeight;
    }

    public void setHighlightSelected(final boolean highlightSelected)
    {
        this.highlightSelected = highlightSelected;
    }

    /**
     * Tests the given y but the stored mouseX against the list bounds, with every edge inclusive;
     * it returns true only inside them.
     */
    public boolean isHoveringEntry(final int mouseY)
    {
        if (mouseY < this.top)
        {
            return (0x6BD6B787 ^ 0x6BD6B787) != 0;
        }
        else if (mouseY > this.bottom)
        {
            return (0x6BD6B787 ^ 0x6BD6B787) != 0;
        }
        else if (this.mouseX < this.left)
        {
            return (0x6BD6B787 ^ 0x6BD6B787) != 0;
        }
        else if (this.mouseX > this.right)
        {
            return (0x6BD6B787 ^ 0x6BD6B787) != 0;
        }
        else
        {
            return (0x4D29392B ^ 0x4D29392A) != 0;
        }
    }

    /**
     * FlowState.current() selects the pass. When it returns null, the pointer is stored,
     * updateHover runs, and the header, entries, thumb and overlay are drawn. Otherwise only the
     * background, edge bands and fades are drawn, and mouseX/mouseY keep their old values.
     */
    public void drawScreen(final int mouseX, final int mouseY, final float partialTicks)
    {
        final String[] lines = FlowState.current();
        // x0 is the scrollbar column's left x. The full pass replaces it with getTopPadding, and
        // x1 makes the column 6 px wide.
        int x0 = this.visible ? 1 : 0;
        if (lines == null)
        {
            if (!this.visible)
            {
                return;
            }

            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.updateHover();
            x0 = this.getTopPadding();
        }

        int x1 = x0 + 6;
        // Clamping here absorbs the unclamped deltas left by handleMouse before anything is
        // positioned.
        this.clampScroll();
        GlState.disableLighting();
        GlState.enableTexture();
        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder buffer = tessellator.getBuffer();
        this.window.getTextureManager()
                   .bindTexture(GuiElement.background);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        float f2 = 32.0F;
        buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
        // The v coordinate includes scrollAmount, so the background pattern moves with the rows.
        buffer.pos(this.left, this.bottom, 0.0D)
              .tex(this.left / f2, (this.bottom + (int) this.scrollAmount) / f2)
              .color(32, 32, 32, 255)
              .endVertex();
        buffer.pos(this.right, this.bottom, 0.0D)
              .tex(this.right / f2, (this.bottom + (int) this.scrollAmount) / f2)
              .color(32, 32, 32, 255)
              .endVertex();
        buffer.pos(this.right, this.top, 0.0D)
              .tex(this.right / f2, (this.top + (int) this.scrollAmount) / f2)
              .color(32, 32, 32, 255)
              .endVertex();
        buffer.pos(this.left, this.top, 0.0D)
              .tex(this.left / f2, (this.top + (int) this.scrollAmount) / f2)
              .color(32, 32, 32, 255)
              .endVertex();
        tessellator.draw();
        // rightSide is the x at which entries and the header are drawn: the column's left edge as
        // in getEntryAt, plus a small shift.
        final int rightSide = this.left + this.width / (0x96281155 ^ 0x96281157) - this.getThumbWidth() / (0x1071BAF8 ^ 0x1071BAFA) + (0xC0E36C41 ^ 0xC0E36C43);
        // Where content starts: top plus a fixed margin minus the scroll offset; drawEntries then
        // adds headerHeight.
        int y = this.top + (0xF91999DE ^ 0xF91999DA) - (int) this.scrollAmount;
        if (lines == null)
        {
            if (this.hasHeader)
            {
                this.drawHeader(rightSide, y, tessellator);
            }

            this.drawEntries(rightSide, y, mouseX, mouseY);
            GlState.disableDepth();

            // From here y is reused as the height of the fade strips at the top and bottom edges.
            y = (0x45C76CAD ^ 0x45C76CA9);
        }
        else
        {
            y = this.hasHeader ? 1 : 0;
        }

        // These two bands repaint the background outside top..bottom, hiding rows and the header
        // drawn past the edges.
        this.drawScrollbar(0xF0582CBE ^ 0xF0582CBE, this.top, 255, 255);
        this.drawScrollbar(this.bottom, this.height, 255, 255);
        GlState.pushMatrix();
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, and 7425 is GL_SMOOTH, so
        // vertex alpha is interpolated into a fade.
        GlState.tryBlendFuncSeparate(770, 771, 0xA530E985 ^ 0xA530E985, 0xE469E281 ^ 0xE469E280);
        GlState.resetColor();
        GlState.setShadeModel(7425);
        GlState.enableBlend();
        buffer.begin(0xEF2BB622 ^ 0xEF2BB625, VertexFormat.POSITION_TEX_COLOR);
        // Top fade: opaque black at top and alpha 0 at top + y.
        buffer.pos(this.left, this.top + y, 0.0D)
              .tex(0.0D, 1.0D)
              .color(0xC2ABFACD ^ 0xC2ABFACD, 0x997BCB37 ^ 0x997BCB37, 0x00A7EDAB ^ 0x00A7EDAB, 0x465E08B5 ^ 0x465E08B5)
              .endVertex();
        buffer.pos(this.right, this.top + y, 0.0D)
              .tex(1.0D, 1.0D)
              .color(0x55A79847 ^ 0x55A79847, 0xDFDFFCD2 ^ 0xDFDFFCD2, 0x25CDB045 ^ 0x25CDB045, 0xEC131E5F ^ 0xEC131E5F)
              .endVertex();
        buffer.pos(this.right, this.top, 0.0D)
              .tex(1.0D, 0.0D)
              .color(0, 0, 0, 255)
              .endVertex();
        buffer.pos(this.left, this.top, 0.0D)
              .tex(0.0D, 0.0D)
              .color(0, 0, 0, 255)
              .endVertex();
        tessellator.draw();
        buffer.begin(0x2D95F7E6 ^ 0x2D95F7E1, VertexFormat.POSITION_TEX_COLOR);
        // The bottom fade mirrors it: opaque at bottom and transparent at bottom - y.
        buffer.pos(this.left, this.bottom, 0.0D)
              .tex(0.0D, 1.0D)
              .color(0, 0, 0, 255)
              .endVertex();
        buffer.pos(this.right, this.bottom, 0.0D)
              .tex(1.0D, 1.0D)
              .color(0, 0, 0, 255)
              .endVertex();
        buffer.pos(this.right, this.bottom - y, 0.0D)
              .tex(1.0D, 0.0D)
              .color(0xB5FC7338 ^ 0xB5FC7338, 0x1B6F8DC6 ^ 0x1B6F8DC6, 0x4FCE03F1 ^ 0x4FCE03F1, 0x8B8BB4DA ^ 0x8B8BB4DA)
              .endVertex();
        buffer.pos(this.left, this.bottom - y, 0.0D)
              .tex(0.0D, 0.0D)
              .color(0, 0, 0, 0)
              .endVertex();
        tessellator.draw();
        final int maxScroll = this.getMaxScroll();
        // with config lines present the shade model gets the max scroll value
        int shadeModel = maxScroll;
        if (lines == null)
        {
            if (maxScroll > 0)
            {
                // Thumb height is proportional to the visible share of the content, visibleHeight²
                // / contentHeight, then clamped; it is only computed when maxScroll > 0.
                final int thumbHeight = MathUtil.clampInt((this.bottom - this.top) * (this.bottom - this.top) / this.getContentHeight(),
                                                            (0x7723A677 ^ 0x7723A657),
                                                            this.bottom - this.top - (0xA960197B ^ 0xA9601973));
                // The cast applies to scrollAmount alone, so integer math places the thumb. With
                // visible height 200, thumb 100, maxScroll 204 and scroll 102, thumbY = 102 * 100
                // / 204 + top = top + 50.
                int thumbY = (int) this.scrollAmount * (this.bottom - this.top - thumbHeight) / maxScroll + this.top;
                if (thumbY < this.top)
                {
                    thumbY = this.top;
                }

                // Three quads are drawn: a black track over the whole column, the grey thumb, then
                // a lighter quad slightly shorter at the right and bottom, giving a bevelled edge.
                buffer.begin(0xBC096656 ^ 0xBC096651, VertexFormat.POSITION_TEX_COLOR);
                buffer.pos(x0, this.bottom, 0.0D)
                      .tex(0.0D, 1.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(x1, this.bottom, 0.0D)
                      .tex(1.0D, 1.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(x1, this.top, 0.0D)
                      .tex(1.0D, 0.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                buffer.pos(x0, this.top, 0.0D)
                      .tex(0.0D, 0.0D)
                      .color(0, 0, 0, 255)
                      .endVertex();
                tessellator.draw();
                buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
                buffer.pos(x0, thumbY + thumbHeight, 0.0D)
                      .tex(0.0D, 1.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(x1, thumbY + thumbHeight, 0.0D)
                      .tex(1.0D, 1.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(x1, thumbY, 0.0D)
                      .tex(1.0D, 0.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                buffer.pos(x0, thumbY, 0.0D)
                      .tex(0.0D, 0.0D)
                      .color(128, 128, 128, 255)
                      .endVertex();
                tessellator.draw();
                buffer.begin(0x811AAEE8 ^ 0x811AAEEF, VertexFormat.POSITION_TEX_COLOR);
                buffer.pos(x0, thumbY + thumbHeight - (0x7D386A3C ^ 0x7D386A3D), 0.0D)
                      .tex(0.0D, 1.0D)
                      .color(192, 192, 192, 255)
                      .endVertex();
                buffer.pos(x1 - (0xDF4C4338 ^ 0xDF4C4339), thumbY + thumbHeight - (0xBE9E321A ^ 0xBE9E321B), 0.0D)
                      .tex(1.0D, 1.0D)
                      .color(192, 192, 192, 255)
                      .endVertex();
                buffer.pos(x1 - (0x30FF777C ^ 0x30FF777D), thumbY, 0.0D)
                      .tex(1.0D, 0.0D)
                      .color(192, 192, 192, 255)
                      .endVertex();
                buffer.pos(x0, thumbY, 0.0D)
                      .tex(0.0D, 0.0D)
                      .color(192, 192, 192, 255)
                      .endVertex();
                tessellator.draw();
            }

            this.drawOverlay(mouseX, mouseY);

            GlState.disableBlend();
            // 7424 is GL_FLAT, restoring flat shading after the smooth fades.
            shadeModel = 7424;
        }

        GlState.setShadeModel(shadeModel);
        GlState.popMatrix();
        GlState.enableAlpha();
    }

    protected abstract void updateHover();

    /**
     * Hook for header clicks, receiving x relative to the click column and y relative to the
     * header; empty here.
     */
    protected void drawSlotOverlay(final int i, final int i1)
    {
        return;
    }

    public void setPressed(final boolean pressed)
    {
        this.pressed = pressed;
    }

    /**
     * Keeps right equal to left + width. setBounds resets left to 0, so call this after setBounds.
     */
    public void setLeft(final int left)
    {
        this.left = left;
        this.right = left + this.width;
    }

    protected void drawOverlay(final int mouseX, final int mouseY)
    {
        return;
    }

    protected abstract void elementClicked(final int index,
                                           final boolean doubleClick,
                                           final int mouseX,
                                           final int mouseY);

    /**
     * Fixed width of the clickable and highlighted column, 220 px, whatever the list width.
     */
    public int getThumbWidth()
    {
        return 220;
    }

    /**
     * x of the scrollbar column: a fraction of width plus 124. getEntryAt treats any x at or right
     * of it as outside the rows.
     */
    protected int getTopPadding()
    {
        return this.width / (0x349AB783 ^ 0x349AB781) + 124;
    }

    protected void drawHeader(final int x, final int y, final Tessellator tessellator)
    {
        return;
    }

    /**
     * Returns the row under the point, or -1. Unlike handleMouse, it offsets the column by left
     * and also rejects x at or beyond getTopPadding. mouseY is not bounded by top and bottom here;
     * only the content offset decides the row.
     */
    public int getEntryAt(final int mouseX, final int mouseY)
    {
        final int rightSide = this.left + this.width / (0x5291C6D1 ^ 0x5291C6D3) - this.getThumbWidth() / 2;
        final int leftSide = this.left + this.width / (0x33ED1E1B ^ 0x33ED1E19) + this.getThumbWidth() / (0x5851B7FE ^ 0x5851B7FC);
        int y = mouseY - this.top - this.headerHeight + (int) this.scrollAmount - (0xC0BE0EA7 ^ 0xC0BE0EA3);
        int row = y / this.slotHeight;
        return mouseX < this.getTopPadding() && mouseX >= rightSide && mouseX <= leftSide && row >= 0 && y >= 0 && row < this.getEntryCount() ? row : -1;
    }

    public boolean isPressed()
    {
        return this.pressed;
    }

    /**
     * Truncates the float offset toward zero.
     */
    public int getScrollAmount()
    {
        return (int) this.scrollAmount;
    }

    /**
     * Resets left to 0 and right to width, undoing setLeft; the scroll is not clamped again until
     * the next clampScroll.
     */
    public void setBounds(final int width,
                          final int height,
                          final int top,
                          final int bottom)
    {
        this.width = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
        this.left = 0xCE0D001 ^ 0xCE0D001;
        this.right = width;
    }

    /**
     * Clamps at once and sets dragStartY to -2, so a drag in progress stops until the button is
     * released.
     */
    public void scroll(final int amount)
    {
        this.scrollAmount += amount;
        this.clampScroll();
        this.dragStartY = -2;
    }

    /**
     * The header is included so that getMaxScroll lets the last row scroll fully into view.
     */
    protected int getContentHeight()
    {
        return this.getEntryCount() * this.slotHeight + this.headerHeight;
    }
}
