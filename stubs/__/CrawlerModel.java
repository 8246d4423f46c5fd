// Stand-in for the host's model of the small crawling mob that __/EncryptedKey renders. The model's
// parts are nowhere in the tree, so it holds none and draws nothing.
package __;

public class CrawlerModel extends ModelBase {
    public CrawlerModel() {
    }
}
