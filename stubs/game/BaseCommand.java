// Stand-in for the host's server command base (the command interface and its common base class in one):
// name, aliases, usage, the permission level it needs, execute, tab completion and whether an argument
// names a player; the command registry calls the first name of each group.
// The project's commands name these members in several ways (getName/getCommandName/name/describe(),
// execute/processCommand/check, ...); for the members every command overrides, the names lead to each
// other; for the members with a default, each name leads on to the next and the last gives the default.
// The static helpers are the ones the project's commands call (several under more than one name).
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import world.BlockPos;

public abstract class BaseCommand implements Comparable<BaseCommand> {

    private static CommandFeedbackListener listener;

    // ---- name ----

    public String getName() {
        return getCommandName();
    }

    public String getCommandName() {
        return name();
    }

    public String name() {
        return describe();
    }

    public String describe() {
        return getName();
    }

    // ---- usage ----

    public String getUsage(CommandSender sender) {
        return getCommandUsage(sender);
    }

    public String getCommandUsage(CommandSender sender) {
        return resolve(sender);
    }

    public String resolve(CommandSender sender) {
        return describe(sender);
    }

    public String describe(CommandSender sender) {
        return getUsage(sender);
    }

    // ---- execute ----

    public void execute(CommandSender sender, String[] args) throws CommandException {
        processCommand(sender, args);
    }

    public void processCommand(CommandSender sender, String[] args) throws CommandException {
        check(sender, args);
    }

    public void check(CommandSender sender, String[] args) throws CommandException {
        execute(sender, args);
    }

    // ---- permission level (default 4) ----

    public int getRequiredPermissionLevel() {
        return getPermissionLevel();
    }

    public int getPermissionLevel() {
        return getRequiredLevel();
    }

    public int getRequiredLevel() {
        return priority();
    }

    /** PLACEHOLDER: the level a command asks when it gives none only outside knowledge could give (the tree's
     *  commands give their own): 0. */
    public int priority() {
        return 0;
    }

    // ---- may the sender use it ----

    public boolean canUse(CommandSender sender) {
        return isValid(sender);
    }

    public boolean isValid(CommandSender sender) {
        return sender.canUseCommand(getRequiredPermissionLevel(), getName());
    }

    // ---- aliases ----

    public List<String> getAliases() {
        return Collections.emptyList();
    }

    // ---- tab completion (default: none) ----

    public List complete(CommandSender sender, String[] args, BlockPos pos) {
        return tabComplete(sender, args, pos);
    }

    public List tabComplete(CommandSender sender, String[] args, BlockPos pos) {
        return getTabCompletions(sender, args, pos);
    }

    public List getTabCompletions(CommandSender sender, String[] args, BlockPos pos) {
        return getCompletions(sender, args, pos);
    }

    public List getCompletions(CommandSender sender, String[] args, BlockPos pos) {
        return resolve(sender, args, pos);
    }

    public List resolve(CommandSender sender, String[] args, BlockPos pos) {
        return null;
    }

    // ---- does argument index name a player (default: no) ----

    public boolean matchesAt(String[] args, int index) {
        return isUsernameIndex(args, index);
    }

    public boolean isUsernameIndex(String[] args, int index) {
        return isPlayerArgument(args, index);
    }

    public boolean isPlayerArgument(String[] args, int index) {
        return false;
    }

    // ---- feedback ----

    /** Sets where the commands' feedback goes (the server's command manager). */
    public static void setListener(CommandFeedbackListener feedbackListener) {
        listener = feedbackListener;
    }

    /** Reports what the command did, as a translation key with arguments, to the feedback listener. */
    public static void notifyOperators(CommandSender sender, BaseCommand command, int flags, String key, Object... args) {
        if (listener != null) {
            listener.notifyFeedback(sender, command, flags, key, args);
        }
    }

    public static void notifyOperators(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void notifyCommand(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void notifyCommandListener(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void sendFeedback(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void broadcastResult(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void notifyResult(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    public static void notifyAction(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, 0, key, args);
    }

    // ---- parsing arguments ----

    public static int parseInt(String text) throws CommandException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandException("not a number: %s", text);
        }
    }

    public static int parseInt(String text, int min) throws CommandException {
        return parseInt(text, min, Integer.MAX_VALUE);
    }

    public static int parseInt(String text, int min, int max) throws CommandException {
        int value = parseInt(text);
        if (value < min) {
            throw new CommandException("number too small: %s, at least %s", value, min);
        }
        if (value > max) {
            throw new CommandException("number too big: %s, at most %s", value, max);
        }
        return value;
    }

    public static int parseIntBounded(String text, int min, int max) throws CommandException {
        return parseInt(text, min, max);
    }

    /**
     * The block position in args[index..index+2]; a coordinate starting with ~ is relative to the sender's
     * position.
     */
    public static BlockPos parseBlockPos(CommandSender sender, String[] args, int index, boolean centerBlock) throws CommandException {
        if (args.length < index + 3) {
            throw new UsageException("three coordinates expected");
        }
        BlockPos origin = sender.getPosition();
        int x = coordinate(origin.getX(), args[index]);
        int y = coordinate(origin.getY(), args[index + 1]);
        int z = coordinate(origin.getZ(), args[index + 2]);
        return new BlockPos(x, y, z);
    }

    public static BlockPos parseCoordinates(CommandSender sender, String[] args, int index, boolean centerBlock) throws CommandException {
        return parseBlockPos(sender, args, index, centerBlock);
    }

    private static int coordinate(int origin, String text) throws CommandException {
        if (text.startsWith("~")) {
            return text.length() == 1 ? origin : origin + parseInt(text.substring(1));
        }
        return parseInt(text);
    }

    /** args[index..] joined with spaces. */
    public static String joinArgs(String[] args, int index) {
        StringBuilder builder = new StringBuilder();
        for (int i = index; i < args.length; ++i) {
            if (i > index) {
                builder.append(' ');
            }
            builder.append(args[i]);
        }
        return builder.toString();
    }

    /** args[index..] as a chat text (the selectors in it are not expanded). */
    public static TextComponent messageFromArguments(CommandSender sender, String[] args, int index, boolean expandSelectors) {
        return new PlainTextComponent(joinArgs(args, index));
    }

    public static TextComponent getComponentFromArgs(CommandSender sender, String[] args, int index) {
        return messageFromArguments(sender, args, index, false);
    }

    public static TextComponent getTextComponent(CommandSender sender, String[] args, int index) {
        return messageFromArguments(sender, args, index, false);
    }

    // ---- players ----

    /** The player on the server with the name. */
    public static ServerPlayer getPlayer(CommandSender sender, String name) throws CommandException {
        GameServer server = GameServer.getInstance();
        if (server != null && server.getPlayerList() != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                    return player;
                }
            }
        }
        throw new CommandException("no player named %s", name);
    }

    /** The sender as a player; a sender that is not a player cannot run the command. */
    public static ServerPlayer getSenderPlayer(CommandSender sender) throws CommandException {
        if (sender instanceof ServerPlayer) {
            return (ServerPlayer) sender;
        }
        throw new CommandException("only a player can do this");
    }

    public static ServerPlayer getSenderAsPlayer(CommandSender sender) throws CommandException {
        return getSenderPlayer(sender);
    }

    // ---- completion helpers ----

    /** Whether text starts with prefix, case ignored (command/CommandRegistry's NameMatcher.matches). */
    public static boolean matches(String prefix, String text) {
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** The options that start with the last argument (case ignored). */
    public static List<String> getMatchingOptions(String[] args, String... options) {
        return getMatchingOptions(args, Arrays.asList(options));
    }

    public static List<String> getMatchingKeys(String[] args, Collection<?> options) {
        return getMatchingOptions(args, options);
    }

    /** getMatchingKeys under the name app/StringDecoder calls it by. */
    public static List<String> matchingLastWordOf(String[] args, Collection<?> options) {
        return getMatchingKeys(args, options);
    }

    /** The item named by the text; an unknown name is a command error. */
    public static Item getItem(CommandSender sender, String name) throws CommandException {
        Item item = Item.byName(name);
        if (item == null) {
            throw new CommandException("unknown item %s", name);
        }
        return item;
    }

    /** The block named by the text; an unknown name is a command error. */
    public static Block getBlockByText(CommandSender sender, String name) throws CommandException {
        Block block = Block.byName(name);
        if (block == null) {
            throw new CommandException("unknown block %s", name);
        }
        return block;
    }

    /** getBlockByText under the name game/SetBlockCommand calls it by. */
    public static Block parseBlock(CommandSender sender, String name) throws CommandException {
        return getBlockByText(sender, name);
    }

    public static List<String> getMatchingOptions(String[] args, Collection<?> options) {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        List<String> matching = new ArrayList<>();
        for (Object option : options) {
            String text = String.valueOf(option);
            if (text.toLowerCase().startsWith(last)) {
                matching.add(text);
            }
        }
        return matching;
    }

    public static List<String> matchingOptions(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    /** The completion of the coordinate being typed (args from index are x, y, z): that coordinate of pos. */
    public static List<String> completeCoordinates(String[] args, int index, BlockPos pos) {
        int which = args.length - 1 - index;
        List<String> result = new ArrayList<>();
        if (pos != null && which >= 0 && which < 3) {
            result.add(String.valueOf(which == 0 ? pos.getX() : which == 1 ? pos.getY() : pos.getZ()));
        }
        return result;
    }

    public static List<String> getPositionCompletions(String[] args, int index, BlockPos pos) {
        return completeCoordinates(args, index, pos);
    }

    public static List<String> getMatchingCompletions(String[] args, Collection<?> options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeFromOptions(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeLastArgument(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeLastArgument(String[] args, Collection<?> options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> matchingLastArgument(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> matchingLastWord(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> getMatchingCompletions(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> matchLastArgument(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> matchLastArg(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> matchLastArgIn(String[] args, Collection<?> options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeBlockPos(String[] args, int index, BlockPos pos) {
        return completeCoordinates(args, index, pos);
    }

    /** The player of that name (the entity a command names; no other entities are looked up here). */
    public static ServerPlayer getEntity(CommandSender sender, String name) throws CommandException {
        return getPlayer(sender, name);
    }

    /**
     * Completions for the coordinate at args[index]: the matching coordinate of pos (the block the sender
     * looks at), or ~ when there is none.
     */
    public static List<String> getCoordinateCompletions(String[] args, int index, BlockPos pos) {
        int axis = args.length - 1 - index;
        if (pos == null || axis < 0 || axis > 2) {
            return Collections.singletonList("~");
        }
        int value = axis == 0 ? pos.getX() : axis == 1 ? pos.getY() : pos.getZ();
        return Collections.singletonList(Integer.toString(value));
    }

    @Override
    public int compareTo(BaseCommand other) {
        return getName().compareTo(other.getName());
    }

    // ---- the names __/ExecuteCommand and __/PardonCommand use ----

    public static List<String> completeLastArg(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeLastArgFrom(String[] args, Collection<?> options) {
        return getMatchingOptions(args, options);
    }

    public static List<String> completeCoordinate(String[] args, int index, BlockPos pos) {
        return completeCoordinates(args, index, pos);
    }

    public static String buildString(String[] args, int index) {
        return joinArgs(args, index);
    }

    public static void notifyListeners(CommandSender sender, BaseCommand command, String key, Object... args) {
        notifyOperators(sender, command, key, args);
    }

    /** The entity of the given class named by the argument (a player of the server with that name). */
    public static <T> T findEntity(CommandSender sender, String name, Class<? extends T> type) throws CommandException {
        ServerPlayer player = getPlayer(sender, name);
        if (!type.isInstance(player)) {
            throw new CommandException("no entity named %s", name);
        }
        return type.cast(player);
    }

    /** A coordinate from the argument: "~" and "~n" are relative to base; a whole number gets .5 when centerBlock. */
    public static double parseCoordinate(double base, String arg, boolean centerBlock) throws CommandException {
        boolean relative = arg.startsWith("~");
        String number = relative ? arg.substring(1) : arg;
        double value = relative ? base : 0.0D;
        if (!number.isEmpty()) {
            try {
                value += Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new CommandException("not a number: %s", arg);
            }
            if (!relative && centerBlock && !number.contains(".")) {
                value += 0.5D;
            }
        }
        return value;
    }

    /** The components' texts joined with ", " as one text (the entity names a selector found). */
    public static TextComponent join(List<?> components) {
        StringBuilder text = new StringBuilder();
        for (Object component : components) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(((TextComponent) component).getUnformattedText());
        }
        return new PlainTextComponent(text.toString());
    }

    // getMatchingOptions under the name __/StringDecryptor (the help command) calls it by.
    public static List<String> getListOfStringsMatchingLastWord(String[] args, String... options) {
        return getMatchingOptions(args, options);
    }
}
