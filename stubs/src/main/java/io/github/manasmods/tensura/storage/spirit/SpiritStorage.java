/* Stand-in for the host mod's SpiritStorage (the host can't be had here): an entity's bound spirits, one level
   per element. */
package io.github.manasmods.tensura.storage.spirit;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;

public class SpiritStorage implements ISpiritWielder {
    private final WeakReference<LivingEntity> owner;
    private final Map<Element, SpiritualMagic.SpiritLevel> levels = new HashMap<>();
    private boolean dirty;

    public SpiritStorage(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    protected LivingEntity getOwner() {
        return owner.get();
    }

    public int getSpiritLevelId(Element element) {
        SpiritualMagic.SpiritLevel level = levels.get(element);
        return level == null ? 0 : level.getId();
    }

    /** Binds the level when it is higher than the bound one; returns whether it was bound. */
    public boolean setSpiritLevel(Element element, SpiritualMagic.SpiritLevel level) {
        if (element == null || level == null || level.getId() <= getSpiritLevelId(element)) return false;
        levels.put(element, level);
        markDirty();
        return true;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
