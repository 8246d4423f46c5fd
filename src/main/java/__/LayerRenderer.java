/*
 * Scrollable list showing a sorted copy of the client's rules, with a heading entry inserted
 * wherever the group name changes from one rule to the next. The constructor fills the entries
 * array once, and getSize and getEntry just read it. It also records the widest translated rule
 * name. Rule entries can read that width back through the static getMaxDepth accessor, and
 * headings reach the client through getContext.
 */
package __;

import common.FlowException;
import common.FlowState;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import client.Translator;
import client.Fonts;
import client.GameClient;
import client.ListWidget;
import client.Screen;
import game.KeyBinding;

public final class LayerRenderer extends ListWidget {
    private transient ListWidget.Entry[] entries;
    private transient Screen settings;
    private transient int maxDepth;
    private transient GameClient context;
    public static transient boolean skipFlag;
    
    @Override
    protected strictfp int getSize() {
        return this.entries.length;
    }
    
    public LayerRenderer(final Screen settings, final GameClient context) {
        super(context, settings.width, settings.height, 63, settings.height - 32, 20);
        this.maxDepth = 0;
        this.settings = settings;
        final String[] table = FlowState.current();
        this.context = context;
        // Sorting a cloned array leaves the order of context.data.rules itself untouched.
        final KeyBinding[] rules = (KeyBinding[])ArrayUtils.clone(context.data.rules);
        // Sized for one entry per rule plus one heading per group.
        this.entries = new ListWidget.Entry[rules.length + KeyBinding.getGroups().size()];
        Arrays.sort(rules);
        int index = 0;
        // Starting from null makes the first rule always open a heading, since equals(null) is
        // false.
        String name = null;
        if (LayerRenderer.skipFlag) {
            throw null;
        }
        for (final KeyBinding rule : rules) {
            final String ruleName = rule.getGroup();
            final boolean sameName = ruleName.equals(name);
            // With a non-null table every rule is skipped, and the array keeps only null slots.
            if (table != null) {
                continue;
            }
            // a heading entry starts each new name
            if (!sameName) {
                if (LayerRenderer.skipFlag) {
                    throw null;
                }
                name = ruleName;
                this.entries[index++] = new LayerRenderer$Entry(this, ruleName);
            }
            // Pixel width of the translated rule name; maxDepth ends as the largest of these, so
            // widths 40, 72 and 55 leave 72.
            final int width = (int)Fonts.current.width(Translator.format(rule.getName(), new Object[0]));
            if (width > this.maxDepth) {
                if (LayerRenderer.skipFlag) {
                    throw null;
                }
                this.maxDepth = width;
            }
            this.entries[index++] = new LayerRenderer$RuleEntry(this, rule);
        }
    }
    
    @Override
    protected strictfp int getScrollBarX() {
        return super.getScrollBarX() + 15;
    }
    
    @Override
    public strictfp int getListWidth() {
        return super.getListWidth() + 32;
    }
    
    static strictfp Screen getSettings(final LayerRenderer layerRenderer) {
        return layerRenderer.settings;
    }
    
    static strictfp int getMaxDepth(final LayerRenderer layerRenderer) {
        return layerRenderer.maxDepth;
    }
    
    private static final strictfp FlowException wrapError(final FlowException error) {
        return error;
    }
    
    static strictfp GameClient getContext(final LayerRenderer layerRenderer) {
        return layerRenderer.context;
    }
    
    @Override
    public strictfp ListWidget.Entry getEntry(final int index) {
        return this.entries[index];
    }
}
