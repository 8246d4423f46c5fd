// Stand-in for the host engine's game options: the key bindings, the option values the project
// reads, the options the option screens list (Option, under the row names the screens give them),
// and saving to the options file. Other names pointed here: Settings where it means the game options.
package options;

import game.KeyBinding;
import game.Player;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.Map;

public class Settings {
    /** An option an option screen lists: a cycling button, or a slider when it is a float option. */
    public enum Option {
        FIRST_ROW_LEFT, FIRST_ROW_RIGHT, SECOND_ROW_LEFT, SECOND_ROW_RIGHT, THIRD_ROW_LEFT, THIRD_ROW_RIGHT,
        FOURTH_ROW_LEFT, FOURTH_ROW_RIGHT, FIFTH_ROW_LEFT, FIFTH_ROW_RIGHT, SIXTH_ROW_LEFT, SIXTH_ROW_RIGHT,
        ROW1_LEFT, ROW1_RIGHT, ROW2_LEFT, ROW2_RIGHT, ROW3_LEFT, ROW3_RIGHT, ROW4_LEFT, ROW4_RIGHT,
        ROW5_LEFT, ROW5_RIGHT,
        ROW_1_LEFT, ROW_1_RIGHT, ROW_2_LEFT, ROW_2_RIGHT, ROW_3_LEFT, ROW_3_RIGHT, ROW_4_LEFT, ROW_4_RIGHT,
        ROW_5_LEFT, ROW_5_RIGHT, ROW_6_LEFT, ROW_6_RIGHT, ROW_7_LEFT, ROW_7_RIGHT, ROW_8_LEFT, ROW_8_RIGHT,
        ROW_9_LEFT, ROW_9_RIGHT,
        /** The option that makes the font draw its unicode glyphs whatever the language (forceUnicodeFont; app/StringDecryptor's button). */
        FORCE_UNICODE_FONT;

        private boolean floatOption;

        public boolean isFloat() {
            return floatOption;
        }

        public boolean isSlider() {
            return floatOption;
        }

        public int getOrdinal() {
            return ordinal();
        }

        public int getId() {
            return ordinal();
        }

        public static Option byOrdinal(int ordinal) {
            return values()[ordinal];
        }

        public static Option byId(int id) {
            return byOrdinal(id);
        }
    }

    /** The key bindings the tree reads (movement, use, chat, player list, inventory: GameClient.onKeyPressed
     *  opens the chat screen on chatKey and the inventory on inventoryKey). PLACEHOLDERS: their names, default
     *  keys and groups only outside knowledge could give, so each is unbound until the options file binds it
     *  (a line such as "chatKey:20"). */
    public KeyBinding keyForward = new KeyBinding("", 0, "");
    public KeyBinding keyLeft = new KeyBinding("", 0, "");
    public KeyBinding keyBack = new KeyBinding("", 0, "");
    public KeyBinding keyRight = new KeyBinding("", 0, "");
    public KeyBinding keyJump = new KeyBinding("", 0, "");
    public KeyBinding keySprint = new KeyBinding("", 0, "");
    public KeyBinding useKey = new KeyBinding("", 0, "");
    public KeyBinding chatKey = new KeyBinding("", 0, "");
    public KeyBinding playerListKey = new KeyBinding("", 0, "");
    public KeyBinding inventoryKey = new KeyBinding("", 0, "");
    /** Every key binding above, in order (__/LayerRenderer lists them). */
    public KeyBinding[] rules = {keyForward, keyLeft, keyBack, keyRight, keyJump, keySprint, useKey, chatKey, playerListKey, inventoryKey};

    /** The resource packs chosen, by name, and those kept though they do not fit (worldgen/ResourceCache reads both). */
    public java.util.List<String> names = new java.util.ArrayList<>();
    public java.util.List<String> enabledNames = new java.util.ArrayList<>();

    /** GUI scale (0: as large as fits). */
    public int guiScale;
    public boolean hideGui;
    /** Whether entity shadows are drawn. */
    public boolean visible = true;
    public boolean anaglyph;
    public int thirdPersonView;
    public boolean showDebugInfo;
    /** Whether the debug screen is cut down (then the crosshair stays on with it). */
    public boolean reducedDebugInfo;
    /** Whether the frame-time chart (worldgen/FrameProfiler) is shown: with the debug screen, and on its own. */
    public boolean showFrameChart;
    public boolean showFrameMeter;
    public boolean advancedTooltips;
    public boolean heldItemTooltips = true;
    public boolean touchscreen;
    public float gamma;
    public float chatScale = 1.0F;
    public float defaultScale = 1.0F;
    public float scale = 1.0F;
    public float width = 1.0F;
    /** Chat opacity. */
    public float fade = 1.0F;
    public Player.ChatVisibility visibility = Player.ChatVisibility.FULL;
    public boolean hideDetails;
    public int viewDistance = 8;
    public String lastServer = "";
    /** The language code of the game's texts (the language manager loads it). */
    public String language = "en_US";
    /** Whether the font draws its unicode glyphs whatever the language (Option.FORCE_UNICODE_FONT; app/EntryList reads it). */
    public boolean forceUnicodeFont;
    /** PLACEHOLDER: an on/off setting app/Decoder's buttons 210 (on) and 211 (off) set; which setting only outside knowledge could give: held. */
    public boolean state;

    public void setState(boolean state) {
        this.state = state;
    }
    /** The difficulty of new worlds (__/ResourceTask). */
    public game.Difficulty difficulty = game.Difficulty.NORMAL;

    private final Map<Option, Integer> values = new EnumMap<Option, Integer>(Option.class);
    private final File file;

    /** Options saved to the given file (none: not saved). */
    public Settings(File file) {
        this.file = file;
    }

    public int getOptionValue(Option option) {
        Integer value = values.get(option);
        return value == null ? 0 : value;
    }

    /** Steps the option's value by the given amount. */
    public void setOptionValue(Option option, int step) {
        values.put(option, getOptionValue(option) + step);
    }

    public void changeOption(Option option, int step) {
        setOptionValue(option, step);
    }

    /** The button text of the option: its name and value. */
    public String getOptionText(Option option) {
        return option.name() + ": " + getOptionValue(option);
    }

    public String getLabel(Option option) {
        return getOptionText(option);
    }

    /** Writes the option values (name:value lines) to the options file. */
    public void saveOptions() {
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (Field field : Settings.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(this);
                if (value instanceof KeyBinding) {
                    out.println(field.getName() + ":" + ((KeyBinding) value).getId());
                } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                    out.println(field.getName() + ":" + value);
                }
            }
            for (Map.Entry<Option, Integer> entry : values.entrySet()) {
                out.println(entry.getKey().name() + ":" + entry.getValue());
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("cannot save the options to " + file, e);
        }
    }

    public void save() {
        saveOptions();
    }

    /** Reads the option values (name:value lines, as saveOptions writes them) from the options file,
     *  when there is one; a line naming no option is passed over. */
    public void loadOptions() {
        if (file == null || !file.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    setOption(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        } catch (IOException | IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot load the options from " + file, e);
        }
        KeyBinding.reindex();
    }

    private void setOption(String name, String value) throws IllegalAccessException {
        for (Option option : Option.values()) {
            if (option.name().equals(name)) {
                values.put(option, Integer.parseInt(value));
                return;
            }
        }
        Field field;
        try {
            field = Settings.class.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        if (Modifier.isStatic(field.getModifiers())) {
            return;
        }
        Class<?> type = field.getType();
        if (type == KeyBinding.class) {
            ((KeyBinding) field.get(this)).setId(Integer.parseInt(value));
        } else if (type == int.class) {
            field.setInt(this, Integer.parseInt(value));
        } else if (type == float.class) {
            field.setFloat(this, Float.parseFloat(value));
        } else if (type == boolean.class) {
            field.setBoolean(this, Boolean.parseBoolean(value));
        } else if (type == String.class) {
            field.set(this, value);
        }
    }
}
