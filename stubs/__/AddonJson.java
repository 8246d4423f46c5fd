// Stand-in for the graphics add-on's JSON reading helper: a member of a JSON object as a string, flag or
// number (null or the fallback when it is missing), and a JSON array of a given length as numbers (null, or
// the fallback, when it is missing or of another length). Plain: reads the gson tree. Other names pointed
// here: JsonFields (__/SpriteSheetLoader).
package __;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AddonJson {
    private AddonJson() {
    }

    public static String getString(JsonObject obj, String name) {
        return getString(obj, name, null);
    }

    public static String getString(JsonObject obj, String name, String fallback) {
        JsonElement element = obj.get(name);
        return element == null ? fallback : element.getAsString();
    }

    public static boolean getBoolean(JsonObject obj, String name, boolean fallback) {
        JsonElement element = obj.get(name);
        return element == null ? fallback : element.getAsBoolean();
    }

    public static float getFloat(JsonObject obj, String name, float fallback) {
        JsonElement element = obj.get(name);
        return element == null ? fallback : element.getAsFloat();
    }

    public static int[] getInts(JsonElement element, int length) {
        if (element == null || !element.isJsonArray() || element.getAsJsonArray().size() != length) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = array.get(i).getAsInt();
        }
        return values;
    }

    public static float[] getFloats(JsonElement element, int length, float[] fallback) {
        float[] values = getFloatArray(element, length);
        return values == null ? fallback : values;
    }

    public static float[] getFloatArray(JsonElement element, int length) {
        if (element == null || !element.isJsonArray() || element.getAsJsonArray().size() != length) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            values[i] = array.get(i).getAsFloat();
        }
        return values;
    }
}
