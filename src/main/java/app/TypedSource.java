package app;

public interface TypedSource extends Accessor {
	
	public Shape getShape();
	
}
