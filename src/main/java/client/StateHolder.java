/*
 * Declares accessors for a name, display name, position, world and entity, plus a permission check
 * by level and command name, stat setting and message delivery.
 */
package client;

import game.World;
import __.Entity;
import world.BlockPos;
import __.Vec3;
import game.TextComponent;
import game.CommandStats;

public interface StateHolder {
   boolean isActive();

   String getName();

   TextComponent getDisplayName();

   BlockPos getPosition();

   boolean hasPermission(int level, String command);

   Vec3 getPositionVector();

   World getWorld();

   void setStat(CommandStats.Type type, int value);

   Entity getEntity();

   void sendMessage(TextComponent message);
}
