// Stand-in for the host's egg item (thrown when used). Plain: it throws nothing here.
package game;

public class EggItem extends Item {
    public EggItem() {
    }
}
