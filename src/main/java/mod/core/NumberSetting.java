package mod.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A number between a minimum and a maximum, changed in steps of the increment. */
public final class NumberSetting extends Setting {

    @SerializedName("value")
    @Expose
    private double value;
    private final double min;
    private final double max;
    private final double increment;

    public NumberSetting(String name, double value, double min, double max, double increment) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.increment = increment;
        setValue(value);
    }

    public double getValue() {
        return value;
    }

    // Keeps the value inside [min, max].
    public void setValue(double value) {
        this.value = Math.max(min, Math.min(max, value));
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getIncrement() {
        return increment;
    }
}
