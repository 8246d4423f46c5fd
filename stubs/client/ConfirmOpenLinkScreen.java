// Stand-in for the host engine's confirmation screen for opening a link: a ConfirmScreen showing the
// url, whose warning line can be turned off. Answers the caller's confirmClicked like ConfirmScreen.
// PLACEHOLDER: the question's text (a translation key not in the tree) is empty.
package client;

public class ConfirmOpenLinkScreen extends ConfirmScreen {
    private final String linkText;
    private final boolean trusted;
    private boolean showWarning = true;

    public ConfirmOpenLinkScreen(ConfirmCallback parent, String url, int id, boolean trusted) {
        super(parent, "", url, id);
        this.linkText = url;
        this.trusted = trusted;
    }

    public String getLinkText() {
        return linkText;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isWarningShown() {
        return showWarning;
    }

    public void disableWarning() {
        this.showWarning = false;
    }
}
