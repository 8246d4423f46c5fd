// Stand-in for the host's command sender: whoever runs a server command (a player, a command block, the
// server console) - its name, world, position, permission check, the messages it gets back and the result
// statistics the command reports. The project's senders name some members differently
// (setCommandStat/setStat/record/setResult, sendMessage/send, canUseCommand/hasPermission/check,
// getSenderEntity/getEntity/self/sender, ...); each sender overrides one name of such a group and the others
// lead to it.
package game;

import __.Entity;
import __.Vec3;
import world.BlockPos;

public interface CommandSender {

    String getName();

    default TextComponent getDisplayName() {
        return new PlainTextComponent(getName());
    }

    default void sendMessage(TextComponent message) {
        send(message);
    }

    default void send(TextComponent message) {
        sendMessage(message);
    }

    default boolean canUseCommand(int level, String command) {
        return hasPermission(level, command);
    }

    default boolean hasPermission(int level, String command) {
        return check(level, command);
    }

    default boolean check(int level, String command) {
        return canUseCommand(level, command);
    }

    BlockPos getPosition();

    default BlockPos origin() {
        return getPosition();
    }

    default Vec3 getPositionVector() {
        return getPositionVec();
    }

    default Vec3 getPositionVec() {
        return getPositionVector();
    }

    default World getWorld() {
        return getEntityWorld();
    }

    default World getEntityWorld() {
        return getWorld();
    }

    default Entity getSenderEntity() {
        return getEntity();
    }

    default Entity getEntity() {
        return self();
    }

    default Entity self() {
        return sender();
    }

    default Entity sender() {
        return getSenderEntity();
    }

    /** True when command results are sent back to this sender as feedback. */
    default boolean isActive() {
        return sendsFeedback();
    }

    default boolean sendsFeedback() {
        return isActive();
    }

    default void setCommandStat(CommandStats.Type type, int value) {
        setStat(type, value);
    }

    default void setStat(CommandStats.Type type, int value) {
        record(type, value);
    }

    default void record(CommandStats.Type type, int value) {
        setResult(type, value);
    }

    default void setResult(CommandStats.Type type, int value) {
        setCommandStat(type, value);
    }
}
