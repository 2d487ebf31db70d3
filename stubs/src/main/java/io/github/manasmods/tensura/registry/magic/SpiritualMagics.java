/* Stand-in for the host mod's SpiritualMagics (the host can't be had here): its spiritual magics the addon
   names and its summon elemental magics, registered under the "tensura" namespace, and its tensura:copiable_magic tag. */
package io.github.manasmods.tensura.registry.magic;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic.SpiritLevel;
import io.github.manasmods.tensura.ability.magic.summon.SummonGreaterElementalMagic;
import io.github.manasmods.tensura.ability.magic.summon.SummonMediumElementalMagic;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class SpiritualMagics {
    private SpiritualMagics() {
    }

    public static final RegistrySupplier<SpiritualMagic> CREATE_LESSER_UNDEAD = register("create_lesser_undead", Element.DARKNESS, SpiritLevel.MEDIUM);
    public static final RegistrySupplier<SpiritualMagic> CREATE_GREATER_UNDEAD = register("create_greater_undead", Element.DARKNESS, SpiritLevel.GREATER);
    // The host's elementals of the five elements are not in the stand-in: no mode of its own summons anything.
    public static final RegistrySupplier<SummonMediumElementalMagic> SUMMON_MEDIUM_ELEMENTAL = SkillRegistry.SKILLS.register(
            ResourceLocation.fromNamespaceAndPath("tensura", "summon_medium_elemental"), () -> new SummonMediumElementalMagic(List.of()));
    public static final RegistrySupplier<SummonGreaterElementalMagic> SUMMON_GREATER_ELEMENTAL = SkillRegistry.SKILLS.register(
            ResourceLocation.fromNamespaceAndPath("tensura", "summon_greater_elemental"), () -> new SummonGreaterElementalMagic(List.of()));

    /** Loads the class, which registers every entry, and binds the magics the host lets be copied to its tag (its own data). */
    public static void init() {
        SkillRegistry.SKILLS.addToTag(TensuraSkillTags.COPIABLE_MAGIC, CREATE_LESSER_UNDEAD.getId(), CREATE_GREATER_UNDEAD.getId());
    }

    private static RegistrySupplier<SpiritualMagic> register(String name, Element element, SpiritLevel level) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new SpiritualMagic(element, level));
    }
}
