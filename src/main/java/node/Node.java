package node;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import __.StateMapper;
import game.Property;
import game.BlockState;
import __.ModelLocation;
import game.Block;

public final class Node extends StateMapper {

    private transient String name;
    private         transient Property owner;
    private         transient List keys;

    public static final class Builder {

        private transient String name;
        private           transient Property owner;
        private           transient List keys = Lists.newArrayList();

        /**
         * Set the name that is appended to the resolved name of the built node.
         * @param name The name to append.
         * @return The current builder so that calls can be chained.
         */
        public       Builder name(final String name) {
            this.name = name;
            return this;
        }

        /**
         * Set the key whose entry is used to look up the resolved name of the built node.
         * @param owner The owner key.
         * @return The current builder so that calls can be chained.
         */
        public       Builder owner(final Property owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Keys are appended in array order; duplicates are kept, and removing a key twice is
         * harmless.
         */
        public           Builder addKeys(final Property[] keys) {
            Collections.addAll(this.keys, keys);
            return this;
        }

        /**
         * Retrieve an instance of the built node using the current state of this builder.
         * @return A new Node configured using the information provided by this builder.
         */
        public Node build() {
            return new Node(owner, name, keys);
        }

    }








    Node(final Property owner, final String name, final List keys) {
        this.owner = owner;
        this.name = name;
        this.keys = keys;
    }

    @Override protected ModelLocation resolve  (BlockState source          ) {

        String          name    = null;
        // Entries are copied into a new insertion-ordered map so the removals below leave the
        // source untouched and the result keeps the source's entry order.
        Map results = Maps.newLinkedHashMap(source.getProperties());

        if (owner != null) {
            // The owner's entry is removed as it is read, so it never appears in the result.
            name = owner.getValueName((Comparable) results.remove(owner));
        }
        else {
            // Without an owner, the name comes from the registry entry for the source key.
            name = Block.nameOf(source.getBlock());
        }
        if (this.name != null) {
            name += this.name;
        }
        // entries for these keys are left out of the result
        for (Property key : (List<Property>) keys) {
            results.remove(key);
        }
        return new ModelLocation(name, getPropertyString(results));

    }

}
