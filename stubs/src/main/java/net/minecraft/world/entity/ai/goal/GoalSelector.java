/* Stand-in for Minecraft's GoalSelector (the host can't be had here): runs a mob's goals by priority; a goal starts when
   it can be used and no running goal of equal or higher priority (lower number) holds one of its flags. */
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(e -> {
            if (e.goal != goal) return false;
            if (e.running) e.goal.stop();
            return true;
        });
    }

    public void removeAllGoals(java.util.function.Predicate<Goal> filter) {
        for (Entry e : new ArrayList<>(goals)) if (filter.test(e.goal)) removeGoal(e.goal);
    }

    /** The goals, each with whether it runs. */
    public Map<Goal, Boolean> getAvailableGoals() {
        Map<Goal, Boolean> out = new LinkedHashMap<>();
        for (Entry e : goals) out.put(e.goal, e.running);
        return out;
    }

    public List<Goal> getRunningGoals() {
        List<Goal> out = new ArrayList<>();
        for (Entry e : goals) if (e.running) out.add(e.goal);
        return out;
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : goals) {
            if (e.running || !canStart(e) || !e.goal.canUse()) continue;
            for (Entry other : goals) {
                if (other != e && other.running && overlaps(e, other)) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }

    private static boolean overlaps(Entry a, Entry b) {
        for (Goal.Flag f : a.goal.getFlags()) if (b.goal.getFlags().contains(f)) return true;
        return false;
    }

    /** Blocked by a running goal sharing a flag that is either not interruptable or of equal/higher priority. */
    private boolean canStart(Entry e) {
        for (Entry other : goals) {
            if (other == e || !other.running || !overlaps(e, other)) continue;
            if (!other.goal.isInterruptable() || other.priority <= e.priority) return false;
        }
        return true;
    }
}
