// Stand-in for the host's movement actions of the rabbit-like creature (creature.Critter): the kind of
// move it makes next. Only the action the project names is here.
package creature;

public enum Critter$Action {
    JUMP
}
