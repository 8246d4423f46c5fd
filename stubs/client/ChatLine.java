// Stand-in for the host's chat line: one line of the chat overlay, the overlay tick it came in, its text
// and its message id. Other names pointed here: ChatLineEntry (client/ChatHud).
package client;

import game.TextComponent;

public class ChatLine {
    private final int age;
    private final TextComponent message;
    private final int id;

    public ChatLine(int age, TextComponent message, int id) {
        this.age = age;
        this.message = message;
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public TextComponent getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }
}
