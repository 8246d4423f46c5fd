package mod.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A named value of a module, shown in its settings and saved with it. */
public class Setting {

    @SerializedName("name")
    @Expose
    protected String name;

    public String getName() {
        return name;
    }
}
