package __;

public interface Handler {

  /**
   * The method returns nothing, so any result comes only from side effects.
   */
  void handle(final Caller caller, final Target target, final int i, final String text, final Object[] args);
}
