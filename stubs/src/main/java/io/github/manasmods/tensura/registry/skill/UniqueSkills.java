/* Stand-in for the host mod's UniqueSkills (the host can't be had here): its unique skills, registered under the "tensura"
   namespace into the skill registry. They are plain skills: the host's own behaviour of each is not rebuilt. */
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public final class UniqueSkills {
    private UniqueSkills() {
    }

    public static final RegistrySupplier<Skill> HEALER = register("healer");

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static RegistrySupplier<Skill> register(String name) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new Skill(Skill.SkillType.UNIQUE));
    }
}
