// Stand-in for the host's translated chat component: a translation key and its arguments. The stand-in
// holds no translation table, so its text is the key followed by the arguments.
package game;

import java.util.Arrays;

public class FormattedComponent extends TextComponent {

    private final String key;
    private final Object[] args;

    public FormattedComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return this.key;
    }

    public Object[] getArgs() {
        return this.args;
    }

    public Object[] getFormatArgs() {
        return getArgs();
    }

    @Override
    public String getText() {
        return this.args.length == 0 ? this.key : this.key + " " + Arrays.toString(this.args);
    }

    @Override
    public TextComponent copy() {
        return copyInto(new FormattedComponent(this.key, this.args.clone()));
    }
}
