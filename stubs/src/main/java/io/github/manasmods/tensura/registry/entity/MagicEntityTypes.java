/* Stand-in for the Tensura mod's entity types of its magic entities (the host can't be had here): the magic circle, the
 * magic explosion and the breaths of its breath skills, registered under the "tensura" namespace once {@link #register}
 * has attached them. */
package io.github.manasmods.tensura.registry.entity;

import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.entity.magic.breath.BreathEntity;
import io.github.manasmods.tensura.entity.magic.breath.FlameBreathProjectile;
import io.github.manasmods.tensura.entity.magic.field.MagicExplosion;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MagicEntityTypes {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "tensura");

    public static final DeferredHolder<EntityType<?>, EntityType<MagicCircle>> MAGIC_CIRCLE = ENTITY_TYPES.register("magic_circle",
            () -> EntityType.Builder.<MagicCircle>of(MagicCircle::new, MobCategory.MISC).sized(1.0F, 0.1F).noSave().build("tensura:magic_circle"));
    public static final DeferredHolder<EntityType<?>, EntityType<MagicExplosion>> MAGIC_EXPLOSION = ENTITY_TYPES.register("magic_explosion",
            () -> EntityType.Builder.<MagicExplosion>of(MagicExplosion::new, MobCategory.MISC).sized(1.0F, 1.0F).noSave().build("tensura:magic_explosion"));
    public static final DeferredHolder<EntityType<?>, EntityType<FlameBreathProjectile>> FLAME_BREATH = ENTITY_TYPES.register("flame_breath",
            () -> EntityType.Builder.<FlameBreathProjectile>of(FlameBreathProjectile::new, MobCategory.MISC).sized(0.5F, 0.5F).noSave().build("tensura:flame_breath"));
    public static final DeferredHolder<EntityType<?>, EntityType<BreathEntity>> ICE_BREATH = ENTITY_TYPES.register("ice_breath",
            () -> EntityType.Builder.<BreathEntity>of(BreathEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).noSave().build("tensura:ice_breath"));
    public static final DeferredHolder<EntityType<?>, EntityType<BreathEntity>> THUNDER_BREATH = ENTITY_TYPES.register("thunder_breath",
            () -> EntityType.Builder.<BreathEntity>of(BreathEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).noSave().build("tensura:thunder_breath"));

    private MagicEntityTypes() {
    }

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
