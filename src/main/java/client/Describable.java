/*
 * Contract for named, typed entries that test values and format them as text.
 */
package client;

public interface Describable {
	String getName   ();
	Class  getType   ();
	
	boolean  matches (Object value);
	
	String format  (Object value);
}
