// Stand-in for the host's empty spectator menu page: no items and an empty prompt. __/Navigator
// (the project's spectator menu) starts on it.
package __;

import java.util.Collections;
import java.util.List;

import game.PlainTextComponent;
import game.TextComponent;

public class EmptyLayer implements MenuView {
    public List getItems() {
        return Collections.emptyList();
    }

    public TextComponent getPrompt() {
        return new PlainTextComponent("");
    }
}
