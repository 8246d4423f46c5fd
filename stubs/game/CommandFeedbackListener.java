// Stand-in for the host's command feedback listener: where the commands' reports of what they did go (the
// server's command manager implements it and tells the sender and the operators).
package game;

public interface CommandFeedbackListener {

    void notifyFeedback(CommandSender sender, BaseCommand command, int flags, String translationKey, Object[] translationArgs);
}
