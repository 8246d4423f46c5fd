// Stand-in for the host's block state mapper base: maps a block state to the location of its model
// (model location = block name + variant), and writes a map of property values as the variant string
// ("name=value,name=value", in the map's order). The project's mappers override the mapping as
// getModelLocation (the name callers use) or as resolve; getModelLocation leads to resolve, and the
// base maps no state (null). Other names pointed here: AbstractNode (node/Node).
package __;

import java.util.Iterator;
import java.util.Map;

import game.BlockState;
import game.Property;

public abstract class StateMapper {

    protected ModelLocation getModelLocation(BlockState state) {
        return resolve(state);
    }

    protected ModelLocation resolve(BlockState state) {
        return transform(state);
    }

    /** resolve under the name __/StringDecryptor3 overrides. */
    protected ModelLocation transform(BlockState state) {
        return null;
    }

    public String getPropertyString(Map values) {
        StringBuilder builder = new StringBuilder();
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Property property = (Property) entry.getKey();
            if (builder.length() != 0) {
                builder.append(',');
            }
            builder.append(property.getName()).append('=').append(property.getValueName((Comparable) entry.getValue()));
        }
        return builder.toString();
    }
}
