// Stand-in for the host's list of all achievements (the tree's __.Achievement). The host's
// achievements are not rebuilt: the list is filled by whoever registers achievements.
package game;

import __.Achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementList {
    public static final List<Achievement> achievements = new ArrayList<Achievement>();
    /** The same list, under the name __/Achievement adds to. */
    public static final List entries = achievements;
    /** The smallest and largest column and row an achievement sits at on the achievements page. */
    public static int minDepth;
    public static int minPriority;
    public static int maxDepth;
    public static int maxPriority;

    /** The achievements for taking iron ingots and cooked fish out of a furnace (null until registered). */
    public static Achievement acquireIron;
    public static Achievement cookFish;
    /** The achievement for taking a potion out of the brewing stand (__/RootMatcher; null until registered). */
    public static Achievement potion;
    /** The achievements game/CraftingResultSlot (Triggers there) unlocks for crafted items (null until registered). */
    public static Achievement myDynamicplus;
    public static Achievement myVerticalBasics;
    public static Achievement myNumericstuff;
    public static Achievement myTokenrange;
    public static Achievement myInstancedcode;
    public static Achievement myInstancedstate;
    public static Achievement myNumericpins;
    public static Achievement myCyclepins;
    public static Achievement myPrimaryinputs;
    public static Achievement mySequencedarray;
    public static Achievement myAllueble;

    /** The achievement for killing a ghast with its own fireball (__/Hunter; null until registered). */
    public static Achievement ghast;

    private AchievementList() {
    }
}
