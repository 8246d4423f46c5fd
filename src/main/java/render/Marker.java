package render;

/**
 * Empty marker interface; it declares no methods.
 */
public interface Marker {}
