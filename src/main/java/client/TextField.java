/*
 * Implements a single-line text box that holds a string capped at maxLength, a cursor index, a
 * selection end, and a horizontal scroll offset. Keyboard input enters through keyTyped, which
 * dispatches to insertText, deleteChars, deleteWords and the cursor setters; mouseClicked turns a
 * click into a character index through GameClient.fontRenderer. insertText and deleteChars check
 * every candidate string against the validator before storing it, and notify the listener with the
 * field id on success. setCursorPosition clamps the cursor, then calls setSelectionPosition, which
 * recomputes scrollOffset; render draws the border, text, cursor and selection from that shared
 * state.
 */
package client;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.Tessellator;
import render.VertexFormat;
import render.BufferBuilder;
import __.MathUtil;

public final class TextField extends GuiElement {

    private static transient long hashKey = Bootstrap2.combine(0xD78C6B73EE2A8BBFL ^ 0x74B9E87093C8D366L, 0xC1A5C5F66B09ECD4L ^ 0x70098519E4CBE9B0L,
                    MethodHandles.lookup().lookupClass())
            .update(0x1E6E4D4559EDC712L ^ 0x1E6E6B06B831810CL);

    public static transient boolean tampered;

    public transient int x;
    public transient int y;
    /**
     * Index into text, kept within 0..text.length() by setCursorPosition's clamp.
     */
    private transient int cursorPos;
    /**
     * Other end of the selection; the selected range runs from the smaller to the larger of this
     * and cursorPos, and equal values mean nothing is selected.
     */
    private transient int selectionPos;
    /**
     * Counts tick calls; setFocused resets it to 0 on gaining focus, so cursorTick / 6 % 2 starts
     * at 0 and the cursor is drawn at once.
     */
    private transient int cursorTick;
    private transient int id;
    private transient int width;
    private transient int height;
    private transient boolean hasBorder = true;
    private transient boolean focused; // can accept input / focused
    private transient boolean focusOnClick = true;
    private transient boolean editable = true;
    private transient boolean shadowEnabled = true;
    private transient int textColor = 0xE0E0E0; // 14737632
    private transient int disabledTextColor = 0x707070;
    private transient int maxLength = 32;
    /**
     * Index of the first character shown; render and mouseClicked take
     * text.substring(scrollOffset) as the visible window.
     */
    private transient int scrollOffset;
    private transient String text = "";
    private transient TextFieldListener listener;
    /**
     * A false result drops the candidate text, leaving text, cursor and selection unchanged.
     */
    private transient Predicate validator = Predicates.alwaysTrue();

    public TextField(int id, TextRenderer fontRenderer, int x, int y, int width, int height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public strictfp boolean hasBorder() {
        return hasBorder;
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the same FlowException through
     * throw rethrow(e).
     */
    private static final strictfp FlowException rethrow(FlowException e) {
        return e;
    }

    /**
     * Clamps position into 0..length and stores it as the selection end, then shifts scrollOffset
     * so that position stays inside the visible window.
     */
    public strictfp void setSelectionPosition(int position) {
        long svcGuard = hashKey ^ (0xCB80F017DB3DE01BL ^ 0xCB808EF1DBAF4B33L);
        int size = text.length();
        if (position > size) {
            position = size;
        }

        if (position < 0) {
            position = 0;
        }

        try {
            selectionPos = position;
            // Without a font renderer, only the selection end is stored and scrollOffset keeps its
            // old value.
            if (GameClient.fontRenderer == null) {
                return;
            }
            // The text may have shrunk since the offset was set; capping it here keeps
            // text.substring(scrollOffset) on the next lines in range.
            if (scrollOffset > size) {
                scrollOffset = size;
            }

            int width = getInnerWidth();
            String visible = GameClient.fontRenderer.trimToWidth(text.substring(scrollOffset), width);
            int scrollEdge = visible.length() + scrollOffset;
            if (position == scrollOffset) {
                scrollOffset -= GameClient.fontRenderer.trimToWidth(text, width, true).length();
            }

            // Example: length 40, offset 10 and 20 visible characters give scrollEdge 30; position
            // 35 moves the offset to 15, while position 8 lowers it to 8 through the else branch.
            if (position > scrollEdge) {
                scrollOffset += position - scrollEdge;
            } else if (position <= scrollOffset) {
                scrollOffset -= scrollOffset - position;
            }

            scrollOffset = MathUtil.clamp(scrollOffset, 0, size);
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    public strictfp void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    /**
     * Moves both ends to the same index, so any selection collapses; position 50 on a 12-character
     * text puts cursor and selection at 12.
     */
    public strictfp void setCursorPosition(int position) {
        cursorPos = position;
        int size = text.length();
        cursorPos = MathUtil.clamp(cursorPos, 0, size);
        setSelectionPosition(cursorPos);
    }

    public strictfp void moveCursorToStart() {
        setCursorPosition(0);
    }

    /**
     * The validator sees the untruncated string. A 40-character text with maxLength 32 keeps its
     * first 32 characters. The cursor then moves to the end, and the listener is not called.
     */
    public strictfp void setText(String text) {
        long svcGuard = hashKey ^ (0x46DD3CACAD4ABD97L ^ 0x46DD5CD24E6ADE76L);
        try {
            if (!validator.apply(text)) {
                return;
            }

            if (text.length() > maxLength) {
                this.text = text.substring(0, maxLength);
            } else {
                this.text = text;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }

        moveCursorToEnd();
    }

    /**
     * With a selection, deletes the selection instead. Otherwise deletes up to the boundary num
     * words away. Example: "ab cd" with the cursor at 5 gives getWordEnd(-1) = 3, so
     * deleteChars(-2) leaves "ab ".
     */
    public strictfp void deleteWords(int num) {
        long svcGuard = hashKey ^ (0x406CCA18ADD5C0B5L ^ 0x406CFE855C76A629L);
        try {
            if (text.length() == 0) {
                return;
            }

            if (selectionPos != cursorPos) {
                insertText("");
                return;
            }

            deleteChars(getWordEnd(num) - cursorPos);
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    public strictfp int getWordEnd(int num) {
        return findWordBoundary(num, getCursorPosition());
    }

    /**
     * A border takes 4 pixels on each side, matching textX = x + 4 in render; width 200 gives 192.
     */
    public strictfp int getInnerWidth() {
        long svcGuard = hashKey ^ (0xFFD79F374F8ED5C7L ^ 0xFFD7834B8142D4F1L);
        try {
            return hasBorder() ? width - 8 : width;
        } catch (FlowException e) {
            throw rethrow(e);
        }
    }

    /**
     * Replaces the selected range with the filtered insert, cut to the room left under maxLength.
     */
    public strictfp void insertText(String insert) {
        long svcGuard = hashKey ^ (0x102522397D7F98FBL ^ 0x1025283FE9D20F30L);
        String textLeft = "";
        String insertFiltered = CharFilter.filterAllowedCharacters(insert);
        int cursorBounded = cursorPos < selectionPos ? cursorPos : selectionPos;
        int liftBounded = cursorPos < selectionPos ? selectionPos : cursorPos;
        // The selection's length is added back because it will be removed: maxLength 32, length 30
        // and 2 selected characters give room 4.
        int room = maxLength - text.length() - (cursorBounded - liftBounded);
        if (text.length() > 0) {
            textLeft = new StringBuilder(String.valueOf(textLeft)).append(text.substring(0, cursorBounded)).toString();
        }

        int newPos;
        if (room < insertFiltered.length()) {
            textLeft = new StringBuilder(String.valueOf(textLeft))
                    .append(insertFiltered.substring(0, room)).toString();
            newPos = room;
        } else {
            textLeft = new StringBuilder(String.valueOf(textLeft)).append(insertFiltered).toString();
            newPos = insertFiltered.length();
        }

        try {
            if (text.length() > 0 && liftBounded < text.length()) {
                textLeft = new StringBuilder(String.valueOf(textLeft))
                        .append(text.substring(liftBounded)).toString();
            }

            if (!validator.apply(textLeft)) {
                return;
            }

            text = textLeft;
            // selectionPos cancels inside shiftCursor, so the cursor lands at cursorBounded +
            // newPos, just after the inserted text, with the selection collapsed.
            shiftCursor(cursorBounded - selectionPos + newPos);
            if (listener == null) {
                return;
            }

            listener.onTextChanged(id, text);
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    /**
     * Lowering the limit cuts the text to its first length characters without calling the
     * listener.
     */
    public strictfp void setMaxLength(int length) {
        long svcGuard = hashKey ^ (0x856A6D82244DA9B5L ^ 0x856A6A52A89E69D5L);
        try {
            maxLength = length;
            if (text.length() > length) {
                text = text.substring(0, length);
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    /**
     * Called once per update; render derives the cursor's blink phase from this counter.
     */
    public strictfp void tick() {
        ++cursorTick;
    }

    /**
     * Sorts the corners so x1 >= x2 and y1 >= y2, keeps both x values within the right edge at x +
     * width, then draws one quad. Texturing, blending and colour logic are changed only around the
     * draw.
     */
    private strictfp void drawSelectionBox(int x1, int y1, int x2, int y2) {
        long svcGuard = hashKey ^ (0x92845DF901A17F4EL ^ 0x92846DA7A356B38EL);
        int tmp;
        if (x1 < x2) {
            tmp = x1;
            x1 = x2;
            x2 = tmp;
        }

        if (y1 < y2) {
            tmp = y1;
            y1 = y2;
            y2 = tmp;
        }

        if (x2 > x + width) {
            x2 = x + width;
        }

        if (x1 > x + width) {
            x1 = x + width;
        }

        Tessellator painter = Tessellator.getInstance();
        BufferBuilder buffer = painter.getBuffer();
        GlState.color(0.0F, 0.0F, 255.0F, 255.0F);
        GlState.disableTexture2D();
        GlState.enableBlend();
        GlState.applyLogicOp();
        GlState.logicOp(5387);
        buffer.begin(7, VertexFormat.POSITION);
        // After the swap, x1 >= x2 and y1 >= y2, so the four vertices walk the rectangle's corners
        // in order.
        buffer.pos((double) x1, (double) y2, 0.0D).endVertex();
        buffer.pos((double) x2, (double) y2, 0.0D).endVertex();
        buffer.pos((double) x2, (double) y1, 0.0D).endVertex();
        buffer.pos((double) x1, (double) y1, 0.0D).endVertex();
        painter.draw();
        GlState.flushLogicOp();
        GlState.enableTexture2D();
        GlState.disableBlend();
    }

    public strictfp String getText() {
        return text;
    }

    public strictfp void setTextColor(int color) {
        textColor = color;
    }

    public strictfp void setDisabledTextColor(int color) {
        disabledTextColor = color;
    }

    public strictfp void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /**
     * A negative num removes characters before the cursor, and a positive one removes characters
     * after it; the half-open range [x, y) is dropped.
     */
    public strictfp void deleteChars(int num) {
        long svcGuard = hashKey ^ (0x127FB602534C9F71L ^ 0x127FE7CB91C1588DL);
        try {
            if (text.length() == 0) {
                return;
            }

            if (selectionPos != cursorPos) {
                insertText("");
                return;
            }

            boolean upbit = num < 0;
            // Example on "hello" with the cursor at 2: num -1 gives x=1, y=2 and "hllo"; num 1
            // gives x=2, y=3 and "helo".
            int x = upbit ? cursorPos + num : cursorPos;
            int y = upbit ? cursorPos : cursorPos + num;
            String newText = "";
            // With the cursor at 0 and a negative num, x is negative, so the prefix stays empty
            // and the suffix from y keeps the whole text.
            if (x >= 0) {
                newText = text.substring(0, x);
            }

            // Past the end, the suffix is dropped, so a forward delete at the end leaves the text
            // as it was.
            if (y < text.length()) {
                newText = new StringBuilder(String.valueOf(newText)).append(text.substring(y)).toString();
            }

            if (!validator.apply(newText)) {
                return;
            }

            text = newText;
            // Only a backward delete moves the cursor; a forward delete keeps the same index,
            // which now points at the following character.
            if (upbit) {
                shiftCursor(num);
            }

            if (listener != null) {
                listener.onTextChanged(id, text);
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    public strictfp void mouseClicked(int x, int y, int button) {
        long svcGuard = hashKey ^ (0x6BB283E3AF4E39F1L ^ 0x6BB2AE7C0CAE296CL);
        boolean inBox = false;
        try {
            // Half-open hit test: the pixel at x + width or y + height lies outside.
            if (x >= this.x && x < this.x + width && y >= this.y && y < this.y + height) {
                inBox = true;
            }

            // When enabled, every click sets focus to whether it hit the box, so a click outside
            // unfocuses the field.
            if (focusOnClick) {
                setFocused(inBox);
            }

            if (!focused || !inBox || button != 0) {
                return;
            }

            // Makes the click x relative to the first text pixel, matching render's textX.
            x -= this.x;
            if (hasBorder) {
                x -= 4;
            }

            String visibleStr = GameClient.fontRenderer.trimToWidth(text.substring(scrollOffset), getInnerWidth());
            // The number of visible characters that fit within the click x, plus scrollOffset, is
            // the new index; offset 5 with 3 fitting characters gives cursor 8.
            setCursorPosition(GameClient.fontRenderer.trimToWidth(visibleStr, x).length() + scrollOffset);
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    public strictfp int getCursorPosition() {
        return cursorPos;
    }

    /**
     * Returns true when the key was consumed; an unfocused field, or a character that CharFilter
     * rejects, returns false.
     */
    public strictfp boolean keyTyped(char character, int keyCode) {
        long svcGuard = hashKey ^ (0xCE7E61831E2A4412L ^ 0xCE7E54A421BD3A64L);
        try {
            if (!focused) {
                return false;
            }

            if (Screen.isSelectAllKey(keyCode)) {
                // Order matters: moveCursorToEnd also sets the selection end, so the selection is
                // moved to 0 only afterwards.
                moveCursorToEnd();
                setSelectionPosition(0);
                return true;
            }

            if (Screen.isCopyKey(keyCode)) {
                // Copying reads the selection only, so it works when the field is not editable.
                Screen.setClipboard(getSelectedText());
                return true;
            }

            if (Screen.isPasteKey(keyCode)) {
                if (!editable) {
                    return true;
                }

                insertText(Screen.getClipboard());
                return true;
            }

            // Cut always copies, but only removes the selection when editable.
            if (Screen.isCutKey(keyCode)) {
                Screen.setClipboard(getSelectedText());
                if (!editable) {
                    return true;
                }

                insertText("");
                return true;
            }

            switch (keyCode) {
                // Deletes one character back, or one word back with Ctrl; it is consumed even when
                // not editable.
                case 14:
                    if (Screen.isCtrlDown()) {
                        if (editable) {
                            deleteWords(-1);
                        }
                    } else if (editable) {
                        deleteChars(-1);
                    }

                    return true;
                case 199:
                    if (Screen.isShiftDown()) {
                        setSelectionPosition(0);
                    } else {
                        moveCursorToStart();
                    }

                    return true;
                // With Shift, only the selection end moves and the cursor stays as the anchor;
                // without Shift, shiftCursor starts from selectionPos and collapses the selection.
                case 203:
                    if (Screen.isShiftDown()) {
                        if (Screen.isCtrlDown()) {
                            setSelectionPosition(findWordBoundary(-1, getSelectionPosition()));
                        } else {
                            setSelectionPosition(getSelectionPosition() - 1);
                        }
                    } else if (Screen.isCtrlDown()) {
                        setCursorPosition(getWordEnd(-1));
                    } else {
                        shiftCursor(-1);
                    }

                    return true;
                case 205:
                    if (Screen.isShiftDown()) {
                        if (Screen.isCtrlDown()) {
                            setSelectionPosition(findWordBoundary(1, getSelectionPosition()));
                        } else {
                            setSelectionPosition(getSelectionPosition() + 1);
                        }
                    } else if (Screen.isCtrlDown()) {
                        setCursorPosition(getWordEnd(1));
                    } else {
                        shiftCursor(1);
                    }

                    return true;
                case 207:
                    if (Screen.isShiftDown()) {
                        setSelectionPosition(text.length());
                    } else {
                        moveCursorToEnd();
                    }

                    return true;
                // Forward counterpart of code 14: deletes one character, or one word with Ctrl.
                case 211:
                    if (Screen.isCtrlDown()) {
                        if (editable) {
                            deleteWords(1);
                        }
                    } else if (editable) {
                        deleteChars(1);
                    }

                    return true;
                default:
                    if (!CharFilter.isAllowedCharacter(character)) {
                        return false;
                    }

                    // Allowed characters are swallowed while read-only, so other handlers never
                    // see them.
                    if (!editable) {
                        return true;
                    }

                    insertText(Character.toString(character));
                    return true;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }

    }

    public strictfp void setEditable(boolean editable) {
        this.editable = editable;
    }

    public strictfp void setFocused(boolean focused) {
        long svcGuard = hashKey ^ (0x52ECE35E7B8FF946L ^ 0x52ECE6D02C7A33E8L);
        try {
            // The counter resets only on a change from unfocused to focused, not on repeated
            // calls.
            if (focused && !this.focused) {
                cursorTick = 0;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }

        this.focused = focused;
    }

    public strictfp boolean isFocused() {
        return focused;
    }

    public strictfp void moveCursorToEnd() {
        setCursorPosition(text.length());
    }

    /**
     * Returns an empty string when cursor and selection coincide.
     */
    public strictfp String getSelectedText() {
        long svcGuard = hashKey ^ (0xDE98B7FBF6C2AC41L ^ 0xDE98F9E31182D39BL);
        int min = cursorPos < selectionPos ? cursorPos : selectionPos;
        int max = cursorPos < selectionPos ? selectionPos : cursorPos;
        return text.substring(min, max);
    }

    public strictfp void setValidator(Predicate validator) {
        this.validator = validator;
    }

    public strictfp void setListener(TextFieldListener listener) {
        this.listener = listener;
    }

    public strictfp int getSelectionPosition() {
        return selectionPos;
    }

    public strictfp void setFocusOnClick(boolean focusOnClick) {
        this.focusOnClick = focusOnClick;
    }

    public strictfp int getId() {
        return id;
    }

    public strictfp int getMaxLength() {
        return maxLength;
    }

    public strictfp int findWordBoundary(int num, int start) {
        return scanWordBoundary(num, start, true);
    }

    /**
     * Moves relative to the selection end, not the cursor, then collapses both there; with cursor
     * 2 and selection 6, shiftCursor(1) puts both at 7.
     */
    public strictfp void shiftCursor(int num) {
        setCursorPosition(selectionPos + num);
    }

    public strictfp boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * Draws nothing unless shadowEnabled is set, the flag that setVisible writes.
     */
    public strictfp void render() {
        long svcGuard = hashKey ^ (0xC3D98C0648BDF10BL ^ 0xC3D9FE8269969AA8L);
        boolean visible = isShadowEnabled();
        if (!visible) {
            return;
        }

        if (hasBorder()) {
            // The outer rectangle extends one pixel past the bounds on every side, and the inner
            // fill covers the box itself, leaving a one-pixel frame.
            fillRect(x - 1, y - 1, x + width + 1, y + height + 1, -6250336);
            fillRect(x, y, x + width, y + height, 0xff000000);
        }

        int textColor = editable ? this.textColor : disabledTextColor;
        // Cursor and selection indices relative to the first visible character; negative or
        // too-large values mean off-screen.
        int cursorFont = cursorPos - scrollOffset;
        int selFont = selectionPos - scrollOffset;
        String visibleString = GameClient.fontRenderer.trimToWidth(text.substring(scrollOffset), getInnerWidth());
        boolean inCursorBounds = cursorFont >= 0 && cursorFont <= visibleString.length();
        // the cursor blinks every 6 ticks
        visible = focused && cursorTick / 6 % 2 == 0 && inCursorBounds;
        int textX = hasBorder ? x + 4 : x;
        // Height 20 with a border gives y + 3.
        int textY = (hasBorder ? y + (height - 8) / 4 : y) + 3 - 3;
        int newX = textX;
        if (selFont > visibleString.length()) {
            selFont = visibleString.length();
        }

        if (!visibleString.isEmpty()) {
            String firstPart = inCursorBounds ? visibleString.substring(0, cursorFont) : visibleString;
            // drawString returns the x just past the drawn text, where the cursor goes.
            newX = GameClient.fontRenderer.drawString(firstPart, (float) textX, (float) textY, textColor);
        }

        // True when the cursor is before the end or the field is full; that case draws a vertical
        // bar, and otherwise an underscore follows the text.
        boolean cursorInEnd = cursorPos < text.length() || text.length() >= getMaxLength();
        int cursorX = newX;
        if (!inCursorBounds) {
            // An off-screen cursor is pinned to the right edge when it lies past the window, and
            // to the left edge when it lies before it.
            cursorX = cursorFont > 0 ? textX + width : textX;
        } else if (cursorInEnd) {
            // The bar and the rest of the text are both shifted one pixel left.
            cursorX = newX - 1;
            --newX;
        }

        if (!visibleString.isEmpty() && inCursorBounds && cursorFont < visibleString.length()) {
            GameClient.fontRenderer.drawString(visibleString.substring(cursorFont), (float) newX, (float) textY,
                    textColor);
        }

        if (visible) {
            if (cursorInEnd) {
                GuiElement.fillRect(cursorX, textY - 1, cursorX + 1, textY + 1 + GameClient.fontRenderer.getFontHeight(),
                        -3092272);
            } else {
                GameClient.fontRenderer.drawString("_", (float) cursorX, (float) textY, textColor);
            }
        }

        // No box is drawn when the selection end and the cursor fall on the same visible index.
        if (selFont == cursorFont) {
            return;
        }

        // The selection x is textX plus the width of the visible characters before selFont.
        int selectionX = (int) (textX + GameClient.fontRenderer.getStringWidth(visibleString.substring(0, selFont)));
        drawSelectionBox(cursorX, textY - 1, selectionX - 1, textY + 1 + GameClient.fontRenderer.getFontHeight());
    }

    /**
     * Steps |num| words from start; num 0 returns start unchanged.
     */
    public strictfp int scanWordBoundary(int num, int start, boolean checkPunctuation) {
        long svcGuard = hashKey ^ (0x360B2D8D9EA0D306L ^ 0x360B32E6D80A8F69L);
        int x = start;
        boolean up = num < 0;
        int absoluteValue = Math.abs(num);

        for (int count = 0; count < absoluteValue; ++count) {
            if (up) {
                // Backward: first skips spaces left of x when checkPunctuation is set, then skips
                // non-spaces, stopping after a space or at 0.
                while (checkPunctuation && x > 0 && text.charAt(x - 1) == 32) {
                    --x;
                }

                while (x > 0 && text.charAt(x - 1) != 32) {
                    --x;
                }
            } else {
                int doneCount = text.length();
                // Forward: jumps to the next space, then past a run of spaces when
                // checkPunctuation is set; "ab cd ef" from 0 reaches 3. With no space left, it
                // goes to text.length().
                x = text.indexOf(32, x);
                if (x != -1) {
                    while (checkPunctuation && x < doneCount && text.charAt(x) == 32) {
                        ++x;
                    }
                } else {
                    x = doneCount;
                }
            }
        }

        return x;
    }

    // The field's members under the names the screens call them by (__/ChatScreen, game/PresetScreen,
    // client/ItemTabScreen, client/AnvilScreen).
    public strictfp void writeText(String insert) {
        insertText(insert);
    }

    public strictfp void tickCursor() {
        tick();
    }

    public strictfp int getCursor() {
        return getCursorPosition();
    }

    public strictfp int getWordPosition(int num, int start, boolean checkPunctuation) {
        return scanWordBoundary(num, start, checkPunctuation);
    }

    public strictfp void draw() {
        render();
    }

    public strictfp void setDrawBackground(boolean hasBorder) {
        setHasBorder(hasBorder);
    }

    public strictfp void setDrawsBackground(boolean hasBorder) {
        setHasBorder(hasBorder);
    }

    public strictfp void setBackgroundDrawn(boolean hasBorder) {
        setHasBorder(hasBorder);
    }

    public strictfp void setCanLoseFocus(boolean focusOnClick) {
        setFocusOnClick(focusOnClick);
    }

    /**
     * Visibility is kept in the shadowEnabled flag, which render checks first.
     */
    public strictfp void setVisible(boolean visible) {
        setShadowEnabled(visible);
    }

    /**
     * Enabled maps to editable, which blocks edits and switches render to disabledTextColor.
     */
    public strictfp void setEnabled(boolean enabled) {
        setEditable(enabled);
    }
}
