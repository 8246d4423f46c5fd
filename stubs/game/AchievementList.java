// Stand-in for the host's list of all achievements. The host's achievements are not rebuilt: the list is
// filled by whoever registers achievements.
package game;

import java.util.ArrayList;
import java.util.List;

public final class AchievementList {
    public static final List<Achievement> achievements = new ArrayList<Achievement>();

    private AchievementList() {
    }
}
