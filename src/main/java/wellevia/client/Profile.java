/*
 * Holds a named profile: a set of string tags and a map from option keys to string values.
 * applySettings pushes the stored values into ShaderOption objects by key, merge copies another
 * profile's values into this one, and the other methods read or add single tags and values.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Profile {
    private static transient long cipherKey = Bootstrap2.combine(
            0xf53cc3ba4433bbe1L ^ 0x7a6a4098105f8af7L,
            0x7d3239481ff3ae1aL ^ 0x98c023491f4dc5d4L,
            MethodHandles.lookup().lookupClass()).update(
            0xd2e4e683dc2d3f03L ^ 0xd2e4ceb73a5415f9L);

    private transient String name = null;
    public static transient boolean guard;
    /**
     * Tag set; a HashSet, so a duplicate tag is stored once.
     */
    private transient Set tags;
    /**
     * Option key to value map; a later put for the same key replaces the earlier value.
     */
    private transient Map values;

    public Profile(String name) {
        this.values = new HashMap();
        this.tags = new HashSet();
        this.name = name;
    }

    /**
     * Options whose key has no stored value keep their current value; with a zero status an empty
     * array changes nothing.
     */
    public strictfp void applySettings(ShaderOption[] settings) {
        long cipherKeyCopy = cipherKey ^ (0x21eddd2d20e34a7cL ^ 0x21edc693f765182dL);
        int b = FlowStatus.getSeedStatus();
        int i = 0, length = settings.length;
        // With a non-zero status the first entry is handled before the bounds check.
        boolean skipCheck = b != 0;
        while (skipCheck || i < length) {
            skipCheck = false;
            ShaderOption setting = settings[i];
            String key = setting.getKey();
            String value = (String) this.values.get(key);

            if (value != null) {
                setting.setValue(value);
            }
            i++;
        }
    }

    /**
     * Returns a copy, so changes to the result do not touch this profile's tags.
     */
    public strictfp Collection getTags() {
        return new HashSet<>(this.tags);
    }

    /**
     * With a non-zero seed, a null argument leaves this profile unchanged; otherwise every entry
     * of the argument's map is copied in, replacing values under equal keys.
     */
    public strictfp void merge(Profile profile) {
        long b = cipherKey ^ (0xf74dac7385e9c0e5L ^ 0xf74dc9a97dec666eL);
        int b2 = FlowSeed.getSeed();
        Profile profile2;

        select:
        {
            try {
                profile2 = profile;
                if (b2 == 0) {
                    break select;
                }
                if (profile2 == null) {
                    return;
                }
            } catch (FlowException e) {
                // passThrough returns the same exception, so it is rethrown unchanged.
                throw passThrough(e);
            }
            if (guard) {
                throw null;
            }
            profile2 = this;
        }
        profile2.values.putAll(profile.values);
    }

    public strictfp String getName() {
        return this.name;
    }

    public strictfp void addTags(Collection tags) {
        this.tags.addAll(tags);
    }

    public strictfp void addTag(String tag) {
        this.tags.add(tag);
    }

    public strictfp boolean hasTag(String tag) {
        return this.tags.contains(tag);
    }

    public strictfp String getValue(String key) {
        return (String) this.values.get(key);
    }

    /**
     * Overwrites any existing value stored under the same key.
     */
    public strictfp void put(String key, String value) {
        this.values.put(key, value);
    }

    /** getKeys under wellevia/client/UniformMatcher's name. */
    public strictfp String[] getNames() {
        return getKeys();
    }

    public strictfp String[] getKeys() {
        // Order follows HashMap iteration, not insertion order.
        return (String[]) this.values.keySet().toArray(new String[0]);
    }

    private static final strictfp FlowException passThrough(FlowException fault) {
        return fault;
    }
}
