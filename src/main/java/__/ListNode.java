/*
 * Converts a tree of nodes into a compound tag. element reads each child Node in list order and
 * stores the child's own recursively built tag under that child's name. When FlowState.current()
 * is null, the loop checks hasNext before every read and returns the compound once the children
 * run out.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import tag.Tag;
import tag.TagParseException;
import tag.CompoundTag;

public final class ListNode extends Node {
    /**
     * Each entry is cast to Node when read, so the list must hold only Node instances.
     */
    public transient List children = Lists.newArrayList();
    public static transient boolean guardFlag8;
    private static transient long key = Bootstrap2.combine(0xc904dbb09d2d83ffL ^ 0x89fc1a6799c9256aL,
            0x68c34727eaf7d66bL ^ 0x17c3a19866586eb0L, MethodHandles.lookup().lookupClass())
            .update(0x53a09f3f5a439d71L ^ 0x53a001ec607541e7L);

    public ListNode(String name) {
        this.name = name;
    }

    @Override
    public strictfp Tag element() throws TagParseException {
        long l = key ^ (0x9af0c1053dc4408fL ^ 0x9af0ffb40d0ac663L);
        String[] ss = FlowState.current();
        CompoundTag builder = new CompoundTag();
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
                if (guardFlag8) {
                    throw null;
                }
            }

            Node node = (Node) entry;
            try {
                // A child that is itself a ListNode or SetNode builds its whole subtree before put
                // returns, so nesting in children becomes nesting in the tag.
                builder.put(node.name, node.element());
            } catch (TagParseException var7) {
                // passThrough returns the same exception, so a child's TagParseException
                // propagates unchanged.
                throw passThrough(var7);
            }
            // Forces a hasNext check before the next read, so the end of the list, or an empty
            // list, reaches the return.
            checkNext = true;
        }
    }

    private static final strictfp TagParseException passThrough(TagParseException e) {
        return e;
    }
}
