/* Stand-in for the host mod's ability storage (the host can't be had here): a player's sets of ability slots. */
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbilityStorage {
    public static final int SETS = 3;
    public static final int SLOTS_PER_SET = 9;
    private final List<List<AbilitySlot>> sets = new ArrayList<>();
    private boolean dirty;

    public AbilityStorage() {
        for (int i = 0; i < SETS; i++) {
            List<AbilitySlot> slots = new ArrayList<>();
            for (int j = 0; j < SLOTS_PER_SET; j++) slots.add(new AbilitySlot());
            sets.add(slots);
        }
    }

    public int getSlotSetCount() {
        return sets.size();
    }

    public List<AbilitySlot> getAbilitySlots(int set) {
        return set >= 0 && set < sets.size() ? Collections.unmodifiableList(sets.get(set)) : List.of();
    }

    /** Puts a skill (or null to clear) into a slot, as the host's ability menu does. */
    public void setAbilitySlot(int set, int slot, ManasSkill skill) {
        sets.get(set).get(slot).setSkill(skill);
        dirty = true;
    }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }
}
