package core;

/**
 * The shape an emitter (core/AbstractSource) is made with.
 */
public class EmitterShape {
}
