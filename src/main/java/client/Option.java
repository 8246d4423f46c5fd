/*
 * Gson maps name to JSON key "name"; transient enabled is left out of serialization.
 */
package client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option {
    @Expose
    @SerializedName(value = "name")
    public String name;

    public transient boolean enabled;

    public static transient boolean disabled;
}
