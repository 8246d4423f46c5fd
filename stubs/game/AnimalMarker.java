// Stand-in for the host's marker interface of passive animals (game/Animal implements it; the hostile
// mobs' marker is game.Monster). It has no members.
package game;

public interface AnimalMarker {
}
