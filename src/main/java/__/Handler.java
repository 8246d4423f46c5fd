/*
 * Declares one callback taking a sender, command, int, text and arguments.
 */
package __;

import game.CommandSender;
import game.BaseCommand;

public interface Handler {

  void handle(final CommandSender caller, final BaseCommand target, final int i, final String text, final Object[] args);
}
