/*
 * Contract for an object exposing a value together with an integer index.
 */
package game;

public interface IndexedValue {
	Object getValue();

	int getIndex();
}
