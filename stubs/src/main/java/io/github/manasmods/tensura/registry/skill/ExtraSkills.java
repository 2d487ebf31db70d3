/* Stand-in for the host mod's ExtraSkills (the host can't be had here): its extra skills, registered under the "tensura"
   namespace into the skill registry. They are plain skills: the host's own behaviour of each is not rebuilt. */
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import net.minecraft.resources.ResourceLocation;

public final class ExtraSkills {
    private ExtraSkills() {
    }

    public static final RegistrySupplier<Skill> ALL_SEEING_EYE = register("all_seeing_eye");
    public static final RegistrySupplier<Skill> ANALYTICAL_APPRAISAL = register("analytical_appraisal");
    public static final RegistrySupplier<Skill> BLACK_FLAME = register("black_flame");
    public static final RegistrySupplier<Skill> BODY_DOUBLE = register("body_double");
    public static final RegistrySupplier<Skill> DANGER_SENSE = register("danger_sense");
    public static final RegistrySupplier<Skill> DEMON_LORD_HAKI = register("demon_lord_haki");
    public static final RegistrySupplier<Skill> EARTH_MANIPULATION = register("earth_manipulation");
    public static final RegistrySupplier<Skill> FLAME_MANIPULATION = register("flame_manipulation");
    public static final RegistrySupplier<Skill> GATE = register("gate");
    public static final RegistrySupplier<Skill> GRAVITY_MANIPULATION = register("gravity_manipulation");
    public static final RegistrySupplier<Skill> HAKI = register("haki");
    public static final RegistrySupplier<Skill> HERO_HAKI = register("hero_haki");
    public static final RegistrySupplier<Skill> INFINITE_REGENERATION = register("infinite_regeneration");
    public static final RegistrySupplier<Skill> LAW_MANIPULATION = register("law_manipulation");
    public static final RegistrySupplier<Skill> MAGIC_AURA = register("magic_aura");
    public static final RegistrySupplier<Skill> MAGIC_DARKNESS_TRANSFORM = register("magic_darkness_transform");
    public static final RegistrySupplier<Skill> MAGIC_JAMMING = register("magic_jamming");
    public static final RegistrySupplier<Skill> MAGIC_LIGHT_TRANSFORM = register("magic_light_transform");
    public static final RegistrySupplier<Skill> MAGIC_SENSE = register("magic_sense");
    public static final RegistrySupplier<Skill> MAGIC_SPACE_TRANSFORM = register("magic_space_transform");
    public static final RegistrySupplier<Skill> MAJESTY = register("majesty");
    public static final RegistrySupplier<Skill> MANA_MANIPULATION = register("mana_manipulation");
    public static final RegistrySupplier<Skill> MORTAL_FEAR = register("mortal_fear");
    public static final RegistrySupplier<Skill> MULTILAYER_BARRIER = register("multilayer_barrier");
    public static final RegistrySupplier<Skill> SACRED_HAKI = register("sacred_haki");
    public static final RegistrySupplier<Skill> SAGE = register("sage");
    public static final RegistrySupplier<Skill> SHADOW_MOTION = register("shadow_motion");
    public static final RegistrySupplier<Skill> SNAKE_EYE = register("snake_eye");
    public static final RegistrySupplier<Skill> SPATIAL_DOMINATION = register("spatial_domination");
    public static final RegistrySupplier<Skill> SPATIAL_MANIPULATION = register("spatial_manipulation");
    public static final RegistrySupplier<Skill> SPATIAL_MOTION = register("spatial_motion");
    public static final RegistrySupplier<Skill> STEEL_STRENGTH = register("steel_strength");
    public static final RegistrySupplier<Skill> STRENGTHEN_BODY = register("strengthen_body");
    public static final RegistrySupplier<Skill> THOUGHT_ACCELERATION = register("thought_acceleration");
    public static final RegistrySupplier<Skill> ULTRASPEED_REGENERATION = register("ultraspeed_regeneration");
    public static final RegistrySupplier<Skill> ULTRA_INSTINCT = register("ultra_instinct");
    public static final RegistrySupplier<Skill> WATER_MANIPULATION = register("water_manipulation");
    public static final RegistrySupplier<Skill> WEATHER_DOMINATION = register("weather_domination");
    public static final RegistrySupplier<Skill> WEATHER_MANIPULATION = register("weather_manipulation");
    public static final RegistrySupplier<Skill> WIND_MANIPULATION = register("wind_manipulation");

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static RegistrySupplier<Skill> register(String name) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new Skill(Skill.SkillType.EXTRA));
    }
}
