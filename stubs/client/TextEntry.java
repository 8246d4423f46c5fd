// Stand-in for the graphics add-on's option control: a button that names (text) the key of the
// option whose tooltip lines __/TextRenderer shows. No button of the tree implements it, so no
// tooltip is drawn. Other names pointed here: TextEntry (__/TextRenderer; not __.TextEntry).
package client;

public interface TextEntry {
    String text();
}
