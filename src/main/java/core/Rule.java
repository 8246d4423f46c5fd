/*
 * Describes a named rule with sender-dependent description and access checks, argument loading
 * that may throw CommandException, resolution against sender, arguments and position, and child
 * rules.
 */
package core;

import java.util.List;
import game.CommandSender;
import world.BlockPos;
import game.CommandException;

public interface Rule extends Comparable { public List resolve(final CommandSender p0, final String[] p1, final BlockPos p2); public String name(); public String describe(final CommandSender p0); public void load(final CommandSender p0, final String[] p1) throws CommandException; public List children(); public boolean matches(final CommandSender p0); public boolean check(final String[] p0, final int p1); }
