// Stand-in for the host's score update packet action (game/Entry): the score is set, or removed.
// The packet writes it as its ordinal. (client/EntryMessage's EntryKind is another concept.)
package game;

public enum EntryKind {
    UPDATE,
    REMOVE
}
