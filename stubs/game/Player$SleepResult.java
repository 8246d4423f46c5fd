// Stand-in for the host's player sleep results (the answer to a player trying to sleep in a bed),
// under the name its caller writes (game/BedBlock: Player$SleepResult).
package game;

public enum Player$SleepResult {
    OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OTHER_PROBLEM, NOT_SAFE
}
