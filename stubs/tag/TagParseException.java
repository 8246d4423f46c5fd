// Stand-in for the host's checked exception of a malformed text form of a tag, thrown by the tag
// parser. Other names pointed here: ElementException (__/Node, __/ListNode, __/SetNode).
package tag;

public class TagParseException extends Exception {
    public TagParseException(String message) {
        super(message);
    }
}
