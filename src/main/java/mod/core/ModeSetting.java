package mod.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/** One choice out of a fixed list of modes. */
public final class ModeSetting extends Setting {

    @SerializedName("value")
    @Expose
    private String mode;
    private final List<String> modes;

    public ModeSetting(String name, String mode, String... modes) {
        this.name = name;
        this.mode = mode;
        this.modes = Arrays.asList(modes);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<String> getModes() {
        return modes;
    }

    public boolean is(String mode) {
        return this.mode.equalsIgnoreCase(mode);
    }

    // Moves to the next mode, after the last back to the first.
    public void cycle() {
        mode = modes.get((modes.indexOf(mode) + 1) % modes.size());
    }

    /** The fixed modes a mode handler switches over (mod/ModeHandler$SwitchMap). */
    public enum Mode {
        ALPHA, BETA, GAMMA, DELTA
    }
}
