/*
 * An Accessor that also reports its SourceShape.
 */
package app;

public interface TypedSource extends Accessor {
	
	public SourceShape getShape();
	
}
