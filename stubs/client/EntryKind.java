// Stand-in for the kind of entry a client/EntryMessage carries, written as its id
// (game.EntryKind, the score packet's action, is another concept).
package client;

public enum EntryKind {
    ;

    public int getId() {
        return ordinal();
    }

    public static EntryKind byId(int id) {
        EntryKind[] kinds = values();
        return id >= 0 && id < kinds.length ? kinds[id] : null;
    }
}
