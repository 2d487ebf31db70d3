/* Stand-in for the host mod's world storage of truly unique skills (the host can't be had here). */
package io.github.manasmods.tensura.storage.unique;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class UniqueStorage implements ITrulyUnique {
    private final Set<ResourceLocation> skills = new HashSet<>();

    public boolean hasSkill(ResourceLocation skill) { return skills.contains(skill); }

    public void addSkill(ResourceLocation skill) { skills.add(skill); }

    public void removeSkill(ResourceLocation skill) { skills.remove(skill); }
}
