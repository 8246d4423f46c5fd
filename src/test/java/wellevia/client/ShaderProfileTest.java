package wellevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Shader-pack profiles set a group of options, and the options screen names the profile the options match. */
public class ShaderProfileTest {

    private static ShaderOption option(String name, String value, String defaultValue) {
        return new ShaderOption(name, "", value, new String[] {"1", "2", "3", "true", "false"}, defaultValue, null) {
        };
    }

    @Test
    public void aProfileIsFoundByCurrentOrDefaultValuesAndApplyingOneSelectsIt() {
        ShaderOption shadows = option("SHADOWS", "true", "false");
        ShaderOption quality = option("QUALITY", "3", "1");
        ShaderOption[] options = {shadows, quality};
        Profile low = new Profile("low");
        low.put("SHADOWS", "false");
        low.put("QUALITY", "1");
        Profile high = new Profile("high");
        high.put("SHADOWS", "true");
        high.put("QUALITY", "3");
        // an option this pack does not have is passed over
        high.put("WAVES", "true");
        Profile[] profiles = {low, high};

        assertSame(high, UniformMatcher.find(profiles, options, true));
        assertSame(low, UniformMatcher.find(profiles, options, false));
        quality.setValue("2");
        assertNull(UniformMatcher.find(profiles, options, true));

        low.applySettings(options);
        assertEquals("false", shadows.getValue());
        assertSame(low, UniformMatcher.find(profiles, options, true));
    }

    @Test
    public void aProfileMergedFromAnotherTakesItsValuesOverItsOwn() {
        Profile base = new Profile("base");
        base.put("QUALITY", "1");
        base.put("SHADOWS", "false");
        Profile ultra = new Profile("ultra");
        ultra.put("QUALITY", "3");
        ultra.merge(base);
        assertEquals("1", ultra.getValue("QUALITY"));
        assertEquals("false", ultra.getValue("SHADOWS"));
        ultra.merge(null);
        assertEquals(2, ultra.getKeys().length);
    }
}
