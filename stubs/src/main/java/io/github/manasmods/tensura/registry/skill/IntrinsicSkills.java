/* Stand-in for the host mod's IntrinsicSkills (the host can't be had here): its intrinsic skills, registered under the "tensura"
   namespace into the skill registry. They are plain skills (the host's own behaviour of each is not rebuilt), but for the
   breaths the addon drives, which breathe while held. */
package io.github.manasmods.tensura.registry.skill;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.intrinsic.BreathSkill;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.registry.entity.MagicEntityTypes;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class IntrinsicSkills {
    private IntrinsicSkills() {
    }

    public static final RegistrySupplier<Skill> BEAST_TRANSFORMATION = register("beast_transformation");
    public static final RegistrySupplier<Skill> BLOOD_MIST = register("blood_mist");
    public static final RegistrySupplier<Skill> BODY_ARMOR = register("body_armor");
    public static final RegistrySupplier<Skill> CHARM = register("charm");
    public static final RegistrySupplier<Skill> DARKNESS_TRANSFORM = register("darkness_transform");
    public static final RegistrySupplier<Skill> DIVINE_KI_RELEASE = register("divine_ki_release");
    public static final RegistrySupplier<Skill> DRAGON_EAR = register("dragon_ear");
    public static final RegistrySupplier<Skill> DRAGON_EYE = register("dragon_eye");
    public static final RegistrySupplier<Skill> DRAGON_SKIN = register("dragon_skin");
    public static final RegistrySupplier<Skill> DRAIN = register("drain");
    public static final RegistrySupplier<Skill> EYE_OF_TRUTH = register("eye_of_truth");
    public static final RegistrySupplier<Skill> FLAME_BREATH = breath("flame_breath", MagicEntityTypes.FLAME_BREATH);
    public static final RegistrySupplier<Skill> ICE_BREATH = breath("ice_breath", MagicEntityTypes.ICE_BREATH);
    public static final RegistrySupplier<Skill> THUNDER_BREATH = breath("thunder_breath", MagicEntityTypes.THUNDER_BREATH);
    public static final RegistrySupplier<Skill> GIANTIFICATION = register("giantification");
    public static final RegistrySupplier<Skill> LIGHT_TRANSFORM = register("light_transform");
    public static final RegistrySupplier<Skill> POISONOUS_BREATH = register("poisonous_breath");
    public static final RegistrySupplier<Skill> POSSESSION = register("possession");
    public static final RegistrySupplier<Skill> SPACE_TRANSFORM = register("space_transform");
    public static final RegistrySupplier<Skill> TITANIFICATION = register("titanification");
    public static final RegistrySupplier<Skill> WATER_BREATHING = register("water_breathing");

    /** Loads the class, which registers every entry. */
    public static void init() {
    }

    private static RegistrySupplier<Skill> register(String name) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new Skill(Skill.SkillType.INTRINSIC));
    }

    private static RegistrySupplier<Skill> breath(String name, Supplier<? extends EntityType<? extends BreathEntity>> type) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new BreathSkill(type));
    }
}
