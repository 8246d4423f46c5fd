/*
 * A Gson JSON deserializer that also names the section it handles.
 */
package game;

import com.google.gson.JsonDeserializer;

public interface SectionDeserializer extends JsonDeserializer {
   String getSectionName();
}
