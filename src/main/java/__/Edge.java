/*
 * Node subtype that pairs a source with a target, both set by the constructor.
 */
package __;

import unresolved.edge.Node;
import unresolved.edge.Source;
import unresolved.edge.Target;

public final class Edge extends Node {
  /**
   * Transient, so default Java serialization skips both endpoints and leaves them null after
   * deserialization.
   */
  public transient Target target;
  public transient Source source;
  public static transient boolean tripped;

  public Edge(final Source source, final Target target) {
    this.source = source;
    this.target = target;
  }
}
