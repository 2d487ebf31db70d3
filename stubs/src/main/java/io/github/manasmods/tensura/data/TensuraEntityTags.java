/* Stand-in for the host mod's TensuraEntityTags (the host can't be had here): tags of entity types. */
package io.github.manasmods.tensura.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class TensuraEntityTags {
    private TensuraEntityTags() {
    }

    public static final TagKey<EntityType<?>> HERO_BOSS = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("tensura", "hero_boss"));
}
