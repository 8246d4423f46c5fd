// Stand-in for the host's scoreboard: the objectives, teams and scores of a world. Plain: the members
// the project calls are added as they are needed.
package game;

public class Scoreboard {
}
