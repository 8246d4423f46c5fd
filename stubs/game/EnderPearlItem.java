// Stand-in for the host's ender pearl item (thrown when used). Plain: it throws nothing here.
package game;

public class EnderPearlItem extends Item {
    public EnderPearlItem() {
    }
}
