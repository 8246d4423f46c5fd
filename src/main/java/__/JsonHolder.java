/*
 * Declares a getter and setter pair for a Gson JsonElement value.
 */
package __;

import com.google.gson.JsonElement;

public interface JsonHolder {

    void set(JsonElement element);

    JsonElement get();
}
