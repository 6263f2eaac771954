// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25373_() {
        for (Entry entry : goals) {
            if (entry.running && !entry.goal.m_8045_()) {
                stop(entry);
            }
        }
        for (Entry entry : goals) {
            if (!entry.running && !blocked(entry) && entry.goal.m_8036_()) {
                for (Entry other : goals) {
                    if (other.running && !Collections.disjoint(other.goal.flags(), entry.goal.flags())) {
                        stop(other);
                    }
                }
                entry.running = true;
                entry.goal.m_8056_();
            }
        }
        for (Entry entry : goals) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean blocked(Entry entry) {
        for (Entry other : goals) {
            if (other.running && other.priority <= entry.priority && !Collections.disjoint(other.goal.flags(), entry.goal.flags())) {
                return true;
            }
        }
        return false;
    }

    private static void stop(Entry entry) {
        entry.running = false;
        entry.goal.m_8041_();
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
