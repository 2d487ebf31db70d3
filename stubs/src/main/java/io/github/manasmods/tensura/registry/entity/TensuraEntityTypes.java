/* Stand-in for the Tensura mod's entity types of its mobs (the host can't be had here): the mobs the addon names by id,
 * registered under the "tensura" namespace with their attributes once {@link #register} has attached them. */
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.monster.EvilCentipedeEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraEntityTypes {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "tensura");

    public static final DeferredHolder<EntityType<?>, EntityType<EvilCentipedeEntity>> EVIL_CENTIPEDE = ENTITY_TYPES.register("evil_centipede",
            () -> EntityType.Builder.<EvilCentipedeEntity>of(EvilCentipedeEntity::new, MobCategory.MONSTER).sized(1.0F, 0.6F).build("tensura:evil_centipede"));

    private TensuraEntityTypes() {
    }

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener((EntityAttributeCreationEvent event) -> event.put(EVIL_CENTIPEDE.get(), Monster.createMonsterAttributes().build()));
    }
}
