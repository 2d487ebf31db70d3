/* Stand-in for the host mod's SpiritualMagics (the host can't be had here): its spiritual magics the addon
   names, registered under the "tensura" namespace, and the host's tensura:copiable_magic tag of them. */
package io.github.manasmods.tensura.registry.magic;

import dev.architectury.registry.registries.RegistrySupplier;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic.SpiritLevel;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import net.minecraft.resources.ResourceLocation;

public final class SpiritualMagics {
    private SpiritualMagics() {
    }

    public static final RegistrySupplier<SpiritualMagic> CREATE_LESSER_UNDEAD = register("create_lesser_undead", Element.DARKNESS, SpiritLevel.MEDIUM);
    public static final RegistrySupplier<SpiritualMagic> CREATE_GREATER_UNDEAD = register("create_greater_undead", Element.DARKNESS, SpiritLevel.GREATER);

    /** Loads the class, which registers every entry, and binds the magics the host lets be copied to its tag (its own data). */
    public static void init() {
        SkillRegistry.SKILLS.addToTag(TensuraSkillTags.COPIABLE_MAGIC, CREATE_LESSER_UNDEAD.getId(), CREATE_GREATER_UNDEAD.getId());
    }

    private static RegistrySupplier<SpiritualMagic> register(String name, Element element, SpiritLevel level) {
        return SkillRegistry.SKILLS.register(ResourceLocation.fromNamespaceAndPath("tensura", name), () -> new SpiritualMagic(element, level));
    }
}
