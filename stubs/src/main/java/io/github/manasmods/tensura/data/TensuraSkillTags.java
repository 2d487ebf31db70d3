/* Stand-in for the host mod's TensuraSkillTags (the host can't be had here): tags of the skill registry. */
package io.github.manasmods.tensura.data;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TensuraSkillTags {
    private TensuraSkillTags() {
    }

    public static final TagKey<ManasSkill> NO_PLUNDERING = tag("no_plundering");
    public static final TagKey<ManasSkill> COPIABLE_MAGIC = tag("copiable_magic");
    public static final TagKey<ManasSkill> CHANT_ANNULMENT = tag("chant_annulment");
    public static final TagKey<ManasSkill> CANCEL_HEALING = tag("cancel_healing");

    private static TagKey<ManasSkill> tag(String path) {
        return TagKey.create(SkillRegistry.KEY, ResourceLocation.fromNamespaceAndPath("tensura", path));
    }
}
