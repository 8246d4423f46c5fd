/*
 * A scrolling list that draws SelectionScreen's entries, one row per entry, each as a framed
 * textured icon followed by its name. Row count and row content both come from the shared list
 * returned by SelectionScreen.entries(), so the list follows that list's current contents. A click
 * stores the row in selected, asks the owner to refresh and copies the chosen entry's Option text
 * into the owner's input field. With no FlowState tokens, isSelected returns false for every row
 * other than selected. With tokens present, it returns whether the index is odd.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.BufferBuilder;
import render.Tessellator;
import render.VertexFormat;
import game.ScrollingList;

final class SelectionScreen$EntryList extends ScrollingList {
    transient SelectionScreen owner;
    /**
     * Index of the last clicked row. elementClicked writes it, and the field is public so it can
     * also be read back through SelectionScreen.list.
     */
    public transient int selected = (int) ((long) 285963079 ^ -285963080);
    public static transient boolean trapFlag;
    private static transient long xorKey = Bootstrap2.combine(0x47ccf799c6644f29L ^ 0xdc9d5049427efcf0L, 0xc431b8cf66eed95eL ^ 0x9db4c293f6684231L, MethodHandles.lookup().lookupClass()).update(0xce7bc0f95616baf3L ^ 0xce7b2b72d1b62c8fL);

    private static final strictfp FlowException passThrough(final FlowException ex) {
        return ex;
    }

    @Override
    protected strictfp void drawSlot(final int index, final int x, final int y, final int height, final int mouseX, final int mouseY) {
        // Every element of the shared list must be an Entry, or this cast throws.
        final SelectionScreen$Entry entry = (SelectionScreen$Entry) SelectionScreen.entries().get(index);
        this.drawBox(x, y, entry.box);
        // The name is drawn to the right of the icon at fixed offsets, in a fixed colour.
        Fonts.standard.drawString(entry.name, (double) (x + (int) ((long) -985422510 ^ -985422478) + (int) ((long) -647759513 ^ -647759507)), (float) (y + (int) ((long) 1429346379 ^ 1429346373)), (int) ((long) -1102572404 ^ -1095242893));
    }

    @Override
    protected strictfp void drawBackground() {
    }

    @Override
    protected strictfp int getSize() {
        return SelectionScreen.entries().size();
    }

    @Override
    protected strictfp boolean isSelected(final int index) {
        long key = xorKey ^ (0xe80b272bfd3b3c78L ^ 0xe80b0ffc93d73488L);
        String[] tokens = FlowState.current();
        FlowException failure;
        try {
            int value = index;
            if (tokens != null) {
                // With tokens present, the index's low bit decides the answer, and selected is not
                // consulted.
                return (value & 1) != 0;
            }
            if (value != this.selected) {
                // A row other than selected gives false, since zero has no low bit set.
                value = (int) ((long) 1849992045 ^ 1849992045);
                return (value & 1) != 0;
            }
        }
        catch (final FlowException e) {
            try {
                throw passThrough(e);
            }
            catch (final FlowException e2) {
                failure = e2;
                throw passThrough(failure);
            }
        }
        try {
            if (trapFlag) {
                throw null;
            }
            return ((int) ((long) -1012491498 ^ -1012491497) & 1) != 0;
        }
        catch (final FlowException e) {
            failure = e;
        }
        throw passThrough(failure);
    }

    public SelectionScreen$EntryList(final SelectionScreen owner) {
        // Passes the owner's game and size, plus fixed offsets, to ScrollingList, and keeps the
        // owner for drawing lines and for refresh.
        super(owner.game, owner.width, owner.height, (int) ((long) 2048452407 ^ 2048452455), owner.height - (int) ((long) 577401152 ^ 577401184), (int) ((long) 2041458765 ^ 2041458795));
        this.owner = owner;
    }

    private strictfp void drawBox(final int x, final int y, final TextureLocation texture) {
        // left is the icon's left edge, offset from the row's x, and all four frame lines and the
        // quad are placed relative to it.
        final int left = x + (int) ((long) -147528661 ^ -147528658);
        // Frame around the icon
        this.owner.drawHorizontalLine(left - (int) ((long) -10934748 ^ -10934747), left + (int) ((long) -163386964 ^ -163386996), y - (int) ((long) -1299388768 ^ -1299388767), (int) ((long) 1888822029 ^ -1888107539));
        this.owner.drawHorizontalLine(left - (int) ((long) -64025524 ^ -64025523), left + (int) ((long) 1211433149 ^ 1211433117), y + (int) ((long) 1747875579 ^ 1747875547), (int) ((long) -2046882085 ^ 2053090939));
        this.owner.drawVerticalLine(left - (int) ((long) -1298190121 ^ -1298190122), y - (int) ((long) 2000089204 ^ 2000089205), y + (int) ((long) 1651512963 ^ 1651512995), (int) ((long) -996189089 ^ 998227135));
        this.owner.drawVerticalLine(left + (int) ((long) -781044777 ^ -781044745), y - (int) ((long) 1839976022 ^ 1839976023), y + (int) ((long) -1973788857 ^ -1973788825), (int) ((long) 1467974507 ^ -1461771317));
        // Resets the colour to opaque white so the icon texture is not tinted by whatever colour
        // was set before.
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        game.textures().bind(texture);
        final int iconWidth = (int) ((long) -874558422 ^ -874558454);
        final int iconHeight = (int) ((long) -952352606 ^ -952352638);
        // Textured quad for the icon
        final Tessellator batch = Tessellator.getInstance();
        final BufferBuilder builder = batch.getBuffer();
        // Four vertices in POSITION_TEX format, whose texture coordinates span the whole texture
        // from (0,0) to (1,1) across the quad's corners.
        builder.begin((int) ((long) -6530999 ^ -6530994), VertexFormat.POSITION_TEX);
        builder.pos(left, y + (int) ((long) -1529811065 ^ -1529811033), 0.0).tex(0.0, 1.0).endVertex();
        builder.pos(left + (int) ((long) -1695300361 ^ -1695300393), y + (int) ((long) -1807417426 ^ -1807417458), 0.0).tex(1.0, 1.0).endVertex();
        builder.pos(left + (int) ((long) 2074117173 ^ 2074117141), y, 0.0).tex(1.0, 0.0).endVertex();
        builder.pos(left, y, 0.0).tex(0.0, 0.0).endVertex();
        // Submits the buffered vertices, and nothing appears until this call.
        batch.draw();
    }

    @Override
    protected strictfp void elementClicked(final int index, final boolean doubleClick, final int mouseX, final int mouseY) {
        // selected is updated before refresh, so the owner already sees the new row when it
        // refreshes.
        this.selected = index;
        this.owner.refresh();
        // The entry is looked up through the selected value of the owner's list, and its Option's
        // toString text replaces the input field's contents.
        SelectionScreen.input(this.owner).setText(((SelectionScreen$Entry) SelectionScreen.entries().get(((SelectionScreen$EntryList) SelectionScreen.list(this.owner)).selected)).key.toString());
    }
}
