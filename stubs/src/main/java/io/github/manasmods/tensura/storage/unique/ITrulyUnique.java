/* Stand-in for the host mod's ITrulyUnique (the host can't be had here): the unique skills already held in a world. */
package io.github.manasmods.tensura.storage.unique;

import net.minecraft.resources.ResourceLocation;

public interface ITrulyUnique {
    boolean hasSkill(ResourceLocation skill);

    void addSkill(ResourceLocation skill);

    void removeSkill(ResourceLocation skill);
}
