/*
 * Exposes an untyped item list and a build step returning a BuildResult.
 */
package game;

import java.util.List;

public interface Holder {
  List items();
  BuildResult build();
}
