// Stand-in for the host's goal selector: a mob's AI goals with their priorities. Plain: it holds
// the entries; it starts, ticks and stops no goal. The project's files call the adding method
// addGoal, addTask or add; each form is here.
package game;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    public final List<Entry> entries = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
    }

    public void addTask(int priority, Goal goal) {
        addGoal(priority, goal);
    }

    public void add(int priority, Goal goal) {
        addGoal(priority, goal);
    }

    /** addGoal under __/Hunter's name. */
    public void put(int priority, Goal goal) {
        addGoal(priority, goal);
    }

    public void removeGoal(Goal goal) {
        entries.removeIf(e -> e.goal == goal);
    }

    public void removeTask(Goal goal) {
        removeGoal(goal);
    }

    public int size() {
        return entries.size();
    }

    // One goal and its priority (lower runs first).
    public static final class Entry {
        public final int priority;
        public final Goal goal;

        public Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
