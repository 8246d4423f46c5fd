/*
 * Builds a list tag from child nodes. element appends each child Node's recursively built tag to a
 * TagList in list order and drops the children's names. When FlowState.current() is null, it
 * checks hasNext before every read and returns the list after the last child, so no children give
 * an empty TagList.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import tag.TagParseException;
import tag.Tag;
import tag.TagList;

public final class SetNode extends Node {
    /**
     * Iterated in insertion order, so this order becomes the order of the resulting tag list;
     * every entry is cast to Node.
     */
    public transient List children = Lists.newArrayList();
    private static transient long key = Bootstrap2.combine(0x7ca307f44f2c7a6fL ^ 0xf26eb3d49970fdfdL,
            0x7dab40b350553febL ^ 0x2e6dac2884d86f0L, MethodHandles.lookup().lookupClass())
            .update(0x570b9b0a1658f780L ^ 0x570ba88d2ac01d3bL);
    public static transient boolean guardFlag9;

    public SetNode(String name) {
        this.name = name;
    }

    @Override
    public strictfp Tag element() throws TagParseException {
        long l = key ^ (0x486edc59e9c73c65L ^ 0x486eaac2fae6a2aeL);
        String[] ss = FlowState.current();
        TagList builder = new TagList();
        Iterator i = this.children.iterator();
        // true when the iterator has to be checked before the next entry is read
        boolean checkNext = ss == null;

        while (true) {
            Object entry;
            if (checkNext) {
                if (i.hasNext()) {
                    checkNext = false;
                    continue;
                }
                entry = builder;
                if (ss == null) {
                    return builder;
                }
            } else {
                entry = i.next();
                if (guardFlag9) {
                    throw null;
                }
            }

            Node node = (Node) entry;
            try {
                // Only the child's tag is kept and node.name is unused, unlike the compound that
                // ListNode builds.
                builder.add(node.element());
            } catch (TagParseException var6) {
                // passThrough hands back the same exception, so the child's failure propagates
                // unchanged.
                throw passThrough(var6);
            }
            // Requires a hasNext check before the next read, which is how the loop reaches its
            // return.
            checkNext = true;
        }
    }

    private static final strictfp TagParseException passThrough(TagParseException e) {
        return e;
    }
}
