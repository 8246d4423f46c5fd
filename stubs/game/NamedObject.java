// Stand-in for the host's interface of a thing that has a name (a block entity or menu holder whose
// name a menu shows). Plain: only the name. Other names pointed here: NamedObject (game/InteractionProvider).
package game;

public interface NamedObject {
    String getName();
}
