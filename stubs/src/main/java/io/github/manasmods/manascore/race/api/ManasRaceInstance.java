/* Stand-in for the manasmods core library's ManasRaceInstance (the host can't be had here): an entity's current
   race with an NBT tag for race data. */
package io.github.manasmods.manascore.race.api;

import net.minecraft.nbt.CompoundTag;

public class ManasRaceInstance {
    private final ManasRace race;
    private CompoundTag tag;
    private boolean dirty;

    public ManasRaceInstance(ManasRace race) {
        this.race = race;
    }

    public ManasRace getRace() {
        return race;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public String toString() {
        return "ManasRaceInstance[" + race + "]";
    }
}
