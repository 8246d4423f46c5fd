/*
 * A name and value pair that Gson reads and writes as the JSON fields "name" and "value".
 */
package __;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NamedValue {
    @Expose
    @SerializedName("value")
    public Object value;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * Static and transient, so Gson leaves it out of the JSON.
     */
    public static transient boolean guardFlag;

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
