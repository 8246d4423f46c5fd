/*
 * Holds two fixed strings, read through first() and second(.
 */
package core;

/**
 * An instance initializer gives every Pair its own Registry from Registry.create(), run before the
 * constructor body assigns the strings.
 */
public class Pair { public strictfp String first() { return this.first; } public Pair(String first, String second) { super(); { this.first = first; this.second = second; } } public strictfp String second() { return this.second; } private transient String second; private transient String first; public strictfp void accept(String[] p0) { } public static transient boolean enabled; protected transient Registry registry; { Registry registry = Registry.create(); this.registry = registry; }; }
