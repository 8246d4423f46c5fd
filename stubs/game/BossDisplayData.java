// Stand-in for the host's interface of a boss whose health bar the HUD shows (client/DisplayState
// takes the boss's health and name as a living entity). A marker: the project calls nothing through
// it. Other names pointed here: Updatable (__/DragonEntity).
package game;

public interface BossDisplayData {
}
