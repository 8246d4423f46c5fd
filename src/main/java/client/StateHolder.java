package client;

public interface StateHolder {
   boolean isActive();

   String getName();

   ChatComponent getDisplayName();

   BlockPosition getPosition();

   boolean hasPermission(int level, String command);

   PositionVector getPositionVector();

   World getWorld();

   void setStat(CommandStats.Type type, int value);

   Entity getEntity();

   void sendMessage(ChatComponent message);
}
