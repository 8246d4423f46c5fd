/*
 * Abstract base implementing GuardMarker that adds only a static halted flag.
 */
package game;

import common.GuardMarker;

public abstract class AbstractGuard implements GuardMarker {
   public static transient boolean halted;
}
