/*
 * Registers the mod's twelve entity types under the "ascension" namespace: projectiles, two aura
 * fields, a lightning bolt, two portals and a training clone. Each type is built lazily by a
 * supplier from its constructor, in MobCategory.MISC, with a fixed hitbox size. Every type but the
 * clone is marked noSave, so those entities are never written to chunk data and are gone once
 * their chunk unloads. init attaches the register to the mod event bus and then passes it to
 * LegacyIdAliases.aliasAll.
 */
package com.fenbelia.tensuraaddon.registry;

import com.fenbelia.tensuraaddon.compat.LegacyIdAliases;
import com.fenbelia.tensuraaddon.entity.BloodBladeProjectile;
import com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile;
import com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField;
import com.fenbelia.tensuraaddon.entity.EvilMajinHungerProjectile;
import com.fenbelia.tensuraaddon.entity.HellPortalEntity;
import com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity;
import com.fenbelia.tensuraaddon.entity.ImageTrainingClone;
import com.fenbelia.tensuraaddon.entity.MaximumChargeAuraField;
import com.fenbelia.tensuraaddon.entity.PurpleLightningBolt;
import com.fenbelia.tensuraaddon.entity.RayOfDeathProjectile;
import com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile;
import com.fenbelia.tensuraaddon.entity.ZoltraakProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AddonEntityTypes {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
       DeferredRegister.create(Registries.ENTITY_TYPE, "ascension");

    /**
     * sized(width, height) sets the hitbox in blocks, here a 0.5 by 0.5 box. The string given to
     * build is the full namespaced id, matching the registered name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.RayOfDeathProjectile>> RAY_OF_DEATH =
        ENTITY_TYPES.register("ray_of_death", () -> EntityType.Builder.of(
            com.fenbelia.tensuraaddon.entity.RayOfDeathProjectile::new,
            net.minecraft.world.entity.MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .noSave()
            .build("ascension:ray_of_death"));

    /**
     * A 1.5 by 1.5 box, three times the width of the other projectiles, so the hitbox reaches 0.75
     * blocks from its centre on each horizontal side.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EvilMajinHungerProjectile>> EVIL_MAJIN_HUNGER =
        ENTITY_TYPES.register("evil_majin_hunger", () -> EntityType.Builder.of(
            EvilMajinHungerProjectile::new,
            MobCategory.MISC)
            .sized(1.5F, 1.5F)
            .noSave()
            .build("ascension:evil_majin_hunger"));

    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.ZoltraakProjectile>> ZOLTRAAK =
        ENTITY_TYPES.register("zoltraak", () -> EntityType.Builder.of(
            com.fenbelia.tensuraaddon.entity.ZoltraakProjectile::new,
            MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .noSave()
            .build("ascension:zoltraak"));

    /**
     * Aura fields are 1.5 wide and 2.0 tall, a little larger than a player's 0.6 by 1.8 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField>> ENERGY_CHARGE_AURA =
            ENTITY_TYPES.register("energy_charge_aura", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.EnergyChargeAuraField::new,
                            MobCategory.MISC)
                    .sized(1.5F, 2.0F)
                    .noSave()
                    .build("ascension:energy_charge_aura"));

    /**
     * Same hitbox and flags as the energy charge aura; only the entity class and id differ.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.MaximumChargeAuraField>> MAXIMUM_CHARGE_AURA =
            ENTITY_TYPES.register("maximum_charge_aura", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.MaximumChargeAuraField::new,
                            net.minecraft.world.entity.MobCategory.MISC)
                    .sized(1.5F, 2.0F)
                    .noSave()
                    .build("ascension:maximum_charge_aura"));

    /**
     * The blood blade, shadow slash and chaos spades projectiles use the same 0.5 by 0.5 box as
     * the ray of death.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.BloodBladeProjectile>> BLOOD_BLADE =
            ENTITY_TYPES.register("blood_blade", () -> EntityType.Builder.of(
                    com.fenbelia.tensuraaddon.entity.BloodBladeProjectile::new,
                    net.minecraft.world.entity.MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .noSave()
                    .build("ascension:blood_blade"));

    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile>> SHADOW_SLASH =
            ENTITY_TYPES.register("shadow_slash", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.ShadowSlashProjectile::new,
                            net.minecraft.world.entity.MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .noSave()
                    .build("ascension:shadow_slash"));

    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile>> CHAOS_SPADES =
            ENTITY_TYPES.register("chaos_spades", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.ChaosSpadesProjectile::new,
                            MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .noSave()
                    .build("ascension:chaos_spades"));

    /**
     * A width and height of 0 give the bolt a bounding box with no volume.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.PurpleLightningBolt>> PURPLE_LIGHTNING_BOLT =
            ENTITY_TYPES.register("purple_lightning_bolt", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.PurpleLightningBolt::new,
                            net.minecraft.world.entity.MobCategory.MISC)
                    .sized(0.0F, 0.0F)
                    .noSave()
                    .build("ascension:purple_lightning_bolt"));

    /**
     * Both portals share a 2.0 by 3.0 hitbox, and noSave means an open portal is not stored with
     * the world and is absent after its chunk reloads.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HellPortalEntity>> HELL_PORTAL =
            ENTITY_TYPES.register("hell_portal", () -> EntityType.Builder.of(
                            HellPortalEntity::new,
                            MobCategory.MISC)
                    .sized(2.0F, 3.0F)
                    .noSave()
                    .build("ascension:hell_portal"));

    public static final DeferredHolder<EntityType<?>, EntityType<com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity>> HYPERBOLIC_PORTAL =
            ENTITY_TYPES.register("hyperbolic_portal", () -> EntityType.Builder.of(
                            com.fenbelia.tensuraaddon.entity.HyperbolicPortalEntity::new,
                            MobCategory.MISC)
                    .sized(2.0F, 3.0F)
                    .noSave()
                    .build("ascension:hyperbolic_portal"));

    /**
     * The only type here without noSave, so the clone is saved with its chunk and comes back on
     * reload; at 1.95 it stands a little taller than a player's 1.8.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ImageTrainingClone>> IMAGE_TRAINING_CLONE =
        ENTITY_TYPES.register("image_training_clone",
            () -> EntityType.Builder.of(
                    ImageTrainingClone::new,
                    MobCategory.MISC)
                .sized(0.6f, 1.95f)
                .build("ascension:image_training_clone"));

    /**
     * Must be called with the mod event bus during mod construction; a get() on any holder above
     * before the entity-type registry event throws, because the entry is not bound yet.
     */
    public static void init(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
        LegacyIdAliases.aliasAll(ENTITY_TYPES);
    }
}
