// Stand-in for the host engine's save handler: the folder of one saved world and its level data.
package game;

public interface SaveHandler {
    /** The saved level data, or null. */
    WorldInfo loadWorldInfo();
}
