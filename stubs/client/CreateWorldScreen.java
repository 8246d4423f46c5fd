// Stand-in for the host's create-world screen, as far as the flat-world customise screen
// (client/StringDecoder) uses it: the generator settings text it takes back when done (editedText).
// Plain: it holds the text. Other names pointed here: Owner (client/StringDecoder).
package client;

public class CreateWorldScreen extends Screen {
    /** The generator settings text (set by the customise screen when it is done). */
    public String editedText = "";
}
