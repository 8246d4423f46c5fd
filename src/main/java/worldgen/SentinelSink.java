/*
 * Int-indexed value callbacks handed to the table's sliders and slots, and used as its text
 * fields' listener.
 */
package worldgen;

public interface SentinelSink
{

   void setFloat(int index, float value);

   void setText(int index, String value);

   void setFlag(int index, boolean value);

}
