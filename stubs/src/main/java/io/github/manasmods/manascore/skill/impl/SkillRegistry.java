/* Stand-in for the manasmods core library's skill registry (the host can't be had here). */
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.registry.ManasRegistrar;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SkillRegistry {
    private SkillRegistry() {
    }

    public static final ResourceKey<Registry<ManasSkill>> KEY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("manascore", "skills"));
    public static final ManasRegistrar<ManasSkill> SKILLS = new ManasRegistrar<>(KEY.location());
}
