// Stand-in for the host's text field listener: told the id of a text field and its text whenever a
// client/TextField's text changes through typing or deletion.
package client;

public interface TextFieldListener {
    void onTextChanged(int id, String text);
}
