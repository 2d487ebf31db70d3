/* Stand-in for the host mod's CommonSkills (the host can't be had here): its common skills, registered under the "tensura"
   namespace into the skill registry. They are plain skills: the host's own behaviour of each is not rebuilt. */
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public final class CommonSkills {
    private CommonSkills() {
    }

    public static final RegistrySupplier<Skill> BATTLEWILL = register("battlewill");
    public static final RegistrySupplier<Skill> CORROSION = register("corrosion");
    public static final RegistrySupplier<Skill> FARSIGHT = register("farsight");
    public static final RegistrySupplier<Skill> GRAVITY_FLIGHT = register("gravity_flight");
    public static final RegistrySupplier<Skill> SELF_REGENERATION = register("self_regeneration");
    public static final RegistrySupplier<Skill> STRENGTH = register("strength");
    public static final RegistrySupplier<Skill> WATER_CURRENT_CONTROL = register("water_current_control");

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static RegistrySupplier<Skill> register(String name) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new Skill(Skill.SkillType.COMMON));
    }
}
