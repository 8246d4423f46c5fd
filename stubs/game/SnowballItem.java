// Stand-in for the host's snowball item (thrown when used). Plain: it throws nothing here.
package game;

public class SnowballItem extends Item {
    public SnowballItem() {
    }
}
