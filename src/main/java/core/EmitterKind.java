package core;

/**
 * The kind of an emitter (core/AbstractSource); new sources are DEFAULT.
 */
public enum EmitterKind {
    DEFAULT
}
